package com.belbevio.muse.desktop.common.event;

import android.text.TextUtils;

/**
 * A package was removed from the box (posted by PackageChangeReceiver).
 */
public class EventAppUninstall {

    private final String pkg;

    public EventAppUninstall(String pkg) {
        this.pkg = pkg;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(pkg);
    }
}
