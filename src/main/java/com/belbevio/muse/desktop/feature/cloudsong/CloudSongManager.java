package com.belbevio.muse.desktop.feature.cloudsong;

import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.ag.queue.MediaQueue;
import com.belbevio.muse.desktop.feature.ag.queue.MediaQueueManager;
import com.belbevio.muse.desktop.feature.medialist.MediaListener;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.BoxGetRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.BoxGetResponse;
import com.belbevio.muse.desktop.network.http.response.LicenseResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.record.store.RecordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * The song queue's face to the screens: the ordered songs (the play queue), the downloads and the
 * sung history of {@link MediaQueue}, under the names the screens and view models use. It turns
 * the queue's list callbacks into {@link MediaListener} calls, keeps whether downloads are paused,
 * whether ordering is on and whether the player has the head song ready, and adds the song
 * records to the history. It also asks the cloud for the box and its licence on the home page's
 * behalf.
 */
@Singleton
public class CloudSongManager {
    private final MediaQueue queue;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    Lazy<MuseHttpClient> httpClient;
    @Inject
    Lazy<DeviceRepository> deviceRepository;

    private MediaListener listener;
    private boolean enabled = true;
    private boolean paused = false;
    private boolean ready = false;
    private boolean playWhileDownload = false;

    @Inject
    public CloudSongManager(MediaQueueManager queue) {
        this.queue = queue;
    }

    /** Installs the one listener; the queue's callbacks are handed on to it by their meaning. */
    public void setListener(MediaListener listener) {
        this.listener = listener;
        queue.setQueueListener(new com.belbevio.muse.desktop.feature.playlist.MediaListener() {
            @Override
            public void onDownloadListChanged(List<Media> downloadList) {
                listener.onQueueChanged(downloadList);
            }

            @Override
            public void onAllMediaChanged(List<Media> allMedia) {
                listener.onPlaylistChanged(allMedia);
            }

            @Override
            public void syncQueue(List<Media> allMedia) {
                listener.onOrderedMedia(allMedia);
            }

            @Override
            public void onPlayQueueChanged(List<Media> playQueue) {
                listener.onOrderedChanged(playQueue);
            }

            @Override
            public void onHistoryChanged(List<Media> history) {
                listener.onSangChanged(history);
            }

            @Override
            public void syncHistory(List<Media> history) {
                listener.onSangMedia(history);
            }

            @Override
            public void onDownloadProgress(Media media) {
                listener.onMediaChanged(media);
            }
        });
    }

    /** The play queue followed by the downloads. */
    public List<Media> getPlaylist() {
        return queue.getAllMedia();
    }

    /** The ordered songs waiting to be sung, the one on screen first. */
    public List<Media> getOrderedList() {
        return queue.getPlayQueue();
    }

    /** The same play queue, as the pages that check for ordered songs name it. */
    public List<Media> getCachedSongs() {
        return queue.getPlayQueue();
    }

    /** The songs still downloading to the box. */
    public List<Media> getLocalList() {
        return queue.getDownloadList();
    }

    /** The sung history. */
    public List<Media> getQueuedMedia() {
        return queue.getHistory();
    }

    public List<Media> getSangList() {
        return queue.getHistory();
    }

    public boolean isListEmpty() {
        return queue.isPlayQueueEmpty();
    }

    /** Whether the play queue was empty before its last insert. */
    public boolean wasListEmpty() {
        return queue.wasQueueEmpty();
    }

    /** Ordering off refuses every {@link #addMedia}. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Orders a song: one on the box joins the play queue, one in the cloud the downloads. False
     * when ordering is off, the queue is full, or the cloud song was already ordered.
     */
    public boolean addMedia(Media media, boolean isTop) {
        if (!enabled || media == null || queue.isQueueFull()) {
            return false;
        }
        if (media.isInCloud()) {
            return queue.downloadMedia(media, isTop);
        }
        queue.addMedia(media, isTop);
        return true;
    }

    /** Asks the local server to download a song; once it agrees the song joins the downloads. */
    public Observable<BaseResponse> requestAdd(Media media, boolean isTop, boolean autoDownload) {
        return queue.requestDownload(media, isTop, autoDownload);
    }

    public Observable<BaseResponse> uploadSong(Media media, boolean isTop, boolean autoDownload) {
        return requestAdd(media, isTop, autoDownload);
    }

