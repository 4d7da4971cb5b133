package com.belbevio.muse.common.callback.ai;

import com.belbevio.muse.common.voice.listener.VoiceActionListener;

/**
 * The app's side of the voice assistant: the actions it was asked for, and the song lists the
 * assistant opens.
 */
public interface DoneCallback extends VoiceActionListener {

    /** An answer was handled (after its action ran). */
    void onAnswerHandled();

    /** The user asked to order a song without naming one: the app asks which. */
    void onOrderSong();

    void onShowOrderedList();

    void onShowSangList();

    void onShowFavorites();

    void onShowRecent();
}
