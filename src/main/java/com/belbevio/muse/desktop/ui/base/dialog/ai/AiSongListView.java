package com.belbevio.muse.desktop.ui.base.dialog.ai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.bean.media.Song;

import java.util.List;

/**
 * The page of songs that the voice assistant offers, one numbered row each: the user picks one by
 * saying its number.
 */
public class AiSongListView extends LinearLayout {

    public AiSongListView(Context context) {
        this(context, null);
    }

    public AiSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSongs(List<Song> songs) {
        removeAllViews();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            TextView row = new TextView(getContext());
            row.setTextColor(0xFFFFFFFF);
            row.setText((i + 1) + ". " + song.name + " - " + song.getSingerName());
            addView(row);
        }
    }
}
