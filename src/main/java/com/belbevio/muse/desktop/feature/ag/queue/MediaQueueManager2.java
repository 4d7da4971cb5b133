/*
 * Keeps a media queue (mediaList, head at index 0) and a newest-first recent list (recentList),
 * and pushes their changes to a MediaListener view. Items enter through addMedia, enqueueDownload
 * or the fetch and downloadMedia chains, which call the repository and fall back to
 * setDownloadError when a request fails. Cloud items then move between download status values as
 * onDownloadProgress reports arrive and as pause, resume and retry requests succeed. getNextMedia
 * picks what plays next and moves the head into recentList when it matches the item being viewed.
 * Record items from syncRecords and onRecordUpdated are stored in recordDatabase and copied onto
 * matching recent entries.
 */
package com.belbevio.muse.desktop.feature.ag.queue;

import android.app.Application;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.repository.HttpStore;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.common.bean.DownloadingInfo;
import com.belbevio.muse.desktop.common.bean.UserMedia;
import com.belbevio.muse.desktop.common.bean.media.EmptyMedia;
import com.belbevio.muse.desktop.common.bean.media.LocalMovie;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDownloadSongSuccess;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.playqueue.MediaListener;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.record.store.RecordStore;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class MediaQueueManager2 implements MediaQueue {
    /**
     * These fields are filled by field injection after construction, so no method that touches a
     * collaborator may run before injection has happened.
     */
    @Inject
    SongRepository mediaApi;
    @Inject
    HttpStore localMovieApi;
    @Inject
    PlayerController playlist;
    @Inject
    AutoPlayState cloudState;
    @Inject
    OttLicenseManager config;
    @Inject
    SongScoreManager historyRecorder;
    @Inject
    DiscoPlaylistManager localPlayer;
    @Inject
    UDiskPlayManager cloudPlayer;
    @Inject
    SysConfigRepository settingsStore;
    @Inject
    MarqueeManager downloadManager;
    @Inject
    PlaybackController downloadTracker;
    @Inject
    Application context;

    /**
     * Queue order matters: index 0 is the head that getNextMedia hands out, and top insertions go
     * to index 1 so the head is kept. CopyOnWriteArrayList lets loops such as removeMediaById
     * remove entries while iterating, because each iterator walks a snapshot.
     */
    private final List<Media> mediaList = new CopyOnWriteArrayList<>();
    /**
     * Newest entry first; recordHistory trims it to 1000 entries.
     */
    private final List<Media> recentList = new CopyOnWriteArrayList<>();
    /**
     * Holds RecordItems keyed by media id and order date; recordHistory reads from it, while
     * syncRecords and onRecordUpdated write to it.
     */
    private final RecordStore recordDatabase = new RecordStore();

    /**
     * refreshView, refreshHistoryView and several other methods dereference this without a null
     * check, so setView must be called before any of them runs; only replaceLists guards against a
     * missing view.
     */
    private MediaListener view;
    /**
     * At most one retry timer is pending; scheduleRetry disposes the previous one before starting
     * another.
     */
    private Disposable retryDisposable;
    /**
     * Returned by isPendingEmpty. It is set true when media lands in an empty queue or in cloud
     * mode, and set false once getNextMedia sees a non-empty queue.
     */
    private boolean hasPendingLoad = false;

    @Override
    public void replaceLists(List<Media> active, List<Media> recent, List<Media> pending) {
        // Pending entries lose their filename so that the first progress report with a file name
        // triggers onMediaFileChanged for them again.
        for (Media media : pending) {
            media.setFilename("");
        }

        mediaList.clear();
        mediaList.addAll(active);
        mediaList.addAll(pending);

        recentList.clear();
        recentList.addAll(recent);

        // The flag is only ever raised here, never cleared; a restore that has active items leaves
        // its current value unchanged.
        if (active.isEmpty() && !pending.isEmpty()) {
            hasPendingLoad = true;
        }

        subscribeCounts();

        // Lists may be restored before a view is attached; in that case the first refresh happens
        // on a later mutation.
        if (null != view) {
            refreshView(false);
            refreshHistoryView(false);
        }
    }

    @Override
    public void setView(MediaListener view) {
        this.view = view;
    }

    @Override
    public List<Media> getRecentList() {
        return recentList;
    }

    @Override
    public List<Media> getLocalMediaList() {
        // Returns a fresh filtered copy, so callers cannot change the queue through it, unlike
        // getMediaList.
        List<Media> list = new CopyOnWriteArrayList<>();
        for (Media media : mediaList) {
            if (!media.isInCloud()) {
                list.add(media);
            }
        }
        return list;
    }

    @Override
    public List<Media> getMediaList() {
        // Live list: changes a caller makes here bypass the view refresh.
        return mediaList;
    }

    @Override
    public List<Media> getCloudMediaList() {
        List<Media> list = new CopyOnWriteArrayList<>();
        for (Media media : mediaList) {
            if (media.isInCloud()) {
                list.add(media);
            }
        }
        return list;
    }

    @Override
    public void addMedia(Media media, boolean withTop) {
        // Runs before the insertion, so the cloud-mode check sees the queue size from before this
        // media is added.
        refreshCloudState();

        // The order timestamp later pairs with the media id as the key for record lookup in
        // recordHistory, findHistory and syncRecords.
        media.orderDate = System.currentTimeMillis();
        historyRecorder.updateSongRating(media);
        // With withTop, the media goes right behind the head; for an empty queue it simply becomes
        // the head. Either way the order state sent to the repository is 6, otherwise 5.
        if (withTop) {
            if (mediaList.isEmpty()) {
                insertMedia(media, true, true);
            } else {
                insertMediaAt(1, media, true, true);
            }
        } else {
            insertMedia(media, true, false);
        }

        refreshView(true);
    }

    @Override
    public boolean enqueueDownload(Media media, boolean withTop) {
        refreshCloudState();

        media.orderDate = System.currentTimeMillis();
        historyRecorder.updateSongRating(media);
        // Same placement as addMedia, but the status is forced to 1 before insertion, so a
        // duplicate already in the queue also takes status 1. Always returns true.
        media.setDownloadStatus(1);

        if (withTop) {
            if (mediaList.isEmpty()) {
                insertMedia(media, true, true);
            } else {
                insertMediaAt(1, media, true, true);
            }
        } else {
            insertMedia(media, true, false);
        }

        refreshView(true);

        return true;
    }

    private void refreshCloudState() {
        // Acts only in cloud mode: a non-empty queue keeps cloud mode on and raises
        // hasPendingLoad, while an empty queue turns cloud mode off.
        if (cloudState.isCloudMode()) {
            if (mediaList.size() > 0) {
                hasPendingLoad = true;
            }
            cloudState.setCloudMode(mediaList.size() > 0);
        }
    }

    private void insertMedia(Media newMedia, boolean showPending, boolean asTop) {
        // The flag records whether the queue was empty before this insertion, e.g. true when
        // adding to [] and false when adding to [A].
        hasPendingLoad = mediaList.isEmpty();

        // A duplicate is not added again. The first matching entry copies the new download status,
        // and the method returns before any order state is reported.
        for (Media media : mediaList) {
            if (media.isSame(newMedia)) {
                media.setDownloadStatus(newMedia.getDownloadStatus());
                return;
            }
        }
        mediaList.add(newMedia);

        if (showPending) {
            // Reports order state 6 for a top insertion and 5 otherwise, through
            // reportDownloadState.
            reportDownloadState(newMedia, asTop ? 6 : 5);
        }
    }

    private void insertMediaAt(int position, Media newMedia, boolean showPending, boolean asTop) {
        hasPendingLoad = mediaList.isEmpty();

        // Example: with [A,B,C], inserting C at 1 removes C from index 2 and adds it at 1, giving
        // [A,C,B]. If the match is the head A, nothing is moved or added, but the state is still
        // reported below.
        boolean exist = false;
        for (int index = 0; index < mediaList.size(); index++) {
            Media media = mediaList.get(index);
            if (media.isSame(newMedia)) {
                if (index == 0) {
                    exist = true;
                } else {
                    mediaList.remove(media);
                }
                break;
            }
        }
        if (!exist) {
            mediaList.add(position, newMedia);
        }

        if (showPending) {
            reportDownloadState(newMedia, asTop ? 6 : 5);
        }
    }

    @Override
    public Observable<BaseResponse> downloadMedia(Media media, boolean highPriority, boolean playAfterDownload) {
        // The repository call uses a third argument of false here, while downloadSilently passes
        // true. Side effects run on subscription, on error and on each response, and the response
        // itself is passed through unchanged.
        return mediaApi.downloadMedia(media, highPriority, false)
                .doOnSubscribe((Consumer<Disposable>) disposable -> onDownloadStart(playAfterDownload, media, highPriority, disposable))
                .doOnError((Consumer<Throwable>) error -> onDownloadError(media, highPriority, error))
                .map(response -> handleDownloadResponse(media, highPriority, response));
    }

    private void onDownloadStart(boolean playAfterDownload, Media media, boolean highPriority, Disposable disposable) {
        // Only when the media should play after download is it marked with status 1, queued via
        // addMedia and offered to downloadManager if that one holds no download info.
        if (playAfterDownload) {
            media.setDownloadStatus(1);
            addMedia(media, highPriority);
            addIfIdle(media);
        }
    }

    private void onDownloadError(Media media, boolean highPriority, Throwable error) {
        // A transport failure records an empty error detail; a non-OK response records the
        // server's errdetail instead, in handleDownloadResponse.
        setDownloadError(media, highPriority, "");
    }

    private BaseResponse handleDownloadResponse(Media media, boolean highPriority, BaseResponse baseResponse) {
        if (!baseResponse.isOK()) {
            setDownloadError(media, highPriority, baseResponse.getErrdetail());
        }
        return baseResponse;
    }

    private void downloadSilently(Media media) {
        // Fire-and-forget request on the io scheduler. Each response hands the media to
        // downloadManager, and errors are dropped.
        mediaApi.downloadMedia(media, true, true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable value) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        addToDownloadQueue(media);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // ignore
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public Observable<BaseResponse> deleteFromCloud(Media media) {
        // Stops the cloud download. On success, only the first cloud entry that matches is set to
        // status 3 and the view is refreshed.
        return mediaApi.stopDownloadCtrl(media)
                .map(response -> handleDeleteResponse(media, response));
    }

    private BaseResponse handleDeleteResponse(Media media, BaseResponse response) {
        if (response.isOK()) {
            for (Media temp : mediaList) {
                if (temp.isInCloud() && temp.isSame(media)) {
                    temp.setDownloadStatus(3);
                    refreshView(true);
                    break;
                }
            }
        }
        return response;
    }

    private void deleteRemoteQuietly(Media media) {
        // Same stop request as deleteFromCloud, but nothing happens with the result or an error.
        mediaApi.stopDownloadCtrl(media)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable value) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // ignore
                    }

                    @Override
                    public void onError(Throwable error) {
                        // ignore
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public Observable<BaseResponse> pauseAllDownloads() {
        // Wraps the live queue, keeps cloud items with status 1, sends them to stopDownloadList,
        // and marks them 3 on each response.
        return Observable.just((Object) mediaList)
                .map(list -> filterDownloadingMedia(list))
                .flatMap(list -> pauseDownloads(list))
                .map(response -> markPaused(response));
    }

    private static List filterDownloadingMedia(List source) {
        List<Media> list = new ArrayList<>();
        for (Object obj : source) {
            Media media = (Media) obj;
            if (media != null && media.isInCloud() && media.getDownloadStatus() == 1) {
                list.add(media);
            }
        }
        return list;
    }

    private ObservableSource pauseDownloads(List list) {
        return mediaApi.stopDownloadList(list);
    }

    private BaseResponse markPaused(BaseResponse baseResponse) {
        // Rescans the live queue rather than the filtered list, so a cloud item that reached
        // status 1 after the request was sent is also set to 3.
        for (Object obj : mediaList) {
            Media media = (Media) obj;
            if (media != null && media.isInCloud() && media.getDownloadStatus() == 1) {
                media.setDownloadStatus(3);
            }
        }
        refreshView(true);
        return baseResponse;
    }

    @Override
    public Observable<BaseResponse> resumeDownloads() {
        // Mirror of pauseAllDownloads: cloud items with status 2 or 3 are sent to
        // startDownloadList, and on each response every cloud item with status 2 or 3 becomes 1.
        return Observable.just((Object) mediaList)
                .map(list -> filterPausedMedia(list))
                .flatMap(list -> resumeDownloadsTask(list))
                .map(response -> markResumed(response));
    }

    private static List filterPausedMedia(List source) {
        List<Media> list = new ArrayList<>();
        for (Object obj : source) {
            Media media = (Media) obj;
            if (media != null && media.isInCloud() && (media.getDownloadStatus() == 3 || media.getDownloadStatus() == 2)) {
                list.add(media);
            }
        }
        return list;
    }

    private ObservableSource resumeDownloadsTask(List list) {
        return mediaApi.startDownloadList(list);
    }

    private BaseResponse markResumed(BaseResponse baseResponse) {
        for (Object obj : mediaList) {
            Media media = (Media) obj;
            if (media != null && media.isInCloud() && (media.getDownloadStatus() == 3 || media.getDownloadStatus() == 2)) {
                media.setDownloadStatus(1);
            }
        }
        refreshView(true);
        return baseResponse;
    }

    @Override
    public void scheduleRetry() {
        // Restarting the timer replaces any earlier one, so repeated calls within 10 seconds lead
        // to a single retryDownloadAll. Timer errors go to logError, which does nothing.
        if (null != retryDisposable && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }

        retryDisposable = Observable.timer(10 * 1000L, TimeUnit.MILLISECONDS)
                .subscribe((Consumer<Long>) aLong -> onRetryTick(aLong), (Consumer<Throwable>) error -> logError(error));
    }

    private void onRetryTick(Long aLong) {
        retryDownloadAll();
    }

    @Override
    public void retryDownloadAll() {
        Timber.d("retryDownloadAll");

        // Only cloud items with status 2 are retried. Passing playAfterDownload true makes
        // onDownloadStart call addMedia; insertMedia then finds the existing entry and copies
        // status 1 onto it without reporting an order state.
        for (Media media : mediaList) {
            if (media == null || !media.isInCloud() || media.getDownloadStatus() != 2) {
                continue;
            }

            downloadMedia(media, false, true)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Timber.d("retryDownload %s，%s", media.getMediaName(), Thread.currentThread().getName());
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Only the first matching cloud entry in the queue is updated, getting status 2 and the detail
     * text. A high-priority failure also drops that entry from the queue.
     */
    private void setDownloadError(Media media, boolean highPriority, String errDetail) {
        if (null == media) {
            return;
        }

        for (Media temp : mediaList) {
            if (temp == null || !temp.isInCloud()) {
                continue;
            }
            if (temp.isSame(media)) {
                temp.setDownloadStatus(2);
                temp.setDownloadErrDetail(errDetail);
                if (highPriority) {
                    mediaList.remove(temp);
                }
                refreshView(true);
                return;
            }
        }
        // When no cloud entry matches, the status and detail go onto the passed media object
        // itself, which is not in the queue.
        media.setDownloadStatus(2);
        media.setDownloadErrDetail(errDetail);
        refreshView(true);
    }

    private void recordHistory(Media media) {
        if (null != media) {
            // A stored record for this media id and order date turns recording on and copies its
            // record fields onto the media before it enters the history.
            RecordItem item = recordDatabase.find(media.getMediaId(), media.orderDate);
            if (item != null) {
                media.enable_record = 1;
                media.qrcode = item.qrcode;
                media.deviceRecordId = item.deviceRecordId;
                media.recordFid = item.recordFid;
            }
        }

        // Example: with 1000 entries, the 1001st pushes the list to 1001, subList(1000, 1001) is
        // cleared back to 1000, and a clear-completed-orders request is sent.
        recentList.add(0, media);
        if (recentList.size() > 1000) {
            recentList.subList(1000, recentList.size()).clear();

            mediaApi.clearCompletedOrdersAsync();
        }

        refreshHistoryView(true);
    }

    // Moves the media right behind the head of the queue; nothing happens if it already is the head.
    @Override
    public void removeMedia(Media targetMedia) {
        for (int index = 0; index < mediaList.size(); index++) {
            final Media media = mediaList.get(index);
            if (media.isSame(targetMedia)) {
                if (index == 0) {
                    return;
                }
                mediaList.remove(media);
                break;
            }
        }

        // Example: [A,B,C] with target C becomes [A,C,B]. A target not in the queue is inserted at
        // 1, or at 0 when the queue is empty. Either way order state 6 is reported.
        insertMediaAt(!mediaList.isEmpty() ? 1 : 0, targetMedia, true, true);
        refreshView(true);
    }

    @Override
    public void removeMediaById(String mediaId) {
        // Removes only the first entry with this id. For a cloud entry, a stop request and a
        // removeOrder request are both sent, and their outcome is ignored.
        for (Media media : mediaList) {
            if (TextUtils.equals(media.getMediaId(), mediaId)) {
                mediaList.remove(media);

                if (media.isInCloud()) {
                    deleteRemoteQuietly(media);
                    deleteRemoteFile(media);
                }
                break;
            }
        }

        refreshView(true);
    }

    @Override
    public String removeLastMedia() {
        // Empty queue returns "". Otherwise the last entry is passed to removeMedia; e.g. [A,B,C]
        // becomes [A,C,B] and C's name is returned, and a single-entry queue is left unchanged.
        if (mediaList.size() == 0) {
            return "";
        }
        Media media = mediaList.get(mediaList.size() - 1);
        removeMedia(media);
        return media.getMediaName();
    }

    @Override
    public Observable<Media> getNextMedia(Media viewingSong) {
        // Emits the chosen media, or the player's empty-media source when nothing is available.
        return Observable.create((ObservableOnSubscribe<Media>) emitter -> chooseNextMedia(viewingSong, emitter))
                .flatMap(media -> toPlayable(media));
    }

    private void chooseNextMedia(Media viewingSong, ObservableEmitter emitter) {
        // Any non-empty queue at selection time clears hasPendingLoad.
        if (!mediaList.isEmpty()) {
            hasPendingLoad = false;
        }

        // Because of the short-circuit, cloudPlayer.consumeChange() is not called when localPlayer
        // reports a mode change first.
        if (localPlayer.consumeModeChanged() || cloudPlayer.consumeChange()) {
            refreshView(false);
        }

        Media nextSong = null;
        // Disco mode wins over cloudPlayer playback, and both win over the queue; the queue is
        // consulted only when neither is active.
        if (localPlayer.isDiscoMode()) {
            nextSong = localPlayer.nextMedia();
        } else if (cloudPlayer.isPlaying()) {
            nextSong = cloudPlayer.nextSong();
        } else if (!mediaList.isEmpty()) {
            Media firstSong = mediaList.get(0);
            if (firstSong != null) {
                // If the head is not the item being viewed, it is returned and stays queued. If it
                // is, it moves to history, cloud heads get a stop request, and the new head is
                // chosen.
                if (null == viewingSong || !TextUtils.equals(firstSong.getMediaId(), viewingSong.getMediaId())) {
                    nextSong = firstSong;
                } else {
                    mediaList.remove(firstSong);
                    recordHistory(firstSong);
                    if (firstSong.isInCloud()) {
                        deleteRemoteQuietly(firstSong);
                    }
                    nextSong = mediaList.isEmpty() ? null : mediaList.get(0);
                    // A local next item whose file no longer exists gets an empty path; cloud
                    // items keep theirs.
                    if (nextSong != null && !nextSong.isInCloud()) {
                        File file = new File(nextSong.getPath());
                        if (!file.exists()) {
                            nextSong.setPath("");
                        }
                    }

                    refreshView(true);
                }
            }
        }

        // No candidate becomes an EmptyMedia. A cloud candidate triggers a silent download so it
        // is fetched before it plays.
        if (null == nextSong) {
            nextSong = new EmptyMedia();
        } else if (nextSong.isInCloud()) {
            downloadSilently(nextSong);
        }
        emitter.onNext(nextSong);
    }

    private ObservableSource toPlayable(Media media) {
        // EmptyMedia is swapped for the player's empty-media source; any other media is emitted as
        // is.
        if (media instanceof EmptyMedia) {
            return playlist.emptyMediaSingle();
        } else {
            return Observable.just(media);
        }
    }

    private void refreshView(boolean fullChange) {
        // The list and pending views get one snapshot copy, while showCounts gets the live queue.
        List<Media> list = new CopyOnWriteArrayList<>(mediaList);
        view.showMediaList(list);
        if (fullChange) {
            view.showPendingList(list);
        }
        view.showCounts(mediaList);
    }

    private void refreshHistoryView(boolean fullChange) {
        // Receives the live recent list rather than a copy.
        view.showRecentList(recentList);
        if (fullChange) {
            view.showRecentPending(recentList);
        }
    }

    @Override
    public Observable<SongResponse> fetchSong(Media oldMedia, boolean highPriority) {
        // Transport errors mark the old media as failed with empty detail, then propagate to the
        // subscriber.
        return mediaApi.getSong(oldMedia.getMediaId())
                .subscribeOn(Schedulers.io())
                .doOnError((Consumer<Throwable>) error -> onFetchSongError(oldMedia, highPriority, error))
                .map(response -> handleSongResponse(oldMedia, highPriority, response));
    }

    private void onFetchSongError(Media oldMedia, boolean highPriority, Throwable error) {
        setDownloadError(oldMedia, highPriority, "");
    }

    private SongResponse handleSongResponse(Media oldMedia, boolean highPriority, SongResponse songResponse) {
        if (songResponse.isOK()) {
            Song newMedia = songResponse.getSong();
            // The fetched song takes over the requester's recording flag and user fields from the
            // old media.
            newMedia.enable_record = oldMedia.enable_record;
            newMedia.unionid = oldMedia.unionid;
            newMedia.nickname = oldMedia.nickname;
            newMedia.headimgurl = oldMedia.headimgurl;

            // A cloud song is not queued here; setNeedDownload(true) leaves downloading to the
            // caller. A local song is queued right away.
            if (newMedia.isInCloud()) {
                songResponse.setNeedDownload(true);
            } else {
                addMedia(newMedia, highPriority);
            }
        } else {
            setDownloadError(oldMedia, highPriority, "");
        }
        return songResponse;
    }

    @Override
    public Observable<UserMediaResponse> fetchUserMedia(Media media, boolean highPriority) {
        return mediaApi.getUserMedia(media.getMediaId())
                .subscribeOn(Schedulers.io())
                .doOnError((Consumer<Throwable>) error -> onFetchUserMediaError(media, highPriority, error))
                .map(response -> handleUserMediaResponse(media, highPriority, response));
    }

    private void onFetchUserMediaError(Media media, boolean highPriority, Throwable error) {
        setDownloadError(media, highPriority, "");
    }

    private UserMediaResponse handleUserMediaResponse(Media media, boolean highPriority, UserMediaResponse userMediaResponse) {
        if (userMediaResponse.isOK()) {
            UserMedia userMedia = userMediaResponse.user_media;
            if (null != userMedia) {
                // The path comes from the user media record when present; the cloud check that
                // follows runs on the old media object.
                media.setPath(userMedia.file_path);
            }
            if (media.isInCloud()) {
                userMediaResponse.setNeedDownload(true);
            } else {
                addMedia(media, highPriority);
            }
        } else if (userMediaResponse.getErrcode() == 20010102) {
            userMediaResponse.setNeedDownload(enqueueDownload(media, highPriority));
        } else {
            setDownloadError(media, highPriority, "");
        }
        return userMediaResponse;
    }

    @Override
    public Observable<LocalMovieResponse> fetchLocalMovie(Media oldMedia, boolean highPriority) {
        // This chain has no error hook, so a failed request does not reach setDownloadError.
        return localMovieApi.getLocalMovie(oldMedia.getMediaId())
                .subscribeOn(Schedulers.io())
                .map(response -> handleLocalMovieResponse(oldMedia, highPriority, response));
    }

    private LocalMovieResponse handleLocalMovieResponse(Media oldMedia, boolean highPriority, LocalMovieResponse localResponse) {
        if (localResponse.isOK()) {
            LocalMovie newMedia = localResponse.getLocalMovie();
            newMedia.unionid = oldMedia.unionid;
            newMedia.nickname = oldMedia.nickname;
            newMedia.headimgurl = oldMedia.headimgurl;

            // Unlike the song path, a local movie is queued without any cloud check. A non-OK
            // response only refreshes the view.
            addMedia(newMedia, highPriority);
        } else {
            refreshView(true);
        }
        return localResponse;
    }

    @Override
    public void onDownloadProgress(SongDownloadUpdateRequest downloadRequest) {
        int progress = downloadRequest.progress;
        // Only the first cloud entry with the reported media id is updated. Progress 100, -1 and
        // any positive value each take their own branch; 0 and other negative values only update
        // the URL and error detail.
        for (Media temp : mediaList) {
            if (!temp.isInCloud() || !TextUtils.equals(temp.getMediaId(), downloadRequest.media_id)) {
                continue;
            }

            temp.setDownloadUrl(downloadRequest.download_url);
            temp.setDownloadErrDetail(downloadRequest.errdetail);
            // Completion: the remote order is removed, paths are taken from the report, status and
            // error fields are reset to 0 or empty, and downloadManager gets null.
            if (progress == 100) {
                deleteRemoteFile(temp);
                temp.setDownloadProgress(progress);
                temp.setPath(downloadRequest.file_path);
                temp.setBgPath(downloadRequest.liu_shui_ying_path);
                temp.setLyricPath(downloadRequest.lyric_path);
                temp.setDownloadStatus(0);
                temp.setDownloadErrDetail("");
                temp.setDownloadErrcode(0);
                addToDownloadQueue(null);

                // Before the listeners are told, the flag is recomputed from whether the queue is
                // empty.
                hasPendingLoad = mediaList.isEmpty();
                refreshView(true);

                if (temp instanceof Song) {
                    EventBus.getDefault().post(new EventDownloadSongSuccess((Song) temp));
                }
                downloadTracker.onMediaDownloadDone(temp);
                playlist.refreshPlaylist();
            } else if (progress == -1) {
                // Failure: status 2 plus the reported error code, then the tracker is told.
                temp.setDownloadStatus(2);
                temp.setDownloadErrcode(downloadRequest.errcode);
                refreshView(true);
                downloadTracker.onMediaDownloadError(temp);
            } else if (progress > 0) {
                // A positive report for an entry at status 2 first calls onMediaDownloadDone
                // before the status returns to 1.
                if (temp.getDownloadStatus() == 2) {
                    downloadTracker.onMediaDownloadDone(temp);
                }

                temp.setDownloadProgress(progress);
                temp.setDownloadStatus(1);
                temp.setFullSize(downloadRequest.full_size);
                // For a reported download_status of 3, the speed is prefixed with the buffering
                // string, e.g. the label followed by "（512KB/s）" when the speed is "512KB/s".
                if (downloadRequest.download_status == 3) {
                    temp.setDownloadSpeed(StringUtils.getString(context, R.string.marquee_song_download_buffering) + "（" + downloadRequest.download_speed + "）");
                } else {
                    temp.setDownloadSpeed(downloadRequest.download_speed);
                }
                view.showDownloadProgress(temp);
                addToDownloadQueue(temp);
                // onMediaFileChanged fires only the first time a file name arrives for an entry
                // that has a download URL and no file name yet. The next line then stores the
                // reported name every time.
                if (TextUtils.isEmpty(temp.getFileName()) && !TextUtils.isEmpty(downloadRequest.file_name) && !TextUtils.isEmpty(temp.getDownloadUrl())) {
                    temp.setFilename(downloadRequest.file_name);
                    downloadTracker.onMediaFileChanged(temp);
                }
                temp.setFilename(downloadRequest.file_name);
            }
            break;
        }
    }


    @Override
    public void clearDownloads() {
        // Clears only the pending view; the queue itself is unchanged.
        view.showPendingList(new ArrayList<>());
    }

    @Override
    public void refreshAllViews() {
        List<Media> list = new CopyOnWriteArrayList<>(mediaList);
        view.showPendingList(list);
        view.showRecentPending(recentList);
    }

    @Override
    public boolean isFull() {
        // True once the queue has MAX_SIZE or more entries; the insert methods do not check this.
        return mediaList.size() >= MAX_SIZE;
    }

    private void reportDownloadState(Media finished, int order_status) {
        // Reports only when the license is activated and only for songs or user MVs; the response
        // and any error are discarded.
        if (!config.isActivated()) {
            return;
        }
        if (null == finished || !(finished.isSong() || finished.isUserMv())) {
            return;
        }
        mediaApi.operateMedia(finished, order_status)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<BaseResponse>) response -> ignoreResponse(response), (Consumer<Throwable>) error -> ignoreError(error));
    }

    @Override
    public boolean isPendingEmpty() {
        return hasPendingLoad;
    }

    @Override
    public boolean isEmpty() {
        return mediaList.isEmpty();
    }

    private void deleteRemoteFile(Media media) {
        // Asks the repository to remove the order, logging any error through Timber.
        mediaApi.removeOrder(media)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.d(error);
                    }
                });
    }

    @Override
    public void clearAll() {
        // Only the two in-memory lists are cleared; recordDatabase and remote orders are left as
        // they are.
        mediaList.clear();
        recentList.clear();

        refreshView(true);
        refreshHistoryView(true);
    }

    @Override
    public void syncRecords(List<RecordItem> insert, List<RecordItem> delete) {
        boolean modified = false;
        // Every insert item is stored whether or not a recent entry matches. A matching entry gets
        // its record fields, but not recordFid.
        for (RecordItem item : insert) {
            Media media = findHistory(item.mediaId, item.orderDate);
            if (null != media) {
                modified = true;
                media.enable_record = 1;
                media.qrcode = item.qrcode;
                media.deviceRecordId = item.deviceRecordId;
            }

            recordDatabase.add(item);
        }

        for (RecordItem item : delete) {
            Media media = findHistory(item.mediaId, item.orderDate);
            // Recording is switched off only for entries with no recordFid; the stored item is
            // removed in all cases.
            if (null != media && TextUtils.isEmpty(media.recordFid)) {
                media.enable_record = 0;
                modified = true;
            }

            recordDatabase.remove(item.mediaId, item.orderDate);
        }

        // The recent view is refreshed only when at least one entry changed.
        if (modified) {
            view.showRecentList(recentList);
        }
    }

    @Override
    public void onRecordUpdated(RecordItem item) {
        // Updates the matching recent entry and the store but does not refresh the view.
        Media media = findHistory(item.mediaId, item.orderDate);
        if (null != media) {
            media.qrcode = item.qrcode;
            media.deviceRecordId = item.deviceRecordId;
            media.recordFid = item.recordFid;
        }

        recordDatabase.update(item);
    }

    @Override
    public void init() {
        loadData();
    }

    /**
     * The three clear requests run independently. Each one's errors are passed to Timber.d.
     */
    @Override
    public void loadData() {
        mediaApi.clearAllOrdersAsync()
                .subscribe(() -> noop3(), Timber::d);
        mediaApi.clearCompletedOrdersAsync()
                .subscribe(() -> noop2(), Timber::d);
        mediaApi.clearFailedOrdersAsync()
                .subscribe(() -> noop1(), Timber::d);
    }

    private void subscribeCounts() {
        // Sends a clear-failed-orders request and discards both its completion and its error.
        mediaApi.clearFailedOrdersAsync()
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }

    private Media findHistory(String mediaId, long orderDate) {
        // Returns the first recent entry whose id and order date both match, or null.
        for (Media media : recentList) {
            if (mediaId.equals(media.getMediaId()) && media.orderDate == orderDate) {
                return media;
            }
        }
        return null;
    }

    @Override
    public void setDownloadUrl(String mediaId, String downloadUrl) {
        // Unlike the other lookups, every matching entry is updated, local ones included.
        for (Media media : mediaList) {
            if (null != media && TextUtils.equals(media.getMediaId(), mediaId)) {
                media.setDownloadUrl(downloadUrl);
            }
        }
    }

    private void addToDownloadQueue(Media media) {
        // Forwards to downloadManager; onDownloadProgress passes null on completion.
        downloadManager.updateDownloadInfo(media);
    }

    private void addIfIdle(Media media) {
        // The media is only handed over when downloadManager has no download info or its info is
        // empty, so a running download is not replaced.
        DownloadingInfo downloadInfo = downloadManager.getDownloadInfo();
        if (null == downloadInfo || downloadInfo.isEmpty()) {
            downloadManager.updateDownloadInfo(media);
        }
    }

    /**
     * This and the following empty handlers are the subscriber callbacks used by scheduleRetry,
     * reportDownloadState and loadData; results routed here have no effect.
     */
    private static void logError(Throwable error) {
    }

    private static void ignoreResponse(BaseResponse response) {
    }

    private static void ignoreError(Throwable error) {
    }

    private static void noop1() {
    }

    private static void noop2() {
    }

    private static void noop3() {
    }


}
