package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.StateCallback;

/** The init state, entered from boot: its callback starts the init steps. */
public class VodLoadingState extends VodState {

    protected VodLoadingState(VodStateMachine stateMachine, StateCallback callback) {
        super(stateMachine, callback);
    }

    /**
     * From init, 1 (init done) opens the room, 8 goes to error and 7 resets to boot. Every other
     * code returns false and is left unhandled by this state.
     */
    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                sendEvent(mStateMachine.openState);
                return true;

            case 8:
                sendEvent(mStateMachine.errorState);
                return true;

            case 7:
                sendEvent(mStateMachine.bootState);
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public String getStateName() {
        return "VodLoadingState";
    }
}
