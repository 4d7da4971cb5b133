/*
 * A skinnable keyboard-type button whose text and hint colours follow two states: focus of this
 * layout, and selection, which is stored as the selected flag of the inner text view. Construction
 * inflates the layout, reads the background, size, text and colours from attributes, and registers
 * its own focus listener. That listener recolours the text and hint on each focus change and
 * forwards the event to an optional outside listener set through setFocusChangeListener. setSelect
 * changes the selected flag and the text colour between focus changes.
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

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class OttInputTypeButton extends ConstraintLayout implements SkinCompatSupportable {

    private MuseTextView textView;
    private MuseTextView hintView;
    /**
     * The three colours stay 0 until initAttributes fills them from resources and attributes.
     */
    private int textColorNormal = 0;
    private int textColorFocused = 0;
    private int textColorSelected = 0;
    private boolean supportDoubleLang;
    private SkinCompatBackgroundHelper skinHelper;
    /**
     * Outside observer of focus changes. It is called before the colours are updated.
     */
    private FocusChangeListener focusChangeListener;

    public OttInputTypeButton(Context context) {
        this(context, null);
    }

    public OttInputTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttInputTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        this.skinHelper.loadFromAttributes(attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_keyboard_type, this, true);
        textView = findViewById(com.player.sc.R.id.text);
        textColorNormal = getContext().getResources().getColor(R.color.color_white_3);
        textColorSelected = getResources().getColor(R.color.color_red_2);
        textColorFocused = textColorNormal;
        // Without attrs no attributes are read, and the text colors keep their defaults.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.OttInputTypeButton);
            // The background is set only on this path, so a button built without attrs gets no
            // background from this class.
            setBackgroundResource(ta.getResourceId(0, R.drawable.ott_bg_input_type_button));

            supportDoubleLang = ta.getBoolean(1, false);

            textView.setSupportDoubleLang(supportDoubleLang);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(6, DensityUtils.toPixels(getContext(), 14f)));
            textView.setResourceText(ta.getResourceId(2, 0));
            textColorSelected = ta.getColor(5, getResources().getColor(R.color.color_red_2));
            // Without a focused-colour attribute, a focused button shows the normal colour even
            // when it is selected.
            if (ta.hasValue(4)) {
                textColorFocused = ta.getColor(4, getResources().getColor(R.color.color_red_2));
            } else {
                textColorFocused = textColorNormal;
            }
            ta.recycle();
        }
        if (textView == null) {
            textView = new MuseTextView(getContext());
        }
        textView.setTextColor(textColorNormal);

        hintView = findViewById(R.id.text_hint);
        hintView.setTextColor(textColorNormal);

        // The colour logic depends on this listener. Callers should use setFocusChangeListener,
        // because setOnFocusChangeListener would replace it.
        setOnFocusChangeListener(this::onFocusChanged);
    }


    private void onFocusChanged(View view, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(view, hasFocus);
        }

        // Example: a selected button shows the focused colour while it has focus, then the
        // selected colour once focus leaves. An unselected button shows the normal colour in both
        // states.
        if (hasFocus) {
            if (textView.isSelected()) {
                textView.setTextColor(textColorFocused);
                hintView.setTextColor(textColorFocused);
            } else {
                textView.setTextColor(textColorNormal);
                hintView.setTextColor(textColorNormal);
            }
        } else {
            textView.setTextColor(textView.isSelected() ? textColorSelected : textColorNormal);
            hintView.setTextColor(textView.isSelected() ? textColorSelected : textColorNormal);
        }

    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Only the text is recoloured here. The hint keeps its colour until the next focus change.
     */
    public void setSelect(boolean select) {
        textView.setSelected(select);
        textView.setTextColor(select ? textColorSelected : textColorNormal);
    }

    /**
     * Shows the hint view before setting its text, whatever visibility the layout gave it.
     */
    public void setTextHint(int id) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(id);
    }

    public void clearText() {
        textView.refreshGradient();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (this.skinHelper != null) {
            this.skinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (this.skinHelper != null) {
            this.skinHelper.applySkin();
        }
    }

    /**
     * Callback through which setFocusChangeListener passes focus events to outside code.
     */
    public interface FocusChangeListener {

        void onFocusChanged(View view, boolean hasFocus);
    }

}
