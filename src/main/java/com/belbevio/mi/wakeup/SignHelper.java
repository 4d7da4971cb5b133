package com.belbevio.mi.wakeup;

import com.belbevio.muse.common.utils.Md5Utils;

/** Signs the device's token request. */
public class SignHelper {

    /** The MD5 of the device's serial number. */
    public static String sign(String sn) {
        return Md5Utils.md5(sn == null ? "" : sn);
    }
}
