package com.player.sc.vlc;

import android.app.Application;

import org.videolan.libvlc.LibVLC;

/** The one libVLC instance that every player and media of the process is made from. */
public class LibVLCInstance {
    private static LibVLC instance;

    public static synchronized LibVLC getSingleton(Application application) {
        if (instance == null) {
            instance = new LibVLC(application);
        }
        return instance;
    }
}
