package com.belbevio.muse.desktop.feature.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.belbevio.muse.desktop.common.event.EventAppInstalled;
import com.belbevio.muse.desktop.common.event.EventAppUninstall;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the system's package broadcasts to the app store as events: an added or replaced package
 * is EventAppInstalled, a removed one (not part of a replace) EventAppUninstall.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Registered at run time: from API 26 a receiver declared in the manifest no longer gets these
     * implicit broadcasts.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageChangeReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            EventBus.getDefault().post(new EventAppInstalled(pkg));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            EventBus.getDefault().post(new EventAppUninstall(pkg));
        }
    }
}
