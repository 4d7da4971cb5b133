/*
 * A dead-end state whose entry fires the machine's onError notification. The only way out is
 * message 7, which returns to boot. Every other message, including 2 and 3, returns false.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.StateCallback;

public class ErrorState extends VodState {

    protected ErrorState(VodStateMachine stateMachine, StateCallback callback) {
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
        return "ErrorState";
    }
}
