/*
 * Builds a dialog for key, mic volume and a sing-guide switch, plus a grid of either EQ buttons or
 * tone presets, and forwards every user change to ToneListener. AppConfig.settings.audio.EQ
 * decides at build time which grid is shown. When it is off, AppConfig.effector.enabled picks
 * between two tone sets. Both kinds of button go into the same toneButtons list. Because
 * createDialog fills only one kind, refreshToneSelection can highlight either by matching ids
 * against selectedEqType. The public setters push outside state into the views.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.PlayCtrlItem;
import com.belbevio.muse.desktop.common.view.BigImageTextButton;
import com.belbevio.muse.desktop.common.view.NumberChangeView;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ToneDialog {

    private View rootView;

    private Context context;
    private BaseDialog dialog;
    private PlayCtrl playCtrl;
    private List<ToneButton> toneButtons = new ArrayList<>();
    private NumberChangeView keyNumberView;
    private NumberChangeView micVolumeNumberView;
    private SwitchCompat singGuideSwitch;
    /**
     * These field initializers run before the constructor body, so createDialog shows these
     * defaults until setKey or setMicVolume is called.
     */
    private int micVolume = MuseVolumeController.DEFAULT_VOLUME;
    private int keyValue = 0;
    private ToneListener listener;
    private String selectedEqType = "";

    public ToneDialog(Context context, PlayCtrl playCtrl, ToneListener listener) {
        this.context = context;
        this.playCtrl = playCtrl;
        this.listener = listener;
        this.dialog = createDialog();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void updatePlayCtrl(PlayCtrl playCtrl) {
        // In EQ mode the buttons keep their layout labels, so a new PlayCtrl is ignored and not
        // even stored.
        if (AppConfig.settings.audio.EQ) {
            return;
        }

        this.playCtrl = playCtrl;
        refreshToneNames();
    }

    public void setMicVolume(int micVolume) {
        micVolumeNumberView.setValue(micVolume);
        this.micVolume = micVolume;
    }

    public void setKey(int selectedKey) {
        keyNumberView.setValue(selectedKey);
        this.keyValue = selectedKey;
    }

    public void setSelectedEqType(String selectedEqType) {
        Timber.d("ToneDialog updateSelectedEQType: %s", selectedEqType);
        this.selectedEqType = selectedEqType;
        refreshToneSelection();
    }

    /**
     * setChecked fires onSingGuideChecked when the state changes, so singGuideChanged also reaches
     * the listener for this programmatic update.
     */
    public void setSingGuideChecked(boolean checked) {
        singGuideSwitch.setChecked(checked);
    }

    public void setKeyEnabled(boolean enabled) {
        keyNumberView.setEnabled(enabled);
    }

    /**
     * id holds either a tone id or an EQ id, depending on which grid createDialog built.
     */
    static class ToneButton {
        private String id;
        private BigImageTextButton button;

        ToneButton(String id, BigImageTextButton button) {
            this.id = id;
            this.button = button;
        }
    }

    public interface ToneListener {
        void keyChanged(int key, boolean earReturn);

        void micVolumeChanged(int micVolume, boolean earReturn);

        void toneSelected(String toneId);

        void eqSelected(String eqId);

        void singGuideChanged(boolean checked);
    }

    private void initToneButtons() {
        // The EQ grid is hidden, and exactly one of the two tone containers is shown. The effector
        // set uses ids "5" to "9" and the normal set uses "4" down to "1".
        rootView.findViewById(R.id.layout_eq_container).setVisibility(View.GONE);

        if (AppConfig.effector.enabled) {
            rootView.findViewById(R.id.tone_container_normal).setVisibility(View.GONE);
            rootView.findViewById(R.id.tone_container_effector).setVisibility(View.VISIBLE);
            addToneButton(R.id.button_ktv, "5");
            addToneButton(R.id.button_pro, "6");
            addToneButton(R.id.button_concert, "7");
            addToneButton(R.id.button_movie, "8");
            addToneButton(R.id.button_chant, "9");
        } else {
            rootView.findViewById(R.id.tone_container_normal).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tone_container_effector).setVisibility(View.GONE);
            addToneButton(R.id.button_pop, "4");
            addToneButton(R.id.button_lyrical, "3");
            addToneButton(R.id.button_rock, "2");
            addToneButton(R.id.button_singer, "1");
        }

        // Without a config, the buttons keep their layout labels; refreshToneNames also runs later
        // through updatePlayCtrl.
        if (playCtrl.getConfig() == null) {
            return;
        }

        refreshToneNames();
    }

    private void initEqButtons() {
        rootView.findViewById(R.id.tone_container_normal).setVisibility(View.GONE);
        rootView.findViewById(R.id.tone_container_effector).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_eq_container).setVisibility(View.VISIBLE);

        // The ids do not follow layout order (jazz is "7", electric "5"). They are what eqSelected
        // reports and what setSelectedEqType must match. EQ buttons are never relabelled from
        // PlayCtrl.
        addEqButton(R.id.button_eq_standard, "0");
        addEqButton(R.id.button_eq_blue, "1");
        addEqButton(R.id.button_eq_classic, "2");
        addEqButton(R.id.button_jazz, "7");
        addEqButton(R.id.button_eq_electric, "5");
        addEqButton(R.id.button_eq_rock, "3");
        addEqButton(R.id.button_country, "4");
        addEqButton(R.id.button_human, "6");
    }

    /**
     * Only the labels change, never visibility. An id with no item, or an item with an empty name,
     * keeps the layout label.
     */
    private void refreshToneNames() {
        for (ToneButton toneButton : toneButtons) {
            PlayCtrlItem effectItem = playCtrl.getPlayCtrlItemById(toneButton.id);

            if (effectItem != null) {
                String name = effectItem.getName();

                if (!TextUtils.isEmpty(name)) {
                    toneButton.button.setText(name);
                }
            }
        }
    }

    private void refreshToneSelection() {
        for (ToneButton toneButton : toneButtons) {
            if (toneButton.button != null) {
                // Tone ids are also compared against selectedEqType here. An empty id never
                // matches, and a null selection matches nothing.
                boolean selected = !TextUtils.isEmpty(toneButton.id) && toneButton.id.equals(selectedEqType);

                toneButton.button.setSelectedState(selected);
            }
        }
    }

    private void addToneButton(int id, String toneId) {
        BigImageTextButton button = rootView.findViewById(id);
        // The lambda captures toneId, so each button reports its own fixed id.
        ViewClickUtils.setOnClick(button, () -> onToneSelected(toneId));
        ToneButton toneButton = new ToneButton(toneId, button);
        toneButtons.add(toneButton);
    }

    private void onToneSelected(String toneId) {
        if (listener != null) {
            listener.toneSelected(toneId);
        }
    }

    private void addEqButton(int id, String eqId) {
        BigImageTextButton button = rootView.findViewById(id);
        ViewClickUtils.setOnClick(button, () -> onEqSelected(eqId));
        ToneButton eqButton = new ToneButton(eqId, button);
        toneButtons.add(eqButton);
    }

    private void onEqSelected(String eqId) {
        if (listener != null) {
            listener.eqSelected(eqId);
        }
    }

    private BaseDialog createDialog() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ott_tone_dialog, null);
        rootView.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        rootView.findViewById(R.id.layout_content).setOnClickListener(null);
        keyNumberView = rootView.findViewById(R.id.number_change_view_key);
        // Both values are set before their listeners are attached, so these initial values cannot
        // reach the listener.
        keyNumberView.setValue(this.keyValue);
        keyNumberView.setValueChangeListener(this::onKeyChanged);
        micVolumeNumberView = rootView.findViewById(R.id.number_change_view_mic_volume);
        micVolumeNumberView.setValue(this.micVolume);
        micVolumeNumberView.setValueChangeListener(this::onMicVolumeChanged);

        // eq
        if (AppConfig.settings.audio.EQ) {
            initEqButtons();
        } else {
            initToneButtons();
        }

        singGuideSwitch = rootView.findViewById(R.id.switch_sing_guide);
        singGuideSwitch.setOnCheckedChangeListener(this::onSingGuideChecked);
        // The sing-guide row is wired either way but shown only when the song settings enable it.
        rootView.findViewById(R.id.layout_sing_guide).setVisibility(AppConfig.settings.song.singGuide ? View.VISIBLE : View.GONE);

        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onKeyChanged(int newValue, boolean btnByMusicChange) {
        if (listener != null) {
            // Value and flag are forwarded unchanged; the flag fills the listener's earReturn
            // parameter.
            listener.keyChanged(newValue, btnByMusicChange);
        }
    }

    private void onMicVolumeChanged(int volume, boolean byTouch) {
        if (listener != null) {
            listener.micVolumeChanged(volume, byTouch);
        }
    }

    private void onSingGuideChecked(CompoundButton compoundButton, boolean checked) {
        if (listener != null) {
            listener.singGuideChanged(checked);
        }
    }
}
