/*
 * Shows text cut to the view's line limit, ending in "..." and a tappable "展开" label that passes
 * taps to the listener given to setOnClickListener. setExpandText keeps the full text and measures
 * it with throwaway StaticLayouts from buildLayout. It then drops trailing characters until the
 * text, the ellipsis and the label fit. Its first call also registers a layout listener that
 * reruns it with the stored text whenever the view has positive width, so text set before layout
 * is truncated once the view is sized.
 */
package com.belbevio.muse.desktop.common.view.textview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.R;
import timber.log.Timber;

/**
 * 扩展长文TextView
 */
public class ExpandLongTextView extends MuseTextView {

    /**
     * Full text from the last setExpandText call; the layout listener recomputes truncation from
     * it, never from the shortened text on screen.
     */
    private String originalText;

    /**
     * Built lazily on the first non-null setExpandText call, which also registers the layout
     * listener exactly once.
     */
    private SpannableString expandSpan = null;

    private View.OnClickListener clickListener;

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initExpandSpan() {
        expandSpan = new SpannableString("展开");
        ClickableColorSpan clickableColorSpan =
                new ClickableColorSpan(getContext(), v -> onExpandClick(v), R.color.color_purple_2);
        expandSpan.setSpan(clickableColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onExpandClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Timber.v("ExpandLongTextView %d", v.getWidth());
        if (v.getWidth() > 0) {
            setExpandText(originalText);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    public void setExpandText(CharSequence text) {
        if (text == null) {
            return;
        }

        if (expandSpan == null) {
            initExpandSpan();
        }
        originalText = text.toString();

        int maxLines = this.getMaxLines();
        boolean needEllipsis = false;
        String needShowText = originalText;
        // Truncation waits until the view is laid out with room inside its padding; the layout
        // listener calls back here once it is.
        if (maxLines != -1 && getWidth() - getPaddingLeft() - getPaddingRight() > 0) {
            Layout tempLayout = buildLayout(needShowText);

            if (tempLayout.getLineCount() > maxLines) {
                String tempText = originalText;
                // getLineEnd(maxLines - 1) is the offset where the last allowed line ends: with
                // maxLines 2 and lines ending at offsets 18 and 38, the text is cut at 38 and then
                // trimmed.
                tempText = tempText.substring(0, tempLayout.getLineEnd(maxLines - 1)).trim();
                String tempNoEllipsisText = originalText.substring(0, tempLayout.getLineEnd(maxLines - 1)).trim();

                // Drop trailing characters until text, ellipsis and expand label fit in maxLines
                while (buildLayout(tempNoEllipsisText + "..." + expandSpan).getLineCount() > maxLines) {
                    // Each pass drops one character; once tempText is empty the loop stops,
                    // leaving only the ellipsis and label.
                    int lastSpace = tempText.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }
                    tempText = tempText.substring(0, lastSpace);
                    tempNoEllipsisText = tempText;
                }

                needShowText = tempText + "...";
                needEllipsis = true;
            } else {
                needShowText = originalText;
            }
        }

        setText(needShowText);
        if (needEllipsis) {
            append(expandSpan);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Measures content with the view's paint, inner width and line spacing, so its line count
     * predicts how the view wraps the same string; callers must first check that the inner width
     * is positive, as setExpandText does.
     */
    private Layout buildLayout(String content) {

        return StaticLayout.Builder.obtain(content, 0, content.length(), getPaint()
                , getWidth() - getPaddingLeft() - getPaddingRight())
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                .build();
    }
}
