package com.belbevio.muse.desktop.common.zip;

import android.app.Application;
import android.content.Context;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The room's light control tables for rooms with 4, 6 or 8 light scenes: scene "1".."n", each
 * with its name and the song tags it is chosen for. The room opens in the bright scene (4) and
 * pauses, mutes and closes in the soft one (1).
 */
public class LightTypeIcons {
    private static final int[] NAMES = {
            R.string.light_scene_soft, R.string.light_scene_lyric, R.string.light_scene_rock,
            R.string.light_scene_bright, R.string.light_scene_sad, R.string.light_scene_beautiful,
            R.string.light_scene_hazy, R.string.light_scene_shake};
    private static final String[][] TAGS = {
            {"轻音乐"}, {"抒情", "情歌"}, {"摇滚", "disco"}, {"流行"},
            {"伤感"}, {"古风", "中国风"}, {"民谣"}, {"慢摇", "舞曲"}};

    public static PlayCtrl createType4Ctrl(Context context) {
        return create(context, 4);
    }

    public static PlayCtrl createType6Ctrl(Context context) {
        return create(context, 6);
    }

    public static PlayCtrl createType8Ctrl(Context context) {
        return create(context, 8);
    }

    /** The table of the light server, which knows all 8 scenes. */
    public static PlayCtrl load(Application application) {
        return create(application, 8);
    }

    private static PlayCtrl create(Context context, int scenes) {
        JsonArray config = new JsonArray();
        for (int i = 0; i < scenes; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(i + 1));
            item.addProperty("name", context.getString(NAMES[i]));
            JsonArray tags = new JsonArray();
            for (String tag : TAGS[i]) {
                tags.add(tag);
            }
            item.add("tags", tags);
            config.add(item);
        }
        JsonObject ctrl = new JsonObject();
        ctrl.add("config", config);
        ctrl.addProperty("open_room", "4");
        ctrl.addProperty("close_room", "1");
        ctrl.addProperty("pause", "1");
        ctrl.addProperty("mute", "1");
        return new Gson().fromJson(ctrl, PlayCtrl.class);
    }
}
