/*
 * Downloads the store's branding materials and installs them: a launch logo and a main logo in the
 * app's files directory, and a boot animation and boot logo in system storage through shell
 * commands. applyStore loads the four materials and starts a callback chain: launch logo, then
 * main logo, then boot animation, then finishUpdate. Each step moves on whether it succeeded,
 * skipped or failed. finishUpdate asks the skin manager whether the app must restart.
 * showRebootHint then shows a toast and, five seconds later, reboots the device if system files
 * changed, or restarts the app if a restart or language change is pending. forceUpdateBootLogo
 * separately downloads the boot logo and either flashes it as an image or copies its bitmaps,
 * depending on the device.
 */
package com.belbevio.muse.desktop.feature.store;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.DeviceUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.ZipUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.bean.StoreMaterial;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * One injected instance keeps the current materials and the flags below across every applyStore
 * call, so remountReady stays true once set and later calls no longer wait for the bind.
 */
@Singleton
public class StoreMaterialManager {
    private Context context;
    private MaterialDownloader downloader;
    /**
     * Used here only to read and save the md5 of the last boot logo that was installed, which
     * updateBootLogo compares against to skip a reinstall.
     */
    private AppDatabase2 materialDao;
    /**
     * App files directory, captured once in the constructor; store materials live in its store
     * subfolder.
     */
    private String filesDirPath;
    private SystemFeature systemManager;
    private SkinPackageManager templateManager;

    private StoreMaterial bootLogo;
    private StoreMaterial bootAnimation;
    private StoreMaterial appLaunchLogo;
    private StoreMaterial appMainLogo;
    /**
     * Posted after a fresh main logo download, or with an empty string when the store has no main
     * logo. It is not posted when the cached file already matches, so readers should also use
     * getMainLogoPath.
     */
    private MutableLiveData<String> mainLogoPathData = new MutableLiveData<>();

    /**
     * Becomes true after the system feature reports a bind; until then, on desktop builds, the
     * update chain waits for that bind.
     */
    private boolean remountReady = false;
    /**
     * Set once a remount succeeds and reset at each applyStore; when true at the end,
     * showRebootHint reboots the device instead of restarting the app.
     */
    private boolean systemModified = false;
    /**
     * Answer of the user skin check made in finishUpdate.
     */
    private boolean restartRequired = false;
    /**
     * Set by applyStore; with restartRequired it triggers an app restart when the system was not
     * modified.
     */
    private boolean languageChanged = false;

    @Inject
    public StoreMaterialManager(Application context,
                                MuseHttpClient httpClient,
                                AppDatabase2 materialDao,
                                SystemFeature systemManager,
                                SkinPackageManager templateManager) {
        this.context = context;
        this.materialDao = materialDao;
        this.systemManager = systemManager;
        this.templateManager = templateManager;
        this.downloader = new MaterialDownloader(httpClient);
        filesDirPath = context.getFilesDir().getPath();
    }

    /**
     * Entry point. It resets the per-run system flag, records whether the language changed and
     * starts the update chain. A null store does nothing, so no restart or reboot follows.
     */
    public void applyStore(Store store, boolean languageChanged) {
        if (store == null) return;

        systemModified = false;
        this.languageChanged = languageChanged;

        loadMaterials(store);

        // On desktop builds the chain is deferred to the bind listener until the first bind. After
        // that, or on other builds, it starts at once on the caller's thread.
        if (!remountReady && AppConfig.config.isDesktop) {
            systemManager.setOnBindListener(() -> markRemountReady());
        } else {
            updateAppLaunchLogo();
        }
    }

    /**
     * Runs from the bind listener; setting the flag lets later applyStore calls start the chain
     * directly.
     */
    private void markRemountReady() {
        remountReady = true;
        updateAppLaunchLogo();
    }

    /**
     * Returns an empty string before any store is loaded. Otherwise it returns the path set by
     * loadMaterials or a download, which is empty while a download runs.
     */
    public String getMainLogoPath() {
        return appMainLogo == null ? "" : appMainLogo.getPath();
    }

    public LiveData<String> observeMainLogoPath() {
        return mainLogoPathData;
    }


