/*
 * Runs audio format conversions one at a time through AndroidAudioConverter. addTask appends to a
 * first-in, first-out queue and starts work only when nothing is converting. Each conversion's
 * callback reports to its task's listener, then onTaskFinished clears the flag and pulls the next
 * task, so the queue drains itself. setActivity has to be called before the first task, because
 * every conversion is started with that activity.
 */
package com.belbevio.muse.audio.file;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;
import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AudioConverter {

  private static AudioConverter instance;
  private List<ConvertTask> taskQueue;
  /**
   * Set from the start of a conversion until its callback fires; while it is set, addTask only
   * queues.
   */
  private boolean converting = false;
  private Activity activity;

  private AudioConverter() {
    taskQueue = new ArrayList<>();
  }

  public static AudioConverter getInstance() {
    if (instance == null) {
      instance = new AudioConverter();
    }
    return instance;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void addTask(String tag, File source, int format, ConvertListener l) {
    ConvertTask task = new ConvertTask();
    task.tag = tag;
    task.file = source;
    task.format = toAudioFormat(format);
    task.listener = l;
    Timber.d("AudioConverter add new task: %s.", source.getName());
    taskQueue.add(task);

    // The running conversion picks this task up through onTaskFinished, so starting here would run
    // two conversions at once.
    if (converting) {
      Timber.d("AudioConverter is running.");
      return;
    }
    runNextTask();
  }

  private void runNextTask() {
    Timber.d("AudioConverter taskList: %s.", taskQueue.size());
    if (taskQueue.size() > 0) {
      ConvertTask task = taskQueue.get(0);
      // Taken off the queue before converting, so it is not run again when the next task is
      // pulled.
      taskQueue.remove(0);
      convert(task);
    } else {
      Timber.d("AudioConverter not more task.");
    }
  }

  private void convert(final ConvertTask task) {
    Timber.d("AudioConverter start convert.");
    converting = true;
    IConvertCallback callback = new IConvertCallback() {
      @Override
      public void onSuccess(File file) {
        Timber.d("AudioConverter convert success: %s.", file.getName());
        task.listener.onSuccess(task.tag, file);
        // The source is deleted only when the converted file has a different path; if the library
        // hands back the source path itself, the file is kept.
        if (!file.getPath().equals(task.file.getPath())) {
          task.file.delete();
        }

        onTaskFinished();
      }

      @Override
      public void onFailure(Exception error) {
        Timber.e(error, "AudioConverter convert fail.");
        task.listener.onFailure(error.toString());

        onTaskFinished();
      }
    };

    AndroidAudioConverter.with(activity).setFile(task.file)
        .setFormat(task.format)
        .setCallback(callback)
        .convert();
  }

  private void onTaskFinished() {
    converting = false;
    runNextTask();
  }

  private AudioFormat toAudioFormat(int format) {
    // Codes map as 0 WAV, 1 MP3, 2 WMA, 3 AAC and 4 FLAC; any other value, such as -1 or 5, falls
    // through to MP3.
    switch (format) {
      case 1:
      default:
        return AudioFormat.MP3;
      case 0:
        return AudioFormat.WAV;
      case 3:
        return AudioFormat.AAC;
      case 4:
        return AudioFormat.FLAC;
      case 2:
        return AudioFormat.WMA;
    }
  }

  public interface ConvertListener {
    void onSuccess(String tag, File file);

    void onFailure(String error);
  }

  /**
   * One queued job: the source file, the target format and where to report the result.
   */
  private class ConvertTask {
    String tag;
    File file;
    AudioFormat format;
    ConvertListener listener;
  }
}
