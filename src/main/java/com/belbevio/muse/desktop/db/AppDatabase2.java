/*
 * Typed getters and setters over one SharedPreferences file. Primitives go straight in; objects
 * and lists go through putObject and getObject, which write Gson JSON and read a missing, empty or
 * unparsable entry back as null, and some getters then swap that null for a fresh empty object.
 * Each write is its own apply(), so later reads see it at once while the disk write happens in the
 * background. Several differently named methods share one key, so renaming a key string must
 * change every method that uses it.
 */
package com.belbevio.muse.desktop.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.Effector;
import com.belbevio.muse.desktop.common.bean.ForceExitMsg;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.MiToken;
import com.belbevio.muse.desktop.common.bean.OriginAccompConf;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.bean.Place;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.bean.TableBroadcastConfig;
import com.belbevio.muse.desktop.common.bean.VolumeConf;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.pubplay.PlayerState;
import com.belbevio.muse.desktop.network.http.response.ConfigResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The box's local settings and cached server state, kept in a private SharedPreferences file so
 * they survive a restart. Objects are stored as JSON. Each value has one key, also where callers
 * read it and write it under different method names.
 */
public class AppDatabase2 {
    /**
     * Renaming the file makes every setting start again from its default, because the old file is
     * no longer read.
     */
    static final String PREFS_NAME = "app_database2";
    private static final int DEFAULT_VOLUME = 50;

    private final SharedPreferences prefs;
    /**
     * The JSON written depends on how this Gson was built, so changing its setup can leave older
     * entries unreadable, and getObject then returns them as null.
     */
    private final Gson gson;
    /**
     * One instance, created with this object, that reads and writes the same prefs file as the
     * outer class.
     */
    private final PubPlayDao pubPlayDao = new PubPlayDao();

    public AppDatabase2(Context context, Gson gson) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /** The public-play settings. */
    public class PubPlayDao {
        /** The code of the chosen public-play source, a PlayerState code. */
        public int getPlayType() {
            // With nothing stored, the code of PUB_PLAY_HOT is returned.
            return prefs.getInt("pub_play_type", PlayerState.PUB_PLAY_HOT.getCode());
        }

        public void setPlayType(int code) {
            prefs.edit().putInt("pub_play_type", code).apply();
        }
    }

    public PubPlayDao pubPlayDao() {
        // The same instance on every call.
        return pubPlayDao;
    }

    /** The public-play source as a PlayerState. */
    public PlayerState getState() {
        // A linear scan over PlayerState maps the stored int back to its enum constant.
        int code = pubPlayDao.getPlayType();
        for (PlayerState state : PlayerState.values()) {
            if (state.getCode() == code) {
                return state;
            }
        }
        // A stored code that matches no constant also comes back as PUB_PLAY_HOT.
        return PlayerState.PUB_PLAY_HOT;
    }

    // ---- login and startup ----

    public void setLoginOk(boolean ok) {
        putBoolean("login_ok", ok);
    }

    /** The last login succeeded, so its stored state may be used offline. */
    public boolean hasLastLogin() {
        // False on a fresh install, until setLoginOk(true) has run.
        return prefs.getBoolean("login_ok", false);
    }

    public void setNetworkChecked(boolean checked) {
        putBoolean("network_checked", checked);
    }

    /** The network was checked by a successful login. */
    public boolean isNetworkAuthPassed() {
        return prefs.getBoolean("network_checked", false);
    }

    public ForceExitMsg getForceExitMsg() {
        // Null when nothing was saved or the stored JSON cannot be parsed.
        return getObject("force_exit_msg", ForceExitMsg.class);
    }

    /** Null clears the stored notice. */
    public void setForceExitMsg(ForceExitMsg msg) {
        putObject("force_exit_msg", msg);
    }

    public void saveForceExitMsg(ForceExitMsg msg) {
        // Writes the same key as setForceExitMsg.
        setForceExitMsg(msg);
    }

    public void setAgreementAccepted(int version) {
        prefs.edit().putInt("agreement_accepted", version).apply();
    }

    public String getAgreementMd5() {
        // An empty string means no MD5 is stored; putString also turns a saved null into an empty
        // string.
        return prefs.getString("agreement_md5", "");
    }

