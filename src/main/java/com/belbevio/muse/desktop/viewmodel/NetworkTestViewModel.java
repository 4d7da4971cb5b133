/*
 * Runs a fixed sequence of eight connectivity checks for a settings screen and publishes each
 * check's state, a download speed and one overall verdict as LiveData. startTest chains the checks
 * with flatMap, so each check starts only after the previous one has emitted, and every check runs
 * whatever the earlier ones returned. Each check is an Observable.create probe subscribed on one
 * lazily created single-thread executor; it marks its state TESTING on subscribe and OK or FAIL
 * from its single boolean. When the last check finishes, updateOverallResult reads all eight
 * states, plus the urlFound flag set by the repository check, to choose the verdict. cancelTests,
 * also called at the start of every run and in onCleared, disposes the chain and stops any test
 * download and its timer.
 */
package com.belbevio.muse.desktop.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.AppConfig.DeviceModel;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.download.DownloadListener2;
import com.belbevio.muse.desktop.network.download.FileDownloader;
import com.belbevio.muse.desktop.network.http.request.GetSongUrlRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.GetSongUrlResponse;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.WebSocketListener;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.TestResultStatus;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.TestStatus;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class NetworkTestViewModel extends ViewModel {
    /**
     * Song ids the repository check tries in this order. It moves to the next id only when getting
     * a URL for the current one, or downloading it, fails, so a run makes at most three attempts.
     */
    private static final String[] testSongIds = new String[]{"7301015", "7122199", "7544963"};

    @Inject
    MuseHttpClient songApi;
    @Inject
    SocketListeners webSocketClient;

    private Application application;
    /**
     * Scratch folder under the app cache. Test downloads are written here, and the whole folder is
     * deleted before each attempt and when the repository check ends.
     */
    private String cacheDir;

    /**
     * Subscription to the whole check chain built in startTest; cancelTests disposes it to stop
     * delivery of further results.
     */
    private Disposable testDisposable;

    /**
     * One downloader is shared by every attempt, so cancel() on it stops whichever test download
     * is running.
     */
    private FileDownloader downloadManager = new FileDownloader();

    /**
     * Created on the first startTest and kept for later runs. Every probe subscribes on it through
     * Schedulers.from, so probe start-up code runs on one background thread at a time.
     */
    private Executor executor;

    /**
     * Per-check states. startTesting resets all of them to WAITING, the run methods set TESTING
     * and then OK or FAIL, and updateOverallResult reads them back.
     */
    private SingleLiveEvent<TestStatus> ipState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> networkState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> dnsState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> serverState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> webSocketState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> cdnState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> aiState = new SingleLiveEvent<>();
    private SingleLiveEvent<TestStatus> repositoryState = new SingleLiveEvent<>();

    /**
     * Overall verdict: TESTING while the chain runs, then one TestResultStatus chosen by
     * updateOverallResult or onOverallError. The download progress callback also reads it to
     * ignore progress that arrives outside a run.
     */
    private SingleLiveEvent<TestResultStatus> testResult = new SingleLiveEvent<>();

    /**
     * Index into testSongIds of the song being tried; startRepositoryCheck resets it and each
     * failed attempt advances it.
     */
    private int songIndex = 0;
    /**
     * Reflects only the most recent attempt: set when a lookup returns an OK response with a
     * non-empty URL, cleared when a lookup fails. updateOverallResult uses it to tell a URL
     * failure from a download failure.
     */
    private boolean urlFound = false;
    /**
     * Becomes true as soon as any byte arrives or a download completes. The repository check
     * finally emits this value, including on timeout.
     */
    private boolean downloadOk = false;

    /**
     * Latest speed text from the test download. It is published only while the overall result is
     * TESTING and the text is not "0 B/s".
     */
    private SingleLiveEvent<String> downloadProgress = new SingleLiveEvent<>();

    /**
     * Fifteen-second guard for the repository check. It is replaced on each song attempt and
     * cancelled when the check finishes or the tests are cancelled.
     */
    private Disposable timerDisposable;

    @Inject
    public NetworkTestViewModel(Application application) {
        this.application = application;
        // The check folder is a fixed child of the app cache directory, built once here.
        this.cacheDir = application.getCacheDir() + "/test-song";
    }

    public LiveData<TestResultStatus> getTestResult() {
        return testResult;
    }

    public LiveData<TestStatus> getNetworkState() {
        return networkState;
    }

    public LiveData<TestStatus> getIpState() {
        return ipState;
    }

    public LiveData<TestStatus> getDnsState() {
        return dnsState;
    }

    public LiveData<TestStatus> getServerState() {
        return serverState;
    }

    public LiveData<TestStatus> getWebSocketState() {
        return webSocketState;
    }

    public LiveData<TestStatus> getCdnState() {
        return cdnState;
    }

    public LiveData<TestStatus> getAiState() {
        return aiState;
    }

    public LiveData<TestStatus> getRepositoryState() {
        return repositoryState;
    }

    public LiveData<String> getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the running chain and download before the executor is shut down.
        cancelTests();
        // Executors.newSingleThreadExecutor returns an ExecutorService. If startTest never ran,
        // executor is still null, instanceof is false and nothing is shut down.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    /**
     * Can be called with nothing running, because each part checks its own state first. It
     * disposes the chain, then cancels the downloader and the repository timer.
     */
    public void cancelTests() {
        if (testDisposable != null && !testDisposable.isDisposed()) {
            testDisposable.dispose();
        }

        cancelDownloads();
    }

    public void startTest() {
        // A new run first tears down any earlier run, so the earlier chain stops delivering
        // results into the shared LiveData fields.
        cancelTests();

        // The executor is kept across runs; onCleared shuts it down.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // Each flatMap receives the previous check's boolean but ignores it, so a failed check
        // does not skip later ones. Every inner check emits one value and completes, so the chain
        // ends with one value for updateOverallResult; any error goes to onOverallError. The
        // doOnSubscribe hook runs startTesting when the chain is subscribed, resetting every state
        // before the first probe result arrives.
        testDisposable = Observable.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::runIpCheck)
                .flatMap(this::runNetworkCheck)
                .flatMap(this::runDnsCheck)
                .flatMap(this::runServerCheck)
                .flatMap(this::runWebSocketCheck)
                .flatMap(this::runCdnCheck)
                .flatMap(this::runAiCheck)
                .flatMap(this::runRepositoryCheck)
                .doOnSubscribe(this::startTesting)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateOverallResult, this::onOverallError);
    }

    /**
     * All eight run methods share this shape. The probe is subscribed on the shared executor, and
     * its state becomes TESTING when flatMap subscribes to it. Debounce holds the result until 500
     * ms pass with no newer value or the probe completes. The result then moves to the main thread
     * before map writes OK or FAIL, because LiveData.setValue must run on the main thread.
     */
    private ObservableSource<Boolean> runIpCheck(Boolean start) {
        return createIpCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setIpTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyIpResult);
    }

    private void setIpTesting(Disposable disposable) {
        ipState.setValue(TestStatus.TESTING);
    }

    /**
     * Writes the state and passes the same boolean on, so one value keeps flowing to the next
     * flatMap.
     */
    private Boolean applyIpResult(Boolean result) {
        ipState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    private ObservableSource<Boolean> runNetworkCheck(Boolean start) {
        return createNetworkCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setNetworkTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyNetworkResult);
    }

    private void setNetworkTesting(Disposable disposable) {
        networkState.setValue(TestStatus.TESTING);
    }

    private Boolean applyNetworkResult(Boolean result) {
        networkState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    /**
     * The DNS probe is a static method; it reads only CommonConfig.cloudBaseUrl.
     */
    private ObservableSource<Boolean> runDnsCheck(Boolean start) {
        return createDnsCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setDnsTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyDnsResult);
    }

    private void setDnsTesting(Disposable disposable) {
        dnsState.setValue(TestStatus.TESTING);
    }

    private Boolean applyDnsResult(Boolean result) {
        dnsState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    private ObservableSource<Boolean> runServerCheck(Boolean start) {
        return createServerCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setServerTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyServerResult);
    }

    private void setServerTesting(Disposable disposable) {
        serverState.setValue(TestStatus.TESTING);
    }

    private Boolean applyServerResult(Boolean result) {
        serverState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    /**
     * The WebSocket probe may finish later, from a listener callback rather than inside the
     * subscription. Until it does, this step stays TESTING.
     */
    private ObservableSource<Boolean> runWebSocketCheck(Boolean start) {
        return createWebSocketCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setWebSocketTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyWebSocketResult);
    }

    private void setWebSocketTesting(Disposable disposable) {
        webSocketState.setValue(TestStatus.TESTING);
    }

    private Boolean applyWebSocketResult(Boolean result) {
        webSocketState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    private ObservableSource<Boolean> runCdnCheck(Boolean start) {
        return createCdnCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setCdnTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyCdnResult);
    }

    private void setCdnTesting(Disposable disposable) {
        cdnState.setValue(TestStatus.TESTING);
    }

    private Boolean applyCdnResult(Boolean result) {
        cdnState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    private ObservableSource<Boolean> runAiCheck(Boolean start) {
        return createAiCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setAiTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyAiResult);
    }

    private void setAiTesting(Disposable disposable) {
        aiState.setValue(TestStatus.TESTING);
    }

    private Boolean applyAiResult(Boolean result) {
        aiState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    /**
     * This step emits when finishRepositoryCheck or the 15-second timer emits for it, so it can
     * take much longer than the other steps.
     */
    private ObservableSource<Boolean> runRepositoryCheck(Boolean start) {
        return createRepositoryCheck()
                .subscribeOn(Schedulers.from(executor))
                .doOnSubscribe(this::setRepositoryTesting)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyRepositoryResult);
    }

    private void setRepositoryTesting(Disposable disposable) {
        repositoryState.setValue(TestStatus.TESTING);
    }

    private Boolean applyRepositoryResult(Boolean result) {
        repositoryState.setValue(result ? TestStatus.OK : TestStatus.FAIL);
        return result;
    }

    /**
     * Runs once per chain subscription and sets the verdict to TESTING first; the download
     * progress callback checks for that value.
     */
    private void startTesting(Disposable disposable) {
        Timber.d("NetworkTest ---- Start");
        testResult.setValue(TestResultStatus.TESTING);

        ipState.setValue(TestStatus.WAITING);
        networkState.setValue(TestStatus.WAITING);
        dnsState.setValue(TestStatus.WAITING);
        serverState.setValue(TestStatus.WAITING);
        webSocketState.setValue(TestStatus.WAITING);
        cdnState.setValue(TestStatus.WAITING);
        aiState.setValue(TestStatus.WAITING);
        repositoryState.setValue(TestStatus.WAITING);
    }

    /**
     * Decision order: any FAIL among IP, network or DNS gives FAIL_NETWORK. Otherwise any FAIL
     * among server, WebSocket or CDN gives FAIL_SERVER. Otherwise a repository FAIL wins over an
     * AI FAIL. For example, if every state is OK except repository and AI, both FAIL, and urlFound
     * is true, the result is FAIL_REPOSITORY_DOWNLOAD, not FAIL_AI. The emitted boolean itself is
     * not used.
     */
    private void updateOverallResult(Boolean unused) {
        if (!TestStatus.FAIL.equals(ipState.getValue())
                && !TestStatus.FAIL.equals(networkState.getValue())
                && !TestStatus.FAIL.equals(dnsState.getValue())) {

            if (!TestStatus.FAIL.equals(serverState.getValue())
                    && !TestStatus.FAIL.equals(webSocketState.getValue())
                    && !TestStatus.FAIL.equals(cdnState.getValue())) {
                // urlFound tells which half of the repository check failed on its final attempt.
                if (TestStatus.FAIL.equals(repositoryState.getValue())) {
                    if (!urlFound) {
                        testResult.setValue(TestResultStatus.FAIL_REPOSITORY_URL);
                    } else {
                        testResult.setValue(TestResultStatus.FAIL_REPOSITORY_DOWNLOAD);
                    }
                } else if (TestStatus.FAIL.equals(aiState.getValue())) {
                    testResult.setValue(TestResultStatus.FAIL_AI);
                } else {
                    testResult.setValue(TestResultStatus.OK);
                }
            } else {
                testResult.setValue(TestResultStatus.FAIL_SERVER);
            }
        } else {
            testResult.setValue(TestResultStatus.FAIL_NETWORK);
        }
    }

    /**
     * Any error that escapes the chain is reported as a network failure; each per-check state
     * keeps whatever it last held.
     */
    private void onOverallError(Throwable e) {
        testResult.setValue(TestResultStatus.FAIL_NETWORK);
    }

    private Observable<Boolean> createIpCheck() {
        return Observable.create(this::probeIp);
    }

    /**
     * Passes when NetworkUtils returns a non-empty IP string for the device; both null and ""
     * count as no IP.
     */
    private void probeIp(ObservableEmitter emitter) {
        String ip = NetworkUtils.getIpAddress(application);
        boolean result = !TextUtils.isEmpty(ip);
        Timber.d("NetworkTest ---- TestIp: %s", result ? ("OK! " + ip) : "No IP!");

        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Maps the outcome of songApi.ping() to a boolean: a response passes and an error fails. The
     * ping runs on the io scheduler and completes the emitter from its own callback.
     */
    private void probeNetwork(ObservableEmitter emitter) {
        songApi.ping()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.d("NetworkTest ---- TestNetwork: try ping network start!");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Timber.d("NetworkTest ---- TestNetwork: try ping network OK!");

                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("NetworkTest ---- TestNetwork: try ping network UnReachable!");

                        emitter.onNext(false);
                        emitter.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Observable<Boolean> createNetworkCheck() {
        return Observable.create(this::probeNetwork);
    }

    private Observable<Boolean> createDnsCheck() {
        return Observable.create(NetworkTestViewModel::probeDns);
    }

    /**
     * Resolves the host of CommonConfig.cloudBaseUrl and passes when at least one address comes
     * back; the addresses are used only for logging. An UnknownHostException, thrown when the name
     * cannot be resolved, becomes a false result instead of an error in the chain.
     */
    private static void probeDns(ObservableEmitter emitter) {
        try {
            InetAddress[] address = InetAddress.getAllByName(Uri.parse(CommonConfig.cloudBaseUrl).getHost());
            String[] result = null;
            // A null or empty array leaves result null, which counts as a failure.
            if (address != null && address.length > 0) {
                result = new String[address.length];
                for (int i = 0; i < address.length; i++) {
                    result[i] = address[i].getHostAddress();
                }
            }
            Timber.d("NetworkTest ---- TestDNS: %s", result != null ? ("OK! " + Arrays.toString(result)) : "Resolve DNS Failed!");

            emitter.onNext(result != null);
            emitter.onComplete();
        } catch (UnknownHostException e) {

            Timber.d("NetworkTest ---- TestDNS: Resolve DNS Failed! %s", e.getLocalizedMessage());

            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * Same ping-to-boolean mapping as probeNetwork, with its own log tag; a reply carrying any
     * BaseResponse passes.
     */
    private void probeServer(ObservableEmitter emitter) {
        songApi.ping()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.d("NetworkTest ---- TestServer: try ping conn start!");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Timber.d("NetworkTest ---- TestServer: try ping conn OK!");

                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Timber.d("NetworkTest ---- TestServer: try ping conn UnReachable!");

                        emitter.onNext(false);
                        emitter.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Observable<Boolean> createServerCheck() {

        return Observable.create(this::probeServer);
    }

    private Observable<Boolean> createWebSocketCheck() {
        return Observable.create(this::probeWebSocket);
    }

    /**
     * Emitter of the WebSocket check while it waits for the connection result; the listener below
     * completes it.
     */
    private ObservableEmitter<Boolean> wsEmitter;

    /**
     * If the socket is already connected, the check passes at once. Otherwise the emitter is
     * parked in wsEmitter, the same listener is both added and set, and connect() is called. The
     * result then arrives later through onConnected or onDisconnected.
     */
    private void probeWebSocket(ObservableEmitter emitter) {
        // state 1 means the socket is already connected
        if (webSocketClient.getConnectionState() == 1) {
            Timber.d("NetworkTest ---- TestWebSocket: OK!");

            emitter.onNext(true);
            emitter.onComplete();
        } else {
            wsEmitter = emitter;
            webSocketClient.addListener(webSocketListener);
            webSocketClient.setListener(webSocketListener);
            webSocketClient.connect();
        }
    }

    /**
     * Shared listener whose callbacks answer the parked emitter: a connect passes the check and a
     * disconnect fails it. The null checks cover callbacks that arrive before any WebSocket check
     * has run.
     */
    private WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onConnected(boolean isReconnect) {
            Timber.d("NetworkTest ---- TestWebSocket: OK!");
            if (wsEmitter != null) {
                wsEmitter.onNext(true);
                wsEmitter.onComplete();
            }
        }

        @Override
        public void onDisconnected(String reason, int code, boolean isReconnect) {
            Timber.d("NetworkTest ---- TestWebSocket: No Connection!");
            if (wsEmitter != null) {
                wsEmitter.onNext(false);
                wsEmitter.onComplete();
            }
        }
    };

    /**
     * The CDN step uses the same songApi.ping() call and the same mapping as probeNetwork and
     * probeServer.
     */
    private void probeCdn(ObservableEmitter emitter) {
        songApi.ping()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.d("NetworkTest ---- TestCDN: try ping cdn start!");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Timber.d("NetworkTest ---- TestCDN: try ping cdn OK!");

                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Timber.d("NetworkTest ---- TestCDN: try ping cdn UnReachable!");

                        emitter.onNext(false);
                        emitter.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Observable<Boolean> createCdnCheck() {
        return Observable.create(this::probeCdn);
    }

    private Observable<Boolean> createAiCheck() {
        return Observable.create(this::probeAi);
    }

    /**
     * Built on the first AI check that needs it and reused afterwards, with 15-second connect,
     * read and write timeouts.
     */
    private OkHttpClient httpClient;

    /**
     * Passes at once when neither AI flag in AppConfig is set. Otherwise it requests one of two
     * fixed hosts, chosen by DeviceModel.isDomestic(). Any HTTP response passes, whatever its
     * status code, and only an IOException from OkHttp fails. Exceptions thrown while building the
     * client or the request are caught and also fail the check.
     */
    private void probeAi(ObservableEmitter emitter) {
        if (!(AppConfig.config.ai.iFly || AppConfig.config.ai.miAi)) {
            emitter.onNext(true);
            emitter.onComplete();

            return;
        }

        try {
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }

            String url = DeviceModel.isDomestic() ? "https://account.ai.xiaomi.com" : "http://aiui-ipv6.openspeech.cn";
            Timber.d("NetworkTest ---- TestAI: try ping ai: %s UnReachable!", url);
            // enqueue runs the call on OkHttp's own threads, so the emitter completes there;
            // observeOn in runAiCheck then moves the result to the main thread.
            httpClient.newCall(new Request.Builder()
                    .url(url)
                    .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(final Call call, IOException e) {
                            Timber.d("NetworkTest ---- TestAI: try ping ai: %s UnReachable!", url);

                            emitter.onNext(false);
                            emitter.onComplete();
                        }

                        @Override
                        public void onResponse(final Call call, final Response response) {
                            Timber.d("NetworkTest ---- TestAI: try ping ai: %s OK!", url);

                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    });
        } catch (Exception e) {

            Timber.d("NetworkTest ---- TestServer: try ping ai: error %s", e.getMessage());

            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    private Observable<Boolean> createRepositoryCheck() {
        return Observable.create(this::startRepositoryCheck);
    }

    /**
     * Resets the attempt state and clears any earlier download and timer before trying the first
     * song. The result is emitted later, from a download or timer callback.
     */
    private void startRepositoryCheck(ObservableEmitter emitter) {
        songIndex = 0;
        downloadOk = false;
        urlFound = false;

        cancelDownloads();

        downloadTestSong(emitter, songIndex);
    }

    /**
     * Stops the current test download and the repository timer together. It runs both when a new
     * check starts and when the tests are cancelled.
     */
    private void cancelDownloads() {
        downloadManager.cancel();
        cancelTimer();
    }

    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Each attempt restarts the 15-second window, so the limit applies to the current song, not to
     * the whole check. Observable.timer fires on RxJava's computation scheduler.
     */
    private void startTimeout(ObservableEmitter<Boolean> emitter) {
        cancelTimer();

        timerDisposable = Observable.timer(15000, TimeUnit.MILLISECONDS)
                .subscribe(t -> onTimeout(emitter, t), e -> onTimerError(emitter, e));
    }

    /**
     * On timeout the check emits whatever downloadOk holds, so if any bytes arrived, even under
     * 5%, it passes. The download is stopped and the scratch folder removed first.
     */
    private void onTimeout(ObservableEmitter emitter, Long t) {
        Timber.d("NetworkTest ---- TestRepository: %s", downloadOk ? "OK!" : "Not Available!");

        downloadManager.cancel();
        FileUtils.deleteDir(new File(cacheDir));

        emitter.onNext(downloadOk);
        emitter.onComplete();
    }

    /**
     * A timer error is handled like a timeout and emits the current downloadOk.
     */
    private void onTimerError(ObservableEmitter emitter, Throwable e) {
        Timber.d("NetworkTest ---- TestRepository: Timer Error!");

        downloadManager.cancel();
        FileUtils.deleteDir(new File(cacheDir));

        emitter.onNext(downloadOk);
        emitter.onComplete();
    }

    /**
     * Normal end of the check, reached from a download or lookup callback. The timer is cancelled
     * so it cannot emit a second result. The isDisposed test skips cleanup and emission if
     * cancelTests has already disposed the chain.
     */
    private void finishRepositoryCheck(ObservableEmitter<Boolean> emitter) {
        cancelTimer();

        if (!emitter.isDisposed()) {
            Timber.d("NetworkTest ---- TestRepository: url: %s download: %s", urlFound, downloadOk ? "OK!" : "Not Available!");

            downloadManager.cancel();
            FileUtils.deleteDir(new File(cacheDir));

            emitter.onNext(downloadOk);
            emitter.onComplete();
        }
    }

    /**
     * Looks up a download URL for testSongIds[index] and, if one comes back, downloads the song
     * into cacheDir. Each failure path (a failed lookup, an error response or a download error)
     * increments songIndex and retries with the next id. After the third id it sets downloadOk to
     * false and finishes. Example: the first lookup errors, the second returns a URL whose
     * download errors, and the third returns an error response, so both urlFound and downloadOk
     * end false.
     */
    private void downloadTestSong(ObservableEmitter<Boolean> emitter, final int index) {
        final String songId = testSongIds[index];
        songApi.getSongUrl(new GetSongUrlRequest(songId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetSongUrlResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        // Each attempt starts from an empty folder and a fresh 15-second timer.
                        FileUtils.deleteDir(new File(cacheDir));
                        startTimeout(emitter);
                    }

                    @Override
                    public void onNext(GetSongUrlResponse response) {
                        Timber.d("NetworkTest --- TestRepository: %s getSongDownloadUrl %s", songId, response.url);
                        // A URL counts only when the response is OK and the URL string is
                        // non-empty.
                        if (response.isOK() && !TextUtils.isEmpty(response.url)) {
                            urlFound = true;
                            downloadManager.start(response.url,
                                    new File(cacheDir + "/" + songId),
                                    songId,
                                    1000,
                                    new DownloadListener2() {
                                        @Override
                                        public void onStart(long completed, long total) {

                                            Timber.d("NetworkTest --- TestRepository: %s onStart", songId);
                                        }

                                        @Override
                                        public void onProgress(long completed, long total, String speed) {

                                            Timber.d("NetworkTest --- TestRepository: %s onProgress %s %s %s", songId, completed, total, speed);

                                            // Progress is ignored unless a run is under way, that
                                            // is, while the verdict is TESTING.
                                            if (testResult.getValue() != null && TestResultStatus.TESTING.equals(testResult.getValue())) {

                                                // Any received byte marks the download as working,
                                                // which is enough for a pass if the timer fires
                                                // first.
                                                if (completed > 0) {
                                                    downloadOk = true;

                                                    // more than 5% downloaded is enough to pass
                                                    if (completed * 20 > total) {
                                                        // With total 1,000,000, completed 50,001 gives
                                                        // 1,000,020 and ends the check, while 50,000 gives
                                                        // exactly 1,000,000 and does not. Multiplying
                                                        // instead of dividing means a total of zero never
                                                        // causes a division.
                                                        finishRepositoryCheck(emitter);
                                                    }
                                                }

                                                // Zero-speed ticks are not published, so the screen
                                                // keeps the last non-zero speed.
                                                if (!TextUtils.equals("0 B/s", speed)) {
                                                    downloadProgress.setValue(speed);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCompleted(String path) {
                                            Timber.d("NetworkTest --- TestRepository: %s onCompleted", songId);
                                            downloadOk = true;
                                            // A finished download counts as success and ends the
                                            // check.
                                            finishRepositoryCheck(emitter);
                                        }

                                        @Override
                                        public void onCancel() {

                                            Timber.d("NetworkTest --- TestRepository: %s onCancel", songId);
                                        }

                                        @Override
                                        public void onError(String error) {

                                            Timber.d("NetworkTest --- TestRepository: %s onError %s", songId, error);

                                            // A download error moves on to the next id. urlFound
                                            // stays true from this attempt, so if this is the last
                                            // id the verdict becomes FAIL_REPOSITORY_DOWNLOAD.
                                            songIndex++;

                                            if (songIndex < testSongIds.length) {

                                                downloadTestSong(emitter, songIndex);
                                            } else {
                                                downloadOk = false;

                                                finishRepositoryCheck(emitter);
                                            }
                                        }
                                    });
                        } else {
                            // A response without a usable URL clears urlFound before the next id
                            // is tried.
                            urlFound = false;

                            Timber.d("NetworkTest --- TestRepository: %s getSongDownloadUrl fail %s", songId, response.getErrmsg());

                            songIndex++;

                            if (songIndex < testSongIds.length) {

                                downloadTestSong(emitter, songIndex);
                            } else {
                                downloadOk = false;

                                finishRepositoryCheck(emitter);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        Timber.d("NetworkTest --- TestRepository: %s getSongDownloadUrl error %s", songId, e.getLocalizedMessage());

                        // A failed lookup request is handled like a missing URL.
                        urlFound = false;
                        songIndex++;

                        if (songIndex < testSongIds.length) {

                            downloadTestSong(emitter, songIndex);
                        } else {
                            downloadOk = false;

                            finishRepositoryCheck(emitter);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
