/*
 * Text view that takes its colour from the current skin as a vertical gradient shader and can show
 * each string in two languages at once. Construction reads the XML attributes, then applies the
 * colour, the resource text and the text size, in that order. Two-language output needs both the
 * view's supportDoubleLang flag and the global CommonConfig.doubleLang switch; when both are on,
 * text is built from the language codes in CommonConfig.getDoubleLangs and the font is shrunk to
 * make room.
 */
package com.belbevio.muse.common.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.R;
import com.belbevio.muse.common.utils.StringUtils;

import java.util.List;

import skin.support.widget.SkinCompatTextView;

/**
 * 扩展自SkinCompatTextView的基础TextView，实现了MuseText的以下特性：
 * 1.双语言自适应
 * 2.stringID分离
 * 3.字体渐变色
 * 4.字号自适应显示
 */
public class MuseTextView extends SkinCompatTextView {

    /**
     * 是否保留透明度，默认为false。因为渐变色单独设置TextView的画笔色为白色255，而可见度通过shaderColor来设置。<br/>
     * 当没有设置渐变色时，可正常使用alpha进行透明，但当设置渐变色之后，会导致alpha失效从而显示255不透明。<br/>
     * 此时将keepAlpha设为true，以跳过白色字体颜色的设置从而保留xml的alpha设置。
     */
    private boolean keepAlpha = false;
    /**
     * 是否保持xml设定的字体颜色，默认为false。
     * <br/>当需要代码来完成文字颜色变化时，须将此项设置为true。
     */
    private boolean keepTextColor = false;
    /**
     * 是否支持双语显示，默认为false。<br/>
     * 当设置为true时，将根据系统的双语言设置来显示两种语言。
     */
    private boolean supportDoubleLang = false;
    /**
     * Separator between the two language versions: a line break when true, a space when false; it
     * also picks the shrink factor in setTextSize.
     */
    private boolean doubleLangNewLine = true;
    private int textResId = 0;
    /**
     * 字体颜色字段，可在xml中指定。
     * <br/>默认使用主要文字颜色
     */
    private String skinColorType = "color1";

    public MuseTextView(Context context) {
        this(context, null);
    }

