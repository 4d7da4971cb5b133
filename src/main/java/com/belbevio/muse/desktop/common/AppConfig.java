/*
 * Holds the app's configuration as static state and answers feature questions from it. The loaded
 * Configuration lives in six static fields that setConfiguration reassigns together, so every
 * alias sees the same object after a load. Named features are strings in a set seeded from
 * DEFAULT_FEATURES and tested by on(). Most is...(), use...() and should...() methods are one such
 * lookup, while others read a configuration section such as ui, song, ai or focus, combine one
 * with a runtime switch (recording, scoring, comments, table broadcast), or invert or alias
 * another check. The layout family and the device id are private and change only through their
 * setters.
 */
package com.belbevio.muse.desktop.common;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.configuration.Configuration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's configuration: what this build and device offer (the sections of {@link Configuration},
 * the named features behind the is...() checks) and the runtime switches that settings and the store
 * change. Everything is static. The configuration object is one instance that callers reach under
 * several names (configuration, config, uiConfig, UiConfig, settings, ui).
 */
public class AppConfig {

    /**
     * Screen and interface switches of the configuration. Fields without an initializer start as
     * false or 0, and the ones set to true are on from construction. Several are read through
     * AppConfig checks: logo by isLogoHidden (inverted), lightCtrl by isRoomLightEnabled, showLang
     * by isMultiLanguage and agreement by isAgreementEnabled.
     */
    public static class Ui {
        public boolean logo = true;
        public boolean launchLogo = true;
        public boolean launchAnimation;
        public boolean statusBar;
        public boolean navigationBar;
        public boolean testMode;
        public boolean appCenter;
        public boolean floatVgaLayout;
        public boolean homepageSetting = true;
        public boolean homepageExit = true;
        public boolean lightCtrl;
        public boolean marqueeSetting = true;
        /** 0: no rotation setting; 1: landscape may be turned upside down; 2: portrait (90/270) too. */
        public int screenRotation;
        public boolean showBattery;
        public boolean showBootLogoSetting;
        public boolean showFullScreenPlayCtrl;
        public boolean showHorizontalScroll;
        public boolean showLang;
        public boolean showNetStatusButton = true;
        public boolean songSingleColumn;
        public boolean touchCorrect;
        public boolean tvStatusClickable;
        public boolean wordLimit;
        public boolean zhuyinKeyboard;
        public boolean adjustKeyboard;
        public boolean ageTest;
        public boolean agreement = true;
        public boolean areaSwitch;
        public boolean keyValidFilter;
        public boolean playlistAdvert;
        /**
         * Each Ui gets its own Skin, whose skinCenter starts true.
         */
        public Skin skin = new Skin();
    }

    public static class Skin {
        public boolean skinCenter = true;
    }

    /**
     * Player switches; defaultPlayerType starts as an empty string rather than null, so reading it
     * needs no null check until something assigns null.
     */
    public static class Player {
        public boolean playWhileDownload = true;
        public boolean showPlayWhileDownloadButton = true;
        public boolean audioSync;
        public boolean showAudioSyncSetting;
        public boolean changePlayerType = true;
        public String defaultPlayerType = "";
        public boolean doubleScreen;
        public boolean fullToneCtrl;
        public boolean progressbar = true;
        public boolean showPresentationInMainActivity;
        public boolean supportPitch = true;
    }

    /**
     * Two parallel groups of volume and original/accompaniment values, one prefixed pubPlay and
     * one orderSong; both volumes start at 50, and orderSongOriginAccomp alone starts at 1.
     */
    public static class Audio {
        /** "player" when volume keys drive the player's volume, "system" for the system volume. */
        public String ctrlMode = "player";
        public boolean EQ;
        public boolean keepSysVolume;
        public int pubPlayVolume = 50;
        public int pubPlaySwitchVolumeType;
        public int pubPlayOriginAccomp;
        public int pubPlaySwitchOriginAccompType;
        public int orderSongVolume = 50;
        public int orderSongSwitchVolumeType;
        public int orderSongOriginAccomp = 1;
        public int orderSongSwitchOriginAccompType;
    }

