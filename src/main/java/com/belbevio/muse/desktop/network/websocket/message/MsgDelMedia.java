/*
 * Forwards a delete-media socket message. Each non-null listener's onDelMedia receives its own
 * freshly parsed DelMedia, whose getMediaId returns the payload's media_id.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgDelMedia extends BaseMessage<MsgDelMedia.DelMedia> {
    public MsgDelMedia(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.DEL_MEDIA;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            // Null entries in the listener list are skipped rather than stopping the dispatch.
            if(listener != null) listener.onDelMedia(parseMessage(msg, DelMedia.class));
        }
    }

    public class DelMedia extends BaseMessage.Data{
        private String media_id;

        public String getMediaId() {
            return media_id;
        }
    }
}
