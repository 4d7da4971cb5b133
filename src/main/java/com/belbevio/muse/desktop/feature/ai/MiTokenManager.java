/*
 * Obtains and keeps the access token the Mi assistant client needs, then initializes that client
 * with it. checkToken reuses the token in AppDatabase2 while enough lifetime remains. Otherwise
 * updateToken signs the device id and requests a new token through MuseHttpClient. The new token
 * is stored in the database and a file, then either initializes the client or is handed to the
 * running client. Failed requests are retried every 20 seconds up to three times, after which the
 * file copy is tried.
 */
package com.belbevio.muse.desktop.feature.ai;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.mi.MiManager;
import com.belbevio.mi.wakeup.SignHelper;
import com.belbevio.mi.wakeup.WakeUpHelper;
import com.belbevio.muse.common.ai.AiController;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.common.bean.MiToken;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.MiTokenResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import dagger.Lazy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Singleton
public class MiTokenManager {
    private final AppDatabase2 db;
    private final MuseHttpClient network;
    private final Application application;
    @Inject
    Lazy<DeviceRepository> settingsHolder;
    /**
     * True only after initMi has given a token to a ready MiManager; it stays false if MiManager
     * was not ready.
     */
    private boolean initialized = false;
    private Disposable retryDisposable;
    /**
     * Reset only in init; checkToken and updateToken leave it alone. Once the limit is reached,
     * each later failure goes straight to the cache until init runs again.
     */
    private int retryCount = 0;
    @Inject
    public MiTokenManager(Application application, AppDatabase2 db, MuseHttpClient network) {
        this.application = application;
        this.db = db;
        this.network = network;
    }

    public void init(Activity activity, int aiType) {
        MiManager.getInstance().attachActivity(activity);
        retryCount = 0;
        Timber.d("MiToken init.");
        checkToken();
        setMiAiType(aiType);
    }

    public void setMiAiType(int type) {
        AiController.getInstance().setAiType(type);
    }

