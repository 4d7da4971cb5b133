/*
 * Manages the launcher's skin packages: it holds a fixed table of bundled skin templates and picks
 * the default ones that best fit the screen's aspect ratio. At startup it chooses which package to
 * load, trying the user-selected one first, then the store-configured one, then a bundled default.
 * It asks the server whether those packages changed, and downloads, verifies and unzips new ones.
 * It then applies them through SkinCompatManager. The current package lives in skinRepository and
 * the persisted rows in skinPackageDao, and both are read and written across the methods.
 * selectDefaultSkins must run before initSkin, and initSkin must set a current package before
 * getHomeTabs, switchSkin or clearUserSkin read it.
 */
package com.belbevio.muse.desktop.feature.template;

import android.app.Application;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileCheckUtils;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.ZipUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.db.dao.SkinPackageDao;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.feature.template.bean.SkinTemplate;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetResponse;
import com.belbevio.muse.desktop.repository.SkinPackageRepository;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import skin.support.SkinCompatManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * One shared instance, so the listeners, the home-tab cache and the default list below are shared
 * by every caller.
 */
@Singleton
public class SkinPackageManager {
    @Inject
    com.google.gson.Gson gson;
    /**
     * Assigned in the constructor rather than injected into the field, because the constructor
     * already needs it to build templates and resolve title strings.
     */
    Application application;
    @Inject
    SkinPackageDao skinPackageDao;
    @Inject
    SkinPackageRepository skinRepository;
    @Inject
    HomeTabLoader homeTabLoader;
    /**
     * Every bundled template, keyed by its file name and filled once in the constructor;
     * selectDefaultSkins only reads from it.
     */
    private Map<String, SkinTemplate> skinPackages = new HashMap<>();
    /**
     * Filled by selectDefaultSkins with the templates whose ratio best matches the screen, then
     * turned into packages by getDefaultSkinPackages; it is only appended to, never cleared here.
     */
    private List<SkinTemplate> defaultSkins = new ArrayList<>();
    /**
     * Set by selectSkin and kept afterwards, so later switches started by checkUserSkin or
     * clearUserSkin also report to it.
     */
    private SkinSwitchListener switchListener;
    /**
     * Set by checkUserSkin and dropped by clearRestartListener; every outcome of the update checks
     * is reported through needReStart unless it is null.
     */
    private RestartListener restartListener;
    /**
     * Cache of the tabs loaded from the current skin directory; it stays null until the first
     * getHomeTabs or loadHomeTabs call.
     */
    private List<HomeTab> homeTabs;

