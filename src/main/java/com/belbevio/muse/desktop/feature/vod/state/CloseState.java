/*
 * The state after a room is closed. Entering it fires the machine's onCloseRoom notification.
 * Message 2 opens the room, 8 moves to the error state and 7 resets to boot. Any other message
 * returns false.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.StateCallback;

public class CloseState extends VodState {

    protected CloseState(VodStateMachine stateMachine, StateCallback callback) {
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
            case 2:
                // move to the open state
                sendEvent(mStateMachine.openState);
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
        return "CloseState";
    }
}
