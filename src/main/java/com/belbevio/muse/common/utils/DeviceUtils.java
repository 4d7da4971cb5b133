package com.belbevio.muse.common.utils;

import android.os.Build;
import android.text.TextUtils;

/** What kind of box this is, from the build's model and the ROM's properties. */
public class DeviceUtils {

    private static final String SDM_PRO_MODEL = "SDM_BSL_3568";

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("robolectric")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /** An SDM box: its model starts with SDM, the pro model aside. */
    public static boolean isSdmDevice() {
        return Build.MODEL.startsWith("SDM") && !SDM_PRO_MODEL.equals(Build.MODEL);
    }

    public static boolean isSdmProDevice() {
        return SDM_PRO_MODEL.equals(Build.MODEL);
    }

    /** A box running the product's ROM, whose system features (hardware mute) can be used. */
    public static boolean isSupported() {
        return !TextUtils.isEmpty(RomUtil.getRomVersion());
    }

    /** A thunder box whose screen rotation is kept in the persist.sys.screenorientation property. */
    public static boolean isThunderPropDevice() {
        return !TextUtils.isEmpty(RomUtil.getSystemProp("persist.sys.screenorientation"));
    }

    /** A thunder box with the controller service, which reports its bootstrap state. */
    public static boolean isThunderApiDevice() {
        return !TextUtils.isEmpty(RomUtil.getThunderBootstrapState());
    }

    /** The boot logo is a raw image written to its partition, rather than a zip of frames. */
    public static boolean usesBootLogoImage() {
        return "img".equals(RomUtil.getSystemProp("ro.muse.bootlogo.type"));
    }
}
