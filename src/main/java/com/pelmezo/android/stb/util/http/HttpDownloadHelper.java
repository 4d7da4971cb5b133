/*
 * Wraps a Retrofit instance on OkHttp that downloads files and text and reports file sizes, all as
 * RxJava Observables. Each constructor ends in initRetrofit, which builds the client from an
 * OkHttpClient.Builder and creates the CommonHttpService that the download methods use. When a
 * class is given, it also creates the typed service that getService returns. List downloads turn
 * the URLs into an Observable and flatMap each one into downloadFile on the io scheduler.
 * downloadFile streams the body to disk through write2File and emits a pair of URL and saved path,
 * leaving the path unset on failure. The callback variant gathers these pairs into a map, which it
 * hands over when the stream completes.
 */
package com.pelmezo.android.stb.util.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.interfaces.DataCallback;
import util.log.Logger2;
import com.pelmezo.android.stb.util.model.CommonHttpService;
import com.pelmezo.android.stb.util.model.KeyValuePair;
import com.pelmezo.android.stb.util.string.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class HttpDownloadHelper<T> {

    public static final String DEFAULT_BASEURL = "http://www.baidu.com";

    /**
     * Passed to the Jackson converter, so every converted response is parsed with this mapper.
     */
    private ObjectMapper objectMapper = new ObjectMapper();
    private Retrofit retrofit;
    /**
     * Stays null unless a constructor with a class argument is used.
     */
    private T service = null;
    private CommonHttpService commonHttpService;

    private static final String TAG = HttpDownloadHelper.class.getSimpleName();

    public HttpDownloadHelper() {
        initRetrofit(null);
    }

    public HttpDownloadHelper(String baseurl) {
        initRetrofit(baseurl);
    }

    public HttpDownloadHelper(String baseUrl, Class<T> tclass) {
        initRetrofit(baseUrl, tclass);
    }

    /**
     * Each entry in commonParams is appended as a query parameter to every request this helper
     * sends.
     */
    public HttpDownloadHelper(String baseUrl, Class<T> tclass, HashMap<String, String> commonParams) {
        initRetrofit(baseUrl, tclass, addCommonParameter(commonParams));
    }

    /**
     * Only the connect timeout is set, so the read timeout keeps the OkHttp default; these int
     * constructors start from a bare builder, so they add no common parameters and create no typed
     * service.
     */
    public HttpDownloadHelper(int second) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setConnectTimeout(builder, second);
        initRetrofit(null, null, builder);
    }

    /**
     * Both timeouts are in seconds.
     */
    public HttpDownloadHelper(int second, int readSecond) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(second, TimeUnit.SECONDS);
        builder.readTimeout(readSecond, TimeUnit.SECONDS);
        initRetrofit(null, null, builder);
    }

    public HttpDownloadHelper(String baseUrl, int second) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setConnectTimeout(builder, second);
        initRetrofit(baseUrl, null, builder);
    }

    public HttpDownloadHelper(String baseUrl, int second, int readSecond) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(second, TimeUnit.SECONDS);
        builder.readTimeout(readSecond, TimeUnit.SECONDS);
        initRetrofit(baseUrl, null, builder);
    }

    private void initRetrofit(String baseurl) {
        // Passing null to addCommonParameter yields a plain builder with no interceptor.
        initRetrofit(baseurl, null, addCommonParameter(null));
    }

    private void initRetrofit(String baseUrl, Class<T> tclass) {
        initRetrofit(baseUrl, tclass, addCommonParameter(null));
    }

    private void initRetrofit(String baseUrl, Class<T> tclass, OkHttpClient.Builder builder) {
        // A null base URL falls back to the built-in default, and a given base URL must end in "/"
        // or Retrofit.Builder rejects it. Each helper gets its own fixed pool of three threads as
        // the Retrofit callback executor.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl == null ? "http://coupon.stage.example/" : baseUrl)
                .client(builder.build())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(Executors.newFixedThreadPool(3))
                .build();
        if (tclass != null) {
            service = retrofit.create(tclass);
        }
        commonHttpService = retrofit.create(CommonHttpService.class);
    }

    private void setConnectTimeout(OkHttpClient.Builder builder, int second) {
        // A null builder is ignored and no timeout is set.
        if (builder == null) {
            return;
        }
        builder.connectTimeout(second, TimeUnit.SECONDS);
    }

    public static OkHttpClient.Builder addCommonParameter(final HashMap<String, String> paramMap) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (paramMap == null) {
            return builder;
        }
        // Rewrites every outgoing request URL and keeps its method, headers and body. Example: the
        // map {"mac": "x"} turns /list?page=1 into /list?page=1&mac=x; addQueryParameter appends,
        // so a key already in the URL appears twice. The map is read on each request, so later
        // changes to it show up in later requests.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String method = request.method();
                Headers header = request.headers();
                HttpUrl httpUrl = request.url();
                HttpUrl.Builder builder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                HttpUrl url = builder.build();
                Request.Builder requestBuilder = request.newBuilder().url(url);
                Response response = chain.proceed(requestBuilder.build());
                return response;
            }
        });
        return builder;
    }

    public T getService() {
        return service;
    }

    private Observable<String> createDownloadObservable(final List<String> mDownloadList) {
        // Emits the items in order and then completes; the list is read when the Observable is
        // subscribed, not when this method runs, and an empty list completes at once.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                for (int i = 0; i < mDownloadList.size(); i++) {
                    emitter.onNext(mDownloadList.get(i));
                }
                emitter.onComplete();
            }
        });
        return observable;
    }

    private Observable<String> createDownloadObservable(final String[] mDownloadList) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                for (int i = 0; i < mDownloadList.length; i++) {
                    emitter.onNext(mDownloadList[i]);
                }
                emitter.onComplete();
            }
        });
        return observable;
    }

    public Observable<KeyValuePair<String, String>> download(List<String> list, final String parentPath) {
        Logger2.debug(TAG, "download list parentPath:" + parentPath);
        Observable<String> observable = createDownloadObservable(list);
        // flatMap runs the downloads concurrently, so pairs may arrive in a different order than
        // the list. An error from any download ends the returned stream because no error is
        // replaced here, and nothing runs until the caller subscribes.
        return observable.flatMap(new Function<String, ObservableSource<KeyValuePair<String, String>>>() {
            @Override
            public ObservableSource<KeyValuePair<String, String>> apply(String url) {
                return downloadFile(parentPath, url);
            }
        }).subscribeOn(Schedulers.io());
    }

    public void download(List<String> list, final String parentPath,
                         final DataCallback<HashMap<String, String>> callback) {
        // Results arrive as a map from URL to saved path.
        final Observable<String> observable = createDownloadObservable(list);
        download(observable, parentPath, callback);
    }

    public void download(String[] list, final String parentPath,
                         final DataCallback<HashMap<String, String>> callback) {
        final Observable<String> observable = createDownloadObservable(list);
        download(observable, parentPath, callback);
    }

    /**
     * The callback runs only from onComplete; a failed download is skipped and does not end the
     * stream.
     */
    private void download(Observable<String> observable, final String parentPath,
                          final DataCallback<HashMap<String, String>> callback) {
        Logger2.debug(TAG, "download list parentPath:" + parentPath);
        // Holds the results and is also checked before each download; it is written in onNext and
        // read in flatMap.
        final HashMap<String, String> filePaths = new HashMap<>();
        observable.flatMap(new Function<String, ObservableSource<KeyValuePair<String, String>>>() {
            @Override
            public ObservableSource<KeyValuePair<String, String>> apply(String url) {
                String filePath = filePaths.get(url);
                // A URL that already has a recorded path is mapped to a pair with no key, which
                // onNext ignores, so it is not downloaded again.
                if (filePath != null) {
                    return downloadFile((String) null, null);
                }
                // Turns a failed download into an empty pair so the other URLs continue; onNext
                // drops it.
                return downloadFile(parentPath, url)
                        .onErrorReturnItem(new KeyValuePair<String, String>());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<KeyValuePair<String, String>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(KeyValuePair<String, String> pair) {
                String url = pair.getKey();
                String filePath = pair.getValue();
                // Pairs from failed writes have no path and are left out, so the map holds only
                // files that were saved.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
                    filePaths.put(url, filePath);
                    Logger2.info(TAG, "onNext url:" + url + ", path : " + filePath);
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger2.info(TAG, "onError " + t.toString());
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
                // With a null callback the results are only logged.
                if (callback != null) {
                    callback.onDataCallBack(filePaths);
                }

            }
        });
    }

    public Observable<String> downloadAsString(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL emits "" without making a request.
            return Observable.just("");
        }
        Observable<ResponseBody> downloadObservable = commonHttpService.downloadFileRx(url);
        return downloadObservable.subscribeOn(Schedulers.io()).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws IOException {
                if (responseBody == null) {
                    return "";
                }
                // string() reads the whole body into memory and closes it, so this suits small
                // text responses.
                return responseBody.string();
            }
        });
    }

    public Observable<KeyValuePair<String, String>> downloadFile(final String parentPath, final String url) {
        // The file is stored as parentPath/fileName, with the name taken from the URL through
        // StringUtil.
        final String fileName = StringUtil.getUrlFileName(url);
        final KeyValuePair<String, String> pair = new KeyValuePair<>();
        pair.setKey(url);
        // With a null path or URL the pair is emitted at once with only the key set, and no
        // request is made.
        if (parentPath == null || url == null) {
            return Observable.just(pair);
        } else {
            Observable<ResponseBody> downloadObservable = commonHttpService.downloadFileRx(url);
            // Subscribing and mapping on io keeps both the request and the disk write off the
            // caller's thread; network errors reach the subscriber as onError.
            return downloadObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, KeyValuePair<String, String>>() {
                        @Override
                        public KeyValuePair<String, String> apply(ResponseBody responseBody) {
                            if (responseBody == null) {
                                return pair;
                            }
                            File parent = new File(parentPath);
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            // The value is set only when write2File succeeds, so a pair with a
                            // null value means the file was not saved; if mkdirs could not create
                            // the directory, the write fails here.
                            if (write2File(responseBody, new File(parentPath, fileName))) {
                                //write file success
                                pair.setValue(parentPath + "/" + fileName);
                                return pair;
                            }
                            return pair;
                        }
                    });
        }
    }

    /**
     * Here parent is the destination file itself: the body is written to it, and its parent
     * directory is created if missing. Key and value are both set only on success, so a failed
     * write emits an empty pair.
     */
    public Observable<KeyValuePair<String, String>> downloadFile(final File parent, final String url) {
        final KeyValuePair<String, String> pair = new KeyValuePair<>();
        if (url == null) {
            return Observable.just(pair);
        }
        Observable<ResponseBody> downloadObservable = commonHttpService.downloadFileRx(url);
        return downloadObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Function<ResponseBody, KeyValuePair<String, String>>() {
                    @Override
                    public KeyValuePair<String, String> apply(ResponseBody responseBody) {
                        if (responseBody == null) {
                            return pair;
                        }
                        File parentFile = parent.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        if (write2File(responseBody, parent)) {
                            //write file success
                            pair.setKey(url);
                            pair.setValue(parent.getAbsolutePath());
                            return pair;
                        }
                        return pair;
                    }
                });
    }

    /**
     * Copies the body stream to the file in 1 KB chunks and returns true only after reaching the
     * end of the stream. FileOutputStream truncates any existing file. If the open or a write
     * fails, the partial file is deleted and false is returned, and both streams are closed in
     * every case.
     */
    public static boolean write2File(ResponseBody responseBody, File file) {
        if (responseBody == null) {
            Logger2.error(TAG, "write2File responseBody is null");
            return false;
        }
        if (file == null) {
            Logger2.error(TAG, "write2File file is null");
            return false;
        }
        boolean writtenToDisk = false;
        InputStream inputStream = responseBody.byteStream();
        long fileSize = responseBody.contentLength();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            byte[] fileReader = new byte[1024];

            long fileSizeDownloaded = 0;

            int read;

            while ((read = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, read);

                // Running byte total, used only for the debug log after the copy.
                fileSizeDownloaded += read;
            }
            Logger2.debug("current length:" + fileSizeDownloaded);
            writtenToDisk = true;
        } catch (FileNotFoundException e) {
            // Deleting removes the bytes already written, so a failed download leaves no truncated
            // file under the final name.
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
            Logger2.error("file not found!");

        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
            Logger2.error("io exception!");

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return writtenToDisk;
    }

    public Observable<KeyValuePair<String, Long>> getFileLength(String url) {
        // Emits the size keyed by the URL, or -1 when it is unknown. A URL starting with "/" is
        // read as a local path and its File length is used without any request; any other URL is
        // sent to the server through getFileLengthRx. A null url throws NullPointerException at
        // startsWith. The same pair instance is returned to every subscriber, and each
        // subscription updates it.
        final KeyValuePair<String, Long> pair = new KeyValuePair<>(url, -1l);
        if (url.startsWith("/")) {
            //本地文件
            return Observable.just(url).map(new Function<String, KeyValuePair<String, Long>>() {
                @Override
                public KeyValuePair<String, Long> apply(String url) {
                    File file = new File(url);
                    if (file.exists()) {
                        long length = file.length();
                        pair.setValue(length);
                    }
                    return pair;
                }
            });
        }
        return commonHttpService.getFileLengthRx(url)
                .map(new Function<retrofit2.Response<Void>, KeyValuePair<String, Long>>() {
                    @Override
                    public KeyValuePair<String, Long> apply(retrofit2.Response<Void> response) {
                        // Only a 200 reply that has a Content-Length header gives a size; e.g.
                        // "Content-Length: 2048" gives 2048, while other codes or a missing header
                        // leave -1. A non-numeric header makes parseLong throw, and map turns that
                        // into an error on the returned Observable.
                        if (response != null && response.code() == 200) {
                            Headers headers = response.headers();
                            String contentLength = headers.get("Content-Length");
                            if (TextUtils.isEmpty(contentLength)) {
                                return pair;
                            }
                            Logger2.debug("contentLength:" + contentLength);
                            long length = Long.parseLong(contentLength);
                            pair.setValue(length);
                        }
                        return pair;
                    }
                });
    }

    public CommonHttpService getCommonHttpService() {
        return commonHttpService;
    }
}
