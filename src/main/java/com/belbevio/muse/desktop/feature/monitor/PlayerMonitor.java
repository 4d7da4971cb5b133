/*
 * Watches media playback and, when media fails or takes too long to prepare, repeatedly probes the
 * mls health endpoint until it answers OK, reporting through PlayerMonitorCallback. Player events
 * drive the state. onMediaPreparing arms a 15 second timeout, onMediaReady cancels every timer and
 * ends any running check, and onMediaError or the timeout starts the probe loop. While checking is
 * true, preparing events are ignored and a second loop cannot start. Each failed probe bumps
 * failCount and schedules the next probe after a delay that grows with failCount. Player events do
 * nothing until start() is called.
 */
package com.belbevio.muse.desktop.feature.monitor;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class PlayerMonitor {

    /**
     * Gates all three player events; only start() sets it, and nothing here clears it.
     */
    private boolean started = false;

    //是否正在检测 mls
    private boolean checking = false;
    /**
     * Failed probes in the current check. It is zeroed when a check starts or ends and drives both
     * the every-third-failure alert and the retry delay.
     */
    private int failCount = 0;
    /**
     * Last media id seen; it is used only in the timeout log message.
     */
    private String mediaId;

    // mls服务检测
    private Disposable mlsCheck;
    /**
     * Pending delay before the next probe, kept apart from mlsCheck so both can be disposed when
     * playback recovers.
     */
    private Disposable nextCheck;
    // 视频播放监测
    private Disposable prepareTimer;
    private MuseHttpClient client;
    /**
     * Single-thread executor on which timers and probes are subscribed.
     */
    private Executor executor;

    private PlayerMonitorCallback callback;
    @Inject
    public PlayerMonitor(MuseHttpClient client) {
        this.client = client;
    }

    /**
     * Must come before any player event. Calling it again creates a new executor and drops the
     * reference to the old one.
     */
    public void start() {
        Timber.d("PlayerMonitor start");
        started = true;
        executor = Executors.newSingleThreadExecutor();
    }

    public void setListener(PlayerMonitorCallback listener){
        this.callback = listener;
    }

    public void onMediaPreparing(String mediaId) {
        if (!started) {
            return;
        }
        Timber.d("PlayerMonitor onMediaPreparing: %s", mediaId);
        // A preparing event during a check arms no timeout, so the running probe loop continues
        // until it gets an OK answer or a ready or error event arrives.
        if (checking) {
            Timber.d("PlayerMonitor is checking mls now...");
            return;
        }
        this.mediaId = mediaId;
        startPrepareTimer();
    }

    public void onMediaReady(String mediaId) {
        if (!started) {
            return;
        }
        this.mediaId = mediaId;
        // checking is read before resetChecking below clears it, so a ready event during a probe
        // loop counts as recovery and fires onHealthy.
        if (checking) {
            notifyHealthy();
        }
        disposeTimers();
        resetChecking();
    }

    public void onMediaError(String error) {
        if (!started) {
            return;
        }
        Timber.w("PlayerMonitor onMediaError: %s", error);
        disposeTimers();
        resetChecking();
        // resetChecking runs first so that startMlsCheck's guard passes, and an error always
        // starts a fresh loop with failCount 0, even if one was already running.
        startMlsCheck();
    }

    private void startPrepareTimer() {
        disposePrepareTimer();
        // Any earlier timer is disposed first, so only the latest preparing media can time out.
        prepareTimer = Observable.timer(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.from(getExecutor()))
            .subscribe(this::onPrepareTimeout,
                showThrowable -> logPrepareTimerError(showThrowable));
    }

    private void onPrepareTimeout(Long showThrowable) {
        Timber.w("PlayerMonitor media: %s preparing timeout!", mediaId);
        startMlsCheck();
    }

    private static void logPrepareTimerError(Throwable showThrowable) {
        Timber.w("PlayerMonitor startMediaPrepareTimer error: %s", showThrowable.getLocalizedMessage());
    }

    private void disposePrepareTimer() {
        if (prepareTimer != null && !prepareTimer.isDisposed()) {
            prepareTimer.dispose();
        }
    }

    private void disposeTimers() {
        disposePrepareTimer();
        if (mlsCheck != null && !mlsCheck.isDisposed()) {
            mlsCheck.dispose();
        }
        if (nextCheck != null && !nextCheck.isDisposed()) {
            nextCheck.dispose();
        }
    }

    /**
     * The guard keeps one probe loop at a time; the flag stays true until a healthy answer or a
     * player ready or error event resets it.
     */
    private void startMlsCheck() {
        if (checking) {
            Timber.d("PlayerMonitor is checking mls now");
            return;
        }

        //开始检测
        checking = true;
        failCount = 0;    //mls 检测的失败次数

        //发起对于MLS链接的检测
        checkMlsHealth();
    }

    private void checkMlsHealth() {
        Timber.d("PlayerMonitor checkMlsHealth");
        if (mlsCheck != null && !mlsCheck.isDisposed()) {
            mlsCheck.dispose();
        }
        // Any earlier in-flight probe was disposed just above, so its result cannot also be
        // counted.
        mlsCheck = client.mlsHealthCheck().subscribeOn(Schedulers.from(getExecutor())).subscribe(response -> handleMlsResponse(response),
            throwable -> handleMlsError(throwable));
    }

    private void handleMlsResponse(BaseResponse response) {
        if (response.isOK()) {
            Timber.d("PlayerMonitor mls is ok!");
            notifyHealthy();
        } else {
            Timber.w("PlayerMonitor check mls health error!!!");
            failCount++;
            scheduleNextCheck();
        }
    }

    private void handleMlsError(Throwable e) {
        Timber.w("PlayerMonitor checkMlsHealth error: %s", e.getLocalizedMessage());
        failCount++;
        scheduleNextCheck();
    }

    private void scheduleNextCheck() {
        // 每失败 3 次发布一次播放故障消息
        if (failCount % 3 == 0) {
            notifyUnhealthy();
        }
        if (nextCheck != null && !nextCheck.isDisposed()) {
            nextCheck.dispose();
        }
        // The delay comes from the updated failCount: failure 5 waits 3s, failure 6 waits 6s, and
        // failure 12 and later wait 20s.
        nextCheck = Observable.timer(calcDelay(failCount), TimeUnit.SECONDS).subscribeOn(Schedulers.from(getExecutor()))
            .subscribe(this::onNextCheckTick, showThrowable -> logScheduleError(showThrowable));
    }

    private void onNextCheckTick(Long showThrowable) {
        checkMlsHealth();
    }

    private static void logScheduleError(Throwable showThrowable) {
        Timber.e(showThrowable, "PlayerMonitor scheduleNextCheck error");
    }

    private void notifyUnhealthy() {
        if(null != callback){
            callback.onUnhealthy();
        }
    }

    /**
     * Check state is cleared before the callback runs, so an error event raised from the callback
     * can start a fresh loop.
     */
    private void notifyHealthy() {
        resetChecking();
        if(null != callback){
            callback.onHealthy();
        }
    }

    /**
     * Creates an executor on demand if start() has not set one.
     */
    private Executor getExecutor() {
        if (this.executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void resetChecking() {
        checking = false;
        failCount = 0;
    }

    /**
     * 下次检测的延迟秒数.
     * 失败少于 6 次延迟 3s;
     * 6 到 11 次延迟 6s;
     * 12 次及以上延迟 20s.
     * @param failCount 失败的次数
     */
    private int calcDelay(int failCount) {
        return failCount < 6 ? 3 : failCount >= 12  ? 20 : 6;
    }

    /**
     * mls 检测回调
     */
    public interface PlayerMonitorCallback {

        /**
         * Called when a probe answers OK, or when media becomes ready during a check.
         */
        void onHealthy();

        /**
         * Called on every third failed probe, so it can fire many times in one loop.
         */
        void onUnhealthy();
    }
}
