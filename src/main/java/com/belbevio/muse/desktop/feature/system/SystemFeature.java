package com.belbevio.muse.desktop.feature.system;

import android.app.Application;
import android.net.DhcpInfo;

import com.belbevio.muse.desktop.common.bean.AudioEQParams;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.feature.system.callback.RemountTask;
import com.pelmezo.ktv.tssystemapi.disp.DisplayRotation;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * The box's system functions for the rest of the app: shell commands with system rights, reboot
 * and power-off, remounting /system, rotation, hardware mute, the equaliser, Ethernet settings
 * and the double-screen cast. Everything goes through the system service (TsSystemManager).
 */
@Singleton
public class SystemFeature {
    private static final int VIEW_CAST = 0;
    private static final int VIEW_MIRROR = 1;
    private static final int VIEW_SWAP = 2;
    private static final int VIEW_OFF = 3;
    private static final int VIEW_BLANK = 4;

    private final TsSystemManager tsSystem;

    private boolean castMode = false;
    private int castView = VIEW_CAST;
    private int lastShownView = VIEW_CAST;

    @Inject
    public SystemFeature(Application application) {
        tsSystem = TsSystemManager.getInstance(application);
    }

    /** Binds the system service; the bind listener hears when it is connected. */
    public void bind() {
        tsSystem.init();
    }

    /** One listener is held: it runs when the service binds, or at once if it is bound. */
    public void setOnBindListener(RemountTask listener) {
        tsSystem.setTsBindListener(listener);
    }

    /** Binds the system service again if the connection was lost. */
    public void refresh() {
        if (!tsSystem.isConnected()) {
            tsSystem.bindService();
        }
    }

    public void reboot() {
        tsSystem.reboot();
    }

    public boolean powerOff() {
        return tsSystem.powerOff();
    }

    public void remountSystemDir(CommandCallback callback) {
        tsSystem.remountSystem(callback);
    }

    /** Runs a shell command with system rights on the calling thread. */
    public void runCommand(String command) {
        tsSystem.executeCmd(command);
    }

    /** Runs a shell command with system rights on a worker thread; 0 reaches onSuccess. */
    public void runCommand(String command, CommandCallback callback) {
        tsSystem.executeCmdAsync(command, callback);
    }

    public void chmod(String path, String permission, CommandCallback callback) {
        tsSystem.authAllFilePermission(path, permission, callback);
    }

    public void uninstall(String packageName, CommandCallback callback) {
        runCommand("pm uninstall " + packageName, callback);
    }

    public void setDisplayRotation(DisplayRotation rotation, CommandCallback callback) {
        tsSystem.setDisplayRotation(rotation, callback);
    }

    public void getDisplayRotation(CommandCallback callback) {
        tsSystem.getDisplayRotation(callback);
    }

    /** The hardware mute: 1 or 0, -1 when it can't be read. */
    public int getMuteState() {
        return tsSystem.getHardwareMuteStatus();
    }

    public void setMuteState(int mute) {
        tsSystem.setHardwareMute(mute);
    }

    public boolean isEQEnable() {
        return tsSystem.isAudioEqEnabled();
    }

    public void setEQEnable(boolean enabled, CommandCallback callback) {
        tsSystem.setAudioEqEnabled(enabled, callback);
    }

    public void setAudioEQ(AudioEQParams params, CommandCallback callback) {
        tsSystem.setAudioEq(params, callback);
    }

    /** type is the preset's name, "0" (standard) to "7". */
    public void setAudioEQType(String type, CommandCallback callback) {
        tsSystem.setAudioEqMode(type, callback);
    }

    /** "dhcp" or the static mode; "" when the service is not bound. */
    public String getEthernetMode() {
        return tsSystem.getEthernetMode();
    }

    public void enableEthernetDhcp() {
        tsSystem.setEthernetDhcp();
    }

    public void setEthernetConfig(DhcpInfo dhcpInfo, String mode) {
        tsSystem.saveEthernetIpInfo(dhcpInfo, mode);
    }

    /**
     * Cast mode lasts from startCast (the app going to the desktop) to stopCast. In it the second
     * screen's view is the cast's: the views with a picture keep the system's cast output on, off
     * and blank turn it off.
     */
    public boolean isCastMode() {
        return castMode;
    }

    public void startCast() {
        Timber.d("SystemFeature startCast");
        castMode = true;
        showView(lastShownView);
    }

    public void stopCast() {
        Timber.d("SystemFeature stopCast");
        castMode = false;
        SystemCommands.disableDoubleScreenCast();
    }

    public void showCast() {
        showView(VIEW_CAST);
    }

    public void showMirror() {
        showView(VIEW_MIRROR);
    }

    public void showSwap() {
        showView(VIEW_SWAP);
    }

    public void showOff() {
        showView(VIEW_OFF);
    }

    public void showBlank() {
        showView(VIEW_BLANK);
    }

    /** Turns the second screen off, or back on with the view it last showed. */
    public void toggle() {
        showView(hasPicture(castView) ? VIEW_OFF : lastShownView);
    }

    /** Swaps the two screens' pictures: cast and swap trade places, mirror stays. */
    public void toggleView() {
        if (castView == VIEW_CAST) {
            showView(VIEW_SWAP);
        } else if (castView == VIEW_SWAP) {
            showView(VIEW_CAST);
        }
    }

    private void showView(int view) {
        castView = view;
        if (hasPicture(view)) {
            lastShownView = view;
            SystemCommands.enableDoubleScreenCast();
        } else {
            SystemCommands.disableDoubleScreenCast();
        }
    }

    private static boolean hasPicture(int view) {
        return view != VIEW_OFF && view != VIEW_BLANK;
    }
}
