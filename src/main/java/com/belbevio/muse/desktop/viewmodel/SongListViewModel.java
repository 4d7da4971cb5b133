/*
 * Backs a song list screen: it searches songs, loads and edits the custom public-play list, tracks
 * one selected song, and switches the public-play source. Search results and custom plays are
 * pushed through LiveData. Add and remove return Observables the caller must subscribe to; on
 * success both refresh the player controller, and removal may also replay the current media. The
 * last successfully loaded custom-play list is kept locally so isCurrentSongCustomPlay can answer
 * without a request.
 */
package com.belbevio.muse.desktop.viewmodel;

import javax.inject.Inject;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.pubplay.PlayerState;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.CustomPubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.repository.ConfigStore;
import com.belbevio.muse.desktop.repository.SongRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SongListViewModel extends ViewModel {
    @Inject
    CloudSongManager cloudSongManager;
    @Inject
    SongRepository songSearchApi;
    @Inject
    PlayerController playerController;
    @Inject
    AppDatabase2 playerStore;
    @Inject
    PlaybackController playbackController;
    @Inject
    ConfigStore customPlayApi;

    /**
     * Set only by setCurrentSong and null until then; the methods below that use it read it
     * without a null check, so setCurrentSong must come first.
     */
    private Song currentSong;

    @Inject
    public SongListViewModel() {
    }

    private SingleLiveEvent<List<Song>> searchResults = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CustomPubPlay>> customPlays = new SingleLiveEvent<>();
    /**
     * Replaced wholesale by each successful load; it stays empty until loadCustomPlays succeeds,
     * and add or remove do not change it.
     */
    private List<CustomPubPlay> customPlayList = new ArrayList<>();

    public PlayerState getPlayerState() {
        return playerStore.getState();
    }

    /**
     * The chosen public-play source is saved before the public-play list is refreshed. Playback
     * advances only when the cloud song cache is empty.
     */
    public void applyPlayerState(PlayerState state) {
        playerStore.pubPlayDao().setPlayType(state.getCode());
        playerController.refresh(true);
        if (cloudSongManager.getCachedSongs().isEmpty()) {
            playbackController.replayCurrent();
        }
    }

    public LiveData<List<Song>> getSearchResults() {
        return searchResults;
    }

    public void search(String name) {
        // Regex examples: "Hello" gives keyword type 1, while "Hi5" or "" gives 0, since [A-Za-z]+
        // needs at least one letter and nothing else.
        SongSearchParams params = new SongSearchParams();
        // keyword type 1 when the keyword consists of Latin letters only
        params.setKeywordType(Pattern.compile("^[A-Za-z]+$").matcher(name).matches() ? 1 : 0);
        params.setKeyword(name);

        // The request runs on the io scheduler with callbacks on the main thread; errors and
        // non-OK responses post nothing, leaving searchResults unchanged.
        songSearchApi.searchSongs(params, 1, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SongListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SongListResponse response) {
                    handleSearchResponse(response);
                }

                private void handleSearchResponse(SongListResponse response) {
                    if (response.isOK()) {
                        searchResults.postValue(response.getList());
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public LiveData<List<CustomPubPlay>> getCustomPlays() {
        return customPlays;
    }

    public void loadCustomPlays() {
        // Same threading as search; on success the LiveData and the local list receive the same
        // list instance.
        customPlayApi.getAllCustomPubPlay()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<CustomPubPlayResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(CustomPubPlayResponse o) {
                    handleCustomPlayResponse(o);
                }

                private void handleCustomPlayResponse(CustomPubPlayResponse response) {
                    if (response.isOK()) {
                        customPlays.postValue(response.list);
                        customPlayList = response.list;
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public Observable<BaseResponse> removeCustomPlay(CustomPubPlay p) {
        // The map step runs only after the caller subscribes and a response arrives.
        return customPlayApi.removeCustomPubPlay(p.id).map(r -> afterRemoveCustomPlay(p, r));
    }

    private BaseResponse afterRemoveCustomPlay(CustomPubPlay p, BaseResponse response) {
        if (response.isOK()) {
            playerController.refresh(true);
            // Replays only when there are no cached cloud songs, something is playing, and its
            // media id equals the removed song_id; TextUtils.equals also counts two nulls as
            // equal.
            if (cloudSongManager.getCachedSongs().isEmpty()
                    && playbackController.getPlayingMedia() != null
                    && TextUtils.equals(playbackController.getPlayingMedia().getMediaId(), p.song_id)) {
                playbackController.replayCurrent();
            }
        }
        return response;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public boolean isCurrentSongCustomPlay() {
        // Linear scan that reads currentSong.id for each entry; with an empty list it returns
        // false without touching currentSong.
        for (CustomPubPlay customPlay : customPlayList) {
            if (TextUtils.equals(customPlay.song_id, currentSong.id)) {
                return true;
            }
        }
        return false;
    }

    public Observable<BaseResponse> addCurrentToCustomPlays() {
        // Success refreshes the player but never replays, and customPlayList is not updated, so
        // isCurrentSongCustomPlay keeps returning false for this song until loadCustomPlays runs
        // again.
        return customPlayApi.addCustomPubPlay(currentSong.id).map(this::afterAddCustomPlay);
    }

    private BaseResponse afterAddCustomPlay(BaseResponse response) {
        if (response.isOK()) {
            playerController.refresh(true);
        }
        return response;
    }

    public void addCurrentSongToCloud() {
        if (!currentSong.isInCloud()) {
            return;
        }
        // The two false flags are passed as they stand; the Disposable is not kept, so the upload
        // cannot be cancelled from here, and errors go to an empty handler.
        cloudSongManager.uploadSong(currentSong, false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(r -> onCloudAdded(r), e -> { })
        ;
    }

    private static void onCloudAdded(BaseResponse response) {
    }
}
