// Stand-in for skin-support's SkinCompatImageView (skin.support.widget), which no registry
// serves: an AppCompatImageView whose background and image resources (from the layout or the
// resource setters) are set again when a skin is loaded.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper;
    private int imageResId;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        try {
            imageResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageResId = resId;
    }

    /** An image set as a drawable or bitmap is not a resource, so a skin load leaves it. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        imageResId = 0;
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        if (imageResId != 0) {
            int resId = imageResId;
            setImageDrawable(SkinCompatResources.getDrawable(getContext(), resId));
            imageResId = resId;
        }
    }
}
