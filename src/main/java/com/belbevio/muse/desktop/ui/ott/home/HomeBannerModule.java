/*
 * Shows a rotating image carousel inside a home-screen tile. It prefers cloud images stored under
 * the app's files/banner directory and falls back to image resources listed in the module
 * description. The constructor builds the carousel from the verified files already on disk, then
 * asks the repository for the current cloud list. syncBanners compares that list with the cached
 * entries, deletes files that are no longer listed, downloads new ones and rebuilds the carousel.
 * Both build paths drop entries whose href the repository filter excludes. A click either posts an
 * EventModuleClick on the EventBus or opens a QR-code dialog, and cachedBanners is the shared
 * state that loadCachedBanners fills and syncBanners reads.
 */
package com.belbevio.muse.desktop.ui.ott.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventModuleClick;
import com.belbevio.muse.desktop.db.entity.SkinBanner;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.template.HomePageParser;
import com.belbevio.muse.desktop.feature.template.ModuleAction;
import com.belbevio.muse.desktop.feature.template.bean.BannerImageBean;
import com.belbevio.muse.desktop.feature.template.bean.HomeModuleBean;
import com.belbevio.muse.desktop.network.download.DownloadListener2;
import com.belbevio.muse.desktop.network.download.FileDownloader;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.ui.base.main.home.tpl.BannerQrDialog;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.R;
import com.youth.banner.Banner;
import com.youth.banner.transformer.StackTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import org.greenrobot.eventbus.EventBus;
import skin.support.widget.SkinCompatFrameLayout;

public class HomeBannerModule {

    private Banner bannerView;
    private SkinCompatFrameLayout rootLayout;
    private Context context;

    private BannerImageLoader imageLoader;

    private FileDownloader fileDownloader;
    private HomeModuleBean module;
    private HomeViewModel viewModel;
    /**
     * Absolute path ending in a slash, so a file name can be appended directly to build a file
     * path.
     */
    private String bannerDir;
    /**
     * Created on the first QR-code click and reused afterwards, so release only has a dialog to
     * dismiss once one has been shown.
     */
    private BannerQrDialog previewDialog;
    /**
     * Tracks the applied highlight so setHighlighted changes the background and focus only when
     * the state actually flips.
     */
    private boolean highlighted = false;
    /**
     * Every repository entry whose image name resolves inside bannerDir, whether or not its file
     * exists; syncBanners diffs the cloud list against it.
     */
    private List<SkinBanner> cachedBanners = new ArrayList<>();

    private HomeAdapter bannerRepository;

    /**
     * Builds the first carousel right away and starts the single cloud fetch this instance
     * performs.
     */
    public HomeBannerModule(Context context, HomeAdapter bannerRepository, FrameLayout rootLayout,
                            HomeViewModel viewModel, BannerImageLoader imageLoader, HomeModuleBean module) {
        this.context = context;
        this.bannerRepository = bannerRepository;
        // The passed layout must be a SkinCompatFrameLayout, or this cast throws ClassCastException.
        this.rootLayout = (SkinCompatFrameLayout) rootLayout;
        this.viewModel = viewModel;
        this.imageLoader = imageLoader;
        this.bannerDir = context.getFilesDir() + "/banner/";
        this.module = module;
        initBanner(rootLayout, module, true);
    }

    /**
     * Rebuilds from whatever is on disk now, without fetching the cloud list again.
     */
    public void refresh() {
        initBanner(rootLayout, module, false);
    }

