/*
 * Uploads a monitor file or folder. The caller's path is resolved to a file on external storage,
 * then an upload token is fetched from the server. The source is zipped by MonitorFileZipper and
 * the zip is pushed through VideoProxyCache with that token. On success, the returned file id and
 * the zip size are reported back to the server. Each step runs from the previous step's callback,
 * so uploadFile returns before any network work finishes, and a failure at any step is logged and
 * ends the chain.
 */
package com.belbevio.muse.desktop.feature.monitor;

import android.os.Environment;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.feature.upload.VideoProxyCache;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.ReportFileRequest;
import com.belbevio.muse.desktop.network.http.request.UploadTokenRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.UptokenResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;

import io.reactivex.Observer;

import java.io.File;

import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 监播文件上传
 */

public class MonitorFileUploader {

    /**
     * Used twice per upload: once to get the upload token and once to send the final file report.
     */
    private final MuseHttpClient client;
    private final DeviceRepository repository;
    private final VideoProxyCache proxyCache;
    /**
     * Built here rather than injected; its zips go under external storage in /muse/monitor/zip.
     */
    private final MonitorFileZipper zipper;

    public MonitorFileUploader(MuseHttpClient client, DeviceRepository repository, VideoProxyCache proxyCache) {
        this.client = client;
        this.repository = repository;
        this.proxyCache = proxyCache;
        zipper = new MonitorFileZipper();
    }

    /**
     * postfix is passed to the zipper, which zips only matching files when postfix is non-empty
     * and the whole folder otherwise; it is also sent in the final report. path may be an absolute
     * /storage path or an /sdcard-style path, and both are resolved by resolveFile.
     */
    public void uploadFile(final String postfix, final String path) {
        Timber.d("Monitor uploadFile src: %s, postfix: %s", path, postfix);
        // TextUtils.isEmpty also covers null, which keeps resolveFile from calling startsWith on a
        // null path.
        if (TextUtils.isEmpty(path)) {
            Timber.w("Monitor uploadFile path empty.");
            return;
        }

        final File file = resolveFile(path);
        if (!file.exists()) {
            Timber.w("Monitor uploadFile not exist");
            return;
        }

        // The path as the caller gave it travels alongside the resolved file, so the final report
        // names the file in the caller's form.
        requestUploadToken(postfix, file, path);
    }

    /**
     * Asks for a token with the private flag set to 1. Only subscribeOn is applied here, no
     * observeOn, so zipping and the upload start from whatever thread the client's observable
     * emits on.
     */
    private void requestUploadToken(final String postfix, final File file, final String path) {
        UploadTokenRequest request = new UploadTokenRequest();
        request.setIsPrivate(1);
        client.getUptoken(request).subscribeOn(Schedulers.io()).subscribe(new Observer<UptokenResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UptokenResponse response) {
                // Only an OK response carries a usable token; otherwise the error code and detail
                // are logged and nothing is zipped.
                if (response.isOK()) {
                    zipAndUpload(postfix, file, response.getUptoken(), path);
                } else {
                    Timber.w("Monitor getUptoken error, code: %s, msg: %s", response.getErrcode(),
                        response.getErrdetail());
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Monitor getUptoken error.");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void zipAndUpload(final String postfix, final File src, String token, final String monitorPath) {
        // src is already resolved here, so zipFile uses it unchanged.
        final String zipPath = zipper.zipFile(repository.getDeviceId(), src.getPath(), postfix);
        final File zipFile = new File(zipPath);
        // The size is captured before the upload because the success branch deletes the zip before
        // reporting, and the report still needs its length.
        final long size = zipFile.length();
        // The zipper returns an empty string when the source is missing or zipping fails.
        if (!TextUtils.isEmpty(zipPath)) {
            proxyCache.preload(zipFile.getPath(), zipFile.getName(), token, new VideoProxyCache.CacheListener() {
                @Override
                public void onProgress(String fkey, double percent) {
                    Timber.v("Monitor upload onProgress %s, %s", percent, fkey);
                }

                @Override
                public void onResponse(String fid, ResponseInfo result, JSONObject response) {
                    // fid is the id returned by the upload. Both branches delete the zip, and only
                    // success goes on to report it.
                    if (result.isOK()) {
                        Timber.d("Monitor upload success");
                        zipFile.delete();
                        reportUploadFile(monitorPath, postfix, fid, size);
                    } else {
                        Timber.w("Monitor upload recording failed: %s", result.error);
                        FileUtils.deleteFile(zipPath);
                    }
                }
            });
        } else {
            Timber.w("Monitor uploadFile zip fail");
        }
    }

    /**
     * Sends the caller's path, the postfix, the uploaded file id and the zip size. The result is
     * observed on the Android main thread and only logged; a failed report is not retried.
     */
    private void reportUploadFile(String path, String postfix, String fid, long size) {
        Timber.d("Monitor Send reportUploadFile request");
        ReportFileRequest request = new ReportFileRequest();
        request.setPath(path);
        request.setPostfix(postfix);
        request.setFid(fid);
        request.setSize(size);
        client.reportFile(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isOK()) {
                    Timber.d("Monitor Report upload file success");
                } else {
                    Timber.d("Monitor Report upload file fail, errcode: %s.", response.getErrcode());
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Monitor Http reportFile error");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A path starting with /storage is used as is. Any other path has every /sdcard removed and is
     * resolved under external storage. For example, /sdcard/muse/a.log becomes /muse/a.log and
     * then <external>/muse/a.log; muse/a.log also ends up under external storage.
     */
    private File resolveFile(String path) {
        final File file;
        if(path.startsWith("/storage")){
            file = new File(path);
        }else {
            String patternString = "/sdcard";
            path = path.replace(patternString, "");
            file = new File(Environment.getExternalStorageDirectory(), path);
        }
        return file;
    }
}
