/*
 * Builds the VOD room state machine: five states, each holding a callback that the base VodState
 * runs on enter. Four of them notify the registered StateListeners on entry, while boot notifies
 * no one, and all exit callbacks are empty. Field initializers run right after super(name) and
 * before initStates, so every state exists when it is registered. Boot is the initial state.
 */
package com.belbevio.muse.desktop.feature.vod.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.belbevio.muse.desktop.feature.vod.base.State;
import com.belbevio.muse.desktop.feature.vod.base.StateCallback;
import com.belbevio.muse.desktop.feature.vod.base.StateMachine;
import timber.log.Timber;

public class VodStateMachine extends StateMachine {
    /**
     * A copy-on-write list: each notification loop walks a snapshot, so adding or removing a
     * listener inside a callback does not disturb the loop in progress.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The boot callbacks are empty, so entering boot, including a reset by message 7, notifies no
     * listener.
     */
    State bootState = new BootState(this, new StateCallback() {
        @Override
        public void onEnter() {

        }

        @Override
        public void onExit() {

        }
    });
    /**
     * Entering this state calls onInitStart on every listener.
     */
    State initState = new VodLoadingState(this, new StateCallback() {
        @Override
        public void onEnter() {
            notifyInitStart();
        }

        @Override
        public void onExit() {

        }
    });
    State closeState = new CloseState(this, new StateCallback() {
        @Override
        public void onEnter() {
            notifyCloseRoom();
        }

        @Override
        public void onExit() {

        }
    });
    OpenState openState = new OpenState(this, new StateCallback() {
        @Override
        public void onEnter() {
            notifyOpenRoom();
        }

        @Override
        public void onExit() {

        }
    });
    State errorState = new ErrorState(this, new StateCallback() {
        @Override
        public void onEnter() {
            notifyError();
        }

        @Override
        public void onExit() {

        }
    });




    /**
     * One method per notifying state. Listeners hear only entries into states, never exits.
     */
    public interface StateListener {
        void onInitStart();
        void onCloseRoom();
        void onOpenRoom();
        void onError();
    }

    /**
     * super(name) must run before initStates, because the states are registered with the base
     * machine.
     */
    public VodStateMachine(String name) {
        super(name);
        initStates();
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers all five states and makes boot the starting one. Messages 0, 2, 3, 7 and 8 handled
     * by the states then move between them.
     */
    private void initStates() {
        addState(bootState);

        addState(initState);

        addState(closeState);

        addState(openState);


        addState(errorState);

        setInitialState(bootState);
    }

    /**
     * Null entries are skipped. The list accepts null, so addListener(null) is stored but ignored
     * here. The other notify methods follow the same pattern.
     */
    private void notifyInitStart() {
        Timber.v("onInitStart");
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onInitStart();
            }
        }
    }

    private void notifyCloseRoom() {
        Timber.v("onCloseRoom");
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onCloseRoom();
            }
        }
    }

    private void notifyOpenRoom() {
        Timber.v("onOpenRoom");
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onOpenRoom();
            }
        }
    }

    private void notifyError() {
        Timber.v("onError");
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
