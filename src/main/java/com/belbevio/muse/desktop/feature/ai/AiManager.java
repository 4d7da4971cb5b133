/*
 * A singleton front for the voice-assistant features. It uses AppConfig.DeviceModel to pick a
 * backend: AiuiManager on iFly devices, or MiManager plus MiTokenManager on Mi devices. It then
 * forwards callbacks, speech and start/stop to that backend. init must run once before enable and
 * disable have any effect; it reads the enabled flag and assistant type from AppDatabase2, starts
 * the backend, and turns the URI call service on or off. The call service pairs AiCallManager with
 * a runtime-registered AiBroadcastReceiver, whose parsing goes through the static parseUri and its
 * two-second throttle.
 */
package com.belbevio.muse.desktop.feature.ai;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.belbevio.mi.MiManager;
import com.belbevio.mi.listener.WakeUpListener;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.ai.AiController;
import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.common.callback.ai.RecordCallback;
import com.belbevio.muse.common.callback.ai.ResultListener;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.ifly.AiCallManager;
import com.belbevio.muse.ifly.AiuiManager;
import com.belbevio.muse.ifly.bean.AiuiAnswer;
import com.belbevio.muse.record.RecordEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import dagger.Lazy;
import io.reactivex.disposables.Disposable;

@Singleton
public class AiManager {
    @Inject
    StoreManager aiFeature;
    @Inject
    MiTokenManager miTokenManager;
    @Inject
    Lazy<DeviceRepository> settingsHolder;
    private Context context;
    private AppDatabase2 settings;
    private boolean enabled = true;
    private boolean initialized = false;
    /**
     * This is static, so the parseUri throttle is shared by every caller, including the broadcast
     * receiver. It holds the time in milliseconds of the last accepted call.
     */
    private static long lastCallTime;
    private int aiType;
    /**
     * Replaced on each registerReceiver call and read by unregisterReceiver. It stays null until
     * the call service has started on Android 8.0 or later.
     */
    private AiBroadcastReceiver receiver;
    @Inject
    public AiManager(Application context, AppDatabase2 userSetting) {
        this.context = context;
        this.settings = userSetting;

        // The shared AiController is set up as soon as Dagger builds this object, before init has
        // read any settings.
        AiController.getInstance().init(context, "soocar2");
    }

    /**
     * The Mi path passes the given activity to MiTokenManager, which attaches it to MiManager.
     */
    public void init(Activity mainActivity) {
        this.enabled = settings.isAiEnabled();
        this.aiType = settings.getAiType();
        AiController.getInstance().setAiType(aiType);
        Timber.d("AiManager romAiType: %s, userAiType: %s, isMiAi: %s, isIfly: %s",
                AppConfig.DeviceModel.romAiType, AppConfig.DeviceModel.userAiType,
                AppConfig.DeviceModel.isMiAi(), AppConfig.DeviceModel.isIfly());
        Timber.d("AiManager init isEnable: %s, userAiType: %s", enabled, AppConfig.DeviceModel.userAiType);

        // When the ROM type is "disable", neither backend is initialized, but the call service
        // below is still enabled.
        if (!isAiDisabled()) {
            if (AppConfig.DeviceModel.isIfly()) {
                Timber.d("AiManager init iFly");
                // The completion callback reads enabled when the iFly engine finishes
                // initializing. A disable() in the meantime therefore makes it stop listening
                // instead of starting.
                AiuiManager.getInstance().init(context, settingsHolder.get().getDeviceId(), "soocar2", () -> {
                    if (enabled) {
                        start();
                    } else {
                        AiController.getInstance().stopListening();
                    }
                });
                // Five seconds later AiController.autoStart runs, unless listening has already
                // been started elsewhere.
                scheduleDelayedUpdate();

            } else if (AppConfig.DeviceModel.isMiAi()) {
                Timber.d("AiManager init miAi");
                // Token setup may initialize the Mi client at once from a stored token, or only
                // after a network request; start() below does not wait for it.
                miTokenManager.init(mainActivity, aiType);
                if (enabled) {
                    start();
                }
                scheduleDelayedUpdate();
            }
        }
        // The call service is on when the user enabled AI and off when the user disabled it. When
        // the ROM disables AI it is on regardless of the user flag.
        if (enabled || isAiDisabled()) {
            enableAiCall();
        } else {
            disableAiCall();
        }
        // Set last, so enable() and disable() calls that arrive before this point are ignored.
        initialized = true;
    }

