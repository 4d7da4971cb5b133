/*
 * Holds a recommended song list and can order every song in it one after another. refreshRecommend
 * and setSongs replace the list and post it to a LiveData. startOrdering then walks the stored
 * list on a 500 ms timer, reporting each order and posting an order event. The enabled flag makes
 * refreshRecommend return early, and recordSongOp reports it.
 */
package com.belbevio.muse.desktop.viewmodel;

import javax.inject.Inject;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.network.http.response.SongRecommendResponse;
import com.belbevio.muse.desktop.repository.SongRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

public class SongRecommendViewModel extends ViewModel {
    @Inject
    SongRepository songRepository;
    @Inject
    OttLicenseManager licenseManager;

    /**
     * Blocks refreshRecommend while true; startOrdering does not check it.
     */
    private boolean enabled;
    private List<Song> songs = new ArrayList<>();
    private SingleLiveEvent<List<Song>> songsLive = new SingleLiveEvent<>();

    private Disposable orderDisposable;

    @Inject
    public SongRecommendViewModel() {
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Posts the list and stores it, and startOrdering uses whatever list was stored last.
     */
    public void setSongs(List<Song> songs) {
        songsLive.postValue(songs);
        this.songs = songs;
    }

    //已开启猜你想唱则不请求
    public void refreshRecommend() {
        if (enabled) {
            return;
        }

        // Posts the current list first, so observers get something at once. An OK fetch replaces
        // it, and an error keeps the old list.
        songsLive.postValue(songs);

        // Subscribes without a scheduler and keeps no disposable.
        songRepository.getRecommendSongs().subscribe(new Observer<SongRecommendResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SongRecommendResponse r) {
                songs = r.list;
                songsLive.postValue(r.list);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public LiveData<List<Song>> getSongsLive() {
        return songsLive;
    }

    /**
     * Only lists of two or more songs are ordered, so an empty or one-song list does nothing. A
     * new call cancels a running sequence and restarts at index 0.
     */
    public void startOrdering() {
        if (songs.size() > 1) {
            int size = songs.size();
            AtomicInteger index = new AtomicInteger();

            if (orderDisposable != null && !orderDisposable.isDisposed()) {
                orderDisposable.dispose();
            }

            // Runs on RxJava's computation scheduler. With 3 songs, orders go out near 0.5, 1.0
            // and 1.5 s, and the tick at 2.0 s disposes the timer.
            orderDisposable = Observable.interval(500L, TimeUnit.MILLISECONDS).subscribe((Consumer<Long>) l -> {
                // The size was captured when ordering started, so one extra tick is needed to
                // notice the end.
                if (index.get() == size) {
                    orderDisposable.dispose();
                    return;
                }

                Song song = songs.get(index.get());

                //猜你想唱：src为猜你想唱
                OpData opData = licenseManager.buildOpData(song);
                opData.setSrc("猜你想唱");
                OpDataReporter.getInstance().recordOpWithData("click_item", "order_song", opData);

                EventBus.getDefault().post(new EventOrderSong.Builder()
                        .song(song)
                        .setDownload(song.isInCloud())
                        .build());

                // Advances only after the event is posted, so an exception before this line
                // reaches the error handler and ends the timer.
                index.getAndIncrement();
            }, (Consumer<Throwable>) e -> Timber.e(e, "Recommend songs order error"));
        }
    }
    
    public void recordSongOp(String actCode, String inputText) {
        OpData opData = new OpData();
        //猜你想唱的开关状态
        opData.setDialogSt(enabled ? 1 : 2);

        OpDataReporter.getInstance().recordOpWithData(
                actCode, inputText, opData
        );
    }
}
