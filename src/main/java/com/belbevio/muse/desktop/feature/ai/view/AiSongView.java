package com.belbevio.muse.desktop.feature.ai.view;

import com.belbevio.muse.desktop.common.bean.media.Song;

import java.util.List;

/**
 * The voice song-picker's screen: its dialog, its pages of songs and what happens to a picked
 * song.
 */
public interface AiSongView {
    void onShowDialog(String message);

    void onShowSongList();

    void onShowPage(List<Song> songs, int pageCount, int pageIndex, boolean isOrderedList);

    void onAddSong(Song song);

    void onAddSongTop(Song song);

    void onDownloadSong(Song song);

    void onShowToast(String message);

    void onTimeout();
}
