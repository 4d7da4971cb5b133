/*
 * Keeps an app list, a separately handled sound-control app and an install queue in step with a
 * backend app list, the local database and the packages actually installed on the device. load()
 * picks the source: with the appCenter UI flag it lists user packages straight from the system;
 * otherwise it reads the saved list, refreshes install status on a worker thread, fetches and
 * merges the server list, and force-stops listed apps that need no background process. start()
 * restores the sound-control app, checks its install state, schedules a server check after 15
 * seconds and starts its service. installApp() feeds a queue that AppStoreInstaller callbacks
 * drain one package at a time. List changes reach registered listeners and a LiveData, and
 * EventBus install and uninstall events trigger status refreshes.
 */
package com.belbevio.muse.desktop.feature.appstore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.event.EventAppInstalled;
import com.belbevio.muse.desktop.common.event.EventAppUninstall;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.core.manager.CoreManager;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetAppStoreListRequest;
import com.belbevio.muse.desktop.network.http.response.GetAppStoreListResponse;
import com.belbevio.muse.desktop.ui.base.view.BaseView;
import com.belbevio.muse.desktop.ui.ott.appstore.listener.AppStoreListener;
import com.belbevio.muse.desktop.ui.video.VideoController;

import util.log.Logger2;
import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppStoreManager {
    /**
     * Accepts only dot-separated segments that each start with a letter and go on with letters,
     * digits or underscores. Both kill paths check names against it before appending them to an
     * "am force-stop" shell command, so a name such as "a b" or "a;b" is logged and never run.
     */
    private static final Pattern PACKAGE_NAME_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*");

    @Inject
    CoreManager coreManager;

    @Inject
    VideoController videoController;

    @Inject
    HomeController homeController;

    /**
     * Resolved only on the first get() in updateInstallState, not when this singleton is
     * constructed.
     */
    @Inject
    Lazy<BaseView> baseViewProvider;

    /**
     * Replaced as a whole by load, mergeAppList and reloadAppList, while other methods change its
     * entries in place. It is read on worker threads as well as the main thread.
     */
    private List<Pkg> appList = new ArrayList<>();

    private final Application application;
    private final MuseHttpClient httpClient;

    private final SystemFeature systemManager;

    private final AppDatabase2 database;



    private final AppStoreInstaller appInstaller;

    private final PackageCache packageCache;

    /**
     * Set only with postValue, because refreshAppListStatus and the market response run on worker
     * threads.
     */
    private final MutableLiveData<List<Pkg>> appListLiveData = new MutableLiveData<>();

    private final List<AppStoreListener> listeners = new ArrayList<>();

    /**
     * Used first in, first out: installApp appends at the end and installNext takes index 0.
     */
    private final List<Pkg> installQueue = new ArrayList<>();

    /**
     * Kept so that a new market request can dispose the one still in flight.
     */
    private Disposable appMarketDisposable;

    private Disposable soundCtrlDisposable;

    /**
     * Kept so that each resume, and cancelKillTimer, can drop the pending kill.
     */
    private Disposable killTimerDisposable;

    /**
     * Set by launchApp and read by killBackgroundApp, which clears it once it has checked the app.
     */
    private Pkg currentApp;

    /**
     * Null or empty means no sound-control app is configured, and most readers guard against both
     * cases.
     */
    private Pkg soundCtrlApp;

    @Inject
    public AppStoreManager(Application app,
                           MuseHttpClient httpClient,
                           SystemFeature systemManager,
                           AppDatabase2 database,
                           MamManager mamPoller) {
        this.application = app;
        this.httpClient = httpClient;
        this.systemManager = systemManager;
        this.database = database;
        this.appInstaller = new AppStoreInstaller(app, mamPoller);
        // The manager app installs the packages, and drops an install asked while unbound: it is
        // bound before the first one.
        mamPoller.init();
        this.packageCache = new PackageCache(systemManager);

        //注册安装或卸载通知
        EventBus.getDefault().register(this);
        PackageChangeReceiver.register(app);
    }

    public void load() {
        //加载titan app状态
        homeController.updateTitanApp();

        // In appCenter mode the list comes only from installed user packages, so the saved list,
        // the server fetch and the background kill are all skipped.
        if (AppConfig.uiConfig.ui.appCenter) {
            reloadAppList();
            return;
        }

        // The saved list is assigned first because refreshAppListStatus, the later merge and
        // checkBackgroundApps all read this field.
        appList = database.loadAppList();

        refreshAppListStatus();

        //请求后端应用列表
        fetchAppMarket();

        //去除后台运行的app
        checkBackgroundApps();
    }

    /**
     * The order matters: soundCtrlApp must be loaded from the database before initSoundCtrlStatus
     * and openSoundCtrlApp read it. The service starts at once from the stored record, while the
     * server check only runs 15 seconds later.
     */
    public void start() {
        //load sound ctrl app status
        soundCtrlApp = database.loadSoundCtrlApp();
        initSoundCtrlStatus();

        //fetch sound ctrl app info
        initSoundCtrlApp();

        //open sound ctrl
        openSoundCtrlApp(false);
    }

    public void addListener(AppStoreListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each callback only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStoreListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public LiveData<List<Pkg>> getAppList() {
        return appListLiveData;
    }

    public void fetchAppMarket() {
        if (AppConfig.uiConfig.ui.appCenter) {
            return;
        }

        // Disposing the previous request means only the newest response is merged.
        if (appMarketDisposable != null && !appMarketDisposable.isDisposed()) {
            appMarketDisposable.dispose();
        }

        // The response is handled on a new thread, so merging, notifying and saving all run off
        // the main thread.
        appMarketDisposable = requestAppList("appMarket")
                .observeOn(Schedulers.newThread())
                .subscribe(this::onAppMarketResponse,
                        AppStoreManager::logAppMarketError);
    }

    /**
     * An empty success response yields an empty list, which mergeAppList turns into an empty
     * appList that is then saved. A failed response leaves the list and the database untouched.
     */
    private void onAppMarketResponse(GetAppStoreListResponse response) {
        if (response.isOK()) {
            List<Pkg> newList;
            //更新应用列表 未安装 or 下载中 or 可更新 or 已安装
            if (response.isEmpty()) {
                Logger2.info("AppStore updateAppStoreList empty response.");
                newList = new ArrayList<>();
            } else {
                //合并下载状态
                newList = mergeStatus(appList, response.getList());
            }


            //合并本地应用列表
            mergeAppList(appList, newList);

            //保存后台应用列表到本地
            saveAppList(appList);
        } else {
            Logger2.error("AppStore updateAppStoreList error, code: %s, msg: %s",
                    response.getErrcode(), response.getErrmsg());
        }
    }

    private static void logAppMarketError(Throwable e) {
        Logger2.error(e, "AppStore updateAppStoreList error.");
    }

    /**
     * Example: while A installs, adding B and then C queues both and sends onQueued for each. When
     * A's install ends, its callback calls installNext, which starts B.
     */
    public void installApp(Pkg appInfo) {
        Logger2.info("AppStore install : %s", appInfo.getName());

        //加入安装队列
        installQueue.add(appInfo);

        //start install
        if (!appInstaller.isInstalling()) {
            installNext();
        } else {
            for (AppStoreListener listener : listeners) {
                listener.onQueued(appInfo);
            }
        }
    }

    /**
     * isDisplay false is the path used by start() and after an install, and it needs an installed
     * version code of at least 20518. isDisplay true skips that version check. Both paths return
     * early when no sound-control app is set or when getPkgInfo reports it as not installed.
     */
    public void openSoundCtrlApp(boolean isDisplay) {
        if (soundCtrlApp == null || soundCtrlApp.isEmpty()) {
            return;
        }

        Pkg info = SystemCommands.getPkgInfo(application, soundCtrlApp.getPkg());
        if (info.isEmpty()) {
            return;
        }

        //非开机启动，满足版本的条件才启动
        if (!isDisplay && info.getVc() < 20518) {
            return;
        }


        Store store = database.loadStore();
        // Falls back to an empty Bluetooth name when no Store record is saved.
        String btName = store != null ? store.getBtName() : "";

        ComponentName component =
                new ComponentName(soundCtrlApp.getPkg(), soundCtrlApp.getService());
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.putExtra("dsp_is_display_window", isDisplay);
        intent.putExtra("bt_name", btName);

        // The language extra is "tw" for Traditional Chinese and "cn" otherwise.
        intent.putExtra("lang", AppConfig.isTraditionalChinese() ? "tw" : "cn");


        Logger2.info("AppStore openSoundCtrlApp service: %s, isDisplay: %s, btName: %s, lang: %s",
                soundCtrlApp.getService(), isDisplay, btName, CommonConfig.getVersionName());
        application.startService(intent);
        // switchSoundCtrlApp clears this flag again once it has uninstalled an old sound-control
        // app.
        CommonConfig.soundCtrlStarted = true;
    }

    /**
     * 开始延时关闭后台app
     */
    public void onActivityResume() {
        // Each resume restarts the 5-second delay, so with several resumes in quick succession
        // only the last one leads to a kill.
        Logger2.info("AppStore onActivityResume");

        //检查已安装应用
        appInstaller.checkInstalled();

        //cancel previous timer
        if (killTimerDisposable != null && !killTimerDisposable.isDisposed()) {
            killTimerDisposable.dispose();
        }

        killTimerDisposable =
                Observable.timer(5L, TimeUnit.SECONDS)
                        .subscribe(this::onKillDelayElapsed,
                                Logger2::exception);
    }

    /**
     * The single timer value is ignored.
     */
    private void onKillDelayElapsed(Long aLong) {
        //关闭后台应用
        killBackgroundApp();
    }

    /**
     * 取消关闭后台运行应用的任务
     */
    public void cancelKillTimer() {
        if (killTimerDisposable != null && !killTimerDisposable.isDisposed()) {
            killTimerDisposable.dispose();
        }
    }

    public void setCurrentApp(Pkg app) {
        currentApp = app;
    }

    public boolean isCurrentScreenCast() {
        return currentApp != null && currentApp.screenCast();
    }

    public boolean hasCurrentApp() {
        return currentApp != null;
    }

    public boolean isSoundCtrlApp(Pkg app) {
        // The app argument must not be null, because its package name is read without a check.
        return soundCtrlApp != null && app.getPkg().equals(soundCtrlApp.getPkg());
    }

    public boolean hasSoundCtrlApp() {
        return soundCtrlApp != null && !TextUtils.isEmpty(soundCtrlApp.getPkg());
    }

    /**
     * Recording the app first lets the resume timer target it later. Service-launched apps get an
     * explicit component intent, and all others use the package manager's launch intent. A package
     * without a launch activity starts nothing, but it still becomes the current app.
     */
    public void launchApp(Pkg app) {
        if (app == null || app.isEmpty()) {
            return;
        }

        //设置当前打开的app
        setCurrentApp(app);

        videoController.onMenuOpen();

        if (app.isLaunchByService()) {
            ComponentName component =
                    new ComponentName(app.getPkg(), app.getService());
            Intent intent = new Intent();
            intent.setComponent(component);
            application.startService(intent);
        } else {
            Intent intent = application.getPackageManager()
                    .getLaunchIntentForPackage(app.getPkg());
            if (intent != null) {
                application.startActivity(intent);
            }
        }
    }

    /**
     * start内更新版本
     */
    private void initSoundCtrlApp() {
        Logger2.info("AppStore initSoundCtrlApp.");

        // A one-shot 15-second delay whose subscription is not kept, so fetchSoundCtrlApp runs
        // once per start() call.
        Observable.timer(15L,
                TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        //请求后台数据，更新app列表
                        fetchSoundCtrlApp();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger2.error(t, "AppStore initSoundCtrlApp");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void fetchSoundCtrlApp() {
        if (soundCtrlDisposable != null && !soundCtrlDisposable.isDisposed()) {
            soundCtrlDisposable.dispose();
        }

        // Results are observed on the main thread, so handleSoundCtrlResponse, and any installApp
        // it triggers, run there before onSoundCtrlLoaded updates the view.
        soundCtrlDisposable = requestAppList("soundCtrl")
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleSoundCtrlResponse)
                .subscribe(this::onSoundCtrlLoaded,
                        AppStoreManager::logSoundCtrlError);
    }

    /**
     * Only the first server entry is used. An empty list passes null on, and switchSoundCtrlApp
     * then clears soundCtrlApp and null is saved. The response is returned unchanged so that
     * onSoundCtrlLoaded can check isOK again.
     */
    private GetAppStoreListResponse handleSoundCtrlResponse(GetAppStoreListResponse response) {
        Pkg newSoundCtrlApp = null;
        if (response.isOK()) {
            //检查获取的app列表
            if (response.isEmpty()) {
                Logger2.info("AppStore checkSoundCtrlApp empty response.");
            } else {
                newSoundCtrlApp = response.getList().get(0);
            }

            //更新soundCtrl app，检查本地版本是否更新
            switchSoundCtrlApp(soundCtrlApp, newSoundCtrlApp);

            //存到db
            saveSoundCtrlApp(newSoundCtrlApp);
        } else {
            Logger2.error("AppStore checkSoundCtrlApp error, code: %s, msg: %s",
                    response.getErrcode(), response.getErrmsg());
        }
        return response;
    }

    private void onSoundCtrlLoaded(GetAppStoreListResponse response) {
        // The view is refreshed only after a successful response.
        if (response.isOK()) {
            updateInstallState();
        }
    }

    private static void logSoundCtrlError(Throwable e) {
        Logger2.error(e, "AppStore checkSoundCtrlApp error.");
    }

    /**
     * No observeOn is set, so onNext, and with it the listener callbacks in notifyAppListChanged,
     * runs on the new worker thread.
     */
    private void refreshAppListStatus() {
        //更新apk列表本地安装状态
        Observable.just(false)
                .subscribeOn(Schedulers.newThread())
                .map(this::updateAppListStatus)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        notifyAppListChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger2.error(t, "AppStore initAppListStatus error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Null and empty entries are skipped. Each other entry gets status 4 when getPkgInfo finds it
     * and 0 otherwise, which overwrites any status merged earlier. The argument is ignored and the
     * result is always true.
     */
    private Boolean updateAppListStatus(Boolean aBoolean) {
        for (Pkg appInfo : appList) {
            if (appInfo == null || appInfo.isEmpty()) {
                continue;
            }

            Pkg info = SystemCommands.getPkgInfo(application, appInfo.getPkg());
            if (!info.isEmpty()) {
                //更新应用已安装状态
                appInfo.setStatus(4);
            } else {
                appInfo.setStatus(0);
            }
        }
        return true;
    }

    /**
     * 更新app列表
     *
     * @param newList 最新的列表
     */
    private void mergeAppList(List<Pkg> oldList, List<Pkg> newList) {
        List<Pkg> resultList = new ArrayList<>();
        List<Pkg> uninstallList = new ArrayList<>();

        //用new list更新old list
        for (Pkg newApp : newList) {
            if (newApp == null || newApp.isEmpty()) {
                continue;
            }

            Pkg oldApp = SystemCommands.getPkgInfo(application, newApp.getPkg());
            if (!oldApp.isEmpty()) {
                //app已安装，检查是否要升级
                newApp.setNeedUpgrade(isUpgradable(newApp, oldApp));

                //更新本地安装状态
                newApp.setStatus(4);
            }

            resultList.add(newApp);
        }

        //检查单独安装的新app，本地安装但服务器上没有，不会删除掉，保留最新的状态
        for (Pkg oldApp : oldList) {
            // Old entries that are still on the server list are already covered by the first loop.
            if (containsPkg(oldApp, newList)) {
                continue;
            }

            //检查是否安装
            Pkg oldApkInfo = SystemCommands.getPkgInfo(application, oldApp.getPkg());

            // Old entries that are no longer installed are simply dropped.
            if (!oldApkInfo.isEmpty()) {
                uninstallList.add(oldApp);
            }
        }

        // The field is replaced before the notification so that listeners and LiveData receive the
        // merged list.
        appList = resultList;

        //发送更新消息
        notifyAppListChanged();

        cacheAppList(uninstallList);
    }

    /**
     * 初始化app安装状态
     */
    private void initSoundCtrlStatus() {
        //更新soundCtrl app本地安装状态
        Observable.just(false)
                .subscribeOn(Schedulers.newThread())
                .map(this::updateSoundCtrlStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        updateInstallState();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger2.error(t, "AppStore initAppListStatus error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing when no sound-control app is set, and always returns true.
     */
    private Boolean updateSoundCtrlStatus(Boolean aBoolean) {
        if (soundCtrlApp == null || soundCtrlApp.isEmpty()) {
            return true;
        }

        Pkg info = SystemCommands.getPkgInfo(application, soundCtrlApp.getPkg());
        if (!info.isEmpty()) {
            soundCtrlApp.setStatus(4);
        } else {
            soundCtrlApp.setStatus(0);
        }
        return true;
    }

    /**
     * 更新soundCtrl app，检查本地版本是否更新
     *
     * @param oldApp 本地app
     * @param newApp 服务器最新的app
     */
    private void switchSoundCtrlApp(Pkg oldApp, Pkg newApp) {
        Logger2.info("AppStore checkSoundCtrlApp");

        if (oldApp != null && !oldApp.isEmpty() && !oldApp.isSame(newApp)) {
            Logger2.info("AppStore soundCtrlApp change, uninstall old...");

            //先把本地旧的app卸载
            systemManager.uninstall(oldApp.getPkg(),  new CommandCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger2.info("AppStore checkSoundCtrlApp uninstall: %s", oldApp.getPkg());
                    CommonConfig.soundCtrlStarted = false;
                }

                @Override
                public void onFailure(int i) {
                    Logger2.error("AppStore checkSoundCtrlApp uninstall error");
                }
            });
        }

        soundCtrlApp = newApp;

        if (soundCtrlApp != null) {
            Pkg info = SystemCommands.getPkgInfo(application, soundCtrlApp.getPkg());
            if (isUpgradable(soundCtrlApp, info)) {
                //安装服务器最新的app
                Logger2.info("AppStore install soundCtrlApp...");
                soundCtrlApp.setStatus(0);
                installApp(soundCtrlApp);
            } else {
                //更新本地安装状态
                soundCtrlApp.setStatus(4);

                //删除apk文件
                String apkName = AppStoreInstaller.buildApkFileName(soundCtrlApp);
                // The delete result is ignored, and the file may not exist.
                new File(apkName).delete();
            }
        } else {
            Logger2.info("AppStore empty server soundCtrlApp!!!");
        }
    }

    /**
     * 缓存本地已安装但服务器列表中没有的app
     *
     * @param uninstallList 本地已安装但服务器列表中没有的app
     */
    private void cacheAppList(List<Pkg> uninstallList) {
        // An empty list is not handed to the cache.
        if (uninstallList.size() == 0) {
            return;
        }

        packageCache.cache(uninstallList);
    }

    /**
     * The request carries the list type ("appMarket" or "soundCtrl"), the device id, the model and
     * the ROM version. It subscribes on the IO scheduler, and callers choose the thread they
     * observe on.
     */
    private Observable<GetAppStoreListResponse> requestAppList(String type) {
        return httpClient.getAppStoreList(
                new GetAppStoreListRequest(type,
                        AppConfig.getDeviceId(),
                        Build.MODEL,
                        RomUtil.getRomVersion()))
                .subscribeOn(Schedulers.io());
    }

    private void saveAppList(List<Pkg> newList) {
        database.saveAppList(newList);
    }

    private void notifyAppListChanged() {
        // Listeners are called on whichever thread calls this method, while postValue lets the
        // LiveData be set from any thread.
        for (AppStoreListener listener : listeners) {
            listener.onListChanged(appList);
        }

        //update live data
        appListLiveData.postValue(appList);
    }

    private void updateInstallState() {
        BaseView baseView = baseViewProvider.get();
        // The view shows the app as installed only when it is set, not empty, and reports
        // isInstalled.
        boolean installed = soundCtrlApp != null && !soundCtrlApp.isEmpty()
                && soundCtrlApp.isInstalled();
        baseView.setSoundCtrlInstalled(installed);
    }

    private void saveSoundCtrlApp(Pkg newSoundCtrlApp) {
        database.saveApp(newSoundCtrlApp);
    }

    /**
     * 检查是否升级
     *
     * @param newApp     新的apk
     * @param installed 本地的app
     * @return true升级
     */
    public boolean isUpgradable(Pkg newApp, Pkg installed) {
        if (installed.isEmpty()) {
            return true;
        }

        return newApp.getVc() > installed.getVc();
    }

    /**
     * Matching is by package name only, and a null or empty probe never matches.
     */
    private boolean containsPkg(Pkg pkgInfo, List<Pkg> appList) {
        if (pkgInfo == null || pkgInfo.isEmpty()) {
            return false;
        }

        for (Pkg app : appList) {
            if (app == null) {
                continue;
            } else if (pkgInfo.getPkg().equals(app.getPkg())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 下载队列中pop出一个安装
     */
    private void installNext() {
        if (installQueue.size() == 0) {
            Logger2.info("AppStore install all app finish.");
            return;
        }

        final Pkg pkgInfo = installQueue.get(0);
        installQueue.remove(0);

        for (AppStoreListener listener : listeners) {
            pkgInfo.setProgress(0);
            listener.onProgress(pkgInfo);
        }

        appInstaller.startDownload(pkgInfo, new AppStoreInstaller.InstallCallback() {
            @Override
            public void onProgress(long progress, long maximum) {
                // Sound-control downloads send no progress to listeners.
                if (isSoundCtrlPkgName(pkgInfo.getPkg())) {
                    return;
                }

                //update app model
                int percent = maximum > 0 ? (int) (progress * 100 / maximum) : 0;
                pkgInfo.setProgress(percent);

                //update status
                for (AppStoreListener listener : listeners) {
                    listener.onProgress(pkgInfo);
                }
            }

            @Override
            public void onDownloaded(String path) {
                Logger2.info("AppStore onDownloadSuccess");
                if (isSoundCtrlPkgName(pkgInfo.getPkg())) {
                    // Records the downloaded file's path on the sound-control record.
                    soundCtrlApp.setPath(path);
                }
            }

            @Override
            public void onInstallStart(String path) {
                for (AppStoreListener listener : listeners) {
                    listener.onInstallStart(pkgInfo);
                }
            }

            @Override
            public void onInstalled() {
                // A sound-control install starts its service, with the version check, and skips
                // the listener and list updates used for store apps.
                if (isSoundCtrlPkgName(pkgInfo.getPkg())) {
                    Logger2.info("AppStore install soundCtrlApp success");
                    openSoundCtrlApp(false);

                    //继续安装下一个
                    installNext();
                    return;
                }


                Logger2.info("AppStore install onSuccess");
                for (AppStoreListener listener : listeners) {
                    listener.onInstalled(pkgInfo);
                }

                //更新应用安装状态
                pkgInfo.setStatus(4);


                updateAppStatus(pkgInfo);

                //更新界面显示
                notifyAppListChanged();

                //继续安装下一个
                installNext();
            }

            @Override
            public void onFailed() {
                Logger2.error("AppStore install onFail");
                for (AppStoreListener listener : listeners) {
                    listener.onFailed(pkgInfo);
                }

                //继续安装下一个
                installNext();
            }

            @Override
            public void onDiscarded() {
                Logger2.info("AppStore install onCancel");
                for (AppStoreListener listener : listeners) {
                    listener.onCancelled(pkgInfo);
                }

                //继续安装下一个
                installNext();
            }
        });
    }

    /**
     * A focused app returns before currentApp is cleared, so a later resume can try it again.
     * Otherwise currentApp is cleared whether or not a kill was run.
     */
    private void killBackgroundApp() {
        if (currentApp == null) {
            Logger2.info("AppStore killBackgroundApp empty app");
            return;
        }

        Logger2.debug("AppStore currentOpenApp: %s", currentApp.getName());

        if (SystemCommands.isFocusedApp(currentApp.getPkg())) {
            Logger2.info("AppStore app: %s isFrontRunning, don't kill",
                    currentApp.getPkg());
            return;
        }

        //当前app不为空
        //并且不需要后台运行
        //才杀掉后台app
        if (currentApp != null && !currentApp.needBackgroundProcess()) {
            if (isValidPackageName(currentApp.getPkg())) {
                Logger2.info("AppStore killBackgroundApp: %s", currentApp.getPkg());
                String killCmd = "am force-stop " + currentApp.getPkg();
                systemManager.runCommand(killCmd, null);
            } else {
                Logger2.error("AppStore killBackgroundApp invalid package name: %s",
                        currentApp.getPkg());
            }
        }

        //清除app信息
        currentApp = null;
    }

    /**
     * 关闭后台运行中的应用
     */
    private void checkBackgroundApps() {
        //begin check background app
        Observable.just(false)
                .subscribeOn(Schedulers.newThread())
                .map(this::killBackgroundApps)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger2.info("AppStore checkBackgroundApp result: %s", aBoolean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger2.error(t, "AppStore checkBackgroundApp error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Force-stops every listed app that needs no background process, whether or not it is running.
     * Names that fail the pattern are logged and skipped.
     */
    private Boolean killBackgroundApps(Boolean init) {
        for (Pkg app : appList) {
            if (app == null) {
                continue;
            }

            if (!app.needBackgroundProcess()) {
                if (!isValidPackageName(app.getPkg())) {
                    Logger2.error("AppStore checkBackgroundApp invalid package name: %s",
                            app.getPkg());
                    continue;
                }

                //need kill app
                Logger2.info("AppStore checkBackgroundApp kill: %s",
                        app.getPkg());
                String killCmd = "am force-stop " + app.getPkg();
                systemManager.runCommand(killCmd);

            }
        }
        return true;
    }

    private static boolean isValidPackageName(String pkgName) {
        return pkgName != null && PACKAGE_NAME_PATTERN.matcher(pkgName).matches();
    }

    private boolean isSoundCtrlPkgName(String pkgName) {
        // Returns false when no sound-control app is set.
        if (soundCtrlApp == null || soundCtrlApp.isEmpty()) {
            return false;
        }

        return soundCtrlApp.getPkg().equals(pkgName);
    }

    /**
     * 保存安装或下载中的状态到新列表
     *
     * @param appsOld 旧的列表
     * @param appList 新的列表
     * @return 包含状态信息的列表
     */
    private List<Pkg> mergeStatus(List<Pkg> appsOld, List<Pkg> appList) {
        List<Pkg> resultList = new ArrayList<>();

        for (Pkg appNew : appList) {
            if (appNew == null || appNew.isEmpty()) {
                continue;
            }

            //get status from old list
            for (Pkg app : appsOld) {
                if (app == null || app.isEmpty()) {
                    continue;
                } else if (appNew.getPkg().equals(app.getPkg())) {
                    appNew.setStatus(app.getStatus());
                    //update progress
                    if (app.getStatus() == 2) {
                        appNew.setProgress(app.getProgress());
                    }
                    break;
                }
            }

            resultList.add(appNew);
        }
        return resultList;
    }

    /**
     * Only the first entry with the same package name is updated, with progress copied only for
     * status 2. List entries are read without a null check.
     */
    public void updateAppStatus(Pkg info) {
        if (info == null || info.isEmpty()) {
            return;
        }

        for (Pkg app : appList) {
            if (app.getPkg().equals(info.getPkg())) {
                app.setStatus(info.getStatus());

                if (info.getStatus() == 2) {
                    app.setProgress(info.getProgress());
                }
                break;
            }
        }
    }

    /**
     * Delivered on the main thread. A store app refreshes the list only when it is listed and not
     * yet marked installed, which avoids a second refresh after the installer's onInstalled
     * callback has already set status 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstall(EventAppInstalled event) {
        if (event == null || event.isEmpty()) {
            return;
        }

        Logger2.info("AppStore event install success: %s", event.getPkg());

        if (AppConfig.uiConfig.ui.appCenter) {
            //通知广播
            reloadAppList();

            if (isSoundCtrlPkgName(event.getPkg())) {
                Logger2.info("AppStore event install soundCtrlApp success");

                // Status 4 and the view update follow only if getPkgInfo confirms the package is
                // present.
                Pkg info = SystemCommands.getPkgInfo(application, soundCtrlApp.getPkg());
                if (!info.isEmpty()) {
                    //更新应用已安装状态
                    soundCtrlApp.setStatus(4);

                    updateInstallState();
                }
            }
        } else {
            if (isSoundCtrlPkgName(event.getPkg())) {
                Logger2.info("AppStore event install soundCtrlApp success");

                Pkg info = SystemCommands.getPkgInfo(application, soundCtrlApp.getPkg());
                if (!info.isEmpty()) {
                    //更新应用已安装状态
                    soundCtrlApp.setStatus(4);

                    updateInstallState();
                }
            } else {
                for (Pkg app : appList) {
                    if (event.getPkg().equals(app.getPkg()) && !app.isInstalled()) {
                        //该应用未更新本地安装状态，更新并通知广播
                        refreshAppListStatus();
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUninstall(EventAppUninstall event) {
        if (event == null || event.isEmpty()) {
            return;
        }

        Logger2.info("AppStore event uninstall: %s", event.getPkg());

        // Outside appCenter mode, only uninstalls of listed packages trigger a status refresh.
        if (!AppConfig.uiConfig.ui.appCenter) {
            for (Pkg app : appList) {
                if (event.getPkg().equals(app.getPkg())) {
                    //更新并通知广播
                    refreshAppListStatus();
                    break;
                }
            }
        } else {
            //更新并通知广播
            reloadAppList();
        }
    }

    /**
     * The list is replaced by the system's user packages with the sound-control package removed.
     * Breaking right after remove ends the loop before the iterator goes on over the changed list.
     * Only the LiveData is updated here, not the listeners.
     */
    private void reloadAppList() {
        appList = SystemCommands.getUserPkgs(application);

        for (Pkg pkg : appList) {
            if(soundCtrlApp != null && pkg.getPkg().equals(soundCtrlApp.getPkg())) {
                appList.remove(pkg);
                break;
            }
        }
        appListLiveData.postValue(appList);
    }
}