    public void setAgreementMd5(String md5) {
        putString("agreement_md5", md5);
    }

    public String getBootLogoMd5() {
        return prefs.getString("boot_logo_md5", "");
    }

    public void saveBootLogoMd5(String md5) {
        putString("boot_logo_md5", md5);
    }

    /** The song database on the local media server is synced and ready. */
    public boolean isDbReady() {
        // False until db_ready has been stored as true; isReady reads the same key.
        return prefs.getBoolean("db_ready", false);
    }

    public boolean isReady() {
        return isDbReady();
    }

    public int getDbCount() {
        return prefs.getInt("db_count", 0);
    }

    public int getDbVersion() {
        return prefs.getInt("db_version", 0);
    }

    /** The MAC-like id made up for a box whose MAC cannot be read. */
    public String getGeneratedMac() {
        // An empty string means no id has been generated yet.
        return prefs.getString("generated_mac", "");
    }

    public void saveGeneratedMac(String mac) {
        putString("generated_mac", mac);
    }

    // ---- store settings from the server ----

    /** The store settings saved last, or null before the first save. */
    public Store getStore() {
        // Also null when the stored JSON cannot be parsed; loadStore reads the same key.
        return getObject("store", Store.class);
    }

    public Store loadStore() {
        return getStore();
    }

    public void saveStore(Store store) {
        putObject("store", store);
    }

    /** Saved for the next start, where it is read back through the store. */
    public void saveAgent(Object agent) {
        // A null agent removes the entry.
        putObject("agent", agent);
    }

    /** The app language the user chose, or null when none was chosen. */
    public LanguageItem getLanguage() {
        return getObject("language", LanguageItem.class);
    }

    /** Kept for the next start: CommonConfig reads it back before the first screen. */
    public void saveLanguage(LanguageItem language) {
        putObject("language", language);
    }

    public boolean hasLocalVolumeConf() {
        // True only while a value is stored; saving null removes the key, so this turns false
        // again.
        return prefs.contains("volume_conf");
    }

    public VolumeConf getVolumeConf() {
        return getObject("volume_conf", VolumeConf.class);
    }

    public void saveVolumeConf(VolumeConf conf) {
        putObject("volume_conf", conf);
    }

    public boolean hasLocalOriginAccompConf() {
        // Works like hasLocalVolumeConf: true only while an entry is stored.
        return prefs.contains("origin_accomp_conf");
    }

    public OriginAccompConf getOriginAccompConf() {
        return getObject("origin_accomp_conf", OriginAccompConf.class);
    }

    public void saveOriginAccompConf(OriginAccompConf conf) {
        putObject("origin_accomp_conf", conf);
    }

    public boolean hasLocalMaxVolume() {
        // Tells a stored value apart from the default of 100 that getMaxVolume returns.
        return prefs.contains("max_volume");
    }

    public int getMaxVolume() {
        return prefs.getInt("max_volume", 100);
    }

    public void saveMaxVolume(int volume) {
        prefs.edit().putInt("max_volume", volume).apply();
    }

    public boolean isShowAutoSoundLight() {
        // True when nothing was saved.
        return prefs.getBoolean("show_auto_sound_light", true);
    }

    public void saveShowAutoSoundLight(boolean show) {
        putBoolean("show_auto_sound_light", show);
    }

    public PlayCtrl getLightCtrl() {
        // Kept under its own key, apart from play_ctrl, even though both hold a PlayCtrl.
        return getObject("light_ctrl", PlayCtrl.class);
    }

    public void saveLightCtrl(PlayCtrl ctrl) {
        putObject("light_ctrl", ctrl);
    }

    public DoorLight getDoorLight() {
        return getObject("door_light", DoorLight.class);
    }

    public void saveDoorLight(DoorLight doorLight) {
        putObject("door_light", doorLight);
    }

    public PlayCtrl getPlayCtrl() {
        return getObject("play_ctrl", PlayCtrl.class);
    }

    public void savePlayCtrl(PlayCtrl ctrl) {
        putObject("play_ctrl", ctrl);
    }

    public void setPlayCtrl(PlayCtrl ctrl) {
        // Writes the same key as savePlayCtrl.
        savePlayCtrl(ctrl);
    }

