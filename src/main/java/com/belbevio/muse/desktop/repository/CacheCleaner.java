/*
 * Fetches from the server a list of third-party cache paths and package names, stores them through
 * the database, and later deletes what they point to. refreshThirdCacheList saves both lists only
 * on an OK response, and clearThirdCache reads them back and starts two independent background
 * jobs, one per list. Package caches are cleared by a reflective PackageManager call when the app
 * runs with the system uid, and otherwise by deleting the package's cache folder under external
 * Android/data. Every job is fire-and-forget: failures are logged per item or dropped, and nothing
 * is returned to the caller.
 */
package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.ThirdCacheResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class CacheCleaner {
    @Inject
    Application mApp;
    @Inject
    MuseHttpClient api;
    @Inject
    AppDatabase2 cacheDao;

    @Inject
    public CacheCleaner() {
    }

    public void refreshThirdCacheList() {
        // The request runs on an io thread, and onError is empty, so a failed fetch leaves the
        // previously stored lists in place.
        api.getThirdCache().subscribeOn(Schedulers.io()).subscribe(new Observer<ThirdCacheResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ThirdCacheResponse response) {
                // Paths are saved before packages; a non-OK response replaces neither list.
                if (response.isOK()) {
                    cacheDao.saveThirdPaths(response.paths);
                    cacheDao.saveThirdPackages(response.packages);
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

    /**
     * Both clears start independently and return at once, acting on whatever lists the database
     * holds at that moment.
     */
    public void clearThirdCache() {
        clearThirdPaths();
        clearThirdPackages();
    }

    private void clearThirdPaths() {
        // Both subscribeOn and observeOn use io, so the DAO read in emitPaths and the deletions
        // run off the calling thread.
        Observable.<List<String>>create(this::emitPaths)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<String> list) {
                        for (String path : list) {
                            // Each path has its own try, so one failed delete is logged and the
                            // loop goes on to the next path.
                            try {
                                FileUtils.delete(path);
                                Timber.v("clear third path: %s", path);
                            } catch (Exception e) {
                                Timber.v("clear third path fail: %s", e.getMessage());
                            }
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

    private void emitPaths(ObservableEmitter emitter) {
        emitter.onNext(cacheDao.getThirdPaths());
        emitter.onComplete();
    }

    private void clearThirdPackages() {
        // With only observeOn here, emitPackages and its DAO read run on the thread that calls
        // clearThirdCache; only onNext moves to io.
        Observable.<List<String>>create(this::emitPackages)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (SystemCommands.isSelfSystemUid(mApp)) {
                            PackageManager packageManager = mApp.getPackageManager();
                            Method method;
                            for (String pkg : list) {
                                try {
                                    // deleteApplicationCacheFiles is not in the public SDK, so it
                                    // is looked up by name and invoked reflectively; its outcome
                                    // arrives later in PackageDeleteObserver, so the log below
                                    // only means the call was made.
                                    method = PackageManager.class
                                            .getMethod("deleteApplicationCacheFiles",
                                                    String.class, IPackageDataObserver.class);
                                    method.invoke(packageManager, pkg,
                                            new PackageDeleteObserver());
                                    Timber.v("clear third package: %s", pkg);
                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                    Timber.v("clear third package fail: %s", e.getMessage());
                                }
                            }
                        } else {
                            for (String pkg : list) {
                                try {
                                    // For example pkg "com.example.app" gives <external
                                    // storage>/Android/data/com.example.app/cache.
                                    String androidDataDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/";
                                    String cachePath = androidDataDir + pkg + "/cache";
                                    // Skips names such as "../../x" whose resolved path would
                                    // leave Android/data, so only a folder below it is deleted.
                                    if (!isInsideDir(androidDataDir, cachePath)) {
                                        Timber.v("clear third package android cache fail: %s", pkg);
                                        continue;
                                    }
                                    FileUtils.delete(cachePath);
                                    Timber.v("clear third package android cache: %s", pkg);
                                } catch (Exception e) {
                                    Timber.v("clear third package android cache fail: %s", e.getMessage());
                                }
                            }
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

    /**
     * Canonical paths drop ".." parts, and the separator added to the base stops a sibling such as
     * "Android/data2" from passing the prefix test; canonicalisation can throw IOException, which
     * the caller's catch logs.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    private void emitPackages(ObservableEmitter emitter) {
        emitter.onNext(cacheDao.getThirdPackages());
        emitter.onComplete();
    }

    /**
     * Receives the asynchronous result of each reflective cache deletion and only logs the package
     * name and whether it succeeded.
     */
    static class PackageDeleteObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            Timber.v("onRemoveCompleted %s, succeeded: %s", packageName, succeeded);
        }
    }
}