    /**
     * Takes the four materials from the store and fixes their names and extensions, which later
     * decide file names and which URL suffix the boot logo must have. It expects the store to
     * return non-null materials.
     */
    public void loadMaterials(Store store) {
        bootLogo = store.getBootLogo();
        bootLogo.setName("bootlogo");
        // Devices that flash a raw image get an img boot logo, others a zip of bitmaps, matching
        // the branch taken after the download.
        if (DeviceUtils.usesBootLogoImage()) {
            bootLogo.setExt("img");
        } else {
            bootLogo.setExt("zip");
        }

        bootAnimation = store.getBootAnimation();
        bootAnimation.setName("bootanimation");
        bootAnimation.setExt("zip");

        appLaunchLogo = store.getAppLaunchLogo();
        appLaunchLogo.setName("muse_store_launch_logo");
        appLaunchLogo.setExt("png");

        appMainLogo = store.getAppMainLogo();
        appMainLogo.setName("muse_store_main_logo");
        appMainLogo.setExt("png");

        // The main logo path is resolved now so getMainLogoPath works before any download. An
        // empty material clears the path and deletes the cached file, an existing file is reused,
        // and otherwise the path stays as the store set it.
        String mainLogoPath = getStoreDir() + File.separator + appMainLogo.getFileName();
        File mainLogoFile = new File(mainLogoPath);
        if (appMainLogo.isEmpty()) {
            appMainLogo.setPath("");
            mainLogoFile.delete();
        } else if (mainLogoFile.exists()) {
            appMainLogo.setPath(mainLogoPath);
        }
    }

    /**
     * First step of the chain. When launch animation is off or there is no launch logo, it moves
     * on to the main logo and deletes any cached launch logo so it is not shown later.
     */
    private void updateAppLaunchLogo() {
        Timber.d("StoreMaterialManager updateAppLaunchLogo.");
        if (!AppConfig.config.ui.launchAnimation || appLaunchLogo == null || appLaunchLogo.isEmpty()) {
            Timber.d("StoreMaterialManager none launchLogo.");
            updateAppMainLogo();
            deleteLaunchLogo();
            return;
        }

        checkAppLaunchLogo();
    }

