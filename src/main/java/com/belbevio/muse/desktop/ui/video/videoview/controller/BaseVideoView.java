/*
 * Base for video controller views: subclasses give the layout id and override the empty hooks for
 * progress, timer ticks, hiding, seeking and state updates. The send, play and volume methods
 * never call the player directly. They queue numbered messages to a PlayerHandler bound to the
 * looper of the thread that builds the view, and the handler maps each code to one VideoPlayer
 * call. A java.util.Timer drives onTimerTick; it is cancelled on detach and rescheduled on attach.
 * The media duration is read off the main thread from the stored URL and handed to an
 * UpdateListener on the main thread.
 */
package com.belbevio.muse.desktop.ui.video.videoview.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.be.media.MediaDurationHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import timber.log.Timber;

/**
 * 视频控制器界面
 */
public abstract class BaseVideoView extends FrameLayout {

    /**
     * inflate with a non-null root attaches the layout and returns that root, so this holds this
     * view itself, not the layout's top element.
     */
    protected View contentView;
    protected VideoPlayer player;

    protected boolean active;
    protected int hideDelay = 4000;
    /**
     * 循环刷新时间
     */
    protected int timerPeriod = 30;
    /**
     * 循环刷新进度时间
     */
    protected int loopDelay = 1000;

    /**
     * Each run calls onProgressTick and reposts itself loopDelay ms later only while the player
     * reports playing, so the loop stops on its own once playback stops and must be posted again
     * to resume.
     */
    protected Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            onProgressTick();
            if (player.isPlaying()) {
                postDelayed(progressRunnable, loopDelay);
            }
        }
    };

    /**
     * A single final instance, so a pending post of it can be cancelled by passing the same object
     * to removeCallbacks.
     */
    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            onHideControls();
        }
    };

    /**
     * Set by setMediaUrl; read by the .ls and .mp3 checks and, on a worker thread, by
     * queryDuration.
     */
    private String mediaUrl;
    private Timer timer;
    protected TimerTask progressTask;
    private boolean inCloud;

    PlayerHandler handler;

    private FullScreenListener fullScreenListener;

    /**
     * initView runs before the handler is created, so an override of initView or getLayoutId must
     * not call any send method.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        handler = new PlayerHandler(Looper.myLooper());
    }

    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        setFocusable(true);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A task left by a detach while running is scheduled again. A stop while detached has
        // cleared it already.
        if (null != progressTask) {
            // A TimerTask cannot be scheduled twice, and detach cancelled the old Timer, so the
            // task is dropped here and startProgressTimer builds a fresh one on a new Timer.
            progressTask.cancel();
            progressTask = null;
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the Timer ends its thread and its tasks but leaves progressTask set;
        // onAttachedToWindow uses that as the sign to restart.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setMediaPlayer(VideoPlayer videoPlayer) {
        // Must be set before any message reaches the handler, because handleMessage calls player
        // without a null check.
        this.player = videoPlayer;
    }

    /**
     * set the mode for the playing
     *
     * @param playMode  object of the playing mode
     */
    public void sendPlayMode(final int playMode, boolean fromLocal) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = playMode;
        // Carries fromLocal as 1 or 0; code 1 in the handler turns it back into a boolean by
        // comparing with 1.
        msg.arg2 = fromLocal ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * set the original audio states
     *
     * @param originalAudio states for the original audio
     */
    public void sendOriginalAudio(final boolean originalAudio) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = originalAudio ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * set the accompaniment states
     *
     * @param accompaniment states for the accompaniment
     */
    public void sendAccompaniment(final boolean accompaniment) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = accompaniment ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * send start signal
     */
    public void sendStart() {
        // Code 31 runs switchOriginal(false, true): the same player call as sendOriginalAudio, but
        // with the second flag set.
        handler.sendEmptyMessage(31);
    }

    /**
     * send stop signal
     */
    public void sendStop() {
        // Code 32 runs switchAccompaniment(false, true), the second-flag form of the call
        // sendAccompaniment makes.
        handler.sendEmptyMessage(32);
    }

    /**
     * send play signal
     */
    public void sendPlay() {
        handler.sendEmptyMessage(21);
    }

    /**
     * send pause signal
     */
    public void sendPause() {
        handler.sendEmptyMessage(22);
    }

    /**
     * send replay signal
     */
    public void sendReplay() {
        handler.sendEmptyMessage(23);
    }

    /**
     * send record signal
     */
    public void sendRecord() {
        handler.sendEmptyMessage(25);
    }

    /**
     * send prepare signal
     */
    public void sendPrepare() {
        handler.sendEmptyMessage(26);
    }

    /**
     * send media object
     */
    public void sendMedia(Media media) {
        Message msg = new Message();
        msg.what = 4;
        // sendMedia and sendMediaUrl share code 4, and the handler tells them apart by whether obj
        // is a String; a null media therefore reaches playMedia(null).
        msg.obj = media;
        handler.sendMessage(msg);
    }

    public void sendMediaUrl(String mediaPath) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = mediaPath;
        handler.sendMessage(msg);
    }

    /**
     * send stop all signal
     */
    public void sendStopAll() {
        handler.sendEmptyMessage(5);
    }

    /**
     * send refresh signal
     */
    public void sendRefresh() {
        // In delayed mode any pending refresh is dropped and a new one queued 1000 ms out, so a
        // burst of calls gives one refresh a second after the last call. Otherwise each call
        // queues its own immediate refresh.
        if (AppConfig.needsDelayedRefresh()) {
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, 1000);
        } else {
            handler.sendEmptyMessage(7);
        }

    }

    /**
     * send release signal
     */
    public void sendRelease() {
        handler.sendEmptyMessage(6);
    }

    /**
     * send hide panel signal
     */
    public void sendHidePanel(){
        handler.sendEmptyMessage(24);
    }
    /**
     * send cloud state signal
     */
    public void sendCloudState(boolean isCloud) {
        Message msg = new Message();
        msg.what = 8;
        // Autoboxed to a Boolean; code 8 unboxes it with a (boolean) cast.
        msg.obj = isCloud;
        handler.sendMessage(msg);
    }

    /**
     * send loop signal
     */
    public void sendLoop(boolean isLoop) {
        Message msg = new Message();
        msg.what = 9;
        msg.obj = isLoop;
        handler.sendMessage(msg);
    }

    /**
     * 调节麦克风
     */
    public void setMicVolume(int volume) {
        Message msg = new Message();
        msg.what = 10;
        msg.arg1 = volume;
        handler.sendMessage(msg);
    }

    /**
     * play next
     */
    public void playNext() {
        handler.sendEmptyMessage(11);
    }

    /**
     * play previous
     */
    public void playPrevious() {
        handler.sendEmptyMessage(12);
    }

    /**
     * 调节混音
     */
    public void setMixedVolume(int volume) {
        Message msg = new Message();
        msg.what = 13;
        msg.arg1 = volume;
        handler.sendMessage(msg);
    }

    public void setOnFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void notifyFullScreen(boolean fullScreen) {
        // Runs the listener at once on the caller's thread, unlike the send methods; does nothing
        // when no listener is set.
        if (null != fullScreenListener) {
            fullScreenListener.onFullScreenChange(fullScreen);
        }
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPlayingMedia(Media media) {
        if (null == media) {
            // A null media counts as not in the cloud.
            inCloud = false;
        } else {
            inCloud = media.isInCloud();
        }
    }

    public void setPlayState(int state) {

    }

    public void setPlayerState(int state) {

    }

    public void setOriginAccompState(boolean originEnable) {
    }

    public void setMicVolumeChange(int volume) {
    }

    /** The player's volume changed; showOnTv when the change is to be shown on the screen. */
    public void setVolumeState(int volume, boolean showOnTv) {
    }

    public void setMixedVolumeChange(int volume) {
    }

    protected void loadDuration(UpdateListener updateListener) {
        // The 0 only starts the chain; queryDuration ignores it and reads mediaUrl when the worker
        // runs, so a setMediaUrl made in between changes which file is measured. The result
        // arrives on the main thread. A failure, or a null from the helper (which RxJava 2 turns
        // into an error), is only logged, and the listener is not called. A null listener is
        // allowed.
        Observable.just(0)
                .subscribeOn(Schedulers.newThread())
                .map(this::queryDuration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        onDuration(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.e(e, "getMediaDurationByFile");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onDuration(Long duration) {
                        if (null != updateListener) {
                            updateListener.onUpdate(duration);
                        }
                    }
                });
    }

    private Long queryDuration(Integer sl) {
        return MediaDurationHelper.getMediaDuration(mediaUrl);
    }

    public interface UpdateListener {

        void onUpdate(long time);
    }

    protected boolean isLsMedia() {
        // Case-sensitive suffix test: "a.LS" does not match, and a null or empty URL gives false.
        return !TextUtils.isEmpty(mediaUrl) && mediaUrl.endsWith(".ls");
    }

    protected boolean isMp3Media(){
        return !TextUtils.isEmpty(mediaUrl) && mediaUrl.endsWith(".mp3");
    }

    protected boolean isInCloudMedia() {
        return inCloud;
    }


    protected void onProgressTick() {
    }

    protected void onTimerTick() {
    }

    public void onHideControls() {
    }

    public void onSeekChanged(int progress, boolean playing) {
    }

    protected void startProgressTimer() {
        // A second call while a task exists schedules nothing. The task first fires 30 ms after
        // scheduling, then every timerPeriod ms with fixed delay on the Timer's own thread, so
        // onTimerTick runs off the UI thread.
        if (null == timer) {
            timer = new Timer();
        }
        if (null == progressTask) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            };
            timer.schedule(progressTask, 30, timerPeriod);
        }
    }

    protected String getCurrentSystemTime() {
        // 24-hour hours and minutes in the default locale, for example "21:07".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 格式化显示总轨迹时长
     */
    protected String formatTotalTime(int total) {
        // For example, 125000 ms gives "/02:05".
        return "/" + formatTime(total);
    }

    /**
     * 格式化轨迹时长
     */
    protected String formatTime(int total) {
        // Takes milliseconds and clamps negatives to zero; leftover milliseconds are dropped, so
        // 999 gives "00:00". For 125000: 125 s, minute 2, second 5, giving "02:05". Minutes never
        // roll into hours, so 3725000 gives "62:05".
        if (total < 0) total = 0;
        total = total / 1000;
        int minute = total / 60;
        int second = total % 60;
        return (minute >= 10 ? "" : "0") + minute + ":" + (second < 10 ? "0" : "") + second;
    }

    /**
     * Runs each request on the looper passed at construction, so player calls happen on that
     * thread in the order they were sent; codes it does not list are ignored.
     */
    public class PlayerHandler extends Handler {
        PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 31:
                    player.switchOriginal(false, true);
                    break;
                case 32:
                    player.switchAccompaniment(false, true);
                    break;
                case 1:
                    player.setPlayMode(msg.arg1, msg.arg2 == 1);
                    break;
                case 4:
                    if (msg.obj instanceof String) {
                        player.playUrl((String) msg.obj);
                    } else {
                        player.playMedia((Media) msg.obj);
                    }
                    break;
                case 5:
                    player.stopAll();
                    break;
                case 7:
                    player.refresh();
                    break;
                case 6:
                    player.release();
                    break;
                case 8:
                    // The cast unboxes the Boolean that sendCloudState put in obj.
                    player.setInCloud((boolean) msg.obj);
                    break;
                case 10:
                    player.setMicVolume(msg.arg1);
                    break;
                case 11:
                    player.playNext();
                    break;
                case 12:
                    player.playPrevious();
                    break;
                case 13:
                    player.setMixedVolume(msg.arg1);
                    break;
                case 24:
                    player.hidePanel();
                    break;
                case 9:
                    player.setLoop((Boolean) msg.obj);
                    break;
                case 2:
                    player.switchOriginal(msg.arg1 == 1, false);
                    break;
                case 21:
                    player.play();
                    break;
                case 22:
                    player.pause();
                    break;
                case 23:
                    player.replay();
                    break;
                case 25:
                    player.record();
                    break;
                case 26:
                    player.prepare();
                    break;
                case 3:
                    player.switchAccompaniment(msg.arg1 == 1, false);
                    break;
                case 14:
                    player.performAction();
                    break;
                case 15:
                    player.setPrimaryOption(msg.arg1 == 1);
                    break;
                case 16:
                    player.setSecondaryOption(msg.arg1 == 1);
                    break;
                case 17:
                    // toggles the mute state
                    if (player.isMute()) {
                        player.setMute(false);
                    } else {
                        player.setMute(true);
                    }
                    break;
                case 18:
                    player.setMute(true);
                    break;
                case 19:
                    player.setMute(false);
                    break;
                case 20:
                    player.setExtraOption(msg.arg1 == 1);
                    break;
                default:
                    break;
            }
        }
    }

    public interface FullScreenListener {
        void onFullScreenChange(boolean fullScreen);
    }
}
