/*
 * Builds the disco page from two parallel arrays in which index i pairs a card view id with a
 * DiscoPlaylistManager mode. initViews sizes each card, sets its focusability and click action,
 * and stores it in cards. initData and later clicks mark the card whose mode equals the given one.
 * Subclasses change the layout through the protected hooks for header, back button, focus, card
 * size and panel margins.
 */
package com.belbevio.muse.desktop.ui.ott.disco;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.ui.base.BaseFragment;

import javax.inject.Inject;

/**
 * Disco page: one card per disco mode (party, techno, rock, DJ) and one to turn it off. Picking a
 * card switches the playlist manager's mode, which the queue then plays from; the current mode's
 * card is marked. The Tradition layout hides the header and sizes the cards and panel itself.
 */
public class OttDiscoFragment extends BaseFragment {
    /**
     * Must stay the same length and order as MODES; cards is sized from this array.
     */
    private static final int[] CARD_IDS = {R.id.disco_mode_off, R.id.disco_mode_party,
            R.id.disco_mode_techno, R.id.disco_mode_rock, R.id.disco_mode_dj};
    private static final int[] MODES = {DiscoPlaylistManager.MODE_OFF, DiscoPlaylistManager.MODE_PARTY,
            DiscoPlaylistManager.MODE_TECHNO, DiscoPlaylistManager.MODE_ROCK, DiscoPlaylistManager.MODE_DJ};

    @Inject
    DiscoPlaylistManager discoManager;

    /**
     * Filled by initViews; showMode and requestDefaultFocus read every slot, so they need
     * initViews to have run first.
     */
    private final View[] cards = new View[CARD_IDS.length];

    public static OttDiscoFragment newInstance() {
        OttDiscoFragment fragment = new OttDiscoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_disco_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.home_menu_tab_disco;
    }

    @Override
    protected void initViews() {
        findViewById2(R.id.disco_header).setVisibility(isHeaderVisible() ? View.VISIBLE : View.GONE);
        View back = findViewById2(R.id.disco_back);
        back.setVisibility(isBackButtonVisible() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> pop());

        View panel = findViewById2(R.id.disco_panel);
        int[] margins = getPanelMargins();
        ViewGroup.MarginLayoutParams panelParams = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
        // Expects at least four margins in left, top, right, bottom order, and a parent whose
        // layout params carry margins, since the cast fails otherwise.
        panelParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        panel.setLayoutParams(panelParams);

        for (int i = 0; i < CARD_IDS.length; i++) {
            View card = findViewById2(CARD_IDS[i]);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            // The hooks give sizes in dp, and dp2px converts them before they are set.
            params.width = DensityUtils.dp2px(application, getItemWidth());
            params.height = DensityUtils.dp2px(application, getItemHeight());
            card.setLayoutParams(params);
            card.setFocusable(isFocusSupported());
            // Copied into a final local so each lambda keeps its own card's mode.
            final int mode = MODES[i];
            card.setOnClickListener(v -> onModeClick(mode));
            cards[i] = card;
        }
    }

    @Override
    protected void initData() {
        showMode(discoManager.getDiscoMode());
    }

    @Override
    protected void lazyInit() {
        requestDefaultFocus();
    }

    private void onModeClick(int mode) {
        // Picking the mode already in use does not switch again, but the marks are still redrawn.
        if (mode != discoManager.getDiscoMode()) {
            discoManager.switchDiscoMode(mode);
        }
        showMode(mode);
    }

    private void showMode(int mode) {
        for (int i = 0; i < cards.length; i++) {
            // Exactly one card is marked when the mode is in MODES; otherwise none is.
            cards[i].setSelected(MODES[i] == mode);
        }
    }

    /** Puts the focus on the current mode's card. */
    public void requestDefaultFocus() {
        int mode = discoManager.getDiscoMode();
        for (int i = 0; i < cards.length; i++) {
            // If the manager reports a mode that is not in MODES, no card gets focus.
            if (MODES[i] == mode) {
                cards[i].requestFocus();
                return;
            }
        }
    }

    protected boolean isFocusSupported() {
        return true;
    }

    protected boolean isHeaderVisible() {
        return true;
    }

    protected boolean isBackButtonVisible() {
        return true;
    }

    /** Card size in dp. */
    protected int getItemWidth() {
        return 160;
    }

    protected int getItemHeight() {
        return 226;
    }

    /** The cards' panel margins in pixels: left, top, right, bottom. */
    protected int[] getPanelMargins() {
        return new int[]{0, 0, 0, 0};
    }
}