    public void resumeAutoPlay() {
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }

    }

    public void pauseAutoPlay() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }

    }

    /** Stops the slides for good; the page that showed them is going away. */
    public void release() {
        pauseAutoPlay();
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
    }

    public void setVisible(boolean visible) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calling with the same value twice is a no-op, so repeated focus events do not reapply the
     * background or focus effect.
     */
    public void setHighlighted(boolean isHighlight) {
        if (rootLayout == null) {
            return;
        }

        if (isHighlight && !highlighted) {
            rootLayout.setBackgroundResource(R.drawable.ott_bg_tpl_item_selected);
            ViewClickUtils.showFocus(rootLayout);
            highlighted = true;
        }

        if (!isHighlight && highlighted) {
            rootLayout.setBackgroundResource(0);
            ViewClickUtils.hideFocus(rootLayout);
            highlighted = false;
        }
    }

    /**
     * Picks the source: the cloud carousel when at least one cached file passed the MD5 check,
     * otherwise the bundled resource images.
     */
    private void initBanner(FrameLayout rootLayout, HomeModuleBean module, boolean init) {

        List<SkinBanner> cloudBanners = loadCachedBanners();

        if (cloudBanners.size() > 0) {
            Timber.i("initBannerModule cloud");
            showCloudBanners(rootLayout, module, cloudBanners);
        } else {
            Timber.i("initBannerModule local");
            showLocalBanners(rootLayout, module);
        }

        // Only the constructor passes true; refresh, removal syncs and post-download refreshes
        // pass false, so a rebuild never starts another fetch.
        if (init) {
            fetchCloudBanners(module);
        }
    }

    /**
     * images and allowedBanners are filled in step, so the carousel position a click reports
     * indexes both lists.
     */
    private void showCloudBanners(FrameLayout rootLayout, HomeModuleBean module, List<SkinBanner> cloudBanners) {
        List<String> images = new ArrayList<>();
        List<String> hrefs = new ArrayList<>();
        for (SkinBanner banner : cloudBanners) {
            hrefs.add(banner.href);
        }
        // The repository is handed every href, and the filtered list it then returns decides which
        // banners are kept.
        bannerRepository.filterHrefs(hrefs);
        List<String> allowedHrefs = bannerRepository.getFilteredHrefs();
        List<SkinBanner> allowedBanners = new ArrayList<>();

        for (SkinBanner banner : cloudBanners) {
            // An empty filter result keeps everything. With hrefs [a, b, c], a filter result of
            // [b] shows only b, while [] shows all three.
            if (allowedHrefs.isEmpty() || allowedHrefs.contains(banner.href)) {
                allowedBanners.add(banner);
                images.add(bannerDir + banner.image);
            }
        }

        // Drops the previous carousel so that a rebuild replaces it instead of stacking a second
        // view in the same frame.
        if (bannerView != null) {
            rootLayout.removeView(bannerView);
        }

        bannerView = new Banner(context);
        bannerView.setImages(images).setImageLoader(imageLoader)
                // 设置滚动延时时间
                .setDelayTime(module.getDelayTime())
                .setViewPagerIsScroll(true)
                .setBannerStyle(2)
                //设置指示器位置（当banner模式中有指示器时）
                .setIndicatorGravity(7)
                //设置banner动画效果
                .setBannerAnimation(AppConfig.useZoomTransformer() ? ZoomPageTransformer.class : StackTransformer.class)
                //设置点击监听事件
                .setOnBannerListener(position -> {
                    ViewClickUtils.clickWithAnim(rootLayout, 150L, new ViewClickUtils.ClickAnimListener() {
                        @Override
                        public void onClick() {
                            // Link banners become a ModuleAction carrying the local image path;
                            // QR-code banners open the dialog; any other kind does nothing.
                            SkinBanner banner = allowedBanners.get(position);
                            if (banner.isLink()) {
                                ModuleAction action = HomePageParser.parseAction(banner.href);
                                action.setImage(images.get(position));
                                postModuleClick(action);
                            } else if (banner.isQrcode()) {
                                showPreviewDialog(banner.qrcode, banner.desc);
                            }
                        }

                        @Override
                        public void onAnimEnd() {

                        }
                    });

                }).start();

        // The frame itself takes focus so the focus listener below can show or hide the focus
        // effect on the whole tile.
        rootLayout.setFocusable(true);

        rootLayout.setOnFocusChangeListener((view, b) -> scaleOnFocus(view, b));

        // With several slides, child views may take focus first; the single-slide branch routes
        // the confirm key to the frame's own click action instead.
        if (images.size() > 1) {
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else { // 如果只有一张图片，设置FOCUS_BLOCK_DESCENDANTS，处理banner只有一张图片时[确定]键无法点击的问题
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewClickUtils.setClickAction(rootLayout, () -> {
                // Single-slide mode, so the only allowed banner is used and handled exactly like a
                // carousel click.
                SkinBanner banner = allowedBanners.get(0);
                if (banner.isLink()) {
                    ModuleAction action = HomePageParser.parseAction(banner.href);
                    action.setImage(images.get(0));
                    postModuleClick(action);
                } else if (banner.isQrcode()) {
                    showPreviewDialog(banner.qrcode, banner.desc);
                }
            });
        }

        rootLayout.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void scaleOnFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.showFocus(view);
        } else {
            ViewClickUtils.hideFocus(view);
        }

    }

    /**
     * Same flow as the cloud path, but images are resource ids from the module and each click
     * posts the action already stored in the module.
     */
    private void showLocalBanners(FrameLayout rootLayout, HomeModuleBean module) {

        List<Integer> images = new ArrayList<>();
        List<String> hrefs = new ArrayList<>();
        for (BannerImageBean bannerImageBean : module.getBannerImages()) {
            hrefs.add(bannerImageBean.getAction().getParam().getHref());
        }
        bannerRepository.filterHrefs(hrefs);
        List<String> allowedHrefs = bannerRepository.getFilteredHrefs();
        List<BannerImageBean> allowedBanners = new ArrayList<>();

        for (BannerImageBean bannerImageBean : module.getBannerImages()) {
            String href = bannerImageBean.getAction().getParam().getHref();
            // Keeps the same rule as the cloud path: an empty filter result allows every bundled
            // banner.
            if (allowedHrefs.isEmpty() || allowedHrefs.contains(href)) {
                allowedBanners.add(bannerImageBean);
                images.add(bannerImageBean.getImageRes());
            }
        }

        if (bannerView != null) {
            rootLayout.removeView(bannerView);
        }

        bannerView = new Banner(context);
        bannerView.setImages(images).setImageLoader(imageLoader)
                // 设置滚动延时时间
                .setDelayTime(module.getDelayTime())
                .setViewPagerIsScroll(true)
                .setBannerStyle(2)
                //设置指示器位置（当banner模式中有指示器时）
                .setIndicatorGravity(7)
                //设置banner动画效果
                .setBannerAnimation(AppConfig.useZoomTransformer() ? ZoomPageTransformer.class : StackTransformer.class)
                //设置点击监听事件
                .setOnBannerListener(position -> {
                    ViewClickUtils.clickWithAnim(rootLayout, 150L, new ViewClickUtils.ClickAnimListener() {
                        @Override
                        public void onClick() {
                            // Position indexes allowedBanners, which is filled in step with
                            // images.
                            ModuleAction action = allowedBanners.get(position).getAction();
                            postModuleClick(action);
                        }

                        @Override
                        public void onAnimEnd() {

                        }
                    });

                }).start();

        rootLayout.setFocusable(true);

        rootLayout.setOnFocusChangeListener((view, b) -> scaleOnFocusChange(view, b));

        if (images.size() > 1) {
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else { // 如果只有一张图片，设置FOCUS_BLOCK_DESCENDANTS，处理banner只有一张图片时[确定]键无法点击的问题
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewClickUtils.setClickAction(rootLayout, () -> {

                BannerImageBean bannerImageBean = allowedBanners.get(0);
                ModuleAction action = bannerImageBean.getAction();
                postModuleClick(action);
            });
        }

        rootLayout.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void scaleOnFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewClickUtils.showFocus(view);
        } else {
            ViewClickUtils.hideFocus(view);
        }

    }

    /**
     * The dialog is shown before the QR code and description are set on it.
     */
    private void showPreviewDialog(String qrUrl, String desc) {
        if (previewDialog == null) {
            previewDialog = new BannerQrDialog(context);
        }
        previewDialog.show();
        previewDialog.showQrCode(qrUrl, desc);
    }

    /**
     * A null action is dropped, so a click without an action posts no event.
     */
    private void postModuleClick(ModuleAction action) {
        if (action != null) {
            EventBus.getDefault().post(new EventModuleClick(action, true));
        }
    }

    /**
     * Returns only the entries whose file exists under bannerDir and whose MD5 matches the stored
     * value. Every entry with a name inside the directory is still recorded in cachedBanners.
     */
    private List<SkinBanner> loadCachedBanners() {
        List<SkinBanner> cloudBanners = new ArrayList<>();
        if (bannerRepository.getSkinBanners() != null) {
            for (SkinBanner banner : bannerRepository.getSkinBanners()) {
                // Names that resolve outside bannerDir are ignored entirely, so they are neither
                // shown, diffed nor deleted later.
                if (!isInBannerDir(banner.image)) {
                    continue;
                }
                cachedBanners.add(banner);
                String bannerFilePath = bannerDir + banner.image;

                if (FileUtils.exists(bannerFilePath)) { //本地存在

                    // A file that fails the check is deleted, so the next syncBanners sees it as
                    // missing and downloads it again.
                    if (Md5Utils.checkMd5(bannerFilePath, banner.md5)) { //校验MD5成功
                        cloudBanners.add(banner);
                    } else {
                        Timber.d("skinBanner md5 error, delete file");
                        FileUtils.delete(bannerFilePath);
                    }
                }
            }
        }
        return cloudBanners;
    }

    /**
     * Errors are only logged, so the carousel keeps whatever it was built from.
     */
    private void fetchCloudBanners(HomeModuleBean module) {
        Observer<List<SkinBanner>> observer = new Observer<List<SkinBanner>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SkinBanner> banners) {
                onCloudBanners(banners);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "updateSkinBannersFromCloud error");
            }

            @Override
            public void onComplete() {

            }

            private void onCloudBanners(List<SkinBanner> cloudBanners) {
                syncBanners(cloudBanners, module);
            }
        };

        // The repository work runs on the IO scheduler, and the result reaches syncBanners on the
        // main thread.
        bannerRepository.loadSkinBanners(module.getBannerId(), module.getBannerType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Downloads cloud images that are missing locally and deletes cached files that the cloud no
     * longer lists. Example: cache [x], cloud [x, y] with x on disk downloads y only; cache [x,
     * z], cloud [x] deletes z.
     */
    private void syncBanners(List<SkinBanner> cloudBanners, HomeModuleBean module) {

        // 本地 cache增加的
        List<String> downloadList = new ArrayList<>();
        // 本地cache删除的
        List<String> removeList = new ArrayList<>();
        // i reaches cachedBanners.size() only when no cached entry has the same image with its
        // file on disk, which queues the image for download.
        for (SkinBanner cloudBanner : cloudBanners) {
            int i = 0;
            for (SkinBanner cacheBanner : cachedBanners) {
                if (TextUtils.equals(cloudBanner.image, cacheBanner.image) && FileUtils.exists(bannerDir + cloudBanner.image)) {
                    break;
                } else {
                    i++;
                }
            }

            if (i == cachedBanners.size() && isInBannerDir(cloudBanner.image)) {
                downloadList.add(cloudBanner.image);
            }
        }

        // y counts the cloud entries passed before a name match. If it reaches the list size, the
        // cached image is no longer in the cloud list.
        for (SkinBanner cacheBanner : cachedBanners) {
            int j = 0, y = 0;
            // With an empty cloud list, j stays 0 and equals the size 0, so every cached file is
            // removed.
            if (cloudBanners.size() > 0) {
                for (SkinBanner cloudBanner : cloudBanners) {
                    if (!TextUtils.equals(cacheBanner.image, cloudBanner.image)) {
                        y++;
                    } else {
                        break;
                    }
                }
                j = y;
            }

            String cacheBannerPath = bannerDir + cacheBanner.image;
            if (j == cloudBanners.size() && isInBannerDir(cacheBanner.image)) {
                removeList.add(cacheBannerPath);
                if (FileUtils.exists(cacheBannerPath)) {
                    FileUtils.delete(cacheBannerPath);
                }
            }
        }

        // Nothing was added or removed, so the current carousel is left as it is.
        if (removeList.size() == 0 && downloadList.size() == 0) {
            Timber.d("skinBanners no update");
            return;
        }

        if (downloadList.size() > 0) {
            Timber.d("skinBanners add %s", downloadList.size());
            // flatMap runs the downloads independently, and each finished item triggers its own
            // delayed rebuild.
            Observable.fromIterable(downloadList)
                    .flatMap(name -> downloadBannerObservable(name))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String name) {
                            onDownloaded(name);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e,"downloadSkinBanners error");
                        }

                        @Override
                        public void onComplete() {
                            Timber.d("skinBanners download onComplete");
                        }

                        private void onDownloaded(String name) {
                            Timber.d("skinBanners download success");
                            //下完一张，刷新一下
                            refreshAfterDelay();
                        }
                    });
        } else {
            // Only removals happened, so the carousel is rebuilt immediately from the files that
            // remain.
            Timber.d("skinBanners remove %s", removeList.size());
            initBanner(rootLayout, module, false);
        }
    }

    /**
     * Wraps one download so that it emits one name or path and then completes.
     */
    private Observable<String> downloadBannerObservable(final String name) {

        return Observable.<String>create(emitter -> downloadBanner(name, emitter))
                .doOnError((Throwable e) -> {
                    logDownloadError(e);
                });
    }

    /**
     * Emits an empty string instead of an error for bad names or failed downloads, so one failure
     * does not end the flatMap stream of the other downloads.
     */
    private void downloadBanner(final String name, final ObservableEmitter emitter) {
        // The download URL is the view model's getDeviceName() value followed directly by the
        // image name.
        String downloadUrl = viewModel.getDeviceName() + name;
        String filePath = bannerDir + name;

        if (!isInBannerDir(name)) {
            Timber.w("downloadSkinBanner invalid name %s", name);
            emitter.onNext("");
            emitter.onComplete();
            return;
        }

        // A file that is already present is reported at once without downloading it again.
        if (FileUtils.exists(filePath)) { //本地已存在

            emitter.onNext(filePath);
            emitter.onComplete();

        } else {
            // One FileDownloader is created lazily and reused for every later download by this
            // module.
            if (fileDownloader == null) {
                fileDownloader = new FileDownloader();
            }

            fileDownloader.start(downloadUrl, new File(bannerDir), name, new DownloadListener2() {
                @Override
                public void onStart(long fileSize, long downloadedSize) {
                    Timber.i("downloadSkinBanner start %s", downloadedSize);
                }

                @Override
                public void onProgress(long fileSize, long downloadedSize, String key) {
                    Timber.i("downloadSkinBanner onProgress %s / %s", fileSize, downloadedSize);
                }

                @Override
                public void onCompleted(String path) {
                    Timber.d("downloadSkinBanner onCompleted %s", path);
                    emitter.onNext(path);
                    emitter.onComplete();
                }

                @Override
                public void onCancel() {
                    Timber.i("downloadSkinBanner onCancel");
                }

                // The partial file is deleted so that loadCachedBanners never sees a truncated
                // image.
                @Override
                public void onError(String exception) {
                    Timber.w("downloadSkinBanner onError %s", exception);
                    FileUtils.delete(filePath);
                    emitter.onNext("");
                    emitter.onComplete();
                }

            });
        }
    }

    private static void logDownloadError(Throwable e) {
        Timber.e(e, "downloadSkinBanner error");
    }

    /**
     * Resolves the name against bannerDir and accepts it only if the canonical result stays inside
     * it. Example: "a.png" gives …/banner/a.png, which is accepted; "../a.png" gives
     * …/files/a.png, which is rejected. Empty names and I/O failures are rejected.
     */
    private boolean isInBannerDir(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            // The appended separator makes a sibling such as …/banner2/x fail the prefix test.
            String base = new File(bannerDir).getCanonicalPath() + File.separator;
            String target = new File(bannerDir, name).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Waits three seconds, then rebuilds on the main thread; this runs once for each downloaded
     * file.
     */
    private void refreshAfterDelay() {
        Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delay -> onRefreshDelay(delay));
    }

    /**
     * The timer value is not used; only the rebuild from disk matters.
     */
    private void onRefreshDelay(Long delay) {
        initBanner(rootLayout, module, false);
    }
}
