package com.belbevio.muse.common.utils;

public class NetworkUtils {

    /** A prefix length such as 24 as a dotted netmask such as 255.255.255.0. */
    public static String toNetmask(int prefix) {
        int mask = prefix <= 0 ? 0 : 0xffffffff << (32 - Math.min(prefix, 32));
        return ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff) + "." + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);
    }
}
