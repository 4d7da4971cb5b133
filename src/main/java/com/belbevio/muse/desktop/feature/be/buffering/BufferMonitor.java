/*
 * Turns playback-state callbacks into a buffering watchdog: state 7 starts a one-shot RxJava
 * timer, and states -1, 0, 4, 5, 6, 8 and 9 cancel it. If the timer runs out, the listener's
 * onPlayerBufferTimeout is called on the Android main thread. At most one timer is pending, held
 * in timeoutDisposable, because each start disposes the previous one. The other PlaybackCallback
 * methods have empty bodies.
 */
package com.belbevio.muse.desktop.feature.be.buffering;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public class BufferMonitor implements PlaybackCallback {

  private final BufferTimeoutListener listener;
  /**
   * Null until buffering first starts; after a cancel it stays set but disposed, which is why
   * cancelBufferTimeout checks both.
   */
  private Disposable timeoutDisposable;

  public interface BufferTimeoutListener {

    void onPlayerBufferTimeout();
  }

  public BufferMonitor(BufferTimeoutListener listener) {
    this.listener = listener;
  }

  @Override
  public void onMuteChanged(boolean mute) {
  }

  @Override
  public void onPlayStateChanged(int state, Media media, boolean isPrepared) {
    // Any other state, such as 1, 2 or 3, leaves a pending timer running.
    switch (state) {
      case -1:
      case 0:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
        onBufferEnd();
        break;
      case 7:
        // player started buffering
        startBufferTimeout();
        break;
      default:
        break;
    }
  }

  @Override
  public void onMicVolumeChanged(int micVolume) {

  }

  @Override
  public void onPlayerStateChanged(int playerState) {

  }

  @Override
  public void onBufferChanged(boolean play, boolean isCloud) {

  }

  private void startBufferTimeout() {
    Timber.v("PlayerBufferMonitor onPlayerBuffering");
    // Cancelling first means a repeated state 7 restarts the full delay instead of adding a second
    // timer.
    cancelBufferTimeout();
    long delay = 5000L;
    // With the progress bar config flag on, the wait doubles from 5000 ms to 10000 ms.
    if (AppConfig.uiConfig.player.progressbar) {
      delay = 10000L;
    }
    // The error handler keeps RxJava from reporting an unhandled error; any error is dropped.
    timeoutDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onBufferTimeout, BufferMonitor::ignoreError);
  }

  private static void ignoreError(Throwable throwable) {
  }

  private void onBufferTimeout(Long aLong) {
    Timber.d("PlayerBufferMonitor onPlayerBufferTimeout");
    listener.onPlayerBufferTimeout();
  }

  private void onBufferEnd() {
    cancelBufferTimeout();
  }

  private void cancelBufferTimeout() {
    if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
      timeoutDisposable.dispose();
    }
  }

  @Override
  public void onMixedVolumeChanged(int mixedVolume) {

  }

  @Override
  public void onVolumeChanged(int volume, boolean showOnTv) {

  }

  @Override
  public void onPitchChanged(int type, int pitch) {

  }

  @Override
  public void onFileNotFound(Media media) {

  }
}
