/*
 * Streams recorded PCM chunks into a WAV file under the external storage record directory. start4
 * creates the file, opens the shared output stream, tells the listener and starts a thread with
 * its own Looper. write posts each chunk to that thread's handler, which appends it to the stream.
 * stop ends the looper once the queue is empty, waits for the thread, then finishSaving writes the
 * WAV header and reports success or failure for the current record item.
 */
package com.belbevio.muse.audio.file;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.muse.audio.callback.RecordSaveCallback;
import com.belbevio.muse.audio.util.WavUtils;
import com.belbevio.muse.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import timber.log.Timber;

public class AudioSaver {

  RecordItem recordTask;
  RecordSaveCallback listener;
  private Activity activity;
  private AudioConfig config;
  private String taskName;
  private int channels = 1;
  private String prefix = "";
  private boolean running = false;
  private boolean paused = false;
  private SaveThread saveThread;
  private File outputFile;
  private static OutputStream outputStream;

  /**
   * Building a saver empties the record directory, so files from earlier sessions in it are
   * removed.
   */
  public AudioSaver(Activity activity, String prefix) {
    this.activity = activity;
    this.prefix = prefix;
    clearCache();
  }

  public void startRecordTask(AudioConfig config, int channels, RecordItem task, RecordSaveCallback receiver){
    // A null task starts nothing; the failure goes to the listener from an earlier start, if there
    // was one.
    if (task == null) {
      if (null != listener)
        listener.onFailure(recordTask, "AudioSaver invalid recordTask!!!");
      return;
    }
    recordTask = task;
    start4(config, channels, recordTask.mediaId, receiver);
  }

  public void start4(AudioConfig config, int channels, String taskName, RecordSaveCallback l) {
    // Without a listener nothing starts, and running stays as it was.
    if (l == null) {
      Timber.w("AudioSaver listener should not be null.");
      return;
    }
    Timber.d("AudioSaver start...");
    running = true;
    paused = false;
    this.config = config;
    this.channels = channels;
    this.taskName = taskName;
    this.listener = l;
    // The file and stream are set up before onStart, so the listener is told only once there is
    // somewhere to write.
    this.outputFile = createOutputFile();
    outputStream = openOutputStream(outputFile);
    listener.onStart(taskName);
    // A save thread from an earlier start is interrupted and replaced by a fresh one.
    if (saveThread != null && !saveThread.isInterrupted()) {
      saveThread.interrupt();
    }
    saveThread = new SaveThread();
    saveThread.start();
  }

  /**
   * 录音数据写入WAV文件
   */
  public void write(byte[] data) {
    // Chunks that arrive while stopped or paused are dropped, not buffered, so the paused stretch
    // is left out of the file.
    if (!running || paused) {//不在录音，暂停要抛弃数据
      return;
    }
    if (data == null || data.length == 0) {
      Timber.w("AudioSaver empty pcm data loaded!");
      return;
    }
    // openOutputStream returns null when the file can't be opened, and then every chunk is dropped
    // here.
    if (outputStream == null) {
      Timber.d("AudioSaver outputStream is not init!");
      return;
    }
    if (saveThread == null || saveThread.handler == null || saveThread.isInterrupted()) {
      Timber.d("AudioSaver saveThread is not running!");
      return;
    }
    // The array is queued, not copied, so its contents are read only when the save thread reaches
    // the message.
    Message msg = Message.obtain();
    msg.obj = data;
    saveThread.handler.sendMessage(msg);
  }

  public void pause() {
    this.paused = true;
  }

  public void resume() {
    this.paused = false;
  }

  public void stop() {
    if (!running) {
      return;
    }

    Timber.d("AudioSaver stop.");
    running = false;

    // The save thread writes what is still queued and ends, so the header is sized from the whole
    // file and no chunk reaches a closed stream.
    if (saveThread != null && saveThread.handler != null) {
      saveThread.handler.getLooper().quitSafely();
      try {
        saveThread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    finishSaving();
    if (saveThread != null && !saveThread.isInterrupted()) {
      saveThread.interrupt();
    }
  }

  // 清除缓存
  private void clearCache() {
    Timber.d("AudioSaver clearCache.");
    File dir = new File(Environment.getExternalStorageDirectory(), "/muse/audio/record");
    FileUtils.clearDirectory(dir);
  }

  private void finishSaving() {
    // Three outcomes: a missing file and an empty file (which is deleted) are reported as
    // failures, and otherwise the header is written and its result reported.
    if (!outputFile.exists()) {
      final String err = String.format("AudioSaver file: %s not exists.", outputFile.getName());
      if (null != listener)
        listener.onFailure(recordTask, err);
      return;
    }

    if (outputFile.length() == 0) {
      final String err = String.format("AudioSaver file: %s empty!", outputFile.getName());
      outputFile.delete();
      if (null != listener)
        listener.onFailure(recordTask, err);
      return;
    }

    if (writeWavHeader(outputFile)) {
      if (null != listener)
        listener.onSuccess(recordTask, outputFile);
    } else {
      String err = "AudioSaver writeWavHeader error";
      if (null != listener)
        listener.onFailure(recordTask, err);
    }

    closeStream();
  }

  /**
   * Seeks to offset 0 and writes the header over the bytes already there, sizing it from the full
   * file length, which includes those bytes.
   */
  private boolean writeWavHeader(File wavFile) {
    try {
      RandomAccessFile raf = new RandomAccessFile(wavFile, "rw");
      byte[] bytes = WavUtils.createHeader(wavFile.length(), config);
      raf.seek(0);
      raf.write(bytes);
      raf.close();
    } catch (Exception e) {
      Timber.e(e, "WavManager writeWavHeader error.");
      return false;
    }
    return true;
  }

  /**
   * An existing file with the same name is deleted, and missing parent folders are created.
   */
  private File createOutputFile() {
    String wavName = buildFileName();
    File wavFile = new File(Environment.getExternalStorageDirectory(), "/muse/audio/record" + File.separator + wavName);
    if (wavFile.exists()) {
      wavFile.delete();
    }

    File parent = wavFile.getParentFile();
    if (!parent.exists()) {
      parent.mkdirs();
    }
    return wavFile;
  }

  private String buildFileName() {
    // For prefix "a" and a clock reading of 12345 ms this gives "fr1_a_12345.wav".
    return "fr1_" + prefix + "_" + System.currentTimeMillis() + ".wav";
  }

  private OutputStream openOutputStream(File file) {
    try {
      return new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      Timber.e(e, "AudioSaver getOutputStream error.");
    }
    return null;
  }

  private void closeStream() {
    if (outputStream == null) {
      return;
    }
    try {
      outputStream.flush();
      outputStream.close();
    } catch (Exception e) {
      Timber.e(e, "AudioSaver closeStream error.");
    }
    outputStream = null;
  }

  private static class WriteHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    WriteHandler(Activity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs on the save thread. A failed write is logged and that chunk is lost, but the thread
     * keeps taking messages.
     */
    @Override
    public void handleMessage(Message msg) {
      byte[] pcm = (byte[]) msg.obj;
      try {
        outputStream.write(pcm);
      } catch (Exception e) {
        Timber.e(e, "AudioSaver write data error.");
      }
    }
  }

  private class SaveThread extends Thread {

    Handler handler;

    @Override
    public void run() {
      // Looper.loop blocks until stop quits the looper; stop clears running before that, so the
      // loop body runs once per start.
      while (running) {
        Looper.prepare();
        handler = new WriteHandler(activity);
        Looper.loop();
      }
    }
  }

}
