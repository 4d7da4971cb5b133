package com.belbevio.muse.desktop.ui.base;

import com.belbevio.muse.desktop.common.di.ViewLifecycle;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers with the default EventBus in n_ and unregisters in o_; any exception is caught, so a
 * repeated or missing registration never escapes the callback.
 */
public abstract class BaseEventFragment extends BaseFragment implements ViewLifecycle {

    @Override
    public void n_() {
        super.n_();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            k.a.a_2.c(e, getClass().getName() + " onStart");
        }
    }

    @Override
    public void o_() {
        super.o_();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            k.a.a_2.c(e, getClass().getName() + " onStop");
        }
    }
}
