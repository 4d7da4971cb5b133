/*
 * Chooses which player type and per-model playback flags the app uses on this device, and tracks
 * whether audio recording is supported. The constructor resolves a device model from Build.MODEL,
 * which the ROM platform may override, fills a model-to-config table and sets static device flags.
 * start() then arms a recording timeout, picks currentConfig and applies decoder flags, in that
 * order. Later calls can replace currentConfig, and most query methods read it or deviceModel. A
 * registered ReadyCallback is fired at most once, by setReady or by the two-minute timer,
 * whichever comes first.
 */
package com.belbevio.muse.desktop.feature.playerselect;

import android.os.Build;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 播放器决策中心
 */
@Singleton
public class PlayerSelector {

    /**
     * Public and static; applyPlayerFlags rewrites it only when the IJK player is chosen on the
     * rk312x or rk3368 model, and otherwise it keeps this starting value.
     */
    public static int SDK_FLAG = 909203026;
    /**
     * Becomes true only through applyPlayerFlags on rk312x with IJK, and is put back to false for
     * rk3368.
     */
    public static boolean useHardwareDecode = false;
    private final List<PlayerConfig> playerConfigs = new ArrayList<>();
    public static boolean mode = false;
    private ReadyCallback readyCallback;
    /**
     * Default used until start() runs, so queries made before then see a plain IJK config with
     * pitch and keepPlayer off.
     */
    private PlayerConfig currentConfig = new PlayerConfig("", PlayerType.IJK_PLAYER, false, false);
    /**
     * Never null after initDeviceModel, which lets the equals calls and String switches below run
     * without a null check; a switch on a null String would throw.
     */
    private String deviceModel;
    /**
     * Empty until start() fills it, so isRecordingUnsupported depends only on the stored flag
     * before then.
     */
    private final HashSet<String> recordingUnsupportedDevices = new HashSet<>();
    private final AppDatabase2 settings;
    private final int retryLimit = 2;
    /**
     * Set once by setReady and never cleared; setReadyCallback uses it to decide between calling
     * at once and storing the callback.
     */
    private boolean ready = false;
    /**
     * Only setAutoPlay changes it, and only on the listed models; it feeds shouldRestartPlayer.
     */
    private boolean autoPlay = true;
    /**
     * Cleared only by checkRk312x; canSeek returns it.
     */
    private boolean seekEnabled = true;
    /**
     * The pending two-minute timer from initRecordingCheck, disposed by cancelTimeout.
     */
    private Disposable timeoutSubscription;

    public interface ReadyCallback {
        void onReady();
    }

    @Inject
    public PlayerSelector(AppDatabase2 settings) {
        // initDeviceModel must come first because checkRk312x reads deviceModel;
        // buildPlayerConfigs does not depend on it.
        this.settings = settings;
        initDeviceModel();
        buildPlayerConfigs();
        checkRk312x();
    }

    public void start() {
        // selectDefaultPlayer must run before applyPlayerFlags, which acts only if the chosen
        // config is IJK. Calling start again re-arms the timer, because initRecordingCheck cancels
        // the old one first.
        initRecordingCheck();
        selectDefaultPlayer();
        applyPlayerFlags();
    }

    public void setReadyCallback(ReadyCallback callback) {
        // When ready is already set, the callback runs at once on the caller's thread and is not
        // stored. Otherwise it replaces any pending callback, so only the last one registered is
        // notified.
        if (ready) {
            readyCallback = null;
            callback.onReady();
        } else {
            readyCallback = callback;
        }
    }

    public void setReady(boolean ready) {
        // Marks the selector ready whatever the argument is; the argument only sets record
        // support, which goes to AppConfig and to the database. Cancelling the timer first keeps
        // onTimeout from firing later.
        this.ready = true;
        AppConfig.recordSupported = ready;
        cancelTimeout();
        settings.setRecordSupported(ready);
        notifyReady();
    }

