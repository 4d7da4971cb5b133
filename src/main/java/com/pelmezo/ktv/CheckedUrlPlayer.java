/*
 * Plays a media source through the wrapped player, optionally probing candidate URLs first.
 * startPlayback increments a shared request counter. When the source asks for a check, it requests
 * file lengths for the background-video list (if any) and the main media list on the io scheduler,
 * and picks the first URL in each list that reports a positive length. Both probes feed one result
 * observer, which waits until every required list has a pick and then installs listeners, sets the
 * data source and starts async preparation. stop and any later startPlayback also bump the
 * counter, so results from an older request are ignored.
 */
package com.pelmezo.ktv;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelmezo.android.stb.util.http.HttpDownloadHelper;
import util.log.Logger2;
import com.pelmezo.android.stb.util.model.KeyValuePair;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;
import com.pelmezo.ktv.thunderstream.MediaSource;
import com.pelmezo.ktv.thunderstream.MediaUrl;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CheckedUrlPlayer extends PlayerStrategy{

    public String tag = CheckedUrlPlayer.class.getSimpleName();

    /**
     * Supplies the file-length requests that checkUrls wraps into (url, length) pairs; one helper
     * serves every probe of this player.
     */
    private HttpDownloadHelper downloadHelper = new HttpDownloadHelper<>(2, 1);
    /**
     * Generation number of the current playback request: startPlayback and stop each increment it,
     * and probe callbacks compare their captured id against it to drop stale results.
     */
    private final AtomicLong requestCounter = new AtomicLong(0);

    public  CheckedUrlPlayer(ThunderMediaPlayer player){
        super(player);
    }

    @Override
    public String getName() {
        return tag;
    }

    @Override
    public void reset() {
        // Stopping and switching to the idle state under the player lock keeps them together
        // relative to the surface setters, which take the same lock.
        synchronized (player) {
            iThunderPlayer.stop();
            player.setCurMediaPlayState(player.getMediaPlayStateIdle());
        }
    }

    @Override
    public void setSecondSurface(Surface surface, SurfaceHolder surfaceHolder) {
        synchronized (player) {
            Logger2.info("setSecondSurface preparing");
            iThunderPlayer.setSecondSurface(surface, surfaceHolder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        synchronized (player) {
            iThunderPlayer.setSurface(surface);
        }
    }

    @Override
    public void stop() {
        // Incrementing under the same lock that onNext uses for its id check means that once stop
        // returns, no older probe can go on to prepare the player.
        synchronized (requestCounter) {
            requestCounter.incrementAndGet();
            player.getMediaPlayStateStarted().stop();
        }
    }

    /**
     * Routes the wrapped player's callbacks into state changes and notifications on the owning
     * player; both playback paths call it just before setDataSource, so the listeners are in place
     * before prepareAsync can report.
     */
    void setupListeners() {
        iThunderPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IPlayer mp) {
                player.setCurMediaPlayState(player.getMediaPlayStatePrepared());
            }
        });

        iThunderPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(IPlayer mp) {
                player.setCurMediaPlayState(player.getMediaPlayStateCompleted());
            }
        });

        iThunderPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(IPlayer mp, int what, int extra) {
                // Stops the player, then reports error -32202 with the native code as detail, and
                // returns true to mark the error handled.
                player.stop();
                player.notifyError(-32202, what);
                return true;
            }
        });

        iThunderPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IPlayer mp) {
                player.notifySeekComplete();
            }
        });

        iThunderPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IPlayer mp, int percent) {
                player.notifyBufferUpdate(percent);
            }
        });
        iThunderPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(IPlayer mp, int what, int extra) {

                // Rendering start also signals that playback is running; every info code,
                // including this one, is then forwarded.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    player.notifyRunning();
                }
                player.notifyOnInfo(what, extra);
            }
        });
    }

    @Override
    public void startPlayback() {
        // Captured once so every callback of this request can tell whether a newer start or a stop
        // has happened since.
        final long requestId = requestCounter.incrementAndGet();
        final MediaSource mediaSource = iThunderPlayer.mediaSource;
        if (mediaSource.needsUrlCheck()) {
            Logger2.debug("check urls start");
            // Number of lists that must each yield a URL before preparing: 1 for main media,
            // raised to 2 when a background video is also probed. With 2, the first pick makes
            // received 1, which is below 2, so nothing happens; the second pick reaches 2 and
            // preparation starts.
            final AtomicInteger required = new AtomicInteger(1);
            final Observer<KeyValuePair<String, Long>> resultSubscriber = new Observer<KeyValuePair<String, Long>>() {
                private AtomicInteger received = new AtomicInteger(0);
                private boolean done = false;
                @Override
                public void onSubscribe(Disposable disposable) {}
                @Override
                public void onNext(KeyValuePair<String, Long> pair) {
                    synchronized (requestCounter) {
                        // A result from an older request is discarded without counting.
                        if (requestId != requestCounter.get()) return;
                        if (received.incrementAndGet() >= required.get()) {
                            setupListeners();
                            iThunderPlayer.setDataSource(mediaSource);
                            iThunderPlayer.prepareAsync();
                            setServerIpFromSource(mediaSource);
                        }
                    }
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The done flag keeps this to one error report, even when both lists fail.
                    if (requestId != requestCounter.get()) return;
                    if (!done) {
                        done = true;
                        player.notifyError(-32202, -102);
                    }
                }
                @Override
                public void onComplete() {}
            };

            if (mediaSource.hasBgVideo()) {
                // Raised before either probe is subscribed, so a fast main-media result cannot
                // reach the threshold of 1 and prepare before the background URL is chosen.
                required.set(2);
                checkUrls(mediaSource.getBgVideoUrls()).subscribe(new Observer<KeyValuePair<String, Long>>() {
                    private Disposable disposable;
                    private boolean found = false;

                    @Override
                    public void onComplete() {
                        if (!found) {
                            resultSubscriber.onError(new Throwable("Cannot find available BG Video Url"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultSubscriber.onError(e);
                    }

                    @Override
                    public void onNext(KeyValuePair<String, Long> pair) {
                        String url = pair.getKey();
                        long length = pair.getValue();
                        Logger2.debug("url:" + pair.getKey() + ", length " + length);
                        // Only a positive length counts as available; zero or negative lengths are
                        // skipped and the probe keeps waiting for the other URLs.
                        if (length > 0) {
                            try {
                                found = true;
                                mediaSource.selectBgVideoUrl(url);
                                // Disposing cancels the length requests still running for this
                                // list, so later URLs cannot replace the selection; found being
                                // true also keeps onComplete from reporting a failure.
                                disposable.dispose();
                                resultSubscriber.onNext(pair);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        this.disposable = disposable;
                    }
                });
            }

            // Main media probe, following the same pattern as the background probe: the first
            // positive length selects the URL and counts toward required.
            checkUrls(mediaSource.getMediaUrls()).subscribe(new Observer<KeyValuePair<String, Long>>() {
                private Disposable disposable;
                private boolean found = false;

                @Override
                public void onComplete() {
                    if (!found) {
                        resultSubscriber.onError(new Throwable("Cannot find available Media Url"));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    resultSubscriber.onError(e);
                }

                @Override
                public void onNext(KeyValuePair<String, Long> pair) {
                    String url = pair.getKey();
                    long length = pair.getValue();
                    Logger2.debug("url:" + pair.getKey() + ", length " + length);
                    if (length > 0) {
                        try {
                            found = true;
                            mediaSource.selectMediaUrl(url);
                            disposable.dispose();
                            resultSubscriber.onNext(pair);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    this.disposable = disposable;
                }
            });
            // Logged right after subscribing; the probes continue on io threads, and preparation
            // happens later from onNext.
            Logger2.debug("check urls end");
        } else {
            Logger2.debug("check urls  start-------false-------");
            setupListeners();
            // Without a check, a source whose URL has no resolved form is re-initialised before it
            // is handed to the player.
            if(mediaSource.getMediaUrl().getResolvedUrl() == null){
                Logger2.info("############### reInit url" + mediaSource.getMediaUrl().getUrl());
                mediaSource.reInit();
            }
            iThunderPlayer.setDataSource(mediaSource);
            iThunderPlayer.prepareAsync();
        }
    }

    private void setServerIpFromSource(MediaSource mediaSource){
        if(mediaSource == null) return;
        MediaUrl mediaUrl;

        if(mediaSource.hasBgVideo()){
            mediaUrl = mediaSource.getBgMediaUrl();
        }else{
            mediaUrl = mediaSource.getMediaUrl();
        }
        if(mediaUrl != null && !TextUtils.isEmpty(mediaUrl.getUrl()) && !mediaUrl.getUrl().startsWith("/")){
            try{
                URL url = new URL(mediaUrl.getUrl());
                player.setCurrentSourceServerIp(url.getHost());
                Logger2.debug(tag, "url.getHost() is " + url.getHost());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private Observable<KeyValuePair<String, Long>> fetchUrls(ObservableOnSubscribe<String> sourceUrls, Function<String, ObservableSource<KeyValuePair<String, Long>>> fetchLength) {
        // Each subscription re-runs sourceUrls, so a retry pass reads the seen map as it is then;
        // flatMap merges the per-URL results, which may arrive in completion order rather than
        // list order.
        return Observable
                .create(sourceUrls)
                .subscribeOn(Schedulers.io())
                .flatMap(fetchLength);
    }

    // On error, subscribe again until every url has been requested once.
    private Observable<KeyValuePair<String, Long>> fetchUrlsWithRetry(final HashMap<String, Boolean> urls, final int retries, final ObservableOnSubscribe<String> sourceUrls,
                                                             final Function<String, ObservableSource<KeyValuePair<String, Long>>> fetchLength) {
        // Error handler that subscribes a fresh pass, attaching itself again through
        // onErrorResumeNext(this), so every later pass is retried under the same rule.
        Function<Throwable, ObservableSource<? extends KeyValuePair<String, Long>>> after = new Function<Throwable, ObservableSource<? extends KeyValuePair<String, Long>>>() {
            @Override
            public ObservableSource<? extends KeyValuePair<String, Long>> apply(Throwable e) {
                // urls here is the seen map, and retries is the list size: a retry runs while some
                // URL has not yet finished a request. Once every URL is marked, the error reaches
                // the caller's onError.
                if (urls.size() < retries) {
                    return fetchUrls(sourceUrls, fetchLength).onErrorResumeNext(this);
                } else {
                    return Observable.error(e);
                }
            }
        };
        return fetchUrls(sourceUrls, fetchLength).onErrorResumeNext(after);
    }

    /**
     * The seen map is shared by every pass. A url is marked when its request ends, and later passes emit
     * only unmarked urls. Example: with three urls, an error after one request leaves one entry (1
     * < 3), so the next pass emits the other two. An empty list emits nothing and completes, which
     * callers report as not found.
     */
    private Observable<KeyValuePair<String, Long>> checkUrls(final ArrayList<String> urls) {
        final HashMap<String, Boolean> seen = new HashMap<>();
        ObservableOnSubscribe<String> sourceUrls = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                for (String url : urls) {
                    // URLs already marked by an earlier pass are not requested again.
                    if (seen.get(url) == null) {
                        e.onNext(url);
                    }
                }
                e.onComplete();
            }
        };

        Function<String, ObservableSource<KeyValuePair<String, Long>>> fetchLength = new Function<String, ObservableSource<KeyValuePair<String, Long>>>() {
            @Override
            public ObservableSource<KeyValuePair<String, Long>> apply(final String url) {
                // Marked when its request ends, so a url whose request fails still counts toward the
                // retry limit and is not requested again, while cancelled requests run on the next pass.
                return Observable.wrap(downloadHelper.getFileLength(url)).doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        // Requests for different URLs can end on different threads, so updates to
                        // the shared map are serialized.
                        synchronized (seen) {
                            seen.put(url, true);
                        }
                    }
                });
            }
        };

        // The list size is the retry bound, so at most one pass per URL can end in error before
        // the failure is passed on.
        return fetchUrlsWithRetry(seen, urls.size(), sourceUrls, fetchLength);
    }
}
