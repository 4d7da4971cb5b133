/*
 * Maps each command an assistant answer can carry to the string it is matched by. toString returns
 * that string, so ActionUtil compares Action.X.toString() with domains and actions from parsed
 * answers.
 */
package com.belbevio.mi.action;

public enum Action {
    // Common
    PREV_SONG("prev"),
    NEXT_SONG("next"),
    PAUSE("pause"),
    STOP("stop"),
    PLAY("play"),
    START("start"),
    TOP_LAST_SONG("InsertLastSong"),

    // Volume
    QUIET("quiet"),
    RECOVERY("recovery"),

    DOUBLE_SONG("doublesong"),
    REPLAY("repeat"),
    ORIGINAL("originalsong"),
    ACCOMPANIMENT("accompaniment"),

    // Volume
    MUSIC_UP("backgroundup"),
    MUSIC_DOWN("backgrounddown"),
    VOLUME_UP("up_volume"),
    VOLUME_DOWN("down_volume"),
    TONE_UP("toneup"),
    TONE_DOWN("tonedown"),
    MIC_UP("microphoneup"),
    MIC_DOWN("microphonedown"),
    SET_VOLUME("set_volume"),

    // Light
    LIGHT_GO_BACK("goback"),
    LIGHT_DEFAULT("lightback"),
    LIGHT_CHANGE("lightchange"),
    LIGHT_SOFT("lightone"),
    LIGHT_LYRIC("lighttwo"),
    LIGHT_ROCK("lightthree"),
    LIGHT_BRIGHT("lightfour"),
    LIGHT_SAD("LightSad"),
    LIGHT_BEAUTIFUL("LightBeautiful"),
    LIGHT_DIM("LightHazy"),
    LIGHT_SLOW_ROCK("LightShake"),
    LIGHT_CLOSE("lightdown"),

    // Internal
    INTERNAL("internal-platform"),
    MUSIC("music"),
    SOUND_BOX("soundboxControl"),

    // Chat
    TIME("time"),
    JOKE("joke"),
    WEATHER("weather"),
    NONSENSE("nonsense"),
    STATION("station"),
    VOICE("voice"),
    HELP("help"),
    WHERE_IS_ME("whereisme"),
    BROADCAST("gotobroadcast"),
    CALL_SERVICE("callwaiter"),

    // 呼叫酒水服务员
    CALL_WINE("CallWine"),

    // 空调开关
    OPEN_AC("AirConditionerOpen"),
    CLOSE_AC("AirConditionerClose"),

    // 全屏 退出全屏
    ENTER_FULL_SCREEN("enter_full_screen"),
    EXIT_FULL_SCREEN("exit_full_screen"),

    // 上下页
    PREV_PAGE("prev_page"),
    NEXT_PAGE("next_page"),

    // 选择本页 第几条
    SELECT_ITEM("LIST_SELECT"),

    // 关闭窗口
    CLOSE_PAGE("close_page");

    /**
     * Spellings and casing vary between entries, such as prev and InsertLastSong, and matching
     * uses case-sensitive equals, so each value must stay exact.
     */
    private final String value;

    Action(String value) {
        this.value = value;
    }

    /**
     * Logging and string concatenation show the value, not the constant name; name() still gives
     * the constant name.
     */
    @Override
    public String toString() {
        return value;
    }
}