    /**
     * Song features read by other checks: score by DeviceInfo.isSupported, record by
     * isSongRecordEnabled, comment by CommentConfig.isEnable and tableBroadcast by
     * BroadcastSettings.isEnabled, so each acts as a build-level gate over a runtime switch.
     */
    public static class Song {
        public boolean score = true;
        public boolean record = true;
        public boolean comment = true;
        public boolean similar;
        public boolean singGuide;
        public boolean tableBroadcast;
    }

    /**
     * isAiManagerEnabled is true when either iFly or miAi is set; with the defaults (iFly true) it
     * is true. aiSwitcher is returned by isAiSwitchOn.
     */
    public static class Ai {
        public boolean iFly = true;
        public boolean miAi;
        public boolean aiSwitcher = true;
        public boolean homepageButton = true;
        public int defaultVolume = 50;
    }

    public static class License {
        public boolean mobileActivate = true;
        public boolean handActivate = true;
        public boolean supportGiftCode = true;
        /** Text colours of the licence button; 0 keeps the button's own colours. */
        public int buttonTextColor;
        public int buttonTextColorFocused;

        /**
         * Returns the stored value as is, including 0, so the caller decides what 0 means.
         */
        public int getButtonTextColor() {
            return buttonTextColor;
        }

        public int getButtonTextColorFocused() {
            return buttonTextColorFocused;
        }
    }

    /**
     * Licence and login checks; only checkSerialNo and requireLastLogin start true.
     */
    public static class Auth {
        public boolean checkExpires;
        public boolean checkNetwork;
        public boolean checkSerialNo = true;
        public boolean requireLastLogin = true;
        public boolean supportSettingsPwd;
    }

    public static class QrCode {
        public boolean show = true;
        public boolean showWithCtrlLayout;
    }

    public static class Language {
        public boolean homepageButton;
        public boolean systemKeyboard;
    }

    public static class Network {
        public boolean ethernet = true;
        public boolean sysWifi;
        public boolean statusIconSysWifi;
    }

    /**
     * remoteCtrl is returned by isRemoteControl and starts true.
     */
    public static class Focus {
        public boolean remoteCtrl = true;
        public boolean showRemoteCtrlFullscreenTip;
    }

    public static class Data {
        public boolean clearThirdCache;
        public boolean storagePermissionAuth;
    }

    public static class Thunder {
        public boolean tsService;
    }

    /** The build's configuration file, which App loads at the program's start (setConfiguration). */
    public static Configuration configuration = new Configuration();
    /**
     * Each alias starts as the same object as configuration. Assigning to one alias directly would
     * leave the others on the old object, which is why setConfiguration sets all six at once.
     */
    public static Configuration config = configuration;
    public static Configuration uiConfig = configuration;
    public static Configuration UiConfig = configuration;
    public static Configuration settings = configuration;
    public static Configuration ui = configuration;

    public static void setConfiguration(Configuration loaded) {
        // The chained assignment gives all six fields the same reference. A null argument leaves
        // every alias null, and each later section read such as config.song.score would then throw
        // a NullPointerException.
        configuration = config = uiConfig = UiConfig = settings = ui = loaded;
    }

    /** Features this build has when the configuration names none. */
    private static final Set<String> DEFAULT_FEATURES = new HashSet<>(Arrays.asList(
            "android_platform", "tv_box", "zeroconf_enabled", "show_image", "singer_image_enabled",
            "banner_enabled", "presentation_allowed", "record_share", "sn", "mls_restart_enabled"));

    /**
     * A mutable copy of DEFAULT_FEATURES, so the default set stays as declared while this one is
     * the set on() queries.
     */
    private static final Set<String> features = new HashSet<>(DEFAULT_FEATURES);

    /** Port of the local media server. */
    public static int serverPort = 8150;
    /** Port of the local video cache proxy. */
    public static int proxyPort = 8151;
    /** When a test build stops working, in milliseconds; set by the licence check. */
    public static long expireTime;
    /** The user agreement version the server offers; the accepted one is stored. */
    public static int agreementVc;
    public static int agreementVersion;
    /** Set once the player is known to support recording the singing. */
    public static boolean recordSupported;

