/*
 * Coordinates startup against the local music server: it picks the server address, discovers and
 * pings the service, records box-update results, and wires age-test, skin, login and HTTP-handler
 * listeners to the managers that own them. Every dependency is a dagger Lazy, so each manager is
 * built only on its first get(). The ping stream built in findMlsService is kept in pingResult and
 * handed again to the connection manager by notifyMlsReady, so findMlsService must run first. OK
 * box updates write the QR code, place and box details into the config and scan repositories
 * before callers see the response.
 */
package com.belbevio.muse.desktop.viewmodel;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.Place;
import com.belbevio.muse.desktop.feature.agetest.AgeTestManager;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.preload.PendingTaskHolder;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.localdata.DefaultFileReleaser;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier;
import com.belbevio.muse.desktop.feature.startup.StartupManager;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.store.StoreMaterialManager;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.feature.upload.VideoProxyCache;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.feature.zeroconf.PingCallback;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.BoxUpdateResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.repository.CacheCleaner;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.viewmodel.base.BaseViewModel;
import com.belbevio.muse.localserver.LocalServerListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import dagger.Lazy;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class ServerViewModel extends BaseViewModel {
    @Inject
    Lazy<DeviceRepository> serverStatusObserver;
    @Inject
    Lazy<SysConfigRepository> sysConfigRepo;
    @Inject
    Lazy<SignatureVerifier> signatureVerifier;
    @Inject
    Lazy<SkinPackageManager> templateRepo;
    @Inject
    Lazy<LoginRepository> serverStatusLive;

    /**
     * Created by findMlsService and reused by notifyMlsReady. It stays null until findMlsService
     * runs.
     */
    private Observable<BoxUpdateResponse> pingResult;

    private boolean pingDone;
    @Inject
    Lazy<MlsConnectionManager> mlsConnectionManager;
    @Inject
    Lazy<HomeAdapter> homeAdapter;
    @Inject
    Lazy<QrcodeViewModel> zeroconfRepo;
    @Inject
    Lazy<ErrorMessageResolver> errorMessageResolver;
    @Inject
    Lazy<CacheCleaner> cacheCleaner;
    @Inject
    Lazy<StartupManager> startupManager;
    @Inject
    Lazy<StoreMaterialManager> storeMaterialManager;
    @Inject
    Lazy<HttpServer> httpServer;
    @Inject
    Lazy<PendingTaskHolder> pendingTaskHolder;
    @Inject
    Lazy<AgeTestManager> ageTestManager;
    @Inject
    Lazy<IMaxReporter> imaxReporter;
    @Inject
    Lazy<VideoProxyCache> videoProxyCache;
    @Inject
    Lazy<SystemFeature> systemFeature;
    @Inject
    Lazy<PlayerSelector> playerSelector;
    @Inject
    Lazy<ExternalStorageManager> externalStorageManager;
    @Inject
    public ServerViewModel(Application application) {
        super(application);
    }

    public Observable<Boolean> checkSignature() {
        return signatureVerifier.get().checkSignature();
    }

    public void startInit() {
        String mlsHttpClient;
        if (CommonConfig.isNasMode) {
            Timber.d("启动中: zeroconf: 单机版, nas mode");
            mlsHttpClient = "http://" + sysConfigRepo.get().getPayAccount() + ":8150";
        } else if (CommonConfig.isLanMode && !CommonConfig.ignoreLan) {
            Timber.d("启动中: zeroconf: 单机版, lan mode");
            mlsHttpClient = "http://" + sysConfigRepo.get().getStoreName() + ":8150";
        } else {
            mlsHttpClient = "http://localhost:8150";
        }
        Timber.d("启动中: zeroconf: 单机版, createMlsHttpClient: %s", mlsHttpClient);
        // bindDevice receives the full URL string, including scheme and port.
        sysConfigRepo.get().bindDevice(mlsHttpClient);
    }

    public void bindLocalServer(LocalServerListener localServerListener) {
        mlsConnectionManager.get().startLocalServer();
        mlsConnectionManager.get().addLocalServerListener(localServerListener);
    }

    public void findMlsService(PingCallback callback) {
        Timber.d("启动中: zeroconf: 单机版, do pingMlsService...");
        // The map sits after observeOn, so error callbacks run on the main thread. A response that
        // is not OK reports its error code and resolved message through the callback, yet is still
        // passed downstream unchanged.
        pingResult = fetchBoxUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .map(mlsBoxUpdate -> {
                    if (!mlsBoxUpdate.isOK()) {
                        String errorMessage = errorMessageResolver.get().getMessage(mlsBoxUpdate.getErrcode(), mlsBoxUpdate.getErrmsgArgs());
                        callback.onPingResult(true, mlsBoxUpdate.getErrcode(), errorMessage);
                    }
                    return mlsBoxUpdate;
                });
        // The found-listener reports success. Status polling starts here only when the platform is
        // unsupported or LAN is ignored.
        mlsConnectionManager.get().addServiceFoundListener(pingResult, (apiPath, healthStatus) -> {
            Timber.d("zeroconf: pingMlsService success, apiPath: %s", apiPath);
            callback.onPingResult(true);
            if (!CommonConfig.isPlatformSupported() || CommonConfig.ignoreLan) {
                mlsConnectionManager.get().startStatusPolling();
            }
        });
        // Set after pingResult is assigned so notifyMlsReady never restarts a null stream.
        pingDone = true;
    }

    public void repairDatabase() {
        // File(parent, child) appends the child path, leading slash included, under the external
        // storage root.
        FileUtils.delete(new File(Environment.getExternalStorageDirectory(), "/MuseLocalServer/__common/db"));
        FileUtils.delete(new File(Environment.getExternalStorageDirectory(), "/muse/mls/__common/backup/sqlite"));
        for (StorageDevice device : externalStorageManager.get().getMountedDevices()) {
            // Each mounted device's name is used as a path prefix; for example, a device named
            // /mnt/usb1 gives /mnt/usb1/__common/backup/sqlite.
            FileUtils.delete(new File(device.getName() + "/__common/backup/sqlite"));
        }
    }

    public void release() {
        mlsConnectionManager.get().cancelUpdate();
    }

    public void notifyMlsReady() {
        // Does nothing until findMlsService has run at least once.
        if (pingDone) {
            // Hands the same pingResult stream to restartUpdate on every call.
            mlsConnectionManager.get().restartUpdate(pingResult);
        }
    }

    public Observable<BoxUpdateResponse> fetchBoxUpdate() {
        return serverStatusLive
                .get()
                .fetchBoxUpdate(serverStatusObserver.get().getDeviceInfo())
                .map(mlsBoxUpdate -> {
                    // Only an OK response updates state. The place is stored as returned, even
                    // when null, while box name, IP and port are logged only when a box is
                    // present.
                    if (mlsBoxUpdate.isOK()) {
                        zeroconfRepo.get().setScanResult(mlsBoxUpdate.getQrcode());
                        Place place = mlsBoxUpdate.getPlace();
                        sysConfigRepo.get().setPlace(place);
                        Box box = mlsBoxUpdate.getBox();
                        if (box != null) {
                            sysConfigRepo.get().logEvent(box.getLtName(), box.getLtServerIp(), box.getLtServerPort());
                        }
                    }
                    return mlsBoxUpdate;
                });
    }

    public void addLoginListener(StartupManager.StartupListener startupListener) {
        startupManager.get().addListener(startupListener);
    }

    public void removeLoginListener(StartupManager.StartupListener startupListener) {
        startupManager.get().removeListener(startupListener);
    }

    public void login() {
        startupManager.get().login();
    }

    public void addMlsCallback(HttpHandler httpHandler) {
        // The HTTP server keeps each added handler, so every add should be paired with
        // removeMlsCallback.
        httpServer.get().addHandler(httpHandler);
    }

    public void removeMlsCallback(HttpHandler httpHandler) {
        httpServer.get().removeHandler(httpHandler);
    }

    public Observable<Boolean> checkDefaultSkinPackage() {
        // subscribeOn and observeOn both use IO, so initSkin's subscription and the homeAdapter
        // refresh in map run off the main thread. The validity flag is passed through unchanged.
        return templateRepo
                .get()
                .initSkin()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(isValid -> {
                    homeAdapter.get().refresh();
                    return isValid;
                });
    }

    public Observable<List<HomeTab>> initDefaultSkinPackage() {
        // Deferred: tabs are read at subscription time as a single emission followed by
        // completion. No scheduler is applied, so this runs on the subscriber's thread.
        return Observable.create((ObservableOnSubscribe<List<HomeTab>>) emitter -> {
            emitter.onNext(templateRepo.get().getHomeTabs());
            emitter.onComplete();
        });
    }

    public String getLaunchLogoPath() {
        return storeMaterialManager.get().getLaunchLogoPath();
    }

    public void clearThirdCache() {
        cacheCleaner.get().clearThirdCache();
    }

    public void startAgeTestCheck() {
        // Registers a status callback so that URL changes and removals reach the age-test manager
        // as found and not-found events.
        mlsConnectionManager.get().setStatusCallback(
                new MlsConnectionManager.ServiceStatusCallback() {
                    @Override
                    public void onServiceUrlChanged(String apiPath) {
                        ageTestManager.get().onServerFound(apiPath);
                    }

                    @Override
                    public void onServiceRemoved() {
                        ageTestManager.get().onServerNotFound();
                    }
                }
        );
    }

    public void resetAgeTest() {
        ageTestManager.get().clearCache();
    }

    public void setOnAgeTestStartListener(AgeTestManager.AgeTestStartListener ageTestStartListener) {
        ageTestManager.get().setStartListener(ageTestStartListener);
    }

    public void stopAgeTestCheck() {
        // Stopping goes through the connection manager's stopZeroconf; the status callback set in
        // startAgeTestCheck is not cleared here.
        mlsConnectionManager.get().stopZeroconf();
    }

    /**
     * Reads isPayEnabled, which is separate from the CommonConfig.isNasMode flag used by
     * startHttpClient.
     */
    public boolean isNasMode() {
        return sysConfigRepo.get().isPayEnabled();
    }

    public boolean isLanMode() {
        // Reads isRecharging from the config repository, which is separate from the
        // CommonConfig.isLanMode flag checked in startInit.
        return sysConfigRepo.get().isRecharging();
    }

    public void init(Context context, DefaultFileReleaser.ReleaseProgressListener releaseProgressListener) {
        DefaultFileReleaser.releaseDbFileToLocal(context, releaseProgressListener);
    }

    public void onSystemServiceBound() {
        // The refresh happens only on LK3568 hardware with the app enabled; otherwise the bound
        // service is ignored.
        if (playerSelector.get().isLk3568() && AppConfig.isAppEnabled()) {
            systemFeature.get().refresh();
        }
    }

    // 发出 true 表示当前应用不是系统应用
    public Observable<Boolean> checkInSystemDir(Context context) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean notSystemApp = false;
            // Only system-mode builds on BSL3568 hardware query the package manager. Everywhere
            // else, and whenever the lookup throws, the stream emits false.
            if (AppConfig.isSystemMode() && playerSelector.get().isBsl3568()) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // notSystemApp inverts SystemCommands.isSystemApp for this app's own package
                    // info.
                    notSystemApp = !SystemCommands.isSystemApp(info.applicationInfo);
                } catch (Exception ex) {
                }
            }
            emitter.onNext(notSystemApp);
            emitter.onComplete();
        });
    }
}
