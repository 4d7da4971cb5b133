/*
 * Builds the scrolling marquee text and publishes it through LiveData, with current and next song
 * lines through LiveData and download progress through the listener. Marquee lists come from a
 * server fetch at start and from update requests to the HTTP server; type 1 entries give text per
 * scene, type 2 entries are added within a date and time window, and built-in texts cover scenes
 * the server lacks. rebuildDisplayText joins the scene text, or the custom text when server
 * marquees are off, with the playing text and song info, putting three tabs between parts. A
 * real-time marquee from an update request takes over the display for its repeat count, advanced
 * by scheduleRefresh, after which a timer brings back the rebuilt text.
 */
package com.belbevio.muse.desktop.feature.marquee;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.utils.TimeUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.DownloadingInfo;
import com.belbevio.muse.desktop.common.bean.Marquee;
import com.belbevio.muse.desktop.common.bean.MarqueeRealtime;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.http.response.MarqueesResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.MarqueeUpdateRequest;
import com.belbevio.muse.desktop.repository.MarqueeApi;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Singleton
public class MarqueeManager {

    /**
     * Delay before the display text is rebuilt: 2 s in debug builds, 30 s otherwise.
     */
    private static final int refreshIntervalMs = AppConfig.isDebug() ? 2000 : 30000;

    @Inject
    MarqueeApi marqueeApi;
    @Inject
    VodController playStatus;
    @Inject
    Application application;
    private AppDatabase2 database;

    @Inject
    HttpServer httpServer;
    private MarqueeListener listener;

    /**
     * Built-in texts for scenes 1 to 3, used when the server list has no text for the current
     * scene.
     */
    private final List<Marquee> defaultMarquees = new ArrayList<>();
    private final List<Marquee> textMarquees = new ArrayList<>();
    private final List<Marquee> timedMarquees = new ArrayList<>();
    /**
     * Non-null while a real-time marquee is showing; realtimeIndex counts how many times it has
     * been shown.
     */
    private MarqueeRealtime realtimeMarquee;
    private Disposable refreshDisposable;

    private int realtimeIndex = 0;
    private String displayText = "";
    private final MutableLiveData<String> displayLiveData = new MutableLiveData<>();

    /**
     * The parts joined by rebuildDisplayText; setPlayingText and updateSongInfo rebuild only when
     * their text changes.
     */
    private String playingText = "";
    private String customText = "";
    private String songInfoText = "";
    private final DownloadingInfo downloadInfo = new DownloadingInfo();
    private String downloadInfoFormat = "";
    /**
     * One object reused for every post of the song lines, so observers see it change in place.
     */
    private final DownloadState songInfo = new DownloadState();
    private final MutableLiveData<DownloadState> songInfoLiveData = new MutableLiveData<>();

    /**
     * Registered with the HTTP server in start and removed in stop.
     */
    private final HttpHandler marqueeUpdateListener = new MarqueeUpdateAdapter() {
        @Override
        public void onMarqueeUpdate(MarqueeUpdateRequest request) {
            MarqueeManager.this.onMarqueeUpdate(request);
        }
    };

    @Inject
    public MarqueeManager(Application application, AppDatabase2 database) {
        this.database = database;
        // Scene numbers match computeMarqueeState: 1 while idle, 2 and 3 while playing.
        Marquee marquee = new Marquee();
        marquee.setType(1);
        marquee.setScene(1);
        marquee.setContent(application.getString(R.string.marquee_default_close_state));
        defaultMarquees.add(marquee);
        Marquee marquee1 = new Marquee();
        marquee1.setType(1);
        marquee1.setScene(2);
        marquee1.setContent(application.getString(R.string.marquee_default_open_state_empty_order));
        defaultMarquees.add(marquee1);
        Marquee marquee2 = new Marquee();
        marquee2.setType(1);
        marquee2.setScene(3);
        marquee2.setContent(application.getString(R.string.marquee_default_open_state));
        defaultMarquees.add(marquee2);

        // Custom text is loaded from the database only when marquee setting is enabled.
        if (AppConfig.uiConfig.ui.marqueeSetting) {
            customText = database.getCustomMarquee();
        }
    }

