/*
 * Keeps a mute state, read and written through SystemFeature, in line with two flags: it should be
 * 1 while muted or paused is set and 0 otherwise. start must run first, and every other public
 * method returns early until it sets enabled. Flag changes go through scheduleMuteCheck, which
 * throttles and replaces any pending check, then reads the current state on a single-thread
 * executor and writes only when it differs. suspend forces 1 and freezes the flags until resume
 * checks again, and four consecutive failed reads switch the controller off.
 */
package com.belbevio.muse.desktop.feature.store;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.common.utils.DeviceUtils;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.desktop.feature.system.SystemFeature;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class HardwareMuteController {

    private final SystemFeature audioSystem;

    private boolean enabled = false;
    private boolean muted = false;
    private boolean paused = false;
    /**
     * While true, setMuted and setPaused drop their changes instead of storing them, so resume
     * checks against the flags stored before suspend.
     */
    private boolean suspended = false;
    private long lastCheckTime;
    /**
     * Consecutive negative reads from getMuteState; any successful read resets it to 0.
     */
    private int retryCount = 0;
    private Disposable disposable;
    private Executor executor;
    @Inject
    public HardwareMuteController(SystemFeature hardwareMute) {
        audioSystem = hardwareMute;
    }

    public void start() {
        if (!DeviceUtils.isSupported()) {
            return;
        }
        String romVn = RomUtil.getRomVersionName();
        int romVc = RomUtil.parseVersionCode(romVn);
        Timber.d("HardwareMute romVn: %s, romVc: %s", romVn, romVc);
        // Only a parsed ROM version code above 10000 enables the controller; a lower code, like an
        // unsupported device, leaves every public method inert.
        if (romVc > 10000) {
            Timber.d("HardwareMute init");
            enabled = true;
            executor = Executors.newSingleThreadExecutor();
            scheduleMuteCheck();
        } else {
            Timber.d("HardwareMute rom not support! rom: %s", RomUtil.getRomVersion());
        }
    }

    /**
     * Only clears enabled: the executor and any pending task are left as they are, and a later
     * start can enable the controller again.
     */
    private void stop() {
        Timber.d("HardwareMute stop");
        enabled = false;
    }

    public void setMuted(boolean isMuted) {
        if (!enabled) {
            return;
        }
        if (suspended) {
            return;
        }
        if (isMuted != muted) {
            muted = isMuted;
            scheduleMuteCheck();
        }
    }

    public void setPaused(boolean isPaused) {
        if (!enabled) {
            return;
        }
        if (suspended) {
            return;
        }
        if (isPaused != paused) {
            paused = isPaused;
            scheduleMuteCheck();
        }
    }

    /**
     * Writes 1 directly through applyMute, skipping the throttle and the read-back comparison of
     * scheduleMuteCheck.
     */
    public void suspend() {
        if (!enabled) {
            return;
        }
        suspended = true;
        applyMute(1);
    }

    public void resume() {
        if (!enabled) {
            return;
        }
        // For example, with muted and paused both false, the check reads the 1 written by suspend
        // and writes 0.
        suspended = false;
        scheduleMuteCheck();
    }

    /**
     * Writes 1 again when either flag is set; it never writes 0.
     */
    public void restore() {
        if (!enabled) {
            return;
        }
        if (muted || paused) {
            applyMute(1);
        } else {
            Timber.d("HardwareMute onCancelHardwareMute not mute, not pause");
        }
    }

    private void scheduleMuteCheck() {
        long now = System.currentTimeMillis();
        // A check within 60 ms of the last accepted one is delayed until 60 ms have passed, so
        // the latest flag change in that window is still written.
        long delay = lastCheckTime + 60L - now;
        // For example, with lastCheckTime 1000 and now 1020, delay is 40 and lastCheckTime stays
        // 1000; at now 1070, delay is -10, so the check runs at once and lastCheckTime becomes
        // 1070.
        if (delay <= 0L) {
            delay = 0L;
            lastCheckTime = now;
        }
        // Disposing the pending check means that only the last check scheduled in a throttle
        // window runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Writes 1 (mute) while muted or paused and 0 otherwise, as suspend and restore do. For
        // example, muted=false and paused=true gives 1.
        final int value = (muted || paused) ? 1 : 0;
        disposable = Observable.just("")
                .subscribeOn(Schedulers.from(executor)) // 使用自定义线程池
                .delay(delay, TimeUnit.MILLISECONDS, Schedulers.from(executor))
                .subscribe((Consumer<String>) string -> onMuteChecked(value, string),
                        (Consumer<Throwable>) HardwareMuteController::logCheckError);
    }

    private void onMuteChecked(int value, String string) {
        // A negative read counts as a failure and writes nothing; otherwise the value is written
        // only if it differs, so repeated checks with unchanged flags do not rewrite it.
        int ret = audioSystem.getMuteState();
        if (ret < 0) {
            countFailure();
            return;
        }
        retryCount = 0;
        if (value != ret) {
            audioSystem.setMuteState(value);
        }
    }

    private static void logCheckError(Throwable throwable) {
        Timber.e(throwable, "HardwareMute checkMuteStatus error");
    }


    private void applyMute(final int value) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        disposable = Observable.just("")
                .subscribeOn(Schedulers.from(executor)) // 使用自定义线程池
                .subscribe((Consumer<String>) string -> onApplyResult(value, string),
                        (Consumer<Throwable>) HardwareMuteController::logApplyError);
    }

    /**
     * Writes without reading first, so failures here never reach countFailure.
     */
    private void onApplyResult(int value, String string) {
        audioSystem.setMuteState(value);
    }

    private static void logApplyError(Throwable throwable) {
        Timber.e(throwable, "HardwareMute checkMuteStatus error");
    }

    private void countFailure() {
        retryCount++;
        // Reads failing with counts 1 to 3 are tolerated; the fourth consecutive failure stops the
        // controller.
        if (retryCount > 3) {
            Timber.d("HardwareMute 多次调用TS静音接口失败！");
            stop();
        }
    }
}
