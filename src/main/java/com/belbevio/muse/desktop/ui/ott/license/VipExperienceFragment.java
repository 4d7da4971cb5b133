/*
 * A dialog that shows the VIP trial status: the expiry date, plus any limits on download speed and
 * daily download count, with a button leading to recharge. show packs is_auto and an optional
 * op_data into the arguments. onViewCreated copies them into the view model and reports a show
 * event. initViews wires the button and the delayed focus, and initData loads the license and
 * observes it. When the observed license is not in the trial, the dialog navigates to a license or
 * recharge page and dismisses itself.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.viewmodel.VipExperienceViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;
import javax.inject.Inject;

public class VipExperienceFragment extends BaseDialogFragment {
    @Inject
    PageNavigator rechargeNavigator;

    private VipExperienceViewModel viewModel;

    private TextView expireDateView;
    private TextView infoView;
    private TextView contentView2;
    private View chargeButton;

    /**
     * 显示VIP体验弹窗
     */
    public static void show(FragmentManager fragmentManager, boolean isAuto, OpData opData) {
        Timber.i("show VipExperienceFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_auto", isAuto);
        // op_data is added only when present, so containsKey in onViewCreated tells the two cases
        // apart.
        if (opData != null) {
            bundle.putParcelable("op_data", opData);
        }
        FragmentLauncher.show(fragmentManager, VipExperienceFragment.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_vip_experience;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getViewModel(VipExperienceViewModel.class);
        if (getArguments() != null) {
            viewModel.setAuto(getArguments().getBoolean("is_auto", false));
            if (getArguments().containsKey("op_data")) {
                viewModel.setOpData((OpData) getArguments().getParcelable("op_data"));
            }
        }

        // The event source depends on how the dialog was opened: "auto", or "click_button" for a
        // user action.
        viewModel.reportEvent(viewModel.isAuto() ? "auto" : "click_button", "activate_show");
    }

    @Override
    public void initViews() {
        expireDateView = (TextView) findViewById(R.id.text_experience_to);
        infoView = (TextView) findViewById(R.id.text_experience_info);
        contentView2 = (TextView) findViewById(R.id.text_experience_content);
        chargeButton = findViewById(R.id.button_charge);
        // Bound to the charge button. An op-driven recharge opens the gift code license page;
        // otherwise it opens the recharge dialog.
        chargeButton.setOnClickListener(this::onOutsideClick);

        registerKeyListener();
    }

    private void onOutsideClick(View view) {
        if (viewModel.isOpRecharge()) {
            rechargeNavigator.openGiftCodeLicense();
        } else {
            rechargeNavigator.openRechargeDialog(true, null);
        }
    }

    @Override
    public void initData() {
        viewModel.loadLicense();
        viewModel.getLicense().observe(this, this::bindLicense);
    }

    /**
     * Runs on every license update from the view model. A non-trial license leaves this dialog,
     * while a trial license fills the text views.
     */
    private void bindLicense(License license) {
        if (license.isInVipExperience()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            expireDateView.setText(getString(R.string.experience_to, formatter.format(license.experience_to)));

            StringBuilder builder = new StringBuilder();
            String remainDayCountText = null;

            if (license.isSpeedLimited()) {
                // Integer division by 1024 truncates: a limit of 3000 shows as 2.
                String speedText = getString(R.string.experience_download_speed, license.experience_dl_limit / 1024);
                builder.append(speedText);
            }

            if (license.isDownloadCountLimited()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                String dayLimitText = getString(R.string.experience_download_day_limit, license.experience_day_dl_count_limit);
                builder.append(dayLimitText);

                // The remaining-count text is appended directly after the daily limit, with no
                // separator, and it is always the last text in the builder.
                remainDayCountText = getString(R.string.experience_download_day_remain, license.experience_day_remain_dl_count);
                builder.append(remainDayCountText);
            }

            SpannableString spannableString = new SpannableString(builder);

            if (remainDayCountText != null) {
                int colorInt;
                if (license.experience_day_remain_dl_count > 0) {
                    colorInt = getResources().getColor(R.color.color_blue);
                } else {
                    colorInt = getResources().getColor(R.color.color_red);
                }

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorInt);
                // The color covers from one character after the start of the remaining-count text
                // to one character before the end of the builder. Example: 10 characters starting
                // at index 20 in a 30-character builder give a span of 21..29. Blue marks a
                // positive count; zero or below is red.
                int start = builder.indexOf(remainDayCountText);
                spannableString.setSpan(colorSpan, start + 1, builder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The builder stays empty when neither limit applies, and then both the info label and
            // the content are hidden.
            if (builder.length() > 0) {
                infoView.setVisibility(View.VISIBLE);
                contentView2.setText(spannableString);
                contentView2.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
                contentView2.setText("");
                contentView2.setVisibility(View.GONE);
            }

        } else {
            // Outside the trial, the route depends on whether recharge options are hidden and, if
            // not, on the op flag, as in the button handler; the dialog then closes.
            if (license.hideRechargeOption()) {
                rechargeNavigator.showLicenseInfo();
            } else {
                if (viewModel.isOpRecharge()) {
                    rechargeNavigator.openGiftCodeLicense();
                } else {
                    rechargeNavigator.openRechargeDialog(true, null);
                }
            }
            dismissDialog();
        }

    }

    /**
     * Runs only in focus mode. A single timer emission after 100 ms, delivered on the main thread,
     * moves focus to the charge button; an error does the same.
     */
    public void registerKeyListener() {
        if (!CommonConfig.focusMode) {
            return;
        }

        BackKeyHandler.handle(21);
        // 延迟100毫秒后让充值按钮获取焦点
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        focusChargeButton((Long) o);
                    }

                    public void focusChargeButton(Long integer) {
                        chargeButton.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        chargeButton.requestFocus();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
