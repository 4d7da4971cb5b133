/*
 * Builds the traditional player control bar: it inflates a tabs or regular layout chosen by
 * AppConfig, binds controls by id, routes clicks through ViewClickUtils to a CtrlListener, and
 * reports most of them with OpDataReporter. Volume level is shown either by a linear ProgressBar
 * or by a CircularProgressIndicator; bindViews and setSoundProgress test the same condition, so
 * only the matching field is assigned and then used. The tone button's visibility comes from two
 * player flags and is recomputed by updateToneVisibility. Atmosphere, AI help and score clicks
 * reach the listener without any report.
 */
package com.belbevio.muse.desktop.common.view.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.view.CtrlButton;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatImageView;
import io.reactivex.disposables.CompositeDisposable;

public class TraditionCtrlLayout extends CtrlLayout {

    /**
     * Typed as a plain View, so refreshButtons refreshes it only when the layout supplies a
     * CtrlButton.
     */
    private View orderListView;
    private TextView orderListCount;
    private CtrlButton musicAccompButton;
    private CtrlButton switchSongButton;
    private CtrlButton pauseButton;
    private CtrlButton replayButton;
    private View volumeMinusView;
    private SkinCompatImageView soundButton;
    private View volumePlusView;
    private CtrlButton toneButton;
    private CtrlButton atmosphereButton;
    private CtrlButton aiHelpButton;
    private CtrlButton scoreButton;
    /**
     * Exactly one of these two is assigned by bindViews; the other stays null.
     */
    private ProgressBar progressBar;
    private CircularProgressIndicator progressIndicator;

    /**
     * Last analytics label chosen by trackClick; it is kept between clicks rather than cleared.
     */
    private String clickTarget;
    private final CompositeDisposable clickHelper = new CompositeDisposable();