    /**
     * Only registers templates; nothing is read from disk or the database here.
     */
    @Inject
    public SkinPackageManager(Application application) {
        this.application = application;
        // Each key equals the template's fileName. selectDefaultSkins looks templates up by these
        // exact keys, so if one is renamed here without changing that lookup, null goes into its
        // candidate list and the ratio comparison there fails.
        skinPackages.put("server.skin", new SkinTemplate.Builder(application).fileName("server.skin")
                .assetDir("skin-package/server").ratio(1.7777778F).build());
        skinPackages.put("server_port.skin", new SkinTemplate.Builder(application)
                .fileName("server_port.skin").assetDir("skin-package/server-port")
                .ratio(0.5625F).build());
        skinPackages.put("origjoy_port.skin", new SkinTemplate.Builder(application)
                .fileName("origjoy_port.skin").assetDir("skin-package/origjoy-port")
                .ratio(0.5625F).build());
        skinPackages.put("soocar_5_4.skin", new SkinTemplate.Builder(application).fileName("soocar_5_4.skin")
                .assetDir("skin-package/soocar/5_4").ratio(1.25F).build());
        skinPackages.put("soocar_4_3.skin", new SkinTemplate.Builder(application).fileName("soocar_4_3.skin")
                .assetDir("skin-package/soocar/4_3").ratio(1.3333334F).build());
        skinPackages.put("soocar_8_5.skin", new SkinTemplate.Builder(application).fileName("soocar_8_5.skin")
                .assetDir("skin-package/soocar/8_5").ratio(1.6F).build());
        skinPackages.put("soocar_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("soocar_1024_600.skin").assetDir("skin-package/soocar/1024_600")
                .ratio(1.7066667F).build());
        skinPackages.put("soocar_16_9.skin", new SkinTemplate.Builder(application).fileName("soocar_16_9.skin")
                .assetDir("skin-package/soocar/16_9").ratio(1.7777778F).build());
        // Only some templates set a title and cover resource; the others are built without them.
        skinPackages.put("cvte_circle_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("cvte_circle_16_9.skin").assetDir("skin-package/cvte_circle_16_9")
                .title(application.getString(R.string.skin_ott_circle)).cover(R.drawable.cover_skin_circle)
                .ratio(1.7777778F).build());
        skinPackages.put("cvte_circle_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("cvte_circle_4_3.skin").assetDir("skin-package/cvte_circle_4_3")
                .title(application.getString(R.string.skin_ott_circle)).cover(R.drawable.cover_skin_circle)
                .ratio(1.3333334F).build());
        skinPackages.put("gallery_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("gallery_16_9.skin").assetDir("skin-package/gallery_16_9")
                .title(application.getString(R.string.skin_ott_gallery)).cover(R.drawable.cover_skin_gallery)
                .ratio(1.7777778F).build());
        skinPackages.put("youpin_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("youpin_16_9.skin").assetDir("skin-package/youpin_16_9")
                .title(application.getString(R.string.skin_ott_cvte_default))
                .cover(R.drawable.cover_skin_cvte_default).ratio(1.7777778F).build());
        skinPackages.put("youpin_4_3.skin", new SkinTemplate.Builder(application).fileName("youpin_4_3.skin")
                .assetDir("skin-package/youpin_4_3").ratio(1.3333334F).build());
        skinPackages.put("yml_5_4.skin", new SkinTemplate.Builder(application).fileName("yml_5_4.skin")
                .assetDir("skin-package/yml/5_4").ratio(1.25F).build());
        skinPackages.put("yml_4_3.skin", new SkinTemplate.Builder(application).fileName("yml_4_3.skin")
                .assetDir("skin-package/yml/4_3").ratio(1.3333334F).build());
        skinPackages.put("yml_8_5.skin", new SkinTemplate.Builder(application).fileName("yml_8_5.skin")
                .assetDir("skin-package/yml/8_5").ratio(1.6F).build());
        skinPackages.put("yml_5_3.skin", new SkinTemplate.Builder(application).fileName("yml_5_3.skin")
                .assetDir("skin-package/yml/5_3").ratio(1.6666666F).build());
        skinPackages.put("yml_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("yml_1024_600.skin").assetDir("skin-package/yml/1024_600")
                .ratio(1.7066667F).build());
        skinPackages.put("yml_16_9.skin", new SkinTemplate.Builder(application).fileName("yml_16_9.skin")
                .assetDir("skin-package/yml/16_9").ratio(1.7777778F).build());
        skinPackages.put("yml_pro_5_4.skin", new SkinTemplate.Builder(application)
                .fileName("yml_pro_5_4.skin").assetDir("skin-package/yml_pro/5_4")
                .ratio(1.25F).title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("yml_pro_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("yml_pro_4_3.skin").assetDir("skin-package/yml_pro/4_3")
                .ratio(1.3333334F).title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("yml_pro_8_5.skin", new SkinTemplate.Builder(application)
                .fileName("yml_pro_8_5.skin").assetDir("skin-package/yml_pro/8_5")
                .ratio(1.6F).title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("yml_pro_5_3.skin", new SkinTemplate.Builder(application).fileName("yml_pro_5_3.skin")
                .assetDir("skin-package/yml_pro/5_3").ratio(1.6666666F)
                .title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("yml_pro_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("yml_pro_1024_600.skin").assetDir("skin-package/yml_pro/1024_600")
                .ratio(1.7066667F)
                .title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("yml_pro_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("yml_pro_16_9.skin").assetDir("skin-package/yml_pro/16_9")
                .ratio(1.7777778F)
                .title(application.getString(R.string.skin_ott_blue_purple))
                .cover(R.drawable.cover_skin_blue_purple).build());
        skinPackages.put("hhc.skin", new SkinTemplate.Builder(application).fileName("hhc.skin")
                .assetDir("skin-package/hhc").ratio(1.7777778F).build());
        skinPackages.put("tw_16_9.skin", new SkinTemplate.Builder(application).fileName("tw_16_9.skin")
                .assetDir("skin-package/tw_16_9").ratio(1.7777778F).build());
        skinPackages.put("og_note_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("og_note_16_9.skin").assetDir("skin-package/og_note/16_9")
                .title(application.getString(R.string.skin_ott_cvte_default))
                .cover(R.drawable.cover_skin_cvte_default).ratio(1.7777778F).build());
        skinPackages.put("og_note_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("og_note_4_3.skin").assetDir("skin-package/og_note/4_3")
                .title(application.getString(R.string.skin_ott_cvte_default))
                .cover(R.drawable.cover_skin_cvte_default).ratio(1.3333334F).build());
        skinPackages.put("og_note_port.skin", new SkinTemplate.Builder(application)
                .fileName("og_note_port.skin").assetDir("skin-package/og_note_port")
                .ratio(0.5625F).build());
        skinPackages.put("tradition_5_4.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_5_4.skin").assetDir("skin-package/tradition/5_4")
                .ratio(1.25F).title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("tradition_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_4_3.skin").assetDir("skin-package/tradition/4_3")
                .ratio(1.3333334F).title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("tradition_5_3.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_5_3.skin").assetDir("skin-package/tradition/5_3")
                .ratio(1.6666666F).title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("tradition_8_5.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_8_5.skin").assetDir("skin-package/tradition/8_5")
                .ratio(1.6F).title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("tradition_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_16_9.skin").assetDir("skin-package/tradition/16_9")
                .ratio(1.7777778F).title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("tradition_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("tradition_1024_600.skin").assetDir("skin-package/tradition/1024_600")
                .ratio(1.7066667F)
                .title(application.getString(R.string.skin_ott_tradition))
                .cover(R.drawable.cover_skin_tradition).build());
        skinPackages.put("common_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("common_16_9.skin").assetDir("skin-package/common/16_9")
                .ratio(1.7777778F).build());
        skinPackages.put("common_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("common_1024_600.skin").assetDir("skin-package/common/1024_600")
                .ratio(1.7066667F).build());
        skinPackages.put("common_5_3.skin", new SkinTemplate.Builder(application).fileName("common_5_3.skin")
                .assetDir("skin-package/common/5_3").ratio(1.6666666F).build());
        skinPackages.put("common_8_5.skin", new SkinTemplate.Builder(application).fileName("common_8_5.skin")
                .assetDir("skin-package/common/8_5").ratio(1.6F).build());
        skinPackages.put("common_4_3.skin", new SkinTemplate.Builder(application).fileName("common_4_3.skin")
                .assetDir("skin-package/common/4_3").ratio(1.3333334F).build());
        skinPackages.put("common_5_4.skin", new SkinTemplate.Builder(application).fileName("common_5_4.skin")
                .assetDir("skin-package/common/5_4").ratio(1.25F).build());
        skinPackages.put("skyrocker_5_4.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_5_4.skin").assetDir("skin-package/skyrocker/5_4")
                .ratio(1.25F).build());
        skinPackages.put("skyrocker_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_4_3.skin").assetDir("skin-package/skyrocker/4_3")
                .ratio(1.3333334F).build());
        skinPackages.put("skyrocker_5_3.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_5_3.skin").assetDir("skin-package/skyrocker/5_3")
                .ratio(1.6666666F).build());
        skinPackages.put("skyrocker_8_5.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_8_5.skin").assetDir("skin-package/skyrocker/8_5")
                .ratio(1.6F).build());
        skinPackages.put("skyrocker_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_16_9.skin").assetDir("skin-package/skyrocker/16_9")
                .ratio(1.7777778F).build());
        skinPackages.put("skyrocker_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_1024_600.skin").assetDir("skin-package/skyrocker/1024_600")
                .ratio(1.7066667F).build());

