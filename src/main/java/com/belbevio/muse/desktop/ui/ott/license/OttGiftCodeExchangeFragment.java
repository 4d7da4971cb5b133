/*
 * Lets the user type a gift code and redeem it through LicenseViewModel. On open, the input takes
 * focus and the keyboard is shown. Keyboard actions only hide the keyboard, and redemption starts
 * from the confirm button. An empty code shows an error toast without a request. Otherwise the
 * exchange runs on the io scheduler and its response is handled on the main thread: success
 * notifies the navigator, refreshes the license and closes the dialog, while failure shows the
 * same toast.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;

public class OttGiftCodeExchangeFragment extends BaseDialogFragment {

    private LicenseViewModel licenseViewModel;

    private EditText codeInput;

    @Inject
    PageNavigator navigator;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttGiftCodeExchangeFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licenseViewModel = getViewModel(LicenseViewModel.class);
    }

    @Override
    public void initViews() {
        // Outside touches do not close the dialog; the cancel button and a successful exchange do.
        setCancelableOnTouchOutside(false);
        codeInput = (EditText) findViewById(R.id.edittext_view);
        codeInput.requestFocus();
        codeInput.setOnEditorActionListener(this::onEditorAction);
        KeyboardUtils.showKeyboard(getContext(), codeInput);
        findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.button_confirm).setOnClickListener(this::onOutsideClick);
    }

    @Override
    public void initData() {

    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returning true for go, search, next and done consumes the action so the editor's default
        // handling does not run. It only hides the keyboard and never submits the code. Other
        // actions return false.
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

    private void onOutsideClick(View view) {
        // Despite its name, this handler is bound to the confirm button and starts the redemption.
        registerKeyListener();
    }

    private void registerKeyListener() {
        String code = codeInput.getText().toString();
        // The text is not trimmed, so only a fully empty field is rejected here; a code of spaces
        // is still sent to the server.
        if (code.isEmpty()) {
            Logger2.debug("exchangeGiftCode error: code empty");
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

                        // A failed request ends here without any message, so the dialog stays open
                        // with the typed code.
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
        // On success the navigator is told before the license refresh and before the dialog
        // closes.
        if (baseResponse.isOK()) {
            Logger2.debug("exchangeGiftCode success");
            navigator.onLicenseChanged();
            licenseViewModel.refreshLicense();
            dismiss();
        } else {
            Logger2.debug("exchangeGiftCode error: %s", baseResponse.getErrmsg());
            ToastUtils.show(getContext(), getContext().getString(R.string.recharge_license_gift_code_exchange_error));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_gift_code_exchange;
    }
}
