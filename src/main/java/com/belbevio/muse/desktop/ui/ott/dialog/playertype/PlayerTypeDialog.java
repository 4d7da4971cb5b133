/*
 * Shows a player-type picker with three options and reports the chosen type only when it differs
 * from the initial one. The constructor wires every click handler and hides the second and third
 * options when the matching PlayerSelector checks fail. The caller must call setInitialType before
 * the dialog is shown, because the show listener passes that value to selectType, and a switch on
 * a null enum throws NullPointerException. Each option click and the show event go through
 * selectType, which keeps selectedType, focus and the checkbox marks in step; confirm compares
 * selectedType with initialType before calling the listener.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.playertype;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

public class PlayerTypeDialog extends BaseDialog {
    private OttCheckBox mediaPlayerCheckBox;
    private View mediaPlayerOption;
    private OttCheckBox thunderCheckBox;
    private View thunderOption;
    private OttCheckBox ijkCheckBox;
    private View ijkOption;

    private PlayerType initialType;
    private PlayerType selectedType;
    private PlayerTypeListener listener;

    public interface PlayerTypeListener {
        void onSelected(PlayerType type);
    }

    public PlayerTypeDialog(Context context) {
        super(context);

        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.ott_dialog_setting_player_type, null));
        findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // Setting even a null listener makes the content area clickable, so taps inside it are
        // consumed and do not reach the background handler that dismisses the dialog.
        findViewById(R.id.layout_content).setOnClickListener(null);

        mediaPlayerCheckBox = findViewById(R.id.check_box_media_player);
        mediaPlayerOption = findViewById(R.id.option_media_player);
        mediaPlayerOption.setOnClickListener(this::onMediaPlayerClick);

        thunderCheckBox = findViewById(R.id.check_box_thunder_player);
        thunderOption = findViewById(R.id.option_thunder_player);
        thunderOption.setOnClickListener(this::onThunderPlayerClick);
        if (!PlayerSelector.isAboveKitKat()) {
            thunderOption.setVisibility(View.GONE);
        }

        ijkCheckBox = findViewById(R.id.check_box_ijkplayer);
        ijkOption = findViewById(R.id.option_ijkplayer);
        ijkOption.setOnClickListener(this::onIjkPlayerClick);
        if (!PlayerSelector.isNotX96Air()) {
            ijkOption.setVisibility(View.GONE);
        }

        findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);
        setOnShowListener(this::onShow);
    }

    // ==================== Event ====================

    private void onBackgroundClick(View view) {
        // Tapping outside the content closes the dialog without notifying the listener, the same
        // as cancel.
        dismiss();
    }

    private void onMediaPlayerClick(View view) {
        selectType(PlayerType.MEDIA_PLAYER);
    }

    private void onThunderPlayerClick(View view) {
        selectType(PlayerType.THUNDER_PLAYER);
    }

    private void onIjkPlayerClick(View view) {
        selectType(PlayerType.IJK_PLAYER);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Reference comparison is enough for enum constants; confirming the type that was already
        // active closes the dialog with no callback.
        if (initialType != selectedType) {
            if (listener != null) {
                listener.onSelected(selectedType);
            }
        }
        dismiss();
    }

    private void onShow(DialogInterface dialog) {
        selectType(initialType);
    }

    public void setInitialType(PlayerType type) {
        initialType = type;
    }

    public void setListener(PlayerTypeListener listener) {
        this.listener = listener;
    }

    private void selectType(PlayerType type) {
        selectedType = type;

        // Any other type falls to the default branch, which still focuses the third option, but
        // then none of the checkbox marks below is set.
        switch (type) {
            case MEDIA_PLAYER: {
                mediaPlayerOption.requestFocus();
                break;
            }
            case THUNDER_PLAYER: {
                thunderOption.requestFocus();
                break;
            }
            case IJK_PLAYER: {
                ijkOption.requestFocus();
                break;
            }
            default: {
                ijkOption.requestFocus();
                break;
            }
        }

        // Exactly one checkbox is marked for the three known types, so reselecting always clears
        // the previous mark.
        mediaPlayerCheckBox.setSelected(type == PlayerType.MEDIA_PLAYER);
        thunderCheckBox.setSelected(type == PlayerType.THUNDER_PLAYER);
        ijkCheckBox.setSelected(type == PlayerType.IJK_PLAYER);
    }
}
