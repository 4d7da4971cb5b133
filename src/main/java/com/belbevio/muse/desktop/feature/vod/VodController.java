/*
 * Wraps a VodStateMachine that is created and started in the constructor. Control methods dispatch
 * integer events to it, the query methods test the class of its current state, and listener calls
 * are forwarded to it. A separate locked flag is kept here, and no dispatch checks it.
 */
package com.belbevio.muse.desktop.feature.vod;

import com.belbevio.muse.desktop.feature.vod.base.StateEvent;
import com.belbevio.muse.desktop.feature.vod.state.CloseState;
import com.belbevio.muse.desktop.feature.vod.state.OpenState;
import com.belbevio.muse.desktop.feature.vod.state.VodLoadingState;
import com.belbevio.muse.desktop.feature.vod.state.VodStateMachine;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VodController {
    private VodStateMachine stateMachine;
    private boolean locked;

    @Inject
    public VodController() {
        // Starting the machine here lets events be dispatched as soon as the singleton is
        // injected.
        stateMachine = new VodStateMachine("vodStateMachine");
        stateMachine.start();
    }

    public void addListener(VodStateMachine.StateListener l) {
        stateMachine.addListener(l);
    }

    public void removeListener(VodStateMachine.StateListener l) {
        stateMachine.removeListener(l);
    }

    public void start() {
        stateMachine.dispatch(0);
    }

    public void play() {
        stateMachine.dispatch(1);
    }

    /** Open (playing) goes to close (paused); a paused room stays paused. */
    public void pause() {
        stateMachine.dispatch(3);
    }

    public void buffer() {
        // Dispatches the same event as pause, so the state machine handles buffer and pause the
        // same way.
        stateMachine.dispatch(3);
    }

    public void fail() {
        stateMachine.dispatch(7);
    }

    public boolean isActive() {
        StateEvent se = stateMachine.getCurrentState();
        // Active means loading, open or close; any other current state gives false.
        return se instanceof VodLoadingState || se instanceof OpenState || se instanceof CloseState;
    }

    public boolean isPlaying() {
        return stateMachine.getCurrentState() instanceof OpenState;
    }

    public boolean isPaused() {
        return stateMachine.getCurrentState() instanceof CloseState;
    }

    /**
     * locked is set only by lock and unlock and read only by isLocked.
     */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }
}
