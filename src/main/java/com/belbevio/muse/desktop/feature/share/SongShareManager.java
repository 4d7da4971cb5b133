/*
 * Sends share-record requests and uploads local recording files. createSongRecord and
 * updateSongRecord call the same createSongRecord endpoint, one with a song id and one with a
 * device record id plus an audio file id. Both run on the io scheduler and report to ShareCallback
 * on the Android main thread. uploadFile checks the local file, fetches an upload token, then
 * hands file and token to VideoProxyCache.preload and reports to UploadCallback. The local file is
 * deleted once an upload succeeds.
 */
package com.belbevio.muse.desktop.feature.share;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.qiniu.android.http.ResponseInfo;
import com.belbevio.muse.desktop.feature.upload.VideoProxyCache;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.CreateSongRecordRequest;
import com.belbevio.muse.desktop.network.http.request.UploadTokenRequest;
import com.belbevio.muse.desktop.network.http.response.CreateSongRecordResponse;
import com.belbevio.muse.desktop.network.http.response.UptokenResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class SongShareManager {
    private MuseHttpClient api;
    private VideoProxyCache uploader;
    @Inject
    public SongShareManager(MuseHttpClient api, VideoProxyCache uploader) {
        this.api = api;
        this.uploader = uploader;
    }

    //创建分享记录
    public void createSongRecord(final String songId, final ShareCallback callback) {
        final CreateSongRecordRequest request = new CreateSongRecordRequest();
        request.setSongId(songId);
        // Subscribing on io keeps the network call off the caller's thread, and observeOn delivers
        // onNext and onError, and so the callback, on the main thread.
        api.createSongRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((CreateSongRecordResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Share createSongRecord error.");
                        final String errMsg = "ShareManager createSongRecord error, error: " + e.toString();
                        // callback is not null-checked on this path, so callers must pass a
                        // non-null ShareCallback.
                        callback.onError2(songId, errMsg);
                    }

                    @Override
                    public void onComplete() {
                    }

                    void handleResponse(CreateSongRecordResponse response) {
                        // isOK separates a server-reported failure from a transport failure, which
                        // arrives in onError instead. Both reach onError2, with different message
                        // text.
                        if (response.isOK()) {
                            callback.onSuccess(songId, response.getDeviceRecordId(), response.getQrcode());
                        } else {
                            final String errMsg = "ShareManager createSongRecord error, code: " + response.getErrcode()
                                    + ", msg: " + response.getErrdetail();
                            Timber.w(errMsg);
                            callback.onError2(songId, errMsg);
                        }
                    }
                });
    }

    //更新分享记录的录音文件
    public void updateSongRecord(String deviceRecordId, String audioFid, final ShareCallback callback) {
        // Only deviceRecordId and audioFid are set here; songId stays unset, unlike in
        // createSongRecord.
        final CreateSongRecordRequest request = new CreateSongRecordRequest();
        request.setDeviceRecordId(deviceRecordId);
        request.setAudioFid(audioFid);
        api.createSongRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((CreateSongRecordResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Share updateSongRecord error.");
                        final String errMsg = "ShareManager updateSongRecord error, error: " + e.toString();
                        // No song id is in scope, so update failures and successes report empty
                        // strings where createSongRecord passes real values.
                        callback.onError2("", errMsg);
                    }

                    @Override
                    public void onComplete() {
                    }

                    void handleResponse(CreateSongRecordResponse response) {
                        if (response.isOK()) {
                            Timber.d("ShareManager updateSongRecord success");
                            callback.onSuccess("", "", "");
                        } else {
                            final String errMsg = "ShareManager updateSongRecord error, code: " + response.getErrcode()
                                    + ", msg: " + response.getErrdetail();
                            Timber.w(errMsg);
                            callback.onError2("", errMsg);
                        }
                    }
                });
    }

    //歌曲录音文件校验，并获取token上传
    public void uploadFile(final String key, String fname, UploadCallback callback) {
        final File file = new File(fname);
        // A missing path or a directory fails here: onError3 is called synchronously on the
        // caller's thread and no network request is made.
        if (file.isFile() && file.exists()) {
            fetchTokenAndUpload(key, file, callback);
        } else {
            Timber.w("ShareManager upload file: %s invalid", key);

            // UploadCallback is optional throughout the upload chain, and every use is
            // null-checked.
            if (callback != null) {
                callback.onError3(key, "ShareManager upload error, file invalid!");
            }
        }
    }

    //获取token
    private void fetchTokenAndUpload(final String key, final File file, final UploadCallback callback) {
        final UploadTokenRequest request = new UploadTokenRequest();
        // There is no observeOn here, so onNext, onError and the following uploadToQiniu call run
        // on an io thread, not the main thread.
        api.getUptoken(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        handleResponse((UptokenResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Share getUptoken error.");
                        if (callback != null) {
                            final String errMsg = "ShareManager getUptoken error, error: " + e.toString();
                            callback.onError3(key, errMsg);
                        }
                    }

                    @Override
                    public void onComplete() {}

                    private void handleResponse(UptokenResponse response) {
                        if (response.isOK()) {
                            // The token is passed straight on and not kept, so each uploadFile
                            // call fetches a fresh one.
                            uploadToQiniu(key, file, response.getUptoken(), callback);
                        } else {
                            Timber.w("Share getUptoken error, code: %s, msg: %s.",
                                    response.getErrcode(), response.getErrdetail());
                            if (callback != null) {
                                final String errMsg = "ShareManager getUptoken error, code: " + response.getErrcode() + ", msg: "
                                        + response.getErrdetail();
                                callback.onError3(key, errMsg);
                            }
                        }
                    }
                });
    }

    //上传歌曲录音文件
    private void uploadToQiniu(final String key, final File file, String token, final UploadCallback callback) {
        uploader.preload(file.getPath(), file.getName(), token, new VideoProxyCache.CacheListener() {
            @Override
            public void onResponse(String url, ResponseInfo result, JSONObject response) {
                // result.isOK decides the outcome; on success the url from the listener is
                // forwarded with the caller's key.
                if (result.isOK()) {
                    Timber.d("ShareManager upload success");
                    if (callback != null) {
                        callback.onSuccess(key, url);
                    }

                    // The file is deleted only after a successful upload and after the callback,
                    // so a failed upload leaves it for another attempt. The boolean result of
                    // delete is ignored.
                    file.delete();
                } else {
                    Timber.w("ShareManager upload recording failed: %s", result.error);
                    if (callback != null) {
                        final String errMsg = "ShareManager upload error: " + result.error;
                        callback.onError3(key, errMsg);
                    }
                }
            }

            @Override
            public void onProgress(String url, double percent) {
                // Progress is only logged and is not passed to UploadCallback.
                Timber.v("ShareManager upload onProgress %s, %s", percent, url);
            }
        });

    }

    /**
     * For updateSongRecord, both methods receive "" as songId, and onSuccess also receives "" for
     * deviceRecordId and qrcode.
     */
    public interface ShareCallback {

        void onSuccess(String songId, String deviceRecordId, String qrcode);

        void onError2(String songId, String error);
    }

    /**
     * key is the caller-supplied key, echoed back so one callback can tell several uploads apart.
     */
    public interface UploadCallback {
        void onSuccess(String key, String url);

        void onError3(String key, String msg);
    }
}
