package com.belbevio.muse.desktop.ui.ott.dialog.volume;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;

/**
 * The volume panel: music volume and mute, and in the full mode also tone, effect, microphone,
 * mixed and order volume and the sound settings. Every button is handed to the VolumeListener;
 * the panel itself keeps no volume, it shows the one VolumeState holds.
 */
public class VolumeController extends BaseDialog {

    /**
     * What the panel and the volume buttons of the control bar report. The bar and the panel were
     * written against different names for the same press; the bar-side names hand on to the
     * panel-side ones, so a listener overrides the names it knows.
     */
    public interface VolumeListener {
        default void volumeUp() {
            onVolumeUp();
        }

        default void volumeDown() {
            onVolumeDown();
        }

        default void toggleMute() {
            onMuteClick();
        }

        default void onMuteClick() {
            onMute();
        }

        default void onVolumeUp() {
        }

        default void onVolumeDown() {
        }

        default void onMute() {
        }

        default void onToneUp() {
        }

        default void onToneDown() {
        }

        default void onToneStd() {
        }

        default void onEffectUp() {
        }

        default void onEffectDown() {
        }

        default void onMicUp() {
        }

        default void onMicDown() {
        }

        default void onMixedUp() {
        }

        default void onMixedDown() {
        }

        default void onOrderVolumeUp() {
        }

        default void onOrderVolumeDown() {
        }

        default void onSoundCtrl() {
        }

        default void onVolumeDragStart() {
        }

        default void onVolumeDragEnd() {
        }

        default void onVolumeChanged() {
        }

        default void onVolumeDismiss() {
        }

        default void onVolumeOpen() {
        }

        default void onVolumeShow() {
        }

        default void onVolumeFocus() {
        }

        default void onVolumeBlur() {
        }

        default void onVolumeHide() {
        }

        default void onVolumeReset() {
        }

        default void onVolumeAnimStart() {
        }

        default void onVolumeAnimEnd() {
        }
    }

    private VolumeListener listener;
    private boolean volumeEnabled = true;
    private boolean fullMode;
    private boolean muted;
    private boolean toneEnabled;
    private boolean soundCtrlVisible;

    private TextView volumeText;
    private TextView muteButton;
    private View volumeRow;
    private View fullRows;
    private View toneRow;

    public VolumeController(Context context) {
        super(context);
        setOnShowListener(dialog -> {
            if (listener != null) {
                listener.onVolumeShow();
            }
        });
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onVolumeDismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_volume_ctrl);

        volumeText = findViewById(R.id.text_volume);
        muteButton = findViewById(R.id.volume_mute);
        volumeRow = findViewById(R.id.volume_music_row);
        fullRows = findViewById(R.id.volume_full_rows);
        toneRow = findViewById(R.id.volume_tone_row);

        bind(R.id.volume_down, () -> listener.onVolumeDown());
        bind(R.id.volume_up, () -> listener.onVolumeUp());
        bind(R.id.volume_mute, () -> listener.onMuteClick());
        bind(R.id.tone_down, () -> listener.onToneDown());
        bind(R.id.tone_std, () -> listener.onToneStd());
        bind(R.id.tone_up, () -> listener.onToneUp());
        bind(R.id.effect_down, () -> listener.onEffectDown());
        bind(R.id.effect_up, () -> listener.onEffectUp());
        bind(R.id.mic_down, () -> listener.onMicDown());
        bind(R.id.mic_up, () -> listener.onMicUp());
        bind(R.id.mixed_down, () -> listener.onMixedDown());
        bind(R.id.mixed_up, () -> listener.onMixedUp());
        bind(R.id.order_volume_down, () -> listener.onOrderVolumeDown());
        bind(R.id.order_volume_up, () -> listener.onOrderVolumeUp());
        bind(R.id.sound_ctrl, () -> listener.onSoundCtrl());
        refresh();
    }

    private void bind(int id, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            if (listener != null) {
                action.run();
                refresh();
            }
        });
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    /** With the volume disabled (e.g. a fixed public-play volume) the music row is hidden. */
    public void setVolumeEnabled(boolean enabled) {
        this.volumeEnabled = enabled;
        refresh();
    }

    /** true: the full panel with tone, effect and microphone rows; false: music volume only. */
    public void setMode(boolean fullMode) {
        this.fullMode = fullMode;
        refresh();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        refresh();
    }

    public void setToneEnabled(boolean toneEnabled) {
        this.toneEnabled = toneEnabled;
        refresh();
    }

    /** Re-reads the volume and the flags into the views; does nothing before the panel is built. */
    public void refresh() {
        if (volumeText == null) {
            return;
        }
        volumeText.setText(String.valueOf(VolumeState.VolumeStateReader.getCurrentVolume()));
        muteButton.setText(muted ? R.string.volume_unmute : R.string.volume_mute);
        volumeRow.setVisibility(volumeEnabled ? View.VISIBLE : View.GONE);
        fullRows.setVisibility(fullMode ? View.VISIBLE : View.GONE);
        toneRow.setVisibility(toneEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.sound_ctrl).setVisibility(soundCtrlVisible ? View.VISIBLE : View.GONE);
    }

    /** The sound control app's entry shows while that app is installed. */
    public void setSoundCtrlVisible(boolean visible) {
        this.soundCtrlVisible = visible;
        refresh();
    }
}