    public TableBroadcastConfig getTableBroadcastConfig() {
        TableBroadcastConfig config = getObject("table_broadcast", TableBroadcastConfig.class);
        // Never null: with no stored entry it returns a new object that is not saved, so changes
        // to it last only after setBroadcastConfig.
        return config == null ? new TableBroadcastConfig() : config;
    }

    public TableBroadcastConfig getBroadcastConfig() {
        return getTableBroadcastConfig();
    }

    public void setBroadcastConfig(TableBroadcastConfig config) {
        putObject("table_broadcast", config);
    }

    // ---- player and screen ----

    /** Whether the video screen shows the table number (settings' table broadcast). */
    public boolean isTableNumberVisible() {
        // True when nothing was saved.
        return prefs.getBoolean("table_number_visible", true);
    }

    public void setTableNumberVisible(boolean visible) {
        putBoolean("table_number_visible", visible);
    }

    public boolean isDoubleScreenEnabled() {
        // The default is read from AppConfig on each call until a value is stored; after that the
        // stored value wins.
        return prefs.getBoolean("double_screen", AppConfig.config.player.doubleScreen);
    }

    public void setDoubleScreenEnabled(boolean enabled) {
        putBoolean("double_screen", enabled);
    }

    public void setDoubleScreenMode(boolean enabled) {
        setDoubleScreenEnabled(enabled);
    }

    public boolean isPlayWhileDownload() {
        // Same rule as isDoubleScreenEnabled: AppConfig's value applies until one is stored.
        return prefs.getBoolean("play_while_download", AppConfig.config.player.playWhileDownload);
    }

    public void setPlayWhileDownload(boolean enabled) {
        putBoolean("play_while_download", enabled);
    }

    /** The saved player, IJK_PLAYER when none was saved or the name is unknown. */
    public PlayerType getPlayerType() {
        // Matching is an exact equals on getPlayerName.
        String name = prefs.getString("player_type", "");
        for (PlayerType type : PlayerType.values()) {
            if (type.getPlayerName().equals(name)) {
                return type;
            }
        }
        return PlayerType.IJK_PLAYER;
    }

    public void savePlayerType(String playerName) {
        // The name is stored as given and only checked when getPlayerType reads it back.
        putString("player_type", playerName);
    }

    public void setPlayerName(String playerName) {
        savePlayerType(playerName);
    }

    public boolean isRecordSupported() {
        return prefs.getBoolean("record_supported", false);
    }

    public void setRecordSupported(boolean supported) {
        putBoolean("record_supported", supported);
    }

    public boolean isAutoPlayEnabled() {
        // True when nothing was saved.
        return prefs.getBoolean("auto_play", true);
    }

    public int getFullScreenScale() {
        // Both scale values default to 1 when nothing was stored.
        return prefs.getInt("full_screen_scale", 1);
    }

    public void setFullScreenScale(int scale) {
        prefs.edit().putInt("full_screen_scale", scale).apply();
    }

    /** The atmosphere panel's close-screen switch, as the user left it. */
    public boolean isCloseScreen() {
        return prefs.getBoolean("close_screen", false);
    }

    public void setCloseScreen(boolean closeScreen) {
        prefs.edit().putBoolean("close_screen", closeScreen).apply();
    }

    /** How the video fills its window outside full screen (MuseVideoView's screen scale). */
    public int getVideoScale() {
        return prefs.getInt("video_scale", 1);
    }

    public void setVideoScale(int scale) {
        prefs.edit().putInt("video_scale", scale).apply();
    }

    /**
     * Seconds without a key or touch after which the video window goes fullscreen by itself; -1
     * never does.
     */
    public int getFullscreenDelay() {
        // Defaults to 30 seconds.
        return prefs.getInt("fullscreen_delay", 30);
    }

    public void setFullscreenDelay(int seconds) {
        prefs.edit().putInt("fullscreen_delay", seconds).apply();
    }

    /**
     * The second screen's video bounds, in percent: its size against the screen (100 fills it),
     * then its horizontal and vertical offset from the centre.
     */
    public int[] getSecondScreenBounds() {
        // A new array on each call, in the order ratio, horizontal, vertical; with nothing stored
        // it is {100, 0, 0}.
        return new int[]{prefs.getInt("second_screen_ratio", 100),
                prefs.getInt("second_screen_horizontal", 0),
                prefs.getInt("second_screen_vertical", 0)};
    }

