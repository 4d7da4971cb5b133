/*
 * Gathers songs from a remote search, a filtered search, or the local sang and ordered lists,
 * splits them into pages of six, and shows one page at a time through an AiSongView listener,
 * which also receives dialogs, toasts and the chosen song. Every list load goes through setSongs,
 * which resets and rebuilds the shared state: pages, currentPageIndex, maxPageCount, pagesReady
 * and the timeout timer. searchType records how the current list was produced; it later chooses
 * between onAddSong and onAddSongTop and sets how long the picker stays open after a selection. A
 * single timer is re-armed on page changes and selections, and when it fires, reset runs and the
 * listener is told. Network results and timer ticks are observed on the main thread, and
 * setListener must be called first or all UI callbacks are skipped.
 */
package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belbevio.muse.desktop.common.bean.AiSongPage;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.ai.view.AiSongView;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import timber.log.Timber;

/**
 * As a singleton, paging and timeout state are shared by every caller that injects this
 * repository.
 */
@Singleton
public class AiSongRepository {
    private Context context;

    MuseHttpClient httpService;
    private SongRepository songService;

    private CloudSongManager mediaSource;
    /**
     * Every UI effect goes through this listener; while it is null, callbacks are skipped but
     * state changes still happen.
     */
    private AiSongView listener;
    private AiSongPage currentPage;


    /**
     * Holds the single pending timeout; scheduleTimeout cancels it before creating a new one.
     */
    private Disposable timeoutDisposable;

    /**
     * True only from setSongs until the next reset; prevPage, nextPage and select do nothing while
     * it is false.
     */
    private boolean pagesReady;
    /**
     * The codes set in this class are: 1 when a song name is given, 2 when only a singer is given,
     * 3 for a general search, 4 for favourites, 5 for the sang list, 6 for the ordered list and 7
     * when params.search_type is 1.
     */
    private int searchType;

    /**
     * -1 means no page is shown yet; it ensures showPage(0) is not skipped by its same-index
     * check.
     */
    private int currentPageIndex;
    private int maxPageCount;
    /**
     * Keyed by page index from 0 to maxPageCount - 1; reset replaces the whole array.
     */
    private SparseArray<AiSongPage> pages ;

    @Inject
    public AiSongRepository(Application application, CloudSongManager store, SongRepository songService) {
        this.pagesReady = false;
        this.searchType = 0;
        this.currentPageIndex = -1;
        this.maxPageCount = 0;
        this.pages = new SparseArray<>();

        this.context = application;
        this.mediaSource = store;
        this.songService = songService;
    }

    public void setListener(AiSongView listener) {
        this.listener = listener;
    }

    /**
     * 搜索歌曲
     * 单首歌曲直接下载到运行，多首歌曲返回到上屏
     *
     * @param singer 歌手名
     * @param song   歌曲名
     */
    public void searchSongs(final String singer, final String song) {
        Timber.d("AiSongRep searchSongs singer: %s, song: %s", singer, song);

        // With neither field filled there is nothing to search, so the code goes straight to the
        // not-found path, which also resets state.
        if (TextUtils.isEmpty(singer) && TextUtils.isEmpty(song)) {
            Timber.d("AiSongRep searchSongs empty name.");
            onEmptySong(singer, song);
            return;
        }
        // Only type 1 (a song name present) changes behaviour later, giving a 6-second rather than
        // a 10-second timeout after a selection.
        searchType = (TextUtils.isEmpty(song) ? 2 : 1);

        final String message = String.format(context.getString(R.string.ai_order_song_searching), AiSongRepository.buildSearchInfo(context, singer, song));
        showDialog(message);

        // The request runs on the io scheduler, and callbacks come back on the main thread, so
        // paging state is only touched there.
        songService
                .aiSearchSongs("", singer, song, 1, 72, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so the item arrives as Object and is cast to
                        // SongListResponse here.
                        onResponse((SongListResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "AiSongRep searchSongs error.");
                        // Errors get the same not-found toast as an empty result, so the user sees
                        // no difference between them.
                        onEmptySong(singer, song);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onResponse(SongListResponse response) {
                        Timber.d("AiSongRep search response");
                        if (response.isOK()) {
                            onSearchResult(singer, song, response.getList());
                        } else {
                            onEmptySong(singer, song);
                        }
                    }
                });
    }

