/*
 * Singleton that routes microphone frames either to wake-word detection or to a speech-assistant
 * session, and shows the assistant's replies through an AnswerCallback. attachActivity starts
 * WakeUpHelper with the internal wake listener, and initMiAi sets up MiAiManager with
 * miAiListener. start runs a MessageThread whose handler takes the frames from feedAudio. A wake
 * locks further wakes for 700 ms, stops speech output, shows the stored wake answer and then,
 * after a short timer, sets awaitingWake so frames go to MiAiManager. Each ending callback in
 * miAiListener clears awaitingWake and shows or hides text, usually with a delayed hide.
 * attachActivity must run before initMiAi, which must run before feedAudio has any effect.
 */
package com.belbevio.mi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belbevio.mi.action.MiAiManager;
import com.belbevio.mi.listener.MiAiListener;
import com.belbevio.mi.listener.WakeUpListener;
import com.belbevio.mi.wakeup.WakeUpHelper;
import com.belbevio.mi.wakeup.WakeUpManager;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.common.callback.ai.ResultListener;
import com.belbevio.muse.common.utils.device.WakeUpRecord;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class MiManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MiManager instance;
    private Activity activity;
    private WakeUpListener externalWakeUpListener;
    private AnswerCallback answerCallback;

    /**
     * The pending delayed hide; each new hide timer or a new wake disposes it, so an older timer
     * cannot hide newer text.
     */
    private Disposable hideDialogDisposable;
    private Disposable unlockDisposable;
    private MessageThread workerThread;
    private boolean attached = false;
    /**
     * Set once by initMiAi and not cleared by stop, so feedAudio keeps accepting frames across
     * stop and start.
     */
    private boolean miAiRunning = false;
    /**
     * Read by MessageThread.run to decide whether to prepare another looper; stop sets it false.
     */
    private boolean listening = false;
    /**
     * Static because the static WakeHandler and the static timer callbacks read or write it. True
     * sends frames to MiAiManager and makes handleWake ignore new wakes; false sends them to
     * WakeUpHelper.
     */
    private static boolean awaitingWake;
    /**
     * True for 700 ms after each accepted wake, so the wake listener drops repeated detections.
     */
    private boolean locked = false;

    private MiManager() {
    }

    public static MiManager getInstance() {
        if (instance == null) {
            instance = new MiManager();
        }
        return instance;
    }

    /**
     * Sets the activity that initMiAi and the listeners' string lookups depend on; isReady reports
     * only this step.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        WakeUpHelper.of(activity).start();
        WakeUpHelper.of(activity).setListener(wakeUpListener);
        WakeUpManager.getInstance().attach(activity);
        attached = true;
    }

    /**
     * Does nothing if attachActivity has not run, or if it has already run once, so a second key
     * and secret are ignored.
     */
    public void initMiAi(String key, String secret) {
        Timber.d("MiManager initMiAi");
        if (activity == null) {
            Timber.w("MiManager activity is null!!!");
            return;
        }
        if (miAiRunning) {
            Timber.d("MiManager is already running now!");
            return;
        }
        MiAiManager.getInstance().init(activity, key, secret);
        MiAiManager.getInstance().setCallback(miAiListener);
        miAiRunning = true;
    }

    public void updateMiToken(String tokenFromServer) {
        Timber.d("MiManager updateMiToken");
        MiAiManager.getInstance().updateToken(tokenFromServer);
    }

    public void setTtsListener(DoneCallback doneCallback){
        MiAiManager.getInstance().setAuthListener(doneCallback);
    }

    public void setAnswerCallback(AnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
    }

    public void setResultListener(ResultListener resultListener) {
        MiAiManager.getInstance().registerHandler(resultListener);
    }

    public void setWakeUpListener(WakeUpListener listener) {
        this.externalWakeUpListener = listener;
    }

    /**
     * The same volume goes to assistant speech and to WakeUpManager.
     */
    public void setTtsVolume(int volume) {
        Timber.d("MuseVolume miTtsVolume: %s", volume);
        MiAiManager.getInstance().setTtsVolume(volume);
        WakeUpManager.getInstance().setVolume(volume);
    }

    /**
     * Any live worker is quit first so only one thread handles frames; a new MessageThread is
     * built because a Thread cannot be started twice.
     */
    public void start() {
        Timber.d("MiManager start");
        listening = true;
        if (workerThread != null && !workerThread.isInterrupted()) {
            quitWorker();
        }
        workerThread = new MessageThread();
        workerThread.start();
    }

    /**
     * Frames are dropped until initMiAi has run. They are also dropped while the worker's handler
     * is still null, because that handler is created on the worker thread after start returns.
     */
    public void feedAudio(byte[] bytes) {
        if (!miAiRunning) return;
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // The array is not copied, so the handler sees any later change the caller makes to the
        // buffer.
        Message message = Message.obtain();
        message.obj = bytes;
        if (workerThread != null && !workerThread.isInterrupted() && workerThread.handler != null) {
            workerThread.handler.sendMessage(message);
        }
    }

    /**
     * Clearing awaitingWake means the next start sends frames to wake detection first.
     */
    public void stop() {
        listening = false;
        awaitingWake = false;
        if (workerThread != null && !workerThread.isInterrupted()) {
            quitWorker();
        }
    }

    /**
     * Interrupting alone does not end Looper.loop; quitting the looper makes loop return so run
     * can see the interrupt. With no handler yet, run's check before loop stops it.
     */
    private void quitWorker() {
        workerThread.interrupt();
        Handler h = workerThread.handler;
        if (h != null) {
            h.getLooper().quit();
        }
    }

    /**
     * Null or empty text is ignored.
     */
    public void sendQuery(String query) {
        if (TextUtils.isEmpty(query)) return;
        MiAiManager.getInstance().speak(query);
    }

    public void sendCommand(String command, int count) {
        if (TextUtils.isEmpty(command)) return;
        MiAiManager.getInstance().speakWithVolume(command, count);
    }

    public void cancel() {
        MiAiManager.getInstance().cancel();
    }

    /**
     * Returns while a session is already armed. Otherwise it stops speech, cancels any pending
     * hide and shows the wake answer, then arms the session after 500 ms for RECORDER or 50 ms for
     * F70 and KEYEVENT. Until the timer fires, frames still go to WakeUpHelper.
     */
    public void handleWake(WakeSource wakeSource) {
        if (awaitingWake) return;
        MiAiManager.getInstance().stopTts();
        cancelHideDialog();
        dispatchAnswer(wakeSource);
        long delay = WakeSource.RECORDER == wakeSource ? 500 : 50;
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MiManager::onWakeTimer, MiManager::onWakeTimerError);
    }

    /**
     * The error callback does the same, so the session is armed even if the timer fails.
     */
    private static void onWakeTimer(Long aLong) {
        awaitingWake = true;
        MiAiManager.getInstance().startTimeout();
    }

    private static void onWakeTimerError(Throwable throwable) {
        Timber.e(throwable, "MiManager wake timer error.");
        awaitingWake = true;
        MiAiManager.getInstance().startTimeout();
    }

    public boolean isReady() {
        return attached;
    }

    /**
     * The wake record's answer is shown, and the record is saved for every source except KEYEVENT.
     */
    private void dispatchAnswer(WakeSource wakeSource) {
        cancelHideDialog();
        WakeUpRecord record = WakeUpManager.getInstance().getRecord();
        if (answerCallback != null) {
            answerCallback.onAnswer(record.getAnswer());
        }
        if (WakeSource.KEYEVENT != wakeSource) {
            WakeUpManager.getInstance().saveRecord(record);
        }
    }

    /**
     * onFinish, onUnknown and onError each clear awaitingWake, so following frames go back to wake
     * detection.
     */
    private MiAiListener miAiListener = new MiAiListener() {

        @Override
        public void onStart() {
            Timber.v("MiAIListener onStart");
            showText(activity.getResources().getString(R.string.mi_thinking), true);
        }

        @Override
        public void onDisplayText(String msg) {
            Timber.v("MiAIListener onNlpResult");
            showText(msg, false);
        }

        @Override
        public void onFinish(int errcode) {
            Timber.v("MiAIListener onFinish: %s", errcode);
            awaitingWake = false;
            // Negative codes end here with nothing shown or hidden. A positive code is the hide
            // delay in seconds, so 3 hides after 3 s; zero hides at once.
            if (errcode < 0) {
                return;
            }

            if (errcode > 0) {
                hideDialogDelayed(errcode);
            } else {
                onEmptyResult();
            }
        }

        @Override
        public void onUnknown(String msg) {
            Timber.d("MiAIListener onUnknown");
            awaitingWake = false;
            // When miEnabled is false, both onUnknown and onError show the network error after a 1
            // s delay.
            if (CommonConfig.miEnabled) {
                showText(activity.getResources().getString(R.string.ai_mi_unknown_hint), true);
                hideDialogDelayed(4);
                if (answerCallback != null) {
                    answerCallback.clear();
                }
            } else {
                scheduleNetworkError();
            }
        }

        @Override
        public void onError(String msg) {
            Timber.d("MiAIListener onError: %s", msg);
            awaitingWake = false;
            if (CommonConfig.miEnabled) {
                msg = String.format(activity.getResources().getString(R.string.mi_ai_error), msg);
                showText(msg, true);
                hideDialogDelayed(4);
            } else {
                scheduleNetworkError();
            }
        }

    };

    private WakeUpListener wakeUpListener = new WakeUpListener() {

        @Override
        public void onWakeUp() {
            Timber.d("MiManager ************** Xiao Ai WAKE UP！ ***********");
            // A second detection within 700 ms of the last lock returns here, and the external
            // listener is not told.
            if (locked) {
                Timber.v("MiManager is locked now!");
                return;
            }
            // 防止重复唤醒
            lockWakeUp();

            handleWake(WakeSource.RECORDER);

            if (externalWakeUpListener != null) {
                externalWakeUpListener.onWakeUp();
            }
        }
    };

    private void showText(String text, boolean loading){
        if (answerCallback != null) {
            answerCallback.showText(text, loading);
        }
    }

    private void onEmptyResult() {
        if (answerCallback == null) return;
        answerCallback.hide();
    }

    /**
     * Does nothing without a callback; otherwise replaces any earlier timer, so only the latest
     * timeout hides.
     */
    private void hideDialogDelayed(int timeout) {
        if (answerCallback == null) {
            return;
        }
        cancelHideDialog();
        hideDialogDisposable = Observable.timer(timeout, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideDialog(aLong), e -> onHideDialogError(e));
    }

    private void hideDialog(Long aLong) {
        answerCallback.hide();
    }

    private static void onHideDialogError(Throwable throwable) {
        Timber.e(throwable, "hideDialogDelay error.");
    }

    private void cancelHideDialog() {
        if (hideDialogDisposable != null && !hideDialogDisposable.isDisposed()) {
            hideDialogDisposable.dispose();
        }
    }

    /**
     * After 1 s on the main thread it shows the network error, stops WakeUpManager and hides after
     * 4 s; if the timer fails, it does the same without stopping WakeUpManager. This timer is not
     * stored, so cancelHideDialog does not cancel it.
     */
    private void scheduleNetworkError() {
        Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleNetworkError((Long) o);
                    }

                    private void handleNetworkError(Long aLong) {
                        showText(activity.getResources().getString(R.string.ai_network_error), false);
                        WakeUpManager.getInstance().stop();
                        hideDialogDelayed(4);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showText(activity.getResources().getString(R.string.ai_network_error), false);
                        hideDialogDelayed(4);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Disposing the earlier unlock timer restarts the window, so locked stays true until 700 ms
     * after the latest lock.
     */
    private void lockWakeUp() {
        if (unlockDisposable != null && !unlockDisposable.isDisposed()) {
            unlockDisposable.dispose();
        }
        Timber.d("MiManager lock.");
        locked = true;
        unlockDisposable = Observable.timer(700L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::unlockWakeUp, this::onLockError);
    }

    private void unlockWakeUp(Long aLong) {
        Timber.d("MiManager unlock.");
        locked = false;
    }

    /**
     * The error path also unlocks, so a failed timer cannot block wake handling for good.
     */
    private void onLockError(Throwable e) {
        locked = false;
        Timber.e(e, "WakeUpLock error.");
    }

    /**
     * One thread per start call. Its Looper handles the feedAudio Messages one at a time, in
     * order. handler is written on this thread but read from the thread that calls feedAudio.
     */
    private class MessageThread extends Thread {
        /**
         * Null until run creates it; feedAudio checks for null before sending.
         */
        Handler handler;

        @Override
        public void run() {
            // Runs more than once only if Looper.loop returns while listening is still true and
            // the thread is not interrupted.
            while (listening && !isInterrupted()) {
                Looper.prepare();
                handler = new WakeHandler(activity);
                if (isInterrupted()) {
                    break;
                }
                Looper.loop();
            }
        }
    }


    /**
     * Holds the Activity through a WeakReference so a queued handler does not keep it alive. Each
     * frame goes to MiAiManager or WakeUpHelper, depending on awaitingWake when it is handled.
     */
    private static class WakeHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        WakeHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            byte[] data = (byte[]) message.obj;
            if (awaitingWake) {
                MiAiManager.getInstance().feedAudio(data);
            } else {
                WakeUpHelper.of(activityRef.get()).feedAudio(data);
            }
        }
    }

}
