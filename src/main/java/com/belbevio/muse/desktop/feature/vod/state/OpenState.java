/*
 * The state while a room is open. Entering it fires onOpenRoom. Message 3 closes the room, 8 moves
 * to the error state and 7 resets to boot. Any other message returns false.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.StateCallback;

public class OpenState extends VodState {

    protected OpenState(VodStateMachine stateMachine, StateCallback callback) {
        super(stateMachine, callback);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // move to the close state
                sendEvent(mStateMachine.closeState);
                return true;

            case 8:
                // move to the error state
                sendEvent(mStateMachine.errorState);
                return true;

            case 7:
                // back to the boot state
                sendEvent(mStateMachine.bootState);
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public String getStateName() {
        return "OpenState";
    }
}
