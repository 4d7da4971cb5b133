package com.belbevio.muse.desktop.feature.ai.view;

import com.belbevio.muse.desktop.common.bean.media.Song;

import java.util.List;

/** Shows the voice song picker: its messages, its pages of songs, and the songs picked. */
public interface AiSongView {

    void onShowDialog(String message);

    void onShowToast(String message);

    /** A list of songs was found; its first page follows. */
    void onShowSongList();

    /** topOrder: the list is the ordered songs, and a pick moves the song to the top. */
    void onShowPage(List<Song> songs, int pageCount, int pageIndex, boolean topOrder);

    void onAddSong(Song song);

    void onAddSongTop(Song song);

    /** The song is in the cloud: it is downloaded, then ordered. */
    void onDownloadSong(Song song);

    /** Nothing was said for a while: the picker closes. */
    void onTimeout();
}
