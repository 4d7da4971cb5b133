package com.belbevio.muse.desktop.common.bean.media;

import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * A song on the box's own public-play list: played when nobody has ordered anything. Default
 * entries come with the list and cannot be removed.
 */
public class CustomPubPlay {
    public String id;
    public String song_id;
    public String name;
    public List<Singer> singers = new ArrayList<>();
    public int is_default;

    public boolean isDefault() {
        return is_default == 1;
    }

    /**
     * The singers' names joined with a full-width comma.
     */
    public String getSingerName() {
        StringBuilder names = new StringBuilder();
        if (singers != null) {
            for (Singer singer : singers) {
                if (singer == null || TextUtils.isEmpty(singer.getName())) {
                    continue;
                }
                if (names.length() > 0) {
                    names.append("，");
                }
                names.append(singer.getName());
            }
        }
        return names.toString();
    }
}
