/*
 * The starting state of the VOD state machine. Message 0 moves it to the init state and message 7
 * re-enters boot. Any other message returns false, meaning it is not handled here.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.StateCallback;

public class BootState extends VodState {

    protected BootState(VodStateMachine stateMachine, StateCallback callback) {
        super(stateMachine, callback);
    }

    /**
     * Enter and exit only defer to VodState, which logs and runs the empty boot callback.
     */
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
            case 0:
                // move to the init state
                sendEvent(mStateMachine.initState);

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
        return "BootState";
    }
}
