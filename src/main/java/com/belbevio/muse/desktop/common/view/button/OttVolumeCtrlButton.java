/*
 * A three-part volume control with decrease, increase and mute images, whose clicks are passed to
 * a VolumeListener set by the caller. A click does nothing, and nothing is reported, while no
 * listener is set. After the listener call, each click is reported as a "click_button" operation
 * with a name chosen by the clicked view's id. setShowMute only switches the mute icon, and the
 * mute state itself stays with the listener.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeController;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatImageView;

public class OttVolumeCtrlButton extends ConstraintLayout {

    private VolumeController.VolumeListener volumeListener;
    private SkinCompatImageView muteButton;

    /**
     * Last reported action name. Each call of trackClick sets it again from the view id.
     */
    private String trackedAction;

    public OttVolumeCtrlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttVolumeCtrlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }


    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_volume_ctrl, this, true);

        // The container itself never takes focus, so focus always lands on one of the three
        // images.
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        SkinCompatImageView volumeDecrButton = findViewById(R.id.image_volume_decr);
        volumeDecrButton.setOnClickListener(this::onVolumeDown);

        SkinCompatImageView volumeIncrButton = findViewById(R.id.image_volume_incr);
        volumeIncrButton.setOnClickListener(this::onVolumeUp);

        muteButton = findViewById(R.id.image_mute);
        muteButton.setOnClickListener(this::onMuteClick);
    }

    private void onVolumeDown(View view) {
        if (volumeListener != null) {
            volumeListener.volumeDown();
            trackClick(view);
        }
    }

    private void onVolumeUp(View view) {
        if (volumeListener != null) {
            volumeListener.volumeUp();
            trackClick(view);
        }
    }

    private void onMuteClick(View view) {
        if (volumeListener != null) {
            volumeListener.toggleMute();
            trackClick(view);
        }
    }

    public void setListener(VolumeController.VolumeListener listener) {
        volumeListener = listener;
    }

    public void setShowMute(boolean isMute) {
        muteButton.setImageResource(isMute ? R.drawable.ott_ic_mute : R.drawable.ott_ic_sound);
    }

    private void trackClick(View view) {
        // report which volume button was clicked
        switch (view.getId()) {
            case R.id.image_mute:
                trackedAction = "button_volume_mute";
                break;
            case R.id.image_volume_decr:
                trackedAction = "button_volume_minus";
                break;
            case R.id.image_volume_incr:
                trackedAction = "button_volume_plus";
                break;
        }
        OpDataReporter.getInstance().recordOp("click_button", trackedAction);
    }
}
