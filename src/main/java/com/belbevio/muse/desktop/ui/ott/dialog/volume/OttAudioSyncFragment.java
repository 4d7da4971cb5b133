/*
 * Keeps a level from 0 to 40 and maps it to and from the VolumeState value in steps of 100.
 * initData reads the stored value into the level. Every minus, plus, reset or left/right key
 * clamps the new level, pushes it with setVolumeLevel and redraws the label. Only confirm calls
 * persistVolume.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.volume;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;

import javax.inject.Inject;

/**
 * Sets the audio-to-video offset of the separate-audio player (VolumeState: level 20 is in sync,
 * each level is 100 ms). Left and right (or the two buttons) move the level at once, so the song
 * playing behind the dialog can be matched by ear; confirm keeps it for the next start.
 */
public class OttAudioSyncFragment extends BaseDialogFragment {
    static final int MIN_LEVEL = 0;
    static final int MAX_LEVEL = 40;
    private static final int SYNC_LEVEL = 20;

    @Inject
    VolumeState volumeState;

    private TextView valueView;
    private int level;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttAudioSyncFragment.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_audio_sync;
    }

    @Override
    public void initViews() {
        setCancelable(true);
        valueView = (TextView) findViewById(R.id.text_audio_sync_value);
        findViewById(R.id.button_audio_sync_minus).setOnClickListener(v -> changeLevel(-1));
        findViewById(R.id.button_audio_sync_plus).setOnClickListener(v -> changeLevel(1));
        findViewById(R.id.button_confirm).setOnClickListener(this::onConfirm);
        // The delta is whatever reaches level 20; from 27, for example, it is -7.
        findViewById(R.id.button_audio_sync_reset).setOnClickListener(v -> changeLevel(SYNC_LEVEL - level));
        // Keys are taken on the value label, which holds the focus; up events and other keys
        // return false, so they are handled elsewhere.
        valueView.setOnKeyListener(this::onValueKey);
        valueView.requestFocus();
    }

    @Override
    public void initData() {
        // Integer division truncates towards zero, so 300 gives 23 and -250 gives 18; the result
        // is not clamped until the first change.
        level = volumeState.getVolume() / 100 + SYNC_LEVEL;
        showLevel();
    }

    private boolean onValueKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            changeLevel(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            changeLevel(1);
            return true;
        }
        return false;
    }

    private void changeLevel(int delta) {
        // Example: at 40, +1 stays 40; at 0, -1 stays 0.
        level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level + delta));
        volumeState.setVolumeLevel(level);
        showLevel();
    }

    private void showLevel() {
        // Shows the offset from sync in ms; level 17, for example, gives -300.
        valueView.setText(getString(R.string.audio_sync_value, (level - SYNC_LEVEL) * 100));
    }

    private void onConfirm(View view) {
        // Closing any other way skips persistVolume, and levels already pushed by setVolumeLevel
        // are not undone here.
        volumeState.persistVolume(level);
        dismiss();
    }
}
