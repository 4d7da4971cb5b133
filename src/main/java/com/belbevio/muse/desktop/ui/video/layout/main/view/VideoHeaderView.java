package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;

/**
 * The strip across the top of the video: the venue's logo, the box's address or a message, the
 * scrolling marquee and the now/next song lines, with previous/next buttons on the second screen.
 * Fullscreen it grows its text; the window styles differ in the text size only.
 */
public class VideoHeaderView extends LinearLayout {

    /** Clicks on the logo (primary) and on the info text (secondary). */
    public interface Listener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    /** The second screen's previous and next buttons. */
    public interface OnNavigateListener {
        void onPrevClick();

        void onNextClick();
    }

    private ImageView logoImage;
    private TextView infoText;
    private TextView scrollText;
    private TextView downloadText;
    private TextView prevButton;
    private TextView nextButton;
    private boolean showHorizontalScroll = true;
    private boolean showDownload = true;
    private String logoUrl;

    public VideoHeaderView(Context context) {
        this(context, null);
    }

    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews();
        bindViews();
    }

    /** Builds the children (once). */
    public void initViews() {
        if (logoImage != null) {
            return;
        }
        Context context = getContext();
        prevButton = newText(context, "<");
        logoImage = new ImageView(context);
        logoImage.setAdjustViewBounds(true);
        infoText = newText(context, "");
        scrollText = newText(context, "");
        scrollText.setSingleLine(true);
        scrollText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        scrollText.setMarqueeRepeatLimit(-1);
        downloadText = newText(context, "");
        downloadText.setMaxLines(2);
        nextButton = newText(context, ">");
        prevButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);

        addView(prevButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(logoImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(infoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(downloadText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Applies the shown parts to the children. */
    public void bindViews() {
        scrollText.setVisibility(showHorizontalScroll ? VISIBLE : GONE);
        downloadText.setVisibility(showDownload ? VISIBLE : GONE);
    }

    /** Readies the header for the main screen: logo and info only until the first texts come. */
    public void prepare() {
        infoText.setText("");
        scrollText.setText("");
        downloadText.setText("");
        bindViews();
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(1, 1, 1, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(8, 0, 8, 0);
        return view;
    }

    public void setListener(Listener listener) {
        logoImage.setOnClickListener(v -> listener.onPrimaryClick());
        infoText.setOnClickListener(v -> listener.onSecondaryClick());
    }

    public void setListener(OnNavigateListener listener) {
        prevButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
        prevButton.setOnClickListener(v -> listener.onPrevClick());
        nextButton.setOnClickListener(v -> listener.onNextClick());
    }

    public void setShowHorizontalScroll(boolean show) {
        showHorizontalScroll = show;
        bindViews();
    }

    public void setShowDownload(boolean show) {
        showDownload = show;
        bindViews();
    }

    public void setLogo(String url) {
        if (TextUtils.equals(url, logoUrl)) {
            return;
        }
        logoUrl = url;
        if (TextUtils.isEmpty(url)) {
            logoImage.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().builder().load(url).into(logoImage);
        }
    }

    /** The box's address and a message beside it; both empty clears the text. */
    public void setInfo(String ip, String msg) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(ip)) {
            text.append(ip);
        }
        if (!TextUtils.isEmpty(msg)) {
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(msg);
        }
        infoText.setText(text);
    }

    /** The marquee text and the fixed text beside it. */
    public void setText(String scroll, String fixed) {
        setScroll(scroll);
        infoText.setText(fixed == null ? "" : fixed);
    }

    public void setScroll(String text) {
        scrollText.setText(text == null ? "" : text);
        scrollText.setSelected(true);
    }

    /** The song that plays and the one that comes next, one above the other. */
    public void setVerticalScroll(DownloadState state) {
        if (state == null) {
            downloadText.setText("");
            return;
        }
        downloadText.setText(state.currentText + "\n" + state.nextText);
    }

    public void enterFullscreen() {
        setTextSize(18);
    }

    public void exitFullscreen() {
        setTextSize(14);
    }

    public void applyPrimaryStyle() {
        setTextSize(14);
        setVisibility(VISIBLE);
    }

    public void applySecondaryStyle() {
        setTextSize(12);
        setVisibility(VISIBLE);
    }

    private void setTextSize(int sp) {
        for (TextView view : new TextView[]{infoText, scrollText, downloadText, prevButton, nextButton}) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
