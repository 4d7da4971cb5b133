package com.belbevio.muse.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Settings and state shared across the app, held in static fields: the language, the screen,
 * the connection state, the local media server mode, image and resource locations, the skin's
 * colours. The injected instance reads what the device and the stored settings say at start.
 */
public class CommonConfig {
    public static final int LANG_SIMPLIFIED = 1;
    public static final int LANG_TRADITIONAL = 2;
    public static final int LANG_ENGLISH = 3;

    /** Where the user's language choice is kept; the settings database writes it. */
    private static final String SETTINGS_PREFS = "app_database2";

    private static Context appContext;

    // ---- language ----
    public static String language = "zh";
    public static String country = "CN";
    /** The language key compared with the store's, as "zh_CN". */
    public static String lang = "zh_CN";
    /** The language the home templates' text spans are tagged with. */
    public static String currentLang = "zh_CN";
    /** Texts are shown in two languages at once. */
    public static boolean doubleLang;

    // ---- screen and input ----
    public static float density = 1f;
    public static float screenRatio;
    public static boolean isWideScreen;
    public static boolean largeScreen;
    public static boolean landscapeMode = true;
    public static int rotationMode;
    public static boolean rotationEnabled;
    public static boolean rotationSupported;
    public static boolean SHOW_ROTATION_BUTTON;
    public static boolean isOtt = true;
    public static boolean isTv = true;
    public static boolean tvMode = true;
    public static boolean boxMode;
    public static boolean isRemoteControl = true;
    public static boolean isVolumeDevice;
    public static boolean focusMode;
    public static boolean autoFocus = true;
    public static boolean keyFocusEnabled = true;
    public static boolean keyFocusMode;
    public static boolean keyNavigation = true;
    public static boolean useLegacyFocus;
    public static boolean enableInitialFocus = true;
    public static boolean dialogShowing;
    /** Keys, playback and mute changes are broadcast to the box's DSP (its audio processor). */
    public static boolean dspEventEnabled;
    public static boolean hideTips;
    public static boolean showTuneStatus;
    public static boolean showRoomSettings = true;
    public static boolean showBattery;
    public static boolean enabled = true;
    public static boolean ctrlExtrasEnabled;
    public static boolean isAiMode;
    public static String macAddress = "";
    public static String region = "cn";

    // ---- connection and server mode ----
    public static boolean isNetConnected;
    public static boolean internetConnected;
    public static boolean boxConnected;
    public static boolean webSocketConnected;
    /** The songs come from a NAS in the shop instead of this box's local server. */
    public static boolean isNasMode;
    public static boolean nasAutoReconnect = true;
    /** The songs come from another box on the shop's LAN. */
    public static boolean isLanMode;
    /** This box serves its songs to the LAN. */
    public static boolean lanServer;
    public static boolean ignoreLan;
    public static boolean offlineMode;
    public static boolean standaloneMode;
    public static boolean syncDisabled;
    public static boolean fileServerEnabled = true;
    public static boolean playLocalFile = true;
    public static boolean sendOnce;
    public static boolean opReportEnabled = true;
    public static boolean notifyHostOnRestart;

    // ---- players and devices ----
    public static boolean highEndDevice;
    public static boolean sdmVlcModel;
    public static boolean tinyAlsaMode;
    public static boolean useGlSurface;
    public static boolean useSlaveSurface;
    public static boolean useRemoteAudio;
    public static boolean useReflectInstall;
    public static boolean autoResumeEnabled = true;
    public static int deviceType;
    public static String playerInitParam = "";
    public static String thunderInitParam = "";
    public static String vodKey = "";
    public static boolean miEnabled;
    public static boolean listeningStarted;
    public static boolean skipOnlineAnswer;
    public static boolean soundCtrlStarted;
    public static boolean supportLt;
    public static boolean supportUserMv = true;
    public static boolean enableSongTitle;

    // ---- images and resources ----
    /** Singer and playlist pictures shipped on the box. */
    public static String localImageDir = "";
    /** Pictures downloaded before. */
    public static String cacheImageDir = "";
    /** Where missing pictures are fetched from. */
    public static String imageBaseUrl = "";
    /** Where store materials and other resources are fetched from. */
    public static String resourceBaseUrl = "";
    /** The cloud service's websocket. */
    public static String webSocketUrl = "ws://127.0.0.1:9051/ws";

    // ---- skin ----
    public static String homeStyle = "default";
    public static String skinName = "";
    public static String skinType = "";
    public static final Theme theme = new Theme();
    /** The same theme, as the skin's text views name it. */
    public static final Theme skin = theme;
    public static final Settings settings = new Settings();