    public void setSecondScreenBounds(int ratio, int horizontal, int vertical) {
        // One editor writes all three values, so they are applied together.
        prefs.edit().putInt("second_screen_ratio", ratio)
                .putInt("second_screen_horizontal", horizontal)
                .putInt("second_screen_vertical", vertical).apply();
    }

    public int getScoreMode() {
        return prefs.getInt("score_mode", 0);
    }

    public void setScoreMode(int mode) {
        prefs.edit().putInt("score_mode", mode).apply();
    }

    public ScreenRotation getScreenRotation() {
        // Stored as the enum constant's name, so callers pass a name() string to
        // setScreenRotation.
        String name = prefs.getString("screen_rotation", ScreenRotation.ROTATION_0_90.name());
        try {
            return ScreenRotation.valueOf(name);
        } catch (IllegalArgumentException e) {
            // A stored name that matches no constant also falls back to ROTATION_0_90.
            return ScreenRotation.ROTATION_0_90;
        }
    }

    public void setScreenRotation(String rotationName) {
        putString("screen_rotation", rotationName);
    }

    public int getInputChannel() {
        // The input channel and the preset both default to 0.
        return prefs.getInt("input_channel", 0);
    }

    public void setInputChannel(int channel) {
        prefs.edit().putInt("input_channel", channel).apply();
    }

    public int getPreset() {
        return prefs.getInt("preset", 0);
    }

    public void setPreset(int preset) {
        prefs.edit().putInt("preset", preset).apply();
    }

    public void setDiskSearching(boolean searching) {
        putBoolean("disk_searching", searching);
    }

    // ---- audio ----

    public int getPayVolume() {
        // DEFAULT_VOLUME, 50, applies when no pay volume was saved.
        return prefs.getInt("pay_volume", DEFAULT_VOLUME);
    }

    public void savePayVolume(int volume) {
        prefs.edit().putInt("pay_volume", volume).apply();
    }

    /** The audio sync offset that VolumeState keeps, in its stored form ((level - 20) * 100). */
    public int getVolume() {
        // Stored under audio_sync_offset; the default 0 matches level 20, and level 25 is stored
        // as (25 - 20) * 100 = 500.
        return prefs.getInt("audio_sync_offset", 0);
    }

    public void saveVolume(int offset) {
        prefs.edit().putInt("audio_sync_offset", offset).apply();
    }

    /** The microphone volume the player last reported. */
    public void saveMicVolume(int volume) {
        prefs.edit().putInt("mic_volume", volume).apply();
    }

    /** The key (pitch) the player last reported. */
    public void savePitch(int pitch) {
        prefs.edit().putInt("pitch", pitch).apply();
    }

    /** Whether the system volume is kept muted, as saveSysMute stored it. */
    public boolean isKeepSysVolume() {
        // Reads the key that saveSysMute writes; false when nothing was saved.
        return prefs.getBoolean("sys_mute", false);
    }

    public void saveSysMute(boolean muted) {
        putBoolean("sys_mute", muted);
    }

    /** The equaliser setting; the standard setting when none was saved. */
    public AudioEQSetting getAudioEQSetting() {
        // Never null: with nothing saved a new default AudioEQSetting is returned and not stored.
        AudioEQSetting setting = getObject("audio_eq", AudioEQSetting.class);
        return setting == null ? new AudioEQSetting() : setting;
    }

    public void saveAudioEQSetting(AudioEQSetting setting) {
        putObject("audio_eq", setting);
    }

    /**
     * getAudioEq, setAudioEq and saveEqSetting all go through the audio_eq key.
     */
    public AudioEQSetting getAudioEq() {
        return getAudioEQSetting();
    }

    public void setAudioEq(AudioEQSetting setting) {
        saveAudioEQSetting(setting);
    }

    public void saveEqSetting(AudioEQSetting setting) {
        saveAudioEQSetting(setting);
    }

    /** The effector reported last; an empty one when none was. */
    public Effector getEffector() {
        // Never null, and the empty Effector returned is not stored.
        Effector effector = getObject("effector", Effector.class);
        return effector == null ? new Effector() : effector;
    }