    /** Stops one song's download and takes it off the downloads. */
    public Observable<BaseResponse> requestAction(Media media) {
        return queue.cancelDownload(media);
    }

    /** Starts every paused or failed download again. */
    public Observable<BaseResponse> requestSync() {
        return queue.resumeDownloads().doOnNext(response -> paused = false);
    }

    /** Pauses every running download. */
    public Observable<BaseResponse> requestCancel() {
        return queue.pauseDownloads().doOnNext(response -> paused = true);
    }

    public void resumeDownloads() {
        disposables.add(requestSync().subscribe(response -> {
        }, Timber::d));
    }

    public boolean isPaused() {
        return paused;
    }

    /** True while any song is downloading. */
    public boolean isDownloading() {
        for (Media media : queue.getDownloadList()) {
            if (media != null && media.getDownloadStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public void removeMedia(Media media) {
        queue.removeFromPlayQueue(media);
    }

    public void removeMediaId(String mediaId) {
        queue.removeByMediaId(mediaId);
    }

    /** The song at the head of the play queue, or "" with none. */
    public String getCurrentMediaId() {
        List<Media> playQueue = queue.getPlayQueue();
        return playQueue.isEmpty() || playQueue.get(0) == null ? "" : playQueue.get(0).getMediaId();
    }

    /** The song to play after the given one (it moves to the history when it is the head). */
    public Observable<Media> requestDetail(Media current) {
        ready = false;
        return queue.requestNextMedia(current);
    }

    public Observable<SongResponse> requestSongInfo(Media media, boolean isTop) {
        return queue.fetchSong(media, isTop);
    }

    public Observable<UserMediaResponse> requestUserMediaInfo(Media media, boolean isTop) {
        return queue.fetchUserMedia(media, isTop);
    }

    public Observable<LocalMovieResponse> requestLocalMovieInfo(Media media, boolean isTop) {
        return queue.fetchLocalMovie(media, isTop);
    }

    /** A download's progress as the local server posts it. */
    public void updateSongDownload(SongDownloadUpdateRequest request) {
        queue.onDownloadProgress(request);
    }

    /** Gives a song in the downloads the address its file comes from. */
    public void addMediaByKey(String mediaId, String downloadUrl) {
        queue.setDownloadUrl(mediaId, downloadUrl);
    }

    public void clear() {
        queue.clearAllData();
    }

    /** Restores or clears the stored orders, as the box setting says. */
    public void sync() {
        queue.syncOnStart();
    }

    /** The player has prepared the head song. */
    public void onPlayerPrepared() {
        ready = true;
    }

    public boolean isReady() {
        return ready && !queue.isPlayQueueEmpty();
    }

    /** Lets the downloads run again. */
    public void startPlay() {
        resumeDownloads();
    }

    /** Holds the downloads. */
    public void stopPlay() {
        disposables.add(requestCancel().subscribe(response -> {
        }, Timber::d));
    }

    /** Moves the head song to the history without playing it. */
    public void skip() {
        List<Media> playQueue = queue.getPlayQueue();
        if (playQueue.isEmpty()) {
            return;
        }
        disposables.add(requestDetail(playQueue.get(0)).subscribe(next -> {
        }, Timber::d));
    }

    /** The player stopped: the head song is no longer ready. */
    public void stop() {
        ready = false;
    }

    public void release() {
        ready = false;
        disposables.clear();
    }

    /** Whether a song may start while it is still downloading (a setting). */
    public void setPlayWhileDownload(boolean playWhileDownload) {
        this.playWhileDownload = playWhileDownload;
    }

    /** A new song record of a sung song. */
    public void addRecord(RecordItem record) {
        queue.syncRecords(Collections.singletonList(record), new ArrayList<>());
    }

    public void updateRecords(List<RecordItem> added, List<RecordItem> removed) {
        queue.syncRecords(added, removed);
    }

    public void updateRecord(RecordItem record) {
        queue.updateRecord(record);
    }

    /** The box as the cloud knows it. */
    public Observable<BoxGetResponse> fetchUserInfo() {
        return httpClient.get().getBox(new BoxGetRequest(deviceRepository.get().getDeviceId()));
    }

    /** The box's licence (its VIP time and downloads) from the cloud. */
    public Observable<LicenseResponse> fetchVipInfo() {
        return httpClient.get().getLicense();
    }
}