    /**
     * Compares the cached launch logo with the store md5: a match reuses the file, otherwise it
     * downloads to the same file. Each outcome shown here, including a failed download or an error
     * in the check, continues to updateAppMainLogo.
     */
    private void checkAppLaunchLogo() {
        final String launchLogoPath = getLaunchLogoPath();

        // Without subscribeOn the md5 check runs synchronously on the thread that called
        // applyStore or the bind listener.
        checkMd5Async(launchLogoPath, appLaunchLogo.getMd5())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean noUpdate) {
                        if (noUpdate) {
                            Timber.d("StoreMaterialManager AppLaunchLogo no update.");
                            appLaunchLogo.setPath(launchLogoPath);
                            updateAppMainLogo();
                        } else {
                            Timber.d("StoreMaterialManager updateAppLaunchLogo start download");
                            // Cleared during the download so a stale file is not reported as
                            // current.
                            appLaunchLogo.setPath("");

                            // Same file as getLaunchLogoPath, so the next run's md5 check looks at
                            // this download.
                            final String dest = getStoreDir() + File.separator + "logo.png";
                            downloader.download(appLaunchLogo, dest, new MaterialDownloader.DownloadCallback() {
                                @Override
                                public void onSuccess(String localPath) {
                                    Timber.d("StoreMaterialManager updateAppLaunchLogo  onSuccess: %s", localPath);
                                    appLaunchLogo.setPath(localPath);
                                    updateAppMainLogo();
                                }

                                @Override
                                public void onFailure() {
                                    Timber.w("StoreMaterialManager updateAppLaunchLogo onFail");
                                    updateAppMainLogo();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateAppMainLogo();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Deleting a file that does not exist just returns false, so this can be called when no launch
     * logo is cached.
     */
    public void deleteLaunchLogo() {
        new File(getLaunchLogoPath()).delete();
    }

    /**
     * Second step; its md5 check runs synchronously on whatever thread the previous step finished
     * on. postValue is used because this can run off the main thread.
     */
    private void updateAppMainLogo() {
        Timber.d("StoreMaterialManager updateAppMainLogo.");
        if (appMainLogo != null && !appMainLogo.isEmpty()) {
            final String path = getStoreDir() + File.separator + appMainLogo.getFileName();

            // True means the cached file matches the store md5 and no download is needed.
            if (Md5Utils.checkMd5(path, appMainLogo.getMd5())) {
                Timber.d("StoreMaterialManager AppMainLogo no update.");
                appMainLogo.setPath(path);
                updateBootAnimation();
                return;
            }

            Timber.d("StoreMaterialManager updateAppMainLogo start download");
            appMainLogo.setPath("");
            downloader.download(appMainLogo, path, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String localPath) {
                    Timber.d("StoreMaterialManager updateAppMainLogo  onSuccess: %s", localPath);
                    appMainLogo.setPath(localPath);
                    mainLogoPathData.postValue(appMainLogo.getPath());
                    updateBootAnimation();
                }

                @Override
                public void onFailure() {
                    Timber.w("StoreMaterialManager updateAppMainLogo onFail");
                    updateBootAnimation();
                }
            });

        } else {
            mainLogoPathData.postValue("");
            updateBootAnimation();
        }
    }

    /**
     * Third step: installs the boot animation in system media when the copy there does not match
     * the store md5. A missing or empty material, a match, a failed check or a failed download
     * each go straight to finishUpdate.
     */
    private void updateBootAnimation() {
        if (bootAnimation == null || bootAnimation.isEmpty()) {
            finishUpdate();
            return;
        }

        final String path = getSystemMediaDir() + File.separator + bootAnimation.getFileName();

        // subscribeOn a new thread moves the md5 check, and any download started from its result,
        // off the caller's thread.
        checkMd5Async(path, bootAnimation.getMd5())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean noUpdate) {
                        if (noUpdate) {
                            Timber.d("StoreMaterialManager BootAnimation no update.");
                            finishUpdate();
                        } else {
                            Timber.d("StoreMaterialManager updateBootAnimation start download");
                            bootAnimation.setPath("");
                            // Downloaded to the downloader's own location, because the target is
                            // in the system directory and is written by copyBootAnimation through
                            // shell commands after a remount.
                            downloader.downloadMaterial(bootAnimation, new MaterialDownloader.DownloadCallback() {
                                @Override
                                public void onSuccess(String localPath) {
                                    Timber.d("StoreMaterialManager updateBootAnimation  onSuccess: %s", localPath);
                                    copyBootAnimation(localPath, path);
                                }

                                @Override
                                public void onFailure() {
                                    Timber.w("StoreMaterialManager updateBootAnimation onFail");
                                    finishUpdate();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishUpdate();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Remounts the system directory, copies the download over the target with cp and sets mode
     * 644. systemModified is set as soon as the remount succeeds, so even a failed copy ends in
     * the reboot branch of showRebootHint. The temporary download is deleted after either copy
     * outcome, and every path ends in finishUpdate.
     */
    private void copyBootAnimation(String localPath, String target) {
        systemManager.remountSystemDir(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                Timber.d("StoreMaterialManager remount success");
                systemModified = true;

                final String cmd = "cp " + localPath + " " + target;
                systemManager.runCommand(cmd, new CommandCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Timber.d("StoreMaterialManager BootAnimation copy success");
                        systemModified = true;

                        // Mode 644 makes the file readable by all and writable by its owner. It
                        // runs without a callback, so its result is not checked before finishing.
                        String cmd = "chmod 644 " + target;
                        systemManager.runCommand(cmd);

                        new File(localPath).delete();
                        finishUpdate();
                    }

                    @Override
                    public void onFailure(int err) {
                        Timber.w("StoreMaterialManager updateBootAnimation copy fail");
                        new File(localPath).delete();
                        finishUpdate();
                    }
                });
            }

            @Override
            public void onFailure(int err) {
                Timber.w("StoreMaterialManager remountSystemDir error: %s", err);
                finishUpdate();
            }
        });
    }

    /**
     * Installs the boot logo only when the store md5 differs from the one saved after the last
     * install. The URL must end with the extension chosen in loadMaterials: on a zip device, a URL
     * ending in .img is rejected.
     */
    private void updateBootLogo() {
        if (bootLogo == null || bootLogo.isEmpty() || !bootLogo.getUrl().endsWith(bootLogo.getExt())) {
            Timber.w("StoreMaterialManager updateBootLogo invalid bootLogo");
            finishUpdate();
            return;
        }

        String md5 = materialDao.getBootLogoMd5();
        // Skips when the store gives no md5 or gives the saved one. For example, saved abc and
        // store abc skips, while saved empty and store abc downloads. The md5 is saved only after
        // an install succeeds, so a failed install is retried on the next run.
        if (TextUtils.isEmpty(bootLogo.getMd5()) || (!TextUtils.isEmpty(md5) && md5.equals(bootLogo.getMd5()))) {
            Timber.d("StoreMaterialManager BootLogo no update.");
            finishUpdate();
            return;
        }

        Timber.d("StoreMaterialManager updateBootLogo start download");
        bootLogo.setPath("");
        downloader.downloadMaterial(bootLogo, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                Timber.d("StoreMaterialManager updateBootLogo onSuccess: %s", localPath);
                if (DeviceUtils.usesBootLogoImage()) {
                    writeBootLogoImage(localPath);
                } else {
                    unzipBootLogo(localPath, false);
                }
            }

            @Override
            public void onFailure() {
                Timber.w("StoreMaterialManager updateBootLogo onFail");
                finishUpdate();
            }
        });
    }

    private void writeBootLogoImage(String src) {
        Timber.d("StoreMaterialManager updateBootLogoImg");

        // Writes the raw image straight onto a fixed block device with dd, so no remount is
        // needed.
        final String cmd = "busybox dd if=" + src + " of=/dev/block/mmcblk0p7";
        systemManager.runCommand(cmd, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                Timber.d("StoreMaterialManager updateBootLogoImg onSuccess: %s", data);
                systemModified = true;
                // Saving the md5 here lets updateBootLogo skip this image next time.
                materialDao.saveBootLogoMd5(bootLogo.getMd5());
                FileUtils.delete(new File(src));
                finishUpdate();
            }

            @Override
            public void onFailure(int err) {
                Timber.w("StoreMaterialManager updateBootLogo onFail: %s", err);
                FileUtils.delete(new File(src));
                finishUpdate();
            }
        });
    }

