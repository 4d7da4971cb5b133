package com.belbevio.muse.desktop.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.belbevio.muse.desktop.common.bean.Singer;

import java.util.List;

/**
 * A song ordered for download, kept so the download list survives a restart: what is needed to
 * play it, the kind of order, and the download's progress, status (1 downloading, 2 failed,
 * 3 paused) and error code.
 */
@Entity(tableName = "OrderMedia")
public class OrderMedia {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String name;
    public List<Singer> singers;
    public String path;
    public String liu_shui_ying_path;
    public int origin;
    public int accomp;
    public int volume;
    public String codec;
    public List<String> tags;
    public int order_type;
    public int downloadProgress;
    public int downloadStatus;
    public int downloadErrcode;
    public int enable_record;
    public String recording;
}
