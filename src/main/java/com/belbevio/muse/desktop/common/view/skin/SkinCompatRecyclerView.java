/*
 * Hooks a SkinCompatBackgroundHelper into a RecyclerView. The full constructor creates the helper
 * and loads the background from the XML attributes, and setBackgroundResource tells it of later
 * background changes. applySkin, the SkinCompatSupportable callback for a skin switch, lets the
 * helper load that background again for the new skin.
 */
package com.belbevio.muse.desktop.common.view.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * A RecyclerView whose background follows skin changes.
 */
public class SkinCompatRecyclerView extends RecyclerView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper backgroundHelper;

    public SkinCompatRecyclerView(Context context) {
        this(context, null);
    }

    public SkinCompatRecyclerView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain to the full one, so the helper is created on every path.
        this(context, attrs, 0);
    }

    public SkinCompatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // setBackgroundResource may run from the super constructor, before the helper exists.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // Checked for null just as in setBackgroundResource.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }
}
