/*
 * Forwards a disco-mode switch message. For each non-null listener, handleMessage parses a fresh
 * SwitchDiscoMode and calls onSwitchDiscoMode with it; listeners read the payload's disco_mode
 * integer through getMode.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgSwitchDiscoMode extends BaseMessage<MsgSwitchDiscoMode.SwitchDiscoMode> {
    public MsgSwitchDiscoMode(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.SWITCH_DISCO_MODE;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if(listener != null) {
                listener.onSwitchDiscoMode(parseMessage(msg, SwitchDiscoMode.class));
            }
        }
    }

    public class SwitchDiscoMode extends BaseMessage.Data{
        private int disco_mode;

        public int getMode() {
            // Returns the raw integer, with no range check or mapping to named modes here.
            return disco_mode;
        }
    }
}
