/*
 * Builds a player control bar: it inflates one of two layouts chosen by an expanded flag, looks up
 * its buttons by id, and forwards each click to a CtrlListener while reporting a "click_button"
 * event through OpDataReporter. The constructors run bindViews, so every button field is set
 * before setListener, showPlay or the other state methods are called. setListener and several
 * state methods use the quick-search, order-list, pause, accompaniment and replay buttons without
 * a null check, so both layouts must contain them. The grouped volume control and the standalone
 * volume button are null-checked everywhere, and the rule deciding whether the standalone button
 * shows runs both at bind time and in updateToneVisibility.
 */
package com.belbevio.muse.desktop.common.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.view.button.OttImageTextButton;
import com.belbevio.muse.desktop.common.view.button.OttVolumeCtrlButton;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeController;
import com.belbevio.muse.desktop.R;
import io.reactivex.disposables.CompositeDisposable;

public class OttCtrlLayout extends CtrlLayout {
    private OttImageTextButton quickSearchButton;
    /**
     * Both volume fields stay null when the inflated layout lacks their ids, which is why every
     * use of them is guarded.
     */
    private OttVolumeCtrlButton volumeCtrlButton;
    private OttImageTextButton orderListButton;
    private TextView orderListCount;
    private OttImageTextButton musicAccompButton;
    private OttImageTextButton switchSongButton;
    private OttImageTextButton volumeButton;

    /**
     * Chooses both the inflated layout and the initial focus target in setListener; a value passed
     * to a constructor is only the default that the styled attribute overrides.
     */
    private boolean expanded;
    private OttImageTextButton pauseButton;
    private OttImageTextButton replayButton;

    /**
     * Last analytics label chosen by trackClick; it is kept between clicks rather than cleared.
     */
    private String clickTarget;

    private final CompositeDisposable clickHelper = new CompositeDisposable();

    /**
     * Inflation constructor: expanded starts false, so the layout depends only on the styled
     * attribute.
     */
    public OttCtrlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * For building the view in code; expanded becomes the default that bindViews falls back to.
     */
    public OttCtrlLayout(Context context, boolean expanded) {
        this(context, null, expanded);
    }

    public OttCtrlLayout(Context context, AttributeSet attrs, boolean expanded) {
        this(context, attrs, 0, expanded);
    }