    public String getExpireText() {
        MiToken miToken = db.getMiToken();
        if (miToken == null) {
            return "";
        }

        // createDate is stamped in epoch milliseconds when the token is saved; adding
        // getExpiresInMillis gives the expiry time that is formatted.
        long expireTime = miToken.getCreateDate() + miToken.getExpiresInMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(expireTime);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void checkToken() {
        Timber.d("MiToken checkToken isInit: %s", initialized);
        // Cancels any pending retry so it cannot fire alongside the check below.
        cancelRetry();
        MiToken token = db.getMiToken();
        if (isTokenValid(token)) {
            Timber.d("MiToken not update.");
            // A valid stored token is applied only once; later checks skip initMi while the client
            // is initialized.
            if (!initialized) {
                initMi(token.getAccessToken());
            }
        } else {
            updateToken(false);
        }
    }

    private boolean isTokenValid(MiToken token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        long expireTime = token.getCreateDate() + token.getExpiresInMillis();
        // expiresIn is compared against seconds here: three days is 259200.
        boolean miOTA = token.getExpiresIn() <= 3 * 24 * 60 * 60;
        if (miOTA) {
            // 有效期不超过3天时，剩余不足1天即需更新
            return expireTime - System.currentTimeMillis() >= 24 * 60 * 60 * 1000;
        }

        // Example with 2.5 days left: a token whose expiresIn is at most 259200 is still valid,
        // because at least 86400000 ms remain. A longer-lived token is already refreshed, because
        // it needs 345600000 ms (4 days) left.
        return expireTime - System.currentTimeMillis() >= 4 * 24 * 60 * 60 * 1000;
    }

    public void updateToken(boolean onMiOnly) {
        Timber.d("MiToken updateToken: %s", onMiOnly);
        // The sign and nonce are computed once here and reused unchanged by every retry of this
        // request.
        String sn = settingsHolder.get().getDeviceId();

        String sign = SignHelper.sign(sn);
        String nonce = WakeUpHelper.createNonce(application, sn);

        requestToken(sign, nonce, onMiOnly);
    }

    private void requestToken(String sign, String nonce, boolean onMiOnly) {
        // The request runs on the io scheduler, and its result is handled on the main thread.
        network.getMiToken("https://account.ai.xiaomi.com/thirdparty/auth/token", "YOUR_MI_CLIENT_ID", sign, nonce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MiTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MiTokenResponse response) {
                        handleResponse(response);
                    }

                    private void handleResponse(MiTokenResponse response) {
                        // An OK response with an empty token, a non-OK code and a transport error
                        // all lead to the same retry path.
                        if (response.isOK()) {
                            Timber.d("MiToken getToken success.");
                            MiToken token = response.getResult();
                            // createDate is stamped locally on receipt, so expiry is measured from
                            // when this device got the token.
                            if (!token.isEmpty()) {
                                token.setCreateDate(System.currentTimeMillis());
                                db.saveMiToken(token);

                                // AiManager.updateToken passes true, which hands the new token to
                                // the running client. checkToken passes false, which goes through
                                // initMi and requires MiManager to be ready.
                                if (onMiOnly) {
                                    // 不重新启动客户端，仅更新token
                                    Timber.d("MiToken updateMiToken only");
                                    MiManager.getInstance().updateMiToken(token.getAccessToken());
                                } else {
                                    initMi(token.getAccessToken());
                                }
                                // The file copy is written after the database entry, and it is
                                // what refreshFromCache reads once retries run out.
                                saveTokenToFile(token);
                            } else {
                                Gson gson = new Gson();
                                Timber.w("MiToken token empty: %s.", gson.toJson(response));
                                retryRequestToken(sign, nonce, onMiOnly);
                            }
                        } else {
                            Timber.w("MiToken getToken fail, code: %s, msg: %s.", response.getCode(), response.getDescription());
                            retryRequestToken(sign, nonce, onMiOnly);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "MiToken getToken error.");
                        retryRequestToken(sign, nonce, onMiOnly);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void retryRequestToken(String sign, String nonce, boolean onMiOnly) {
        cancelRetry();
        retryCount++;
        // Trace: the first failure sets retryCount to 1 and schedules a retry in 20 s, and
        // failures at counts 2 and 3 do the same. The fourth failure sets it to 4 and falls back
        // to the cache, so at most three retries run.
        if (retryCount > 3) {
            Timber.w("MiToken getToken retry max!");
            // 重试失败后，检查缓存文件，缓存有效则直接配置客户端
            refreshFromCache();
            return;
        }

        Timber.d("MiToken retry update: %s.", retryCount);
        // The disposable is kept so cancelRetry, called from checkToken and at each retry, can
        // drop a pending timer.
        retryDisposable = Observable.timer(20, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> requestToken(sign, nonce, onMiOnly), MiTokenManager::logRetryError);
    }

    private static void logRetryError(Throwable e) {
        Timber.e(e, "MiToken retry getToken error.");
    }

    private void cancelRetry() {
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
    }

    private void initMi(String token) {
        Timber.d("MiToken initMi");
        // When MiManager is not ready, the token is not applied and initialized stays false, so a
        // later checkToken tries again.
        if (!MiManager.getInstance().isReady()) {
            Timber.w("MiToken MiManager is not init yet!");
            return;
        }

        MiManager.getInstance().initMiAi("YOUR_MI_CLIENT_ID", token);
        initialized = true;
        Timber.d("MiToken initMi finish");
    }

    private void refreshFromCache() {
        MiToken token = loadTokenFromFile();
        // The cached token must pass the same expiry rule; a missing or expiring copy leaves the
        // client uninitialized.
        if (isTokenValid(token)) {
            initMi(token.getAccessToken());
        }
    }

    private void saveTokenToFile(MiToken token) {
        File dir = getTokenDir();
        // The directory is deleted and recreated, so only the latest token file remains.
        FileUtils.delete(dir);
        dir.mkdirs();
        FileUtils.write(dir.getPath(), "mi", new Gson().toJson(token));
    }

    private File getTokenDir() {
        return new File(application.getFilesDir(), "muse/mi");
    }

    private MiToken loadTokenFromFile() {
        File dir = getTokenDir();
        // Reads the same muse/mi/mi path that saveTokenToFile writes; empty or missing content
        // yields null.
        File file = new File(dir.getPath() + File.separator + "mi");
        String json = FileUtils.read(file.getPath());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, MiToken.class);
    }
}
