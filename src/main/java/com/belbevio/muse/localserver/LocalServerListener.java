package com.belbevio.muse.localserver;

import com.belbevio.muse.desktop.common.bean.LsDecryptResult;

/**
 * Told what the local media server reports: its status, the main disk it changed to, a media's
 * details, a song's rating and the result of unpacking an .ls file. Listeners override the
 * reports they need.
 */
public interface LocalServerListener {
    default void onStatus(String status) {
    }

    default void onMediaChanged(String name, String type) {
    }

    default void onMediaDetail(String name, String path, String type) {
    }

    /** The rating of the song being sung (a SongRatingInfo). */
    default void onRatingInfo(Object songRatingInfo) {
    }

    default void onDecryptResult(String filePath, LsDecryptResult result) {
    }
}
