/*
 * Gift code dialog that also shows a guide image and a temporary VIP summary panel. The guide
 * image loads from a view-model URL, with a skinned drawable as placeholder. The confirm button
 * redeems the typed code: an empty code gives an error toast, success notifies the navigator,
 * refreshes the license and closes the dialog. The VIP button fills the panel from the view
 * model's current license and schedules it to hide after three seconds. The pending timer is kept
 * in countdownDisposable so a repeated press can replace it.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import skin.support.content.res.SkinCompatResources;
import javax.inject.Inject;

public class OttGiftCodeLicenseFragment extends BaseDialogFragment {

    private LicenseViewModel licenseViewModel;

    private EditText codeInput;
    private ImageView guideImage;
    private View vipContentView;
    private TextView countPerMonthText;
    private TextView monthText;
    private TextView countText;
    private TextView totalDownloadText;
    /**
     * Holds the pending hide timer; showVipInfo disposes it and assigns a new one on each call.
     */
    private Disposable countdownDisposable;

    @Inject
    PageNavigator navigator;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttGiftCodeLicenseFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licenseViewModel = getViewModel(LicenseViewModel.class);
    }

    @Override
    public void initViews() {
        // Outside touches do not close the dialog, so only cancel or a successful exchange close
        // it through these handlers.
        setCancelableOnTouchOutside(false);
        codeInput = (EditText) findViewById(R.id.edittext_view);
        codeInput.setOnEditorActionListener(this::onEditorAction);
        guideImage = (ImageView) findViewById(R.id.image_guide);
        vipContentView = findViewById(R.id.vip_content);
        countPerMonthText = (TextView) findViewById(R.id.text_vip_content_count_per_month);
        monthText = (TextView) findViewById(R.id.text_vip_content_month);
        countText = (TextView) findViewById(R.id.text_vip_content_count);
        totalDownloadText = (TextView) findViewById(R.id.text_vip_content_total_download);
        findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.button_vip).setOnClickListener(this::onOutsideClick);
        // Focus starts on the VIP button and the keyboard is hidden at the end of setup, so the
        // code field is not active on open.
        findViewById(R.id.button_vip).requestFocus();
        Drawable defaultDrawable = SkinCompatResources.getDrawable(getContext(), R.drawable.ott_bg_gift_code_guide_default);
        ImageLoader.getInstance().with()
                .load(licenseViewModel.getGuideImageUrl())
                .placeholder(defaultDrawable)
                .into(guideImage);
        KeyboardUtils.hideKeyboard(getContext(), (View) codeInput);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Go, search, next and done only hide the keyboard and are consumed by returning true;
        // submitting needs the confirm button.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(getContext(), (View) codeInput);
            return true;
        }
        return false;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        registerKeyListener();
    }

    private void onOutsideClick(View view) {
        // Bound to the VIP button, not to outside touches, and shows the VIP panel.
        showVipInfo();
    }

    private void registerKeyListener() {
        String code = codeInput.getText().toString();
        // Only a completely empty field is rejected locally; any other text, including spaces,
        // goes to the server.
        if (code.isEmpty()) {
            ToastUtils.show(getContext(), getContext().getString(R.string.recharge_license_gift_code_exchange_error));
        } else {
            licenseViewModel.exchangeGiftCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            handleResponse(baseResponse);
                        }

                        // Request errors are swallowed here, so no toast appears and the dialog
                        // stays open.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    private void handleResponse(BaseResponse baseResponse) {
        // Server rejection shows the same message as an empty code, so the user cannot tell the
        // two apart.
        if (baseResponse.isOK()) {
            navigator.onLicenseChanged();
            licenseViewModel.refreshLicense();
            dismiss();
        } else {
            ToastUtils.show(getContext(), getContext().getString(R.string.recharge_license_gift_code_exchange_error));
        }
    }

    private void showVipInfo() {
        // Each getLicense() call reads the license the view model holds at that moment. The
        // monthly count and total downloads are always filled, while the expiry date and remaining
        // count appear only for a valid VIP and are replaced by expired texts otherwise.
        vipContentView.setVisibility(View.VISIBLE);
        countPerMonthText.setText(getString(R.string.recharge_license_vip_count_per_month,
                licenseViewModel.getLicense().display_dl_count_per_month));
        if (licenseViewModel.getLicense().isVipValid()) {
            // The pattern prints a four-digit year, then a two-digit month and day, separated by "
            // / ", in the device locale.
            String date = new SimpleDateFormat("yyyy / MM / dd", Locale.getDefault())
                    .format(licenseViewModel.getLicense().license_to);
            monthText.setText(getString(R.string.recharge_license_vip_month, date));
            countText.setText(getString(R.string.recharge_license_vip_count,
                    licenseViewModel.getLicense().getRemainDownloadCount()));
        } else {
            monthText.setText(getString(R.string.recharge_license_vip_month_expired));
            countText.setText(getString(R.string.recharge_license_vip_count_expired));
        }
        totalDownloadText.setText(getString(R.string.recharge_license_vip_total_download,
                licenseViewModel.getLicense().getTotalDownloadCount()));
        // Cancelling the older timer keeps it from hiding the panel early. With presses at 0 s and
        // 2 s, the panel hides at 5 s rather than 3 s.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        // hide the VIP info again after 3 seconds
        countdownDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::hideVipContent, (Consumer<Throwable>) Logger2::debugException);
    }

    /**
     * The argument is the timer's emitted value and is not used.
     */
    private void hideVipContent(Long aLong) {
        vipContentView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_gift_code_license;
    }

    @Override
    public void initData() {

    }
}