    /**
     * @param marquee listener for download info and scene selection
     */
    public void start(MarqueeListener marquee) {
        this.listener = marquee;
        // The fetch below runs once per start; later changes come only from update requests.
        httpServer.addHandler(marqueeUpdateListener);
        fetchMarquees();
    }

    public void stop() {
        // Only unregisters the handler; lists, timers and the listener keep their state.
        httpServer.removeHandler(marqueeUpdateListener);
    }

    public LiveData<String> getDisplayText() {
        // Each call rebuilds and posts the current text, then returns the same LiveData instance.
        rebuildDisplayText();
        return displayLiveData;
    }

    public DownloadingInfo getDownloadInfo() {
        return downloadInfo;
    }

    public LiveData<DownloadState> getSongInfoLiveData() {
        return songInfoLiveData;
    }

    /**
     * Shows the real-time marquee again while repeats remain; otherwise rebuilds the display text
     * after the refresh interval.
     */
    public void scheduleRefresh() {
        // A real-time marquee repeats until its count is used up.
        if (realtimeMarquee != null) {
            // With count 3 the marquee shows at index 0 from onRealtimeMarquee, then at 1 and 2
            // here; the call that reaches 3 clears it.
            realtimeIndex++;
            if (!TextUtils.isEmpty(realtimeMarquee.getContent())
                    && realtimeIndex < realtimeMarquee.getCount()) {
                showRealtimeMarquee();
                return;
            } else {
                realtimeMarquee = null;
                realtimeIndex = 0;
            }
        }

        // A pending refresh is replaced, so only one refresh timer is live.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }

        // Timer runs on the computation scheduler, so the rebuild and its postValue happen off the
        // main thread.
        refreshDisposable = Observable
                .timer(refreshIntervalMs, TimeUnit.MILLISECONDS)
                .subscribe(this::onRefreshTick);
    }

    public String setCustomTextGetter() {
        // Returns the stored custom text without rebuilding.
        return customText;
    }

    private void onRefreshTick(Long t) {
        rebuildDisplayText();
    }

    /**
     * Synchronized with rebuildDisplayText so a rebuild cannot see half-filled lists; a null list
     * leaves both empty and types other than 1 and 2 are dropped.
     */
    public synchronized void classifyMarquees(List<Marquee> marquees) {
        textMarquees.clear();
        timedMarquees.clear();
        if (marquees != null) {
            // Type 1: per-scene text, type 2: shown within a date and time window
            for (Marquee marquee : marquees) {
                if (marquee.getType() == 1) {
                    textMarquees.add(marquee);
                } else if (marquee.getType() == 2) {
                    timedMarquees.add(marquee);
                }
            }
        }
    }

    private void onRealtimeMarquee(MarqueeRealtime marquee) {
        // A null marquee or a count of zero or less is ignored; a new one restarts the count even
        // if another is showing.
        if (marquee == null || marquee.getCount() <= 0) {
            return;
        }
        realtimeMarquee = marquee;
        realtimeIndex = 0;
        showRealtimeMarquee();
    }

    private void onMarqueeUpdate(MarqueeUpdateRequest request) {
        if (request == null) {
            return;
        }
        // A real-time marquee with content and a positive count takes priority
        if (request.realtime_marquee != null) {
            MarqueeRealtime marquee = request.realtime_marquee;
            if (!TextUtils.isEmpty(marquee.getContent()) && marquee.getCount() > 0) {
                onRealtimeMarquee(request.realtime_marquee);
                return;
            }
        }

        // The lists are replaced without a rebuild, so the change appears on the next rebuild.
        classifyMarquees(request.marquees);
    }

    private void fetchMarquees() {
        // Fetched on the io scheduler and delivered on the main thread; errors are ignored and a
        // response that is not OK leaves the lists as they were.
        marqueeApi
                .getMarquees()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MarqueesResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MarqueesResponse marqueeEntityList) {
                        handleResponse(marqueeEntityList);
                    }