    private void initDeviceModel() {
        deviceModel = Build.MODEL;
        if (deviceModel == null) deviceModel = "";
        // With the platform override, platform "64" gives "yml_rk3128", which matches a
        // MEDIA_PLAYER table entry; any other platform value keeps Build.MODEL.
        if (AppConfig.useModelFromPlatform()) {
            String platform = RomUtil.getPlatform();
            if ("64".equals(platform)) {
                deviceModel = "yml_rk3128";
            } else if ("1".equals(platform)) {
                deviceModel = "yml_a40";
            }
        }

        // Tested against raw Build.MODEL, not deviceModel, so the platform override has no effect
        // here. Any device on API 26 or later counts unless its model is "SDM_BSL_3568". For
        // example, API 28 with that model gives false, and API 24 with "og40" gives true.
        CommonConfig.highEndDevice = (Build.VERSION.SDK_INT >= 26 ||
                Build.MODEL.equals("SK_3128") ||
                Build.MODEL.equals("rk3288") ||
                Build.MODEL.equals("QUAD-CORE T3 p3") ||
                Build.MODEL.equals("note") ||
                Build.MODEL.equals("og40") ||
                Build.MODEL.equals("og40-a") ||
                Build.MODEL.equals("og40-e") ||
                Build.MODEL.equals("og40p") ||
                Build.MODEL.equals("A40_MOVEBOX_P") ||
                Build.MODEL.equals("mix") ||
                Build.MODEL.equals("note_plus") ||
                Build.MODEL.equals("og3aplus") ||
                Build.MODEL.equals("SKYROCKER_KTV_OG3A_PLUS_8000") ||
                Build.MODEL.equals("ogx") ||
                Build.MODEL.equals("og3a") || Build.MODEL.equals("lk_rk3568")) && !"SDM_BSL_3568".equals(Build.MODEL);
        // Unlike isSdmVlcModel, this flag does not check the edition.
        CommonConfig.sdmVlcModel = deviceModel.equals("magton");
    }

