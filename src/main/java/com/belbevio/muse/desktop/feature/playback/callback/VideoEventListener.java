package com.belbevio.muse.desktop.feature.playback.callback;

/** What a player tells its host about the media it plays. */
public interface VideoEventListener {

    void onPrepared();

    /** The first frame is shown (or, for audio, playback has begun). */
    void onRenderingStart();

    void onCompletion();

    void onError(String error);

    /** A local source file is not there. */
    void onFileNotFound(String filePath);

    /** A platform MediaPlayer MEDIA_INFO_* code (701: buffering starts) and its extra. */
    void onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
