package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;

import java.util.ArrayList;
import java.util.List;

public class Store {

    /**
     * Together with use_nas, useNas reports true only when this list holds at least one entry.
     */
    public List<String> nas_ips = new ArrayList<>();

    /**
     * Checked by useLan in the same way as nas_ips, paired with use_lan.
     */
    public List<String> lan_ips = new ArrayList<>();


    public String name;


    /**
     * Each *_url field pairs with the *_md5 field after it; the material getters below hand both
     * to a new StoreMaterial.
     */
    private String boot_logo_url;

    private String boot_logo_md5;

    private String boot_animation_url;

    private String boot_animation_md5;

    private String app_launch_logo_url;

    private String app_launch_logo_md5;

    private String app_main_logo_url;

    private String app_main_logo_md5;

    private String skin_package_url;

    private String skin_package_md5;

    /**
     * 是否边下载边播放 0:否 1:是 -1:没有设置
     */
    private int play_while_download = -1;

    /**
     * 是否启用小爱 0:否 1:是 -1:没有设置
     */
    private int enable_miai = -1;

    /**
     * 是否显示语音设置 0:否 1:是 -1:没有设置
     */
    private int show_voice_ai_switch = -1;

    /**
     * 是否显示 语音助手悬浮入口 0:否 1:是 -1:没有设置
     */
    private int show_voice_ai_btn = -1;

    /**
     * 0-双屏；1-单屏可切换；2-单屏
     */
    private int screen_display_mode = 0;

    /**
     * 语音指令Json
     */
    private String voice_ai_cmd_json = "";

    /**
     * 0-不启用评分;1-启用评分
     */
    private int enable_score = 0;

    /**
     * 0-不启用录音;1-启用录音
     */
    private int enable_record = 0;


    /**
     * 最大音量;
     */
    private int max_volume = 100;

    /**
     * 小爱的音量值;
     */
    private int mi_volume = AppConfig.ui.ai.defaultVolume;

    /**
     * 音乐服务的播放模式
     */
    public String audio_ctrl_mode = "";

    /**
     * 呼叫类型
     */
    private List<String> call_types;

    /**
     * 1-不显示歌名
     */
    private int disable_song_title = 0;

    /**
     * 1-启用屏幕亮度控制
     */
    private int enable_screen_brtn_ctrl = 2;


    //************************************灯光控制的实体类************************************

    /**
     * 灯光:空闲背景灯
     */
    private PlayCtrl light_ctrl;

    /**
     * 0-正常显示；1-不显示
     */
    private int disable_auto_light_sound = 0;

    /**
     * 灯光-开门
     */
    private String door_light_open;


    /**
     * 灯光-关门
     */
    private String door_light_close;

    /**
     * 灯光-清台
     */
    private String door_light_clean;

    /**
     * 音效
     */
    private PlayCtrl sound_ctrl;

    /**
     * 音量配置
     */
    public int pub_play_volume = AppConfig.ui.audio.pubPlayVolume;
    public int pub_play_switch_volume_type = AppConfig.ui.audio.pubPlaySwitchVolumeType;
    public int order_song_volume = AppConfig.ui.audio.orderSongVolume;
    public int order_song_switch_volume_type = AppConfig.ui.audio.orderSongSwitchVolumeType;

    /**
     * 伴奏原唱首次切换类型
     * -1:不做切换，原唱/伴奏随机
     * 0:不做切换，固定为原唱
     * 1:不做切换，固定为伴奏
     */
    public int pub_play_origin_accomp = AppConfig.ui.audio.pubPlayOriginAccomp;
    /**
     * 与首次播放设置的相反，或不做切换（公播专用）；
     */
    public int pub_play_switch_origin_accomp_type = AppConfig.ui.audio.pubPlaySwitchOriginAccompType;

    /**
     * 伴奏原唱首次切换类型（点歌专用）
     */
    public int order_song_origin_accomp = AppConfig.ui.audio.orderSongOriginAccomp;
    /**
     * 与首次播放设置的相反，或不做切换；
     */
    public int order_song_switch_origin_accomp_type = AppConfig.ui.audio.orderSongSwitchOriginAccompType;

    /**
     * 默认的播放器类型
     */
    public int player_type = 0;

    /**
     * 到期后策略
     * 0-未设置（等同于1）
     * 1-失效后按正常
     * 2-失效后禁用任何云盘服务
     * 3-失效后禁用整个插件
     */
    public int device_function_expire_strategy = 1;


    /**
     * 显示电池
     */
    private int show_battery = 0;

    /**
     * 支援lt
     */
    private int support_lt = 0;

    /**
     * 支援竖屏
     */
    private int support_portrait = 0;

    /**
     * 显示快速转屏
     */
    private int show_quick_rotate = 0;

    /**
     * 反转默认录制通道
     */
    private int reverse_default_record_channel = 0;

    /**
     * 蓝牙名称
     */
    private String bt_name = "";


    /**
     * 禁用exp
     */
    public int disable_exp_delay = 0;


