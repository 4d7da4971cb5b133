/*
 * Holds one home module's layout, look and banner data, and moves it across Android parcels. The
 * setters fill it, while several getters use names that differ from the fields: getX and getY give
 * left and top, getDelayTime gives interval, and getFocusedImageRes gives selectedImage.
 * writeToParcel and the Parcel constructor must list the fields in the same order. Nested banner
 * slides and texts travel through their own CREATOR objects. Every field except id starts
 * non-null, so the enum, action and list getters return null only after a setter has passed null.
 */
package com.belbevio.muse.desktop.feature.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbevio.muse.desktop.feature.template.ModuleAction;
import com.belbevio.muse.desktop.feature.template.ModuleText;
import com.belbevio.muse.desktop.feature.template.type.ModuleType;
import com.belbevio.muse.desktop.feature.template.types.AnimationType;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of a home tab as the template lays it out: its place and size in px, what it is,
 * its pictures (normal, pressed, focused), texts and action; a banner module has its slides and
 * how long each is shown.
 */
public class HomeModuleBean implements Parcelable {
    /** How long a banner slide is shown when the template gives no interval, in ms. */
    static final int DEFAULT_INTERVAL = 5000;

    /**
     * May stay null, because writeString and readString carry a null through a parcel.
     */
    private String id;
    private AnimationType animation = AnimationType.SCALE;
    /**
     * Stays 5000 ms unless setInterval or a parcel replaces it; getDelayTime returns the value
     * unchanged.
     */
    private int interval = DEFAULT_INTERVAL;
    private int left;
    private int top;
    private int width;
    private int height;
    private ModuleType type = ModuleType.IMAGE;
    private List<BannerImageBean> banners = new ArrayList<>();
    private int image;
    private int pressedImage;
    private int selectedImage;
    private ModuleAction action = new ModuleAction();
    private List<ModuleText> texts = new ArrayList<>();

    public HomeModuleBean() {
    }

    protected HomeModuleBean(Parcel in) {
        id = in.readString();
        // Enums travel as ordinals: writeToParcel stores ordinal() and this line reads
        // values()[n]. With SCALE, CHANGE, an int 1 comes back as CHANGE. Both ends need the same
        // constant order, and a number past the last constant throws
        // ArrayIndexOutOfBoundsException.
        animation = AnimationType.values()[in.readInt()];
        interval = in.readInt();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        type = ModuleType.values()[in.readInt()];
        // A null list is written as -1 and read back as null. So a bean whose banners were set to
        // null still gets null from getBannerImages after a round trip.
        banners = in.createTypedArrayList(BannerImageBean.CREATOR);
        image = in.readInt();
        pressedImage = in.readInt();
        selectedImage = in.readInt();
        action = in.readParcelable(ModuleAction.class.getClassLoader());
        texts = in.createTypedArrayList(ModuleText.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // animation and type must be non-null at this point, because ordinal() is called on them.
        dest.writeInt(animation.ordinal());
        dest.writeInt(interval);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type.ordinal());
        dest.writeTypedList(banners);
        dest.writeInt(image);
        dest.writeInt(pressedImage);
        dest.writeInt(selectedImage);
        dest.writeParcelable(action, flags);
        dest.writeTypedList(texts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeModuleBean> CREATOR = new Creator<HomeModuleBean>() {
        @Override
        public HomeModuleBean createFromParcel(Parcel in) {
            return new HomeModuleBean(in);
        }

        @Override
        public HomeModuleBean[] newArray(int size) {
            return new HomeModuleBean[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    /** The banner's id on the server, for its cloud slides. */
    public String getBannerId() {
        return id;
    }

    public AnimationType getAnimationType() {
        return animation;
    }

    public void setAnimation(AnimationType animation) {
        this.animation = animation;
    }

    public int getDelayTime() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getX() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getY() {
        return top;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ModuleType getType() {
        return type;
    }

    public ModuleType getModuleType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    /** The banner's kind on the server, as the template names it. */
    public String getBannerType() {
        // Gives the lower-cased constant name through ModuleType.getValue, so BANNER gives
        // "banner". Throws NullPointerException if setType was given null.
        return type.getValue();
    }

    public List<BannerImageBean> getBannerImages() {
        // Returns the stored list itself, so changes a caller makes show up in this bean and in
        // the next parcel written from it.
        return banners;
    }

    public void setBanners(List<BannerImageBean> banners) {
        this.banners = banners;
    }

    public int getImageRes() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getPressedImageRes() {
        return pressedImage;
    }

    public void setPressedImage(int pressedImage) {
        this.pressedImage = pressedImage;
    }

    public int getFocusedImageRes() {
        return selectedImage;
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }

    /**
     * 0 stands for no focused picture, so a bean whose setSelectedImage was never called, or was
     * given 0, reports false.
     */
    public boolean hasFocusImage() {
        return selectedImage != 0;
    }

    public ModuleAction getAction() {
        return action;
    }

    public void setAction(ModuleAction action) {
        this.action = action;
    }

    public List<ModuleText> getTexts() {
        // Like getBannerImages, this hands out the live list rather than a copy.
        return texts;
    }

    public void setTexts(List<ModuleText> texts) {
        this.texts = texts;
    }
}
