/*
 * Drives a video player's footer (seek bar, current time and total time) and passes playback
 * events and remote commands between a player object and a VideoStatusListener. Play-state changes
 * arriving in setPlayState start or stop the progress runnable and the position timer, fetch the
 * duration, choose an audio or video cover and notify the listener. The progress tick then
 * refreshes the bar and the time labels. A seek-bar drag pauses those updates, seeks the player by
 * a percentage of durationMs and restarts them. The footer is made visible only in full-screen
 * mode with a known duration, and an Rx timer hides it after 10 seconds.
 */
package com.belbevio.muse.desktop.ui.video.videoview.controller;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.UserAudio;
import com.belbevio.muse.desktop.R;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * 封装 控制器UI
 */
public class VideoControllerView extends BaseVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected ConstraintLayout footerLayout;
    protected ConstraintLayout timeLayout;
    protected SeekBar seekBar;
    protected TextView totalTimeView;
    protected TextView currentTimeView;
    /**
     * 进入淡出动画
     */
    private Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dkplayer_anim_alpha_in);
    private Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dkplayer_anim_alpha_out);

    /**
     * True while the user drags the bar, so onProgressTick does not overwrite the thumb under the
     * finger.
     */
    private boolean seeking = false;

    /**
     * Last buffered percentage (0 to 100) read from the player, which onStopTrackingTouch uses to
     * limit how far a seek may go.
     */
    private int bufferedPercentage = 0;
    /**
     * Media length in milliseconds. It is 0 or below until a duration is known, and while it stays
     * there the bar is disabled and showFooter does nothing.
     */
    private long durationMs = 0;
    /**
     * Mirrors the last style applied by setFullScreenStyle, and showFooter requires it to be true.
     */
    private boolean fullScreen = false;

    private boolean paused;
    /** The mixed volume last reported above 0, which turning the reverb back on restores. */
    private int reverbVolume;

    private VideoControllerView.VideoStatusListener statusListener;
    /**
     * Pending 10-second auto-hide subscription. Keeping one reference lets a new timer or
     * hideFooter cancel the old one.
     */
    private Disposable timerDisposable;


    public VideoControllerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        footerLayout = contentView.findViewById(R.id.layout_footer);
        seekBar = contentView.findViewById(R.id.seekbar);
        // Must be registered here so that drags reach onStartTrackingTouch, onProgressChanged and
        // onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(this);
        timeLayout = contentView.findViewById(R.id.layout_video_time);
        totalTimeView = contentView.findViewById(R.id.text_total_time);
        currentTimeView = contentView.findViewById(R.id.text_current_time);
        setOnFullScreenListener(fullScreen -> setFullScreenStyle(fullScreen));
        // Runs after the findViewById calls because it dereferences the time views, the footer and
        // the seek bar, and it starts the view in the small-screen style.
        setFullScreenStyle(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 播放器 全屏、小屏
     */
    @Override
    public void setPlayerState(int playerState) {
        // Only logs which screen mode the player reports; no layout change happens here.
        switch (playerState) {
            case 11:
                Timber.i("PLAYER_FULL_SCREEN");
                break;
            case 10:
                Timber.i("PLAYER_NORMAL");
                break;
            default:
                break;
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);

        // May be null, so every branch below checks it before use.
        Media media = player.getPlayingMedia();

        switch (playState) {
            case 3:
                // Lyric hand-off runs only for songs or user MVs whose path ends in .ls.
                if (media != null) {
                    if ((media.isSong() || media.isUserMv())
                            && media.getPath() != null && media.getPath().endsWith(".ls")) {
                        if (statusListener != null) {
                            statusListener.onLyricLoaded(player.getLyric());
                        }
                    }
                }

                // The duration is fetched only when the progress bar is enabled, so durationMs
                // stays 0 otherwise.
                if (isProgressBarEnabled()) {
                    updateDuration();
                }
                break;
            case 5:
                // Stops both the posted runnable and the progress task so the bar freezes, then
                // tells the listener playback paused.
                removeCallbacks(progressRunnable);
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                if (statusListener != null) {
                    statusListener.onPaused();
                }
                break;

            case 4:
                // Restarts bar updates; both this and the position timer below mirror the restart
                // in onStopTrackingTouch.
                if (isProgressBarEnabled()) {
                    Timber.d("MuseVideoController post progress");
                    post(progressRunnable);
                }

                // The position timer runs only when the listener reports a lock or the device
                // enables position sync.
                if ((statusListener != null && statusListener.isLocked()) || AppConfig.DeviceInfo.isPositionSyncEnabled()) {
                    startProgressTimer();
                }

                if (statusListener != null) {
                    statusListener.onPlaying();
                }
                break;

            case 0:
                onHideControls();

                // Clears the played and buffered parts of the bar before new media starts.
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);

                if (media != null) {
                    Timber.i("MuseVideo play %s, id: %s", media.getMediaName(), media.getMediaId());
                    // User audio always gets the audio cover and is passed to the listener cast to
                    // UserAudio.
                    if (media.isUserAudio()) {
                        if (statusListener != null) {
                            statusListener.showAudioCover();
                        }
                        if (statusListener != null) {
                            statusListener.onUserAudioPlay((UserAudio) player.getPlayingMedia());
                        }
                    } else {
                        if (statusListener != null) {
                            // An audio path with no background image gets the audio cover, and
                            // anything else gets the video cover.
                            if (isAudioFile(media.getPath()) && TextUtils.isEmpty(media.getBgPath())) {
                                statusListener.showAudioCover();
                            } else {
                                statusListener.showVideoCover();
                            }
                        }

                        if (statusListener != null) {
                            statusListener.onVideoStart();
                        }
                    }
                }
                // Fires whether or not media is null.
                if (statusListener != null) {
                    statusListener.onStateReset();
                }
                break;
            case 6:
                // Hides the controls and stops progress updates, but unlike the branch above it
                // does not notify the listener.
                onHideControls();
                removeCallbacks(progressRunnable);
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                break;
        }
    }

    private boolean isAudioFile(String path) {
        // Matches only lower-case suffixes, and a null or empty path counts as not audio.
        return !TextUtils.isEmpty(path) &&
                (path.endsWith(".ls") || path.endsWith(".mp3") || path.endsWith(".aac") || path.endsWith(".flac"));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks onProgressTick and stops the updater so the thumb follows only the finger.
        seeking = true;
        removeCallbacks(progressRunnable);
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }


        // Removing the hide callback keeps the controls up while the user drags.
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // A seek happens only with the progress bar on and either some buffered data or .ls/.mp3
        // media. Otherwise the drag is dropped, but updates still restart below.
        if (isProgressBarEnabled() && (bufferedPercentage > 0 || isLsMedia() || isMp3Media())) {
            // Converts the thumb to a percentage: with a max of 1000 and progress 600, position is
            // 60.
            int position = (int) (seekBar.getProgress() * 100.0f / this.seekBar.getMax());
            if (!isLsMedia() && !isMp3Media()) {
                // Streamed media cannot seek past its buffer. With 40% buffered, a 60% request
                // becomes 38%, and 1% buffered gives 0.
                if (position > bufferedPercentage) {
                    position = Math.max(0, bufferedPercentage - 2);
                }
            }

            // With durationMs 200000 and position 38 this seeks to 76000 ms. The result keeps only
            // whole percent steps.
            long duration = (durationMs * position) / 100;
            player.seekTo((int) duration);
        }

        // Cleared before restarting updates so the next tick may move the thumb again.
        seeking = false;
        if (isProgressBarEnabled()) {
            post(progressRunnable);
        }

        if ((statusListener != null && statusListener.isLocked()) ||
                AppConfig.DeviceInfo.isPositionSyncEnabled()) {
            startProgressTimer();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        // Previews the time under the finger: durationMs 120000, progress 250 and max 1000 show
        // 30000 ms.
        long duration = (durationMs * progress) / this.seekBar.getMax();
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime((int) duration));
        }
    }


    @Override
    public void onHideControls() {
        // The active flag keeps the fade-out from running twice, and GONE removes the footer from
        // layout, unlike the INVISIBLE that hideFooter uses.
        if (active) {
            footerLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(fadeOutAnimation);
            active = false;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tv_videoview_controller;
    }

    @Override
    protected void onProgressTick() {
        // Skipped while dragging so the tick does not fight the user's thumb.
        if (player != null && !seeking) {
            if (paused) {
                return;
            }

            if (isProgressBarEnabled()) {
                long position = player.getCurrentPosition();

                if (seekBar != null) {
                    // An unknown duration disables the bar because the ratio below would divide by
                    // zero.
                    if (durationMs > 0) {
                        if (!seekBar.isEnabled()) {
                            seekBar.setEnabled(true);
                        }
                        // use long to avoid overflow
                        seekBar.setProgress((int) (seekBar.getMax() * position / durationMs));
                    } else {
                        if (seekBar.isEnabled()) {
                            seekBar.setEnabled(false);
                        }
                    }
                    bufferedPercentage = player.getBufferedPercentage();
                    // Buffering from 95% up is drawn as full. Below that, percent times ten fills
                    // a 1000-step bar, so 40% gives 400.
                    if (bufferedPercentage >= 95) { //解决缓冲进度不能100%问题
                        seekBar.setSecondaryProgress(seekBar.getMax());
                    } else {
                        seekBar.setSecondaryProgress(bufferedPercentage * 10);
                    }
                }

                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime((int) position));
                }
            }
        }
    }

    @Override
    protected void onTimerTick() {
        // Called by the position timer started in setPlayState and onStopTrackingTouch, and
        // reports the raw player position.
        if (statusListener != null) {
            statusListener.onPositionChanged(player.getCurrentPosition());
        }
    }

    public void setVideoStatusListener(VideoStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void sendPrepareMessage() {
        // These send methods only post codes to the handler, which decides what each one does. The
        // force and fullScreen flags travel in arg1 as 1 or 0.
        handler.sendEmptyMessage(14);
    }

    public void sendFullScreenMessage(boolean force) {
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = force ? 1 : 0;
        handler.sendMessage(msg);
    }

    public void sendNormalScreenMessage(boolean force) {
        Message msg = new Message();
        msg.what = 16;
        msg.arg1 = force ? 1 : 0;
        handler.sendMessage(msg);
    }

    public void sendPauseMessage() {
        handler.sendEmptyMessage(17);
    }

    public void sendResumeMessage() {
        handler.sendEmptyMessage(18);
    }

    public void sendStopMessage() {
        handler.sendEmptyMessage(19);
    }

    public void sendDelayedMessage(boolean fullScreen) {
        // Drops any pending message of this code first, so a burst of calls leaves only the last
        // one, delivered 500 ms later.
        handler.removeMessages(20);
        Message msg = new Message();
        msg.what = 20;
        msg.arg1 = fullScreen ? 1 : 0;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 更新 媒体总时长，文本 View
     */
    private void updateDuration() {
        // Hides the footer while the duration is unknown, and it reappears only through
        // showFooter.
        hideFooter();

        durationMs = player.getDuration();
        if (totalTimeView != null) {
            totalTimeView.setText(formatTotalTime((int) durationMs));
        }
        Timber.d("seekbar getByPlayer videoDuration: %s", durationMs);

        // When the player reports no length and the media is not .ls, the length is read
        // asynchronously and onDurationParsed finishes the job. Otherwise showFooter applies its
        // own checks.
        if (durationMs <= 0 && !isLsMedia()) {
            loadDuration(duration -> onDurationParsed(duration));
        } else {
            showFooter();
        }
    }

    private void onDurationParsed(long duration) {
        Timber.d("seekbar parseMediaDurationByFile: %s", duration);
        // Stored even when not positive, which keeps the bar disabled and the footer hidden.
        durationMs = duration;
        if (duration > 0) {
            if (totalTimeView != null) {
                totalTimeView.setText(formatTotalTime((int) duration));
            }
            showFooter();
        }
    }


    public void showFooter() {
        // All four conditions must hold. Each display then re-arms the 10-second auto-hide.
        if (isProgressBarEnabled() && fullScreen && durationMs > 0 && !isInCloudMedia()) {
            footerLayout.setVisibility(View.VISIBLE);
            startAutoHideTimer();
        }
    }

    public void hideFooter() {
        cancelAutoHideTimer();
        // INVISIBLE keeps the footer's space in the layout, and cancelling the timer stops a stale
        // hide from firing later.
        footerLayout.setVisibility(View.INVISIBLE);
    }

    private void setFullScreenStyle(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Sizes are in sp and converted to pixels before being set, 14 in full screen and 12
        // otherwise.
        int time_size = fullScreen ? 14 : 12;
        if (currentTimeView.getTextSize() != time_size || totalTimeView.getTextSize() != time_size) {
            currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(getContext(), time_size));
            totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(getContext(), time_size));
        }

        // Side padding is 10 dp in full screen and 5 dp otherwise, and vertical padding is 0.
        int padding = fullScreen ? DensityUtils.dpToPx(getContext(), 10) : DensityUtils.dpToPx(getContext(), 5);
        footerLayout.setPadding(padding, 0, padding, 0);

        if (fullScreen) {
            // Full screen uses the larger thumb drawable, and the small screen uses the mini one.
            seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.bg_seekbar_thumb));
        } else {
            seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.bg_seekbar_thumb_mini));
        }
    }

    // Hides the footer again after 10 seconds
    private void startAutoHideTimer() {
        // Only one hide timer may be pending, so a new display restarts the full 10 seconds.
        cancelAutoHideTimer();

        // The timer emits off the main thread, and observeOn moves the hide onto the UI thread
        // because it touches views. Errors are only logged.
        timerDisposable = Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) l -> onAutoHideTick(l), (Consumer<Throwable>) Timber::d);
    }

    private void onAutoHideTick(Long aLong) {
        hideFooter();
    }

    private void cancelAutoHideTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private boolean isProgressBarEnabled() {
        // Read on every call, so a config change takes effect on the next state change or tick.
        return AppConfig.UiConfig.player.progressbar;
    }

    // ---- the playback controller's commands, handed to the player ----

    public void play(Media media) {
        // These four hand the command to the base class's send helpers instead of calling the
        // player directly.
        sendMedia(media);
    }

    public void start() {
        sendPlay();
    }

    public void pause() {
        sendPause();
    }

    public void stop() {
        sendStopAll();
    }

    public void togglePause() {
        // The player-backed commands below do nothing while no player is set.
        if (player != null) {
            player.togglePlay();
        }
    }

    public void switchOriginAccomp() {
        if (player != null) {
            player.switchOriginAccomp();
        }
    }

    public void selectOriginal(boolean original) {
        sendOriginalAudio(original);
    }

    public void selectAccomp(boolean accomp) {
        sendAccompaniment(accomp);
    }

    /** The accompaniment is used (true) or the original vocal (false). */
    public void setAccompHandling(boolean useAccomp) {
        if (player != null) {
            player.setAccompMode(useAccomp);
        }
    }

    public void muteVolume() {
        if (player != null) {
            player.setMute(true);
        }
    }

    public void unmuteVolume() {
        if (player != null) {
            player.setMute(false);
        }
    }

    public void setVolume(int volume, boolean showOnTv) {
        if (player != null) {
            player.onVolumeState(volume, showOnTv);
        }
    }

    /** One step up: the mixed volume (mixed) or the music volume. */
    public void volumeUp(boolean mixed) {
        if (player == null) {
            return;
        }
        if (mixed) {
            player.onMixedUp();
        } else {
            // The non-mixed step calls onVolumeOriginChanged upward, and volumeDown below uses
            // onVolumeModeChanged.
            player.onVolumeOriginChanged(true, true);
        }
    }

    public void volumeDown(boolean mixed) {
        if (player == null) {
            return;
        }
        if (mixed) {
            player.onMixedDown();
        } else {
            player.onVolumeModeChanged(true, true);
        }
    }

    /** The mic one step up or down, shown on the screen. */
    public void stepMicUp() {
        if (player != null) {
            player.onMicUp(true);
        }
    }

    public void stepMicDown() {
        if (player != null) {
            player.onMicDown(true);
        }
    }

    public void toggleMicUp() {
        // Behaves the same as stepMicUp, with the on-screen display.
        stepMicUp();
    }

    /** The mic one step up or down, without the toast. */
    public void micUpStep() {
        if (player != null) {
            player.onMicUp(false);
        }
    }

    public void micDownStep() {
        if (player != null) {
            player.onMicDown(false);
        }
    }

    public void stepPitchUp() {
        if (player != null) {
            player.pitchUp();
        }
    }

    public void stepPitchDown() {
        if (player != null) {
            player.pitchDown();
        }
    }

    /** The reverb is the mixed volume laid over the voice. */
    public void stepReverbUp() {
        if (player != null) {
            player.onMixedUp();
        }
    }

    public void stepReverbDown() {
        if (player != null) {
            player.onMixedDown();
        }
    }

    /** The sound effect steps go to the mixed volume as well, the one effect the player takes. */
    public void stepEffectUp() {
        // Shares the mixed-volume step, so an effect step and a reverb step have the same result.
        stepReverbUp();
    }

    @Override
    public void setMixedVolumeChange(int volume) {
        // Ignores 0 and negative values so that switching reverb off does not overwrite the level
        // to restore. Before any positive report it stays 0, and setReverb(true) then sends 0.
        if (volume > 0) {
            reverbVolume = volume;
        }
    }

    /** The reverb on (the mixed volume back) or off (the mixed volume at 0). */
    public void setReverb(boolean useReverb) {
        if (player != null) {
            // With reverbVolume 7, on sends 7 and off sends 0.
            player.setMixedVolume(useReverb ? reverbVolume : 0);
        }
    }

    /** The lyric text the player found goes to the status listener (the lyric view). */
    public void showLyric(String content) {
        if (statusListener != null) {
            statusListener.onLyricLoaded(content);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        // Applies the style before notifying, so fullScreen is already set when later code calls
        // showFooter.
        setFullScreenStyle(fullScreen);
        notifyFullScreen(fullScreen);
    }

    /** The footer carries the score hint: the progress and time while scoring. */
    public void showScoreHint() {
        // Subject to the same full-screen and duration checks as any footer display.
        showFooter();
    }

    public void hideScoreHint() {
        hideFooter();
    }

    /**
     * Callbacks through which the controller reports playback state, covers, lyric text and
     * positions. isLocked also decides whether the position timer starts.
     */
    public interface VideoStatusListener {

        void onPositionChanged(long position);

        void onUserAudioPlay(UserAudio audio);

        void onLyricLoaded(String lyric);

        boolean isLocked();

        void onVideoStart();

        void onStateReset();

        void showAudioCover();

        void showVideoCover();

        void onPaused();

        void onPlaying();
    }

}