    /**
     * Zero results reset state and show a toast; exactly one result is added or downloaded at once
     * with a 3-second timeout; two or more go to the paged list.
     */
    public void onSearchResult(String singer, String song, final List<Song> list) {
        if (list.size() == 0) {
            onEmptySong(singer, song);
        } else if (list.size() == 1) {
            addOrDownload(list.get(0), 3);
        } else {
            setSongs(list);
            if (listener != null)
                listener.onShowSongList();
        }
    }

    /**
     * 上一页
     */
    public void prevPage() {
        Timber.d("AiSongRep prevPage");
        if (!pagesReady)
            return;
        // At index 0 there is no earlier page, so the call is ignored instead of asking showPage
        // for index -1.
        if (currentPageIndex == 0) {
            Timber.d("AiSongRep it's first page!");
            return;
        }
        showPage(currentPageIndex - 1);
    }

    /**
     * 下一页
     */
    public void nextPage() {
        Timber.d("AiSongRep nextPage");

        if (!pagesReady)
            return;
        // For example, with maxPageCount 3 the last valid index is 2, so nextPage does nothing
        // there.
        if (currentPageIndex == maxPageCount - 1) {
            Timber.d("AiSongRep it's last page!");
            return;
        }
        showPage(currentPageIndex + 1);
    }

    public void select(int pos) {
        Timber.d("AiSongRep select: %s", pos);

        if (!pagesReady || currentPage == null)
            return;
        // pos counts from 1 as shown to the user, so pos 1 picks the first song on the page; the
        // timeout after the pick lasts getPageSize() seconds.
        addOrDownload(currentPage.getSong(pos - 1), getPageSize());
    }

