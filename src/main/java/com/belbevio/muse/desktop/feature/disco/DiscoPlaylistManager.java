/*
 * Keeps four cloud-fetched song lists, one per disco mode 1 to 4, and hands out songs from the
 * current mode's list in a loop, with a separate position for each list. loadAllPlaylists clears
 * and refills the lists asynchronously. nextMedia then walks the active list and starts downloads
 * for the returned song and the one after it. onDownloadUpdate writes download progress back into
 * those same Song objects. switchDiscoMode changes the mode, notifies the single listener and
 * reports the mode, and consumeModeChanged lets a caller learn once whether disco was just turned
 * on or off.
 */
package com.belbevio.muse.desktop.feature.disco;

import android.text.TextUtils;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.repository.DiscoReporter;
import com.belbevio.muse.desktop.repository.SongRepository;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import util.log.Logger2;

/**
 * DISCO 歌单管理：四组歌单（模式 1-4），从云端拉取，按模式循环取下一首。
 */
@Singleton
public class DiscoPlaylistManager {

    /**
     * MODE_PARTY through MODE_DJ select the four lists in the order loadAllPlaylists fills them;
     * MODE_OFF has no list of its own.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_PARTY = 1;
    public static final int MODE_TECHNO = 2;
    public static final int MODE_ROCK = 3;
    public static final int MODE_DJ = 4;

    public interface Listener {
        void onModeSwitched();
        void onMediaReady(Media media);
    }

    @Inject
    SongRepository songApi;

    @Inject
    MarqueeManager mediaDownloader;

    @Inject
    DiscoReporter discoReporter;

    /**
     * Only one listener is held: setListener replaces any earlier one, and passing null stops the
     * callbacks.
     */
    private Listener listener;

    @Inject
    public DiscoPlaylistManager() {
    }

    // song_chuanshao_playlist
    private final List<Song> playlistChuanshao = new ArrayList<>();
    // song_dianyin_playlist
    private final List<Song> playlistDianyin = new ArrayList<>();
    // song_manyao_playlist
    private final List<Song> playlistManyao = new ArrayList<>();
    // song_dadie_playlist
    private final List<Song> playlistDadie = new ArrayList<>();

    /**
     * Position of the next song in each list, kept per mode so that switching modes resumes each
     * list where it stopped.
     */
    private int indexChuanshao = 0;
    private int indexDianyin = 0;
    private int indexManyao = 0;
    private int indexDadie = 0;

    private int discoMode = MODE_OFF;
    private boolean modeChanged = false;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean hasNoListener() {
        return listener == null;
    }

    public boolean isDiscoMode() {
        return discoMode != MODE_OFF;
    }

    public int getDiscoMode() {
        return discoMode;
    }

    /**
     * 切换 DISCO 模式。
     *
     * @param mode MODE_OFF / MODE_PARTY / MODE_TECHNO / MODE_ROCK / MODE_DJ
     */
    public void switchDiscoMode(int mode) {
        Logger2.debug("switchDiscoMode %s", mode);
        // Moving between two on modes, such as PARTY to ROCK, leaves the flag untouched; only a
        // change across MODE_OFF sets it. A repeated call with the same mode still notifies the
        // listener and reports to the server.
        if ((discoMode == MODE_OFF && mode != MODE_OFF)
                || (discoMode != MODE_OFF && mode == MODE_OFF)) {
            modeChanged = true;
        }
        discoMode = mode;
        if (listener != null) {
            listener.onModeSwitched();
        }
        reportDiscoMode();
    }

    /**
     * 消费模式变更标志，返回是否刚发生过 ON/OFF 切换。
     * 调用后标志重置为 false。
     */
    public boolean consumeModeChanged() {
        // Read-and-clear: the first call after a switch across MODE_OFF returns true, and later
        // calls return false until another such switch.
        boolean changed = modeChanged;
        if (changed) {
            modeChanged = false;
        }
        return changed;
    }

    /**
     * 从云端拉取四组歌单。
     */
    public void loadAllPlaylists() {
        // Each call clears its list at once and fills it when its response arrives, so the four
        // requests run side by side and nextMedia returns null for a mode whose list has not come
        // back yet.
        loadPlaylist(MODE_PARTY, "song_chuanshao_playlist");
        loadPlaylist(MODE_TECHNO, "song_dianyin_playlist");
        loadPlaylist(MODE_ROCK, "song_manyao_playlist");
        loadPlaylist(MODE_DJ, "song_dadie_playlist");
    }

    /**
     * 获取当前应播放的下一首歌，同时预下载。
     */
    public Media nextMedia() {
        // Any mode other than 1 to 3, MODE_OFF included, reads the DJ list inside pickNextMedia,
        // so a call while disco is off still returns a song from that list if it has one.
        return pickNextMedia(discoMode);
    }