    public MuseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fields are assigned only after the superclass constructor returns, so any setTextSize
        // call made while it runs sees supportDoubleLang as false and is not scaled.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // 将布局文件中的属性通过attrs传递
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MuseTextView);

        // 获取定义的属性信息
        keepAlpha = ta.getBoolean(R.styleable.MuseTextView_keepAlpha, false);
        supportDoubleLang = ta.getBoolean(R.styleable.MuseTextView_supportDoubleLang, false);
        doubleLangNewLine = ta.getBoolean(R.styleable.MuseTextView_doubleLangNewLine, true);
        textResId = ta.getResourceId(R.styleable.MuseTextView_text, 0);
        keepTextColor = ta.getBoolean(R.styleable.MuseTextView_keepTextColor, false);
        skinColorType = ta.getString(R.styleable.MuseTextView_skinColorType);
        if (TextUtils.isEmpty(skinColorType)) {
            skinColorType = "color1";
        }
        ta.recycle();

        applyColorType();
        applyResourceText();
        applyTextSize();
    }

    /**
     * Feeds the current pixel size back through setTextSize so the XML size gets the two-language
     * reduction; each pass divides again, which is why it runs only once, from readAttributes.
     */
    private void applyTextSize() {
        // 按双语设置重新缩放当前字号
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (supportDoubleLang && CommonConfig.doubleLang) {
            // Example: 20px with doubleLangNewLine becomes 20 / 1.25 = 16px; on one line it
            // becomes 20 / 1.1 ≈ 18.2px.
            super.setTextSize(unit, (float) (size / (doubleLangNewLine ? 1.25 : 1.1)));
        } else {
            super.setTextSize(unit, size);
        }
    }

    /**
     * Changing this flag, or the one below, affects only later size and text calls; text and size
     * already applied stay as they are.
     */
    public void setSupportDoubleLang(boolean supportDoubleLang) {
        this.supportDoubleLang = supportDoubleLang;
    }

    public void setDoubleLangNewLine(boolean doubleLangNewLine) {
        this.doubleLangNewLine = doubleLangNewLine;
    }

    private void applyResourceText() {
        // 布局中指定了文字资源时设置文字
        if (textResId != 0) {
            setResourceText(textResId);
        }
    }

    public void setResourceText(int strId, Object... args) {
        String[] milangs = CommonConfig.getDoubleLangs();
        // getDoubleLangs must supply at least two codes here, the first used before the separator
        // and the second after it; args are formatted into both versions.
        if (supportDoubleLang && CommonConfig.doubleLang && null != milangs) {
            setText(StringUtils.getStringForLang(getContext(), milangs[0], strId, args) +
                    (doubleLangNewLine ? "\n" : " ") +
                    StringUtils.getStringForLang(getContext(), milangs[1], strId, args));
        } else {
            //noinspection ResourceType
            setText(getResources().getString(strId, args));
        }
    }

    /**
     * Joins all ids in the first language, then the separator, then all ids in the second, e.g.
     * ids a and b give "a1b1\na2b2"; outside two-language mode the strings are simply
     * concatenated.
     */
    public void setMuseText(List<Integer> ids) {
        String[] milangs = CommonConfig.getDoubleLangs();
        if (supportDoubleLang && CommonConfig.doubleLang && null != milangs) {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                sb.append(StringUtils.getStringForLang(getContext(), milangs[0], id));
            }
            sb.append(doubleLangNewLine ? "\n" : " ");
            for (int id : ids) {
                sb.append(StringUtils.getStringForLang(getContext(), milangs[1], id));
            }
            setText(sb);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                sb.append(getResources().getString(id));
            }
            setText(sb);
        }
    }

    private void applyColorType() {
        // Leaves the paint untouched, so the colour set in XML or from code stays in effect.
        if (keepTextColor) {
            return;
        }

        int startColor, endColor;
        switch (skinColorType) {
            // color2 and color3 are single colours, so start and end are equal; color1 and color4
            // have separate start and end values, and unknown names fall back to color1.
            case "color2":
                startColor = endColor = CommonConfig.skin.text.getColor2();
                break;
            case "color3":
                startColor = endColor = CommonConfig.skin.text.getColor3();
                break;
            case "color4":
                startColor = CommonConfig.skin.text.getColor4Start();
                endColor = CommonConfig.skin.text.getColor4End();
                break;
            case "color1":
            default:
                startColor = CommonConfig.skin.text.getColor1Start();
                endColor = CommonConfig.skin.text.getColor1End();
                break;
        }

        // The skin's text type picks the shader: 0 and 2 give a clamped gradient, 1 a mirrored
        // one, and anything else removes the shader so the plain text colour shows.
        switch (CommonConfig.skin.text.type) {
            case 0:
            case 2:
                applyClampGradient(startColor, startColor);
                break;
            case 1:
                applyMirrorGradient(startColor, endColor);
                break;
            default:
                getPaint().setShader(null);
                break;
        }
    }

    /**
     * Rebuilds the shader from the current text size and skin, so call it after either one
     * changes.
     */
    public void refreshGradient() {
        applyColorType();
        invalidate();
    }

    /**
     * The gradient spans y from 0 to 0.6 times the text size and then repeats reversed; for 30px
     * text that is an 18px band.
     */
    public void applyMirrorGradient(int startColor, int endColor) {
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0, 0, getTextSize() * 0.6f,
                startColor, endColor, Shader.TileMode.MIRROR);
        if (!keepAlpha) setTextColor(0xffffffff);
        getPaint().setShader(mLinearGradient);
    }

    public void applyClampGradient(int startColor, int endColor) {
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0, 0, getTextSize(),
                startColor, endColor, Shader.TileMode.CLAMP);
        if (!keepAlpha) setTextColor(0xffffffff);
        getPaint().setShader(mLinearGradient);
    }

    public void clearGradient() {
        getPaint().setShader(null);
    }

    /*
     * 注意：Gradient在字体是白色的情况下才有效。
     * 颜色描述字段，可选：
     * color1 颜色1（主要文字颜色）
     * color2 颜色2
     * color3 颜色3
     * color4 颜色4
     * */
    public void setSkinColorType(String colorType) {
        // colorType must not be null, since switching on a null String throws
        // NullPointerException.
        skinColorType = colorType;
        applyColorType();
    }
}
