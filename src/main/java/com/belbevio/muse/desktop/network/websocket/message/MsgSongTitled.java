/*
 * Forwards a song-titled socket message. Each non-null listener's onSongTitled receives its own
 * parsed SongTitleInfo, whose four string fields are read directly, with no getters.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgSongTitled extends BaseMessage<MsgSongTitled.SongTitleInfo> {
    public MsgSongTitled(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.SONG_TITLED;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if(listener != null) listener.onSongTitled(parseMessage(msg, SongTitleInfo.class));
        }
    }

    public class SongTitleInfo extends BaseMessage.Data{
        /**
         * The fields are public and read directly by listeners; each starts as an empty string
         * when the object is built through its constructor.
         */
        public String song_id = "";
        public String song_name = "";
        public String song_singers = "";
        public String message = "";
    }
}