    public void saveEffector(Effector effector) {
        putObject("effector", effector);
    }

    // ---- voice assistant ----

    public boolean isAiEnabled() {
        return prefs.getBoolean("ai_enabled", false);
    }

    public void setAiEnabled(boolean enabled) {
        putBoolean("ai_enabled", enabled);
    }

    /** The voice assistant's speech volume (audio settings). */
    public int getAiVolume() {
        // Defaults to 50 when nothing was saved.
        return prefs.getInt("ai_volume", 50);
    }

    public void saveAiVolume(int volume) {
        prefs.edit().putInt("ai_volume", volume).apply();
    }

    public int getAiType() {
        // ai_type and user_ai_type are separate keys, and both default to 0.
        return prefs.getInt("ai_type", 0);
    }

    public void setAiType(int type) {
        prefs.edit().putInt("ai_type", type).apply();
    }

    public boolean isAiTypeLocked() {
        return prefs.getBoolean("ai_type_locked", false);
    }

    public int getUserAiType() {
        return prefs.getInt("user_ai_type", 0);
    }

    public void setUserAiType(int type) {
        prefs.edit().putInt("user_ai_type", type).apply();
    }

    public MiToken getMiToken() {
        // Null when no token was saved or the stored JSON cannot be parsed.
        return getObject("mi_token", MiToken.class);
    }

    public void saveMiToken(MiToken token) {
        putObject("mi_token", token);
    }

    // ---- settings screen ----

    public boolean isPwdRequiredInSetting() {
        // Shares its key with isFlagS and setFlagM, and falls back to AppConfig's
        // supportSettingsPwd until a value is stored.
        return prefs.getBoolean("pwd_in_setting", AppConfig.config.auth.supportSettingsPwd);
    }

    public boolean isPwdRequiredOutSetting() {
        // Shares its key with isFlagAp and setFlagR.
        return prefs.getBoolean("pwd_out_setting", false);
    }

    public String getCustomMarquee() {
        return prefs.getString("custom_marquee", "");
    }

    public void saveCustomMarquee(String text) {
        putString("custom_marquee", text);
    }

    public boolean getSongCommentEnable() {
        // AppConfig's song comment switch applies until a value is stored.
        return prefs.getBoolean("song_comment", AppConfig.config.song.comment);
    }

    public void setSongCommentEnabled(boolean enabled) {
        putBoolean("song_comment", enabled);
    }

    public boolean isFlagG() {
        // AppConfig's qrCode.show applies until setQrCodeShow stores a value.
        return prefs.getBoolean("qrcode_show", AppConfig.config.qrCode.show);
    }

    public void setQrCodeShow(boolean show) {
        putBoolean("qrcode_show", show);
    }

    public boolean isFlagW() {
        // True when nothing was saved.
        return prefs.getBoolean("float_ctrl", true);
    }

    public void setFloatCtrlEnabled(boolean enabled) {
        putBoolean("float_ctrl", enabled);
    }

    // The pairs below are switches of the settings view model, read and written under different
    // names; each pair shares one key.

    public boolean isFlagQ() {
        return prefs.getBoolean("flag_q", false);
    }

    /**
     * Writes flag_q, the key that isFlagQ reads.
     */
    public void setFlagK(boolean on) {
        putBoolean("flag_q", on);
    }

    public boolean isFlagR() {
        return prefs.getBoolean("flag_r", false);
    }

    /**
     * Writes flag_r, the key that isFlagR reads.
     */
    public void setFlagL(boolean on) {
        putBoolean("flag_r", on);
    }

    public boolean isFlagS() {
        return prefs.getBoolean("pwd_in_setting", AppConfig.config.auth.supportSettingsPwd);
    }

    /**
     * Writes pwd_in_setting, the key read by both isFlagS and isPwdRequiredInSetting.
     */
    public void setFlagM(boolean on) {
        putBoolean("pwd_in_setting", on);
    }

    public boolean isFlagY() {
        return prefs.getBoolean("switch_flag", false);
    }

    public void setSwitchFlag(boolean on) {
        putBoolean("switch_flag", on);
    }

    public boolean isFlagAp() {
        return prefs.getBoolean("pwd_out_setting", false);
    }

