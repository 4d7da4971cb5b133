/*
 * Keeps the current equalizer preset code in memory and drives the system audio service to apply
 * presets or single-band gains, reporting results through asynchronous callbacks. init loads the
 * stored preset, first replacing the stored setting with a new AudioEQSetting when called within
 * 120 s of boot, and should run before getCurrentType is relied on. Preset "0" disables the
 * equalizer. Other presets and per-band changes go through checkEQStatus, which enables the
 * equalizer if needed before sending the command. Static helpers map a preset code to its ten band
 * gains and to a localized name.
 */
package com.belbevio.muse.desktop.feature.store.eq;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.AudioEQParams;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton
public class AudioEqManager {

    private final SystemFeature systemAudioService;
    private final AppDatabase2 audioEqDao;
    /**
     * Preset code last loaded or applied successfully. It is "0" after init or
     * setAudioEQByType("0"), but "" after a direct disableEQ call.
     */
    private String currentType = "";
    @Inject
    public AudioEqManager(SystemFeature systemAudioService, AppDatabase2 audioEqDao) {
        this.systemAudioService = systemAudioService;
        this.audioEqDao = audioEqDao;
    }

    /**
     * The stored setting is reset before it is read, so within the boot window the loaded type is
     * whatever a new AudioEQSetting holds, with null or empty falling back to "0".
     */
    public void init() {
        if (isInitWindow()) {
            Logger2.debug("AudioEQ init reset to Standard");
            audioEqDao.saveAudioEQSetting(new AudioEQSetting());
        }
        currentType = audioEqDao.getAudioEQSetting().getType();
        if (TextUtils.isEmpty(currentType)) {
            currentType = "0";
        }
        Logger2.debug("AudioEQ init current type: %s", currentType);
    }

