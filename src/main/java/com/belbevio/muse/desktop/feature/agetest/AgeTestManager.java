/*
 * Drives a device age test from a discovered server: onServerFound fetches a JSON config, and
 * applyConfig picks one file server plus one video entry and one file entry per device by hashing
 * its IP. From these it builds AgeTask pairs, which startVideoDownload and startFileDownload fetch
 * and check by MD5. Results reach the UI through ResultCallback, and AgeTestStartListener is told
 * when a valid task exists. Every failed download goes through switchFileServer, which shares
 * errorCount, fileServerList and backupServerList with updateFileServer to rotate servers. A
 * matching upgrade pack, or an empty payload, is passed on to MamManager.
 */
package com.belbevio.muse.desktop.feature.agetest;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.desktop.common.bean.AgeConfig;
import com.belbevio.muse.desktop.common.bean.AgeConfigFile;
import com.belbevio.muse.desktop.common.bean.AgeTask;
import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.UpgradeResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import timber.log.Timber;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AgeTestManager {

    /**
     * Fired only from a freshly received config when at least one task is valid; server rotation
     * never fires it.
     */
    public interface AgeTestStartListener {
        void onStartAgeTest();
    }

    /**
     * Download results are not moved to the main thread by this class, so these methods may run on
     * a background thread; onFileServerChanged is called every time a server is picked.
     */
    public interface ResultCallback {

        void onFileServerChanged(String ip);

        void onVideoDownloadSuccess();

        void onFileDownloadSuccess();

        void onVideoDownloadFailed(String msg);

        void onFileDownloadFailed(String msg);
    }

    private final Context context;
    private final File cacheDir;
    private final MuseHttpClient httpClient;
    private final DeviceRepository deviceRepository;
    private final MamManager mamManager;
    private final Gson gson;
    private final FileDownloader fileDownloader;

    private AgeTestStartListener startListener;
    private ResultCallback callback;

    private Disposable configDisposable;
    private Disposable videoDisposable;
    private Disposable fileDisposable;

    /**
     * Address from discovery; while it is empty buildConfigUrl returns "" and requestConfig does
     * nothing.
     */
    private String serverIp = "";
    private String fileServer = "";
    /**
     * Candidate file servers from the config, sorted in place by pickFileServer; servers dropped
     * after repeated errors move to backupServerList and come back once this list runs empty.
     */
    private List<String> fileServerList = new ArrayList<>();
    private List<String> backupServerList = new ArrayList<>();
    /**
     * Download failures since the last setAgeData, which resets it to 0 whenever a server is
     * picked.
     */
    private int errorCount = 0;

    /**
     * Replaced wholesale by setAgeData; videoTask also keeps the local path after a verified
     * download.
     */
    private AgeTask videoTask;
    private AgeTask fileTask;

    /**
     * Entries chosen from the latest config, kept so updateFileServer can rebuild task URLs
     * against a newly picked server.
     */
    private AgeConfigFile videoConfigFile;
    private AgeConfigFile fileConfigFile;

    @Inject
    public AgeTestManager(Application app, MuseHttpClient httpClient, DeviceRepository deviceRepository, MamManager mamManager) {
        this.context = app;
        this.httpClient = httpClient;
        this.deviceRepository = deviceRepository;
        this.mamManager = mamManager;
        // Only builds the File; the directory itself is created on the first download by
        // FileDownloader.
        this.cacheDir = createCacheDir();
        this.gson = new Gson();
        this.fileDownloader = new FileDownloader(httpClient);
    }

    public void onServerFound(String ip) {
        Timber.d("AgeTest onAgeServerFound: %s", ip);
        serverIp = ip;
        requestConfig();
    }

    public void onServerNotFound() {
        Timber.d("AgeTest onAgeServerNotFound");
        // An empty payload is handed to MamManager whenever no usable age config is obtained.
        mamManager.upgrade(false, "");
    }

    private void requestConfig() {
        // Drops any earlier config request so a late reply cannot apply an older config after a
        // newer server was found.
        if (configDisposable != null && !configDisposable.isDisposed()) {
            configDisposable.dispose();
        }
        String url = buildConfigUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Timber.d("AgeTest getConfig: %s", url);
        // The fetch runs on the io scheduler and results are delivered on the main thread, so
        // applyConfig and the listener calls happen there.
        configDisposable = httpClient.getByUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleConfigResponse, this::onConfigError);
    }

    private void handleConfigResponse(ResponseBody body) {
        try {
            String json = body.string();
            Timber.d("AgeTest getConfig data: %s", json);
            // An empty body ends here with no fallback: neither applyConfig nor onServerNotFound
            // runs.
            if (!TextUtils.isEmpty(json)) {
                AgeConfig config = gson.fromJson(json, AgeConfig.class);
                if (config != null) {
                    applyConfig(config);
                } else {
                    onServerNotFound();
                }
            }
        } catch (Exception e) {
            // Any read or parse failure, including malformed JSON, falls back as if no server had
            // been found.
            Timber.e(e, "AgeTest getConfig response error");
            onServerNotFound();
        }
    }

    private void onConfigError(Throwable throwable) {
        Timber.e(throwable, "AgeTest getConfig error");
        onServerNotFound();
    }

    public void setAgeData(AgeTask videoTask, AgeTask fileTask) {
        Timber.d("AgeTest setAgeData video: %s, file: %s", videoTask.getUrl(), fileTask.getUrl());
        this.videoTask = videoTask;
        this.fileTask = fileTask;
        // Each new task pair starts its error count from zero, so switchFileServer counts only
        // failures since the last pick.
        errorCount = 0;
    }

    public void setStartListener(AgeTestStartListener listener) {
        startListener = listener;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void clearCache() {
        Timber.d("AgeTest clearCache");
        // Removes the whole cache directory, including both download targets.
        FileUtils.delete(cacheDir);
    }

    public String getFileServer() {
        return fileServer;
    }

    public void startVideoDownload() {
        if (videoTask == null || !videoTask.isValid()) {
            Timber.w("AgeTest invalid videoTask");
            if (callback != null) {
                callback.onVideoDownloadFailed("视频下载失败，服务器返回的视频信息无效！");
            }
            return;
        }
        // The old file is removed before any new request, so a leftover from an earlier run cannot
        // stand in for this download.
        File videoFile = new File(cacheDir.getPath() + File.separator + "ageTestVideo");
        if (videoFile.exists()) {
            Timber.d("AgeTest delete local video result: %s", videoFile.delete());
        }
        // Cancels an unfinished video download so only one writes to the same target at a time.
        if (videoDisposable != null && !videoDisposable.isDisposed()) {
            videoDisposable.dispose();
        }
        // No observeOn is applied, so onVideoDownloaded and the callback are not moved to the main
        // thread here.
        videoDisposable = fileDownloader.downloadFile(videoTask.getUrl(), cacheDir.getPath(), "ageTestVideo")
                .subscribeOn(Schedulers.io())
                .subscribe(this::onVideoDownloaded, this::onVideoDownloadError);
    }

    private void onVideoDownloaded(String path) {
        // FileDownloader reports write failures as an "IOException ..." string instead of an
        // error, so any result that is not an absolute path counts as a failure.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            switchFileServer();
            if (callback != null) {
                callback.onVideoDownloadFailed("视频下载失败：" + path + ", url: " + videoTask.getUrl());
            }
        } else if (Md5Utils.checkMd5(path, videoTask.getMd5())) {
            Timber.d("AgeTest videoDownload onSuccess, path: %s", path);
            videoTask.setPath(path);
            if (callback != null) {
                callback.onVideoDownloadSuccess();
            }
        } else {
            Timber.d("AgeTest videoDownload fail, invalid md5");
            FileUtils.deletePath(path);
            switchFileServer();
            String msg = "视频下载失败，md5错误: " + videoTask.getUrl();
            if (callback != null) {
                callback.onVideoDownloadFailed(msg);
            }
        }
    }

    /**
     * Request errors count toward rotation the same way as bad paths and checksum mismatches.
     */
    private void onVideoDownloadError(Throwable t) {
        switchFileServer();
        if (callback != null) {
            callback.onVideoDownloadFailed("视频下载失败：" + t.getMessage() + ", url: " + videoTask.getUrl());
        }
    }

    public void startFileDownload() {
        if (fileTask == null || !fileTask.isValid()) {
            Timber.w("AgeTest fileDownload invalid fileTask");
            if (callback != null) {
                callback.onFileDownloadFailed("文件下载失败，服务器返回的文件信息无效！");
            }
            return;
        }
        // Same cleanup and single-download rule as the video, with its own target name so both
        // downloads can run side by side.
        File ageFile = new File(cacheDir.getPath() + File.separator + "ageTestFile");
        if (ageFile.exists()) {
            Timber.d("AgeTest fileDownload delete local file result: %s", ageFile.delete());
        }
        if (fileDisposable != null && !fileDisposable.isDisposed()) {
            fileDisposable.dispose();
        }
        fileDisposable = fileDownloader.downloadFile(fileTask.getUrl(), cacheDir.getPath(), "ageTestFile")
                .subscribeOn(Schedulers.io())
                .subscribe(this::onFileDownloaded, this::onFileDownloadError);
    }

    private void onFileDownloaded(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            switchFileServer();
            if (callback != null) {
                callback.onFileDownloadFailed("文件下载失败：" + path + ", url: " + fileTask.getUrl());
            }
            return;
        }
        // Here an exception while checking the MD5 counts as a mismatch, so the file is deleted
        // and the failure counts toward rotation.
        boolean md5Valid = false;
        try {
            md5Valid = Md5Utils.checkMd5(path, fileTask.getMd5());
        } catch (Exception ignored) {
        }
        if (md5Valid) {
            // The verified path is not stored; only the callback signals success.
            Timber.d("AgeTest fileDownload onSuccess, path: %s", path);
            if (callback != null) {
                callback.onFileDownloadSuccess();
            }
        } else {
            Timber.d("AgeTest fileDownload fail, invalid md5");
            FileUtils.deletePath(path);
            switchFileServer();
            String msg = "文件下载失败，md5错误: " + fileTask.getUrl();
            if (callback != null) {
                callback.onFileDownloadFailed(msg + ", url: " + fileTask.getUrl());
            }
        }
    }

    private void onFileDownloadError(Throwable t) {
        switchFileServer();
        if (callback != null) {
            callback.onFileDownloadFailed("文件下载失败：" + t.getMessage() + ", url: " + fileTask.getUrl());
        }
    }

    private void applyConfig(AgeConfig config) {
        List<String> servers = config.getServers();
        if (servers == null || servers.size() == 0) {
            Timber.w("AgeTest ageConfig servers empty!");
            return;
        }
        // Keeps the config's own list object, so later sorting and removals change it in place.
        fileServerList = servers;
        String deviceIp = NetworkUtils.getIpAddress(context);
        // Both picks use the same seed, so a device keeps getting the same entries while the lists
        // stay unchanged.
        videoConfigFile = pickConfigFile(deviceIp, config.getVideos());
        fileConfigFile = pickConfigFile(deviceIp, config.getFiles());
        // Must run before notifyMamUpgradePack: pack URLs are resolved against fileServer, and
        // resolveFileUrl returns "" while fileServer is empty.
        updateFileServer(deviceIp, fileServerList, true);
        if (!config.isPacksEmpty()) {
            notifyMamUpgradePack(config.getPacks());
        } else {
            mamManager.upgrade(false, "");
        }
    }

    private void updateFileServer(String deviceIp, List<String> servers, boolean doStartAgeTest) {
        fileServer = pickFileServer(deviceIp, servers);
        Timber.d("AgeTest updateFileServer ip: %s", fileServer);
        if (callback != null) {
            callback.onFileServerChanged(fileServer);
        }
        // Task URLs are rebuilt from the chosen config entries against the new server, so a
        // rotation redirects both downloads.
        AgeTask newVideoTask = (videoConfigFile == null)
                ? new AgeTask()
                : new AgeTask(resolveFileUrl(videoConfigFile.getPath()), videoConfigFile.getMd5());
        AgeTask newFileTask = (fileConfigFile == null)
                ? new AgeTask()
                : new AgeTask(resolveFileUrl(fileConfigFile.getPath()), fileConfigFile.getMd5());
        // Replacing the tasks also resets errorCount, so after a rotation ten more failures are
        // tolerated before the next switch.
        setAgeData(newVideoTask, newFileTask);
        if (newVideoTask.isValid() || newFileTask.isValid()) {
            Timber.d("AgeTest need start ageTest");
            // Rotation passes false, so switching servers does not restart the test.
            if (doStartAgeTest && startListener != null) {
                startListener.onStartAgeTest();
            }
        } else {
            Timber.w("AgeTest invalid age task!");
        }
    }

    private void notifyMamUpgradePack(List<UpgradeResponse> responses) {
        Timber.d("AgeTest notifyMamUpgradePack");
        // Takes the first pack whose signature equals the running app's and ignores later matches;
        // with no match or an empty pack, MamManager is not called at all.
        String mySignature = SignatureVerifier.currentSignature;
        Pack targetPack = null;
        for (UpgradeResponse response : responses) {
            Pack pack = response.getPack();
            if (mySignature.equals(pack.getSignature())) {
                targetPack = pack;
                break;
            }
        }
        if (targetPack == null || targetPack.isEmpty()) {
            Timber.d("AgeTest none valid pack!");
            return;
        }
        // Marks the chosen pack as forced before it is serialized.
        targetPack.setIsForce(1);
        for (Pkg pkg : targetPack.getPkgs()) {
            String url = pkg.getUrl();
            // Relative package URLs are made absolute on the current file server; URLs already
            // starting with http are left as they are.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                pkg.setUrl(resolveFileUrl(url));
            }
        }
        String json = gson.toJson(targetPack);
        Timber.d("AgeTest notifyMamUpgradePack data: %s", json);
        mamManager.upgrade(false, json);
    }

    // After more than 10 download errors the current server is moved to the backup list and another one is picked.
    private void switchFileServer() {
        // Trace: the 11th failure since the last pick moves fileServer to backupServerList. If
        // that empties the list, the backups become the list and a fresh backup list starts, so a
        // sole server is simply picked again. updateFileServer then picks anew and, through
        // setAgeData, resets the count to 0.
        errorCount++;
        Timber.d("AgeTest onDownloadError: %s", errorCount);
        if (errorCount > 10) {
            fileServerList.remove(fileServer);
            backupServerList.add(fileServer);
            if (fileServerList.size() == 0) {
                fileServerList = backupServerList;
                backupServerList = new ArrayList<>();
                Timber.d("AgeTest reset fileServerList: %s", new Gson().toJson(fileServerList));
            }
            updateFileServer(NetworkUtils.getIpAddress(context), fileServerList, false);
        }
    }

    public String getVideoPath() {
        if (videoTask == null) {
            return "";
        }
        return videoTask.getPath();
    }

    private File createCacheDir() {
        // Fixed location under external storage, shared by both downloads.
        File dir = new File(Environment.getExternalStorageDirectory(), "/muse/agetest");
        return dir;
    }

    private static int compareConfigPaths(AgeConfigFile file, AgeConfigFile otherFile) {
        // Orders config entries by path, so the hashed index picks the same entry whatever order
        // the server lists them in.
        return file.getPath().compareTo(otherFile.getPath());
    }

    private String buildConfigUrl() {
        if (TextUtils.isEmpty(serverIp)) {
            return "";
        }
        return "http://" + serverIp + ":8350/age_test/soocar2/age_config.json";
    }

    private String resolveFileUrl(String path) {
        if (TextUtils.isEmpty(fileServer) || TextUtils.isEmpty(path)) {
            return "";
        }
        // Full URLs from the config pass through unchanged.
        if (path.startsWith("http")) {
            return path;
        }
        return "http://" + fileServer + ":8350/age_test" + path;
    }

    // Picks a server from the sorted list by hashing the device IP (or the device id when no IP is known).
    private String pickFileServer(String deviceIp, List<String> servers) {
        if (servers.isEmpty()) {
            return null;
        }
        if (servers.size() == 1) {
            return servers.get(0);
        }
        // Sorting in place makes the choice independent of list order. Example: three servers and
        // a seed hash of 7 give index 7 % 3 = 1, the second server in sorted order.
        Collections.sort(servers);
        // Falls back to the device id when no IP is available, so the device still gets a stable
        // pick.
        String seed = TextUtils.isEmpty(deviceIp) ? deviceRepository.getDeviceId() : deviceIp;
        return servers.get(Math.abs(seed.hashCode()) % servers.size());
    }

    private AgeConfigFile pickConfigFile(String deviceIp, List<AgeConfigFile> files) {
        // An empty list yields a default entry rather than null.
        if (files.isEmpty()) {
            return new AgeConfigFile();
        }
        if (files.size() == 1) {
            return files.get(0);
        }
        Collections.sort(files, AgeTestManager::compareConfigPaths);
        String seed = TextUtils.isEmpty(deviceIp) ? deviceRepository.getDeviceId() : deviceIp;
        return files.get(Math.abs(seed.hashCode()) % files.size());
    }
}