    @Inject
    public CommonConfig(Application application) {
        appContext = application.getApplicationContext();
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        density = metrics.density;
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        isWideScreen = height > 0 && (float) width / height > 16f / 9f + 0.01f;
        largeScreen = metrics.widthPixels / Math.max(density, 1f) >= 1280;
        landscapeMode = metrics.widthPixels >= metrics.heightPixels;

        Locale locale = Locale.getDefault();
        setLanguage(locale.getLanguage(), locale.getCountry());
        String chosen = application.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .getString("language", "");
        if (!chosen.isEmpty()) {
            try {
                JsonObject item = JsonParser.parseString(chosen).getAsJsonObject();
                setLanguage(item.get("language").getAsString(), item.get("country").getAsString());
            } catch (RuntimeException e) {
                // An unreadable choice keeps the system language.
            }
        }
    }

    private static void setLanguage(String newLanguage, String newCountry) {
        language = newLanguage == null ? "" : newLanguage;
        country = newCountry == null ? "" : newCountry;
        lang = country.isEmpty() ? language : language + "_" + country;
        currentLang = lang;
    }

    /**
     * The display language: traditional Chinese for zh with TW, HK or MO, English for en,
     * simplified Chinese otherwise.
     */
    public static int getLanguage() {
        if ("en".equals(language)) {
            return LANG_ENGLISH;
        }
        if ("zh".equals(language) && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))) {
            return LANG_TRADITIONAL;
        }
        return LANG_SIMPLIFIED;
    }

    public static int getLangType() {
        return getLanguage();
    }

    public static int getLanguageType() {
        return getLanguage();
    }

    public static int getLocaleMode() {
        return getLanguage();
    }

    public static int getPlatform() {
        return getLanguage();
    }

    /** The two languages of double-language texts: Chinese first, English second. */
    public static String[] getDoubleLangs() {
        return new String[]{getLanguage() == LANG_TRADITIONAL ? "zh_TW" : "zh_CN", "en"};
    }

    public static String getVersionName() {
        if (appContext == null) {
            return "";
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNasMode() {
        return isNasMode;
    }

    /** No cloud service: offline or standalone. */
    public static boolean isOffline() {
        return offlineMode || standaloneMode;
    }

    /** The songs come from the shop (NAS or LAN) rather than the cloud. */
    public static boolean isLocalMode() {
        return isNasMode || isLanMode;
    }

    /** The song database can be synced from the platform: not in NAS or LAN mode. */
    public static boolean isSyncPlatform() {
        return !isLocalMode();
    }

    public static boolean isPlatformSupported() {
        return !isNasMode;
    }

    public static boolean isTouchMode() {
        return !isRemoteControl;
    }

    public static boolean isCompactMode() {
        return !largeScreen;
    }

    /** The key hints on the TV layout are shown when a remote control is used. */
    public static boolean isHintEnabled() {
        return isRemoteControl;
    }

    /** How the home page lays out its modules: "default", "circle", "gallery", ... */
    public static class Settings {
        public String main_page_style = "default";
    }

    /** The colours of the current skin; 0 keeps a view's own colour, type -1 means none set. */
    public static class Theme {
        public final TextColors text = new TextColors();
        public final Colors colors = new Colors();
        public final LicenseColors license = new LicenseColors();
    }

    public static class TextColors {
        public int type = -1;
        private int color1Start;
        private int color1End;
        private int color2;
        private int color3;
        private int color4Start;
        private int color4End;

        public int getColor1Start() {
            return color1Start;
        }

        public int getColor1End() {
            return color1End;
        }

        public int getColor2() {
            return color2;
        }

        public int getColor3() {
            return color3;
        }

        public int getColor4Start() {
            return color4Start;
        }

        public int getColor4End() {
            return color4End;
        }
    }

    public static class Colors {
        private int colorAccent;

        public int getColorAccent() {
            return colorAccent;
        }
    }

    public static class LicenseColors {
        private int textColor;

        public int getTextColor() {
            return textColor;
        }
    }

    /** The cloud service's HTTP API; a stand-in on this machine. */
    public static String cloudBaseUrl = "http://127.0.0.1:9080/";

    /** The application's context, for helpers that are called without one; null until the config is made. */
    public static Context getAppContext() {
        return appContext;
    }

    /** While set, the automatic fullscreen timer keeps restarting its idle clock. */
    public static boolean autoFullscreenPaused;
}