    private void buildPlayerConfigs() {
        // Entries built with androidM get keepPlayer false on builds before API 23, so
        // supportsPitch follows the OS level for those models.
        boolean androidM = isMarshmallowOrLater();
        // Order matters, because selectDefaultPlayer takes the first entry whose name equals
        // deviceModel. The edition-specific rk entries are therefore added ahead of the shared
        // list.
        if (AppConfig.isAndroidPlatform()) {
            if (AppConfig.isRkEdition()) {
                playerConfigs.add(new PlayerConfig("rk312x", PlayerType.THUNDER_PLAYER, false, false));
                playerConfigs.add(new PlayerConfig("rk3368", PlayerType.THUNDER_PLAYER, false, false));
            } else if (AppConfig.isRobotEdition()) {
                playerConfigs.add(new PlayerConfig("rk312x", PlayerType.KEEP_PLAYER_THUNDER_PLAYER, false, false));
                playerConfigs.add(new PlayerConfig("rk3368", PlayerType.KEEP_PLAYER_THUNDER_PLAYER, false, false));
                playerConfigs.add(new PlayerConfig("HTD-Robot-003-test", PlayerType.KEEP_PLAYER_THUNDER_PLAYER, false, false));
            }
            playerConfigs.add(new PlayerConfig("QUAD-CORE T3 p3", PlayerType.SK_A40_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("yml_rk3128", PlayerType.MEDIA_PLAYER, false, androidM));
            playerConfigs.add(new PlayerConfig("yml_a40", PlayerType.YML_A40_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("KTV_XY_8000", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("THUNDERSTONE_KTV_8000", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("THUNDERSTONE_KTV_7100", PlayerType.OG_A40_MEDIA_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("og40", PlayerType.OG_A40_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("og40-a", PlayerType.OG_A40_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("og40-e", PlayerType.OG_A40_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("og40p", PlayerType.OG_A40_MEDIA_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("A40_MOVEBOX_P", PlayerType.OG_A40_THUNDER_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("mix", PlayerType.OG_A40_MEDIA_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("note", PlayerType.OG_A40_MEDIA_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("note_plus", PlayerType.OG_A40_MEDIA_PLAYER, true, androidM));
            playerConfigs.add(new PlayerConfig("og3aplus", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("SKYROCKER_KTV_OG3A_PLUS_8000", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("og3a", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("ogx", PlayerType.OG_3A_THUNDER_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("Car Entertainment", PlayerType.THUNDER_PLAYER, false, false));
            playerConfigs.add(new PlayerConfig("uis8581a2h10_Automotive", PlayerType.CAR_THUNDER_PLAYER, false, false));
            playerConfigs.add(new PlayerConfig("ORIGJOY_S100", PlayerType.IJK_PLAYER, false, false));
            // The SK_3128 entry depends on the ROM build: THUNDER_PLAYER on old builds, otherwise
            // MEDIA_PLAYER.
            if (RomUtil.isOldBuild()) {
                playerConfigs.add(new PlayerConfig("SK_3128", PlayerType.THUNDER_PLAYER, false, false));
            } else {
                playerConfigs.add(new PlayerConfig("SK_3128", PlayerType.MEDIA_PLAYER, false, androidM));
            }
            playerConfigs.add(new PlayerConfig("rk3288", PlayerType.IJK_PLAYER, true, false));
            playerConfigs.add(new PlayerConfig("msm8953 for arm64", PlayerType.IJK_PLAYER, false, false));
            playerConfigs.add(new PlayerConfig("X96Air_P3", PlayerType.THUNDER_PLAYER, false, false));
            playerConfigs.add(new PlayerConfig("magton", PlayerType.SDM_A40_VLC_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("SDM_A40_M34", PlayerType.SDM_A40_PLAYER, true, true));
            playerConfigs.add(new PlayerConfig("SDM_BSL_3568", PlayerType.RK_3568_MEDIA_PLAYER, true, true));
        } else {
            // On a non-Android platform only these three models have entries; every other model
            // keeps the default chosen from the config.
            playerConfigs.add(new PlayerConfig("KTV_XY_8000", PlayerType.HISI_PLAYER, true, false));
            playerConfigs.add(new PlayerConfig("THUNDERSTONE_KTV_8000", PlayerType.HISI_PLAYER, true, false));
            playerConfigs.add(new PlayerConfig("og3a", PlayerType.THUNDER_PLAYER, true, false));
        }
    }

    private void initRecordingCheck() {
        recordingUnsupportedDevices.add("Car Entertainment");
        recordingUnsupportedDevices.add("MiTV-ANSP0");
        recordingUnsupportedDevices.add("SMART_TV");
        // Loads the persisted result of an earlier setReady call before the device list is
        // checked.
        AppConfig.recordSupported = settings.isRecordSupported();
        // With no recording support, no timer is armed, so a stored callback fires only through
        // setReady.
        if (isRecordingUnsupported()) {
            Timber.w("DeviceChooser recorder 设备不支持录音");
        } else {
            cancelTimeout();
            // The timer is created on the io scheduler and delivered on the main thread, so
            // onTimeout and the callback run there.
            timeoutSubscription = Observable.timer(2, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTimeout);
        }
    }

    /**
     * The emitted value is ignored; only the moment of expiry matters.
     */
    private void onTimeout(Long timeout) {
        notifyReady();
    }

    private void notifyReady() {
        if (readyCallback != null) {
            readyCallback.onReady();
            // Cleared after the call, so each registration fires at most once, whether setReady or
            // the timer comes first.
            readyCallback = null;
        }
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            // The field keeps the disposed reference; the isDisposed check lets this method be
            // called any number of times.
            timeoutSubscription.dispose();
        }
    }


    private void checkRk312x() {
        if (AppConfig.isAndroidPlatform()) {
            if ("rk312x".equals(deviceModel)) {
                seekEnabled = false;
            }
        }
    }

    /**
     * 根据默认配置和设备机型选择播放器
     */
    private void selectDefaultPlayer() {
        // Each later step overwrites the earlier ones: config default, SDM device, ZX device,
        // model table, then the saved user type. An unrecognised default string keeps the previous
        // config. defaultPlayerType must not be null, because a switch on a null String throws.
        final String playerType = AppConfig.config.player.defaultPlayerType;
        switch (playerType) {
            case "MediaPlayer":
                currentConfig = new PlayerConfig("", PlayerType.MEDIA_PLAYER, false, PlayerSelector.isMarshmallowOrLater());
                break;
            case "ThunderPlayer":
                currentConfig = new PlayerConfig("", PlayerType.THUNDER_PLAYER, false, false);
                break;
            case "IjkPlayer":
                currentConfig = new PlayerConfig("", PlayerType.IJK_PLAYER, false, false);
                break;
        }

        if (isSdmDevice()) {
            currentConfig = new PlayerConfig("", PlayerType.KEEP_PLAYER_IJK_PLAYER, false, false);
        }

        if (isZxHs()) {
            currentConfig = new PlayerConfig("ZX_HS", PlayerType.SG_A40_PLAYER, true, PlayerSelector.isMarshmallowOrLater());
        }

        /*
         * 根据设备机型选择播放器
         */
        for (PlayerConfig config : playerConfigs) {
            // Table configs carry the model's own pitch and keepPlayer flags. For example, "og40"
            // gets OG_A40_THUNDER_PLAYER with pitch on, replacing the default.
            if (TextUtils.equals(config.name, deviceModel)) {
                currentConfig = config;
                break;
            }
        }

        if (AppConfig.config.player.changePlayerType) {
            // Both checks below test this value as read, and the final read picks up whichever
            // rewrite was saved. Example: THUNDER saved on API 19 is rewritten to IJK and then
            // applied.
            PlayerType pt = settings.getPlayerType();
            /* 老的播放器不支持，恢复到IJK */
            if (pt == PlayerType.THUNDER_PLAYER && !isAboveKitKat()) {
                settings.savePlayerType(PlayerType.IJK_PLAYER.getPlayerName());
            }
            //X96 改用 Thunder
            if (pt == PlayerType.IJK_PLAYER && deviceModel.equals("X96Air_P3")) {
                settings.savePlayerType(PlayerType.THUNDER_PLAYER.getPlayerName());
            }
            applyPlayerType(settings.getPlayerType());
        }
    }


    /**
     * 可选播放器中，选择一个合适的播放器
     */
    private void applyPlayerType(PlayerType type) {
        // A null type leaves currentConfig as it is.
        if (type == null) {
            return;
        }
        // At most one value matches, and only the three generic types replace currentConfig; any
        // other type, such as a model-specific one, leaves the current config in place. The
        // replacement has an empty name and drops the model's pitch flag.
        for (PlayerType pt : PlayerType.values()) {
            if (pt == type) {
                switch (pt) {
                    case MEDIA_PLAYER:
                        currentConfig = new PlayerConfig("", PlayerType.MEDIA_PLAYER, false, PlayerSelector.isMarshmallowOrLater());
                        break;
                    case THUNDER_PLAYER:
                        currentConfig = new PlayerConfig("", PlayerType.THUNDER_PLAYER, false, false);
                        break;
                    case IJK_PLAYER:
                        currentConfig = new PlayerConfig("", PlayerType.IJK_PLAYER, false, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void applyPlayerFlags() {
        // Flags left by an earlier IJK choice stay in place when another player is chosen, because
        // this returns early.
        if (currentConfig.playerType != PlayerType.IJK_PLAYER) {
            return;
        }
        // Other models leave both static flags unchanged. Under the rk and robot editions the
        // table gives rk312x a Thunder type, so this branch runs there only after an IJK type is
        // applied.
        switch (deviceModel) {
            case "rk312x":
                SDK_FLAG = 842094169;
                useHardwareDecode = true;
                break;
            case "rk3368":
                SDK_FLAG = 909203026;
                useHardwareDecode = false;
                break;
        }
    }

    public PlayerType getPlayerType() {
        return currentConfig.playerType;
    }

    /** The user's choice from the settings: applied the way a saved type is applied at start. */
    public void setPlayerType(PlayerType type) {
        // Unlike the start-up path, this does not check changePlayerType and does not persist the
        // choice.
        applyPlayerType(type);
        applyPlayerFlags();
    }


    //仅列出的机型可设置，其余机型始终为 true
    public void setAutoPlay(boolean autoPlay) {
        // On a non-Android platform the call is ignored and autoPlay keeps its value.
        if (AppConfig.isAndroidPlatform()) {
            switch (deviceModel) {
                case "THUNDERSTONE_KTV_8000":
                case "KTV_XY_8000":
                case "THUNDERSTONE_KTV_7100":
                case "og40":
                case "og40-a":
                case "og40-e":
                case "og40p":
                case "A40_MOVEBOX_P":
                case "mix":
                case "note":
                case "note_plus":
                case "og3aplus":
                case "SKYROCKER_KTV_OG3A_PLUS_8000":
                case "ogx":
                case "og3a":
                case "lk_rk3568":
                    this.autoPlay = autoPlay;
                    break;
                default:
                    this.autoPlay = true;
                    break;
            }
        }
    }

    public boolean shouldRestartPlayer() {
        // Needs the config's pitchSupported flag, the local autoPlay and the persisted setting.
        // For example, "og40" gives true, but after setPlayerType(IJK_PLAYER) the plain IJK config
        // has pitch off, so the result is false. The magton SDM model also needs double screen
        // enabled.
        boolean result = currentConfig.pitchSupported &&
                autoPlay && settings.isAutoPlayEnabled();
        return isSdmVlcModel() ? (result && RomUtil.isDoubleScreenEnabled()) : result;
    }

    public boolean supportsPitch() {
        // Returns keepPlayer, the fourth constructor argument, not pitchSupported.
        return currentConfig.keepPlayer;
    }

    public boolean isCoreDecoder() {
        return currentConfig.playerType == PlayerType.IJK_PLAYER ||
                currentConfig.playerType == PlayerType.THUNDER_PLAYER ||
                currentConfig.playerType == PlayerType.MEDIA_PLAYER ||
                currentConfig.playerType == PlayerType.OG_A40_MEDIA_PLAYER ||
                currentConfig.playerType == PlayerType.OG_A40_THUNDER_PLAYER ||
                currentConfig.playerType == PlayerType.CAR_THUNDER_PLAYER;
    }

    /**
     * Static checks like this read Build.MODEL directly, so they ignore the platform override and
     * need no instance.
     */
    public static boolean isRk3288() {
        return Build.MODEL.equals("rk3288");
    }

    public boolean isHtdOrRk312x() {
        return (AppConfig.isRkEdition() || AppConfig.isRobotEdition()) && ("HTD-Robot-003-test".equals(deviceModel) || "rk312x".equals(deviceModel));
    }

    public boolean isSdmDevice() {
        // Any "SDM" prefix counts except the BSL 3568 model, so SDM_A40_M34 qualifies here and
        // then gets its own table entry in selectDefaultPlayer.
        return AppConfig.isSdmEdition() && deviceModel.startsWith("SDM") && !"SDM_BSL_3568".equals(deviceModel);
    }

    public boolean isSdmVlcModel() {
        return AppConfig.isSdmEdition() && deviceModel.equals("magton");
    }

    public boolean isSdmA40() {
        return AppConfig.isSdmEdition() && deviceModel.equals("SDM_A40_M34");
    }

    public boolean isBsl3568() {
        return AppConfig.isBslEdition() && deviceModel.equals("SDM_BSL_3568");
    }

    private boolean isZxHs() {
        // Matches "ZX_HS" exactly or any "ZX_LS" prefix; no table entry has these names, so the ZX
        // config stands unless a saved type replaces it.
        return AppConfig.isZxEdition() && (deviceModel.equals("ZX_HS") || deviceModel.startsWith("ZX_LS"));
    }

    /**
     * Tests the model name, not the chosen player, so the answer stays the same after the player
     * type changes.
     */
    public boolean isOgDevice() {
        return "THUNDERSTONE_KTV_7100".equals(deviceModel) ||
                "og3aplus".equals(deviceModel) ||
                "SKYROCKER_KTV_OG3A_PLUS_8000".equals(deviceModel) ||
                "KTV_XY_8000".equals(deviceModel) ||
                "THUNDERSTONE_KTV_8000".equals(deviceModel) ||
                "og3a".equals(deviceModel) ||
                "ogx".equals(deviceModel) ||
                "og40".equals(deviceModel) ||
                "og40-a".equals(deviceModel) ||
                "og40-e".equals(deviceModel) ||
                "og40p".equals(deviceModel);
    }

    public boolean isYmlA40() {
        return "yml_a40".equals(deviceModel);
    }

    public boolean isNonCarLocal() {
        // True for the three generic types on any model except the two car models.
        return (currentConfig.playerType == PlayerType.MEDIA_PLAYER || currentConfig.playerType == PlayerType.THUNDER_PLAYER || currentConfig.playerType == PlayerType.IJK_PLAYER) && !isCarModel();
    }

    private boolean isCarModel() {
        return TextUtils.equals(deviceModel, "Car Entertainment") || TextUtils.equals(deviceModel, "uis8581a2h10_Automotive");
    }

    /**
     * @param type 播放器 {@link PlayerType}
     */
    public void switchPlayerType(PlayerType type) {
        // Skipped unless changePlayerType is set. It copies supportsPitch into the global config
        // but does not persist the type or reapply the decoder flags.
        if (AppConfig.config.player.changePlayerType) {
            applyPlayerType(type);
            AppConfig.config.player.supportPitch = supportsPitch();
        }
    }

    public boolean isRecordingUnsupported() {
        // Either a stored false or a listed model makes recording unsupported.
        return !AppConfig.recordSupported || recordingUnsupportedDevices.contains(deviceModel);
    }

    public boolean isOg3aFamily() {
        return "og3aplus".equals(deviceModel) ||
                "SKYROCKER_KTV_OG3A_PLUS_8000".equals(deviceModel) ||
                "og3a".equals(deviceModel) ||
                "ogx".equals(deviceModel);
    }

    /** Whether this box mutes its music by broadcast (see AppConfig.isBroadcastMute). */
    public boolean isBroadcastMute() {
        return AppConfig.isBroadcastMute();
    }

    public boolean isLk3568() {
        return "lk_rk3568".equals(deviceModel);
    }

    /**
     * 播放器是否支持SeekTo指令
     */
    public boolean canSeek() {
        return seekEnabled;
    }

    /**
     * 当前SDK系统是否处于版本4.4以上
     *
     * @return true/false
     */
    public static boolean isAboveKitKat() {
        // Strictly greater than 19, so API 19 returns false and API 20 returns true.
        return Build.VERSION.SDK_INT > 19;
    }

    public static boolean isNotX96Air() {
        return !Build.MODEL.equals("X96Air_P3");
    }

    public int getPlayerRank() {
        // Rank 1 for HISI_PLAYER and OG_3A_THUNDER_PLAYER, 2 for OG_A40_THUNDER_PLAYER, and 0 for
        // every other type.
        if (currentConfig.playerType == PlayerType.HISI_PLAYER || currentConfig.playerType == PlayerType.OG_3A_THUNDER_PLAYER) {
            return 1;
        }
        return currentConfig.playerType == PlayerType.OG_A40_THUNDER_PLAYER ? 2 : 0;
    }

    public boolean isThunderFamily() {
        return currentConfig.playerType == PlayerType.THUNDER_PLAYER ||
                currentConfig.playerType == PlayerType.KEEP_PLAYER_THUNDER_PLAYER ||
                currentConfig.playerType == PlayerType.OG_A40_THUNDER_PLAYER ||
                currentConfig.playerType == PlayerType.OG_3A_THUNDER_PLAYER;
    }

    public boolean isOgA40Media() {
        return currentConfig.playerType == PlayerType.OG_A40_MEDIA_PLAYER;
    }

    public boolean isUis8581() {
        return Build.MODEL.equals("uis8581a2h10_Automotive");
    }

    public static boolean isTablePc() {
        return Build.MODEL.equals("TablePC") || Build.MODEL.equals("s10-mini");
    }

    public static boolean isS100Model() {
        return AppConfig.isS100Edition() && Build.MODEL.equals("ORIGJOY_S100");
    }

    public static boolean isSdmA40M34() {
        return AppConfig.isSdmEdition() && Build.MODEL.equals("SDM_A40_M34");
    }

    /**
     * The Thunder-family boxes turn their HDMI output off when nothing is shown on it, so the
     * second screen needs it held on.
     */
    public boolean needsHdmiAlwaysOn() {
        // True if either the model is in the og list or the chosen player is a Thunder type, so
        // changing the player can change the result.
        return isOgDevice() || isThunderFamily();
    }

    /**
     * The HiSilicon boxes report their composite (PAL 720x576) output as a display of its own; it
     * is no second screen, and the presentation runs in TV mode there.
     */
    public boolean ignoresPalDisplay() {
        return currentConfig.playerType == PlayerType.HISI_PLAYER;
    }

    /** Local songs go to the Thunder player wherever its SDK is enabled (cloud songs stay on IJK). */
    public static boolean useThunderForLocal() {
        return AppConfig.isThunderEnabled();
    }

    public int getRetryLimit() {
        // Fixed at 2; nothing here changes it.
        return retryLimit;
    }

    /**
     * Immutable table row; name is compared with deviceModel, and configs built in code rather
     * than from the table use an empty name so that they match no model.
     */
    private static class PlayerConfig {
        private final String name;
        private final PlayerType playerType;
        private final boolean pitchSupported;
        private final boolean keepPlayer;

        public PlayerConfig(String name, PlayerType playerType, boolean supportPicth, boolean keepPlayer) {
            this.name = name;
            this.playerType = playerType;
            this.pitchSupported = supportPicth;
            this.keepPlayer = keepPlayer;
        }
    }
}
