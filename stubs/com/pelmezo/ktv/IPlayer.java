/*
 * Stand-in for the Thunder KTV SDK's player interface (com.pelmezo.ktv.IPlayer): the player that
 * a ThunderMediaPlayer strategy drives, handed to the strategy's listeners.
 */
package com.pelmezo.ktv;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelmezo.ktv.thunderstream.MediaSource;

public interface IPlayer {
    void setDataSource(MediaSource source);

    void prepareAsync();

    void stop();

    void setSurface(Surface surface);

    void setSecondSurface(Surface surface, SurfaceHolder holder);
}
