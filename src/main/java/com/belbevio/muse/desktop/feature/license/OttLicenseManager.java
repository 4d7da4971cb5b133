/*
 * Keeps the device's license in memory and runs the purchase flow around it. It fetches the
 * license, recharge options and pay options from LicenseRepository, publishes them through
 * LiveData, and downloads each option's background image through Glide to a local file path.
 * Paying works by polling: order creation or a pay-option load stores an order number in
 * pendingOrderNo and starts a status poll, which posts paySuccess when the server returns status
 * 2. The play and prompt methods combine the cached license with AppConfig and CommonConfig flags
 * to decide whether a song may start and which dialog to open.
 */
package com.belbevio.muse.desktop.feature.license;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.repository.LicenseRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.PaysingRechargeOption;
import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderCreateResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderStatusResponse;
import com.belbevio.muse.desktop.network.http.response.PaysingRechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.RechargeOptionResponse;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import com.belbevio.muse.desktop.R;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import dagger.Lazy;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * One instance is shared per Dagger component, so the cached license, the pending order and the
 * once-only flags are shared by every caller. Injected fields are filled after the empty
 * constructor runs, so the constructor must not use them.
 */
@Singleton
public class OttLicenseManager {
    /**
     * Starts as an empty License rather than null, so the status getters below work before the
     * first fetch. updateLicense replaces it after each successful fetch.
     */
    private License license = new License();
    /**
     * Filled with postValue from updateLicense, so observers receive each new license on the main
     * thread even though fetches run on io threads.
     */
    private MutableLiveData<License> licenseLiveData = new MutableLiveData<>();
    @Inject
    com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator uiController;
    @Inject
    com.belbevio.muse.desktop.ui.base.navigation.PageNavigator dialogController;

    /**
     * Must be called before any path that shows a dialog, a near-expiry text or the
     * play-while-download tip, because those paths read mainActivity directly.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private MainActivity mainActivity;

    /**
     * Repeating create-order timer. createOrder replaces it and cancelOrderPolling disposes it.
     */
    private Disposable orderPollDisposable;
    /**
     * Repeating pay-status timer. Each startStatusPolling call replaces it and cancelStatusPolling
     * disposes it.
     */
    private Disposable statusPollDisposable;
    /**
     * Repeating pay-option reload timer, set by startPayTimeout and disposed by cancelPayTimeout.
     */
    private Disposable payTimeoutDisposable;
    @Inject
    Lazy<SysConfigRepository> configProvider;
    @Inject
    Lazy<QrcodeViewModel> settings;
    @Inject
    LicenseRepository repository;
    private SingleLiveEvent<List<RechargeOption>> rechargeOptions = new SingleLiveEvent<>();
    private MutableLiveData<String> bgImagePath = new MutableLiveData<>();
    private SingleLiveEvent<Long> validTo = new SingleLiveEvent<>();
    private SingleLiveEvent<String> codeUrl = new SingleLiveEvent<>();
    /**
     * Order number of the latest created order or pay option; null or empty means there is nothing
     * to resume. The two order handlers set it, and a status 2 response or clearPendingOrder
     * empties it.
     */
    private String pendingOrderNo;
    private SingleLiveEvent<Boolean> paySuccess = new SingleLiveEvent<>();
    /**
     * Set by any prompt that runs while connected. After that, shouldPromptVip stays false, so
     * near expiry and speed limits no longer trigger prompts from the play and order checks.
     */
    private boolean vipPromptShown = false;
    /**
     * Ensures the play-while-download toast is shown at most once per instance.
     */
    private boolean playWhileDownloadTipShown = false;

    private MutableLiveData<PaysingRechargeOption> paysingOption = new MutableLiveData<>();

    @Inject
    public OttLicenseManager() {
    }

    public LiveData<License> getLicenseLiveData() {
        return licenseLiveData;
    }

