/*
 * Builds a full-screen dialog where the user picks one of eight light presets and toggles an AI
 * light, an auto-song light and a close-screen switch, and every choice is passed to
 * AtmosphereListener. The constructor inflates and wires all views once through createDialog.
 * After that, the public setters store outside state in fields and push it into the views. Each
 * preset is a LightButton pairing an id with its view. refreshLightNames hides or relabels presets
 * from PlayCtrl, and refreshLightSelection highlights the preset whose id equals currentLightId.
 * The dialog never marks a preset itself: it forwards the click and waits for setCurrentLightId.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.widget.TextView;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.SwitchColorUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.PlayCtrlItem;
import com.belbevio.muse.desktop.common.view.BigImageTextButton;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AtmosphereDialog {

    private View rootView;

    private Context context;
    private BaseDialog dialog;
    private PlayCtrl playCtrl;
    private List<LightButton> lightButtons = new ArrayList<>();
    private AtmosphereListener listener;

    private MuseTextView aiLightText;
    private SwitchCompat aiLightSwitch;
    private MuseTextView autoSongLightText;
    private SwitchCompat autoSongLightSwitch;
    private ConstraintLayout closeScreenLayout;
    private SwitchCompat closeScreenSwitch;

    private boolean aiLightMode;
    private boolean autoSongMode;
    private boolean lightChecked;
    private boolean closeScreenChecked;
    private boolean closeScreenVisible;
    private String currentLightId = "";
    private TextView configTitleView;
    private String configTitle = "";

    public AtmosphereDialog(Context context, PlayCtrl playCtrl, boolean aiLightMode, boolean autoSongMode, boolean lightChecked, AtmosphereListener listener) {
        this.context = context;
        this.playCtrl = playCtrl;
        this.aiLightMode = aiLightMode;
        this.autoSongMode = autoSongMode;
        // The initial light state counts as checked only in auto-song mode, so aiLightMode=true,
        // autoSongMode=false, lightChecked=true stores false.
        this.lightChecked = autoSongMode && lightChecked;
        this.listener = listener;
        // Must run last, because createDialog reads playCtrl and the mode flags assigned above,
        // through refreshLightNames and refreshVisibility.
        this.dialog = createDialog();
    }

    public void update(PlayCtrl playCtrl, boolean aiLightMode, boolean autoSongMode, boolean lightChecked) {
        this.playCtrl = playCtrl;
        // Relabels and hides presets from the new PlayCtrl before the modes are applied.
        refreshLightNames();
        updateModes(aiLightMode, autoSongMode, lightChecked);
    }

    public void updateModes(boolean aiLightMode, boolean autoSongMode, boolean lightChecked) {
        this.aiLightMode = aiLightMode;
        this.autoSongMode = autoSongMode;
        this.lightChecked = lightChecked;
        refreshVisibility();
    }

    /**
     * Stored so initCloseScreen can apply it. setChecked fires onCloseScreenChecked whenever the
     * state actually changes, so closeScreenChanged also reaches the listener for this
     * programmatic update.
     */
    public void setCloseScreenChecked(boolean checked) {
        closeScreenChecked = checked;

        if (closeScreenSwitch != null) {
            closeScreenSwitch.setChecked(checked);
        }
    }

    public void setCloseScreenVisible(boolean visible) {
        closeScreenVisible = visible;

        if (closeScreenLayout != null) {
            if (visible) {
                closeScreenLayout.setVisibility(View.VISIBLE);
            } else {
                closeScreenLayout.setVisibility(View.GONE);
            }
        }
    }

    /** The AI or auto-song light switch (they share one state) as the room has it now. */
    public void setLightChecked(boolean checked) {
        // Keeps both current modes and replaces only the checked flag; refreshVisibility then
        // pushes it into whichever switch the mode uses.
        updateModes(aiLightMode, autoSongMode, checked);
    }

    public void setCurrentLightId(String currentLightId) {
        Timber.d("AtDialog currentLightId: %s", currentLightId);

        this.currentLightId = currentLightId;
        // Only the highlight changes here; the id is not checked against the presets, so an
        // unknown id clears every highlight.
        refreshLightSelection();
    }

    /** The name of the room's light configuration, shown at the top of the dialog. */
    public void setConfigTitle(String configTitle) {
        // Null is stored as an empty string so the title view never receives null.
        this.configTitle = configTitle == null ? "" : configTitle;
        if (configTitleView != null) {
            configTitleView.setText(this.configTitle);
        }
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

    /**
     * Pairs a preset id with its button; the id is what lightSelected reports and what
     * refreshLightSelection compares.
     */
    class LightButton {
        private String lightId;
        private BigImageTextButton button;

        LightButton(String lightId, BigImageTextButton button) {
            this.lightId = lightId;
            this.button = button;
        }
    }

    /**
     * aiLightChanged and autoSongLightChanged fire for user toggles and also when
     * refreshVisibility calls setChecked and the state differs.
     */
    public interface AtmosphereListener {
        void lightSelected(String lightId);

        void aiLightChanged(boolean checked);

        void autoSongLightChanged(boolean checked);

        void closeScreenChanged(boolean checked);
    }

    private BaseDialog createDialog() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ott_atmosphere_dialog, null);
        configTitleView = rootView.findViewById(R.id.text_config_title);
        configTitleView.setText(configTitle);
        rootView.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // A null listener still makes the content view clickable, so taps inside it are consumed
        // instead of reaching layout_background, which dismisses.
        rootView.findViewById(R.id.layout_content).setOnClickListener(null);

        initAiLight();
        initAutoSongLight();
        initLightButtons();
        // Needs the switches found by initAiLight and initAutoSongLight above, so it has to follow
        // them.
        refreshVisibility();
        initCloseScreen();

        BaseDialog dialog = new BaseDialog(context);
        // MATCH_PARENT makes the background fill the screen, so a tap anywhere outside the content
        // dismisses the dialog.
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnShowListener(this::onShow);
        return dialog;
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void initAiLight() {
        aiLightText = rootView.findViewById(R.id.text_ai_light);
        aiLightSwitch = rootView.findViewById(R.id.switch_ai_light);
        aiLightSwitch.setOnCheckedChangeListener(this::onAiLightChecked);

        int mainColor = CommonConfig.theme.colors.getColorAccent();

        // An accent of 0 skips tinting and leaves the switch's default colours.
        if (mainColor != 0) {
            SwitchColorUtils.setColor(aiLightSwitch, mainColor);
        }
    }

    private void onAiLightChecked(CompoundButton compoundButton, boolean checked) {
        // Shared with the auto-song switch, so the next refreshVisibility re-applies the user's
        // choice instead of a stale one.
        lightChecked = checked;

        if (this.listener != null) {
            this.listener.aiLightChanged(checked);
        }
    }

    private void initAutoSongLight() {
        autoSongLightText = rootView.findViewById(R.id.text_auto_song_light);
        autoSongLightSwitch = rootView.findViewById(R.id.switch_auto_light);
        autoSongLightSwitch.setOnCheckedChangeListener(this::onAutoSongLightChecked);

        int mainColor = CommonConfig.theme.colors.getColorAccent();

        if (mainColor != 0) {
            SwitchColorUtils.setColor(autoSongLightSwitch, mainColor);
        }
    }

    private void onAutoSongLightChecked(CompoundButton compoundButton, boolean checked) {
        lightChecked = checked;

        if (this.listener != null) {
            this.listener.autoSongLightChanged(checked);
        }
    }

    /**
     * AI mode takes precedence over auto-song mode. In AI mode both rows are hidden but the AI
     * switch is still synced. In auto-song mode only the auto-song row shows, e.g.
     * autoSongMode=true, lightChecked=true shows it switched on. With neither mode, everything is
     * hidden and nothing is synced.
     */
    private void refreshVisibility() {
        if (aiLightMode) {
            aiLightText.setVisibility(View.GONE);
            aiLightSwitch.setVisibility(View.GONE);
            aiLightSwitch.setChecked(lightChecked);

            autoSongLightText.setVisibility(View.GONE);
            autoSongLightSwitch.setVisibility(View.GONE);
        } else if (autoSongMode) {
            aiLightText.setVisibility(View.GONE);
            aiLightSwitch.setVisibility(View.GONE);

            autoSongLightText.setVisibility(View.VISIBLE);
            autoSongLightSwitch.setVisibility(View.VISIBLE);
            autoSongLightSwitch.setChecked(lightChecked);
        } else {
            aiLightText.setVisibility(View.GONE);
            aiLightSwitch.setVisibility(View.GONE);
            autoSongLightText.setVisibility(View.GONE);
            autoSongLightSwitch.setVisibility(View.GONE);
        }
    }

    private void initLightButtons() {
        // The ids "1" to "8" are looked up in PlayCtrl and reported through lightSelected;
        // refreshLightNames runs after all eight are in the list.
        addLightButton(R.id.button_soft, "1");
        addLightButton(R.id.button_lyrical, "2");
        addLightButton(R.id.button_rock, "3");
        addLightButton(R.id.button_bright, "4");
        addLightButton(R.id.button_sad, "5");
        addLightButton(R.id.button_beautiful, "6");
        addLightButton(R.id.button_dim, "7");
        addLightButton(R.id.button_slow_rock, "8");
        refreshLightNames();
    }

    private void initCloseScreen() {
        closeScreenLayout = rootView.findViewById(R.id.layout_close_screen);
        closeScreenSwitch = rootView.findViewById(R.id.switch_close_screen);
        // The state is set before the listener is attached, so the initial value is not reported
        // as closeScreenChanged.
        closeScreenSwitch.setChecked(closeScreenChecked);
        closeScreenSwitch.setOnCheckedChangeListener(this::onCloseScreenChecked);

        if (closeScreenVisible) {
            closeScreenLayout.setVisibility(View.VISIBLE);
        } else {
            closeScreenLayout.setVisibility(View.GONE);
        }
    }

    private void onCloseScreenChecked(CompoundButton compoundButton, boolean checked) {
        closeScreenChecked = checked;

        if (listener != null) {
            listener.closeScreenChanged(checked);
        }
    }

    private void refreshLightNames() {
        // Without a PlayCtrl or config, the buttons keep the visibility and labels the layout gave
        // them.
        if (playCtrl == null || playCtrl.getConfig() == null) {
            return;
        }

        for (AtmosphereDialog.LightButton lightButton : lightButtons) {
            PlayCtrlItem lightItem = playCtrl.getPlayCtrlItemById(lightButton.lightId);

            if (lightItem != null) {
                lightButton.button.setVisibility(View.VISIBLE);
                String name = lightItem.getName();

                // An item with an empty name keeps the label from the layout.
                if (!TextUtils.isEmpty(name)) {
                    lightButton.button.setText(name);
                }
            } else {
               // A preset whose id has no PlayCtrlItem is removed from the layout entirely, not
               // just disabled.
               lightButton.button.setVisibility(View.GONE);
            }
        }
    }


    private void refreshLightSelection() {
        for (AtmosphereDialog.LightButton lightButton : lightButtons) {
            if (lightButton.button != null) {
                // An empty id is never highlighted, and a null currentLightId matches nothing
                // because equals(null) is false.
                boolean selected = !TextUtils.isEmpty(lightButton.lightId) && lightButton.lightId.equals(currentLightId);
                lightButton.button.setSelectedState(selected);
            }
        }
    }

    private void addLightButton(int id, String lightId) {
        BigImageTextButton btn = rootView.findViewById(id);
        // The lambda captures lightId, so each button reports its own fixed id.
        ViewClickUtils.setOnClick(btn, () -> onLightSelected(lightId));
        AtmosphereDialog.LightButton button = new AtmosphereDialog.LightButton(lightId, btn);
        lightButtons.add(button);
    }

    private void onLightSelected(String lightId) {
        if (this.listener != null) {
            this.listener.lightSelected(lightId);
        }
    }

    private void onShow(DialogInterface dialog) {
        // Initial focus is only set in focus mode: the auto-song switch in auto-song mode,
        // otherwise the first preset ("1").
        if (CommonConfig.focusMode) {
            if (autoSongMode) {
                autoSongLightSwitch.requestFocus();
            } else {
                AtmosphereDialog.LightButton button = lightButtons.get(0);

                if (button != null) {
                    button.button.requestFocus();
                }
            }
        }
    }
}
