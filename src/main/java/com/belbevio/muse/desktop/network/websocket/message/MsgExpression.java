/*
 * Forwards an expression socket message. handleMessage parses a fresh Expression for each non-null
 * listener and calls onExpression with it; the payload carries only an id string, read through
 * getId.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgExpression extends BaseMessage<MsgExpression.Expression> {
    public MsgExpression(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.EXPRESSION;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            // Null entries in the listener list are skipped, and parsing is repeated for each
            // listener.
            if(listener != null) listener.onExpression(parseMessage(msg, Expression.class));
        }
    }

    public class Expression extends BaseMessage.Data {
        private String id;

        public String getId() {
            return id;
        }
    }
}
