/*
 * Supplies background play songs: it fetches up to 50 songs of the play type stored in the
 * database and keeps the ones that are non-null and not in the cloud in a shared list. It hands
 * them out one at a time through a rotating index. getPubPlayMedia fetches when the list is empty
 * and otherwise emits the next song. refresh, onMediaRemoved and scheduleRefresh reload the list
 * in the background. The class also checks the custom play list and offers a one-result search.
 */
package com.belbevio.muse.desktop.feature.pubplay;

import android.text.TextUtils;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.repository.ConfigStore;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;
import com.belbevio.muse.desktop.common.bean.media.EmptyMedia;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.network.http.response.CustomPubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlaySongsResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class PlayerController {

    @Inject
    ConfigStore configStore;
    @Inject
    SongRepository songRepository;
    @Inject
    AppDatabase2 db;

    /**
     * Written on io threads by refresh and the fetch maps and read by emitMedia; the copy-on-write
     * list lets readers iterate while another thread changes it.
     */
    private final CopyOnWriteArrayList<Song> pubPlaySongs = new CopyOnWriteArrayList<>();
    /**
     * Position of the next song to hand out; reset to 0 on reload and wrapped to 0 in emitMedia
     * once it reaches the list size.
     */
    private int index = 0;
    /**
     * Holds the running refresh so that the next refresh can dispose it before starting another.
     */
    private Disposable disposable;

    @Inject
    public PlayerController() {
    }

    private int getPlayType(){
        // Read on the calling thread each time a fetch observable is built, since every fetch
        // passes it as its first argument.
        return db.pubPlayDao().getPlayType();
    }

    public Observable<PubPlaySongsResponse> getPubPlaySongs() {
        return configStore.fetchPubPlaySongs(getPlayType(),50)
                .map(this::filterSongs);
    }

    /**
     * Appends to the existing list without clearing it, then picks a random start in [0, size):
     * with 8 songs, Math.random() times 8 truncates to 0 through 7. The response's list is
     * replaced by the shared list even when the response is not OK.
     */
    private PubPlaySongsResponse filterSongs(PubPlaySongsResponse response) {
        if (response.isOK()) {
            for (Song song : response.list) {
                if (song != null && !song.isInCloud()) {
                    pubPlaySongs.add(song);
                }
            }
            int size = pubPlaySongs.size();
            index = 0;
            if (size > 0) {
                index = (int) ((double) (size) * Math.random());
            }
            Timber.d("PubPlay getPubPlaySongs size: %s, index: %s", size, index);
        }
        response.list = pubPlaySongs;
        return response;
    }

    /**
     * With clean set, the list empties at once, so getPubPlayMedia fetches again until new data
     * arrives. Without it, the old songs stay playable during the fetch. Errors are only logged at
     * debug level.
     */
    public void refresh(boolean clean) {
        if (clean) {
            pubPlaySongs.clear();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = configStore.fetchPubPlaySongs(getPlayType(),50)
                .subscribeOn(Schedulers.io())
                .subscribe(this::replaceSongs, Timber::d);
    }

    /**
     * A response that is not OK leaves both the list and the index untouched.
     */
    private void replaceSongs(PubPlaySongsResponse response) {
        if (response.isOK()) {
            pubPlaySongs.clear();
            for (Song song : response.list) {
                if (song != null && !song.isInCloud()) {
                    pubPlaySongs.add(song);
                }
            }
            index = 0;
        }
    }

    /**
     * The fetch branch returns the first song. The created observable emits one item and never
     * calls onComplete, so subscribers must not wait for completion.
     */
    public Observable<Media> getPubPlayMedia() {
        if (pubPlaySongs.isEmpty()) {
            return configStore.fetchPubPlaySongs(getPlayType(),50)
                    .subscribeOn(Schedulers.io())
                    .map(this::resolveMedia);
        } else {
            return Observable.create(this::emitMedia);
        }
    }

    /**
     * index resets even when the response failed. On success the first song is returned and index
     * becomes 1, so emitMedia continues from the second song. With nothing cached, an EmptyMedia
     * is returned.
     */
    private Media resolveMedia(PubPlaySongsResponse response) {
        if (response.isOK()) {
            pubPlaySongs.clear();
            for (Song song : response.list) {
                if (song != null && !song.isInCloud()) {
                    pubPlaySongs.add(song);
                }
            }
        }
        index = 0;
        if (!pubPlaySongs.isEmpty()) {
            Song song = pubPlaySongs.get(index);
            song.isDefaultSong = true;
            index++;
            return song;
        }
        return new EmptyMedia();
    }

    private void emitMedia(ObservableEmitter<Media> media) {
        // Wraps before reading: with 3 songs and index 3, the first song is emitted again. Each
        // emitted song is marked as a default song.
        if (index >= pubPlaySongs.size()) {
            index = 0;
        }
        if (!pubPlaySongs.isEmpty()) {
            Song song = pubPlaySongs.get(index);
            song.isDefaultSong = true;
            index++;
            media.onNext(song);
        } else {
            media.onNext(new EmptyMedia());
        }
    }

    public Observable<Boolean> isCustomPubPlay(String songId) {
        // Fetches all custom entries on an io thread and maps on the main thread to whether any
        // entry's song_id equals songId; TextUtils.equals treats two nulls as equal.
        return configStore.getAllCustomPubPlay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(it -> containsSong(songId, it));
    }

    /**
     * A failed response counts as not found.
     */
    private static Boolean containsSong(String songId, CustomPubPlayResponse response) {
        if (response.isOK()) {
            for (CustomPubPlay mPlay : response.list) {
                if (TextUtils.equals(mPlay.song_id, songId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads only when the removed media matches a cached song; the old songs stay until the new
     * list replaces them.
     */
    public void onMediaRemoved(Media media) {
        for (Song song : pubPlaySongs) {
            if (song != null && song.isSame(media)) {
                refresh(false);
                break;
            }
        }
    }

    public void scheduleRefresh() {
        // Schedules a reload only while fewer than 50 songs, the fetch limit, are cached. After 5
        // seconds it calls refresh on the main thread, and a timer error triggers the same reload.
        if (pubPlaySongs.size() < 50) {
            Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            onDelayed(aLong);
                        }

                        public void onDelayed(Long delay) {
                            refresh(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            refresh(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Searches with default parameters and returns the first result, or EmptyMedia when the
     * response fails or is empty.
     */
    public Observable<Media> getSearchedMedia() {
        SongSearchParams params = new SongSearchParams();
        return songRepository.searchSongs(params, 1, 1)
                .subscribeOn(Schedulers.io())
                .map(PlayerController::firstMediaOf);
    }

    private static Media firstMediaOf(SongListResponse response) {
        if (response.isOK() && response.getList().size() > 0) {
            return response.getList().get(0);
        }
        return new EmptyMedia();
    }
}
