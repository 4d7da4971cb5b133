package com.belbevio.muse.desktop.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A banner of a home banner module as the cloud service sends it: its image file and md5, what a
 * click does (act_type 1 opens href, 2 shows qrcode with desc), and the screen it is made for.
 */
@Entity(tableName = "SkinBanner")
public class SkinBanner {
    public static final int ACT_LINK = 1;
    public static final int ACT_QRCODE = 2;

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_id")
    @SerializedName("_id")
    public String id = "";
    public String image;
    public int act_type;
    public String href;
    public String qrcode;
    public String desc;
    public String mode;
    public String channel;
    public String height;
    public String width;
    public String md5;

    public boolean isLink() {
        return act_type == ACT_LINK;
    }

    public boolean isQrcode() {
        return act_type == ACT_QRCODE;
    }
}
