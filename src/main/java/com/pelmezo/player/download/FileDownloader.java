/*
 * Downloads one file in two stages. startDownload pairs an avinfo metadata request with a header
 * request to build a DownloadRange holding the size and ETag. downloadRange then asks for the
 * remaining bytes from a breakpoint offset, decrypts them buffer by buffer through ThunderDecrypt,
 * and writes them to a file named after the URL plus the ETag. A BreakpointFile records the
 * written offset, so a later call resumes with an HTTP Range header. The caller learns of
 * progress, completion and failure only through the DownloadListener, and
 * DownloadController.needStop lets another thread end the loop between buffers.
 */
package com.pelmezo.player.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelmezo.android.stb.util.download.DownloadController;
import com.pelmezo.android.stb.util.http.HttpDownloadHelper;
import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import util.log.Logger2;
import com.pelmezo.android.stb.util.model.AvInfo;
import com.pelmezo.android.stb.util.model.CommonHttpService;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.string.StringUtil;
import com.pelmezo.ktv.BreakpointFile;
import com.pelmezo.player.playerjni.thunderapi.ThunderDecrypt;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * 单文件下载
 */
public class FileDownloader {
    /**
     * Category codes passed as the second onFail argument: errorCodeDownload for failures in the
     * range download stage, errorCodeHttp for failures while fetching the size and headers.
     */
    public static int errorCodeDownload = -3;
    public static int errorCodeHttp = -2;
    private static HttpDownloadHelper httpHelper = new HttpDownloadHelper();
    /**
     * Running count of the bytes returned by readFully; reset to zero at the start of each range
     * attempt and not read anywhere else in this class.
     */
    private int bytesRead = 0;

    /**
     * Returns the ETag header as sent, possibly wrapped in double quotes, which the callers strip
     * with replace.
     */
    public String getETag(retrofit2.Response<Void> response) {
        return response.headers().get("ETag");
    }

    /**
     * Compares canonical paths, so "..", symlinks and a sibling directory whose name starts the
     * same (such as /data/song against /data/songs) do not pass; appending the separator is what
     * excludes that sibling case.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Loops because a single InputStream.read may return fewer bytes than asked. A short count
     * means the stream ended part way: asking for 1024 with 300 bytes left returns 300, and the
     * next call returns -1.
     */
    private int readFully(InputStream inputStream, byte[] data, int offset, int length) throws IOException {
        int read;
        int total = 0;

        do {
            read = inputStream.read(data, offset + total, length - total);

            if (read == -1) {
                break;
            }

            total += read;
        } while (total < length);

        // -1 is returned only when the stream had already ended and nothing was read, so a partial
        // final chunk still comes back as a positive count.
        if (total == 0 && read == -1) {
            return -1;
        }

        bytesRead += total;

        return total;
    }

    /**
     * Returns -1 when the header is absent or empty; a non-numeric value throws
     * NumberFormatException out to the caller's zip function.
     */
    public long getContentLength(retrofit2.Response<Void> response) {
        String contentLength = response.headers().get("Content-Length");

        if (TextUtils.isEmpty(contentLength)) {
            Logger2.debug("Content-Length is empty!");
            return -1;
        }

        return Long.parseLong(contentLength);
    }

