package com.belbevio.muse.desktop.ui.base;

import com.belbevio.muse.desktop.common.di.ViewLifecycle;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * Registers with the default EventBus in onStart and unregisters in onStop; any exception is caught, so a
 * repeated or missing registration never escapes the callback.
 */
public abstract class BaseEventFragment extends BaseFragment implements ViewLifecycle {

    @Override
    public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Timber.e(e, getClass().getName() + " onStart");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Timber.e(e, getClass().getName() + " onStop");
        }
    }
}