    public TraditionCtrlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout choice comes from AppConfig, not from the styled attributes.
     */
    public TraditionCtrlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(attrs);
    }

    private void bindViews(AttributeSet attrs) {
        // Inflated children are attached to this view, so the lookups below find them.
        LayoutInflater
                .from(getContext())
                .inflate(AppConfig.isTabsLayout() ? R.layout.tabs_tradition_ctrl_layout : R.layout.tradition_ctrl_layout, this, true);

        orderListView = findViewById(R.id.ctrl_orderlist);
        orderListCount = findViewById(R.id.order_list_count);
        musicAccompButton = findViewById(R.id.ctrl_music_accomp);
        switchSongButton = findViewById(R.id.ctrl_switch_song);
        pauseButton = findViewById(R.id.ctrl_pause);
        replayButton = findViewById(R.id.ctrl_replay);
        volumeMinusView = findViewById(R.id.ctrl_volume_minus);
        soundButton = findViewById(R.id.ctrl_sound);
        volumePlusView = findViewById(R.id.ctrl_volume_plus);
        // The same id resolves to a different widget type in each layout; this condition must stay
        // identical to the one in setSoundProgress, or that method hits the null field.
        if (AppConfig.isTabsLayout() || AppConfig.usesProgressBar()) {
            progressBar = findViewById(R.id.progress_sound);
        } else {
            progressIndicator = findViewById(R.id.progress_sound);
        }

        toneButton = findViewById(R.id.ctrl_tone);
        // Shown when either full tone control or pitch is enabled; with both flags false it is
        // GONE.
        toneButton.setVisibility((AppConfig.uiConfig.player.fullToneCtrl || AppConfig.uiConfig.player.supportPitch) ? View.VISIBLE : View.GONE);

        atmosphereButton = findViewById(R.id.ctrl_light);
        aiHelpButton = findViewById(R.id.ctrl_ai_help);
        scoreButton = findViewById(R.id.ctrl_score);
    }

    @Override
    public void setListener(final CtrlListener listener) {
        // Each runnable captures listener; with a null listener every handler does nothing.
        // Handlers pass the bound field, not a clicked view, to trackClick.
        ViewClickUtils.setOnClick(orderListView, () -> onOrderListClick(listener));

        ViewClickUtils.setOnClick(musicAccompButton, () -> onMusicAccompClick(listener));

        ViewClickUtils.setOnClick(switchSongButton, () -> onSwitchSongClick(listener));

        ViewClickUtils.setOnClick(pauseButton, () -> onPauseClick(listener));

        ViewClickUtils.setOnClick(replayButton, () -> onReplayClick(listener));

        ViewClickUtils.setOnClick(volumeMinusView, () -> onVolumeMinusClick(listener));

        ViewClickUtils.setOnClick(soundButton, () -> onSoundClick(listener));

        ViewClickUtils.setOnClick(volumePlusView, () -> onVolumePlusClick(listener));

        ViewClickUtils.setOnClick(toneButton, () -> onToneClick(listener));

        ViewClickUtils.setOnClick(atmosphereButton, () -> onAtmosphereClick(listener));

        ViewClickUtils.setOnClick(aiHelpButton, () -> onAiHelpClick(listener));

        ViewClickUtils.setOnClick(scoreButton, () -> onScoreClick(listener));
    }

    /**
     * The tracked handlers call the listener first and report after it, and only when a listener
     * exists.
     */
    private void onOrderListClick(CtrlListener listener) {
        if (listener != null) {
            listener.onOrderList();
            trackClick(orderListView);
        }
    }

    private void onMusicAccompClick(CtrlListener listener) {
        if (listener != null) {
            listener.onMusicAccomp();
            trackClick(musicAccompButton);
        }
    }

    private void onSwitchSongClick(CtrlListener listener) {
        if (listener != null) {
            listener.onSwitchSong();
            trackClick(switchSongButton);
        }
    }

    private void onPauseClick(CtrlListener listener) {
        if (listener != null) {
            listener.onPlayPause();
            trackClick(pauseButton);
        }
    }

    private void onReplayClick(CtrlListener listener) {
        if (listener != null) {
            listener.onReplay();
            trackClick(replayButton);
        }
    }

    private void onVolumeMinusClick(CtrlListener listener) {
        if (listener != null) {
            listener.onVolumeDown();
            trackClick(volumeMinusView);
        }
    }

    /**
     * The sound button maps to onMute and is reported as "button_volume_mute".
     */
    private void onSoundClick(CtrlListener listener) {
        if (listener != null) {
            listener.onMute();
            trackClick(soundButton);
        }
    }

    private void onVolumePlusClick(CtrlListener listener) {
        if (listener != null) {
            listener.onVolumeUp();
            trackClick(volumePlusView);
        }
    }

    /**
     * Reports before the listener call; fullToneCtrl picks the full or the plain tone-control
     * callback.
     */
    private void onToneClick(CtrlListener listener) {
        if (listener != null) {
            trackClick(toneButton);
            if (AppConfig.uiConfig.player.fullToneCtrl) {
                listener.onFullToneCtrl();
            } else {
                listener.onToneCtrl();
            }
        }
    }

    @Override
    public void setAtmosphereVisible(boolean visible) {
        // false gives GONE, so the hidden button takes no space in the bar.
        if (atmosphereButton != null) {
            atmosphereButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setScoreVisible(boolean visible) {
        if (scoreButton != null) {
            scoreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static because they touch no view; these three handlers never call trackClick, so their
     * clicks are not reported.
     */
    private static void onAtmosphereClick(CtrlListener listener) {
        if (listener != null) {
            listener.onAtmosphere();
        }
    }

    private static void onAiHelpClick(CtrlListener listener) {
        if (listener != null) {
            listener.onAiHelp();
        }
    }

    private static void onScoreClick(CtrlListener listener) {
        if (listener != null) {
            listener.onScore();
        }
    }

    private void setOrderCountText(int count) {
        // Writes the raw number, e.g. 7 becomes "7".
        orderListCount.setText(String.valueOf(count));
    }

    @Override
    public void setOrderCount(final int count) {
        // Queued on the view's message queue, so the text changes on the UI thread after this call
        // returns.
        post(() -> setOrderCountText(count));
    }

    @Override
    public void showPlay() {
        pauseButton.setImage(R.drawable.ott_ic_ctrl_play);
        pauseButton.setText(R.string.ctrl_button_play);
    }

    @Override
    public void showPause() {
        pauseButton.setImage(R.drawable.ott_ic_ctrl_pause);
        pauseButton.setText(R.string.ctrl_button_pause);
    }

    @Override
    public void showAccomp() {
        musicAccompButton.setImage(R.drawable.ott_ic_ctrl_music_accomp);
        musicAccompButton.setText(R.string.ctrl_button_music_accomp);
    }

    @Override
    public void showOrigin() {
        musicAccompButton.setImage(R.drawable.ott_ic_ctrl_music_origin);
        musicAccompButton.setText(R.string.ctrl_button_music_origin);
    }

    @Override
    public void setShowMute(boolean showMute) {
        if (showMute) {
            soundButton.setImageResource(R.drawable.ott_ic_mute);
        } else {
            soundButton.setImageResource(R.drawable.ott_ic_sound);
        }
    }

    @Override
    public void setSoundProgress(int step) {
        // The circular indicator gets a fixed maximum of 100.0, so step reads as a percentage,
        // e.g. 40 fills 40 percent; the ProgressBar scales step against its own maximum.
        if (AppConfig.isTabsLayout() || AppConfig.usesProgressBar()) {
            progressBar.setProgress(step);
        } else {
            progressIndicator.setProgress(step, 100.0);
        }
    }

    @Override
    public void refreshButtons() {
        if (musicAccompButton != null) {
            musicAccompButton.refresh();
        }

        if (switchSongButton != null) {
            switchSongButton.refresh();
        }

        if (pauseButton != null) {
            pauseButton.refresh();
        }

        if (replayButton != null) {
            replayButton.refresh();
        }

        if (aiHelpButton != null) {
            aiHelpButton.refresh();
        }

        if (atmosphereButton != null) {
            atmosphereButton.refresh();
        }

        if (toneButton != null) {
            toneButton.refresh();
        }

        if (scoreButton != null) {
            scoreButton.refresh();
        }

        // instanceof is also false for null, so this one test covers a missing view.
        if (orderListView != null && orderListView instanceof CtrlButton) {
            ((CtrlButton) orderListView).refresh();
        }
    }

    @Override
    public void hideVolumeCtrl() {
        // -1 equals View.NO_ID, clearing the explicit right-focus target; the mute and both step
        // buttons are hidden while the progress widget is left as it is.
        replayButton.setNextFocusRightId(-1);
        soundButton.setVisibility(GONE);
        volumeMinusView.setVisibility(GONE);
        volumePlusView.setVisibility(GONE);
    }

    @Override
    public boolean getOrderListRect(final Rect outRect) {
        // Fills outRect with the order-list view's visible area in screen coordinates and returns
        // false when none of it is visible.
        return orderListView.getGlobalVisibleRect(outRect, null);
    }

    @Override
    public void updateToneVisibility() {
        // Same rule as bindViews; call after either flag changes so the button follows it.
        toneButton.setVisibility((AppConfig.uiConfig.player.fullToneCtrl || AppConfig.uiConfig.player.supportPitch) ? View.VISIBLE : View.GONE);
    }

    private void trackClick(View view) {
        // Maps the view's id to a fixed label and records it under "click_button"; the tone button
        // reports "button_volume", not a tone label.
        switch (view.getId()) {
            case R.id.ctrl_orderlist:
                clickTarget = "button_order_list";
                break;
            case R.id.ctrl_music_accomp:
                clickTarget = "button_origin_accomp";
                break;
            case R.id.ctrl_switch_song:
                clickTarget = "button_next_song";
                break;
            case R.id.ctrl_pause:
                clickTarget = "button_pause_start";
                break;
            case R.id.ctrl_replay:
                clickTarget = "button_replay";
                break;
            case R.id.ctrl_volume_minus:
                clickTarget = "button_volume_minus";
                break;
            case R.id.ctrl_volume_plus:
                clickTarget = "button_volume_plus";
                break;
            case R.id.ctrl_tone:
                clickTarget = "button_volume";
                break;
            case R.id.ctrl_sound:
                clickTarget = "button_volume_mute";
                break;
        }
        OpDataReporter.getInstance().recordOp("click_button", clickTarget);
    }

}
