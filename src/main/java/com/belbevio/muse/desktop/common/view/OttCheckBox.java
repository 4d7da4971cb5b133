/*
 * A focusable view that draws its own check box, using the view's selected state as the checked
 * flag. setSelected and focus changes call invalidate, so onDraw repaints. The outline is always
 * drawn, white when focused and light grey otherwise, and a filled inner square is added when the
 * view is selected.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box for remote-control screens: checked is the view's selected state, which the
 * screens set and read; it draws a box, filled when selected, brighter while focused.
 */
public class OttCheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OttCheckBox(Context context) {
        this(context, null);
    }

    public OttCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, but at least 2 px. A 48x48 view gets a 4 px
        // stroke, with the outline drawn 4 px in from each edge and the fill starting 12 px in.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setColor(isFocused() ? Color.WHITE : Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke, stroke, getWidth() - stroke, getHeight() - stroke, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            float inset = stroke * 3;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        }
    }
}