    public void setDoneCallback(DoneCallback doneCallback) {
        if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().setResultCallback(doneCallback);
        } else if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().setTtsListener(doneCallback);
        }
        // AiCallManager gets the callback on every device, including those that are neither iFly
        // nor Mi.
        AiCallManager.getInstance().setDoneCallback(doneCallback);
    }

    public void setAnswerCallback(AnswerCallback answerCallback) {
        if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().setDialogListener(answerCallback);
        } else if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().setAnswerCallback(answerCallback);
        }
        AiCallManager.getInstance().setReplyListener(answerCallback);
    }

    /**
     * Only Mi devices get a result listener; on other devices this call does nothing.
     */
    public void setResultListener(ResultListener resultListener) {
        if (AppConfig.DeviceModel.isMiAi()) {
            AiController.getInstance().setResultListener(resultListener);
            MiManager.getInstance().setResultListener(resultListener);
        }
    }

    public void setListener(RecordCallback recordFeedback) {
        // The record callback is installed on Mi devices and on any device with recording enabled.
        if (AppConfig.DeviceModel.isMiAi() || AppConfig.DeviceInfo.isRecordEnabled()) {
            RecordEngine.getInstance().setRecordCallback(recordFeedback);
        }
    }

    public void setWakeUpListener(WakeUpListener listener) {
        if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().setWakeUpListener(listener);
        }
    }

    public void speak(String tts) {
        Timber.d("AiManager speak: %s", tts);
        if (AppConfig.DeviceModel.isMiAi()) {
            // On Mi devices the text is sent as a query, while iFly speaks it directly.
            MiManager.getInstance().sendQuery(tts);
        } else if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().speak(tts);
        }
    }

    /**
     * The iFly path ignores volume and only speaks tts.
     */
    public void sendCommand(String tts, int volume) {
        Timber.d("AiManager speak: %s, volume: %s", tts, volume);
        if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().sendCommand(tts, volume);
        } else if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().speak(tts);
        }
    }

    public void stopTts() {
        Timber.d("AiManager stopTTS");
        // AiController TTS is stopped on every device; Mi devices also cancel the MiManager
        // request.
        AiController.getInstance().stopTts();
        if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().cancel();
        }
    }

    public void start() {
        // A ROM-level disable blocks start even right after enable() has set the flag.
        if (isAiDisabled()) {
            Timber.w("AiManager start ai is disable by system!");
            return;
        }
        Timber.d("AiManager start");
        if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().start();
            AiController.getInstance().startListening();
        } else if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().start();
            // On Mi devices listening starts only if AppConfig.shouldStartListening() allows it;
            // on iFly it always follows the engine start.
            if (AppConfig.shouldStartListening()) {
                AiController.getInstance().startListening();
            }
        }

    }

    /**
     * Unlike start, this runs its backend calls even when the ROM disables AI. On Mi devices it
     * stops MiManager without calling AiController.stopListening.
     */
    public void stop() {
        if (AppConfig.DeviceModel.isIfly()) {
            AiuiManager.getInstance().stop();
            AiController.getInstance().stopListening();
        } else if (AppConfig.DeviceModel.isMiAi()) {
            MiManager.getInstance().stop();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Before init, enable and disable do nothing, not even persist the flag. After init they
     * persist the choice, toggle the call service, and start or stop the backend.
     */
    public void enable() {
        if (initialized) {
            enabled = true;
            settings.setAiEnabled(true);
            enableAiCall();
            start();
        }
    }

    public void disable() {
        if (initialized) {
            enabled = false;
            settings.setAiEnabled(false);
            disableAiCall();
            stop();
        }
    }

    public void checkToken() {
        if (AppConfig.DeviceModel.isMiAi()) {
            Timber.d("AiManager checkToken");
            if (!miTokenManager.isInitialized()) {
                miTokenManager.checkToken();
            } else {
                Timber.d("AiManager mi is already init");
            }
        }
    }

    public void updateToken() {
        if (AppConfig.DeviceModel.isMiAi()) {
            Timber.d("AiManager updateToken");
            miTokenManager.updateToken(true);
        }
    }

    /**
     * Returns null for a call less than 2000 ms after the last accepted one. For example, after a
     * call accepted at 10000 ms, a call at 11500 ms (a 1500 ms gap) returns null, and a call at
     * 12000 ms is accepted and becomes the new reference. Rejected calls do not move lastCallTime.
     */
    public static AiuiAnswer parseUri(String uri) {
        Timber.d("AiManager onUriCall: %s", uri);
        // 2秒内的重复调用直接忽略
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastCallTime < 2000) {
            return null;
        }
        lastCallTime = nowTime;

        return AiCallManager.getInstance().handleUri(uri);
    }

    /**
     * Persists the type, then pushes it to AiController and to MiManager.setTtsVolume; the
     * MiManager call happens on every device type.
     */
    public void setAiType(int type) {
        this.aiType = type;
        settings.setAiType(type);
        AiController.getInstance().setAiType(type);
        MiManager.getInstance().setTtsVolume(aiType);
    }

    /**
     * Does nothing when the type is locked in settings. When allowed, it updates the field and the
     * engines but does not persist the type.
     */
    public void setAiTypeIfAllowed(int type) {
        if (!settings.isAiTypeLocked()) {
            this.aiType = type;
            AiController.getInstance().setAiType(type);
            MiManager.getInstance().setTtsVolume(aiType);
        }
    }

    public int getAiType() {
        return aiType;
    }

    private void scheduleDelayedUpdate() {
        // The subscription is not kept, so the timer cannot be cancelled, and errors are ignored.
        Observable.timer(5, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
                // 其他地方尚未触发时才执行
                if (!CommonConfig.listeningStarted) {
                    AiController.getInstance().autoStart();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Receiver registration depends on API level 26 (O). On older devices AiCallManager still
     * starts, but no receiver listens for the broadcast action.
     */
    private void startAiCall() {
        Timber.d("AiManager startAiCall");
        AiCallManager.getInstance().setContext(context);
        AiCallManager.getInstance().start();


        // 仅在Android 8.0及以上注册广播
        if (supportsReceiverRegistration()) {
            registerReceiver();
        }
    }

    public void stopAiCall() {
        Timber.d("AiManager stopAiCall");
        AiCallManager.getInstance().stop();

        if (supportsReceiverRegistration()) {
            unregisterReceiver();
        }
    }

    /**
     * enableAiCall and disableAiCall set the service state in AiCallManager first, then start or
     * stop the call path.
     */
    public void enableAiCall() {
        Timber.d("AiManager enableAiCall");
        AiCallManager.getInstance().enableService();
        startAiCall();
    }

    public void disableAiCall() {
        Timber.d("AiManager disableAiCall");
        AiCallManager.getInstance().disableService();
        stopAiCall();
    }

    public int getUserAiType() {
        return settings.getUserAiType();
    }

    public void setUserAiType(int type) {
        settings.setUserAiType(type);
    }

    /**
     * Each call creates a new receiver and stores it in the field. The filter matches only the
     * custom action; the receiver itself checks the uri extra.
     */
    private void registerReceiver() {
        Timber.d("AiManager registerReceiver");
        receiver = new AiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belbevio.huiaichang.AI_ACTION");
        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        Timber.d("AiManager unregisterReceiver");
        if (receiver == null) {
            return;
        }
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a second stop; any exception is swallowed here.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    private boolean supportsReceiverRegistration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * These static helpers read the ROM type string from AppConfig, so they need no instance.
     */
    public static boolean isAiDisabled() {
        return "disable".equals(AppConfig.DeviceModel.romAiType);
    }

    public static boolean isXfMi() {
        return "xf_mi".equals(AppConfig.DeviceModel.romAiType);
    }

    /**
     * Only clears in-memory UI config flags; nothing is persisted or stopped.
     */
    public static void disableAllAiSettings() {
        Timber.d("AiManager disableAllAiSetting");
        AppConfig.uiConfig.ai.iFly = false;
        AppConfig.uiConfig.ai.miAi = false;
        AppConfig.uiConfig.ai.aiSwitcher = false;

        AppConfig.uiConfig.ai.homepageButton = false;
    }

    public static boolean isAiSwitchOn() {
        return AppConfig.isAiSwitchOn();
    }
}
