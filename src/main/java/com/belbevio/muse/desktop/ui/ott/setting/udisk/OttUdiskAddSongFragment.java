/*
 * Runs the dialog that copies songs from removable storage. The confirm button checks the attached
 * devices, then asks the user to pick one, or starts the copy at once when exactly one removable
 * device is attached. Progress arrives through a listener registered on UdiskViewModel and is
 * passed through a Handler back to the UI thread. The view model's uploading and finished flags
 * are shared state: uploading blocks a second start, and finished turns the confirm button into a
 * plain dismiss. The busy LiveData keeps the dialog from being cancelled while the copy runs.
 */
package com.belbevio.muse.desktop.ui.ott.setting.udisk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.dialog.TextDialog;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.dialog.storage.DeviceSelectDialog;
import com.belbevio.muse.desktop.viewmodel.UdiskViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OttUdiskAddSongFragment extends BaseDialogFragment {

    private TextView contentText;
    private ProgressBar loadingView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Built on first use and reused, so the notice asset is read only once after the first load
     * succeeds.
     */
    private TextDialog formatDialog;
    private TextDialog disclaimerDialog;
    private DeviceSelectDialog deviceDialog;
    /**
     * Created in onViewCreated; songListener posts every progress update through it.
     */
    private WeakHandler handler;
    private UdiskViewModel udiskViewModel;

    @Inject
    PlaybackController udiskController;
    @Inject
    ErrorMessageResolver messageProvider;
    @Inject
    AgreementNavigator toastHelper;
    @Inject
    BackKeyHandler pageStatistics;

    /**
     * Wraps each update in a Message so that WeakHandler handles it on the handler's thread
     * instead of the thread that called onUpdate.
     */
    private HttpHandler songListener = new MarqueeUpdateAdapter() {
        @Override
        public void onUpdate(UdiskAddSongRequest obj) {
            Message message = new Message();
            message.obj = obj;
            handler.sendMessage(message);
        }
    };

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttUdiskAddSongFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_udisk_add_song;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        udiskViewModel = getViewModel(UdiskViewModel.class);
        // Registered here and removed in onDestroy(), so updates reach this dialog only between those two
        // calls.
        udiskViewModel.addListener(songListener);
        handler = new WeakHandler(this);
        setCancelableOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        findViewById(R.id.text_disclaimer).setOnClickListener(this::onDisclaimerTextClick);
        findViewById(R.id.text_notice).setOnClickListener(this::onNoticeTextClick);
        findViewById(R.id.image_notice).setOnClickListener(this::onNoticeImageClick);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        contentText = (TextView) findViewById(R.id.text_content);
        cancelButton = (TextView) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton = (TextView) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this::onOutsideClick);
        confirmButton.requestFocus();
    }

    @Override
    public void initData() {
        // Both flags are reset here so the confirm button starts a copy instead of dismissing
        // straight away because of an earlier run's finished state.
        udiskViewModel.setUploading(false);
        udiskViewModel.setFinished(false);
        udiskViewModel.getBusyLiveData().observe(this, this::onBusyChanged);
    }

    private void onBusyChanged(Boolean busy) {
        // While busy is true, back and outside touches cannot close the dialog.
        setCancelable(!busy);
    }

    private void onDisclaimerTextClick(View view) {
        registerKeyListener();
    }

    private void onNoticeTextClick(View view) {
        loadFormatNotice();
    }

    private void onNoticeImageClick(View view) {
        loadFormatNotice();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The same button has two roles: it starts the copy until a completed or failed callback sets
     * finished, and after that it only dismisses.
     */
    private void onOutsideClick(View view) {
        if (udiskViewModel.isFinished()) {
            dismiss();
        } else {
            chooseDevicesAndAdd();
        }
    }

    private void registerKeyListener() {
        if (disclaimerDialog == null) {
            // Reads the asset on the IO scheduler and builds the dialog on the main thread; later
            // clicks show the cached dialog again.
            Observable.create((ObservableOnSubscribe<String>) this::readDisclaimer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String disclaimer) {
                            disclaimerDialog = new TextDialog(getContext(), R.string.setting_udisk_add_song_disclaimer, disclaimer);
                            disclaimerDialog.show();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            disclaimerDialog.show();
        }
    }

    private void readDisclaimer(ObservableEmitter<String> emitter) {
        String disclaimer = FileUtils.readAsset(getContext(), "udisk/add_song_disclaimer.txt", true);
        // For language type 2 the text goes through StringUtils.convert before it is shown.
        if (CommonConfig.getLanguageType() == 2) {
            disclaimer = StringUtils.convert(disclaimer);
        }
        emitter.onNext(disclaimer);
        emitter.onComplete();
    }

    private void loadFormatNotice() {
        if (formatDialog == null) {
            Observable.create((ObservableOnSubscribe<String>) this::readNotice)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String disclaimer) {
                            formatDialog = new TextDialog(getContext(), R.string.setting_udisk_add_song_format, disclaimer);
                            formatDialog.show();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            formatDialog.show();
        }
    }

    private void readNotice(ObservableEmitter<String> emitter) {
        String notice = FileUtils.readAsset(getContext(), "udisk/add_song_notice.txt", true);
        if (CommonConfig.getLanguageType() == 2) {
            notice = StringUtils.convert(notice);
        }
        emitter.onNext(notice);
        emitter.onComplete();
    }

    private void chooseDevicesAndAdd() {
        // The uploading flag is set by requestAddSong and by progress callbacks, so taps during a
        // copy only show a toast.
        if (udiskViewModel.isUploading()) {
            ToastUtils.show(getContext(), R.string.setting_udisk_add_song_processing);
            return;
        }

        List<StorageDevice> devices = udiskViewModel.getDevices();
        List<String> nameList = new ArrayList<>();
        boolean allStorageDevice = true;
        for (StorageDevice device : devices) {
            if (device.isRemovable()) {
                nameList.add(device.getName());
            } else {
                allStorageDevice = false;
            }
        }

        // If any device is not removable, or none is removable, nothing starts. For example, two
        // removable devices open the picker, one removable device starts the copy at once, and one
        // removable device plus one fixed device gives the not-found toast.
        if (nameList.isEmpty() || !allStorageDevice) {
            ToastUtils.show(getContext(), R.string.setting_udisk_add_song_devices_not_found);
        } else if (nameList.size() > 1) {
            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog(getContext());
                deviceDialog.setOnSelected(this::onDevicesSelected);
            }

            // The dialog is created once but gets the current device list on every opening.
            deviceDialog.setDevices(devices);
            deviceDialog.show();
        } else {
            requestAddSong(nameList);
        }
    }

    /**
     * Only devices reporting isReadOnly() are passed on, by name; the selectAll flag is not used.
     */
    private void onDevicesSelected(boolean selectAll, List selectedDevices) {
        List<String> devices = new ArrayList<>();
        for (StorageDevice tmp : (List<StorageDevice>) selectedDevices) {
            if (tmp.isReadOnly()) {
                devices.add(tmp.getName());
            }
        }

        requestAddSong(devices);
    }

    private void requestAddSong(List<String> devices) {
        // Set before the request so a second tap during the round trip gets the processing toast.
        udiskViewModel.setUploading(true);
        udiskViewModel.addSongs(devices)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleAddSongResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        udiskViewModel.setUploading(false);
                        ToastUtils.show(getContext(), R.string.setting_udisk_add_song_start_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleAddSongResponse(BaseResponse response) {
        // On success the buttons are hidden and the spinner is shown, and uploading stays true
        // until a callback finishes the copy; on failure the flag is cleared so the user can try
        // again.
        if (response.isOK()) {
            showStatusResource(R.string.setting_udisk_add_song_start);
            udiskController.stopAnimationBg();
        } else {
            udiskViewModel.setUploading(false);
            ToastUtils.show(getContext(), R.string.setting_udisk_add_song_start_fail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        udiskViewModel.removeListener(songListener);
    }

    private void onAddSongProgress(UdiskAddSongRequest request) {
        // Setting the flag again keeps a repeat start blocked even if the dialog did not start
        // this copy itself.
        udiskViewModel.setUploading(true);
        showLoadingView();
        showContentText(messageProvider.getMessage(request.code, request.args));
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void onAddSongCompleted(UdiskAddSongRequest request) {
        // Completed and failed take the same steps; only the server-supplied message differs.
        udiskViewModel.setFinished(true);
        udiskViewModel.setUploading(false);
        showConfirmButton();
        showContentText(messageProvider.getMessage(request.code, request.args));
        udiskController.startAnimationBg();
    }

    private void onAddSongFailed(UdiskAddSongRequest request) {
        udiskViewModel.setFinished(true);
        udiskViewModel.setUploading(false);
        showConfirmButton();
        showContentText(messageProvider.getMessage(request.code, request.args));
        udiskController.startAnimationBg();
    }

    private void showContentText(String text) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(text);
    }

    private void showStatusResource(int resId) {
        loadingView.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(resId);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    private void showConfirmButton() {
        // This brings back the confirm button that showStatusResource hid; cancel stays hidden, so
        // confirm, now a dismiss, is the only way out.
        loadingView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.confirm);
    }

    // 将服务端回调切换到主线程处理：1 完成，0 进行中，-1 失败
    private static class WeakHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a destroyed fragment from being
         * collected.
         */
        private final WeakReference<OttUdiskAddSongFragment> fragmentRef;

        WeakHandler(OttUdiskAddSongFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UdiskAddSongRequest request = (UdiskAddSongRequest) msg.obj;
            // A success value other than 1, 0 or -1 is ignored.
            if (request.success == 1) {
                fragmentRef.get().onAddSongCompleted(request);
            } else if (request.success == 0) {
                fragmentRef.get().onAddSongProgress(request);
            } else if (request.success == -1) {
                fragmentRef.get().onAddSongFailed(request);
            }
        }
    }
}
