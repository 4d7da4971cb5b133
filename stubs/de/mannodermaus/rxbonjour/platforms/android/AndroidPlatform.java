/*
 * Stands in for rxbonjour's AndroidPlatform (de.mannodermaus.rxbonjour.platforms.android). Discovery
 * here runs on the loopback interface only, so nothing is multicast on a real network and no
 * multicast lock is needed.
 */
package de.mannodermaus.rxbonjour.platforms.android;

import android.content.Context;

import java.net.InetAddress;

import de.mannodermaus.rxbonjour.Platform;

public final class AndroidPlatform implements Platform {

    private AndroidPlatform() {
    }

    public static AndroidPlatform create(Context context) {
        return new AndroidPlatform();
    }

    @Override
    public InetAddress getWifiAddress() {
        return InetAddress.getLoopbackAddress();
    }
}
