/*
 * Sends an integer command to a MediaPlayer through its hidden invoke(Parcel, Parcel) method,
 * looked up once by reflection in the constructor. Each call writes the interface token, a method
 * id and one int argument into a request parcel, reads an int status from the reply, and recycles
 * both parcels. invokeIntSetting is the only public entry and always uses MEDIA_SET_VIDEO_ROTATE.
 */
package com.belbevio.muse.desktop.feature.be.player.mediaplayer;

import android.media.MediaPlayer;
import android.os.Parcel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaPlayerInvoker {

  private static final int MEDIA_SET_VIDEO_ROTATE = 5006;

  private MediaPlayer mediaPlayer;
  private Method invokeMethod;
  private int timeoutMs = 12000;

  public MediaPlayerInvoker(MediaPlayer mediaPlayer) {
    this.mediaPlayer = mediaPlayer;
    try {
      Class<?> clazz = Class.forName("android.media.MediaPlayer");

      // A failed lookup is only printed, leaving invokeMethod null.
      invokeMethod = clazz.getMethod("invoke", Parcel.class, Parcel.class);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  private int invokeWithInts(int methodId, int arg1, boolean hasIntReturn) {
    Parcel request = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    request.writeInterfaceToken("android.media.IMediaPlayer");
    // Calling method
    request.writeInt(methodId);
    request.writeInt(arg1);

    try {
      invokeMethod.invoke(mediaPlayer, request, reply);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    if (hasIntReturn) {
      // skip the leading int of the reply
      reply.readInt();
    }
    // With hasIntReturn false, as invokeIntSetting passes, the first reply int is the status; with
    // true it is the second.
    int status = reply.readInt();

    request.recycle();
    reply.recycle();

    return status;
  }

  public int invokeIntSetting(int arg0) {
    return invokeWithInts(MEDIA_SET_VIDEO_ROTATE, arg0, false);
  }
}