    /**
     * 计费模式：2-礼品码
     */
    private int charge_mode = 1;

    /**
     * 默认语言
     */
    private String default_lang = "";


    /**
     * 默认的排序
     */
    private int default_song_sort_type = 0;

    /**
     * 礼品码背景图
     */
    private String gift_code_modal_bg;

    /**
     * Builds a fresh StoreMaterial from the current pair on each call; both fields start as null,
     * so a pair the store never sent arrives as null values.
     */
    public StoreMaterial getBootLogo() {
        return new StoreMaterial(this.boot_logo_url, this.boot_logo_md5);
    }

    public StoreMaterial getBootAnimation() {
        return new StoreMaterial(this.boot_animation_url, this.boot_animation_md5);
    }

    public StoreMaterial getAppLaunchLogo() {
        return new StoreMaterial(this.app_launch_logo_url, this.app_launch_logo_md5);
    }

    public StoreMaterial getAppMainLogo() {
        return new StoreMaterial(this.app_main_logo_url, this.app_main_logo_md5);
    }

    public StoreMaterial getSkinPackage() {
        return new StoreMaterial(this.skin_package_url, this.skin_package_md5);
    }

    /**
     * True only when all four logo and animation URLs are null or empty; the skin package URL is
     * not consulted, so a store that sets only a skin package still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(boot_logo_url) &&
                TextUtils.isEmpty(boot_animation_url) &&
                TextUtils.isEmpty(app_launch_logo_url) &&
                TextUtils.isEmpty(app_main_logo_url);
    }

    /**
     * Tri-state check: -1, the default, means unset and gives false, while 0 or 1 give true.
     * Paired with isPlayWhileDownload, which is true only for 1: -1 gives false/false, 0 gives
     * true/false, 1 gives true/true.
     */
    public boolean havePlayWhileDownload() {
        return play_while_download > -1;
    }

    public boolean isPlayWhileDownload() {
        return play_while_download == 1;
    }

    /**
     * Same unset/value pairing as havePlayWhileDownload, here for enable_miai with enableMiAi; the
     * two voice AI pairs below follow the same pattern.
     */
    public boolean haveMiAi() {
        return enable_miai > -1;
    }

    public boolean enableMiAi() {
        return enable_miai == 1;
    }

    public boolean haveVoiceAiSwitch() {
        return show_voice_ai_switch > -1;
    }

    public boolean showVoiceAiSwitch() {
        return show_voice_ai_switch == 1;
    }

    public boolean haveVoiceAiButton() {
        return show_voice_ai_btn > -1;
    }

    public boolean showVoiceAiButton() {
        return show_voice_ai_btn == 1;
    }

    public String getVoiceAiCmdJson() {
        return voice_ai_cmd_json;
    }

    public boolean isEnableScore() {
        return this.enable_score == 1;
    }

    public boolean isEnableRecord() {
        return this.enable_record == 1;
    }

    public PlayCtrl getLightCtrl() {
        return light_ctrl;
    }

    /**
     * Inverted flag: 0, the default, means show, and any nonzero value hides it.
     */
    public boolean isShowAutoSoundLight() {
        return disable_auto_light_sound == 0;
    }

    /**
     * Copies the three door light strings into a new DoorLight on each call; strings the store
     * never set are passed on as null.
     */
    public DoorLight getDoorLight() {
        DoorLight doorLight = new DoorLight();
        doorLight.setOpen(door_light_open);
        doorLight.setClose(door_light_close);
        doorLight.setClean(door_light_clean);
        return doorLight;
    }

    public PlayCtrl getSoundCtrl() {
        return sound_ctrl;
    }

    public int getMaxVolume() {
        return max_volume;
    }

    public int getMiVolume() {
        return mi_volume;
    }

    public List<String> getCallTypes() {
        return call_types;
    }


    /**
     * 是否启用歌名显示
     */
    public boolean isEnableSongTitle() {
        // Any value other than 1 keeps the title shown, so the default 0 gives true.
        return disable_song_title != 1;
    }

    /**
     * 是否启用屏幕亮度控制
     */
    public boolean isEnableScreenBrightness() {
        // Only 1 enables it; the field starts at 2, so this stays false until the store sends 1.
        return enable_screen_brtn_ctrl == 1;
    }

    /**
     * 获取默认的排序
     */
    public int getDefaultSongSortType() {
        return default_song_sort_type;
    }

    /**
     * 获取默认的语言
     */
    public String getLang() {
        return default_lang;
    }

    /**
     * 是否启用礼品码计费模式
     */
    public boolean isGiftCodeChargeMode() {
        // charge_mode starts at 1, so this stays false until the store sends 2.
        return charge_mode == 2;
    }

    public String getGiftCodeModalBg() {
        return gift_code_modal_bg;
    }

    /**
     * 是否显示屏幕切换设置
     */
    public boolean showDoubleScreenSetting() {
        // screen_display_mode is 0 for double screen (the default), 1 for switchable single screen
        // and 2 for fixed single screen. Only mode 1 shows the switching setting; a value outside
        // 0-2 makes this and the two checks below all false.
        return this.screen_display_mode == 1;
    }

