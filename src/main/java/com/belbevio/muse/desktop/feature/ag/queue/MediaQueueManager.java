/*
 * Keeps a play queue, a download list and a play history for media, and moves entries between them
 * as media are ordered, downloaded, played and removed. Local media enter the play queue through
 * addMedia. Cloud media go to the download list through downloadMedia, which the fetch and
 * requestDownload observables call. onDownloadProgress moves a finished download into the play
 * queue, and pickNextMedia moves played entries into history. Every change is pushed to the
 * MediaListener through persistQueues or persistHistory, which read the listener without a null
 * check, so setQueueListener must run before any method that changes a list; only setQueues
 * tolerates a missing listener.
 */
package com.belbevio.muse.desktop.feature.ag.queue;

import android.app.Application;
import android.text.TextUtils;

import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.record.store.RecordStore;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.bean.DownloadingInfo;
import com.belbevio.muse.desktop.common.bean.UserMedia;
import com.belbevio.muse.desktop.common.bean.media.EmptyMedia;
import com.belbevio.muse.desktop.common.bean.media.LocalMovie;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDownloadSongSuccess;
import com.belbevio.muse.desktop.db.entity.OrderMedia;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.playlist.MediaListener;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.repository.HttpStore;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class MediaQueueManager implements MediaQueue {
    /**
     * Receiver of every change notification; setQueues is the only method that checks it for null
     * before use.
     */
    private MediaListener queueListener;
    /**
     * Entries waiting to play; index 0 is treated as the entry now playing, so top insertions go
     * to index 1 while the queue is non-empty.
     */
    private final List<Media> playQueue = new CopyOnWriteArrayList<>();
    /**
     * Cloud media that are downloading, paused or failed; adds and removes made through
     * addToDownloads and removeFromDownloads are mirrored to the repository's order records.
     */
    private final List<Media> downloadList = new CopyOnWriteArrayList<>();
    /**
     * Played entries, newest batch first, capped at 1000 by addToHistory.
     */
    private final List<Media> historyList = new CopyOnWriteArrayList<>();
    /**
     * Record data keyed by media id and order date; addToHistory reads it, so records reported
     * before a media reaches history are still attached once it arrives.
     */
    private final RecordStore recordStore = new RecordStore();

    @Inject
    Application context;
    @Inject
    SysConfigRepository settings;

    @Inject
    SongRepository mediaRepository;
    @Inject
    HttpStore localMovieRepository;
    @Inject
    DiscoPlaylistManager localPlayer;
    @Inject
    UDiskPlayManager cloudPlayer;
    @Inject
    SongScoreManager recordHistory;
    @Inject
    AutoPlayState autoPlayState;
    @Inject
    OttLicenseManager featureSwitch;
    @Inject
    MarqueeManager downloadManager;
    @Inject
    PlayerController playerController;


    /**
     * Whether the play queue was empty just before the latest insertion, read through
     * wasQueueEmpty; updateHeadState can also force it to true.
     */
    private boolean wasEmpty = false;

    /**
     * Pending retry timer from scheduleRetry, kept so that a new schedule can cancel the old one.
     */
    private Disposable timerDisposable;

    @Inject
    public MediaQueueManager() {
    }

    /**
     * Replaces the contents of all three lists with copies of the given ones, orderList filling
     * the download list. Listeners are notified without the queue and history sync calls, and only
     * when a listener is already set, so this can run before setQueueListener.
     */
    @Override
    public void setQueues(List<Media> playQueue, List<Media> historyList, List<Media> orderList) {
        this.playQueue.clear();
        this.playQueue.addAll(playQueue);

        this.historyList.clear();
        this.historyList.addAll(historyList);

        this.downloadList.clear();
        this.downloadList.addAll(orderList);

        if (queueListener != null){
            persistQueues(false);
            persistHistory(false);
        }
    }


    @Override
    public void setQueueListener(MediaListener listener) {
        this.queueListener = listener;
    }

    @Override
    public List<Media> getHistory() {
        return historyList;
    }

    /**
     * Returns a new list with play-queue entries first, then downloads; changes to it do not reach
     * the manager's own lists.
     */
    @Override
    public List<Media> getAllMedia() {
        List<Media> allList = new CopyOnWriteArrayList<>();
        allList.addAll(playQueue);
        allList.addAll(downloadList);
        return allList;
    }

    @Override
    public List<Media> getPlayQueue() {
        return playQueue;
    }

    @Override
    public List<Media> getDownloadList() {
        return downloadList;
    }

    /**
     * 插入队列
     *
     * @param media 媒体
     * @param isTop 是否置顶
     */
    @Override
    public void addMedia(Media media, boolean isTop) {
        // Runs before the queue changes, so the auto-play flag is judged on the queue as it was
        // when the order came in.
        updateHeadState();

        //更新点唱时间
        media.orderDate = System.currentTimeMillis();
        recordHistory.updateSongRating(media);

        // Duplicate check by isSame. A duplicate ordered to the top is moved to index 1 by
        // removeFromPlayQueue, which stores the new media object in place of the queued one,
        // unless the duplicate is at index 0. A duplicate ordered normally with recording enabled
        // turns recording off on both copies when it is the playing entry, and on for the queued
        // copy otherwise. Either way no second copy is added.
        int index = 0;
        for (Media s : playQueue) {
            if (s.isSame(media)) {
                if (isTop) {
                    removeFromPlayQueue(media);
                } else {
                    if (media.isEnableRecord()) {
                        if (index == 0) {
                            media.enable_record = 0;
                            s.enable_record = 0;

                        } else {
                            s.enable_record = 1;
                            persistQueues(true);
                        }
                    }
                }
                return;
            }
            index++;
        }

        // A top order goes to index 1 so the playing entry at index 0 stays first, or to index 0
        // when the queue is empty, and is reported with action 6; a normal order is appended and
        // reported with action 5.
        if (isTop) {
            int pos = playQueue.isEmpty() ? 0 : 1;
            insertAt(pos, media);
            reportPlay(media, 6);
        } else {
            addToQueueTail(media);
            reportPlay(media, 5);
        }

        persistQueues(true);
    }

    /**
     * Queues cloud media for download and returns true only when the media was in neither the
     * download list nor the play queue. In both duplicate cases the existing entry gets status 1
     * and, for a normal order with recording enabled, recording turned on; a top order promotes a
     * download to the head of the download list, or moves a queued entry to index 1 of the play
     * queue.
     */
    @Override
    public boolean downloadMedia(Media media, boolean isTop) {
        updateHeadState();

        //更新点唱时间
        media.orderDate = System.currentTimeMillis();
        recordHistory.updateSongRating(media);

        //优先检查是否在下载队列？
        for (Media s : downloadList) {
            if (s.isSame(media)) {
                if (isTop) {
                    promoteToTop(s);
                } else {
                    if (media.isEnableRecord()) {
                        s.enable_record = 1;
                    }
                }
                s.setDownloadStatus(1);
                persistDownloads();
                return false;
            }
        }

        for (Media s : playQueue) {
            if (s.isSame(media)) {
                if (isTop) {
                    removeFromPlayQueue(s);
                } else {
                    if (media.isEnableRecord()) {
                        s.enable_record = 1;
                    }
                }

                s.setDownloadStatus(1);
                persistQueues(true);
                return false;
            }
        }

        media.setDownloadStatus(1);

        // Top downloads keep a timestamp, which insertTopByDate later uses to place the finished
        // download among other top entries.
        if (isTop){
            media.isDownloadToTop = true;
            media.downloadToTopDate = System.currentTimeMillis();
            addToDownloads(0, media);
            reportPlay(media, 6);
        }else {
            addToDownloads(-1, media);
            reportPlay(media, 5);
        }

        // Set here because addToDownloads does not touch wasEmpty.
        wasEmpty = playQueue.isEmpty();

        persistQueues(true);

        return true;
    }

    // 根据播放队列状态更新自动播放标记
    private void updateHeadState() {
        // Only acts while auto-play is enabled: with entries queued it marks wasEmpty true and
        // leaves auto-play on; with an empty queue it turns auto-play off.
        if (autoPlayState.isEnabled()) {
            if (playQueue.size() > 0) {
                wasEmpty = true;
            }
            autoPlayState.setEnabled(playQueue.size() > 0);
        }
    }

    /**
     * Asks the repository to start a download and passes the response on unchanged; nothing
     * happens until a caller subscribes. A thrown error or a non-OK response records the media as
     * failed through setDownloadError, with the server's error detail in the non-OK case. An OK
     * response with autoDownload set adds the media to the download list and hands it to the
     * download manager only if nothing is shown as downloading.
     */
    @Override
    public Observable<BaseResponse> requestDownload(Media media, boolean isTop, boolean autoDownload) {
        return mediaRepository.downloadMedia(media, isTop, false)
                .doOnError(e -> setDownloadError(media, isTop, ""))
                .map(response -> {
                    if (response.isOK()) {
                        if (autoDownload) {
                            //更新点唱时间
                            downloadMedia(media, isTop);
                            addIfNoneDownloading(media);
                        }
                    } else {
                        setDownloadError(media, isTop, response.getErrdetail());
                    }
                    return response;
                });
    }

    /**
     * On an OK stop response, marks the first matching download with status 3 and notifies
     * listeners; a non-OK response leaves the list unchanged.
     */
    @Override
    public Observable<BaseResponse> cancelDownload(Media media) {
        return mediaRepository.stopDownloadCtrl(media)
                .map(response -> {
                    if (response.isOK()) {
                        for (Media s : downloadList) {
                            if (s.isSame(media)) {
                                s.setDownloadStatus(3);
                                persistQueues(true);
                                break;
                            }
                        }
                    }
                    return response;
                });
    }

    /**
     * Sends the same stop request as cancelDownload but ignores its result and leaves the local
     * status alone; removeByMediaId uses it for a download it is dropping.
     */
    private void sendToServer(Media media) {
        mediaRepository.stopDownloadCtrl(media)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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

    /**
     * Sends one stop request listing every cloud download with status 1, then sets status 3 once a
     * response arrives, without checking whether it is OK. The second loop reads the list again at
     * that moment, so it updates the cloud entries that have status 1 then, not the list that was
     * sent.
     */
    @Override
    public Observable<BaseResponse> pauseDownloads() {
        return Observable.just(downloadList)
                .map(songs -> {
                    List<Media> wait = new ArrayList<>();
                    for (Media e : songs) {
                        if (e != null && e.isInCloud()) {
                            if (e.getDownloadStatus() == 1){
                                wait.add(e);
                            }
                        }
                    }
                    return wait;
                })
                .flatMap(data -> mediaRepository.stopDownloadList(data))
                .map(response -> {
                    for (Media e : downloadList) {
                        if (e == null){
                            continue;
                        }
                        if (e.isInCloud()) {
                            if (e.getDownloadStatus() == 1){
                                e.setDownloadStatus(3);
                            }
                        }
                    }
                    persistQueues(true);
                    return response;
                });
    }

    /**
     * Counterpart of pauseDownloads: cloud entries with status 3 or 2 are sent to
     * startDownloadList and then set to status 1 once a response arrives.
     */
    @Override
    public Observable<BaseResponse> resumeDownloads() {
        return Observable.just(downloadList)
                .map(songs -> {
                    List<Media> wait = new ArrayList<>();
                    for (Media e : songs) {
                        if (e != null && e.isInCloud()) {
                            if (e.getDownloadStatus() == 3 || e.getDownloadStatus() == 2) {
                                wait.add(e);
                            }
                        }
                    }
                    return wait;
                })
                .flatMap(data -> mediaRepository.startDownloadList(data))
                .map(response -> {
                    for (Media e : downloadList) {
                        if (e == null){
                            continue;
                        }
                        if (e.isInCloud()) {
                            if (e.getDownloadStatus() == 3 || e.getDownloadStatus() == 2) {
                                e.setDownloadStatus(1);
                            }
                        }
                    }
                    persistQueues(true);
                    return response;
                });
    }

    /**
     * Each call cancels the pending timer, so only the last call in a burst fires: calls at 0 s
     * and 4 s lead to one retryFailedDownloads run at 14 s. Timer errors are dropped.
     */
    @Override
    public void scheduleRetry() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        timerDisposable = Observable.timer(10 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(tick -> retryFailedDownloads(), e -> {
                });
    }

    /**
     * Re-requests every download with status 2, the status setDownloadError writes, using its
     * stored top flag, each on its own io subscription whose outcome is ignored. A success
     * re-enters downloadMedia, which finds the entry in the download list, sets it back to status
     * 1 and, for top entries, promotes it to the head again.
     */
    @Override
    public void retryFailedDownloads() {
        Timber.v("retryDownloadAll");
        for (Media media : downloadList) {
            if (media != null) {
                if (media.getDownloadStatus() == 2) {

                    requestDownload(media, media.isDownloadToTop, true)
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

        }
    }

    /**
     * Marks a media as failed with status 2 and the given detail. An entry already in the download
     * list is updated in place and, for top orders, moved to the head; it leaves the list by a
     * plain remove, so only addToOrder reaches the repository. A media not yet listed is added at
     * the head or the tail. A null media is ignored.
     */
    private void setDownloadError(Media media, boolean isTop, String errDetail) {
        if (media == null){
            return;
        }

        for (Media e : downloadList) {
            if (e.isSame(media)) {
                e.setDownloadStatus(2);
                e.setDownloadErrDetail(errDetail);
                if (isTop) {
                    downloadList.remove(e);
                    addToDownloads(0, e);
                }

                persistQueues(true);
                return;
            }
        }

        media.setDownloadStatus(2);
        media.setDownloadErrDetail(errDetail);

        int index = isTop ? 0 : -1;
        addToDownloads(index, media);
        persistQueues(true);
    }

    /**
     * Attaches any stored record to each entry, then reverses the batch and prepends it, so the
     * batch's last entry ends up first in history. pickNextMedia's batch [C, B, A], with A
     * finished and B and C skipped, makes history A, B, C followed by the older entries. Past 1000
     * entries, the oldest ones at the end are dropped.
     */
    private void addToHistory(List<Media> songs) {
        for (Media e : songs) {
            if (e == null){
                continue;
            }
            RecordItem record = recordStore.find(e.getMediaId(), e.orderDate);
            if (record != null) {
                e.enable_record = 1;
                e.qrcode = record.qrcode;
                e.deviceRecordId = record.deviceRecordId;
                e.recordFid = record.recordFid;
            }
        }
        Collections.reverse(songs);

        historyList.addAll(0, songs);

        if (historyList.size() > 1000) {
            historyList.subList(1000, historyList.size()).clear();

            mediaRepository.clearCompletedOrdersAsync();
        }

        persistHistory(true);
    }

    /**
     * Moves the matching entry to index 1, behind the playing entry. An entry at index 0 is left
     * as is and nothing is reported. When no entry matches, the media is inserted at index 1, or 0
     * for an empty queue. The stored object is the argument, not the queued one, and each move is
     * reported with action 6.
     */
    @Override
    public void removeFromPlayQueue(Media mediaId) {
        int index = 0;
        while (index < playQueue.size()) {
            Media e = playQueue.get(index);
            if (!e.isSame(mediaId)) {
                index += 1;
                continue;
            }

            if (index == 0) {
                return;
            }

            playQueue.remove(e);
            break;
        }

        int pos = playQueue.isEmpty() ? 0 : 1;
        insertAt(pos, mediaId);
        persistQueues(true);
        reportPlay(mediaId, 6);
    }

    /**
     * Moves the matching download to the head of the download list with a fresh top timestamp; the
     * passed object is the one stored, and both the removal and the add are mirrored to the
     * repository.
     */
    private void promoteToTop(Media media) {
        for (Media e : downloadList) {
            if (e.isSame(media)) {
                removeFromDownloads(-1, e);
                break;
            }
        }

        media.isDownloadToTop = true;
        media.downloadToTopDate = System.currentTimeMillis();
        addToDownloads(0, media);

        persistQueues(true);
        reportPlay(media, 6);
    }

    /**
     * Removes the first play-queue entry and the first download with the given id; the download
     * also gets a stop request whose result is ignored.
     */
    @Override
    public void removeByMediaId(String mediaId) {
        for (Media e : playQueue) {
            if (TextUtils.equals(e.getMediaId(), mediaId)) {
                playQueue.remove(e);
                break;
            }
        }

        for (Media e : downloadList) {
            if (TextUtils.equals(e.getMediaId(), mediaId)) {
                sendToServer(e);
                removeFromDownloads(-1, e);
                break;
            }
        }

        persistQueues(true);
    }

    /**
     * Takes the last play-queue entry, moves it to index 1 through removeFromPlayQueue and returns
     * its name. [A, B, C] becomes [A, C, B] and C's name is returned; a one-entry queue is left as
     * is, and an empty queue gives an empty string.
     */
    @Override
    public String popLastPlayed() {
        if (playQueue.size() == 0) {
            return "";
        }
        Media song = playQueue.get(playQueue.size() - 1);

        removeFromPlayQueue(song);
        return song.getMediaName();
    }

    /**
     * Emits one media from pickNextMedia and swaps an EmptyMedia result for the public-play media
     * from the player controller. The create block never calls onComplete.
     */
    @Override
    public Observable<Media> requestNextMedia(Media current) {
        return Observable.<Media>create(e -> pickNextMedia(current, e))
                .flatMap(this::toPlayable);
    }

    /**
     * Priority is disco mode, then the playing cloud player, then the play queue. Index 0 of the
     * queue counts as the entry now playing. It is moved to history only when it matches current,
     * or when it is null. Otherwise (nothing on screen, or another media) it has not been played
     * yet and is returned as next without being removed.
     */
    private void pickNextMedia(Media current, ObservableEmitter<Media> e) {
        // EmptyMedia is the default, so a branch that finds nothing still emits a value for
        // toPlayable to replace.
        Media next = new EmptyMedia();

        if (localPlayer.isDiscoMode()) {
            // An empty disco playlist gives null, which stays EmptyMedia.
            Media discoNext = localPlayer.nextMedia();
            next = discoNext != null ? discoNext : next;
        } else if (cloudPlayer.isPlaying()) {
            next = cloudPlayer.nextSong();
        } else if (!playQueue.isEmpty()) {
            Media mayNext = playQueue.get(0);
            // Trace with queue [A, B without path, C]: with current A, A and B move to history and
            // C is returned; with current D, nothing moves and A is returned.
            if (mayNext == null || current != null && TextUtils.equals(mayNext.getMediaId(), current.getMediaId())) {
                playQueue.remove(mayNext);
                //历史队列
                List<Media> mayHistoryList = new ArrayList<>();
                mayHistoryList.add(mayNext);

                //剔除无效条目
                while (!playQueue.isEmpty()) {
                    Media s = playQueue.get(0);
                    if (s == null || TextUtils.isEmpty(s.getPath())) {
                        Media top = playQueue.get(0);
                        playQueue.remove(top);
                        mayHistoryList.add(0, top);
                    } else {
                        break;
                    }
                }

                addToHistory(mayHistoryList);

                if (!playQueue.isEmpty()) {
                    next = playQueue.get(0);
                }
            } else {
                next = mayNext;
            }
        }

        // Listeners are notified in every branch, disco and cloud included, even when no list
        // changed.
        persistQueues(true);
        e.onNext(next);
    }

    private ObservableSource<Media> toPlayable(Media media) {
        if (media instanceof EmptyMedia) {
            return playerController.getPubPlayMedia();
        }

        return Observable.just(media);
    }

    /**
     * Notifies the download list, the merged list (play queue then downloads), the fixed-position
     * queue sync when asked, and finally the play queue; the merged list is a fresh copy.
     */
    private void persistQueues(boolean checkFixedPosition) {
        List<Media> allList = new CopyOnWriteArrayList<>();
        allList.addAll(playQueue);
        allList.addAll(downloadList);

        queueListener.onDownloadListChanged(downloadList);
        queueListener.onAllMediaChanged(allList);
        if (checkFixedPosition){
            queueListener.syncQueue(allList);
        }
        queueListener.onPlayQueueChanged(playQueue);
    }

    private void persistDownloads() {
        queueListener.onDownloadListChanged(downloadList);
    }

    /**
     * Same for history; syncHistory is only called when asked.
     */
    private void persistHistory(boolean checkFixedPosition) {
        queueListener.onHistoryChanged(historyList);
        if (checkFixedPosition){
            queueListener.syncHistory(historyList);
        }
    }

    /**
     * Looks up the song on the server and copies the record flag and the orderer's fields from the
     * requested media onto it. Cloud songs are not queued here: the response is flagged
     * needDownload so the caller can start the download. Other songs go straight into the play
     * queue. Errors and non-OK responses record a failed download.
     */
    @Override
    public Observable<SongResponse> fetchSong(Media media, boolean isTop) {
        return mediaRepository.getSong(media.getMediaId())
                .subscribeOn(Schedulers.io())
                .doOnError(e -> setDownloadError(media, isTop, ""))
                .map(response -> {
                    if (response.isOK()) {
                        Song song = response.getSong();
                        song.enable_record = media.enable_record;
                        song.unionid = media.unionid;
                        song.nickname = media.nickname;
                        song.headimgurl = media.headimgurl;
                        //真实需要下载
                        if (song.isInCloud()) {
                            response.setNeedDownload(true);
                        } else {
                            addMedia(song, isTop);
                        }
                    } else {
                        setDownloadError(media, isTop, "");
                    }
                    return response;
                });
    }

    /**
     * 获取录像
     */
    @Override
    public Observable<UserMediaResponse> fetchUserMedia(Media media, boolean isTop) {
        // Same flow for a user media, except that the path from the response is written onto the
        // requested media itself, which is then queued or flagged. For error code 20010102 the
        // media goes to the download list at once, and needDownload is true only when
        // downloadMedia added it as new.
        return mediaRepository.getUserMedia(media.getMediaId())
                .subscribeOn(Schedulers.io())
                .doOnError(e -> setDownloadError(media, isTop, ""))
                .map(response -> {
                    if (response.isOK()) {
                        UserMedia mv = response.user_media;
                        if (mv != null) {
                            media.setPath(mv.file_path);
                        }
                        if (media.isInCloud()) {
                            response.setNeedDownload(true);
                        } else {
                            addMedia(media, isTop);
                        }

                    } else if (response.getErrcode() == 20010102) {
                        response.setNeedDownload(downloadMedia(media, isTop));
                    } else {
                        setDownloadError(media, isTop, "");
                    }
                    return response;
                });
    }

    @Override
    public Observable<LocalMovieResponse> fetchLocalMovie(Media media, boolean isTop) {
        // There is no error handler here: a failed request reaches the subscriber without touching
        // the lists, and a non-OK response only notifies listeners again. An OK response queues
        // the local movie with the orderer's fields copied over.
        return localMovieRepository.getLocalMovie(media.getMediaId())
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.isOK()) {
                        LocalMovie localMovie = response.getLocalMovie();
                        localMovie.unionid = media.unionid;
                        localMovie.nickname = media.nickname;
                        localMovie.headimgurl = media.headimgurl;
                        addMedia(localMovie, isTop);
                    } else {
                        persistQueues(true);
                    }
                    return response;
                });
    }

    @Override
    public void onDownloadProgress(SongDownloadUpdateRequest request) {
        // Applies the report to the first download with the report's media id. 100 means complete:
        // the entry leaves the download list, takes its file, background and lyric paths, status 0
        // and cleared errors, and enters the play queue by top date or at the tail. -1 sets status
        // 2 and the error code. A positive value updates progress, size and speed. Zero and other
        // negative values only update the error detail.
        int percent = request.progress;
        for (Media e : downloadList) {
            if (!TextUtils.equals(e.getMediaId(), request.media_id)) {
                continue;
            }

            e.setDownloadErrDetail(request.errdetail);

            if (percent == 100) {// 下载完成
                e.setDownloadProgress(percent);
                removeFromDownloads(-1, e);

                e.setPath(request.file_path);
                e.setBgPath(request.liu_shui_ying_path);
                e.setLyricPath(request.lyric_path);

                e.setDownloadStatus(0);
                e.setDownloadErrDetail("");
                e.setDownloadErrcode(0);

                if (e.isDownloadToTop) {
                    insertTopByDate(e);
                } else {
                    addToQueueTail(e);
                }

                addToDownloadManager(e);
                persistQueues(true);

                playerController.scheduleRefresh();

                if (e instanceof Song) {
                    EventBus.getDefault().post(new EventDownloadSongSuccess((Song) e));
                }
            } else if (percent == -1) {
                e.setDownloadStatus(2);
                e.setDownloadErrcode(request.errcode);

                persistDownloads();
            } else if (percent > 0) {
                e.setDownloadProgress(percent);
                e.setDownloadStatus(1);
                e.setFullSize(request.full_size);

                // When the report's own status is 3, the speed text is prefixed with the buffering
                // string resource.
                if (request.download_status == 3) {
                    String bufferingText = StringUtils.getString(context, R.string.marquee_song_download_buffering);
                    e.setDownloadSpeed(bufferingText + "（" + request.download_speed + "）");
                } else {
                    e.setDownloadSpeed(request.download_speed);
                }

                queueListener.onDownloadProgress(e);

                addToDownloadManager(e);
            }
            return;
        }
    }

    private void addToQueueTail(Media media) {
        wasEmpty = playQueue.isEmpty();
        playQueue.add(media);
    }

    private void insertAt(int pos, Media media) {
        wasEmpty = playQueue.isEmpty();
        playQueue.add(pos, media);
    }

    /**
     * Inserts at the last index from 1 on whose entry is a top download with a later timestamp, or
     * at 1 when there is none, or 0 for an empty queue. For [P, X top at 50, Y top at 30, Z] and a
     * media M at 40, pos is 1 and the queue becomes [P, M, X, Y, Z].
     */
    private void insertTopByDate(Media media) {
        int i = playQueue.isEmpty() ? 0 : 1;
        wasEmpty = playQueue.isEmpty();

        int pos = i;
        for (i = 1; i < playQueue.size(); i++) {
            Media e = playQueue.get(i);
            if (e.isDownloadToTop && e.downloadToTopDate > media.downloadToTopDate) {
                pos = i;
            }
        }

        playQueue.add(pos, media);
    }

    /**
     * Only sends an empty list to syncQueue; the local lists keep their entries.
     */
    @Override
    public void clearPlayQueue() {
        queueListener.syncQueue(new ArrayList<Media>());
    }

    /**
     * Sends the current lists to the sync calls without clearing them.
     */
    @Override
    public void clearAllLists() {
        List<Media> allList = new CopyOnWriteArrayList<>();
        allList.addAll(playQueue);
        allList.addAll(downloadList);
        queueListener.syncQueue(allList);

        queueListener.syncHistory(historyList);
    }

    /**
     * Downloads count toward the limit too, so with a limit of 15, ten queued plus five
     * downloading is full.
     */
    @Override
    public boolean isQueueFull() {
        return playQueue.size() + downloadList.size() >= MAX_PLAY_QUEUE;
    }

    /**
     * Reports only while the license manager reports activation, and only for songs and user MVs;
     * the result and any error are ignored.
     */
    private void reportPlay(Media song, int action) {
        if (!(featureSwitch.isActivated())) {
            return;
        }
        if (song == null || (!song.isSong() && !song.isUserMv())) {
            return;
        }

        mediaRepository.operateMedia(song, action)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, e -> {
                });
    }

    @Override
    public boolean wasQueueEmpty() {
        return wasEmpty;
    }

    @Override
    public boolean isPlayQueueEmpty() {
        return playQueue.isEmpty();
    }

    /**
     * A negative pos appends; any other value is used as the index. Repository errors are logged,
     * not thrown.
     */
    private void addToDownloads(int pos, Media media) {
        if (pos > -1) {
            downloadList.add(pos, media);
        } else {
            downloadList.add(media);
        }
        mediaRepository.addToOrder(media).subscribe(() -> {
        }, Timber::d);
    }

    /**
     * A negative pos removes by object instead of by index.
     */
    private void removeFromDownloads(int pos, Media media) {
        if (pos > -1) {
            downloadList.remove(pos);
        } else {
            downloadList.remove(media);
        }
        mediaRepository.removeOrder(media).subscribe(() -> {
        }, Timber::d);
    }

    @Override
    public void clearAllData() {
        playQueue.clear();
        downloadList.clear();
        historyList.clear();
        persistQueues(true);
        persistHistory(true);
    }

    /**
     * The system flag chooses between restoring downloads from the stored order records and
     * clearing those records.
     */
    @Override
    public void syncOnStart(){
        if (settings.isSysFlag()) {
            syncFromServer();
        } else {
            observeDownloadState();
        }
    }

    /**
     * Clears all, completed and failed order records in the repository; the local lists are not
     * touched.
     */
    @Override
    public void observeDownloadState(){
        mediaRepository.clearAllOrdersAsync().subscribe(() -> {
        }, Timber::d);
        mediaRepository.clearCompletedOrdersAsync().subscribe(() -> {
        }, Timber::d);
        mediaRepository.clearFailedOrdersAsync().subscribe(() -> {
        }, Timber::d);
    }

    /**
     * On an io thread, replaces the download list with Songs built from the stored order records,
     * each set to status 3 with its stored error code, notifies listeners from that thread, then
     * chains resumeDownloads so those entries are restarted. Errors are dropped.
     */
    public void syncFromServer() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(e -> {
                    downloadList.clear();
                    return mediaRepository.getOrderMedias();
                })
                .map(orderMedias -> {
                    for (OrderMedia e : orderMedias) {
                        Song song = new Song();
                        song.id = e.id;
                        song.name = e.name;
                        song.singers = e.singers;
                        song.setPath(e.path);
                        song.setBgPath(e.liu_shui_ying_path);
                        song.origin = e.origin;
                        song.accomp = e.accomp;
                        song.volume = e.volume;
                        song.codec = e.codec;
                        song.tags = e.tags;
                        song.formatSongSingers();

                        song.setDownloadStatus(3);
                        song.setDownloadErrcode(e.downloadErrcode);
                        downloadList.add(song);
                    }

                    persistQueues(true);
                    return downloadList;
                })
                .debounce(10000, TimeUnit.MILLISECONDS)
                .flatMap(data -> resumeDownloads())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void setDownloadUrl(String mediaId, String downloadUrl) {
        for (Media e : downloadList) {
            if (e == null){
                continue;
            }
            if (TextUtils.equals(e.getMediaId(), mediaId)) {
               e.setDownloadUrl(downloadUrl);
            }
        }
    }

    /**
     * Hands the media to the download manager only when the manager has no current download info.
     */
    private void addIfNoneDownloading(Media media) {
        DownloadingInfo downloadingInfo = downloadManager.getDownloadInfo();
        if (downloadingInfo == null || downloadingInfo.isEmpty()) {
            downloadManager.updateDownloadInfo(media);
        }
    }

    private void addToDownloadManager(Media media) {
        downloadManager.updateDownloadInfo(media);
    }

    /**
     * Applies record changes to history and mirrors them into recordStore. An added record turns
     * recording on for the history entry with the same id and order date; a removed record turns
     * it off only when that entry has no qrcode and no device record id. The store changes even
     * without a history match, so addToHistory can attach added records later. Listeners are told
     * only when a history entry changed.
     */
    @Override
    public void syncRecords(List<RecordItem> recentAdded, List<RecordItem> recentRemoved) {
        boolean needNotify = false;
        for (RecordItem e : recentAdded) {
            Media song = findHistoryItem(e.mediaId, e.orderDate);
            if (song != null) {
                song.enable_record = 1;
                song.qrcode = e.qrcode;
                song.deviceRecordId = e.deviceRecordId;
                needNotify = true;
            }
            recordStore.add(e);
        }

        for (RecordItem e : recentRemoved) {
            Media song = findHistoryItem(e.mediaId, e.orderDate);
            if (song != null
                    && TextUtils.isEmpty(song.qrcode)
                    && TextUtils.isEmpty(song.deviceRecordId)) {
                song.enable_record = 0;
                needNotify = true;
            }

            recordStore.remove(e.mediaId, e.orderDate);
        }

        if (needNotify) {
            queueListener.onHistoryChanged(historyList);
        }
    }

    /**
     * Updates the matching history entry and the store, without notifying listeners.
     */
    @Override
    public void updateRecord(RecordItem record) {
        Media song = findHistoryItem(record.mediaId, record.orderDate);
        if (song != null) {
            song.qrcode = record.qrcode;
            song.deviceRecordId = record.deviceRecordId;
            song.recordFid = record.recordFid;
        }

        recordStore.update(record);
    }

    /**
     * Matches on id and exact order date and returns the first hit; mediaId must not be null,
     * since equals is called on it.
     */
    private Media findHistoryItem(String mediaId, long date) {
        for (Media song : historyList) {
            if (mediaId.equals(song.getMediaId()) && song.orderDate == date) {
                return song;
            }
        }
        return null;
    }
}
