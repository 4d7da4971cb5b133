/*
 * Base class shared by the VOD states. It logs each enter and exit and forwards both to an
 * optional StateCallback, which is how the owning machine turns transitions into listener
 * notifications. sendEvent forwards a transition target to that machine.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import android.os.Message;

import com.belbevio.muse.desktop.feature.vod.base.State;
import com.belbevio.muse.desktop.feature.vod.base.StateCallback;
import com.belbevio.muse.desktop.feature.vod.base.StateEvent;
import timber.log.Timber;

public class VodState extends State {
    /**
     * Package-private so that subclasses can name sibling states, such as mStateMachine.bootState,
     * when choosing where to go.
     */
    VodStateMachine mStateMachine;

    private StateCallback mCallback;

    protected VodState(VodStateMachine stateMachine, StateCallback callback) {
        mStateMachine = stateMachine;
        mCallback = callback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        Timber.v("VodState  %s:enter", getStateName());

        // A null callback is allowed, and then only the log line runs.
        if (mCallback != null) {
            mCallback.onEnter();
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        Timber.v("VodState  %s:exit", getStateName());
        if (mCallback != null) {
            mCallback.onExit();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        Timber.v("VodState  %s:processMsg--->what: %s", getStateName(), msg.what);
        // The subclasses shown override this without calling super, so this log line and
        // delegation do not run for them.
        return super.processMessage(msg);
    }

    /**
     * Does nothing when no machine was given. It is final, so every state reaches transitions the
     * same way.
     */
    public final void sendEvent(StateEvent event) {
        if (mStateMachine != null) {
            mStateMachine.sendEvent(event);
        }
    }

    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }

}