                    public void handleResponse(MarqueesResponse response) {
                        if (response.isOK()) {
                            classifyMarquees(response.getList());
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

    public void updateSongInfo(Media current, Media next) {
        // With no current media the info and both song lines become empty; singer names are used
        // only for songs and user MVs.
        String info = "";
        songInfo.currentText = "";
        songInfo.nextText = "";
        if (current != null) {
            String currentSong = current.getMediaName();
            String currentSinger =
                    current.isSong() || current.isUserMv() ? current.getSingerName() : "";
            if (next != null) {
                String nextSong = next.getMediaName();
                String nextSinger = next.isSong() || next.isUserMv() ? next.getSingerName() : "";
                info =
                        String.format(
                                application.getString(R.string.marquee_song_info),
                                currentSong,
                                currentSinger,
                                nextSong,
                                nextSinger);
                songInfo.currentText =
                        String.format(
                                application.getString(R.string.marquee_song_current),
                                currentSong,
                                currentSinger);
                songInfo.nextText =
                        String.format(
                                application.getString(R.string.marquee_song_next),
                                nextSong,
                                nextSinger);

                // A table number on the next media appends the broadcast hint to both the full
                // info and the next line.
                if (!TextUtils.isEmpty(next.tableNo)) {
                    String broadcastMarquee =
                            String.format(
                                    application.getString(R.string.table_broadcast_marquee_hint),
                                    next.tableNo);
                    info += broadcastMarquee;
                    songInfo.nextText += broadcastMarquee;
                }
            } else {
                info =
                        String.format(
                                application.getString(R.string.marquee_song_info_without_next),
                                currentSong,
                                currentSinger);
                songInfo.currentText =
                        String.format(
                                application.getString(R.string.marquee_song_current),
                                currentSong,
                                currentSinger);
                // With no next media the next line gets a fixed empty-queue text.
                songInfo.nextText = application.getString(R.string.marquee_song_next_empty);
            }
        }

        // Only a change in the full info causes a rebuild; the song lines are posted as part of
        // that rebuild.
        boolean equals = TextUtils.equals(songInfoText, info);
        if (!equals) {
            songInfoText = info;
            rebuildDisplayText();
        }
    }

    public void setPlayingText(String playing) {
        boolean equals = TextUtils.equals(playingText, playing);
        if (!equals) {
            playingText = playing;
            rebuildDisplayText();
        }
    }

    public void setCustomText(String customText) {
        this.customText = customText;
        // Saved to the database on every call, even when the text is unchanged.
        database.saveCustomMarquee(customText);
        rebuildDisplayText();
    }

    /**
     * Extracts the content of a marquee with the given scene from the marquee list.
     */
    private String findContentForScene(List<Marquee> marquees, int scene) {
        // Only the first entry with a matching scene counts: if its content is null the search
        // ends with an empty string instead of trying later entries.
        for (Marquee marquee : marquees) {
            if (marquee != null && marquee.getScene() == scene) {
                if (marquee.getContent() != null) {
                    return marquee.getContent();
                }
                break;
            }
        }
        return "";
    }

    private synchronized void rebuildDisplayText() {
        StringBuilder sb = new StringBuilder();
        // With server marquees enabled the scene text is used, with the defaults as fallback;
        // otherwise only the custom text, and only when marquee setting is enabled.
        if (AppConfig.isServerMarqueeEnabled()) {
            int scene = computeMarqueeState();
            String content = findContentForScene(textMarquees, scene);
            if (TextUtils.isEmpty(content)) {
                content = findContentForScene(defaultMarquees, scene);
            }
            sb.append(content);
            if (!timedMarquees.isEmpty()) {
                long millis = System.currentTimeMillis();

                for (Marquee marquee : timedMarquees) {
                    long startDate = TimeUtils.parseDate(marquee.getStartDate());
                    long endDate = TimeUtils.parseDate(marquee.getEndDate());
                    long oneDay = 24 * 60 * 60 * 1000;
                    // The end date is moved one day on so that the whole end date falls inside the
                    // window.
                    endDate += oneDay;
                    long startTime = TimeUtils.parseTimeOfDay(marquee.getStartTime());
                    long endTime = TimeUtils.parseTimeOfDay(marquee.getEndTime());

                    // Milliseconds since midnight UTC: for example 90,000,000 modulo 86,400,000
                    // gives 3,600,000, which is 01:00.
                    long time = millis % (24 * 60 * 60 * 1000);
                    boolean matchDateRange = (millis >= startDate) && (millis <= endDate);
                    boolean matchTimeRange = (time >= startTime) && (time <= endTime);
                    if (matchDateRange && matchTimeRange) {
                        // Three tabs separate each timed entry from what came before.
                        sb.append("\t");
                        sb.append("\t");
                        sb.append("\t");
                        sb.append(marquee.getContent());
                    }
                }
            }
        } else {
            if (AppConfig.uiConfig.ui.marqueeSetting) {
                if (!TextUtils.isEmpty(customText)) {
                    sb.append(customText);
                }
            }
        }

        if (!TextUtils.isEmpty(playingText)) {
            // Tabs go in only after existing text, so nothing is added before the playing text
            // when it comes first.
            if (sb.length() != 0) {
                sb.append("\t");
                sb.append("\t");
                sb.append("\t");
            }
            sb.append(playingText);
        }

        if (!TextUtils.isEmpty(songInfoText)) {
            if (sb.length() != 0) {
                sb.append("\t");
                sb.append("\t");
                sb.append("\t");
            }
            sb.append(songInfoText);
        }

        displayText = sb.toString();
        // Publishing also cancels any pending refresh timer.
        publishText();
        songInfoLiveData.postValue(songInfo);
    }

    public void updateDownloadInfo(Media media) {
        if (media == null) {
            downloadInfo.clear();
        } else {
            int p = media.getDownloadProgress();
            // Progress from 1 to 9 gets a leading zero: 5 gives 05%, while 0 gives 0% and 100
            // gives 100%.
            String percent = (p > 0 && p < 10 ? "0" + p + "%" : p + "%");
            if (TextUtils.isEmpty(downloadInfoFormat)) {
                // The format string is read once and cached.
                downloadInfoFormat = application.getString(R.string.marquee_song_download_info);
            }
            downloadInfo.mediaId = media.getMediaId();
            downloadInfo.infoAndProgress =
                    String.format(downloadInfoFormat, media.getMediaName(), percent);
            downloadInfo.speed = media.getDownloadSpeed();
        }

        // The listener is called without a null check, so start must have run first; the same
        // downloadInfo object is passed every time.
        listener.onDownloadInfo(downloadInfo);
    }

    private void showRealtimeMarquee() {
        if (realtimeMarquee != null) {
            // displayText changes at once, but the post waits 50 ms on a new thread; that publish
            // cancels any refresh timer, so scheduleRefresh decides what comes next.
            displayText = realtimeMarquee.getContent();
            // Publishes after a short delay
            Observable.timer(50, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.newThread())
                    .subscribe(
                            new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onNext(Long aLong) {
                                    onDelayElapsed(aLong);
                                }

                                public void onDelayElapsed(Long aLong) {
                                    publishText();
                                }

                                @Override
                                public void onError(Throwable e) {}

                                @Override
                                public void onComplete() {}
                            });
        }
    }

    private void publishText() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        // postValue may be called from any thread; observers receive the value on the main thread,
        // and of several quick posts only the last arrives.
        displayLiveData.postValue(displayText);
    }

    /**
     * Scene 1 while the player is idle; otherwise scene 2 when there is no listener or it returns
     * true, else scene 3.
     */
    private int computeMarqueeState() {
        if (playStatus.isPlaying()) {
            boolean singing = listener == null || listener.isSongPlaying();
            return (singing ? 2 : 3);
        } else {
            return 1;
        }
    }

    /**
     * Given to start; supplies the playing scene and receives download progress.
     */
    public interface MarqueeListener {

        /**
         * Selects the scene while the player is active.
         *
         * @return true: scene 2, false: scene 3
         */
        boolean isSongPlaying();

        /**
         * Receives the current download info; it is cleared when there is no media.
         *
         * @param info the download info
         */
        void onDownloadInfo(DownloadingInfo info);
    }
}
