/*
 * A text-and-image action button that inflates its own layout and reads size, text, colour and
 * image from the ImageTextButton attributes. Its image is a skin-aware image view, and a click on
 * it is turned into a click on the whole button. Focus goes to a descendant that can take it
 * before the layout itself.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatImageView;

public class OttSongActionButton extends ConstraintLayout {

    private MuseTextView textView;
    private SkinCompatImageView imageView;

    public OttSongActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttSongActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_song_aciton, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ImageTextButton);

        textView = findViewById(com.player.sc.R.id.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(15, DensityUtils.toPixels(getContext(), 14f)));
        textView.setResourceText(ta.getResourceId(8, 0));
        textView.setTextColor(ta.getColor(9, getResources().getColor(R.color.color_white_3)));

        imageView = findViewById(com.player.sc.R.id.image);
        // A zero id means no image attribute, and the image is hidden. setImage later changes the
        // drawable but not the visibility.
        int imageResId = ta.getResourceId(1, 0);

        if (imageResId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(imageResId);
        }
        // Image clicks reach the button's own click listener through performClick, so callers
        // register one listener on the button.
        imageView.setOnClickListener(this::onImageClick);

        ta.recycle();

        // This layout takes focus only when no descendant takes it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void onImageClick(View view) {
        performClick();
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void setText(int txt) {
        textView.setResourceText(txt);
    }


}