    /**
     * 根据range下载
     *
     * @param url      下载地址
     * @param downInfo 下载信息
     * @param range    range范围
     */
    public void downloadRange(String url, DownloadBean downInfo, DownLoadStatus.DownloadRange range, DownloadListener listener) {
        CommonHttpService downloadHttpService = httpHelper.getCommonHttpService();
        String downloadDir = downInfo.downloadDir;
        String songNo = downInfo.songNo;
        // Created once per call and shared by the flatMap and map stages and by onError, so the
        // completed-file report in onError uses the path and length opened here.
        BreakpointFile breakpoint = new BreakpointFile();
        String urlFileName = StringUtil.getUrlFileName(url);
        // The flatMap opens the local file, picks the start offset and issues the partial GET; map
        // streams and decrypts the body; retryWhen resubscribes on socket timeouts, which reruns
        // both stages from the saved breakpoint.
        Observable.just(range).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<DownLoadStatus.DownloadRange, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(DownLoadStatus.DownloadRange range) throws Exception {
                        String eTag = range.eTag;
                        long contentLength = range.contentLength;
                        // range.fileLength comes from avinfo and is 0 when that lookup failed, in
                        // which case the Content-Length from the header request is used, and that
                        // is -1 if the header was missing.
                        long fileLength = range.fileLength > 0 ? range.fileLength : contentLength;
                        Logger2.info("songNo=" + downInfo.songNo + "downLoadFile==:" + range);
                        eTag = eTag.replace("\"", "");

                        File file = new File(downloadDir);

                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        bytesRead = 0;
                        //下载文件名为 文件名.ETag
                        String fileName = file.getAbsolutePath() + "/" + urlFileName;
                        // The ETag suffix keeps partial data for different server versions of the
                        // same URL in separate files, so a changed file starts fresh instead of
                        // resuming into the old one.
                        String tempFileName = fileName + "." + eTag;
                        File dataFile = new File(tempFileName);

                        // urlFileName is taken from the URL, so this check refuses names that
                        // would place the file outside downloadDir.
                        if (!isInsideDir(file, dataFile)) {
                            return Observable.error(new Exception("file path error!"));
                        }

                        if (!dataFile.exists()) {
                            dataFile.createNewFile();
                        }

                        //判断如果没有拿到文件总大小，抛出文件大小异常
                        if (fileLength < 0) {
                            return Observable.error(new Exception("fileLength error!"));
                        } else if (fileLength < 1024) {
                            breakpoint.open(tempFileName, (int) (fileLength));
                        } else {
                            breakpoint.open(tempFileName, (int) (128 + fileLength));
                        }

                        long startsPoint = 0;
                        // Offsets below 1152 restart from byte 0, so the map stage fetches the
                        // first 1024 bytes from the network again. An offset equal to the opened
                        // length means the file is finished; this is thrown so that onError
                        // reports success. Otherwise the server position is the offset minus 128:
                        // offset 20128 gives "bytes=20000-".
                        long seek = breakpoint.getOffset();

                        if (seek < 1024 + 128) {
                            breakpoint.setOffset(0);
                        } else if (seek == breakpoint.getLength()) {
                            throw new DownloadCompleteException("File has been download complete.");
                        } else {
                            startsPoint = (int) (seek - 128);
                        }

                        // A start position beyond the known length fails with code -30007 without
                        // sending a request.
                        if (startsPoint > fileLength) {
                            return Observable.error(new DownloadCodeException(-30007, "Check before downloaded size"));
                        }

                        String rangeString = "bytes=" + startsPoint + "-";
                        Logger2.info("rangeString:" + rangeString);
                        return downloadHttpService.downloadFileRxPartial(url, rangeString);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // total is the length the breakpoint was opened with (file length, or file
                        // length plus 128) and serves as the denominator for progress.
                        long total = breakpoint.getLength();
                        String path = breakpoint.getPath();
                        Logger2.debug("path:" + path);
                        InputStream inputStream = responseBody.byteStream();
                        ThunderDecrypt decrypter = new ThunderDecrypt();
                        byte[] data = new byte[1024];

                        ////下载的解密块数
                        final int cryptCount = 64;
                        int blockSize = ThunderDecrypt.BLOCK_SIZE;
                        //写入文件的次数
                        int writeCount = 16;
                        int bufferCount = downInfo.bufferCount;

                        if (bufferCount > 0) {
                            writeCount = Math.min(bufferCount, cryptCount);
                        }

                        //解密写操作的次数
                        int writeCrypterCount = cryptCount / writeCount;

                        try {
                            byte[] downBuffer = new byte[blockSize * writeCount];

                            // A stop requested before anything is read returns without touching
                            // the file.
                            if (DownloadController.needStop(downInfo.id)) {
                                Logger2.info("stop download");
                                return songNo;
                            }

                            // Small-file path: a file under 1024 bytes is read with one 1024-byte
                            // request, written as-is without decryption, and reported done; the
                            // breakpoint offset is not advanced.
                            if (total < 1024) {
                                int len = readFully(inputStream, data, 0, 1024);

                                if (len < 0) {
                                    throw new IOException("read data error!");
                                }

                                File dataFile = new File(path);
                                RandomAccessFile randomAccessFile = new RandomAccessFile(dataFile, "rw");
                                randomAccessFile.write(data, 0, len);
                                randomAccessFile.close();
                                listener.onDownloaded(songNo, path, urlFileName, (int) breakpoint.getLength());
                                return songNo;
                            }

                            Logger2.debug("start download:" + path);
                            boolean isApEncrypter = true;
                            boolean isSeek = false;
                            int downLen = 0;
                            long downSize = 0;

                            //查看文件的偏移量,断点续传
                            int seek = breakpoint.getOffset();

                            // Resume path: the first 1024 bytes already on disk are read back to
                            // initialise the decrypter in seek mode, then it is positioned at the
                            // breakpoint offset. downSize becomes the server byte position (offset
                            // minus 128), and the first buffer is filled from the stream.
                            if (seek >= 1024) {
                                File dataFile = new File(path);
                                RandomAccessFile randomAccessFile = new RandomAccessFile(dataFile, "rw");
                                randomAccessFile.read(data);
                                randomAccessFile.close();
                                isSeek = true;
                                decrypter.init(data, isApEncrypter, isSeek, path);
                                decrypter.seek(seek);
                                // 被解密的大小
                                Logger2.info("seek length:" + seek);
                                seek = seek - 128;
                                downSize = seek;
                                int len2 = readFully(inputStream, downBuffer, 0, downBuffer.length);
                                //读取数据个数
                                downLen = len2;
                            } else {
                                // Fresh path: the first 1024 bytes must arrive in full; a short
                                // read clears the controller entry and fails the attempt.
                                int len = readFully(inputStream, data, 0, data.length);

                                if (len < data.length) {
                                    DownloadController.clearById(downInfo.id);
                                    throw new Exception("Read data failed! len:" + len + ", head.length:" + data.length);
                                }

                                // The first 512 bytes go to init and write and are counted in the
                                // offset as 640, that is 512 plus the 128 shift. Bytes 512 to 1023
                                // move to the front of downBuffer, and the rest of the buffer is
                                // filled from the stream.
                                decrypter.init(data, isApEncrypter, isSeek, path);
                                decrypter.write();
                                // 被解密的大小
                                downSize = 128 * 4;
                                breakpoint.addOffset(128 * 5);

                                if (len < 1024) {
                                    downLen = len - 512;
                                    System.arraycopy(data, 512, downBuffer, 0, downLen);
                                    downSize = 0;
                                } else {
                                    downLen = len - 512;
                                    System.arraycopy(data, 512, downBuffer, 0, downLen);
                                    int len2 = readFully(inputStream, downBuffer, downLen, downBuffer.length - downLen);

                                    // The stream ended right after the first 1024 bytes, so only
                                    // the 512 carried-over bytes are decrypted before the file is
                                    // marked complete and reported.
                                    if (len2 < 0) {
                                        if (!decrypter.decrypt(downBuffer, downLen)) {
                                            throw new DownloadCodeException(-3, "Check Auth Error!");
                                        }

                                        decrypter.close();
                                        breakpoint.complete();
                                        listener.onDownloaded(songNo, path, urlFileName, (int) breakpoint.getLength());
                                        return songNo;
                                    }

                                    downLen += len2;
                                }
                            }

                            // speedLimitSecond is treated as bytes per second, capped at 6 MiB/s,
                            // then divided by 1000 into bytes per millisecond; the cap gives
                            // 6291456 / 1000 = 6291.
                            int speedLimitSecond = downInfo.speedLimitSecond;
                            final int MAX_DOWN_SPEED_SECOND = 6 * 1024 * 1024; //6M/s
                            int downloadSpeedSecond = 0;

                            if (speedLimitSecond > 0) {
                                downloadSpeedSecond = Math.min(speedLimitSecond, MAX_DOWN_SPEED_SECOND);
                            } else {
                                downloadSpeedSecond = MAX_DOWN_SPEED_SECOND;
                            }

                            final int timeMillisecond = 1000;
                            //毫秒
                            downloadSpeedSecond = downloadSpeedSecond / timeMillisecond;
                            long beginTime = SystemClock.uptimeMillis();

                            //每256个块写一次断点文件，保存文件的偏移量

                            int writeBreakpointCount = 256 / writeCount;
                            int progress = -1;
                            final int downPercent = 100;
                            long c = 0;

                            // Each pass decrypts and writes the current buffer, advances the
                            // offset by its length, saves and reports periodically, checks for a
                            // stop, reads the next buffer and throttles. A partial last buffer is
                            // processed on the pass before the read that returns -1.
                            while (true) {
                                if (!decrypter.decrypt(downBuffer, downLen)) {
                                    throw new DownloadCodeException(-3, "Check Auth Error!");
                                }

                                decrypter.write();
                                breakpoint.addOffset(downLen);
                                // Byte position reached so far, used as the progress numerator;
                                // 5,120,000 against a total of 10,240,128 gives 49.
                                long downPos = downLen + downSize;
                                ++c;

                                if (c % writeBreakpointCount == 0) {
                                    // A failed save throws into the outer catch, which tries once
                                    // more to close and save before rethrowing.
                                    boolean isSave = breakpoint.saveBreakpoints();

                                    if (!isSave) {
                                        throw new IOException("Download saveBreakpoints failed!");
                                    }
                                }

                                if (c % writeCrypterCount == 0) {
                                    int nowProgress = (int) (downPos * downPercent / total);

                                    if (progress != nowProgress) {
                                        listener.onProgress(songNo, nowProgress);
                                        progress = nowProgress;
                                    }
                                }

                                // 退出下载
                                if (DownloadController.needStop(downInfo.id)) {
                                    Logger2.info("stop download");

                                    try {
                                        decrypter.close();
                                        breakpoint.saveBreakpoints();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return songNo;
                                }

                                // Returns -1 at end of stream; the loop exits only after the stop
                                // check and the throttle below.
                                downLen = readFully(inputStream, downBuffer, 0, downBuffer.length);

                                // 退出下载
                                if (DownloadController.needStop(downInfo.id)) {
                                    Logger2.info("stop download after read");

                                    try {
                                        decrypter.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return songNo;
                                }

                                //计算下载速度，做限速处理
                                long now = SystemClock.uptimeMillis();
                                long downCost = now - beginTime;
                                long downCostEx = (downPos - downSize) / downloadSpeedSecond;

                                if (downCost < downCostEx) {
                                    SystemClock.sleep(downCostEx - downCost);
                                } else {
                                    SystemClock.sleep(1);
                                }

                                if (downLen < 0) {
                                    break;
                                }

                                beginTime = now;
                                downSize = downPos;
                            }

                            // Failures in close or complete are only logged, so onDownloaded is
                            // still called.
                            try {
                                decrypter.close();
                                breakpoint.complete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Logger2.debug("onDownloaded:" + path);
                            listener.onDownloaded(songNo, path, urlFileName, (int) breakpoint.getLength());
                        } catch (Exception e) {
                            e.printStackTrace();

                            try {
                                decrypter.close();
                                breakpoint.saveBreakpoints();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            throw e;
                        } finally {
                            // Closes the body stream on every outcome, including the early returns
                            // for stop and small files.
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // songNo is emitted to onNext, which passes it to an empty handler.
                        return songNo;
                    }
                })
                .retryWhen(new RetryWithDelay(3, 300))
                .subscribe(new Observer<String>() {
                    public void onBodyConsumed(String path) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        onBodyConsumed(value);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The controller entry is cleared on both error and completion, so a later
                        // download with the same id starts without a pending stop.
                        DownloadController.clearById(downInfo.id);

                        // A DownloadCompleteException from the flatMap means the file was already
                        // complete, so it is reported as success with the breakpoint's path and
                        // length.
                        if (t instanceof DownloadCompleteException) { //已下载完毕
                            listener.onDownloaded(songNo, breakpoint.getPath(), urlFileName, (int) breakpoint.getLength());
                        } else {
                            // A DownloadCodeException passes its own code as the third onFail
                            // argument; any other error passes -1.
                            if (t instanceof DownloadCodeException) {
                                listener.onFail(songNo, errorCodeDownload, ((DownloadCodeException) t).getCode(), t.getMessage());

                            } else {
                                listener.onFail(songNo, errorCodeDownload, -1, t.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        DownloadController.clearById(downInfo.id);
                    }
                });
    }

    /**
     * 开始下载文件
     *
     * @param url      下载的Url地址
     * @param downInfo 携带的下载信息
     */
    public void startDownload(final String url, final DownloadBean downInfo, final DownloadListener listener) {
        final CommonHttpService downloadHttpService = httpHelper.getCommonHttpService();
        final String songNo = downInfo.songNo;
        // The metadata request appends "&avinfo" to the same URL.
        String avInfoUrl = url + "&avinfo";
        // db1 never errors: a non-2xx reply becomes a DownLoadStatus with the HTTP code and
        // message, and a transport error becomes code -30001, so zip always receives a value.
        Observable<DownLoadStatus> db1 = downloadHttpService.getAvInfo(avInfoUrl).map(new Function<retrofit2.Response<AvInfo>, DownLoadStatus>() {
            @Override
            public DownLoadStatus apply(retrofit2.Response<AvInfo> response) throws Exception {
                if (response.isSuccessful()) {
                    DownLoadStatus downLoadStatus = new DownLoadStatus(200, null);
                    downLoadStatus.avInfo = response.body();
                    return downLoadStatus;
                } else {
                    return new DownLoadStatus(response.code(), response.message());
                }
            }
        }).onErrorReturn(new Function<Throwable, DownLoadStatus>() {
            @Override
            public DownLoadStatus apply(Throwable throwable) {
                return new DownLoadStatus(-30001, throwable.getLocalizedMessage());
            }
        });

        // A transport error becomes a synthetic error Response with code 30005 and the throwable's
        // message; OkHttp's Response.Builder requires a request and a protocol, so placeholder
        // values fill those fields.
        Observable<retrofit2.Response<Void>> db2 = downloadHttpService.getHeadersByGetRx(url).onErrorReturn(new Function<Throwable, retrofit2.Response<Void>>() {
            @Override
            public retrofit2.Response<Void> apply(Throwable throwable) {
                throwable.printStackTrace();
                //把无服务器回应也当成一个异常加入到序列中进行合并之后的后续处理
                ResponseBody responseBody = ResponseBody.create(null, "HeadersRx get request faile");
                Response rxResponse = new Response.Builder()
                        .code(30005)
                        .message(throwable.getLocalizedMessage())
                        .protocol(Protocol.HTTP_1_1)
                        .request(new Request.Builder().url("http://localhost/").build())
                        .build();
                return retrofit2.Response.error(responseBody, rxResponse);
            }
        });

        // zip waits for both replies. The avinfo size is optional, and any problem with it is only
        // logged, leaving 0; the header response decides whether a download starts.
        Observable.zip(db1, db2, new BiFunction<DownLoadStatus, retrofit2.Response<Void>, DownLoadStatus.DownloadRange>() {
            @Override
            public DownLoadStatus.DownloadRange apply(DownLoadStatus avInfoInfo, retrofit2.Response<Void> response) throws Exception {
                // 0 means the size is unknown, and downloadRange then falls back to the
                // Content-Length.
                long fileLength = 0;

                if (avInfoInfo.code != 200) {
                    Logger2.error("avInfo", "code=" + avInfoInfo.code + "message=" + avInfoInfo.message);
                } else {
                    try {
                        AvInfo avInfo = avInfoInfo.avInfo;

                        if (avInfo != null) {
                            if (avInfo.getFormat() != null) {
                                String size = avInfo.getFormat().getSize();

                                if (!TextUtils.isEmpty(size)) {
                                    try {
                                        fileLength = Long.parseLong(size);
                                    } catch (NumberFormatException e) {
                                        String errorMessage = "code=-30003message=" + e.getLocalizedMessage();
                                        Logger2.error("avInfo", errorMessage);
                                    }
                                }
                            }
                        } else {
                            Logger2.error("avInfo", "code=" + avInfoInfo.code + "message=avInfo content length is null");
                        }
                    } catch (Exception e) {
                        String errorMessage = "code=" + avInfoInfo.code + "message=" + e.getLocalizedMessage();
                        Logger2.error("avInfo", errorMessage);
                    }
                }

                // A successful header reply with Content-Length 5000, combined with a failed
                // avinfo, yields DownloadRange(0, 5000, eTag).
                if (response.isSuccessful()) {
                    long contentLength = getContentLength(response);
                    String eTag = getETag(response);
                    eTag = eTag.replace("\"", "");
                    return new DownLoadStatus.DownloadRange(fileLength, contentLength, eTag);
                } else {
                    // A header failure is raised here and reported in onError, so no range
                    // download starts.
                    throw new DownloadCodeException(response.code(), response.message());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<DownLoadStatus.DownloadRange>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DownLoadStatus.DownloadRange range) {
                // downloadRange is started from this io thread and runs its own separate Rx chain.
                if (range != null) {
                    downloadRange(url, downInfo, range, listener);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Failures here use errorCodeHttp; a DownloadCodeException carries the HTTP status
                // of the header reply, or 30005 for a transport failure.
                if (t instanceof DownloadCodeException) {
                    listener.onFail(songNo, errorCodeHttp, ((DownloadCodeException) t).getCode(), t.getMessage());
                } else {
                    listener.onFail(songNo, errorCodeHttp, -1, t.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
