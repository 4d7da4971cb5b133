package com.belbevio.muse.desktop.common.event;

import android.text.TextUtils;

/**
 * A package was installed or replaced on the box (posted by PackageChangeReceiver).
 */
public class EventAppInstalled {

    private final String pkg;

    public EventAppInstalled(String pkg) {
        this.pkg = pkg;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(pkg);
    }
}
