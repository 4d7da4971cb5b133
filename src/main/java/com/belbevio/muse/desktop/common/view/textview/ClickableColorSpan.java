/*
 * A ClickableSpan that passes clicks on its text to a View.OnClickListener and paints the text in
 * a colour taken from a resource.
 */
package com.belbevio.muse.desktop.common.view.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A clickable piece of text drawn in a colour of its own, without the link underline.
 */
public class ClickableColorSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final int color;

    public ClickableColorSpan(Context context, View.OnClickListener listener, int colorRes) {
        this.listener = listener;
        // The resource becomes an ARGB int once, here, so a later theme change does not recolour a
        // span that already exists.
        this.color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