        // Templates with ratio below 1 are for screens taller than wide, matching the width/height
        // ratio that selectDefaultSkins computes for such screens.
        skinPackages.put("skyrocker_port.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_port.skin").assetDir("skin-package/skyrocker_port")
                .ratio(0.5625F).build());
        skinPackages.put("skyrocker_nas_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_nas_16_9.skin").assetDir("skin-package/skyrocker_nas/16_9")
                .ratio(1.7777778F).build());
        skinPackages.put("skyrocker_nas_port.skin", new SkinTemplate.Builder(application)
                .fileName("skyrocker_nas_port.skin").assetDir("skin-package/skyrocker_nas_port")
                .ratio(0.5625F).build());

        skinPackages.put("sdm_5_4.skin", new SkinTemplate.Builder(application).fileName("sdm_5_4.skin")
                .assetDir("skin-package/sdm/5_4").ratio(1.25F).build());
        skinPackages.put("sdm_4_3.skin", new SkinTemplate.Builder(application).fileName("sdm_4_3.skin")
                .assetDir("skin-package/sdm/4_3").ratio(1.3333334F).build());
        skinPackages.put("sdm_8_5.skin", new SkinTemplate.Builder(application).fileName("sdm_8_5.skin")
                .assetDir("skin-package/sdm/8_5").ratio(1.6F).build());
        skinPackages.put("sdm_5_3.skin", new SkinTemplate.Builder(application).fileName("sdm_5_3.skin")
                .assetDir("skin-package/sdm/5_3").ratio(1.6666666F).build());
        skinPackages.put("sdm_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_1024_600.skin").assetDir("skin-package/sdm/1024_600")
                .ratio(1.7066667F).build());
        skinPackages.put("sdm_16_9.skin", new SkinTemplate.Builder(application).fileName("sdm_16_9.skin")
                .assetDir("skin-package/sdm/16_9").ratio(1.7777778F).build());


        skinPackages.put("sdm_pro_5_4.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_5_4.skin").assetDir("skin-package/sdm_pro/5_4")
                .ratio(1.25F).build());
        skinPackages.put("sdm_pro_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_4_3.skin").assetDir("skin-package/sdm_pro/4_3")
                .ratio(1.3333334F).build());
        skinPackages.put("sdm_pro_8_5.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_8_5.skin").assetDir("skin-package/sdm_pro/8_5")
                .ratio(1.6F).build());
        skinPackages.put("sdm_pro_5_3.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_5_3.skin").assetDir("skin-package/sdm_pro/5_3")
                .ratio(1.6666666F).build());
        skinPackages.put("sdm_pro_1024_600.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_1024_600.skin").assetDir("skin-package/sdm_pro/1024_600")
                .ratio(1.7066667F).build());
        skinPackages.put("sdm_pro_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("sdm_pro_16_9.skin").assetDir("skin-package/sdm_pro/16_9")
                .ratio(1.7777778F).build());

        skinPackages.put("fashion_4_3.skin", new SkinTemplate.Builder(application)
                .fileName("fashion_4_3.skin").assetDir("skin-package/fashion/4_3")
                .ratio(1.3333334F).build());
        skinPackages.put("fashion_16_9.skin", new SkinTemplate.Builder(application)
                .fileName("fashion_16_9.skin").assetDir("skin-package/fashion/16_9")
                .ratio(1.7777778F).build());
    }

    /**
     * Picks, from a candidate list, the bundled templates whose ratio best fits the screen, and
     * publishes the screen ratio in CommonConfig.screenRatio. It must run before initSkin, because
     * getDefaultSkinPackages builds only from what this adds to defaultSkins.
     */
    public void selectDefaultSkins() {
        // Despite the variable names, minWidth holds the screen height and maxWidth the screen
        // width, so ratio starts as width divided by height.
        float minWidth = ScreenUtils.getScreenHeight(application);
        float maxWidth = ScreenUtils.getScreenWidth(application);
        float ratio = maxWidth / minWidth;
        List<SkinTemplate> defaults = new ArrayList<>();
        // Multi-ratio devices choose among the five soocar landscape ratios; every other device
        // chooses between the landscape and the portrait server template.
        if (AppConfig.isMultiRatioDevice()) {
            // The ratio is flipped to height/width when the screen is rotated, wider than tall and
            // AppConfig reports portrait. On a screen that is not rotated it is flipped whenever
            // the width is not greater than the height. Example: unrotated 600x1024 gives 1024/600
            // = 1.7066667 after the flip.
            if (AppConfig.isScreenRotated() ? maxWidth > minWidth && AppConfig.isPortrait() : !(maxWidth > minWidth)) {
                ratio = minWidth / maxWidth;
            }
            // These keys must exist in skinPackages; a missing one would add null.
            defaults.add(skinPackages.get("soocar_5_4.skin"));
            defaults.add(skinPackages.get("soocar_4_3.skin"));
            defaults.add(skinPackages.get("soocar_8_5.skin"));
            defaults.add(skinPackages.get("soocar_1024_600.skin"));
            defaults.add(skinPackages.get("soocar_16_9.skin"));
        } else {
            defaults.add(skinPackages.get("server.skin"));
            defaults.add(skinPackages.get("server_port.skin"));
        }
        // Stored after any flip, so other code sees the same ratio used for matching.
        CommonConfig.screenRatio = ratio;
        // Closest template ratio not below the screen ratio; otherwise the largest one.
        float minRatio = ratio;
        float targetRatio = 0;
        // The gap must be smaller than the ratio itself, because minRatio starts at ratio.
        // Example: 1920x1080 gives 1.7777778, and the 16_9 template wins with gap 0. At 1.5 the
        // soocar list yields 1.6 (gap 0.1). A non-multi-ratio screen at 0.8 finds server.skin at
        // 1.7777778, but its gap of about 0.98 is not below 0.8, so nothing is chosen.
        for (SkinTemplate skinTemplate : defaults) {
            if (skinTemplate.ratio >= ratio && skinTemplate.ratio - ratio < minRatio) {
                minRatio = skinTemplate.ratio - ratio;
                targetRatio = skinTemplate.ratio;
            }
        }
        // No candidate met or exceeded the ratio within the gap limit, so the largest ratio is
        // used. At 2.0 on the soocar list that gives 1.7777778.
        if (targetRatio == 0) {
            for (SkinTemplate skinTemplate : defaults) {
                if (skinTemplate.ratio > targetRatio) {
                    targetRatio = skinTemplate.ratio;
                }
            }
        }
        // Every candidate with exactly the chosen ratio is kept, so equal ratios would add several
        // templates.
        for (SkinTemplate skinTemplate : defaults) {
            if (skinTemplate.ratio == targetRatio) {
                defaultSkins.add(skinTemplate);
            }
        }
    }

    /**
     * Reads all stored packages through the repository; nothing here filters them.
     */
    public Observable<List<SkinPackage>> getSkinPackages() {
        return skinRepository.findAll();
    }


    /**
     * Returns the cached tabs and loads them only on first use.
     */
    public List<HomeTab> getHomeTabs() {
        return loadHomeTabs(false);
    }

    /**
     * With reload true the tabs are read again from the current skin directory. switchSkin does
     * this after changing the current package, so the tabs follow the new skin.
     */
    public List<HomeTab> loadHomeTabs(boolean reload) {
        if (homeTabs == null || reload) {
            String skinDir = getCurrentSkinDir();
            homeTabs = homeTabLoader.load(skinDir);
        }
        // homeTabLoader.load must not return null, because size() is called on the result.
        Timber.d("getHomeTabs %s", Integer.valueOf(homeTabs.size()));
        return homeTabs;
    }

    /**
     * The work runs only when subscribed, on whatever scheduler the caller picks. A successful
     * path emits true, and a failed load or a missing package emits false; each then completes.
     */
    public Observable<Boolean> initSkin() {
        return Observable.create((ObservableOnSubscribe<Boolean>) this::initSkinPackage);
    }

    /**
     * Chooses the package in priority order: user-selected, then store-configured, then the first
     * bundled default. It records the choice as current and loads the skin file, and the emitter
     * is completed from the loader's callbacks.
     */
    private void initSkinPackage(ObservableEmitter emitter) {
        SkinPackage skinPackage = getUserSkin();
        if (null != skinPackage) {
            Timber.d("initSkinPackage user skin id: %s", skinPackage.id);
        } else {
            // Consulted only when no user-selected package exists.
            skinPackage = getStoreSkin();
            if (null != skinPackage) {
                Timber.d("initSkinPackage store skin id: %s", skinPackage.id);
            }
        }
        // The default list is used when no user or store package was found, or when
        // FileUtils.isBlank reports true for its directory. If the default list is empty,
        // whatever was found earlier stays in skinPackage, and that may be null.
        if (skinPackage == null || FileUtils.isBlank(skinPackage.getDirPath())) {
            Timber.d("initSkinPackage use default skin");
            List<SkinPackage> packages = getDefaultSkinPackages();
            // getDefaultSkinPackages deletes and rechecks every default template's directory on
            // each call, so this step touches the disk each time it is reached.
            if (!packages.isEmpty()) {
                skinPackage = packages.get(0);
                // The chosen default is saved so that DAO queries such as
                // getDefaultLandscape/Portrait can find it later.
                skinPackageDao.insert(skinPackage);
            }
        }
        if (skinPackage != null) {
            SkinPackage target = skinPackage;
            // Set before loading, so getCurrentSkinDir and switchSkin already see this package
            // while the skin file loads.
            skinRepository.setCurrent(target);
            AppConfig.setTradition(target.isTradition);
            AppConfig.setTabsTradition(target.isTabsTradition);
            // The result is reported only through this listener, so the emitter stays open until
            // the loader calls onSuccess or onFailed.
            SkinCompatManager.getInstance().loadSkin(skinPackage.getSkinPath(), new SkinCompatManager.SkinLoaderListener() {
                @Override
                public void onStart() {
                    Timber.d("loadSkin onStart");
                }

                @Override
                public void onSuccess() {
                    Timber.d("loadSkin onSuccess");
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onFailed(String msg) {
                    Timber.d("loadSkin onFailed %s", msg);
                    // A package whose skin fails to load has its files and row removed in the
                    // background. The next start then falls through to another source.
                    deleteSkinPackage(target);
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }, 2147483646);
        } else {
            // No package at all: report false so subscribers do not wait.
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * When AppConfig.isPortrait() is true the DAO's landscape query is used, otherwise its
     * portrait query. getUserSkin and getDefaultSkin follow the same mapping.
     */
    private SkinPackage getStoreSkin() {
        SkinPackage skinPackage;
        if (AppConfig.isPortrait()) {
            skinPackage = skinPackageDao.getStoreConfigLandscape();
        } else {
            skinPackage = skinPackageDao.getStoreConfigPortrait();
        }
        return skinPackage;
    }

    private SkinPackage getUserSkin() {
        SkinPackage skinPackage;
        if (AppConfig.isPortrait()) {
            skinPackage = skinPackageDao.getUserSelectedLandscape();
        } else {
            skinPackage = skinPackageDao.getUserSelectedPortrait();
        }
        return skinPackage;
    }

    /**
     * May return null if no default row was saved; initSkinPackage inserts one when it falls back
     * to the bundled defaults.
     */
    private SkinPackage getDefaultSkin() {
        SkinPackage skinPackage;
        if (AppConfig.isPortrait()) {
            skinPackage = skinPackageDao.getDefaultLandscape();
        } else {
            skinPackage = skinPackageDao.getDefaultPortrait();
        }
        return skinPackage;
    }

    /**
     * Asks the server about the user-selected package. Each outcome ends either by checking the
     * store skin, by downloading and switching, or by calling needReStart(false); the result is
     * reported on restartListener.
     */
    public void checkUserSkin(RestartListener listener) {
        // Stored in the field so switchSkin and applySkinDir, reached later from the download, can
        // report through it.
        this.restartListener = listener;
        SkinPackage userSkin = getUserSkin();
        if (userSkin != null) {
            SkinPackage finalUserSkin = userSkin;
            // Without observeOn, the handlers run on the thread the fetch emits on rather than the
            // main thread, so they may touch the DAO and files directly.
            skinRepository.fetchSkin(userSkin.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer receives Object, so each value is cast to the
                            // response type here.
                            onResponse((SkinPackageGetResponse) o);
                        }

                        public void onResponse(SkinPackageGetResponse response) {
                            // Error code 20010102 is handled as the package no longer existing on
                            // the server. The local row and folder are removed, and the store
                            // package is checked next in its place.
                            if (20010102 == response.getErrcode()) {
                                Timber.d("SkinPackage user skin deleted");
                                skinPackageDao.deleteById(finalUserSkin.id);
                                FileUtils.deleteFile(finalUserSkin.getDirPath());
                                checkStoreSkin();
                            } else if (response.isOK() && !TextUtils.equals(finalUserSkin.md5, response.skin_group.md5)) {
                                // The md5 differs from the stored one, so the new version is
                                // downloaded and applied as user-selected. clearPreSkin is false
                                // because the old row is the same package.
                                Timber.d("SkinPackage user skin update");
                                SkinPackage update = response.skin_group;
                                applySkinPackage(update, false, false);
                            } else {
                                Timber.d("SkinPackage user skin no update");
                                if (restartListener != null) {
                                    restartListener.needReStart(false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "SkinPackage user skin get error");
                            if (restartListener != null) {
                                restartListener.needReStart(false);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Timber.d("SkinPackage no user skin");
            // With no user-selected package, the store-configured package decides the skin.
            checkStoreSkin();
        }
    }

    /**
     * Call when the screen that passed the listener goes away, so late results are not delivered
     * to it.
     */
    public void clearRestartListener() {
        this.restartListener = null;
    }

    /**
     * Compares the locally stored store package with the server's answer. The stale copy is
     * deleted, replaced by a download, or replaced by the default skin, or nothing changes.
     */
    public void checkStoreSkin() {
        SkinPackage storeSkin = getStoreSkin();
        // The fetch uses an empty id instead of one taken from a stored package.
        skinRepository.fetchSkin("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((SkinPackageGetResponse) o);
                    }

                    public void onResponse(SkinPackageGetResponse response) {
                        // Code 20010102 here means the server has no store package. A stored one
                        // is deleted, and the skin falls back to the default package from the DAO.
                        if (20010102 == response.getErrcode()) {
                            Timber.d("SkinPackage no store skin");
                            if (storeSkin != null) {
                                Timber.d("SkinPackage store skin deleted");
                                skinPackageDao.deleteById(storeSkin.id);
                                FileUtils.deleteFile(storeSkin.getDirPath());
                                // The default is saved as not user-selected, so clearPreSkin is
                                // false.
                                switchSkin(getDefaultSkin(), false);
                            } else if (restartListener != null) {
                                restartListener.needReStart(false);
                            }
                        } else if (!response.isOK() || (storeSkin != null && TextUtils.equals(storeSkin.md5, response.skin_group.md5))) {
                            // Short-circuit order matters: skin_group is read only when the
                            // response is OK. An OK response with no stored package skips this
                            // branch and downloads.
                            Timber.d("SkinPackage store skin no update");
                            if (restartListener != null) {
                                restartListener.needReStart(false);
                            }
                        } else {
                            Timber.d("SkinPackage store skin update");
                            // A package whose shape does not suit the device is never applied. For
                            // example, in portrait a 1920x1080 package (width > height) is
                            // rejected, and a stored one is replaced by the default.
                            if ((AppConfig.isPortrait() && response.skin_group.width > response.skin_group.height) || (AppConfig.isLandscape() && response.skin_group.width < response.skin_group.height)) {
                                Timber.d("SkinPackage store skin width and height don't match device direction");
                                if (storeSkin != null) {
                                    Timber.d("switch to default skin ");
                                    // Deleted by id and size together, so rows with the same id
                                    // but other dimensions stay.
                                    skinPackageDao.deleteByIdAndSize(storeSkin.id, storeSkin.width, storeSkin.height);
                                    FileUtils.deleteFile(storeSkin.getDirPath());
                                    switchSkin(getDefaultSkin(), false);
                                } else {
                                    Timber.d("needn't update ");
                                    if (restartListener != null) {
                                        restartListener.needReStart(false);
                                    }
                                }
                            } else {
                                // The old store copy is removed before the download starts. If the
                                // download then fails, no store package remains, and the next
                                // start falls back further.
                                if (storeSkin != null) {
                                    skinPackageDao.deleteByIdAndSize(storeSkin.id, storeSkin.width, storeSkin.height);
                                    FileUtils.deleteFile(storeSkin.getDirPath());
                                }
                                SkinPackage update = response.skin_group;
                                // Marked here and again in applySkinDir, so the flag holds on the
                                // object that is saved.
                                update.setStoreConfig(true);
                                applySkinPackage(update, true, false);
                            }
                        }
                    }

                    // Failure leaves the current skin untouched and tells the listener no restart
                    // is needed.
                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "SkinPackage store skin get error");
                        if (restartListener != null) {
                            restartListener.needReStart(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Downloading is asynchronous; applySkinDir runs from the download callback with the unzipped
     * folder, or with an empty string when the download failed.
     */
    private void applySkinPackage(SkinPackage skinPackage, boolean isStore, boolean clearPreSkin) {
        downloadSkin(skinPackage, s -> applySkinDir(skinPackage, isStore, clearPreSkin, s));
    }

    /**
     * Turns a downloaded folder into a usable package: it sets the directory and .skin path,
     * copies the flags from config.json and marks the package as store or user. It then switches
     * to it.
     */
    private void applySkinDir(SkinPackage skinPackage, boolean isStore, boolean clearPreSkin, String dirPath) {
        // An empty path comes from the download's error callback. Error code 20000021 goes to the
        // switch listener, and the restart listener hears that no restart is needed.
        if (TextUtils.isEmpty(dirPath)) {
            if (switchListener != null) {
                switchListener.onError(20000021);
            }
            if (restartListener != null) {
                restartListener.needReStart(false);
            }
            return;
        }
        // Replaces the empty dirPath that downloadSkin set on this object.
        skinPackage.setDirPath(dirPath);
        // The skin file is expected in a "skin" subfolder of the unzipped package.
        File skinDir = new File(dirPath + "/skin");
        if (skinDir.exists() && skinDir.length() > 0) {
            // If several files end in .skin, the last one listFiles returns is used, and listFiles
            // gives no defined order.
            for (File file : skinDir.listFiles()) {
                if (file.getName().endsWith(".skin")) {
                    skinPackage.setSkinPath(file.getAbsolutePath());
                }
            }
        }
        // dirPath/config.json must parse, since its fields are read straight from the result.
        SkinPackage config = readSkinPackageConfig(dirPath);
        skinPackage.isTradition = config.isTradition;
        skinPackage.isTabsTradition = config.isTabsTradition;
        // Exactly one of the two flags is set, which decides whether the store or user DAO queries
        // find this row later.
        if (isStore) {
            skinPackage.setStoreConfig(true);
        } else {
            skinPackage.setUserSelected(true);
        }
        // Saving happens inside switchSkin, after the flags above are set.
        switchSkin(skinPackage, clearPreSkin);
    }

    /**
     * Applies a package the user picked. A local copy is switched to at once; otherwise it is
     * fetched, downloaded and then applied. The previous current package loses its user-selected
     * mark in both cases.
     */
    public void selectSkin(SkinPackage skinPackage, SkinSwitchListener listener) {
        this.switchListener = listener;
        // isExist decides whether a download is needed.
        if (skinPackage.isExist()) {
            skinPackage.setUserSelected(true);
            switchSkin(skinPackage, true);
        } else {
            // The fetch result itself is not reported on success. The listener hears back from
            // switchSkin, or from applySkinDir if the download fails.
            skinRepository.fetchSkin(skinPackage.id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onResponse((SkinPackageGetResponse) o);
                        }

                        public void onResponse(SkinPackageGetResponse response) {
                            // A response that is not OK ends here without calling the listener.
                            if (response.isOK()) {
                                Timber.d("SkinPackage get selected skin success");
                                SkinPackage update = response.skin_group;
                                applySkinPackage(update, false, true);
                            }
                        }

                        // Uses the listener passed to this call with error code 20000022.
                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e, "SkinPackage get selected skin error");
                            if (listener != null) {
                                listener.onError(20000022);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Saves the package, then either loads its skin file at once or asks for a restart. It asks
     * for a restart when the new package's tradition flags differ from those of the current one.
     * Runs on the io scheduler.
     */
    private void switchSkin(SkinPackage skinPackage, boolean clearPreSkin) {
        Timber.d("SkinPackage switchSkinPackage %s", skinPackage.getId());
        // Observable.just(0) only moves the work onto the io scheduler; the value is ignored.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object integer) {
                        onSwitch((Integer) integer);
                    }

                    public void onSwitch(Integer integer) {
                        // Saved first, so the DAO queries used at startup find this package even
                        // when a restart is requested below.
                        skinPackageDao.insert(skinPackage);
                        // The current package must already be set by initSkin; it is not
                        // null-checked here.
                        SkinPackage preSkinPackage = skinRepository.getCurrent();
                        // Unmarks the previous package so only the new one counts as
                        // user-selected.
                        if (clearPreSkin) {
                            preSkinPackage.setUserSelected(false);
                            skinPackageDao.insert(preSkinPackage);
                        }
                        // Only a package with the same tradition and tab-tradition flags as the
                        // current one can be swapped live. Otherwise the current package is left
                        // unchanged and needReStart(true) lets the next startup load the saved
                        // package.
                        if (preSkinPackage.isTradition == skinPackage.isTradition
                                && preSkinPackage.isTabsTradition == skinPackage.isTabsTradition) {
                            // Set before loadHomeTabs, because loadHomeTabs reads the directory of
                            // the current package.
                            skinRepository.setCurrent(skinPackage);
                            loadHomeTabs(true);
                            SkinCompatManager.getInstance().loadSkin(skinPackage.getSkinPath(), new SkinCompatManager.SkinLoaderListener() {
                                @Override
                                public void onStart() {
                                    Timber.d("loadSkin onStart");
                                }

                                @Override
                                public void onSuccess() {
                                    Timber.d("loadSkin onSuccess");
                                    // The event is posted only after the skin file has loaded, so
                                    // receivers see the new resources.
                                    EventBus.getDefault().post(new EventChangeSkin(null));
                                    if (switchListener != null) {
                                        switchListener.onSwitched(skinPackage);
                                    }
                                    if (restartListener != null) {
                                        restartListener.needReStart(false);
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    Timber.d("loadSkin onFailed %s", msg);
                                    if (switchListener != null) {
                                        switchListener.onError(20000022);
                                    }
                                    if (restartListener != null) {
                                        restartListener.needReStart(false);
                                    }
                                }
                            }, 2147483646);
                        } else {
                            // This is the only place that requests a restart.
                            if (restartListener != null) {
                                restartListener.needReStart(true);
                            }
                        }
                    }

                    // Reports error code 20000022 and no restart, like a failed load.
                    @Override
                    public void onError(Throwable e) {
                        if (switchListener != null) {
                            switchListener.onError(20000022);
                        }
                        if (restartListener != null) {
                            restartListener.needReStart(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes every skin row and the whole downloaded-skin folder in the background; the current
     * skin in memory is not changed.
     */
    public void clearCloudSkinCache() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onClear((Integer) o);
                    }

                    public void onClear(Integer integer) {
                        // Rows go first, then files, so no remaining row points at a deleted
                        // folder.
                        skinPackageDao.deleteAll();
                        FileUtils.deleteFile(getCloudSkinDir());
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
     * Drops the user's choice and falls back to the store package, or to the default package when
     * there is none, switching only if that is a different package.
     */
    public void clearUserSkin() {
        Timber.d("SkinPackage close room to clearUserSkin");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onClear((Integer) o);
                    }

                    public void onClear(Integer integer) {
                        SkinPackage current = skinRepository.getCurrent();
                        // Nothing happens when the current package was not chosen by the user.
                        if (current != null && current.isUserSelected()) {
                            current.setUserSelected(false);
                            skinPackageDao.insert(current);
                            // Same priority as at startup, without the bundled-template fallback.
                            SkinPackage storeSkin = getStoreSkin();
                            if (storeSkin == null) {
                                storeSkin = getDefaultSkin();
                            }
                            // Compared by id, so a fallback that is already current causes no
                            // reload.
                            if (!TextUtils.equals(current.getId(), storeSkin.getId())) {
                                Timber.d("SkinPackage close room switch skin %s", storeSkin.getId());
                                switchSkin(storeSkin, false);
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
     * Removes a package's folder and row off the main thread; failures are ignored.
     */
    private void deleteSkinPackage(SkinPackage skinPackage) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onDelete((Integer)o);
                    }

                    public void onDelete(Integer integer) {
                        FileUtils.deleteFile(skinPackage.getDirPath());
                        skinPackageDao.deleteById(skinPackage.id);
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
     * Turns each chosen default template into a package and keeps only those that pass
     * FileCheckUtils.check. The result is empty when selectDefaultSkins has not run or no template
     * passes.
     */
    private List<SkinPackage> getDefaultSkinPackages() {
        List<SkinPackage> skinPackages = new ArrayList<>();
        for (int i = 0; i < defaultSkins.size(); i++) {
            SkinTemplate item = defaultSkins.get(i);
            String dirPath = item.dirPath;
            // The template's directory is deleted before check runs on it, so check starts from an
            // empty location on every call.
            FileUtils.deleteFile(new File(dirPath));
            if (FileCheckUtils.check(item.fileName, dirPath)) {
                skinPackages.add(buildFromTemplate(item));
            }
        }
        return skinPackages;
    }

    /**
     * Lives under the app's internal files directory; downloads, unzipped packages and
     * clearCloudSkinCache all use it.
     */
    private String getCloudSkinDir() {
        return application.getFilesDir().getPath() + "/cloud_skin_package/";
    }

    /**
     * Reads the template's config.json into a package and marks it as a default with the
     * template's directory and skin file path.
     */
    private SkinPackage buildFromTemplate(SkinTemplate skinTemplate) {
        String dirPath = skinTemplate.dirPath;
        FileChannel fc = null;
        String json = null;
        try {
            File file = new File(dirPath + "/config.json");
            fc = new FileInputStream(file).getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            // The file is decoded with the platform's default charset rather than a fixed one.
            json = Charset.defaultCharset().decode(byteBuffer).toString();
            fc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading failed, json is still null here.
        SkinPackage skinPackage = gson.fromJson(json, SkinPackage.class);
        skinPackage.setDirPath(dirPath);
        skinPackage.setDefault(true);
        skinPackage.setSkinPath(skinTemplate.skinPath);
        return skinPackage;
    }

    /**
     * Parses dirPath/config.json into a package. When the file cannot be read, json stays null and
     * Gson returns null for a null string, so callers get null.
     */
    public SkinPackage readSkinPackageConfig(String dirPath) {
        FileChannel fc = null;
        String json = null;
        try {
            File file = new File(dirPath + "/config.json");
            fc = new FileInputStream(file).getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            json = Charset.defaultCharset().decode(byteBuffer).toString();
            fc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gson.fromJson(json, SkinPackage.class);
    }

    /**
     * Starts the download in the background and returns at once. The callback receives the
     * unzipped folder after a matching md5, or an empty string on error, and is not called when
     * the md5 differs or unzipping throws.
     */
    private void downloadSkin(SkinPackage skinPackage, final DownloadCallback callback) {
        String url = skinPackage.url;
        Timber.d("SkinPackage downloadSkinPackage start");
        // Saved into the downloaded-skin folder under the package name.
        // setPassIfAlreadyCompleted(false) downloads again even if the file already exists.
        DownloadTask downloadTask = new DownloadTask.Builder(url, getCloudSkinDir(), skinPackage.getName())
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .build();
        // enqueue does not block, so the code after it runs before these callbacks in the usual
        // case.
        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void error(DownloadTask task, Exception e) {
                Timber.w("SkinPackage downloadSkinPackage failed");
                callback.onComplete("");
            }

            @Override
            protected void started(DownloadTask task) {

            }

            @Override
            public void connected(DownloadTask task, int count, long offset, long total) {

            }

            @Override
            public void progress(DownloadTask task, long offset, long total) {

            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }

            @Override
            protected void completed(DownloadTask task) {
                Timber.d("SkinPackage downloadSkinPackage downloaded");
                File file = task.getFile();
                if (file != null && file.exists()) {
                    try {
                        // The archive must match the md5 the server sent; otherwise it is deleted
                        // without unzipping.
                        if (Md5Utils.verify(file.getPath(), skinPackage.md5)) {
                            Timber.d("SkinPackage downloadSkinPackage check md5 success");
                            // The target folder is named id_width_height. For example, id 7 at
                            // 1920x1080 unzips to 7_1920_1080, so one id can have a folder for
                            // each size.
                            File unzipDir = new File(file.getParent() + "/" + skinPackage.id + "_" + skinPackage.width + "_" + skinPackage.height);
                            if (unzipDir.exists()) {
                                FileUtils.deleteFile(unzipDir);
                            }
                            // A folder named after the id alone is cleared too.
                            File dir = new File(file.getParent() + "/" + skinPackage.id);
                            if (dir.exists()) {
                                FileUtils.deleteFile(dir);
                            }
                            if (!unzipDir.mkdirs()) {
                                Timber.w("SkinPackage downloadSkinPackage mkdirs failed");
                            }
                            // Extracted next to the archive, inside the downloaded-skin folder.
                            List<File> files = ZipUtils.unzip(file.getPath(), file.getParent());
                            // The archive's first entry must be its top-level folder. That folder
                            // is renamed onto unzipDir. An empty entry list throws, and the
                            // catch below only logs that.
                            File unzipSkinDir = files.get(0);
                            if (!unzipSkinDir.renameTo(unzipDir)) {
                                Timber.w("SkinPackage downloadSkinPackage rename failed");
                            }
                            // callback is declared final and checked here, though the error path
                            // above calls it without a check.
                            if (callback != null) {
                                Timber.d("SkinPackage downloadSkinPackage onComplete");
                                callback.onComplete(unzipDir.getPath());
                            }
                        }
                        // The archive is removed once the check is done, whether or not it
                        // matched. An exception before this line leaves the archive in place and
                        // skips the callback.
                        FileUtils.deleteFile(file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void canceled(DownloadTask task) {

            }

            @Override
            protected void warn(DownloadTask task) {

            }
        });
        // Runs right after enqueue, so the package has no directory until applySkinDir sets the
        // unzipped path.
        skinPackage.setDirPath("");
    }

    /**
     * Needs a current package in skinRepository; with none, getDirPath is called on null.
     */
    private String getCurrentSkinDir() {
        return skinRepository.getCurrent().getDirPath();
    }

    /**
     * Receives the unzipped folder, or an empty string when the download failed.
     */
    public interface DownloadCallback {
        void onComplete(String path);
    }

    /**
     * Codes used here: 20000021 when a download fails, 20000022 when a fetch or skin load fails.
     */
    public interface SkinSwitchListener {

        void onError(int code);

        void onSwitched(SkinPackage skinPackage);
    }

    /**
     * Receives true only when the new package's tradition flags differ from those of the current
     * one; every other outcome reports false.
     */
    public interface RestartListener {
        void needReStart(boolean restart);
    }
}
