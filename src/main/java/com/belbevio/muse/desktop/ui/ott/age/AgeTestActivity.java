/*
 * Runs a long device test screen. It shows device, network and version details and loops a
 * downloaded video while counting plays and playback errors. It also repeats a file download under
 * a 60-second watchdog, logs in with a retry every 5 minutes, and offers touch, solid-colour and
 * OpenGL checks. DiagnosticViewModel holds the counters, the log, the token and the video path;
 * the activity only increments and displays them. Download results come back through
 * runnerCallback, whose handlers move to the UI thread before touching views or counters, which is
 * why all views are set up before the login and downloads start.
 */
package com.belbevio.muse.desktop.ui.ott.age;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belbevio.geometry.GlRendererFactory;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.desktop.feature.agetest.AgeTestManager;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.ui.base.BaseActivity;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.viewmodel.DiagnosticViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import util.log.Logger2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AgeTestActivity extends BaseActivity {

    private DiagnosticViewModel runner;

    private VideoView videoView;
    private TextView videoInfoView;
    private TextView fileInfoView;
    private TextView touchInfoView;
    private TextView serverInfoView;

    private RelativeLayout touchPointView;

    private CommonDialog logDialog;

    /**
     * The pending 60-second watchdog. scheduleTimeout disposes the old one before arming a new
     * one, so at most one is waiting.
     */
    private Disposable timeoutDisposable;

    /**
     * Builds the test screen, then logs in (retried every 5 minutes) and starts the downloads:
     * the video loops once it is there, and the file download repeats.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_test);
        runner = getViewModel(DiagnosticViewModel.class);

        initInfoViews();
        bindVideoView();
        initGlView();
        showServerInfo();
        initLogButton();
        initTouchShadow();
        initRgbViews();

        startLogin();
        startDownload();
    }

    private void initInfoViews() {
        // MAC地址
        TextView macView = findViewById(R.id.text_device_mac);
        macView.setText(String.format(getString(R.string.age_test_mac), runner.getDeviceId()));

        // IP地址
        TextView ipView = findViewById(R.id.text_ip);
        String ip = NetworkUtils.getIpAddress(this);
        ipView.setText(String.format(getString(R.string.age_test_ip), ip));

        // APP版本号
        TextView appView = findViewById(R.id.text_mad_vn);
        String version = "3.24.09.03";
        appView.setText(String.format(getString(R.string.age_test_mad_vn), version));

        // ROM版本号
        TextView romView = findViewById(R.id.text_rom_vn);
        version = RomUtil.getRomVersion() + "   " + RomUtil.getDisplayId();
        romView.setText(String.format(getString(R.string.age_test_rom_vn), version));

        // 开始时间
        TextView timeView = findViewById(R.id.text_start_time);
        // The start time is taken once, in the device locale, when the screen is created.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
        timeView.setText(String.format(getString(R.string.age_test_start_time), date));

        // 请求状态
        videoInfoView = findViewById(R.id.text_video_info);
        // videoInfoView must be assigned before this first update and before any video callback
        // writes to it.
        updateVideoInfo();

        // 下载状态
        fileInfoView = findViewById(R.id.text_file_info);
        updateFileInfo();
    }

    private void bindVideoView() {
        videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setOnErrorListener(this::onVideoError);
    }

    /**
     * Each finished playback counts as one request. The video then restarts through playNextVideo,
     * which makes the loop endless.
     */
    private void onVideoCompletion(MediaPlayer mp) {
        // 更新请求数量
        runner.incrementRequests();
        updateVideoInfo();

        // 播放下一个
        playNextVideo();
    }

    /**
     * A playback error counts once, then the next try waits 5 seconds and runs on the main thread;
     * a timer failure leads to the same retry.
     */
    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        // 更新错误数量
        runner.incrementErrors();
        updateVideoInfo();

        // 5秒后播放下一个
        Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        playNextVideo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        playNextVideo();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Returning true marks the error as handled, so VideoView shows no dialog and does not call completion.
        return true;
    }

    private void initGlView() {
        GLSurfaceView glView = findViewById(R.id.gl_surface_view);
        // 设置透明背景
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // setEGLConfigChooser must come before setRenderer, because GLSurfaceView rejects config
        // changes once a renderer is set. The 8-bit alpha config and the TRANSLUCENT surface
        // together let the layout behind show through.
        glView.setRenderer(new GlRendererFactory().createRenderer());
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void showServerInfo() {
        serverInfoView = findViewById(R.id.text_server_info);
        // Shows the file server known so far; onFileServerChanged replaces it when the server changes.
        serverInfoView.setText(String.format(getString(R.string.age_test_server_info), runner.getToken()));
    }

    /**
     * The dialog is built once and reused on every log click. setCancelable(false) keeps back and
     * outside taps from closing it; the close listener dismisses it.
     */
    private void initLogButton() {
        // 显示检测日志
        findViewById(R.id.button_log).setOnClickListener(this::onLogClick);

        // 初始化对话框
        logDialog = new CommonDialog.Builder(this)
                .setLayout(R.layout.dialog_age_test_msg)
                .setTitle("")
                .setCancelable(false)
                .withDefaultButton()
                .setOnCloseListener(Dialog::dismiss)
                .build();
    }

    private void initTouchShadow() {
        // 阴影View
        touchPointView = new RelativeLayout(this);
        touchPointView.setBackgroundResource(R.drawable.bg_age_test_touch_postion);

        touchInfoView = findViewById(R.id.text_touch_info);

        RelativeLayout touchShadowView = findViewById(R.id.layout_touch_shadow);
        // Returning false leaves the touch unconsumed. The dot and the coordinates are redrawn for
        // every event this layout receives.
        touchShadowView.setOnTouchListener((view, motionEvent) -> {
            runOnUiThread(() -> showTouchPoint(motionEvent, touchShadowView));
            return false;
        });
    }

    private void initRgbViews() {
        // 纯色全屏View
        RelativeLayout rgbFullView = findViewById(R.id.layout_rgb_full_view);
        // A tap on the full-screen colour hides it again and returns to the test screen.
        rgbFullView.setOnClickListener(AgeTestActivity::hideView);

        findViewById(R.id.rgb_red_view).setOnClickListener((view) -> showRedScreen(rgbFullView, view));
        findViewById(R.id.rgb_green_view).setOnClickListener((view) -> showGreenScreen(rgbFullView, view));
        findViewById(R.id.rgb_blue_view).setOnClickListener((view) -> showBlueScreen(rgbFullView, view));
    }

    private static void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * All three colour buttons reuse the single full-screen layout and only change its background
     * before showing it.
     */
    private void showRedScreen(RelativeLayout rgbFullView, View view) {
        rgbFullView.setBackgroundColor(getResources().getColor(R.color.color_rgb_red));
        rgbFullView.setVisibility(View.VISIBLE);
    }

    private void showGreenScreen(RelativeLayout rgbFullView, View view) {
        rgbFullView.setBackgroundColor(getResources().getColor(R.color.color_rgb_green));
        rgbFullView.setVisibility(View.VISIBLE);
    }

    private void showBlueScreen(RelativeLayout rgbFullView, View view) {
        rgbFullView.setBackgroundColor(getResources().getColor(R.color.color_rgb_blue));
        rgbFullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressedSupport() {
        // Super is not called, so back does nothing here except log.
        Logger2.info("AgeTest onBackPressedSupport");
    }

    private void startLogin() {
        Logger2.info("AgeTest login start");
        runner.login().subscribe(new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResponse bean) {
                // Only a failed response or an error schedules another try; a success ends the
                // login attempts.
                if (bean.isOK()) {
                    Logger2.info("AgeTest login success");
                } else {
                    Logger2.info("AgeTest login fail code: %s, detail: %s", bean.getErrcode(), bean.getErrdetail());

                    scheduleNextLogin();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error(e, "AgeTest login error");

                scheduleNextLogin();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    final void startDownload() {
        // 刷新信息
        runner.reset();
        runner.refresh();

        // The listener is set before start, so runnerCallback is in place when the runner begins
        // reporting.
        runner.setListener(runnerCallback);
        runner.start();
        runner.stop();
    }

    private void playNextVideo() {
        // The downloaded video's path (getSessionId). If the file is missing, a download starts
        // instead, and onVideoDownloadSuccess resumes playback.
        File file = new File(runner.getSessionId());
        if (!file.exists()) {
            Logger2.info("AgeTest video invalid, start download!");
            runner.start();
            return;
        }

        Logger2.info("AgeTest startNextPlay: %s", file.getPath());

        // Even when the same file plays again, the URI is set afresh and playback restarts from
        // position 0.
        final Uri uri = Uri.fromFile(file);
        videoView.setVideoURI(uri);
        videoView.seekTo(0);
        videoView.start();
    }

    /**
     * Every callback here hands its work to runOnUiThread, so the views and counters are touched
     * on the UI thread.
     */
    private AgeTestManager.ResultCallback runnerCallback = new AgeTestManager.ResultCallback() {

        @Override
        public void onFileServerChanged(String serverAddr) {
            runOnUiThread(() -> updateServerText(serverAddr));
        }

        private void updateServerText(String addr) {
            serverInfoView.setText(String.format(getString(R.string.age_test_server_info), addr));
        }

        @Override
        public void onVideoDownloadSuccess() {
            Logger2.info("AgeTest onVideoDownloadSuccess");
            // Once the video exists, playNextVideo finds the file and starts the loop.
            runOnUiThread(this::onVideoReady);
        }

        private void onVideoReady() {
            playNextVideo();
        }

        @Override
        public void onVideoDownloadFailed(String error) {
            Logger2.warn("AgeTest onVideoDownloadError: %s", error);
            runOnUiThread(() -> handleVideoError(error));
        }

        // The error goes into the log shown by the log dialog, and the video download starts again
        // at once, with no delay.
        private void handleVideoError(String error) {
            // 保存日志
            runner.appendLog(error);
            // 重新下载
            runner.start();
        }

        @Override
        public void onFileDownloadSuccess() {
            Logger2.info("AgeTest onFileDownloadSuccess");
            runOnUiThread(this::onFileReady);
        }

        // A finished file download counts as a retry. Together with the reports from failures,
        // these make up the file-info total.
        private void onFileReady() {
            // 更新下载数量
            runner.incrementRetries();
            updateFileInfo();

            // 启动超时检测
            scheduleTimeout();
        }

        @Override
        public void onFileDownloadFailed(String error) {
            Logger2.warn("AgeTest onFileDownloadError: %s", error);
            runOnUiThread(() -> handleFileError(error));
        }

        // A failed file download counts as a report. Both success and failure arm the 60-second
        // watchdog, so the next round waits for it.
        private void handleFileError(String error) {
            // 保存日志
            runner.appendLog(error);
            runner.incrementReports();
            updateFileInfo();

            // 启动超时检测
            scheduleTimeout();
        }
    };

    /**
     * Observable.timer runs on RxJava's computation scheduler by default, so onTimeout and
     * onTimeoutError run off the main thread. Example: results at 0 s and 20 s leave one watchdog,
     * which fires at 80 s.
     */
    private void scheduleTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }

        // 启动超时检测
        timeoutDisposable = Observable.timer(60L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout, this::onTimeoutError);
    }

    /**
     * The timeout and a timer error both download the file again (stop starts the next file
     * download).
     */
    private void onTimeout(Long aLong) {
        runner.stop();
    }

    private void onTimeoutError(Throwable throwable) {
        runner.stop();
    }

    private void updateVideoInfo() {
        int count = runner.getRequestCount();
        int error = runner.getErrorCount();
        // Example: 10 completed plays and 3 errors show a total of 13, then 10, then 3.
        final String info = String.format(getString(R.string.age_test_video_info), count + error, count, error);
        videoInfoView.setText(info);
    }

    private void updateFileInfo() {
        int count = runner.getRetryCount();
        int error = runner.getReportCount();
        // Same layout as the video line: 7 successful and 2 failed file downloads show 9, 7 and 2.
        final String info = String.format(getString(R.string.age_test_file_info), count + error, count, error);
        fileInfoView.setText(info);
    }

    /**
     * Each failed login schedules exactly one new attempt 5 minutes later, on the main thread. A
     * timer error is only logged and ends the retries.
     */
    private void scheduleNextLogin() {
        Logger2.info("AgeTest scheduleNextLogin");
        Observable.timer(5L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        startLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error(e, "AgeTest login error");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onLogClick(View view) {
        showLogDialog();
    }

    private void showLogDialog() {
        if (logDialog != null) {
            logDialog.show();
            // The log text is read from the runner each time the dialog opens, so it includes
            // errors appended since it was last shown.
            logDialog.setLog(runner.getLog());
        }
    }

    private void showTouchPoint(MotionEvent ev, RelativeLayout touchShadowView) {
        // Raw coordinates are screen-absolute, while the dot uses getX and getY, which are
        // relative to the touched layout.
        touchInfoView.setText(String.format(getString(R.string.age_test_touch_info), ev.getRawX(), ev.getRawY()));

        // The dot is a 4 dp square. The int casts truncate, so a touch at 120.7, 48.2 puts its
        // top-left corner at 120, 48.
        int dotSize = DensityUtils.dipToPx(this, 4.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dotSize, dotSize);
        params.leftMargin = (int) ev.getX();
        params.topMargin = (int) ev.getY();

        // A view can have only one parent, so the single dot is removed before it is added again
        // with new margins. On the first touch it has no parent, and the removal does nothing.
        touchShadowView.removeView(touchPointView);
        touchShadowView.addView(touchPointView, params);
    }
}
