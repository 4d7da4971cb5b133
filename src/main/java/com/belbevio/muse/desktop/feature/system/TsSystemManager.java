/*
 * Wraps a system service reached through TSSystemServiceHelper and exposes reboot, shell commands,
 * display, audio EQ, hardware mute and Ethernet operations to the app. init registers a connect
 * listener and binds the service. onConnected caches the sub-APIs in fields that every operation
 * reads, and onDisconnected nulls them and starts a timer-driven rebind loop with growing delays.
 * Most operations check their cached API for null and then run on a new worker thread. Results go
 * back through CommandCallback, or through return values for the synchronous getters.
 */
package com.belbevio.muse.desktop.feature.system;

import android.content.Context;
import android.net.DhcpInfo;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQParams;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.feature.system.callback.RemountTask;
import com.pelmezo.ktv.tssystemapi.OnConnectListener2;
import com.pelmezo.ktv.tssystemapi.TSSystemServiceHelper;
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

import io.reactivex.Observable;
import timber.log.Timber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TsSystemManager {

    /**
     * Lazily created by getInstance; later calls keep the first Context and ignore the one passed
     * in.
     */
    private static TsSystemManager instance;
    /**
     * 是否已连接TS系统服务
     */
    private boolean connected = false;

    private TSSystemServiceHelper serviceHelper;
    /**
     * The API handles below are filled together in onConnected and read by each public operation;
     * a null handle is treated as "service not bound".
     */
    private ITSSystemApi2 systemApi;
    private IAudioApi audioApi;
    private IMiscApi miscApi;
    private IPackageManagerApi packageManagerApi;
    private IDisplayApi mainDisplayApi;
    private IDisplayApi tvDisplayApi;
    private IHardwareApi hardwareApi;
    private IEthernetManagerApi ethernetManagerApi;
    private Context context;


    /**
     * Holds the pending rebind timer so that a new schedule, or a successful connect, can cancel
     * it before another starts.
     */
    private Disposable scheduleDisposable;
    /**
     * Counts retries since the last successful connect and drives getRetryDelaySeconds;
     * onConnected resets it to zero.
     */
    private int bindRetryCount = 0;

    /**
     * Receives onTSBind after each successful connect, including every reconnect, so it may be
     * called more than once.
     */
    private RemountTask tsBindListener;

    /**
     * Static, so all instances share it; it maps the string names accepted by setAudioEqMode to
     * EqMode values and is filled only by initEqModes.
     */
    private static final HashMap<String, EqMode> eqModeMap = new HashMap<>();

    public TsSystemManager(Context context) {
        this.context = context;

    }

    /**
     * Creates the instance on the first call only.
     */
    public static TsSystemManager getInstance(Context context) {
        if (instance == null) {
            instance = new TsSystemManager(context);
        }
        return instance;
    }

    /**
     * Must be called before any other operation; until it runs, serviceHelper is null and
     * bindService only logs.
     */
    public void init() {
        Timber.d("TSManager init");
        initConnectListener();

        // When this flag is off the map stays empty, so setAudioEqMode finds no mode for any name.
        if (AppConfig.UiConfig.audio.EQ) {
            initEqModes();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 设置服务绑定监听，已连接时立即回调
     */
    public void setTsBindListener(RemountTask tsBindListener) {
        // If the service is already bound, the new listener is called at once, on the caller's
        // thread, because onConnected has already fired and will not fire again until a reconnect.
        this.tsBindListener = tsBindListener;
        if (connected) {
            tsBindListener.onTSBind();
        }
    }

    /**
     * The helper is built from the application context, so the listener's lifetime is not tied to
     * the Context passed into the constructor.
     */
    private void initConnectListener() {
        serviceHelper = TSSystemServiceHelper.getInstance(context.getApplicationContext());
        serviceHelper.setOnConnectListener(new OnConnectListener2() {
            @Override
            public void onConnected(ITSSystemApi2 _systemApi) {
                Timber.d("TSManager onConnected");
                // 防止重连后旧的定时重连继续存在
                connected = true;
                // Cancels any pending rebind timer; otherwise a retry started during the earlier
                // disconnect would still fire and bind again.
                disposeScheduledBind();
                bindRetryCount = 0;

                // All handles are taken from the same connected ITSSystemApi2, so after a
                // reconnect they all refer to the new connection.
                systemApi = _systemApi;
                audioApi = _systemApi.getAudioApi();
                miscApi = _systemApi.getMiscApi();
                packageManagerApi = _systemApi.getPackageManager();
                mainDisplayApi = _systemApi.getMainDisplay();
                tvDisplayApi = _systemApi.getTVDisplay();
                hardwareApi = _systemApi.getHardware();
                ethernetManagerApi = _systemApi.getEthernetManagerApi();

                // The listener runs only after every handle is assigned, so it can call any
                // operation straight away.
                notifyBound();
            }

            @Override
            public void onDisconnected() {
                Timber.d("TSManager onDisconnected");
                connected = false;
                // clearServices must run before scheduleRebind, because scheduleRebind stops at
                // once while systemApi is still non-null.
                clearServices();
                scheduleRebind();
            }
        });
        // Binding is requested only after the listener is set, so the first connect callback is
        // not missed.
        bindService();
    }

    public void bindService() {
        if (serviceHelper == null) {
            Timber.d("TSManager tsSystemServiceHelper not init!");
            return;
        }
        Timber.d("TSManager bindService **********************");
        serviceHelper.bindService();
    }

    /**
     * Leaves ethernetManagerApi as it is; the other handles become null, so their operations
     * report "not init" until the next connect.
     */
    private void clearServices() {
        systemApi = null;
        audioApi = null;
        miscApi = null;
        packageManagerApi = null;
        mainDisplayApi = null;
        tvDisplayApi = null;
        hardwareApi = null;
    }

    private void notifyBound() {
        if (tsBindListener != null) {
            tsBindListener.onTSBind();
        }
    }

    /**
     * Runs on the caller's thread; the integer result is only logged and not returned.
     */
    public void reboot() {
        if (miscApi == null) {
            Timber.d("TSManager service not init.");
            return;
        }
        Timber.d("TSManager reboot");
        int rebootResult = miscApi.reboot();
        Timber.d("TSManager reboot result: %s", rebootResult);
    }

    public boolean powerOff() {
        if (miscApi == null) {
            Timber.d("TSManager service not init.");
            return false;
        }
        Timber.d("TSManager powerOff");
        int result = miscApi.powerDown();
        Timber.d("TSManager powerOff result: %s", result);
        // Returns true whenever miscApi is present, whatever powerDown returned; false means only
        // that the service was not bound.
        return true;
    }

    /**
     * The whole operation runs on a new thread, so the callback, both on failure and on success,
     * is called from that thread rather than from the caller's thread.
     */
    public void remountSystem(final CommandCallback callback) {
        Timber.d("TSManager remountSystem");
        new Thread("remountSystem") {
            @Override
            public void run() {
                // The null check happens inside the worker thread, so an unbound service reports
                // -6868 to the callback asynchronously.
                if (systemApi == null) {
                    Timber.d("TSManager remountSystem service not init.");
                    if (callback != null) {
                        callback.onFailure(-6868);
                    }
                    return;
                }
                // Issues the read-write remount of /system three times in one command string,
                // through busybox and through plain mount; zero maps to onSuccess(0) and any other
                // code is passed to onFailure unchanged.
                int result = systemApi.doCmd("busybox mount -o remount,rw /system;mount -o remount,rw /system;busybox mount -o remount,rw /system;");
                Timber.d("TSManager setBootLogo remountCmd result: %s", result);
                if (callback != null) {
                    if (result == 0) {
                        callback.onSuccess(0);
                    } else {
                        callback.onFailure(result);
                    }
                }
            }
        }.start();
    }

    /**
     * Same pattern as remountSystem: the null check, the call and the callback all happen on the
     * new thread; zero means success and any other result goes to onFailure.
     */
    public void setDisplayRotation(final DisplayRotation rotation, final CommandCallback callback) {
        new Thread("setDisplayRotation") {
            @Override
            public void run() {
                if (mainDisplayApi == null) {
                    Timber.d("TSManager silentInstall service not init.");
                    if (callback != null) {
                        callback.onFailure(-6868);
                    }
                    return;
                }
                int result = mainDisplayApi.setDisplayRotation(rotation);
                Timber.d("TSManager setDisplayRotation %s result: %s", rotation.toString(), result);
                if (callback != null) {
                    if (result == 0) {
                        callback.onSuccess(0);
                    } else {
                        callback.onFailure(result);
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike setDisplayRotation, the null check runs on the caller's thread, so the -6868 failure
     * is reported synchronously; only the lookup and its callback run on the worker thread.
     */
    public void getDisplayRotation(final CommandCallback callback) {
        Timber.d("TSManager getDisplayRotation");
        if (mainDisplayApi == null) {
            Timber.w("TSManager getDisplayRotation service not init.");
            if (callback != null) {
                callback.onFailure(-6868);
            }
            return;
        }
        new Thread("getDisplayRotation") {
            @Override
            public void run() {
                // Stays null if the call throws, so an exception and a null return both end in
                // onFailure(-1000).
                DisplayRotation result = null;
                try {
                    result = mainDisplayApi.getDisplayRotation();
                } catch (Exception e) {
                    Timber.e(e, "TSManager tsSystemApi.getDisplayRotation error");
                }
                if (result != null) {
                    Timber.d("TSManager getDisplayRotation result: %s", result.toString());
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    Timber.w("TSManager getDisplayRotation result null");
                    if (callback != null) {
                        callback.onFailure(-1000);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs fully on the caller's thread; onSuccess(0) is sent after setDisplayBounds returns,
     * without checking any result from it.
     */
    public void setDisplayBounds(DisplayBounds displayBounds, final CommandCallback callback) {
        Timber.d("TSManager setDisplayBounds");
        if (tvDisplayApi == null) {
            Timber.w("TSManager setDisplayBounds service not init.");
            if (callback != null) {
                callback.onFailure(-6868);
            }
            return;
        }
        tvDisplayApi.setDisplayBounds(displayBounds);
        if (callback != null) {
            callback.onSuccess(0);
        }
    }

    /**
     * Synchronous; the bounds object from the service is handed straight to onSuccess, and nothing
     * is queried when the callback is null.
     */
    public void getDisplayBounds(final CommandCallback callback) {
        Timber.d("TSManager getDisplayBounds");
        if (tvDisplayApi == null) {
            Timber.w("TSManager getDisplayBounds service not init.");
            if (callback != null) {
                callback.onFailure(-6868);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(tvDisplayApi.getDisplayBounds());
        }
    }

    /**
     * 设置硬件静音
     */
    public void setHardwareMute(int hwMute) {
        // Synchronous; exceptions from the service are caught and logged, and the return code is
        // only logged.
        if (hardwareApi == null) {
            Timber.d("TSManager setHardwareMute service not init");
            return;
        }
        try {
            int ret = hardwareApi.setHardwareMute(hwMute);
            Timber.d("TSManager setHardwareMute: %s result: %s", hwMute, ret);
        } catch (Exception e) {
            Timber.e(e, "TSManager setHardwareMute error");
        }
    }

    /**
     * 获取硬件静音状态
     * -1表示获取失败
     */
    public int getHardwareMuteStatus() {
        // The guard tests systemApi, while the value is read from hardwareApi.
        if (systemApi == null) {
            Timber.w("TSManager getHardwareMuteStatus service not init.");
            return -1;
        }
        // -1 is returned both when the service is unbound and when the call throws.
        int mute = -1;
        try {
            mute = hardwareApi.getHardwareMute();
            Timber.d("TSManager getHardwareMuteStatus: %s", mute);
        } catch (Exception e) {
            Timber.e(e, "TSManager getHardwareMuteStatus error");
        }
        return mute;
    }

    /**
     * The guard runs on the caller's thread; the command then runs through executeCmdAsync, which
     * checks systemApi again on its worker thread.
     */
    public void authAllFilePermission(String path, String permission, CommandCallback callback) {
        if (systemApi == null) {
            Timber.d("TSManager authAllFilePermission service not init");
            if (callback != null) {
                callback.onFailure(-6868);
            }
            return;
        }
        // The command is built by plain concatenation, e.g. permission "777" and path "/data/x"
        // give "chmod 777 -R /data/x"; nothing is quoted or escaped.
        String command = "chmod " + permission + " -R " + path;
        Timber.d("TSManager chmod: %s", command);
        executeCmdAsync(command, callback);
    }

    /**
     * Runs the command on the caller's thread and blocks it; the result is only logged, so callers
     * learn nothing about success.
     */
    public void executeCmd(final String cmd) {
        if (systemApi == null) {
            Timber.d("TSManager executeCmd service not init.");
            return;
        }
        int result = systemApi.doCmd(cmd);
        Timber.d("TSManager executeCmd %s result: %s", cmd, result);
    }

    /**
     * Asynchronous form of executeCmd; result 0 calls onSuccess(0), any other result is passed to
     * onFailure, and an unbound service gives -6868, all on the worker thread.
     */
    public void executeCmdAsync(final String cmd, final CommandCallback callback) {
        new Thread("executeCmdAsync") {
            @Override
            public void run() {
                if (systemApi == null) {
                    Timber.d("TSManager executeCmd service not init.");
                    if (callback != null) {
                        callback.onFailure(-6868);
                    }
                    return;
                }
                int result = systemApi.doCmd(cmd);
                Timber.d("TSManager executeCmd %s result: %s", cmd, result);
                if (callback != null) {
                    if (result == 0) {
                        callback.onSuccess(0);
                    } else {
                        callback.onFailure(result);
                    }
                }
            }
        }.start();
    }

    /**
     * 设置显示模式
     */
    public void setDisplayMode(DisplayMode displayMode) {
        // Synchronous; when the service is not bound the call is skipped silently apart from the
        // log.
        if (tvDisplayApi == null) {
            Timber.d("TSManager executeCmd service not init.");
            return;
        }
        tvDisplayApi.setDisplayMode(displayMode);
    }

    /**
     * Returns null when the service is not bound, so callers must handle a null mode.
     */
    public DisplayMode getDisplayMode() {
        if (tvDisplayApi == null) {
            Timber.d("TSManager executeCmd service not init.");
            return null;
        }

        return tvDisplayApi.getDisplayMode();
    }

    /**
     * Returns false both when EQ is off and when the service is not bound.
     */
    public boolean isAudioEqEnabled() {
        if (audioApi == null) {
            Timber.d("TSManager service not init");
            return false;
        }
        boolean result = audioApi.isEnableAudioEQ();
        Timber.d("TSManager isAudioEQEnable: %s", result);
        return result;
    }

    /**
     * The unbound case reports -2 synchronously on the caller's thread; otherwise the worker
     * thread always reports success with an empty string, since enableAudioEQ gives no result to
     * check.
     */
    public void setAudioEqEnabled(final boolean enabled, final CommandCallback callback) {
        if (audioApi == null) {
            Timber.w("TSManager setAudioEQEnable service not init.");
            if (callback != null) {
                callback.onFailure(-2);
            }
            return;
        }
        new Thread("setAudioEQEnable") {
            @Override
            public void run() {
                audioApi.enableAudioEQ(enabled);
                Timber.d("TSManager setAudioEQEnable: %s success", enabled);
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        }.start();
    }

    /**
     * The unbound case gives -2; the service's own nonzero return code is not forwarded and
     * becomes -1 instead.
     */
    public void setAudioEq(AudioEQParams params, final CommandCallback callback) {
        if (audioApi == null) {
            Timber.w("TSManager setAudioEQEnable service not init.");
            if (callback != null) {
                callback.onFailure(-2);
            }
            return;
        }
        new Thread("setAudioEQ") {
            @Override
            public void run() {
                // Passes the four band values from params; params is read on the worker thread, so
                // changes made to it after this call returns may be seen.
                int ret = audioApi.setAudioEQ(params.getIndex(), params.getType(), params.getBoost(), params.getQ());
                Timber.d("TSManager setAudioEQ ret:%s index:%s, boost:%s, type:%s, q:%s,", ret, params.getIndex(), params.getBoost(), params.getType(), params.getQ());
                if (callback != null) {
                    if (ret == 0) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure(-1);
                    }
                }
            }
        }.start();
    }

    /**
     * The unbound case here reports -1 rather than the -2 used by the other EQ setters.
     */
    public void setAudioEqMode(String modeName, CommandCallback callback) {
        if (audioApi == null) {
            Timber.w("TSManager setAudioEQEnable service not init.");
            if (callback != null) {
                callback.onFailure(-1);
            }
            return;
        }
        new Thread("setAudioEQ") {
            @Override
            public void run() {
                // Looks up the name, e.g. "3" gives EqMode.YAO_GUN; a name not in the map, or any
                // name when initEqModes never ran, passes null to the service.
                int result = audioApi.setAudioEQMode(eqModeMap.get(modeName));
                if (callback != null) {
                    if (result == 0) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure(-1);
                    }
                }
                Timber.d("TSManager setAudioEQMode ret %s", result);
            }
        }.start();
    }

    /**
     * The null check runs on the caller's thread and the service call on a new thread; there is no
     * callback, so failures are only visible in the log.
     */
    public void enterVerticalVideoApp() {
        if (miscApi == null) {
            Timber.w("TSManager enterVerticalVideoApp service not init.");
            return;
        }
        new Thread("enterVerticalVideoApp") {
            @Override
            public void run() {
                miscApi.enterVerticalVideoApp(0);
                Timber.d("TSManager enterVerticalVideoApp success");
            }
        }.start();
    }

    /**
     * Mirror of enterVerticalVideoApp: the guard runs on the caller's thread, the call on a worker
     * thread, and there is no result reporting.
     */
    public void exitVerticalVideoApp() {
        if (miscApi == null) {
            Timber.w("TSManager enterVerticalVideoApp service not init.");
            return;
        }
        new Thread("exitVerticalVideoApp") {
            @Override
            public void run() {
                miscApi.exitVerticalVideoApp();
                Timber.d("TSManager enterVerticalVideoApp success");
            }
        }.start();
    }

    /**
     * Synchronous; returns an empty string rather than null when the Ethernet API is not held.
     */
    public String getEthernetMode() {
        if (ethernetManagerApi == null) {
            Timber.w("TSManager getEthernetMode service not init.");
            return "";
        }
        return ethernetManagerApi.getEthernetMode();
    }

    /**
     * Switches the mode by passing the literal "dhcp" on a worker thread; success is logged
     * without checking any result.
     */
    public void setEthernetDhcp() {
        if (ethernetManagerApi == null) {
            Timber.w("TSManager setEthernetDhcp service not init.");
            return;
        }
        new Thread("setEthernetDhcp") {
            @Override
            public void run() {
                ethernetManagerApi.setEthernetMode("dhcp");
                Timber.d("TSManager setEthernetDhcp success");
            }
        }.start();
    }

    /**
     * Both arguments are captured by the worker thread and passed unchanged to the service.
     */
    public void saveEthernetIpInfo(DhcpInfo dhcpInfo, String networkInterfaceName) {
        if (ethernetManagerApi == null) {
            Timber.w("TSManager setEthernetDhcp service not init.");
            return;
        }
        new Thread("saveEthernetIpInfo") {
            @Override
            public void run() {
                ethernetManagerApi.saveEthernetIpInfo(dhcpInfo, networkInterfaceName);
                Timber.d("TSManager saveEthernetIpInfo success");
            }
        }.start();
    }

    /**
     * 在断开回调后，定时检测是否需要重连
     */
    private void scheduleRebind() {
        // Stops the loop once a connection exists; onConnected also cancels the timer, so either
        // path ends retries.
        if (systemApi != null) {
            return;
        }
        // Counts before computing the delay, so the first retry after a disconnect uses count 1
        // and waits 10 seconds.
        bindRetryCount += 1;
        scheduleNextBind(getRetryDelaySeconds());
    }

    /**
     * Safe to call with no timer, or with one already disposed; the checks avoid disposing twice.
     */
    private void disposeScheduledBind() {
        if (scheduleDisposable != null && !scheduleDisposable.isDisposed()) {
            scheduleDisposable.dispose();
        }
    }

    /**
     * Counts 1 and 2 give 10 s, 3 to 5 give 20 s, 6 to 8 give 30 s, and 9 or more give 60 s, so
     * retries go on without limit at one-minute intervals.
     */
    private int getRetryDelaySeconds() {
        // 重试次数越多，间隔越长
        if (bindRetryCount < 3) {
            return 10;
        }
        if (bindRetryCount < 6) {
            return 20;
        }
        if (bindRetryCount < 9) {
            return 30;
        }
        return 60;
    }

    private void scheduleNextBind(int delaySeconds) {
        Timber.d("TSManager scheduleNextBind in %s seconds", delaySeconds);
        // Cancels any earlier timer first, so at most one rebind timer is pending at a time.
        disposeScheduledBind();
        // The timer runs on the computation scheduler and retryBind is delivered on the main
        // thread; a timer error is only logged and ends that chain.
        scheduleDisposable = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::retryBind, Timber::d);
    }

    /**
     * The tick value is unused; the method exists only to bridge the timer to bindService.
     */
    private void retryBind(Long tick) {
        if (systemApi != null) {
            return;
        }
        Timber.d("TSManager retry bind.");
        // Binding is requested without waiting for its outcome; if it succeeds, onConnected
        // cancels the timer scheduled on the next line.
        bindService();

        // Schedules the next attempt at once with a larger delay, so the loop keeps itself going
        // until a connection appears.
        scheduleRebind();
    }

    /**
     * Keys are the strings "0" to "7"; "0" selects EqMode.DEFAULT, and each call overwrites the
     * same static entries.
     */
    private void initEqModes() {
        eqModeMap.put("1", EqMode.LAN_DIAO);
        eqModeMap.put("2", EqMode.GU_DIAN);
        eqModeMap.put("3", EqMode.YAO_GUN);
        eqModeMap.put("4", EqMode.XIANG_CUN);
        eqModeMap.put("5", EqMode.DIAN_ZI);
        eqModeMap.put("6", EqMode.REN_SHENG);
        eqModeMap.put("7", EqMode.JUE_SHI);
        eqModeMap.put("0", EqMode.DEFAULT);
    }
}
