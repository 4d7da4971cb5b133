/*
 * Inflates a fixed layout into this LinearLayout and fills its label and image from the styled
 * attributes given in XML. Afterwards callers change the label through setText and the selected
 * look through setSelectedState.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

public class BigImageTextButton extends LinearLayout {
    private ConstraintLayout contentLayout;
    private TextView nameText;
    private ImageView imageView;
    private ImageView selectedIcon;

    public BigImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.big_image_text_button, this, true);

        contentLayout = findViewById(R.id.layout_content);
        selectedIcon = findViewById(R.id.image_selected);

        // Attributes are read by index: index 4 as a pixel text size with 32 as default, index 3
        // as a string resource and index 0 as an image resource.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.BigImageTextButton);

        nameText = findViewById(com.pelmezo.player.R.id.name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(4, 32));
        // A missing string attribute yields 0, which leaves the layout's own text in place.
        int textResId = typedArray.getResourceId(3, 0);
        if (textResId != 0) {
            nameText.setText(textResId);
        }

        imageView = findViewById(com.player.sc.R.id.image);
        imageView.setImageResource(typedArray.getResourceId(0, 0));

        typedArray.recycle();
    }

    public void setText(String text) {
        nameText.setText(text);
    }

    public void setSelectedState(boolean isSelected) {
        // The selected flag goes to the content layout, and the selected icon shows only while
        // selected; GONE removes the icon from layout rather than just hiding it.
        contentLayout.setSelected(isSelected);
        selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
