/*
 * Records microphone audio with AudioRecord on a new RxJava thread. Each buffer read goes through
 * PcmHelper, and the resulting PcmBuffer is handed to the listener. start reports onInit and
 * begins at once, while scheduleStart begins after 3 s. If the recorder is not in the recording
 * state right after startRecording, a restart 5 s later stops it and builds a new one. The running
 * flag, shared by the caller and the read thread, ends the read loop.
 */
package com.belbevio.muse.audio.record;

import android.media.AudioRecord;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.muse.audio.callback.AudioRecordListener;

import java.util.concurrent.TimeUnit;
import timber.log.Timber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AudioRecorder {

  private AudioRecordListener listener;
  private Disposable startTimer;
  private Disposable restartTimer;
  private Disposable recordDisposable;
  private AudioRecord audioRecord;
  private boolean running = false;
  private AudioConfig config;
  private PcmHelper pcmHelper;

  /**
   * @param audioConfig 用于本地录音
   * @param playConfig  用于混音
   */
  public AudioRecorder(String channel, AudioConfig audioConfig, AudioConfig playConfig,
      AudioConfig playAudioConfig, boolean mixLeft) {
    this.config = audioConfig;
    // audioConfig sets the recording format and buffer size; the two play configs become
    // PcmHelper's left and right target rates.
    pcmHelper = new PcmHelper(channel, audioConfig, playConfig, playAudioConfig, mixLeft);
    Timber.d("Recorder sampleRate: %s, bufferSize: %s", audioConfig.getSampleRate(),
        audioConfig.getBufferSize());
  }

  public void start(AudioRecordListener l) {
    if (l == null) {
      Timber.w("Recorder listener should not be null!");
      return;
    }
    // A second start while running is reported through onAlreadyRunning and leaves the current
    // listener in place.
    if (running) {
      Timber.d("Recorder is already running!");
      l.onAlreadyRunning();
      return;
    }
    Timber.d("Recorder init.");
    this.listener = l;
    listener.onInit();

    startRecorder();
  }

  public void scheduleStart() {
    // Any pending delayed start is cancelled first, so only the latest request fires 3 s later.
    if (startTimer != null && !startTimer.isDisposed()) {
      startTimer.dispose();
    }

    startTimer = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> onDelayedStart(v), Timber::d);
  }

  private void onDelayedStart(Long v) {
    Timber.d("Recorder delayStart.");
    // 延迟 3s 再录音
    startRecorder();
  }

  public void startRecorder() {
    Timber.d("Recorder start.");
    cancelRestartTimer();
    // cancelStartTimer also disposes the previous recording subscription, so an older read loop
    // sees its emitter disposed and exits.
    cancelStartTimer();
    running = true;

    audioRecord = new AudioRecord(config.getSource(),
        config.getSampleRate(),
        config.getChannelConfig(),
        config.getAudioFormat(),
        config.getBufferSize());

    recordDisposable = Observable.<Void>create(emitter -> { // 在新线程中执行
      try {
        byte[] buffer = new byte[config.getBufferSize()];
        audioRecord.startRecording();
        Timber.d("Recorder current status: %s", audioRecord.getRecordingState());
        // 3 is the recording state, the same value isRecording checks.
        if (audioRecord.getRecordingState() != 3) {
          scheduleRestart();
        }
        // The loop ends when stop clears running or the subscription is disposed.
        while (running && !emitter.isDisposed()) {
          if (audioRecord == null) {
            continue;
          }
          final int bufferReadResult = audioRecord.read(buffer, 0, config.getBufferSize());
          // A zero or negative result means no data or an error code, so the buffer is skipped.
          if (bufferReadResult <= 0) {
            continue;
          }
          // process returns null for channel configs it does not handle, and that null is passed
          // on as it is.
          PcmBuffer pcm = pcmHelper.process(buffer, config);
          // Called on the recording thread, not the main thread: observeOn affects only downstream
          // signals, and this body runs where subscribeOn put it.
          listener.onData(pcm);
        }
      } catch (Exception e) {
        Timber.e(e, "run Recorder error.");
        running = false;
      }
      Timber.d("Recorder stopped.");
      emitter.onComplete();
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> ignoreResult(v), e -> logStartError(e)
        );
  }

  private static void logStartError(Throwable e) {
    Timber.e(e, "start Recorder error");
  }

  public void stop() {
    Timber.d("Recorder stop.");
    // Cleared first so the read loop stops before the recorder is stopped and released.
    running = false;
    cancelStartTimer();
    cancelRestartTimer();
    if (audioRecord != null) {
      try {
        audioRecord.stop();
      } catch (Exception e) {
        Timber.e(e, "stop Recorder error");
      }
      try {
        audioRecord.release();
      } catch (Exception e) {
        Timber.e(e, "release Recorder error");
      }
      audioRecord = null;
    }

    // onStop fires even when no recorder existed, using the listener from start.
    listener.onStop();
  }

  // RECORDSTATE_RECORDING = 3;
  // RECORDSTATE_STOPPED = 1;
  public int getRecordingState() {
    // Works only while a recorder exists, between startRecorder and stop.
    return audioRecord.getRecordingState();
  }

  public boolean isRecording() {
    Timber.d("Recorder current status: %s",
        audioRecord != null ? audioRecord.getRecordingState() : "null");
    return running && audioRecord != null && audioRecord.getRecordingState() == 3;
  }

  public void setNeedRecord(boolean needRecord) {
    pcmHelper.setNeedRecord(needRecord);
  }

  private void scheduleRestart() {
    cancelRestartTimer();

    restartTimer = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> onRestart(v),
            e -> logRestartError(e));
  }

  private void onRestart(Long v) {
    Timber.d("Recorder restart.");
    // stop reports onStop before the new recorder starts.
    stop();
    startRecorder();
  }

  private static void logRestartError(Throwable e) {
    Timber.e(e, "recorder restart error.");
  }

  private void cancelRestartTimer() {
    if (restartTimer != null && !restartTimer.isDisposed()) {
      Timber.d("Recorder stopRestartTimer.");
      restartTimer.dispose();
    }
  }

  /**
   * Disposes the pending startTimer and the recording subscription.
   */
  private void cancelStartTimer() {
    if (startTimer != null && !startTimer.isDisposed()) {
      startTimer.dispose();
    }
    if (recordDisposable != null && !recordDisposable.isDisposed()) {
      recordDisposable.dispose();
    }
  }

  /**
   * The observable emits no items, only completion, so this never runs.
   */
  private static void ignoreResult(Void v) {
  }
}