    /**
     * Fire-and-forget refresh on an io thread. It passes false, so no status poll resumes, and
     * errors end in the empty onError, leaving the previous license cached.
     */
    public void refreshLicense() {
        fetchLicense(false)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<License>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(License license) {
                        Timber.v("onOttActiveSuccess getLicense: license_to: %d remain: %d", license.license_to, license.remain_download_count);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The caller must subscribe. Each emitted license is cached and posted first. doFinally runs
     * after completion, error or disposal, so with resumePolling true a stored order is polled
     * again even when the fetch failed.
     */
    public Observable<License> fetchLicense(boolean resumePolling) {
        return repository.fetchLicense()
                .map(this::updateLicense)
                .doFinally(() -> resumeOrderPolling(resumePolling));
    }

    private License updateLicense(final License license) {
        this.license = license;
        licenseLiveData.postValue(license);
        return this.license;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing order number skips the
     * poll. When it resumes, the first query runs with no delay.
     */
    private void resumeOrderPolling(boolean resumePolling) {
        if (resumePolling && !TextUtils.isEmpty(pendingOrderNo)) {
            startStatusPolling(0, pendingOrderNo);
        }
    }

    public License getLicense() {
        return license;
    }

    /**
     * These getters read the cached license, so they reflect the last fetch or the empty default.
     */
    public int getVipStatus() {
        return license.getVipStatus();
    }

    public boolean isNotActivated() {
        return license.isNotActivated();
    }

    public boolean isActivated() {
        return license.isActivated();
    }

    public boolean isVipInvalid() {
        return !license.isVipValid();
    }

    public boolean isRemainDownloadEmpty() {
        return license.isRemainDownloadEmpty();
    }

    /**
     * settings is a Dagger Lazy, so the QrcodeViewModel is created on the first get() and the same
     * instance is returned afterwards.
     */
    public String getConfigPrimary() {
        return settings.get().getRemark();
    }

    public String getConfigSecondary() {
        return settings.get().getStatusText();
    }

    /**
     * Options and the valid-to time are posted before the background download starts. The image
     * path reaches bgImagePath only if the download succeeds, and any error is dropped by the
     * empty onError.
     */
    public void loadBackgroundImage() {
        repository.fetchRechargeOptions()
                .flatMap(this::handleRechargeOptions)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {
                        postBgImage(s);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void postBgImage(String s) {
        bgImagePath.postValue(s);
    }

    /**
     * The configs are copied into a new CopyOnWriteArrayList before posting. The image download is
     * returned whether or not the response is OK, with bg_image appended to
     * CommonConfig.resourceBaseUrl.
     */
    private ObservableSource handleRechargeOptions(RechargeOptionResponse response) {
        if (response.isOK()) {
            rechargeOptions.postValue(new CopyOnWriteArrayList<>(response.configs));
            validTo.postValue(response.valid_to);
        }
        return downloadFile(CommonConfig.resourceBaseUrl + response.bg_image);
    }

    /**
     * With extendValid true it also starts polling the returned order. startPayTimeout calls it
     * that way on every tick.
     */
    public void loadPaysingOption(boolean extendValid) {
        repository.fetchPaysingRechargeOptions()
                .flatMap(resp -> handlePaysingOption(extendValid, resp))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {
                        postBgImage(s);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Copies each response field into a fresh option, posts it, and records response.no as the
     * pending order. With extendValid, the status poll for that number starts after 10 s. As with
     * recharge options, the image download is returned even for a non-OK response.
     */
    private ObservableSource handlePaysingOption(boolean extendValid, PaysingRechargeOptionResponse response) {
        if (response.isOK()) {
            PaysingRechargeOption option = new PaysingRechargeOption();
            option.id = response.id;
            option.name = response.name;
            option.code_url = response.code_url;
            option.bg_image = response.bg_image;
            option.text = response.text;
            option.pre_fee = response.pre_fee;
            option.fee = response.fee;
            option.device_use_add_months = response.device_use_add_months;
            option.no = response.no;
            paysingOption.postValue(option);
            pendingOrderNo = response.no;
            if (extendValid) {
                startStatusPolling(10L, response.no);
            }
        }
        return downloadFile(CommonConfig.resourceBaseUrl + response.bg_image);
    }

    /**
     * interval with a single period fires first after 120 s and then every 120 s (120, 240, 360 s
     * and so on), reloading the pay option until cancelPayTimeout. Cancelling first keeps only one
     * such timer running.
     */
    public void startPayTimeout() {
        cancelPayTimeout();
        payTimeoutDisposable = Observable.interval(120L, TimeUnit.SECONDS)
                .subscribe(this::onPayTimeout);
    }

    /**
     * The tick count is ignored. Each tick is a full reload that also restarts status polling on
     * the newly returned order number.
     */
    private void onPayTimeout(Long aLong) {
        loadPaysingOption(true);
    }

    public void cancelPayTimeout() {
        if (payTimeoutDisposable != null && !payTimeoutDisposable.isDisposed()) {
            payTimeoutDisposable.dispose();
        }
    }

    /**
     * subscribeOn(io) moves the blocking Glide call off the subscriber's thread; the emitted
     * string is the local file path.
     */
    private Observable<String> downloadFile(String url) {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(OttLicenseManager::downloadFileBlocking);
    }

    /**
     * DiskCacheStrategy.DATA keeps the downloaded source data in Glide's disk cache, and
     * submit().get() blocks until the file is ready. A failed load throws from get() and reaches
     * the subscriber's onError.
     */
    private static String downloadFileBlocking(String url) throws Exception {
        return ((File) ImageLoader.getInstance().getRequestManager().asFile().load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .submit()
                .get())
                .getPath();
    }

    public LiveData<List<RechargeOption>> getRechargeOptions() {
        return rechargeOptions;
    }

    public LiveData<String> getBgImagePath() {
        return bgImagePath;
    }

    public LiveData<Long> getValidTo() {
        return validTo;
    }

    /**
     * interval(0, 60 s) requests an order at once and then every 60 s (0, 60, 120 s and so on).
     * Each minute a new code URL, order number and status poll replace the old ones until
     * cancelOrderPolling. Ticks are handled on new threads.
     */
    public void createOrder(RechargeOption option, boolean extendValid) {
        cancelOrderPolling();
        orderPollDisposable = Observable.interval(0L, 60L, TimeUnit.SECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe((Consumer<Long>) aLong -> requestOrder(option, extendValid, aLong));
    }

    /**
     * The tick count is unused. Errors are dropped, so a failed request just waits for the next
     * tick.
     */
    private void requestOrder(RechargeOption option, boolean extendValid, Long aLong) {
        repository.createPayOrder(option, extendValid).subscribe(new Observer<PayOrderCreateResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(PayOrderCreateResponse response) {
                handleOrderCreated(response);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only an OK response publishes the code URL, stores the order number and restarts status
     * polling on it after 10 s. startStatusPolling drops the poll for the previous order.
     */
    private void handleOrderCreated(PayOrderCreateResponse response) {
        if (response.isOK()) {
            codeUrl.postValue(response.code_url);
            pendingOrderNo = response.no;
            startStatusPolling(10L, response.no);
        }
    }

    public void cancelOrderPolling() {
        if (orderPollDisposable != null && !orderPollDisposable.isDisposed()) {
            orderPollDisposable.dispose();
        }
    }

    public LiveData<String> getCodeUrl() {
        return codeUrl;
    }

    /**
     * Queries after delay seconds and then every 10 s: with delay 10 at 10, 20, 30 s, and with
     * delay 0 at once. orderNo is captured per timer, so later changes to pendingOrderNo do not
     * change what this timer queries.
     */
    private void startStatusPolling(long delay, String orderNo) {
        cancelStatusPolling();
        statusPollDisposable = Observable.interval(delay, 10L, TimeUnit.SECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe((Consumer<Long>) aLong -> queryPayStatus(orderNo, aLong));
    }

    private void queryPayStatus(String orderNo, Long aLong) {

        repository.fetchPayOrderStatus(orderNo).subscribe(new Observer<PayOrderStatusResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(PayOrderStatusResponse response) {
                handleStatusResponse(response);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only an OK response with status 2 empties the pending order and posts true; other statuses
     * and errors change nothing. The status timer keeps running until cancelStatusPolling is
     * called.
     */
    private void handleStatusResponse(PayOrderStatusResponse response) {
        if (response.isOK()) {
            if (response.status == 2) {
                pendingOrderNo = "";
                paySuccess.postValue(true);
            }
        }
    }

    public void cancelStatusPolling() {
        if (statusPollDisposable != null && !statusPollDisposable.isDisposed()) {
            statusPollDisposable.dispose();
        }
    }

    public LiveData<Boolean> getPaySuccess() {
        return paySuccess;
    }

    public void checkPlayAllowed(Activity activity, Media media, boolean fromList, OpData opData,
                                 LicenseActivateView.LicenseActionCallback callback) {
        // Stays false on the no-network path and when downloads are used up, so onMediaAction is
        // skipped in those cases.
        boolean play = false;
        // When exempt or in paySing mode, the song goes straight to the callback with no network
        // check, prompt or tip.
        if (AppConfig.isLicenseExempt() || AppConfig.config.paySing) {
            if (callback != null) {
                callback.onMediaAction(media, fromList);
            }
        } else {

            //歌曲未下载且未连接
            if (media.isInCloud() && !CommonConfig.boxConnected) {
                // A cloud song needs the box connection, so only this dialog is shown and nothing
                // plays.
                dialogController.showNoNetworkDialog();
            } else {
                //激活方式：手机激活、手动激活
                if (AppConfig.config.license.mobileActivate ||
                        AppConfig.config.license.handActivate) {
                    //次数用完，显示激活提示
                    if (isRemainDownloadEmpty() || shouldPromptVip()) {
                        // A prompt opens when downloads are used up or shouldPromptVip is true.
                        // onAction tells the caller that a dialog was opened.
                        promptForActivation(opData);
                        if (callback != null) {
                            callback.onAction();
                        }
                    }

                    // Playing depends only on downloads left. Downloads left plus near expiry
                    // gives a prompt and play; no downloads left gives a prompt without play.
                    play = !isRemainDownloadEmpty();

                } else {
                    //歌曲无限制
                    play = true;
                }
            }

            if (play && callback != null) {
                callback.onMediaAction(media, fromList);
                if (!CommonConfig.isLocalMode() &&
                        !AppConfig.config.player.playWhileDownload &&
                        !playWhileDownloadTipShown) {
                    // Set before posting, so only the first allowed play outside local mode with
                    // playWhileDownload off shows the toast. runOnUiThread runs the toast on the
                    // main thread whatever thread called this.
                    playWhileDownloadTipShown = true;
                    activity.runOnUiThread(() -> showPlayWhileDownloadDisabledTip(activity));
                }
            }
        }
    }

    /** The same check for an order from a list, over the main activity. */
    public void checkPlayAllowed(Media media, OpData opData, LicenseActivateView.LicenseActionCallback callback) {
        // Passes fromList as true. setMainActivity must have been called first, because the tip
        // path runs on this activity.
        checkPlayAllowed(mainActivity, media, true, opData, callback);
    }

    private static void showPlayWhileDownloadDisabledTip(Activity activity) {
        ToastUtils.show(activity, R.string.play_while_download_disabled_tip);
    }


    /**
     * Does nothing unless an activation mode is on and the device is neither paySing nor exempt.
     * Unlike the play check, it does not consult vipPromptShown.
     */
    public void promptForActivation(OpData opData) {
        if (!AppConfig.config.license.mobileActivate &&
                !AppConfig.config.license.handActivate) {
            return;
        }

        if (AppConfig.config.paySing || AppConfig.isLicenseExempt()) {
            return;
        }

        //已连接设备且连接互联网
        if (CommonConfig.boxConnected && CommonConfig.internetConnected) {
            // An unactivated device goes to mobile activation when that mode is on, and to the
            // by-hand flow otherwise.
            if (!license.isActivated()) {
                //未激活
                if (AppConfig.config.license.mobileActivate) {
                    dialogController.openActivateDialog(true, opData);
                } else {
                    uiController.showActivateByHand();
                }
            } else {

                // A valid VIP is prompted only when near expiry. hideRechargeOption shows the
                // license info; otherwise the first match wins in this order: gift code (flag plus
                // supportGiftCode), recharge with the remaining-days text, then the agent dialogs.
                if (license.isVipValid()) {
                    if (license.isVipNearExpired()) {
                        if (license.hideRechargeOption()) {
                            dialogController.showLicenseInfo();
                        } else {
                            if (configProvider.get().isEnabledFlag() && AppConfig.config.license.supportGiftCode) {
                                dialogController.openGiftCodeLicense();
                            } else if (configProvider.get().isAutoPlay()) {
                                dialogController.openRechargeDialogWithText(true, opData,
                                        mainActivity.getString(R.string.license_near_expired, license.getVipRemainDay()));
                            } else if (configProvider.get().isCloudSync()) {
                                dialogController.openConnectAgentNearExpired();
                            } else if (configProvider.get().isOfflineMode()) {
                                dialogController.openConnectAgentNearExpired();
                            }
                        }
                    }
                } else if (license.isInVipExperience()) {
                    // An invalid VIP still in the experience period gets the experience dialog.
                    // Otherwise the same cascade runs without the days text, passing true to
                    // openConnectAgent for cloud sync and false for offline mode.
                    dialogController.openVipExperience(true, opData);
                } else {
                    if (configProvider.get().isEnabledFlag() && AppConfig.config.license.supportGiftCode) {
                        dialogController.openGiftCodeLicense();
                    } else if (configProvider.get().isAutoPlay()) {
                        dialogController.openRechargeDialog(true, opData);
                    } else if (configProvider.get().isCloudSync()) {
                        dialogController.openConnectAgent(true);
                    } else if (configProvider.get().isOfflineMode()) {
                        dialogController.openConnectAgent(false);
                    }
                }

            }
            // Set even when a valid VIP far from expiry saw no dialog, so shouldPromptVip stays
            // false from then on.
            vipPromptShown = true;
        } else {
            // When offline, only the no-network dialog appears and the flag stays unset, so a
            // later connected check can still prompt.
            dialogController.showNoNetworkDialog();
        }
    }

    /**
     * Unlike promptForActivation, it has no activation-mode, paySing or exempt gate, and a valid
     * VIP always gets some dialog.
     */
    public void promptForRecharge(OpData opData) {
        if (CommonConfig.boxConnected && CommonConfig.internetConnected) {
            if (!license.isActivated()) {
                //未激活
                if (AppConfig.config.license.mobileActivate) {
                    dialogController.openActivateDialog(true, opData);
                } else {
                    uiController.showActivateByHand();
                }
            } else {

                if (license.isVipValid()) {
                    if (license.hideRechargeOption()) {
                        dialogController.showLicenseInfo();

                    } else {
                        // Gift code is checked before expiry, so when it is enabled a valid VIP
                        // never reaches recharge here.
                        if (configProvider.get().isEnabledFlag() && AppConfig.config.license.supportGiftCode) {
                            dialogController.openGiftCodeLicense();
                        } else {
                            // Near expiry opens the plain recharge dialog without the days text.
                            // Far from expiry, it opens recharge when supported and the license
                            // info otherwise.
                            if (license.isVipNearExpired()) {
                                if (configProvider.get().isAutoPlay()) {
                                    dialogController.openRechargeDialog(true, opData);
                                } else if (configProvider.get().isCloudSync()) {
                                    dialogController.openConnectAgentNearExpired();
                                } else if (configProvider.get().isOfflineMode()) {
                                    dialogController.openConnectAgentNearExpired();
                                }
                            } else {
                                if (configProvider.get().isAutoPlay()) {
                                    dialogController.openRechargeDialog(true, opData);
                                } else {
                                    dialogController.showLicenseInfo();
                                }
                            }
                        }
                    }
                } else if (license.isInVipExperience()) {
                    dialogController.openVipExperience(true, opData);
                } else {
                    if (configProvider.get().isEnabledFlag() && AppConfig.config.license.supportGiftCode) {
                        dialogController.openGiftCodeLicense();
                    } else {
                        if (configProvider.get().isAutoPlay()) {
                            dialogController.openRechargeDialog(true, opData);
                        } else if (configProvider.get().isCloudSync()) {
                            dialogController.openConnectAgent(true);
                        } else if (configProvider.get().isOfflineMode()) {
                            dialogController.openConnectAgent(false);
                        }
                    }
                }

            }
            vipPromptShown = true;
        } else {
            dialogController.showNoNetworkDialog();
        }
    }

    /**
     * Uses the same gates as promptForActivation, except that offline mode lets the check continue
     * without the box or internet. Only shouldPromptVip triggers the prompt, so once
     * vipPromptShown is set this does nothing.
     */
    public void checkNearExpiryOnOrder(Media media) {
        if (!AppConfig.config.license.mobileActivate &&
                !AppConfig.config.license.handActivate) {
            return;
        }

        if (AppConfig.config.paySing || AppConfig.isLicenseExempt()) {
            return;
        }

        if (((!CommonConfig.boxConnected || !CommonConfig.internetConnected)) && !configProvider.get().isOfflineMode()) {
            return;
        }

        if (shouldPromptVip()) {
            // subscribeOn(mainThread) runs promptForLocalSong on the main thread. The emitter is
            // never used, so the stream emits nothing.
            Observable.create((ObservableOnSubscribe<Object>) this::promptForLocalSong)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    /**
     * Reports the source as local_song_ordered. Only the near-expiry and speed-limited experience
     * branches set vipPromptShown. The unactivated branch leaves it unset, so that dialog can
     * repeat on later orders.
     */
    private void promptForLocalSong(ObservableEmitter emitter) {
        OpData opData = new OpData();
        opData.setSrc("local_song_ordered");
        if (!license.isActivated()) {
            //未激活
            if (AppConfig.config.license.mobileActivate) {
                dialogController.openActivateDialog(true, opData);
            } else {
                uiController.showActivateByHand();
            }
        } else {

            if (license.isVipValid()) {
                if (license.isVipNearExpired()) {
                    if (license.hideRechargeOption()) {
                        dialogController.showLicenseInfo();
                    } else if (configProvider.get().isEnabledFlag() && AppConfig.config.license.supportGiftCode) {
                        dialogController.openGiftCodeLicense();
                    } else if (configProvider.get().isAutoPlay()) {
                        dialogController.openRechargeDialogWithText(true, opData,
                                mainActivity.getString(R.string.license_near_expired, license.getVipRemainDay()));
                    } else if (configProvider.get().isCloudSync()) {
                        dialogController.openConnectAgentNearExpired();
                    } else if (configProvider.get().isOfflineMode()) {
                        dialogController.openConnectAgentNearExpired();
                    }

                    vipPromptShown = true;
                }
            } else if (license.isInVipExperience() && license.isSpeedLimited()) {
                dialogController.openVipExperience(true, opData);
                vipPromptShown = true;
            }
        }
    }

    /** The activate-by-hand prompt opened (by itself, when mobile activation is off): it is reported. */
    public void onManualActivateShown() {
        OpDataReporter.getInstance().recordOp("auto", "activate_by_hand_show");
    }

    /**
     * Results are observed on the main thread, where the dialogs are built.
     */
    public void activateByHand() {
        repository.fetchCloudRecord()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        showActivateResult(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request shows a retry message with no confirm listener, so
                        // onHandActivated is not called.
                        new CommonDialog.Builder(mainActivity)
                                .setLayout(R.layout.ott_dialog_confirm)
                                .setMessage(R.string.license_activate_by_hand_error_retry)
                                .setCancelable(true)
                                .hideTitle()
                                .hideCancel()
                                .build()
                                .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The confirm listener is attached to both the success and the failure message, so confirming
     * either one calls onHandActivated(true).
     */
    private void showActivateResult(BaseResponse response) {
        new CommonDialog.Builder(mainActivity)
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(response.isOK() ? R.string.license_activate_by_hand_success : R.string.license_activate_by_hand_fail)
                .setCancelable(true)
                .hideTitle()
                .hideCancel()
                .setOnConfirmListener(this::onConfirm)
                .build()
                .show();
    }

    private void onConfirm(Dialog dialog) {
        uiController.onHandActivated(true);
    }

    /**
     * Example: not yet prompted and near expiry gives true. In the experience period but not
     * speed-limited and not near expiry gives false. Once vipPromptShown is set, it always gives
     * false.
     */
    private boolean shouldPromptVip() {
        return !vipPromptShown
                && (license.isVipNearExpired()
                || (license.isInVipExperience() && license.isSpeedLimited()));

    }

    /**
     * An empty order number makes resumeOrderPolling skip. A running status timer keeps its
     * captured number until cancelStatusPolling.
     */
    public void clearPendingOrder() {
        pendingOrderNo = "";
    }

    /**
     * Returns the gift-code exchange stream without subscribing, and does not refresh the cached
     * license itself.
     */
    public Observable<BaseResponse> activateLicense(String code) {
        return repository.exchangeGiftCode(code);
    }

    public OpData buildOpData(Song song) {
        return fillOpData(song, new OpData());
    }

    /**
     * Fills and returns the same OpData: song state 1 for a cloud song and 2 otherwise, plus the
     * VIP status of the cached license.
     */
    public OpData fillOpData(Song song, OpData opData) {
        opData.setSongId(song.id);
        opData.setSongSt(song.isInCloud() ? 1 : 2);
        opData.setVipSt(getVipStatus());
        return opData;
    }

    public LiveData<PaysingRechargeOption> getPaysingOption() {
        return paysingOption;
    }

    /**
     * Read straight from the cached license, so it is the last fetch's value or the empty
     * default's.
     */
    public int getRemainDay() {
        return license.remainDay;
    }

    /**
     * Checks the same isAutoPlay flag that routes the prompt methods to the recharge dialog.
     */
    public boolean isRechargeSupported() {
        return configProvider.get().isAutoPlay();
    }
}
