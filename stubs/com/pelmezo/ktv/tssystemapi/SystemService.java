/*
 * Part of the Thunder box system API stand-in (com.pelmezo.ktv.tssystemapi): the system service
 * that TSSystemServiceHelper connects to. It keeps, for the process, what it is set to: the EQ
 * switch, the hardware mute, the Ethernet mode, and per display the rotation, bounds and mode.
 * Shell commands, reboot and power-down need the box's system rights and are refused with -1.
 */
package com.pelmezo.ktv.tssystemapi;

import android.net.DhcpInfo;

import com.pelmezo.ktv.tssystemapi.api.IAudioApi;
import com.pelmezo.ktv.tssystemapi.api.IDisplayApi;
import com.pelmezo.ktv.tssystemapi.api.IEthernetManagerApi;
import com.pelmezo.ktv.tssystemapi.api.IHardwareApi;
import com.pelmezo.ktv.tssystemapi.api.IMiscApi;
import com.pelmezo.ktv.tssystemapi.api.IPackageManagerApi;
import com.pelmezo.ktv.tssystemapi.api.ITSSystemApi2;
import com.pelmezo.ktv.tssystemapi.audio.EqMode;
import com.pelmezo.ktv.tssystemapi.disp.DisplayBounds;
import com.pelmezo.ktv.tssystemapi.disp.DisplayMode;
import com.pelmezo.ktv.tssystemapi.disp.DisplayRotation;

class SystemService implements ITSSystemApi2, IAudioApi, IMiscApi, IPackageManagerApi, IHardwareApi,
        IEthernetManagerApi {
    private static final int REFUSED = -1;

    private final Display mainDisplay = new Display();
    private final Display tvDisplay = new Display();
    private volatile boolean eqEnabled;
    private volatile int hardwareMute;
    private volatile String ethernetMode = "dhcp";

    @Override
    public IAudioApi getAudioApi() {
        return this;
    }

    @Override
    public IMiscApi getMiscApi() {
        return this;
    }

    @Override
    public IPackageManagerApi getPackageManager() {
        return this;
    }

    @Override
    public IDisplayApi getMainDisplay() {
        return mainDisplay;
    }

    @Override
    public IDisplayApi getTVDisplay() {
        return tvDisplay;
    }

    @Override
    public IHardwareApi getHardware() {
        return this;
    }

    @Override
    public IEthernetManagerApi getEthernetManagerApi() {
        return this;
    }

    @Override
    public int doCmd(String command) {
        return REFUSED;
    }

    @Override
    public boolean isEnableAudioEQ() {
        return eqEnabled;
    }

    @Override
    public void enableAudioEQ(boolean enable) {
        eqEnabled = enable;
    }

    /** The band is accepted (0) when it is a valid one; there is no sound to shape. */
    @Override
    public int setAudioEQ(int index, int type, double boost, double q) {
        return index >= 0 && q > 0 ? 0 : REFUSED;
    }

    @Override
    public int setAudioEQMode(EqMode mode) {
        return mode != null ? 0 : REFUSED;
    }

    @Override
    public int reboot() {
        return REFUSED;
    }

    @Override
    public int powerDown() {
        return REFUSED;
    }

    /** The box's portrait-video mode switches its output hardware, which is not here. */
    @Override
    public void enterVerticalVideoApp(int mode) {
    }

    @Override
    public void exitVerticalVideoApp() {
    }

    @Override
    public int setHardwareMute(int mute) {
        hardwareMute = mute;
        return 0;
    }

    @Override
    public int getHardwareMute() {
        return hardwareMute;
    }

    @Override
    public String getEthernetMode() {
        return ethernetMode;
    }

    @Override
    public void setEthernetMode(String mode) {
        ethernetMode = mode;
    }

    /** Saving fixed address settings puts the interface in static mode. */
    @Override
    public void saveEthernetIpInfo(DhcpInfo info, String interfaceName) {
        ethernetMode = "static";
    }

    private static final class Display implements IDisplayApi {
        private volatile DisplayRotation rotation = DisplayRotation.LANDSCAPE_0();
        private volatile DisplayBounds bounds;
        private volatile DisplayMode mode;

        @Override
        public int setDisplayRotation(DisplayRotation rotation) {
            if (rotation == null) {
                return REFUSED;
            }
            this.rotation = rotation;
            return 0;
        }

        @Override
        public DisplayRotation getDisplayRotation() {
            return rotation;
        }

        @Override
        public void setDisplayBounds(DisplayBounds bounds) {
            this.bounds = bounds;
        }

        /** The bounds last set; null until then. */
        @Override
        public DisplayBounds getDisplayBounds() {
            return bounds;
        }

        @Override
        public void setDisplayMode(DisplayMode mode) {
            this.mode = mode;
        }

        /** The mode last set; null until then. */
        @Override
        public DisplayMode getDisplayMode() {
            return mode;
        }
    }
}