    /**
     * 下载进度回调：写入对应 Song 的下载信息。
     */
    public void onDownloadUpdate(SongDownloadUpdateRequest request) {
        // A song can appear in more than one playlist, so all four lists are searched. Partial
        // progress and completion both go to every matching cloud song.
        // Progress of 0 or less is ignored.
        List<Media> all = new ArrayList<>();
        all.addAll(playlistChuanshao);
        all.addAll(playlistDianyin);
        all.addAll(playlistManyao);
        all.addAll(playlistDadie);
        for (Media media : all) {
            if (media.isInCloud() && TextUtils.equals(media.getMediaId(), request.media_id)) {
                if (request.progress == 100) {
                    media.setDownloadProgress(request.progress);
                    media.setPath(request.file_path);
                    media.setBgPath(request.liu_shui_ying_path);
                    media.setLyricPath(request.lyric_path);
                    // Completion resets the status to 0 and clears the error fields, while partial
                    // progress sets status 1 and records size and speed.
                    media.setDownloadStatus(0);
                    media.setDownloadErrDetail("");
                    media.setDownloadErrcode(0);
                    if (listener != null) {
                        // The listener receives the same Song object that was just given its local
                        // file, background and lyric paths.
                        listener.onMediaReady(media);
                    }
                    persistMedia(null);
                    continue;
                } else if (request.progress > 0) {
                    media.setDownloadProgress(request.progress);
                    media.setDownloadStatus(1);
                    media.setFullSize(request.full_size);
                    media.setDownloadSpeed(request.download_speed);
                    persistMedia(media);
                }
            }
        }
    }

    private void persistMedia(Media media) {
        mediaDownloader.updateDownloadInfo(media);
    }

    private void loadPlaylist(int mode, String playlistName) {
        List<Song> target;
        if (mode == MODE_PARTY) {
            target = playlistChuanshao;
        } else if (mode == MODE_TECHNO) {
            target = playlistDianyin;
        } else if (mode == MODE_ROCK) {
            target = playlistManyao;
        } else {
            target = playlistDadie;
        }
        // 本地歌曲随机插入列表前部，云端歌曲按原顺序追加
        target.clear();

        // The list was cleared before this request, so it stays empty after a failed request or a
        // response that is not OK; onError ignores the failure. Results are added on the Android
        // main thread through observeOn.
        songApi.getPlaylistSongs(playlistName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SongListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(SongListResponse response) {
                        if (response.isOK()) {
                            int offlineCount = 0;
                            for (Song song : response.getList()) {
                                if (song.isInCloud()) {
                                    target.add(song);
                                } else {
                                    // Local songs go to a random slot among the first offlineCount
                                    // positions, so they stay ahead of every appended cloud song.
                                    // For example, the first local song goes to 0, the second also
                                    // to 0 because floor(random*1) is 0, and the third to 0 or 1.
                                    target.add((int) Math.floor(Math.random() * offlineCount), song);
                                    ++offlineCount;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 从多组 list 中循环 pick 一组提供该 mode 的歌，per-mode 独立索引。
     */
    private Media pickNextMedia(int mode) {
        List<Song> list;
        if (mode == MODE_PARTY) {
            list = playlistChuanshao;
        } else if (mode == MODE_TECHNO) {
            list = playlistDianyin;
        } else if (mode == MODE_ROCK) {
            list = playlistManyao;
        } else {
            list = playlistDadie;
        }

        if (list.isEmpty()) {
            return null;
        }
        int index = mode == MODE_PARTY ? indexChuanshao :
                mode == MODE_TECHNO ? indexDianyin :
                mode == MODE_ROCK ? indexManyao : indexDadie;
        // A stored index can go past the end after a reload shrinks the list, so it restarts at 0.
        // An empty list returns null before this point.
        if (index >= list.size()) {
            index = 0;
        }
        // The stored index moves on by one and wraps to 0 after the last element: with three songs
        // and a stored index of 2, the song at 2 is returned and the stored index becomes 0.
        if (mode == MODE_PARTY) {
            indexChuanshao = (indexChuanshao >= list.size() - 1) ? 0 : indexChuanshao + 1;
        } else if (mode == MODE_TECHNO) {
            indexDianyin = (indexDianyin >= list.size() - 1) ? 0 : indexDianyin + 1;
        } else if (mode == MODE_ROCK) {
            indexManyao = (indexManyao >= list.size() - 1) ? 0 : indexManyao + 1;
        } else {
            indexDadie = (indexDadie >= list.size() - 1) ? 0 : indexDadie + 1;
        }

        Media media = list.get(index);
        if (!AppConfig.uiConfig.player.playWhileDownload && media.isInCloud()) {
            // 不支持边下边播时，当前歌曲需先下载
            prefetchMedia(media, true);
        }
        // 预下载下一首
        int next = index + 1;
        // Only the following element is prefetched; after the last song nothing is prefetched,
        // even though the next call wraps to index 0.
        if (next < list.size() && list.get(next).isInCloud()) {
            prefetchMedia(list.get(next), false);
        }
        return media;
    }

    private void prefetchMedia(Media media, boolean block) {
        // Results and errors of the download request are ignored; progress is taken in by
        // onDownloadUpdate instead.
        songApi.downloadMedia(media, block, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }

    public void reportDiscoMode() {
        // Sends the current field value rather than a parameter, so a caller can use this to
        // resend the mode; success and failure are only logged.
        discoReporter.reportDiscoMode(discoMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Logger2.debug("reportDiscoMode %s", response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error(e, "reportDiscoMode");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