    public OttCtrlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(attrs);
    }

    public OttCtrlLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean expanded) {
        super(context, attrs, defStyleAttr);
        // Set before bindViews so the attribute lookup can fall back to this value.
        this.expanded = expanded;
        bindViews(attrs);
    }

    private void bindViews(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.OttCtrlLayout);
        // Index 0 of the OttCtrlLayout styleable; when the attribute is absent the current field
        // value is kept, e.g. new OttCtrlLayout(ctx, true) inflates the expand layout.
        expanded = array.getBoolean(0, expanded);
        // Inflated children are attached directly to this view, so the findViewById calls below
        // search them.
        LayoutInflater
                .from(getContext())
                .inflate(expanded ? R.layout.ott_ctrl_layout_expand : R.layout.ott_ctrl_layout_not_expand, this, true);
        // The value is already copied into expanded, so the array can be returned to the pool
        // before the lookups.
        array.recycle();

        quickSearchButton = findViewById(R.id.quick_search);

        volumeCtrlButton = findViewById(R.id.group_ctrl_volume);
        orderListButton = findViewById(R.id.button_order_list);
        orderListCount = findViewById(R.id.order_list_count);
        musicAccompButton = findViewById(R.id.ctrl_music_accomp);
        switchSongButton = findViewById(R.id.ctrl_switch_song);
        pauseButton = findViewById(R.id.ctrl_pause);
        replayButton = findViewById(R.id.ctrl_replay);
        volumeButton = findViewById(R.id.ctrl_volume);

        // The volume button is hidden while the grouped volume control is shown, unless pitch is supported
        boolean supportVolumeCtrl = volumeCtrlButton == null || volumeCtrlButton.getVisibility() == GONE || AppConfig.uiConfig.player.supportPitch;
        if (volumeButton != null) {
            volumeButton.setVisibility(supportVolumeCtrl ? VISIBLE : GONE);
        }
    }

    @Override
    public void setListener(final CtrlListener listener) {
        // Each handler captures listener; with a null listener every handler does nothing,
        // including the click report. Calling again replaces the click listeners on the buttons.
        quickSearchButton.setOnClickListener(view -> onQuickSearchClick(listener, view));

        orderListButton.setOnClickListener(view -> onOrderListClick(listener, view));

        musicAccompButton.setOnClickListener(view -> onMusicAccompClick(listener, view));

        switchSongButton.setOnClickListener(view -> onSwitchSongClick(listener, view));

        pauseButton.setOnClickListener(view -> onPauseClick(listener, view));

        replayButton.setOnClickListener(view -> onReplayClick(listener, view));

        if (volumeCtrlButton != null) {
            // Only drag start and end, show, hide, up, down, reset and mute (forwarded as onMute)
            // reach the listener; change, dismiss, open, focus, blur and animation events are
            // dropped.
            volumeCtrlButton.setListener(new VolumeController.VolumeListener() {
                @Override
                public void onVolumeDragStart() {
                    if (listener != null) {
                        listener.onVolumeDragStart();
                    }
                }

                @Override
                public void onVolumeDragEnd() {
                    if (listener != null) {
                        listener.onVolumeDragEnd();
                    }
                }

                @Override
                public void onVolumeChanged() {
                }

                @Override
                public void onVolumeDismiss() {
                }

                @Override
                public void onVolumeOpen() {
                }

                @Override
                public void onVolumeShow() {
                    if (listener != null) {
                        listener.onVolumeShow();
                    }
                }

                @Override
                public void onVolumeFocus() {
                }

                @Override
                public void onVolumeBlur() {
                }

                @Override
                public void onVolumeHide() {
                    if (listener != null) {
                        listener.onVolumeHide();
                    }
                }

                @Override
                public void onVolumeUp() {
                    if (listener != null) {
                        listener.onVolumeUp();
                    }
                }


                @Override
                public void onVolumeReset() {
                    if (listener != null) {
                        listener.onVolumeReset();
                    }
                }

                @Override
                public void onVolumeAnimStart() {
                }

                @Override
                public void onVolumeAnimEnd() {
                }

                @Override
                public void onVolumeDown() {
                    if (listener != null) {
                        listener.onVolumeDown();
                    }
                }


                @Override
                public void onMuteClick() {
                    if (listener != null) {
                        listener.onMute();
                    }
                }
            });
        }

        if (volumeButton != null) {
            volumeButton.setOnClickListener(view -> onVolumeClick(listener, view));
        }

        // With auto focus on, the expanded layout starts on quick search and the other layout on
        // the order-list button.
        if (CommonConfig.autoFocus) {
            if (expanded) {
                quickSearchButton.requestFocus();
            } else {
                orderListButton.requestFocus();
            }
        }
    }

    /**
     * The click handlers call the listener first and report the click after it, and only when a
     * listener exists.
     */
    private void onQuickSearchClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onQuickSearch();
            trackClick(view);
        }
    }

    private void onOrderListClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onOrderList();
            trackClick(view);
        }
    }

    private void onMusicAccompClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onMusicAccomp();
            trackClick(view);
        }
    }

    private void onSwitchSongClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onSwitchSong();
            trackClick(view);
        }
    }

    private void onPauseClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onPlayPause();
            trackClick(view);
        }
    }

    private void onReplayClick(CtrlListener listener, View view) {
        if (listener != null) {
            listener.onReplay();
            trackClick(view);
        }
    }

    /**
     * Unlike the other handlers, this one reports before calling the listener; fullToneCtrl picks
     * the full or the plain tone-control callback.
     */
    private void onVolumeClick(CtrlListener listener, View view) {
        if (listener != null) {
            trackClick(view);
            if (AppConfig.uiConfig.player.fullToneCtrl) {
                listener.onFullToneCtrl();
            } else {
                listener.onToneCtrl();
            }
        }
    }

    @Override
    public void setAtmosphereVisible(boolean visible) {
        // NOOP
    }

    @Override
    public void setScoreVisible(boolean visible) {
        // NOOP
    }

    /**
     * Writes the raw number, e.g. 12 becomes "12", with no cap or formatting.
     */
    private void setOrderCountText(int count) {
        orderListCount.setText(String.valueOf(count));
    }

    @Override
    public void setOrderCount(final int count) {
        // Queued on the view's message queue, so the text is set on the UI thread even when called
        // from another thread, and only after this call returns.
        post(() -> setOrderCountText(count));
    }

    @Override
    public void showPlay() {
        // Pause and play share one button; only its icon and label change, not its click action.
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
    public void setSoundProgress(int step) {

    }

    @Override
    public void setShowMute(boolean showMute) {
        // Only the grouped volume control carries a mute state; without it the call does nothing.
        if (volumeCtrlButton != null) {
            volumeCtrlButton.setShowMute(showMute);
        }
    }

    @Override
    public void refreshButtons() {
        // Refreshes each bound button that exists; the grouped volume control is not part of this
        // pass.
        if (quickSearchButton != null) {
            quickSearchButton.refresh();
        }
        if (orderListButton != null) {
            orderListButton.refresh();
        }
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

        if (volumeButton != null) {
            volumeButton.refresh();
        }
    }

    @Override
    public void hideVolumeCtrl() {
        // -1 equals View.NO_ID, clearing the replay button's explicit right-focus target so focus
        // search falls back to its default ordering once the volume controls are gone.
        replayButton.setNextFocusRightId(-1);
        if (volumeCtrlButton != null) {
            volumeCtrlButton.setVisibility(GONE);
        }
        if (volumeButton != null) {
            volumeButton.setVisibility(GONE);
        }
    }

    @Override
    public boolean getOrderListRect(final Rect outRect) {
        // Fills outRect with the order-list button's visible area in screen coordinates and
        // returns false when none of it is visible.
        return orderListButton.getGlobalVisibleRect(outRect, null);
    }

    @Override
    public void updateToneVisibility() {
        // Same rule as bindViews, worked through: group shown and supportPitch false gives GONE;
        // group GONE or absent gives VISIBLE whatever the flag.
        boolean supportVolumeCtrl = volumeCtrlButton == null || volumeCtrlButton.getVisibility() == GONE || AppConfig.uiConfig.player.supportPitch;
        if (volumeButton != null) {
            volumeButton.setVisibility(supportVolumeCtrl ? VISIBLE : GONE);
        }
    }

    private void trackClick(View view) {
        // Maps the clicked view's id to a fixed label and records it under "click_button"; e.g.
        // the pause button reports "button_pause_start" whether it is showing play or pause.
        switch (view.getId()) {
            case R.id.quick_search:
                clickTarget = "button_quick_search";
                break;
            case R.id.button_order_list:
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
            case R.id.ctrl_volume:
                clickTarget = "button_volume";
                break;
        }
        OpDataReporter.getInstance().recordOp("click_button", clickTarget);
    }

}
