/*
 * Holds one text of a home module and carries it between Android components as a Parcelable. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.belbevio.muse.desktop.feature.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text on a home module: where it sits (px from the module's left, right and top), its size,
 * colour, and whether it is centred across the module.
 */
public class ModuleText implements Parcelable {
    /**
     * Starts empty, so a text that is never set reads back as "" rather than null.
     */
    private String text = "";
    private int left;
    private int right;
    private int top;
    private int fontSize;
    private int color;
    private boolean center;

    public ModuleText() {
    }

    /**
     * The field order here mirrors writeToParcel; adding or moving a field means changing both in
     * step, or every later field is read from the wrong slot.
     */
    protected ModuleText(Parcel in) {
        text = in.readString();
        left = in.readInt();
        right = in.readInt();
        top = in.readInt();
        fontSize = in.readInt();
        color = in.readInt();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        center = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(left);
        dest.writeInt(right);
        dest.writeInt(top);
        dest.writeInt(fontSize);
        dest.writeInt(color);
        dest.writeByte((byte) (center ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleText> CREATOR = new Creator<ModuleText>() {
        @Override
        public ModuleText createFromParcel(Parcel in) {
            return new ModuleText(in);
        }

        @Override
        public ModuleText[] newArray(int size) {
            return new ModuleText[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLeft() {
        return left;
    }

    /**
     * Reads the same field as getLeft; the margin getters give the offsets under a second set of
     * names.
     */
    public int getMarginLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public int getMarginRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getTop() {
        return top;
    }

    public int getMarginTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Returns what setFontSize stored.
     */
    public int getTextSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns what setCenter stored.
     */
    public boolean isCenterHorizontal() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }
}
