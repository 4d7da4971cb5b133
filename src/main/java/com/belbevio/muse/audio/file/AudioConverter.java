package com.belbevio.muse.audio.file;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import k.a.a_2;

/**
 * Queues conversions and runs them one at a time in insertion order. The next task starts only
 * after the previous task's callback fires.
 */
public class AudioConverter {

  private static AudioConverter instance;
  private List<ConvertTask> taskQueue;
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

  /**
   * The task starts at once only when nothing is converting. Otherwise it waits until the running
   * task finishes.
   */
  public void addTask(String tag, File source, int format, ConvertListener l) {
    ConvertTask task = new ConvertTask();
    task.tag = tag;
    task.file = source;
    task.format = toAudioFormat(format);
    task.listener = l;
    a_2.b("AudioConverter add new task: %s.", source.getName());
    taskQueue.add(task);

    if (converting) {
      a_2.b("AudioConverter is running.");
      return;
    }
    runNextTask();
  }

  private void runNextTask() {
    a_2.b("AudioConverter taskList: %s.", taskQueue.size());
    if (taskQueue.size() > 0) {
      ConvertTask task = taskQueue.get(0);
      taskQueue.remove(0);
      convert(task);
    } else {
      a_2.b("AudioConverter not more task.");
    }
  }

  /**
   * Uses whatever activity is stored at this moment, so setActivity must be called before tasks
   * run.
   */
  private void convert(final ConvertTask task) {
    a_2.b("AudioConverter start convert.");
    converting = true;
    c.a.a.a.a_2 callback = new c.a.a.a.a_2() {
      @Override
      public void a(File file) {
        a_2.b("AudioConverter convert success: %s.", file.getName());
        task.listener.onSuccess(task.tag, file);
        // The source file is deleted only when the result is a different file, so a result written
        // in place survives.
        if (!file.getPath().equals(task.file.getPath())) {
          task.file.delete();
        }

        onTaskFinished();
      }

      @Override
      public void a(Exception error) {
        a_2.c(error, "AudioConverter convert fail.");
        task.listener.onFailure(error.toString());

        onTaskFinished();
      }
    };

    c.a.a.a_2.a(activity).a(task.file)
        .a(task.format)
        .a(callback)
        .b();
  }

  private void onTaskFinished() {
    converting = false;
    runNextTask();
  }

  /**
   * 0 is WAV, 1 MP3, 2 WMA, 3 AAC and 4 FLAC. Any other value falls back to MP3.
   */
  private c.a.a.b.a_2 toAudioFormat(int format) {
    switch (format) {
      case 1:
      default:
        return c.a.a.b.a_2.MP3;
      case 0:
        return c.a.a.b.a_2.WAV;
      case 3:
        return c.a.a.b.a_2.AAC;
      case 4:
        return c.a.a.b.a_2.FLAC;
      case 2:
        return c.a.a.b.a_2.WMA;
    }
  }

  public interface ConvertListener {
    void onSuccess(String tag, File file);

    void onFailure(String error);
  }

  private class ConvertTask {
    String tag;
    File file;
    c.a.a.b.a_2 format;
    ConvertListener listener;
  }
}
