/*
 * Stand-in for the Thunder KTV SDK's player strategy (com.pelmezo.ktv.PlayerStrategy): how a
 * ThunderMediaPlayer plays a source. A strategy drives the SDK player's core (iThunderPlayer) and
 * moves the ThunderMediaPlayer between its play states; the core's events come through the
 * listener types below.
 */
package com.pelmezo.ktv;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public abstract class PlayerStrategy {
    protected final ThunderMediaPlayer player;
    protected final ThunderMediaPlayer.Core iThunderPlayer;

    protected PlayerStrategy(ThunderMediaPlayer player) {
        this.player = player;
        this.iThunderPlayer = player.getCore();
    }

    public abstract String getName();

    public abstract void reset();

    public abstract void setSecondSurface(Surface surface, SurfaceHolder surfaceHolder);

    public abstract void setSurface(Surface surface);

    public abstract void stop();

    public abstract void startPlayback();

    public interface OnPreparedListener {
        void onPrepared(IPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(IPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IPlayer mp, int percent);
    }

    public interface OnInfoListener {
        void onInfo(IPlayer mp, int what, int extra);
    }
}
