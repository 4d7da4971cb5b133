package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;

/**
 * A song's menu: order it to the top of the queue, add it to or remove it from the favourites,
 * delete its file, or open its singer. In touch mode it opens beside the row it was opened from;
 * with the remote it opens in the middle of the screen.
 */
public class SongActionDialog extends Dialog {

    public interface Callback {
        void onSongAction(Song song, View view);

        void onFavorite(Song song);

        void onDelete(int position, Song song);

        void onSinger(Singer singer);
    }

    private final TextView titleView;
    private final TextView favoriteButton;
    private final View singerButton;
    private Callback callback;
    private View anchor;
    private Song song;
    private int position = -1;

    public SongActionDialog(Context context, BackKeyHandler backKeyHandler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ott_dialog_song_action);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.song_action_title);
        favoriteButton = findViewById(R.id.song_action_favorite);
        singerButton = findViewById(R.id.song_action_singer);
        findViewById(R.id.song_action_top).setOnClickListener(v -> {
            if (callback != null && song != null) {
                callback.onSongAction(song, anchor != null ? anchor : v);
            }
        });
        favoriteButton.setOnClickListener(v -> {
            if (callback != null && song != null) {
                callback.onFavorite(song);
            }
        });
        findViewById(R.id.song_action_delete).setOnClickListener(v -> {
            if (callback != null && song != null) {
                callback.onDelete(position, song);
            }
        });
        singerButton.setOnClickListener(v -> {
            if (callback != null && song != null && !song.getSingers().isEmpty()) {
                callback.onSinger(song.getSingers().get(0));
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Forgets the song and the row of the last opening. */
    public void reset() {
        song = null;
        anchor = null;
        position = -1;
        titleView.setText("");
    }

    /** The row the menu was opened from: the order animation starts there. */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void show(int position, Song song, boolean touchMode) {
        this.position = position;
        this.song = song;
        titleView.setText(song.getMediaName());
        favoriteButton.setText(song.fav_at > 0 ? R.string.song_action_fav_cancel : R.string.song_action_fav);
        singerButton.setVisibility(song.getSingers().isEmpty() ? View.GONE : View.VISIBLE);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (touchMode && anchor != null) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = location[0] + anchor.getWidth() / 2;
                params.y = location[1];
            } else {
                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;
            }
            window.setAttributes(params);
        }
        // BACK closes the menu: no direction key pressed before is turned into it.
        BackKeyHandler.notifyFocus(0);
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
