package com.belbevio.muse.desktop.feature.vod.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A flat state machine. Messages are handled one at a time, in order, on the main thread: the
 * current state processes each one, and a transition asked for with sendEvent while it does so is
 * carried out right after it (exit of the old state, then enter of the new one).
 */
public class StateMachine {
    private final String name;
    private final List<StateEvent> states = new ArrayList<>();
    private final Handler handler;
    private StateEvent initialState;
    private StateEvent currentState;
    private StateEvent pendingState;
    private boolean started;
    private boolean handling;

    protected StateMachine(String name) {
        this.name = name;
        this.handler = new Handler(Looper.getMainLooper(), this::handle);
    }

    public String getName() {
        return name;
    }

    public void addState(StateEvent state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    /** The state entered by start(); it must have been added. */
    public void setInitialState(StateEvent state) {
        initialState = state;
    }

    /** Enters the initial state. Later calls do nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        currentState = initialState;
        if (currentState != null) {
            currentState.onEnter();
        }
    }

    /** Queues the message code for the current state. */
    public void dispatch(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    /** Asks for a transition to the given state; it happens once the message at hand is handled. */
    public void sendEvent(StateEvent state) {
        pendingState = state;
        if (!handling) {
            handler.post(this::performTransition);
        }
    }

    public StateEvent getCurrentState() {
        return currentState;
    }

    private boolean handle(Message msg) {
        if (currentState == null) {
            Timber.w("%s: no state for message %d", name, msg.what);
            return true;
        }
        handling = true;
        try {
            if (!currentState.processMessage(msg)) {
                Timber.d("%s: %s left message %d unhandled", name, currentState.getStateName(), msg.what);
            }
        } finally {
            handling = false;
        }
        performTransition();
        return true;
    }

    private void performTransition() {
        StateEvent target = pendingState;
        pendingState = null;
        if (target == null) {
            return;
        }
        if (!states.contains(target)) {
            Timber.w("%s: %s was never added", name, target.getStateName());
            return;
        }
        if (currentState != null) {
            currentState.onExit();
        }
        currentState = target;
        currentState.onEnter();
    }
}
