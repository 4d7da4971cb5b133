/*
 * Forwards a CAVCA_PAYED socket message to listeners. For each non-null listener, handleMessage
 * parses the payload into a CavcaPayed and passes that object to onCavcaPayed, whose getters
 * expose the three payload values.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgCavcaPayed extends BaseMessage<MsgCavcaPayed.CavcaPayed> {
    public MsgCavcaPayed(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.CAVCA_PAYED;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if (listener != null) {
                // Parsing happens inside the loop, so every listener gets a separate object.
                listener.onCavcaPayed(parseMessage(msg, CavcaPayed.class));
            }
        }
    }

    public class CavcaPayed extends BaseMessage.Data{
        private int remind;//剩余歌曲
        private int expires_in;//过期时间
        private String no;//订单号

        public int getRemind() {
            return remind;
        }

        /**
         * Returns expires_in unchanged; no unit or clock conversion happens here.
         */
        public int getExpiresIn() {
            return expires_in;
        }

        public String getNo() {
            return no;
        }
    }
}
