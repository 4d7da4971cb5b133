package com.belbevio.muse.desktop.ui.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * The player's state in the middle of the video: a spinner with the download speed while the
 * media loads, and a message (an error, a state) with an optional button under it.
 */
public class PlayerStateView extends LinearLayout {

    /** The button under the message was clicked. */
    public interface Listener {
        void onButtonClick();
    }

    private final ProgressBar loadingView;
    private final TextView speedText;
    private final TextView messageText;
    private final Button button;
    private boolean showButton = true;
    private Listener listener;

    public PlayerStateView(Context context) {
        this(context, null);
    }

    public PlayerStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new ProgressBar(context);
        speedText = newText(context);
        messageText = newText(context);
        button = new Button(context);
        button.setText(R.string.player_state_retry);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClick();
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(speedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hideAll();
    }

    private static TextView newText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(1, 1, 1, Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void hideAll() {
        loadingView.setVisibility(GONE);
        speedText.setVisibility(GONE);
        messageText.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    public void setErrTextSize(int sp) {
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setShowButton(boolean show) {
        showButton = show;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The download speed shown under the spinner. */
    public void setSpeed(String speed) {
        speedText.setText(speed);
    }

    /** The spinner, while the media loads. */
    public void show() {
        showLoading();
    }

    /** Takes the spinner and any message away. */
    public void hide() {
        hideAll();
    }

    public void showLoading() {
        messageText.setVisibility(GONE);
        button.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        speedText.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        speedText.setVisibility(GONE);
    }

    /** A message in place of the spinner, with the button when it is shown. */
    public void showMessage(String message) {
        hideLoading();
        messageText.setText(message);
        messageText.setVisibility(VISIBLE);
        button.setVisibility(showButton ? VISIBLE : GONE);
    }

    public void showError(String error) {
        showMessage(error);
    }

    /** A state line (no button); empty takes it away. */
    public void setState(String text) {
        hideLoading();
        button.setVisibility(GONE);
        messageText.setText(text);
        messageText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
