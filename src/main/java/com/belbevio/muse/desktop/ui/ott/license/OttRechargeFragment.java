/*
 * Shows a recharge dialog that lists purchase options, a payment QR code, the price and the
 * current license state, and closes itself when the purchase succeeds or the license no longer
 * allows recharging. The static launchers pack the auto flag, optional OpData and optional toast
 * into the arguments, and onViewCreated copies them into a LicenseViewModel shared with the other
 * license dialogs. initViews wires the views and a 180-second auto-close timer, and initData
 * starts the view model and observes its LiveData streams. Each emission updates one part of the
 * screen. Selecting an option previews it; a new payment code produces a QR bitmap off the main
 * thread and shows the selected option's price.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.common.view.button.OttRechargeVipButton;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;
import javax.inject.Inject;

public class OttRechargeFragment extends BaseDialogFragment {
    private ImageView headerImage;
    private OttRechargeVipButton vipButton;
    private OttRechargeVipButton giftCodeButton;
    private OttRechargeVipButton agreementButton;
    private View vipContentView;
    private TextView vipContentCountPerMonthText;
    private TextView vipMonthText;
    private TextView vipContentCountText;
    private TextView vipTotalDownloadText;
    private RechargeTimerView validToTimerView;
    private TextView licenseToText;
    private TextView licenseToAddMonthText;
    private TextView licenseCountText;
    private TextView licenseAddCountText;
    private TextView priceText;
    private RecyclerView optionList;
    private RechargeOptionAdapter optionAdapter;
    private ImageView qrcodeImage;
    private Disposable vipContentSubscription;
    private Disposable timerSubscription;
    /**
     * Formats prices with at most two fraction digits and no trailing zeros, so 1990/100f prints
     * as 19.9 and 2000/100f as 20.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    @Inject
    PageNavigator giftCodeHandler;
    @Inject
    ListFeature recycledPoolProvider;
    @Inject
    VideoController playerController;
    @Inject
    AgreementNavigator agreementController;

    private LicenseViewModel rechargeViewModel;
    /**
     * Set once a close path has started, so that option clicks arriving during dismissal are no
     * longer tracked.
     */
    private boolean dismissing = false;
    /**
     * The first tracked option click is reported as auto and every later one as click_button.
     */
    private boolean optionSelected = false;

    /**
     * Arguments use the keys is_auto and op_data, which onViewCreated reads back; op_data is only
     * put when data is non-null.
     */
    public static void showRecharge(FragmentManager fragmentManager, boolean auto, OpData data) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_auto", auto);
        if (data != null) {
            arguments.putParcelable("op_data", data);
        }
        FragmentLauncher.launch(fragmentManager, OttRechargeFragment.class, arguments, true);
    }

    /**
     * Same arguments as showRecharge plus the toast key, which onViewCreated passes to the view
     * model so initViews can show it once.
     */
    public static void showRechargeWithToast(FragmentManager fragmentManager, boolean auto, OpData data, String toast) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_auto", auto);
        if (data != null) {
            arguments.putParcelable("op_data", data);
        }
        arguments.putString("toast", toast);
        FragmentLauncher.launch(fragmentManager, OttRechargeFragment.class, arguments, true);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rootView.setFocusable(false);

        // reload is called before the arguments are applied, so the auto flag, OpData and toast
        // are set on a freshly reloaded view model.
        rechargeViewModel = getViewModel(LicenseViewModel.class);
        rechargeViewModel.reload();

        if (getArguments() != null) {
            rechargeViewModel.setAuto(getArguments().getBoolean("is_auto", false));
            if (getArguments().containsKey("op_data")) {
                rechargeViewModel.setOpData(getArguments().getParcelable("op_data"));
            }
            if (getArguments().containsKey("toast")) {
                rechargeViewModel.setToast(getArguments().getString("toast"));
            } else {
                rechargeViewModel.setToast("");
            }
        }

        // The show event is labelled auto for an automatic launch and click_button otherwise.
        rechargeViewModel.trackEvent(rechargeViewModel.isAuto() ? "auto" : "click_button", "recharge_show");

        // Paired with hideFullscreen in onDestroyView.
        playerController.showFullscreen();
    }

    @Override
    public void initViews() {
        headerImage = findViewById(R.id.image_header);
        vipButton = findViewById(R.id.button_vip);
        giftCodeButton = findViewById(R.id.button_gift_code);
        agreementButton = findViewById(R.id.button_agreement);
        vipContentView = findViewById(R.id.vip_content);
        vipContentCountPerMonthText = findViewById(R.id.text_vip_content_count_per_month);
        vipMonthText = findViewById(R.id.text_vip_content_month);
        vipContentCountText = findViewById(R.id.text_vip_content_count);
        vipTotalDownloadText = findViewById(R.id.text_vip_content_total_download);
        vipButton.setOnClickListener(this::onVipButtonClick);

        validToTimerView = findViewById(R.id.timer_valid_to);
        giftCodeButton.setOnClickListener(this::onGiftCodeClick);
        giftCodeButton.setVisibility(AppConfig.UiConfig.license.supportGiftCode ? View.VISIBLE : View.GONE);
        agreementButton.setVisibility(AppConfig.isAgreementEnabled() ? View.VISIBLE : View.GONE);
        agreementButton.setOnClickListener(this::onAgreementClick);
        findViewById(R.id.image_close).setOnClickListener(this::onCloseClick);
        licenseToText = findViewById(R.id.text_license_to);
        licenseToAddMonthText = findViewById(R.id.text_license_to_add_month);
        licenseCountText = findViewById(R.id.text_license_count);
        licenseAddCountText = findViewById(R.id.text_license_to_add_count);
        priceText = findViewById(R.id.text_price);
        optionList = findViewById(R.id.list_options);
        // The adapter asks the view model for the selected option instead of keeping its own, so
        // the list and the screen read the same selection.
        optionAdapter = new RechargeOptionAdapter(new RechargeOptionAdapter.Listener() {
            @Override
            public void onOptionClick(RechargeOption option) {
                if (!dismissing) {
                    rechargeViewModel.trackEvent(optionSelected ? "click_button" : "auto",
                            "recharge_option",
                            option.id);
                    optionSelected = true;
                }
                // Selection is forwarded even while dismissing; only the tracking is suppressed.
                rechargeViewModel.selectOption(option);
            }

            @Override
            public RechargeOption getSelectedOption() {
                return rechargeViewModel.getSelectedOption();
            }
        });
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        // The layout manager, fixed size and shared recycled view pool let option rows be reused
        // across dialog instances; the item animator is removed so rows are not animated when they
        // change.
        llManager.setRecycleChildrenOnDetach(true);
        optionList.setLayoutManager(llManager);
        optionList.setHasFixedSize(true);
        optionList.setItemAnimator(null);
        optionList.setRecycledViewPool(recycledPoolProvider.getRecycledViewPool());
        optionList.setAdapter(optionAdapter);
        qrcodeImage = findViewById(R.id.image_qrcode);
        qrcodeImage.setOnClickListener(this::onQrcodeClick);
        findViewById(R.id.text_refresh_qrcode).setOnClickListener(this::onRefreshQrcodeClick);
        getDialog().setOnDismissListener(this::onDialogDismiss);

        // Disposing any earlier timer first keeps a repeated initViews from leaving two auto-close
        // timers running.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // Close the dialog automatically after 180 seconds
        timerSubscription = Observable.timer(180, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAutoClose, OttRechargeFragment::ignoreError);

        if (!TextUtils.isEmpty(rechargeViewModel.getToastMessage())) {
            ToastUtils.show(getContext(), rechargeViewModel.getToastMessage());
        }
    }

    private void onVipButtonClick(View view) {
        showVipContent();
    }

    private void onGiftCodeClick(View view) {
        rechargeViewModel.trackEvent("click_button", "recharge_gift_code_button");
        giftCodeHandler.openGiftCodeExchange();
    }

    private void onAgreementClick(View view) {
        agreementController.openAgreement();
    }

    private void onCloseClick(View view) {
        dismissing = true;
        rechargeViewModel.trackEvent("click_button", "recharge_close");
        dismiss();
    }

    private void onQrcodeClick(View view) {
        rechargeViewModel.refreshQrcode();
    }

    private void onRefreshQrcodeClick(View view) {
        rechargeViewModel.refreshQrcode();
    }

    /**
     * Clears the selection and releases the view model, hides the VIP panel and stops both timers,
     * so neither can fire after the dialog is gone.
     */
    private void onDialogDismiss(DialogInterface dialogInterface) {
        Timber.d("onDismiss");
        rechargeViewModel.selectOption(null);
        rechargeViewModel.release();
        vipContentView.setVisibility(View.GONE);
        if (vipContentSubscription != null && !vipContentSubscription.isDisposed()) {
            vipContentSubscription.dispose();
        }
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }

    private void onAutoClose(Long delay) {
        dismiss();
    }

    @Override
    public void initData() {
        rechargeViewModel.start();
        rechargeViewModel.getLicenseLiveData().observe(this, this::onLicenseChanged);
        rechargeViewModel.getHeaderImageLiveData().observe(this, this::showHeaderImage);
        rechargeViewModel.getValidToLiveData().observe(this, this::updateValidTimer);
        rechargeViewModel.getOptionsLiveData().observe(this, this::onOptionsChanged);
        rechargeViewModel.getSelectedOptionLiveData().observe(this, this::onOptionSelected);
        rechargeViewModel.getPaymentCodeLiveData().observe(this, this::showPaymentQrcode);
        rechargeViewModel.getSuccessLiveData().observe(this, this::onRechargeSuccess);
    }

    /**
     * Even when a branch below calls dismiss, the remaining show methods still run and fill the
     * views from this license.
     */
    private void onLicenseChanged(License license) {
        if (license.isVipDownloadLimited()) {
            vipButton.setVisibility(View.VISIBLE);
        } else {
            vipButton.setVisibility(View.GONE);
        }

        // A license that is not activated opens the activation dialog instead, and one that hides
        // recharge options shows the license info; both set dismissing first so later option
        // clicks are not tracked.
        if (!license.isActivated()) {
            dismissing = true;
            giftCodeHandler.openActivateDialog(true, null);
            dismiss();
        } else if (license.hideRechargeOption()) {
            dismissing = true;
            giftCodeHandler.showLicenseInfo();
            dismiss();
        }
        showLicenseTo(license);
        showLicenseCount(license);
        showUnlimitedCount(license);
    }

    private void showHeaderImage(String url) {
        headerImage.setImageURI(Uri.parse(url));
    }
    private void onOptionsChanged(List<RechargeOption> options) {
        optionAdapter.setOptions(options);
    }

    /**
     * A null emission, such as the selectOption(null) sent on dismiss, leaves the preview and the
     * added-month text unchanged.
     */
    private void onOptionSelected(RechargeOption selectedOption) {
        if (selectedOption != null) {
            rechargeViewModel.previewOption(selectedOption);
            showAddMonth(selectedOption.add_month_count);
        }
    }

    /**
     * The price is shown only when an option is selected, using that option's fee.
     */
    private void showPaymentQrcode(String url) {
        loadQrcode(url);
        if (rechargeViewModel.getSelectedOption() != null) {
            showPrice(rechargeViewModel.getSelectedOption().fee);
        }
    }

    /**
     * Only true closes the dialog; it records the success event, opens the success screen and then
     * dismisses.
     */
    private void onRechargeSuccess(Boolean success) {
        if (success) {
            dismissing = true;
            rechargeViewModel.trackEvent("auto", "recharge_success");
            giftCodeHandler.showRechargeSuccess();
            dismiss();
        }
    }

    /**
     * Fills the VIP panel from the current license. The expiry date and remaining count are shown
     * only while VIP is valid; otherwise the expired strings are used. The panel hides itself
     * after 3 seconds.
     */
    private void showVipContent() {
        rechargeViewModel.trackEvent("click_button", "recharge_vip_button");
        vipContentView.setVisibility(View.VISIBLE);
        vipContentCountPerMonthText.setText(getString(R.string.recharge_license_vip_count_per_month, rechargeViewModel.getLicense().display_dl_count_per_month));
        if (rechargeViewModel.getLicense().isVipValid()) {
            String month = new SimpleDateFormat("yyyy / MM / dd", Locale.getDefault()).format(rechargeViewModel.getLicense().license_to);
            vipMonthText.setText(getString(R.string.recharge_license_vip_month, month));
            vipContentCountText.setText(getString(R.string.recharge_license_vip_count, rechargeViewModel.getLicense().getRemainDownloadCount()));
        }
        else {
            vipMonthText.setText(getString(R.string.recharge_license_vip_month_expired));
            vipContentCountText.setText(getString(R.string.recharge_license_vip_count_expired));
        }
        vipTotalDownloadText.setText(getString(R.string.recharge_license_vip_total_download, rechargeViewModel.getLicense().getTotalDownloadCount()));

        // Pressing the button again disposes the pending hide timer, so the 3 seconds restart from
        // the latest press.
        if (vipContentSubscription != null && !vipContentSubscription.isDisposed()) {
            vipContentSubscription.dispose();
        }
        // Hide the VIP content again after 3 seconds
        vipContentSubscription = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideVipContent, Timber::d);
    }

    private void hideVipContent(Long delay) {
        vipContentView.setVisibility(View.GONE);
    }

    /**
     * validTo is an epoch time in milliseconds; the countdown gets the time left, e.g. a validTo
     * 60000 ms in the future starts a 60000 ms countdown, and a past or equal value hides and
     * cancels the timer.
     */
    private void updateValidTimer(long validTo) {
        if (validTo > System.currentTimeMillis()) {
            validToTimerView.startCountDown(validTo - System.currentTimeMillis(), this::onTimerExpired);
            validToTimerView.start();
            validToTimerView.setVisibility(View.VISIBLE);
        } else {
            validToTimerView.cancel();
            validToTimerView.setVisibility(View.GONE);
        }
    }

    /**
     * When the countdown ends the view model reloads, and the new license and validTo then flow
     * back through the observers.
     */
    private void onTimerExpired() {
        rechargeViewModel.reload();
    }

    /**
     * Chooses one of three texts: expired, with the expired word coloured orange to the end; near
     * expiry, with the date followed by the expires-soon text; or a plain valid-until date.
     */
    private void showLicenseTo(License license) {
        if (!license.isVipValid()) {
            String expiredValue = getString(R.string.recharge_license_expired);
            String expiredMsg = getString(R.string.recharge_license_expried_prefix, expiredValue);
            SpannableString spanString = new SpannableString(expiredMsg);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange_2)),
                    expiredMsg.indexOf(expiredValue),
                    expiredMsg.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            licenseToText.setText(spanString);
        } else if (license.isVipNearExpired()) {
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(license.license_to);
            String expiredSoon = getString(R.string.recharge_license_expires_soon);
            String expiredMsg = getString(R.string.recharge_license_to,
                    date) + expiredSoon;
            SpannableString spanString = new SpannableString(expiredMsg);
            // The coloured span starts one character after the start of the appended expires-soon
            // text and stops before the message's last character, so its first and last characters
            // keep the normal colour.
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange_2)),
                    expiredMsg.indexOf(expiredSoon) + 1,
                    expiredMsg.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            licenseToText.setText(spanString);
        } else {
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(license.license_to);
            licenseToText.setText(getString(R.string.recharge_license_to,
                    getString(R.string.recharge_license_to_date, date)));
        }
    }

    private void showAddMonth(int addMonth) {
        licenseToAddMonthText.setText(getString(R.string.recharge_license_add_month, addMonth));
    }

    /**
     * Runs only when VIP downloads are not limited. The remaining count inside the message is
     * enlarged 1.8 times and struck through; the span is placed at the first occurrence of the
     * number's digits in the formatted message.
     */
    private void showLicenseCount(License license) {
        if (!license.isVipDownloadLimited()) {
            String countMsg = getString(R.string.recharge_license_count, license.remain_download_count);
            String countNumber = String.valueOf(license.remain_download_count);
            SpannableString spanString = new SpannableString(countMsg);
            spanString.setSpan(new RelativeSizeSpan(1.8f),
                    countMsg.indexOf(countNumber),
                    countMsg.indexOf(countNumber) + countNumber.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new StrikethroughSpan(),
                    countMsg.indexOf(countNumber),
                    countMsg.indexOf(countNumber) + countNumber.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            licenseCountText.setText(spanString);
        }
    }

    /**
     * For a license that has not expired, whose activated downloads are limited and whose VIP
     * downloads are not, shows the infinite add-count text and makes both count views visible;
     * other licenses leave those views as they are.
     */
    private void showUnlimitedCount(License license) {
        if (!license.isExpired()
                && license.isActivatedDownloadLimited()
                && !license.isVipDownloadLimited()) {
            license.isConsumed();
            licenseAddCountText.setText(R.string.recharge_license_add_count_infinite);
            licenseAddCountText.setVisibility(View.VISIBLE);
            licenseCountText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The bitmap is encoded on a new thread and set on the main thread; an encoding error is only
     * logged and the previous QR image stays.
     */
    private void loadQrcode(String url) {
        Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .map(this::createQrBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        setQrcodeBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w("generate qrcode err! %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void setQrcodeBitmap(Bitmap bitmap) {
                        Timber.i("generate qrcode");
                        qrcodeImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Encodes a 200 dp square QR code with black modules on a transparent background.
     */
    private Bitmap createQrBitmap(String url) {
        return QrCodeEncoder.encode(url,
                DensityUtils.dpToPx(getContext(), 200f),
                ContextCompat.getColor(getContext(), R.color.color_black),
                ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * The fee is divided by 100 and prefixed with ¥, e.g. fee 1990 gives ¥19.9; the size span
     * starts at index 1, so the digits are drawn 1.8 times larger than the ¥ sign.
     */
    private void showPrice(int fee) {
        String priceMsg = '¥' + priceFormat.format(fee / 100f);
        SpannableString spanString = new SpannableString(priceMsg);
        spanString.setSpan(new RelativeSizeSpan(1.8f),
                1,
                priceMsg.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spanString);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_recharge;
    }

    /**
     * This close path and onDismissed both mark the dialog as dismissing and record a
     * recharge_close event before passing on to the base class.
     */
    @Override
    public void dismissDialog() {
        dismissing = true;
        rechargeViewModel.trackEvent("click_button", "recharge_close");
        super.dismissDialog();
    }

    @Override
    public void onDismissed() {
        dismissing = true;
        rechargeViewModel.trackEvent("click_button", "recharge_close");
        super.onDismissed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.i("onDestroyView");
        // The view model is released here as well as on dialog dismiss, and the fullscreen mode
        // set in onViewCreated is undone.
        rechargeViewModel.release();
        playerController.hideFullscreen();
    }

    private static void ignoreError(Throwable throwable) {

    }
}
