/*
 * Lets the user activate by typing a serial number or by scanning a QR code shown on screen.
 * ActivateViewModel supplies a QR URL and an activated event through LiveData, and initData starts
 * polling for both. Each URL is encoded into a bitmap off the main thread. Typed serials go
 * through checkSerialNo, and only a wrong-number toast is handled from that response. The page
 * closes only when the activated event reports true, after a toast and an
 * EventActivateSerialNoSuccess post.
 */
package com.belbevio.muse.desktop.ui.ott.serialno;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.event.EventActivateSerialNoSuccess;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.network.http.response.GetActivateCheckSerialNoResponse;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import com.belbevio.muse.desktop.viewmodel.ActivateViewModel;
import com.belbevio.muse.desktop.R;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class OttActivateSerialNoFragment extends BaseFragment {

    private EditText serialNoEdit;
    private ImageView qrCodeView;

    private ActivateViewModel viewModel;

    @Inject
    PageHost pageHost;

    public static OttActivateSerialNoFragment newInstance() {
        return new OttActivateSerialNoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_activate_serial_no_fragment;
    }

    @Override
    protected void initViews() {
        // Resets the host page and creates the view model that initData uses.
        pageHost.resetPage();

        viewModel = getViewModel(ActivateViewModel.class);
    }

    @Override
    protected void initData() {
        serialNoEdit = (EditText) findViewById(R.id.edittext_serial_no);
        serialNoEdit.requestFocus();

        serialNoEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        serialNoEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        findViewById(R.id.button_activate).setOnClickListener((v) -> onActivateClick(v));

        qrCodeView = (ImageView) findViewById(R.id.qrcode);

        viewModel.getQrUrl().observe(this, (url) -> loadQrCode(url));
        viewModel.getActivatedEvent().observe(this, result -> onActivateResult(result));

        // Starts polling for the QR URL and the activation status; results arrive through the two
        // observers above.
        viewModel.startQrPolling();
        viewModel.startStatusPolling();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of the four submit-style IME actions hides the keyboard and submits, returning true
        // to consume the action; other actions return false so the editor handles them.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
                KeyboardUtils.hideKeyboard(getContext(), (View) serialNoEdit);
                submitSerialNo();
                return true;
            default:
                return false;
        }
    }

    private void onFocusChanged(View v, boolean focused) {
        // The keyboard follows focus: shown when the field gains it, hidden when it loses it.
        if (focused) {
            KeyboardUtils.showKeyboard(getContext(), serialNoEdit);
        } else {
            KeyboardUtils.hideKeyboard(getContext(), (View) serialNoEdit);
        }
    }

    private void onActivateClick(View v) {
        submitSerialNo();
    }

    @Override
    protected int getDefaultTitleResId() {
        return 0;
    }

    @Override
    protected void lazyInit() {

    }

    private void onActivateResult(Boolean result) {
        // Only a true result acts: toast, broadcast the success event, then pop this page; false
        // is ignored.
        if (result) {
            Timber.i("serial number activate succeed");
            ToastUtils.show(getContext(), R.string.activate_serial_no_tip_success);
            EventBus.getDefault().post(new EventActivateSerialNoSuccess());
            pop();
        }
    }

    private void submitSerialNo() {
        String serialNo = serialNoEdit.getText().toString();
        // Empty input shows a toast and sends nothing.
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.show(getContext(), R.string.activate_serial_no_tip_empty);
            return;
        }

        viewModel.checkSerialNo(serialNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetActivateCheckSerialNoResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetActivateCheckSerialNoResponse resp) {
                        // Status 0 shows the wrong-number toast using the application context;
                        // other statuses and errors do nothing here.
                        if (resp.status == 0) {
                            ToastUtils.show(application, R.string.activate_serial_no_tip_wrong);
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

    private void loadQrCode(String url) {
        // Encoding runs on a new thread and only the finished bitmap is set on the main thread; on
        // error the view keeps its previous image.
        Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .map((qrUrl) -> createQrBitmap(qrUrl))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        qrCodeView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Bitmap createQrBitmap(String url) {
        // Builds a 200dp square bitmap with a black code on a transparent background.
        int size = DensityUtils.dp2px(getContext(), 200F);
        int color = ContextCompat.getColor(getContext(), R.color.color_black);
        int bgColor = ContextCompat.getColor(getContext(), R.color.transparent);

        return QrCodeEncoder.encode(url, size, color, bgColor);
    }
}
