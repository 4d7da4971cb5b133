/*
 * Handles the network side of song scoring: it fetches best-singer rating data for a song, asks
 * the server to update a song's rating, and reports a finished performance. fetchSongRating resets
 * the retry state and calls requestSongRating, which on a non-200 reply or an error goes through
 * scheduleNextGetRating for at most one retry after 8 seconds. Rating results are parsed from the
 * response headers and body and posted to the main thread for the current RatingListener. A
 * successful score report hands a copy of the record, filled with fields from the response, to the
 * FinishListener on the main thread.
 */
package com.belbevio.muse.desktop.feature.scoring;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.bean.SongRatingInfo;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.ReportSongScoreRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateSongRatingRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.ReportSongScoreResponse;
import com.belbevio.score.ScoreConfig;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SongRecord;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class SongScoreManager {

    public interface RatingListener {
        void onSuccess(SongRatingInfo info);
    }

    public interface FinishListener {
        void onFinish(SongRecord record);
    }

    /**
     * Failures counted since the last fetchSongRating; scheduleNextGetRating allows a retry only
     * while it stays at 1 or below.
     */
    private int retryCount = 0;

    private final MuseHttpClient apiClient;
    private final Gson gson;

    /**
     * Taken once from the score library at construction and sent with every rating update.
     */
    private final int scoreVersion;

    private RatingListener ratingListener;
    private FinishListener finishListener;

    /**
     * Only ever holds the 8-second retry timer, never the HTTP call itself, so disposing it stops
     * a scheduled retry but not a request already sent.
     */
    private Disposable pendingRequest;

    @Inject
    public SongScoreManager(MuseHttpClient apiClient) {
        this.apiClient = apiClient;
        scoreVersion = ScoreManager.defaultVersionCode();
        gson = new Gson();
    }

    public void init() {
        Timber.d("SongScore init");
    }

    public void updateSongRating(Media media) {
        if (media == null) {
            return;
        }

        Timber.d("SongScore updateSongRating: %s", media.getMediaId());
        UpdateSongRatingRequest req = new UpdateSongRatingRequest(media.getMediaId(), media.getMediaType(), scoreVersion);
        // No observeOn, so onNext runs off the main thread; the call is not retried, and since
        // onError does nothing, a network failure leaves no log.
        apiClient.updateSongRating(req)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.isOK()) {
                            Timber.d("SongScore updateSongRating ok");
                        } else {
                            Timber.w("SongScore updateSongRating error: %s, msg: %s", baseResponse.getErrcode(), baseResponse.getErrmsg());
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


    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void fetchSongRating(Media media, RatingListener listener) {
        Timber.d("SongScore getSongRating: %s", media.getMediaId());

        // Dropping a timer from an earlier fetch stops it from requesting the old song after this
        // one starts; retryCount goes back to 0 so this fetch gets its own retry.
        cancelPendingRequest();
        retryCount = 0;
        ratingListener = listener;
        requestSongRating(media);
    }

    public void reportSongScore(SongRecord record) {
        Timber.d("SongScore reportSongScore: %s %s, score: %s", record.title, record.id, record.noteCount);

        ReportSongScoreRequest req = new ReportSongScoreRequest();
        req.setSongId(record.id);
        req.setUnionid(record.artist);
        req.setScore(record.noteCount);
        // The pro score is sent only when the library's pro scoring is switched on; the level is
        // the grade derived from record.score.
        if (ScoreConfig.proScoreEnabled) {
            req.setProScore(record.accuracy);
        }
        req.setTheoryScore(record.hitCount);
        req.setLevel(ScoreResult.gradeOf(record.score));

        apiClient.reportSongScore(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportSongScoreResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ReportSongScoreResponse resp) {
                        if (resp.isOK()) {
                            Timber.d("SongScore reportSongScore ok");
                            if (finishListener != null) {
                                // The listener gets a copy, so the caller's record is left as it
                                // was while the response's fields are written onto the copy.
                                SongRecord record2 = copyScoreRecord(record);
                                record2.isNew = true;
                                record2.passed = resp.isBest();
                                record2.maxCombo = resp.getBeatRate();
                                record2.lyric = resp.getQrcode();
                                record2.lyricPath = resp.getDeviceRecordId();
                                finishListener.onFinish(record2);
                            }
                        } else {
                            Timber.w("SongScore reportSongScore error: %s, msg: %s", resp.getErrcode(), resp.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "SongScore reportSongScore error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




    private void requestSongRating(Media media) {
        // Built from the client's base URL, the media id and a fixed trailing segment, then
        // fetched as a raw response so both headers and body can be read.
        String url = apiClient.getMlsUrl() + "/api/v1/rating/get/" + media.getMediaId() + "/1";
        Timber.d("SongScore getSongRating req: %s", url);

        apiClient.getSongRating(url)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // Any status other than 200, including other 2xx codes, counts as a
                        // failure and goes to the retry path.
                        if (response.code() == 200) {
                            // Parsing reads the body on the worker thread; a 200 with an empty
                            // body still yields an empty SongRatingInfo that is delivered, not
                            // retried.
                            SongRatingInfo paramBean = parseRatingInfo(media.getMediaId(), response);
                            Timber.d("SongScore getSongRating success dataLen: %s", paramBean.getSongRatingDataLength());

                            // Deliver the result on the main thread
                            new Handler(Looper.getMainLooper()).post(() -> handleRating(paramBean));

                        } else {
                            Timber.w("SongScore getSongRating fail code: %s, detail: %s", response.code(), gson.toJson(response));
                            scheduleNextGetRating(media);
                        }
                    }

                    private void handleRating(SongRatingInfo paramBean) {
                        // Reads the field when the posted task runs, so a late response from an
                        // earlier fetch reaches whichever listener the latest fetch set.
                        if (ratingListener != null) {
                            ratingListener.onSuccess(paramBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "SongScore getSongRating error");
                        scheduleNextGetRating(media);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // Retries the rating request once, 8 seconds later
    private void scheduleNextGetRating(Media media) {
        Timber.d("SongScore scheduleNextGetRating");

        // A missing id ends retrying without touching retryCount.
        if (media == null || TextUtils.isEmpty(media.getMediaId())) {
            Timber.w("SongScore scheduleNext invalid songId!");
            return;
        }

        // The first failure raises the count to 1 and schedules a retry; if that retry also fails,
        // the count reaches 2 and the method stops.
        retryCount++;
        if (retryCount > 1) {
            Timber.d("SongScore scheduleNext max retryCount, abort...");
            return;
        }

        // Clears any earlier timer so at most one retry is pending at a time.
        cancelPendingRequest();

        // The timer emits once after 8 seconds on the computation scheduler, and retryGetRating
        // then issues the request again on a new thread.
        pendingRequest = Observable
                .timer(8L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(aLong -> retryGetRating(media, aLong), SongScoreManager::logScheduleError);
    }

    private static void logScheduleError(Throwable e) {
        Timber.e(e, "SongScore scheduleNextGetRating error");
    }

    /**
     * The timer's emitted value is not used.
     */
    private void retryGetRating(Media media, Long aLong) {
        Timber.d("SongScore scheduleNextGetRating start songId: %s", media.getMediaId());
        requestSongRating(media);
    }

    private void cancelPendingRequest() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }

    /**
     * Returns an empty SongRatingInfo when the body is missing, cannot be read, or is empty;
     * bytes() reads the whole body, so it can be read only once.
     */
    private SongRatingInfo parseRatingInfo(String songId, Response response) {
        SongRatingInfo result = new SongRatingInfo();
        Headers headers = response.raw().headers();
        ResponseBody body = (ResponseBody) response.body();
        if (body == null) {
            return result;
        }

        byte[] data;
        try {
            data = body.bytes();
        } catch (Exception e) {
            Timber.e(e, "parseSongRatingParams error");
            return result;
        }
        if (headers != null && data != null && data.length > 0) {
            // The best singer's details come from custom headers; any header that is absent is
            // passed on as null.
            String headimgurl = headers.get("X-Muse-Best-Sing-Headimgurl");
            String nickname = headers.get("X-Muse-Best-Sing-Nickname");
            String unionid = headers.get("X-Muse-Best-Sing-Unionid");
            String score = headers.get("X-Muse-Best-Sing-Score");
            // A missing or non-numeric score header leaves the score at 0.
            int scoreNum = 0;
            if (score != null) {
                try {
                    scoreNum = Integer.parseInt(score);
                } catch (Exception e) {
                }
            }

            result = new SongRatingInfo(songId, unionid, nickname, headimgurl, scoreNum, data);
        }

        return result;
    }


    // Deep copy through a JSON round trip
    private SongRecord copyScoreRecord(SongRecord src) {
        // A null src becomes JSON null and parses back to null, which the next line replaces with
        // a blank record.
        String json = gson.toJson(src);
        SongRecord result = gson.fromJson(json, SongRecord.class);
        return result == null ? new SongRecord() : result;
    }

}
