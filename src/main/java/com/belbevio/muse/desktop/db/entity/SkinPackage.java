package com.belbevio.muse.desktop.db.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.belbevio.muse.desktop.common.AppConfig;

import java.io.File;

/**
 * A skin: its server record (id, name, preview pictures, download url and md5, the screen size
 * it is made for, the layout family it uses) and where it is on the box. One skin may be stored
 * once per screen size.
 */
@Entity(tableName = "SkinPackage", primaryKeys = {"id", "height", "width"})
public class SkinPackage {
    @NonNull
    public String id = "";
    public String name;
    public String avatar_url;
    public String avatar_port_url;
    public String md5;
    public String url;
    public int height;
    public int width;
    public boolean isTradition;
    public boolean isTabsTradition;
    private String dirPath;
    private boolean isDefault;
    private boolean isStoreConfig;
    private boolean isUserSelected;
    private String skinPath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** The preview picture for the screen's orientation. */
    public String getAvatarUrl() {
        return AppConfig.isPortrait() && !TextUtils.isEmpty(avatar_port_url) ? avatar_port_url : avatar_url;
    }

    /** Where the skin is unpacked. */
    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    /** The downloaded skin file. */
    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    /** The skin file is on the box. */
    public boolean isExist() {
        return !TextUtils.isEmpty(skinPath) && new File(skinPath).exists();
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isStoreConfig() {
        return isStoreConfig;
    }

    public void setStoreConfig(boolean storeConfig) {
        this.isStoreConfig = storeConfig;
    }

    public boolean isUserSelected() {
        return isUserSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.isUserSelected = userSelected;
    }
}