    /**
     * Starts false, so isOtt, isOttLayout and isTvLayout answer true until setTradition(true);
     * isTradition, isTraditionLayout and isTraditionStyle all return this field.
     */
    private static boolean tradition;
    /**
     * Returned by isTabsLayout and, through it, isTabMode; independent of tradition, so both can
     * be set or either alone.
     */
    private static boolean tabsTradition;
    /**
     * Starts as an empty string, and setDeviceId turns null into one too, so getDeviceId never
     * returns null.
     */
    private static String deviceId = "";

    /**
     * An exact, case-sensitive match against the set; a feature name that is not present,
     * including any misspelling, gives false.
     */
    private static boolean on(String feature) {
        return features.contains(feature);
    }

    /** The skin's layout family: the traditional layout instead of the OTT one. */
    public static void setTradition(boolean value) {
        tradition = value;
    }

    /** The traditional layout with tabs. */
    public static void setTabsTradition(boolean value) {
        tabsTradition = value;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    /** Whether the score result offers the recording. */
    public static boolean getScoreResultOption() {
        // Same answer as isSongRecordEnabled: it needs both config.song.record and
        // recordSupported.
        return isSongRecordEnabled();
    }

    public static boolean getSongRecord() {
        return isSongRecordEnabled();
    }

    public static class Text {
        public static String unknownSinger = "未知歌手";
    }

    /** The remote-control SDK of the room system. */
    public static class Sdk {
        /**
         * Plain flag, false until something sets it.
         */
        public static boolean connected;
    }

    /** The room's sound effector. */
    public static class EffectorConfig {
        public boolean enabled;
    }

    /**
     * One shared instance; enabled is an instance field, so it is read as
     * AppConfig.effector.enabled.
     */
    public static final EffectorConfig effector = new EffectorConfig();

    /** The floating control of the system manager app. */
    public static class FloatCtrl {
        public static boolean enabled = true;
    }

    /** Whether the store allows scoring. */
    public static class ScoreConfig {
        public static boolean enableScore = true;
    }

    /** Scoring on this device: whether it can score, the user's switch, and sub-device state. */
    public static class DeviceInfo {
        /**
         * Starts true, so support is decided by the other two conditions of isSupported until
         * something clears it.
         */
        public static boolean scoreSupported = true;
        /**
         * The user's scoring switch; starts false, so scoring is off until it is set even where it
         * is supported.
         */
        public static boolean scoreEnabled;
        /** Latches once scoring was first switched on. */
        public static boolean scoreActivated;
        /** A second box that follows a main one. */
        public static boolean isSubDevice;

        /**
         * All three must hold. For example scoreSupported true and ScoreConfig.enableScore true
         * but config.song.score false gives false, so the build configuration can hide scoring
         * whatever the store or device say.
         */
        public static boolean isSupported() {
            return scoreSupported && ScoreConfig.enableScore && config.song.score;
        }

        /**
         * Returns the scoring switch itself; it does not look at recordSupported or
         * config.song.record the way isSongRecordEnabled does.
         */
        public static boolean isRecordEnabled() {
            return scoreEnabled;
        }

        /**
         * Whether the player's position is followed as it plays: a sub device keeps it in step
         * with the main one, and the score runs on it.
         */
        public static boolean isPositionSyncEnabled() {
            // A sub device is always followed. Otherwise it depends on Score.isEnabled: on a main
            // box with scoreEnabled false the answer is false even where scoring is supported.
            return isSubDevice || Score.isEnabled();
        }
    }

    /**
     * DeviceInfo has only static members, so this instance carries no state of its own and
     * reaching a member through it is the same as through the class.
     */
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    public static class Score {
        public static boolean showResult = true;

        public static boolean isEnabled() {
            // The user's switch only counts where scoring is supported. For example scoreEnabled
            // true with config.song.score false gives false.
            return DeviceInfo.isSupported() && DeviceInfo.scoreEnabled;
        }
    }

    /**
     * Adds nothing; its static members are those of Score, so ScoreFeature.showResult is the same
     * field as Score.showResult.
     */
    public static class ScoreFeature extends Score {
    }

    /** Listener comments on songs: the stored switch, if this build shows comments at all. */
    public static class CommentConfig {
        /**
         * Starts false, so comments stay off until something sets it, even though
         * config.song.comment defaults to true.
         */
        public static boolean enable;

        public static boolean isEnable() {
            return enable && config.song.comment;
        }

        public static boolean isEnabled() {
            return isEnable();
        }
    }

    /**
     * Comment, CommentFeature and SongComment add nothing. Static fields are not copied into
     * subclasses, so Comment.enable is the one CommentConfig.enable field and a change through any
     * of these names shows through all of them.
     */
    public static class Comment extends CommentConfig {
    }

    public static class CommentFeature extends CommentConfig {
    }

    public static class SongComment extends CommentConfig {
    }

    /** Announcing the table number of an order: on screen, and spoken at ttsVolume. */
    public static class BroadcastSettings {
        public static boolean enable;
        public static boolean enableTts;
        /**
         * Starts at 50.
         */
        public static int ttsVolume = 50;

        public static boolean isEnabled() {
            // Only enable and the build's tableBroadcast decide this; enableTts and ttsVolume are
            // not consulted here, so a screen-only broadcast is possible.
            return enable && config.song.tableBroadcast;
        }
    }

    /**
     * Adds nothing; Table.enable is the same static field as BroadcastSettings.enable.
     */
    public static class Table extends BroadcastSettings {
    }

    /**
     * The voice assistant of the device's ROM: romAiType is "xf" (iFlytek), "mi", "xf_mi" (both,
     * the user picks with userAiType) or "disable".
     */
    public static class DeviceModel {
        public static final int USER_AI_DEFAULT = 0;
        public static final int USER_AI_IFLY = 1;
        public static final int USER_AI_MI = 2;

        /**
         * With the default "xf", isIfly is true and isMi and isMiAi are false whatever userAiType
         * holds.
         */
        public static String romAiType = "xf";
        public static int userAiType = USER_AI_DEFAULT;

        public static boolean isMi() {
            // Only the exact string "mi"; "xf_mi" does not count here.
            return "mi".equals(romAiType);
        }

        public static boolean isMiModel() {
            return isMi();
        }

        public static boolean isMiAi() {
            // For "xf_mi" the user's pick decides: userAiType USER_AI_MI gives true,
            // USER_AI_DEFAULT or USER_AI_IFLY gives false.
            return isMi() || ("xf_mi".equals(romAiType) && userAiType == USER_AI_MI);
        }

        public static boolean isIfly() {
            // The complement of isMiAi's "xf_mi" rule: under "xf_mi", the default pick and
            // USER_AI_IFLY both count as iFlytek. For "disable", or any value not listed, both
            // isIfly and isMiAi are false.
            return "xf".equals(romAiType) || ("xf_mi".equals(romAiType) && userAiType != USER_AI_MI);
        }

        /** Whether the box is set up for the home market (region "cn"). */
        public static boolean isDomestic() {
            // Calling equals on the literal means a null region gives false instead of throwing.
            return "cn".equals(CommonConfig.region);
        }
    }

    /** A grid of rows and columns. */
    public static class Grid {
        public int rows;
        public int columns;

        /**
         * Package-private, so only code in this package builds grids.
         */
        Grid(int rows, int columns) {
            this.rows = rows;
            this.columns = columns;
        }
    }

    /**
     * How many items the lists show. count is how many fit across, itemSize how many down, and
     * totalSize one page; the traditional layout computes them from the screen size.
     */
    public static class ListDimens {
        /**
         * pageGrid is 4 rows by 2 columns, 8 cells a page; listGrid is 6 rows by 1 column. The
         * references are final but rows and columns stay writable.
         */
        public static final Grid pageGrid = new Grid(4, 2);
        public static final Grid listGrid = new Grid(6, 1);

        public static class GridDimens {
            public static int rows = 4;
            public static int columns = 2;
        }

        public static class TraditionDimens {
            public static int rows = 6;
        }

        public static class SongDimens {
            public static int columnCount = 2;
        }

        public static class SongListSize {
            public static final int DEFAULT_ROW = 5;
            public static final int DEFAULT_COLUMN = 2;
            /**
             * Each pair (rows and row, columns and column) starts equal, count starts at the
             * column count, itemSize at the row count and totalSize at their product, 5 × 2 = 10.
             * The DEFAULT_ constants keep the starting values for later reset. They are separate
             * public fields, so changing one does not update the others.
             */
            public static int rows = DEFAULT_ROW;
            public static int columns = DEFAULT_COLUMN;
            public static int row = DEFAULT_ROW;
            public static int column = DEFAULT_COLUMN;
            public static int count = DEFAULT_COLUMN;
            public static int itemSize = DEFAULT_ROW;
            public static int totalSize = DEFAULT_ROW * DEFAULT_COLUMN;
        }

        public static class ClickListSize {
            /**
             * Same pattern as SongListSize with one column: 5 × 1 = 5 items a page; FavoriteSpan
             * and RecentSpan start with the same numbers.
             */
            public static int rows = 5;
            public static int columns = 1;
            public static int row = 5;
            public static int column = 1;
            public static int count = 1;
            public static int itemSize = 5;
            public static int totalSize = 5;
        }

        public static class FavoriteSpan {
            public static int rows = 5;
            public static int columns = 1;
            public static int row = 5;
            public static int column = 1;
            public static int count = 1;
            public static int itemSize = 5;
            public static int totalSize = 5;
        }

        public static class RecentSpan {
            public static int rows = 5;
            public static int columns = 1;
            public static int row = 5;
            public static int column = 1;
            public static int count = 1;
            public static int itemSize = 5;
            public static int totalSize = 5;
        }

        public static class HistorySize {
            /**
             * In this and the following size classes totalSize starts as count × itemSize: here 8
             * × 1 = 8, then 1 × 5 = 5, 2 × 1 = 2, 10 × 1 = 10 and 9 × 1 = 9. Nothing recomputes it
             * when count or itemSize is changed.
             */
            public static int count = 8;
            public static int itemSize = 1;
            public static int totalSize = 8;
        }

        public static class HotSongSize {
            public static int count = 1;
            public static int itemSize = 5;
            public static int totalSize = 5;
        }

        public static class RankListSize {
            public static int count = 2;
            public static int itemSize = 1;
            public static int totalSize = 2;
        }

        public static class RankSongSize {
            public static int count = 10;
            public static int itemSize = 1;
            public static int totalSize = 10;
        }

        public static class RecommendSize {
            public static int count = 9;
            public static int itemSize = 1;
            public static int totalSize = 9;
        }

        public static class PlaylistDimens {
            /**
             * rowCount and columnCount match itemSize (2) and count (4); pageSize equals
             * totalSize, 4 × 2 = 8, loadSize 16 is two pages and preloadSize is one page.
             */
            public static int rowCount = 2;
            public static int columnCount = 4;
            public static int count = 4;
            public static int itemSize = 2;
            public static int totalSize = 8;
            public static int pageSize = 8;
            public static int loadSize = 16;
            public static int preloadSize = 8;
            public static int preloadCount = 8;
        }

        public static class SingerDimens {
            /**
             * 5 across by 2 down is 10 a page; loadSize 20 covers two pages and preloadSize one.
             */
            public static int count = 5;
            public static int itemSize = 2;
            public static int totalSize = 10;
            public static int pageSize = 10;
            public static int loadSize = 20;
            public static int preloadSize = 10;
        }

        public static class QuickSearchSingerSize {
            /**
             * Has no totalSize; count 4 × itemSize 1 gives 4, which preloadCount matches.
             */
            public static int count = 4;
            public static int itemSize = 1;
            public static int preloadCount = 4;
        }
    }

    public static class Dimens {
        public static class SingerPage {
            public static final int ROWS = 2;
            public static final int COLUMNS = 5;
            /**
             * A compile-time constant, 2 × 5 = 10; it matches SingerDimens.pageSize's starting
             * value but is not tied to it.
             */
            public static final int PAGE_SIZE = ROWS * COLUMNS;
        }
    }

    public static boolean hasCompanionService() {
        return on("has_companion_service");
    }

    public static boolean hideOverlaysInWindow() {
        return on("hide_overlays_in_window");
    }

    public static boolean hidePlayerStateButton() {
        return on("hide_player_state_button");
    }

    public static boolean isAgreementEnabled() {
        return config.ui.agreement;
    }

    public static boolean isAiLightEnabled() {
        return on("ai_light_enabled");
    }

    public static boolean isAiManagerEnabled() {
        // True if either assistant is configured.
        return config.ai.iFly || config.ai.miAi;
    }

    public static boolean isAiSwitchOn() {
        return config.ai.aiSwitcher;
    }

    public static boolean isAndroidPlatform() {
        return on("android_platform");
    }

    public static boolean isAppEnabled() {
        return on("app_enabled");
    }

    public static boolean isBannerEnabled() {
        return on("banner_enabled");
    }

    public static boolean isBoxNameHidden() {
        return on("box_name_hidden");
    }

    /** Music is muted by the "action_music_mute" broadcast (a toggle) instead of volume 0. */
    public static boolean isBroadcastMute() {
        return on("broadcast_mute");
    }

    public static boolean isBslEdition() {
        return on("bsl_edition");
    }

    public static boolean isCastEnabled() {
        return on("cast_enabled");
    }

    public static boolean isChild() {
        return on("child");
    }

    public static boolean isCompactLayout() {
        return on("compact_layout");
    }

    public static boolean isCompactMode() {
        return isCompactLayout();
    }

    public static boolean isCompactTvLayout() {
        return on("compact_tv_layout");
    }

    public static boolean isCustomModel() {
        return on("custom_model");
    }

    public static boolean isDarkTheme() {
        return on("dark_theme");
    }

    public static boolean isDebug() {
        return on("debug");
    }

    public static boolean isDesktopMode() {
        // Reads a top-level flag of the configuration rather than a named feature.
        return config.isDesktop;
    }

    public static boolean isDiscoDisabled() {
        // Inverts the configuration's supportDisco flag.
        return !config.supportDisco;
    }

    public static boolean isDoubleColumn() {
        return on("double_column");
    }

    public static boolean isExternalCacheEnabled() {
        return on("external_cache_enabled");
    }

    public static boolean isFakeBox() {
        return on("fake_box");
    }

    public static boolean isFashionStyle() {
        return on("fashion_style");
    }

    public static boolean isFastClickEnabled() {
        return on("fast_click_enabled");
    }

    public static boolean isFixedScale() {
        return on("fixed_scale");
    }

    public static boolean isFixedSceneLight() {
        return on("fixed_scene_light");
    }

    public static boolean isFixedVolume() {
        return on("fixed_volume");
    }

    public static boolean isFullWidthCtrl() {
        return on("full_width_ctrl");
    }

    public static boolean isHorizontalLayout() {
        // Landscape is simply "not portrait", so without the "portrait" feature (absent from the
        // defaults) this and isHorizontalMode are true.
        return isLandscape();
    }

    public static boolean isHorizontalMode() {
        return isLandscape();
    }

    public static boolean isHostMode() {
        return on("host_mode");
    }

    public static boolean isIconEntryStyle() {
        return on("icon_entry_style");
    }

    public static boolean isInitVolumeSyncDisabled() {
        return on("init_volume_sync_disabled");
    }

    public static boolean isInputFilterEnabled() {
        return on("input_filter_enabled");
    }

    public static boolean isKaraoke() {
        return on("karaoke");
    }

    public static boolean isKtvMode() {
        return on("ktv_mode");
    }

    public static boolean isLandscape() {
        return !isPortrait();
    }

    public static boolean isLargeLayout() {
        return isLargeScreen();
    }

    public static boolean isLargeScreen() {
        return on("large_screen");
    }

    public static boolean isLegacyMountBox() {
        return on("legacy_mount_box");
    }

    public static boolean isLegacyMountDevice() {
        return on("legacy_mount_device");
    }

    public static boolean isLenientCacheMode() {
        return on("lenient_cache_mode");
    }

    public static boolean isLicenseExempt() {
        return on("license_exempt");
    }

    public static boolean isLicenseRequired() {
        // "license_exempt" is not among the defaults, so a licence is required unless the feature
        // set names it.
        return !isLicenseExempt();
    }

    public static boolean isLightRecoverEnabled() {
        return on("light_recover_enabled");
    }

    public static boolean isLiteMode() {
        return on("lite_mode");
    }

    public static boolean isLocalVolumeOnly() {
        return on("local_volume_only");
    }

    public static boolean isLogoHidden() {
        // Inverts config.ui.logo, which starts true, so the logo shows by default.
        return !config.ui.logo;
    }

    public static boolean isLsEnabled() {
        return on("ls_enabled");
    }

    public static boolean isMediaFlagMode() {
        return on("media_flag_mode");
    }

    public static boolean isMediumLayout() {
        return on("medium_layout");
    }

    public static boolean isMiOtt() {
        return on("mi_ott");
    }

    public static boolean isMiPlatform() {
        return on("mi_platform");
    }

    public static boolean isMlsRestartEnabled() {
        // "mls_restart_enabled" is among the defaults, so this is true unless the feature set is
        // changed.
        return on("mls_restart_enabled");
    }

    public static boolean isMultiLanguage() {
        return config.ui.showLang;
    }

    public static boolean isMultiRatioDevice() {
        return on("multi_ratio_device");
    }

    public static boolean isNameShown() {
        return on("name_shown");
    }

    public static boolean isOrderMode() {
        return on("order_mode");
    }

    public static boolean isOtt() {
        // The OTT layout is whatever is not the traditional one; with tradition never set this is
        // true.
        return !tradition;
    }

    public static boolean isOttLayout() {
        return isOtt();
    }

    public static boolean isPaySingMode() {
        // Reads the configuration's paySing flag.
        return config.paySing;
    }

    public static boolean isPhone() {
        return on("phone");
    }

    public static boolean isPlayerQueueMode() {
        return on("player_queue_mode");
    }

    public static boolean isPlaylistMode() {
        return on("playlist_mode");
    }

    public static boolean isPortrait() {
        return on("portrait");
    }

    public static boolean isPresentationAllowed() {
        return on("presentation_allowed");
    }

    public static boolean isProjector() {
        return on("projector");
    }

    public static boolean isRecommendTab() {
        return on("recommend_tab");
    }

    public static boolean isRecordShareEnabled() {
        // "record_share" is among the defaults, so in practice config.song.record and
        // recordSupported decide this.
        return isSongRecordEnabled() && on("record_share");
    }

    public static boolean isRemoteControl() {
        return config.focus.remoteCtrl;
    }

    public static boolean isRestricted() {
        return on("restricted");
    }

    public static boolean isRkEdition() {
        return on("rk_edition");
    }

    public static boolean isRobotEdition() {
        return on("robot_edition");
    }

    public static boolean isRoomLightEnabled() {
        return config.ui.lightCtrl;
    }

    public static boolean isRoomMode() {
        return on("room_mode");
    }

    public static boolean isRotatedScreen() {
        return on("rotated_screen");
    }

    public static boolean isScreenCheckEnabled() {
        return on("screen_check_enabled");
    }

    public static boolean isScreenRotated() {
        return isRotatedScreen();
    }

    public static boolean isS100Edition() {
        return on("s100_edition");
    }

    public static boolean isSdmEdition() {
        return on("sdm_edition");
    }

    public static boolean isSelectDialogEnabled() {
        return on("select_dialog_enabled");
    }

    public static boolean isServerMarqueeEnabled() {
        return on("server_marquee_enabled");
    }

    public static boolean isShowImage() {
        return on("show_image");
    }

    public static boolean isSignatureCheckDisabled() {
        return on("signature_check_disabled");
    }

    public static boolean isSimpleCtrl() {
        return on("simple_ctrl");
    }

    public static boolean isSimpleMode() {
        return on("simple_mode");
    }

    public static boolean isSingerImageEnabled() {
        return on("singer_image_enabled");
    }

    public static boolean isSmallScreen() {
        return on("small_screen");
    }

    public static boolean isSmartScreen() {
        return on("smart_screen");
    }

    public static boolean isSmoothScroll() {
        return on("smooth_scroll");
    }

    public static boolean isSnVisible() {
        // Tests "sn", the same feature as shouldReportSn, so the two always agree; "sn" is among
        // the defaults.
        return on("sn");
    }

    public static boolean isSongFeatureConfigurable() {
        return on("song_feature_configurable");
    }

    public static boolean isSongRecordEnabled() {
        // recordSupported starts false, so this is false at start even with config.song.record
        // true, and stays so until the player is known to record.
        return config.song.record && recordSupported;
    }

    public static boolean isSpecialEdition() {
        return on("special_edition");
    }

    public static boolean isSystemMode() {
        return on("system_mode");
    }

    public static boolean isTabMode() {
        return isTabsLayout();
    }

    public static boolean isTablet() {
        return on("tablet");
    }

    public static boolean isTabsLayout() {
        return tabsTradition;
    }

    public static boolean isThunderEnabled() {
        return on("thunder_enabled");
    }

    public static boolean isTouchMode() {
        return on("touch_mode");
    }

    public static boolean isTradition() {
        return tradition;
    }

    public static boolean isTraditionLayout() {
        return isTradition();
    }

    public static boolean isTraditionStyle() {
        return isTradition();
    }

    public static boolean isTraditional() {
        // Compares the language CommonConfig reports with LANG_TRADITIONAL; it concerns the text
        // language, not the layout family that isTradition reads.
        return CommonConfig.getLanguage() == CommonConfig.LANG_TRADITIONAL;
    }

    public static boolean isTraditionalChinese() {
        return isTraditional();
    }

    public static boolean isTv() {
        return isTvBox();
    }

    public static boolean isTvBox() {
        // "tv_box" is among the defaults, so this and isTv are true unless the feature set is
        // changed.
        return on("tv_box");
    }

    public static boolean isTvLayout() {
        // Another name for isOtt.
        return isOtt();
    }

    public static boolean isVideoControlEnabled() {
        return on("video_control_enabled");
    }

    public static boolean isVip() {
        return on("vip");
    }

    public static boolean isVolumeHintEnabled() {
        return on("volume_hint_enabled");
    }

    public static boolean isVolumeSyncDisabled() {
        return on("volume_sync_disabled");
    }

    public static boolean isWideLayout() {
        return isWideScreen();
    }

    public static boolean isWideLogo() {
        return on("wide_logo");
    }

    public static boolean isWideScreen() {
        return on("wide_screen");
    }

    public static boolean isWithDb() {
        return on("with_db");
    }

    public static boolean isZeroconfEnabled() {
        // "zeroconf_enabled" is among the defaults.
        return on("zeroconf_enabled");
    }

    public static boolean isZxEdition() {
        return on("zx_edition");
    }

    public static boolean needsDelayedRefresh() {
        return on("needs_delayed_refresh");
    }

    public static boolean requiresVendorDevice() {
        return on("requires_vendor_device");
    }

    public static boolean shouldCheckOldApk() {
        return on("should_check_old_apk");
    }

    public static boolean shouldDismissControl() {
        return on("should_dismiss_control");
    }

    public static boolean shouldReportSn() {
        // The same lookup as isSnVisible.
        return on("sn");
    }

    public static boolean shouldStartListening() {
        return on("should_start_listening");
    }

    public static boolean showItemBackground() {
        return on("show_item_background");
    }

    public static boolean useLocalImages() {
        return on("local_images");
    }

    public static boolean useLocalLightCtrl() {
        return on("local_light_ctrl");
    }

    public static boolean useLongPingInterval() {
        return on("long_ping_interval");
    }

    public static boolean useLongReconnectDelay() {
        return on("long_reconnect_delay");
    }

    public static boolean useModelFromPlatform() {
        return on("model_from_platform");
    }

    public static boolean useSdmAudioCtrl() {
        return on("sdm_audio_ctrl");
    }

    public static boolean useSignatureList() {
        return on("signature_list");
    }

    public static boolean useWideMargins() {
        return on("wide_margins");
    }

    public static boolean useZoomTransformer() {
        return on("zoom_transformer");
    }

    public static boolean usesAlternatePageRouter() {
        return on("alternate_page_router");
    }

    public static boolean usesFragmentRouter() {
        return on("fragment_router");
    }

    public static boolean usesMainPageRouter() {
        return on("main_page_router");
    }

    public static boolean usesProgressBar() {
        return on("progress_bar");
    }

    public static boolean usesSettingsTree() {
        return on("settings_tree");
    }
}