    public void showSongList(SongSearchParams params) {
        // A null request still gets a hint: default params fall through to the generic not-found
        // toast.
        if (params == null) {
            showEmptyHint(new SongSearchParams());
            return;
        }
        Timber.d("AiSongRep showSongList");

        // Favourites take priority over search_type, so a favourites request with search_type 1
        // still gets type 4.
        if (params.isFav) {
            searchType = 4;
        } else if (params.search_type == 1) {
            searchType = 7;
        } else {
            searchType = 3;
        }
        showDialog(buildSearchHint(context, params));
        songService.searchSongs(params, 1, 150)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Timber.d("AiSongRep showSongList response");
                    if (response.isOK()) {
                        if (response.getList().size() == 0) {
                            showEmptyHint(params);
                        } else {
                            setSongs(response.getList());
                            if (listener != null)
                                listener.onShowSongList();
                        }
                    } else {
                        showEmptyHint(params);
                    }
                }, e -> {
                    Timber.e(e, "AiSongRep showSongList error.");
                    showEmptyHint(params);
                });
    }

    public void showSangList() {
        Timber.d("AiSongRep showSangList");
        searchType = 5;

        showDialog(context.getString(R.string.ai_open_sang_hint));

        // Only entries that are songs or user MVs are kept and cast to Song; a list holding only
        // other media is treated as empty.
        List<Media> data = mediaSource.getSangList();

        // When the list is empty the dialog has already been shown, and only a toast follows; the
        // paging state stays as it was.
        if (data == null || data.size() == 0) {
            showToast(context.getString(R.string.ifly_empty_sang_list));
            return;
        }

        List<Song> songs = new ArrayList<>();
        for (Media item : data) {
            if (item.isSong() || item.isUserMv())
                songs.add((Song) item);
        }

        if (songs.size() == 0) {
            showToast(context.getString(R.string.ifly_empty_sang_list));
            return;
        }

        setSongs(songs);
    }

    public void showOrderedList() {
        showDialog(context.getString(R.string.ai_open_ordered_hint));

        List<Media> data = mediaSource.getOrderedList();

        if (data == null || data.size() == 0) {
            showToast(context.getString(R.string.ifly_empty_ordered_list));
            return;
        }

        List<Song> songs = new ArrayList<>();
        for (Media item : data) {
            if (item.isSong() || item.isUserMv())
                songs.add((Song) item);
        }

        if (songs.size() == 0) {
            showToast(context.getString(R.string.ifly_empty_ordered_list));
            return;
        }

        Timber.d("AiSongRep showOrderedList");
        // Type 6 is set only after the list is known to be non-empty; it makes isOrderedSearch
        // true, so later picks go through onAddSongTop.
        searchType = 6;

        setSongs(songs);
    }

    /**
     * Has the same effect as the timer firing: paging state is reset and the listener's onTimeout
     * is called.
     */
    public void forceTimeout() {
        onTimeout();
    }

    /**
     * 设置搜索结果
     *
     * @param list 搜索结果
     */
    private void setSongs(List<Song> list) {
        Timber.d("AiSongRep setSongs: %s maxPageCount: %s", list.size(), maxPageCount);

        // Resetting first cancels any old timer and drops pages from the previous list before the
        // new ones are built.
        reset();

        pagesReady = true;

        scheduleTimeout(20);

        // This is ceiling division by six: 14 songs give 14 / 6 = 2 plus 1 for the remainder 2,
        // which makes 3 pages.
        maxPageCount = list.size() / 6 + (list.size() % 6 > 0 ? 1 : 0);

        int index = 0;
        for (int i = 0; i < maxPageCount; i++) {
            List<Song> songs = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                // A short last page is stored as soon as the list runs out; with 14 songs, page 2
                // takes songs 12 and 13 and is stored at j == 2.
                if (index == list.size()) {
                    AiSongPage page = new AiSongPage(i, songs);
                    pages.put(i, page);
                    break;
                }
                songs.add(list.get(index++));
                // A full page of six is stored after its sixth song, so an exact multiple such as
                // 12 songs never reaches the short-page branch.
                if (j == 5) {
                    AiSongPage page = new AiSongPage(i, songs);
                    pages.put(i, page);
                }
            }
        }
        // This always shows page 0, because reset has just set currentPageIndex to -1.
        showPage(0);
    }

    /**
     * 显示指定页
     *
     * @param index 页码
     */
    private void showPage(int index) {
        // Asking for the page already shown does nothing, and it also does not re-arm the timer.
        if (index == currentPageIndex)
            return;

        // The timer is re-armed before the lookup, so even a request for a missing page extends
        // the timeout.
        scheduleTimeout(20);

        currentPage = pages.get(index);

        // A missing page leaves currentPageIndex unchanged but currentPage null, so select ignores
        // picks until a valid page is shown.
        if (currentPage == null)
            return;

        currentPageIndex = index;

        if (listener != null)
            listener.onShowPage(currentPage.getSongs(), maxPageCount, currentPageIndex, isOrderedSearch());
    }

    /**
     * 设置超时
     *
     * @param second 超时秒数
     */
    private void scheduleTimeout(int second) {
        // Cancelling first keeps at most one timer alive, so each call restarts the countdown
        // instead of adding a second one.
        cancelTimeout();
        // The timer emits once after the given number of seconds on the computation scheduler, and
        // that tick is handled on the main thread; errors are only logged.
        timeoutDisposable = Observable.timer(second, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeoutTick, Timber::d);
    }

    /**
     * 超时回调监听
     *
     * @param tick 时间
     */
    private void onTimeoutTick(Long tick) {
        onTimeout();
    }

    /**
     * 取消超时
     */
    private void cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }

    /**
     * 复位恢复状态
     */
    private void reset() {
        Timber.d("AiSongRep reset......");

        // reset leaves currentPage and searchType alone; select is kept from acting because
        // pagesReady is false.
        cancelTimeout();
        pagesReady = false;
        pages = new SparseArray<>();
        currentPageIndex = -1;
        maxPageCount = 0;
    }

    private void showDialog(String message) {
        Timber.d("AiSongRep onShowDialog");
        if (listener != null)
            listener.onShowDialog(message);
    }

    /**
     * 云端歌曲先下载，本地歌曲直接添加
     */
    private void addOrDownload(Song song, int second) {
        if (song == null) return;
        // Songs marked as in the cloud are handed to the listener for download, while the rest are
        // added directly.
        if (song.isInCloud()) {
            downloadSong(song, second);
        } else {
            addSong(song, second);
        }
    }

    /**
     * 添加歌曲
     */
    private void addSong(Song song, int second) {
        // For the ordered list (type 6), the song is put at the top through onAddSongTop instead
        // of being appended with onAddSong.
        boolean isTop = isOrderedSearch();
        Timber.d("AiSongRep onAddSong: %s, isTop: %s", song.name, isTop);

        if (listener != null) {
            if (isTop)
                listener.onAddSongTop(song);
            else
                listener.onAddSong(song);
        }

        // The picker stays open for the given number of seconds after a pick, so the user can
        // choose again before onTimeout resets everything.
        scheduleTimeout(second);
    }

    private void downloadSong(Song song, int second) {
        Timber.d("AiSongRep onDownloadSong: %s", song.name);
        if (listener != null)
            listener.onDownloadSong(song);
        scheduleTimeout(second);
    }

    private void onEmptySong(String singer, String song) {
        Timber.d("AiSongRep onEmptySong");
        reset();
        // The message is built from the search info plus one of three randomly chosen action
        // hints.
        showToast(String.format(context.getResources().getString(R.string.ifly_song_not_found_hint), AiSongRepository.buildSearchInfo(context, singer, song), AiSongRepository.randomActionHint(context)));
    }

    private void showEmptyHint(SongSearchParams params) {
        // The favourites check comes first, so a favourites request with a recent-day value still
        // gets the favourites message.
        if (params.isFav) {
            showToast(context.getString(R.string.ifly_empty_fav));
        } else if (params.getRecentDay() > -1) {
            showToast(context.getString(R.string.ifly_empty_recent));
        } else {
            showToast(context.getString(R.string.ifly_song_not_found));
        }
    }

    private void showToast(String message) {
        if (listener != null)
            listener.onShowToast(message);
    }

    private void onTimeout() {
        Timber.d("AiSongRep onTimeout");
        reset();
        if (listener != null)
            listener.onTimeout();
    }

    /**
     * 选歌后等待超时的秒数
     */
    private int getPageSize() {
        Timber.d("AiSongRep searchType: %s", searchType);
        // Despite its name, this returns the timeout in seconds after a selection: 6 for type 1
        // searches and 10 for all other types.
        return (searchType == 1 ? 6 : 10);
    }

    private boolean isOrderedSearch() {
        return searchType == 6;
    }

    /**
     * Picks a format string based on which fields are present: singer only, singer and song, or
     * song only; it returns an empty string when both are empty.
     */
    public static String buildSearchInfo(Context context, String singer, String song) {
        if (!TextUtils.isEmpty(singer)) {
            if (TextUtils.isEmpty(song)) {
                //arg 歌手
                return String.format(context.getString(R.string.ai_order_song_info_singer), singer);
            } else {
                //arg song 歌手
                return String.format(context.getString(R.string.ai_order_song_info_singer_song), singer, song);
            }
        } else if (!TextUtils.isEmpty(song)) {
            //arg 歌名
            return String.format(context.getString(R.string.ai_order_song_info_song), song);
        }
        return "";
    }

    private static String randomActionHint(Context context) {
        // Math.random() * 10 truncates to a value from 0 to 9, and % 3 maps 0, 3, 6 and 9 to the
        // default branch (4 chances in 10), 1, 4 and 7 to case 1, and 2, 5 and 8 to case 2.
        int action = (int) (Math.random() * 10) % 3;
        switch (action) {
            case 1:
                return context.getString(R.string.ifly_action_order_song_1);
            case 2:
                return context.getString(R.string.ifly_action_order_song_2);
            default:
                return context.getString(R.string.ifly_action_order_song_3);
        }
    }

    /**
     * Follows the same priority as showEmptyHint (favourites, then recent-day, then general), so
     * the dialog and any empty toast refer to the same kind of list.
     */
    private static String buildSearchHint(Context context, SongSearchParams params) {
        if (params.isFav) {
            return context.getString(R.string.ai_open_fav_hint);
        } else if (params.getRecentDay() > -1) {
            return context.getString(R.string.ai_open_recent_hint);
        } else {
            return context.getString(R.string.ai_order_song_search_hint);
        }
    }

}