    /**
     * Unpacks the zip into a bootlogo folder beside it and keeps only regular, non-hidden files
     * whose path ends in bmp: logo.bmp is kept, but ._logo.bmp and readme.txt are not. If
     * unzipping throws, the files found so far are still copied. A null list returns at once,
     * leaving the zip and skipping the copy and finishUpdate.
     */
    private void unzipBootLogo(String zip, boolean showRebootHint) {
        Timber.d("StoreMaterialManager unzipBootLogo");

        File zipFile = new File(zip);
        final String bootLogoDir = zipFile.getParentFile().getPath();
        final String localFileDir = bootLogoDir + File.separator + "bootlogo";
        final List<File> files = new ArrayList<>();

        try {
            List<File> fileList = ZipUtils.unzip(zip, localFileDir);
            if (fileList == null) {
                Timber.w("StoreMaterialManager unzip null list");
                return;
            }

            for (File file : fileList) {
                String path = file.getPath();
                if (file.isFile() && path.endsWith("bmp") && !file.getName().startsWith(".")) {
                    files.add(file);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "StoreMaterialManager unzipBootLogo error");
        }
        zipFile.delete();
        copyBootLogoFiles(files, bootLogoDir, showRebootHint);
    }

    /**
     * Copies the bitmaps into system media after a remount; an empty list finishes at once. When
     * showRebootHint is true, completion calls showRebootHint(true) directly and skips the skin
     * check in finishUpdate, and a remount failure ends with no further step.
     */
    private void copyBootLogoFiles(List<File> files, String bootLogoDir, boolean showRebootHint) {
        if (files.size() == 0) {
            finishUpdate();
            return;
        }

        systemManager.remountSystemDir(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                Timber.d("StoreMaterialManager copyBootLogo remount success");
                // Set before copying, so the reboot branch is taken even if the copy later fails.
                systemModified = true;

                FileCopier copier = new FileCopier(systemManager);
                copier.start(files, getSystemMediaDir(), new FileCopier.CopyCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("StoreMaterialManager copyBootLogo success");
                        // Saved only on success, so the next updateBootLogo retries after a failed
                        // copy.
                        materialDao.saveBootLogoMd5(bootLogo.getMd5());
                        // The unzip folder from unzipBootLogo is removed after either copy
                        // outcome.
                        FileUtils.delete(new File(bootLogoDir));
                        if (showRebootHint) {
                            showRebootHint(true);
                        } else {
                            finishUpdate();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Timber.d("StoreMaterialManager copyBootLogo onFail");
                        FileUtils.delete(new File(bootLogoDir));
                        if (showRebootHint) {
                            showRebootHint(true);
                        } else {
                            finishUpdate();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int err) {
                Timber.w("StoreMaterialManager remountSystemDir error: %s", err);
                if (!showRebootHint) {
                    finishUpdate();
                }
            }
        });
    }

    /**
     * Last step of every update path. On an io thread it asks the skin manager whether the user's
     * skin needs an app restart, stores the answer, clears the manager's restart listener and
     * calls showRebootHint(false). An error also reaches showRebootHint, so the reboot or restart
     * decision runs either way.
     */
    private void finishUpdate() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer val) {
                        templateManager.checkUserSkin(restartFlag -> onSkinChecked(restartFlag));
                    }

                    private void onSkinChecked(boolean restartFlag) {
                        restartRequired = restartFlag;
                        templateManager.clearRestartListener();
                        showRebootHint(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showRebootHint(false);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Decides what follows an update. If system files changed, it shows a reboot toast and reboots
     * the device five seconds later. Otherwise, if a skin restart or language change is pending,
     * it shows a restart toast and restarts the app after five seconds. In every other case it
     * does nothing; the parameter only picks the boot logo wording.
     */
    private void showRebootHint(boolean showRebootHint) {
        if (systemModified) {
            // The toast itself is shown on the main thread; the computation scheduler only hosts
            // the subscription.
            Observable.just(0)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onNext(Integer val) {
                            ToastUtils.show(context, showRebootHint ?
                                    R.string.store_reboot_boot_logo_hint : R.string.store_reboot_hint);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });

            // This timer runs apart from the toast and gives about five seconds to read it; an
            // error in the timer also reboots.
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            systemManager.reboot();
                        }

                        @Override
                        public void onError(Throwable e) {
                            systemManager.reboot();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else if (restartRequired || languageChanged) {
            Observable.just(0)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onNext(Integer val) {
                            // When both are set, the language message is shown instead of the skin
                            // message.
                            ToastUtils.show(context,
                                    languageChanged ? R.string.setting_language_restart : R.string.skin_update_restart_app_hint);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });

            // restartApp is called with true on both the timer's value and its error.
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            RestartReceiver.restartApp(context, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            RestartReceiver.restartApp(context, true);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        }
    }

    /**
     * Folder for both the main logo and the launch logo.
     */
    private String getStoreDir() {
        return filesDirPath + File.separator + "store";
    }

    public String getLaunchLogoPath() {
        return filesDirPath + File.separator + "store" + File.separator + "logo.png";
    }

    /**
     * Emits one boolean, true when the file's md5 matches, and never completes; the observers here
     * act only in onNext and onError. An exception from the check reaches onError. It runs on the
     * subscribing thread unless subscribeOn is added.
     */
    private Observable<Boolean> checkMd5Async(String filePath, String md5) {

        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitMd5Check(filePath, md5, emitter);
        });
    }

    private static void emitMd5Check(String filePath, String md5, ObservableEmitter<Boolean> e) {
        e.onNext(Md5Utils.checkMd5(filePath, md5));
    }

    /**
     * Fixed system media directory, target of the boot animation and of the boot logo bitmaps.
     */
    private String getSystemMediaDir() {
        return "/system/media";
    }

    /**
     * Reinstalls the boot logo without comparing md5s, using the material from the last
     * loadMaterials. If no store was loaded or the logo is invalid, it only runs finishUpdate. The
     * zip path passes true so the copy ends with the boot logo reboot hint. A failed download is
     * only logged.
     */
    public void forceUpdateBootLogo() {
        if (bootLogo == null || bootLogo.isEmpty() || !bootLogo.getUrl().endsWith(bootLogo.getExt())) {
            Timber.w("StoreMaterialManager forceUpdateBootLogo invalid bootLogo");
            finishUpdate();
            return;
        }
        Timber.d("StoreMaterialManager forceUpdateBootLogo start download");
        bootLogo.setPath("");
        downloader.downloadMaterial(bootLogo, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String localPath) {
                Timber.d("StoreMaterialManager forceUpdateBootLogo onSuccess: %s", localPath);
                if (DeviceUtils.usesBootLogoImage()) {
                    writeBootLogoImage(localPath);
                } else {
                    unzipBootLogo(localPath, true);
                }
            }
            @Override
            public void onFailure() {
                Timber.w("StoreMaterialManager forceUpdateBootLogo onFail");
            }
        });
    }
}