    /**
     * Writes pwd_out_setting, the key read by both isFlagAp and isPwdRequiredOutSetting.
     */
    public void setFlagR(boolean on) {
        putBoolean("pwd_out_setting", on);
    }

    public int getValueK() {
        return prefs.getInt("value_k", 0);
    }

    /**
     * Writes value_k, the key that getValueK reads.
     */
    public void setValueG(int value) {
        prefs.edit().putInt("value_k", value).apply();
    }

    /** The address of the room's light server. */
    public String getServerIp() {
        // An empty string when no address was saved; getValueAl reads the same key.
        return prefs.getString("server_ip", "");
    }

    public String getValueAl() {
        return getServerIp();
    }

    public void setServerIp(String ip) {
        putString("server_ip", ip);
    }

    public List<String> getBannerHrefs() {
        // The anonymous TypeToken subclass carries the generic List<String> type, which a Class
        // object cannot express, so Gson can build a list of strings.
        List<String> hrefs = getObject("banner_hrefs", new TypeToken<List<String>>() {
        }.getType());
        // An empty list is returned when nothing was saved; it is new on each call and not stored.
        return hrefs == null ? new ArrayList<>() : hrefs;
    }

    public void setBannerHrefs(List<String> hrefs) {
        putObject("banner_hrefs", hrefs);
    }

    // ---- app store ----

    public List<Pkg> loadAppList() {
        List<Pkg> list = getObject("app_list", new TypeToken<List<Pkg>>() {
        }.getType());
        // Never null; appending to the returned list saves nothing until saveAppList is called
        // with it.
        return list == null ? new ArrayList<>() : list;
    }

    public void saveAppList(List<Pkg> list) {
        putObject("app_list", list);
    }

    /** The sound control app; an empty Pkg when none was saved. */
    public Pkg loadSoundCtrlApp() {
        Pkg pkg = getObject("sound_ctrl_app", Pkg.class);
        // The empty Pkg returned here is not stored.
        return pkg == null ? new Pkg() : pkg;
    }

    public void saveApp(Pkg pkg) {
        putObject("sound_ctrl_app", pkg);
    }

    // ---- storage helpers ----

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        // A null becomes an empty string, so the string getters above return "" rather than null
        // for it.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    private void putObject(String key, Object value) {
        if (value == null) {
            // Removing the key rather than writing "null" makes contains() false and getObject
            // return null.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    private <T> T getObject(String key, Type type) {
        String json = prefs.getString(key, "");
        // A missing key and an empty string both read as absent.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Timber.w(e, "AppDatabase2 unreadable %s", key);
            return null;
        }
    }

    // ---- other apps' caches the box may clear (CacheCleaner) ----

    public List<String> getThirdPaths() {
        // Never null: getStringList gives an empty list when nothing was saved.
        return getStringList("third_paths");
    }

    public void saveThirdPaths(List<String> paths) {
        putObject("third_paths", paths);
    }

    public List<String> getThirdPackages() {
        return getStringList("third_packages");
    }

    public void saveThirdPackages(List<String> packages) {
        putObject("third_packages", packages);
    }

    private List<String> getStringList(String key) {
        // The same List<String> token and empty-list fallback as getBannerHrefs.
        List<String> list = getObject(key, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    // ---- the cloud's system config and the box's record (SysConfigRepository) ----

    public ConfigResponse getSysConfig() {
        // Null until the first save, or when the stored JSON cannot be parsed.
        return getObject("sys_config", ConfigResponse.class);
    }

    public void saveSysConfig(ConfigResponse config) {
        putObject("sys_config", config);
    }

    public Box getBox() {
        // The box record and the place follow the same null rule as the system config.
        return getObject("box", Box.class);
    }

    public void saveBox(Box box) {
        putObject("box", box);
    }

    public Place getPlace() {
        return getObject("place", Place.class);
    }

    public void savePlace(Place place) {
        putObject("place", place);
    }

    /** Whether the stored song orders are restored when the app starts. */
    public boolean isKeepOrders() {
        // False when nothing was saved.
        return prefs.getBoolean("keep_orders", false);
    }

    public void setKeepOrders(boolean keep) {
        putBoolean("keep_orders", keep);
    }
}
