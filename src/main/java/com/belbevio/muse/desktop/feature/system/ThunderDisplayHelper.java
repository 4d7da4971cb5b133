/*
 * Reads and sets screen rotation on two kinds of device. When DeviceUtils reports a property-based
 * device, rotation is read through SystemCommands.getScreenOrientation and written with a setprop
 * command run by the controller. Otherwise both directions go through the controller's
 * display-rotation calls using DisplayRotation values. Rotation names travel as strings such as
 * landscape, portrait, seascape and upsidedown. checkRotationSupport probes support by reading the
 * rotation and retries a failed read on an RxJava timer. Results reach callers through
 * RotationCallback or SetRotationCallback, either at once or whenever the controller answers.
 */
package com.belbevio.muse.desktop.feature.system;

import android.os.Build;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.DeviceUtils;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;

import com.pelmezo.ktv.tssystemapi.disp.DisplayRotation;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public class ThunderDisplayHelper {

    /**
     * Supplies runCommand and the display-rotation calls. It is set once in the constructor.
     */
    private SystemFeature controller;

    public ThunderDisplayHelper(SystemFeature controller) {
        this.controller = controller;
    }

    // 获取屏幕转向, 用于检查是否支持屏幕旋转
    public void checkRotationSupport(RotationCallback callback) {
        // A device of neither kind fails at once, without attempting a read.
        if (!isThunderDevice()) {
            Timber.w("ThunderDisplay not support device: %s", Build.MODEL);
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        checkRotationSupportWithRetry(callback, 0);
    }

    private void checkRotationSupportWithRetry(RotationCallback callback, int retry) {
        // Attempts are numbered 0 to 2, and a call with retry 3 ends the chain. The caller's
        // onFailure runs after each failed read and once more here, so three failed reads produce
        // four onFailure calls. An onSuccess may also follow earlier failures.
        if (retry >= 3) {
            Timber.w("ThunderDisplay checkRotationSupport max retry, abort!");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        getRotation(new RotationCallback() {
            @Override
            public void onSuccess(String rotation) {
                if (callback != null) {
                    callback.onSuccess(rotation);
                }

            }

            @Override
            public void onFailure() {
                Timber.w("ThunderDisplay checkRotationSupport fail");
                if (callback != null) {
                    callback.onFailure();
                }
                // 3 秒后重试
                Observable.timer(3L, TimeUnit.SECONDS).subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        retryRotationCheck((Long) o);
                    }

                    public void retryRotationCheck(Long o) {
                        // The emitted Long is ignored. onError schedules the same next attempt, so
                        // an error on the timer also retries.
                        checkRotationSupportWithRetry(callback, retry + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkRotationSupportWithRetry(callback, retry + 1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    /**
     * The property or API path is chosen on each call by the same test getRotation uses, so on a
     * given device reads and writes use one mechanism.
     */
    public void setRotation(final String rotation, SetRotationCallback callback) {
        if (DeviceUtils.isThunderPropDevice()) {
            setRotationByProp(rotation, callback);
        } else {
            setRotationByApi(rotation, callback);
        }
    }

    public void getRotation(RotationCallback callback) {
        if (DeviceUtils.isThunderPropDevice()) {
            getRotationByProp(callback);
        } else {
            getRotationByApi(callback);
        }
    }

    public void setRotationByApi(final String rotation, SetRotationCallback callback) {
        Timber.d("ThunderDisplay setRotationByApi");
        // An empty or unrecognised name maps to LANDSCAPE_0 here, whereas the property path
        // rejects it.
        DisplayRotation rotationEnum = toDisplayRotation(rotation);
        controller.setDisplayRotation(rotationEnum, new CommandCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errcode) {
                Timber.w("ThunderDisplay setDisplayRotation errcode: %s", errcode);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void getRotationByApi(RotationCallback callback) {
        Timber.d("ThunderDisplay getRotationByApi");
        controller.getDisplayRotation(new CommandCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to DisplayRotation and its toString is passed on, so the
                // string's format comes from that class.
                DisplayRotation rotation = (DisplayRotation) response;
                if (callback != null) {
                    callback.onSuccess(rotation.toString());
                }
            }

            @Override
            public void onFailure(int errcode) {
                Timber.w("ThunderDisplay getRotation fail, errcode: %s", errcode);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void setRotationByProp(final String rotation, SetRotationCallback callback) {
        Timber.d("ThunderDisplay setRotationByProp");
        // Only the four known names pass, so nothing else is appended to the command text given to
        // runCommand.
        if (!isKnownRotation(rotation)) {
            Timber.w("ThunderDisplay setRotationByProp unknown rotation: %s", rotation);
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String command = "setprop persist.sys.screenorientation " + rotation;
        controller.runCommand(command, new CommandCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errcode) {
                Timber.w("ThunderDisplay setDisplayRotation errcode: %s", errcode);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void getRotationByProp(RotationCallback callback) {
        Timber.d("ThunderDisplay getRotationByProp");
        String res = SystemCommands.getScreenOrientation();
        // An empty result, from an unset property or a failed getprop, counts as failure. Any
        // non-empty value is passed through unchecked.
        if (!TextUtils.isEmpty(res)) {
            if (callback != null) {
                callback.onSuccess(res);
            }
        } else {
            Timber.w("ThunderDisplay getRotation fail");
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private DisplayRotation toDisplayRotation(String rotation) {
        if (!TextUtils.isEmpty(rotation)) {
            // Matching is case-sensitive. For example, "Portrait" falls out of the switch and
            // yields LANDSCAPE_0, as does an empty or null string.
            switch (rotation) {
                case "landscape":
                    return DisplayRotation.LANDSCAPE_0();
                case "portrait":
                    return DisplayRotation.PORTRAIT_90();
                case "seascape":
                    return DisplayRotation.SEASCAPE_180();
                case "upsidedown":
                    return DisplayRotation.UPSIDEDOWN_270();
            }
        } else {
            return DisplayRotation.LANDSCAPE_0();
        }
        return DisplayRotation.LANDSCAPE_0();
    }

    public static boolean isVerticalRotation(String rotation) {
        // Only portrait and upsidedown count as vertical. null returns false.
        return "portrait".equals(rotation) || "upsidedown".equals(rotation);
    }

    private static boolean isKnownRotation(String rotation) {
        return "landscape".equals(rotation) || "portrait".equals(rotation)
                || "seascape".equals(rotation) || "upsidedown".equals(rotation);
    }

    public interface RotationCallback {
        void onSuccess(String rotation);
        void onFailure();
    }

    public interface SetRotationCallback {
        void onSuccess();
        void onFailure();
    }

    private boolean isThunderDevice() {
        // True when either device check passes. Only checkRotationSupport uses it as a gate.
        return DeviceUtils.isThunderPropDevice() || DeviceUtils.isThunderApiDevice();
    }
}
