/*
 * Declares what a play-queue keeper offers, with no logic of its own: lists handed in and read
 * back, songs added or downloaded, next-song choice and server lookups. Calls that reach a server
 * return RxJava Observables, so callers subscribe to get the outcome; the rest act at once or
 * return a value. A MediaListener set through setQueueListener is the one hook for hearing
 * changes.
 */
package com.belbevio.muse.desktop.feature.ag.queue;

import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.playlist.MediaListener;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.record.store.RecordItem;

import java.util.List;

import io.reactivex.Observable;

/**
 * The room's song queue: the play queue (its head is the song on screen), the songs still
 * downloading and the sung history, with the rule for which song plays next.
 */
public interface MediaQueue {
    /** How many songs the play queue and the download list hold together at most. */
    int MAX_PLAY_QUEUE = 100;

    /**
     * The play queue, the history and the order list are handed over together in one call.
     */
    void setQueues(List<Media> playQueue, List<Media> historyList, List<Media> orderList);

    void setQueueListener(MediaListener listener);

    List<Media> getHistory();

    List<Media> getAllMedia();

    List<Media> getPlayQueue();

    List<Media> getDownloadList();

    void addMedia(Media media, boolean isTop);

    boolean downloadMedia(Media media, boolean isTop);

    /**
     * Unlike downloadMedia, which answers with a boolean, this answers with the server's response
     * and adds the autoDownload flag.
     */
    Observable<BaseResponse> requestDownload(Media media, boolean isTop, boolean autoDownload);

    Observable<BaseResponse> cancelDownload(Media media);

    Observable<BaseResponse> pauseDownloads();

    Observable<BaseResponse> resumeDownloads();

    void scheduleRetry();

    void retryFailedDownloads();

    void removeFromPlayQueue(Media media);

    void removeByMediaId(String mediaId);

    String popLastPlayed();

    /**
     * The choice of next song is delivered through an Observable.
     */
    Observable<Media> requestNextMedia(Media current);

    /**
     * fetchSong, fetchUserMedia and fetchLocalMovie are one lookup per kind of source, each with
     * the same isTop flag as addMedia.
     */
    Observable<SongResponse> fetchSong(Media media, boolean isTop);

    Observable<UserMediaResponse> fetchUserMedia(Media media, boolean isTop);

    Observable<LocalMovieResponse> fetchLocalMovie(Media media, boolean isTop);

    void onDownloadProgress(SongDownloadUpdateRequest request);

    void clearPlayQueue();

    void clearAllLists();

    boolean isQueueFull();

    boolean wasQueueEmpty();

    boolean isPlayQueueEmpty();

    void clearAllData();

    void syncOnStart();

    void observeDownloadState();

    void setDownloadUrl(String mediaId, String downloadUrl);

    /**
     * Changes to records arrive as two lists, one of recently added and one of recently removed
     * records.
     */
    void syncRecords(List<RecordItem> recentAdded, List<RecordItem> recentRemoved);

    void updateRecord(RecordItem record);
}
