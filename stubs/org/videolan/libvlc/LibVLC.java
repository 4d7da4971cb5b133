/*
 * Stands in for libVLC's LibVLC (org.videolan.libvlc), the native VLC instance that media and
 * players are made from. The stand-in instance holds nothing: its players keep time on their own
 * (see MediaPlayer).
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    public LibVLC(Context context) {
    }
}
