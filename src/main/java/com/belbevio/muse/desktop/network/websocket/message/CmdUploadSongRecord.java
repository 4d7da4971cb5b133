/*
 * Turns an upload-song-record socket message into a listener callback. handleMessage parses the
 * payload once into an UploadSongRecordMsg and hands only its id string to each non-null
 * listener's onUploadSongRecord.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class CmdUploadSongRecord extends BaseMessage<CmdUploadSongRecord.UploadSongRecordMsg> {
    public CmdUploadSongRecord(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.UPLOAD_SONG_RECORD;
    }

    @Override
    public void handleMessage(String msg) {
        // The payload is parsed once, before the loop, so every listener receives the same id. The
        // parse runs even when the listener list is empty.
        UploadSongRecordMsg um = parseMessage(msg, UploadSongRecordMsg.class);

        for (SocketListeners.SocketListener listener : listeners) {
            if(listener != null) listener.onUploadSongRecord(um.getDeviceRecordId());
        }
    }

    public class UploadSongRecordMsg extends BaseMessage.Data {
        private String id;

        public String getDeviceRecordId() {
            return id;
        }
    }
}