    /**
     * 取得目前的模式
     *
     * @return 目前的模式
     */
    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String type) {
        currentType = type;
    }

    /**
     * For "0", disableEQ first sets currentType to "", then this wrapper's onSuccess sets it to
     * "0". That order makes "0" the final value. For other codes, currentType changes only on
     * success, so a failure keeps the previous preset. Success passes the requested code to the
     * callback.
     */
    public void setAudioEQByType(String type, AudioEqCallback callback) {
        Logger2.debug("AudioEQ setAudioEQByType: %s", type);
        if ("0".equals(type)) {
            disableEQ(new AudioEqCallback() {
                @Override
                public void onSuccess(String result) {
                    Logger2.debug("AudioEQ disableEQ onSuccess type: %s", type);
                    currentType = type;
                    callback.onSuccess(type);
                }

                @Override
                public void onFail() {
                    Logger2.error("AudioEQ disableEQ onFail type: %s", type);
                    callback.onFail();
                }
            });
        } else {
            checkEQStatus(new EqStatusCallback() {
                @Override
                public void onReady() {
                    // The code goes to the service unchecked, so values outside "0" to "7" are
                    // also sent.
                    systemAudioService.setAudioEQType(type, new CommandCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            Logger2.debug("AudioEQ setAudioEQ onSuccess type: %s", type);
                            currentType = type;
                            callback.onSuccess(type);
                        }

                        @Override
                        public void onFailure(int error) {
                            Logger2.error("AudioEQ setAudioEQ onFail type: %s", type);
                            callback.onFail();
                        }
                    });
                }

                @Override
                public void onFail() {
                    callback.onFail();
                }
            });
        }
    }

    /**
     * Changes one band only, with fixed third and fourth AudioEQParams arguments. currentType is
     * left unchanged, and success reports an empty string rather than a preset code.
     */
    public void setAudioEQByIndex(int index, int gain, AudioEqCallback callback) {
        Logger2.debug("AudioEQ setAudioEQByIndex index: %s, boost: %s", index, gain);
        checkEQStatus(new EqStatusCallback() {
            @Override
            public void onReady() {
                AudioEQParams audioEQParams = new AudioEQParams(index, gain, 0, 0.2f);
                systemAudioService.setAudioEQ(audioEQParams, new CommandCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess("");
                    }

                    @Override
                    public void onFailure(int error) {
                        Logger2.error("AudioEQ setAudioEQByIndex setAudioEQ fail");
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /**
     * When called directly, a successful disable leaves currentType as "". getEqValues maps that
     * to all zeros through its default branch, but getEqTypeName returns "" for it.
     */
    public void disableEQ(AudioEqCallback callback) {
        Logger2.debug("AudioEQ disableEQ");
        systemAudioService.setEQEnable(false, new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                setCurrentType("");
                callback.onSuccess("");
            }

            @Override
            public void onFailure(int error) {
                callback.onFail();
            }
        });
    }

    /**
     * The enabled state is read synchronously. If the equalizer is already on, onReady runs at
     * once on the caller's thread; otherwise it runs later from the enable command's callback. The
     * failure code from the service is dropped.
     */
    private void checkEQStatus(EqStatusCallback callback) {
        boolean eqEnabled = systemAudioService.isEQEnable();
        Logger2.debug("AudioEQ checkEQStatus isEQEnable: %s", eqEnabled);
        if (eqEnabled) {
            callback.onReady();
        } else {
            Logger2.debug("AudioEQ enable EQ");
            systemAudioService.setEQEnable(true, new CommandCallback() {
                @Override
                public void onSuccess(Object result) {
                    callback.onReady();
                }

                @Override
                public void onFailure(int error) {
                    Logger2.error("AudioEQ checkEQStatus enable EQ fail");
                    callback.onFail();
                }
            });
        }
    }

    private boolean isInitWindow() {
        long elapsedTime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot, including sleep. For example, 90000
        // returns true and resets the preset, while 150000 returns false.
        return elapsedTime < 120000; //120s
    }

    /**
     * Internal gate for checkEQStatus: onReady means the equalizer is enabled and the command may
     * be sent, and onFail means enabling it failed.
     */
    public interface EqStatusCallback {
        void onReady();

        void onFail();
    }

    /**
     * Callers receive the applied preset code, or "" for disable and per-band changes.
     */
    public interface AudioEqCallback {
        void onSuccess(String type);

        void onFail();
    }

    public static List<Integer> getEqValues(String type) {
        // Null is turned into "" so the switch cannot throw. Null, like any unknown code, then
        // falls to the default of ten zeros, the same as "0".
        type = type == null ? "" : type;
        List<Integer> list;
        switch (type) {
            case "0":
                // Each call builds a new ArrayList, so callers can modify the returned list
                // without affecting later calls.
                list = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                break;
            case "1":
                list = new ArrayList<>(Arrays.asList(3, 6, 8, 3, -2, 0, 4, 7, 9, 10));
                break;
            case "2":
                // For example, "2" leaves the first six bands at 0 and sets the last four to -6,
                // -6, -6, -8.
                list = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, -6, -6, -6, -8));
                break;
            case "3":
                list = new ArrayList<>(Arrays.asList(7, 4, -4, 7, -2, 1, 5, 7, 9, 9));
                break;
            case "4":
                list = new ArrayList<>(Arrays.asList(5, 6, 2, -5, 1, 1, -5, 3, 8, 5));
                break;
            case "5":
                list = new ArrayList<>(Arrays.asList(6, 5, 0, -5, -4, 0, 6, 8, 8, 7));
                break;
            case "6":
                list = new ArrayList<>(Arrays.asList(-2, -1, -1, 0, 3, 4, 3, 0, 0, 1));
                break;
            case "7":
                list = new ArrayList<>(Arrays.asList(0, 0, 1, 4, 4, 4, 0, 1, 3, 3));
                break;
            default:
                list = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        }
        return list;
    }

    public static String getEqTypeName(Context context, String type) {
        String eqTypeName = "";
        // Unlike getEqValues, there is no null guard, so a null type makes the switch throw
        // NullPointerException. Unknown codes leave the name as "".
        switch (type) {
            case "0":
                eqTypeName = context.getString(R.string.setting_eq_type_standard);
                break;
            case "1":
                eqTypeName = context.getString(R.string.setting_eq_type_blue);
                break;
            case "2":
                eqTypeName = context.getString(R.string.setting_eq_type_classic);
                break;
            case "3":
                eqTypeName = context.getString(R.string.setting_eq_type_rock);
                break;
            case "4":
                eqTypeName = context.getString(R.string.setting_eq_type_country);
                break;
            case "5":
                eqTypeName = context.getString(R.string.setting_eq_type_electric);
                break;
            case "6":
                eqTypeName = context.getString(R.string.setting_eq_type_human);
                break;
            case "7":
                eqTypeName = context.getString(R.string.setting_eq_type_jazz);
                break;
        }
        return eqTypeName;
    }
}