    /**
     * 是否单屏
     */
    public boolean isSingleScreenMode() {
        return this.screen_display_mode == 2;
    }

    /**
     * 是否双屏
     */
    public boolean isDoubleScreenMode() {
        return this.screen_display_mode == 0;
    }

    /**
     * 获取一组音量相关的配置
     */
    public VolumeConf getVolumeConf() {
        // Copies the four volume ints into a new VolumeConf, so later edits to that object do not
        // reach this Store and edits here do not reach it.
        VolumeConf volumeConf = new VolumeConf();
        volumeConf.pub_play_volume = this.pub_play_volume;
        volumeConf.pub_play_switch_volume_type = this.pub_play_switch_volume_type;
        volumeConf.order_song_volume = this.order_song_volume;
        volumeConf.order_song_switch_volume_type = this.order_song_switch_volume_type;
        return volumeConf;
    }

    /**
     * 获取一组原唱伴奏相关的配置
     */
    public OriginAccompConf getOriginAccompConf() {
        // Same snapshot copy as getVolumeConf, for the four origin/accompaniment fields.
        OriginAccompConf originAccompConf = new OriginAccompConf();
        originAccompConf.pub_play_origin_accomp = this.pub_play_origin_accomp;
        originAccompConf.pub_play_switch_origin_accomp_type = this.pub_play_switch_origin_accomp_type;
        originAccompConf.order_song_origin_accomp = this.order_song_origin_accomp;
        originAccompConf.order_song_switch_origin_accomp_type = this.order_song_switch_origin_accomp_type;
        return originAccompConf;
    }


    /**
     * 默认音量
     */
    public int getDefaultVolume() {
        // Returns a fixed 20 and reads no field, so max_volume and mi_volume have no effect on it.
        return 20;
    }

    public boolean useNas() {
        // Needs the use_nas flag at 1 and a non-null, non-empty nas_ips list; the list is public
        // and can be reassigned, which is why null is checked.
        return this.use_nas == 1 && this.nas_ips != null && !this.nas_ips.isEmpty();
    }

    public boolean useLan() {
        return this.use_lan == 1 && this.lan_ips != null && !this.lan_ips.isEmpty();
    }

    /**
     * Defaults to 0, so useNas and useLan stay false until the store sets these to 1.
     */
    public int use_nas;

    public int use_lan;

    /**
     * 是否是局域网服务器
     */
    public int is_lan_server;

    public boolean isLanServer() {
        return this.is_lan_server == 1;
    }

    /**
     * 选择的播放器
     */
    public PlayerType getPlayerType() {
        // Maps 1, 2 and 3 to player types; the default 0 and any other value return null, which
        // callers must handle.
        switch (this.player_type) {
            case 1:
                return PlayerType.MEDIA_PLAYER;
            case 2:
                return PlayerType.THUNDER_PLAYER;
            case 3:
                return PlayerType.IJK_PLAYER;
        }
        return null;
    }

    /**
     * 正常到期时间策略
     */
    public boolean expireStrategyNormal() {
        // 0 (unset) is treated like 1; values outside 0-3 make all three strategy checks false.
        return this.device_function_expire_strategy == 0 || this.device_function_expire_strategy == 1;
    }

    /**
     * 正常到期后禁用云的策略
     */
    public boolean expireStrategyDisableCloud() {
        return this.device_function_expire_strategy == 2;
    }

    /**
     * 正常到期后禁用整个应用的策略
     */
    public boolean expireStrategyDisableAll() {
        return this.device_function_expire_strategy == 3;
    }

    /**
     * 是否显示电池
     */
    public boolean showBattery() {
        return this.show_battery == 1;
    }


    /**
     * 是否支援LT
     */
    public boolean isSupportLt() {
        return this.support_lt == 1;
    }

    /**
     * 是否支援竖屏
     */
    public boolean isSupportPortrait() {
        return this.support_portrait == 1;
    }

    /**
     * 显示快速转屏
     */
    public boolean isShowQuickRotate() {
        // Requires portrait support as well, e.g. show_quick_rotate 1 with support_portrait 0
        // gives false.
        return this.isSupportPortrait() && this.show_quick_rotate == 1;
    }

    /**
     * 是否反转默认录制通道
     */
    public boolean isReverseDefaultRecordChannel() {
        return this.reverse_default_record_channel == 1;
    }

    public String getBtName() {
        return bt_name;
    }

    public boolean isExpDelayEnable() {
        // Inverted: disable_exp_delay 0, the default, means enabled.
        return this.disable_exp_delay == 0;
    }

    /** 计费模式: 1 online recharge, 2 gift code, 3 renewal through the shop, 4 none. */
    public int getChargeMode() {
        // Returns the raw mode; isGiftCodeChargeMode covers only mode 2.
        return charge_mode;
    }
}
