package com.belbevio.muse.desktop.common.zip;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import util.log.Logger2;

/**
 * Shows a dialog fragment by its class, tagged with the class name, so one page shows at most
 * once: while one is shown, launching it again does nothing, unless replace is asked for, which
 * closes the shown one and opens it with the new arguments.
 */
public class FragmentLauncher {

    public static void launch(FragmentManager manager, Class<? extends DialogFragment> type) {
        launch(manager, type, null, false);
    }

    public static void launch(FragmentManager manager, Class<? extends DialogFragment> type, Bundle arguments) {
        launch(manager, type, arguments, false);
    }

    public static void launch(FragmentManager manager, Class<? extends DialogFragment> type, Bundle arguments, boolean replace) {
        if (manager == null || manager.isStateSaved()) {
            Logger2.warn("FragmentLauncher can't show %s now", type.getSimpleName());
            return;
        }
        String tag = type.getName();
        Fragment shown = manager.findFragmentByTag(tag);
        if (shown != null) {
            if (!replace) {
                return;
            }
            if (shown instanceof DialogFragment) {
                ((DialogFragment) shown).dismissAllowingStateLoss();
            } else {
                manager.beginTransaction().remove(shown).commitNowAllowingStateLoss();
            }
        }
        Fragment fragment = manager.getFragmentFactory().instantiate(type.getClassLoader(), type.getName());
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        ((DialogFragment) fragment).show(manager, tag);
    }

    public static void show(FragmentManager manager, Class<? extends DialogFragment> type) {
        launch(manager, type, null, false);
    }

    public static void show(FragmentManager manager, Class<? extends DialogFragment> type, Bundle arguments) {
        launch(manager, type, arguments, false);
    }
}
