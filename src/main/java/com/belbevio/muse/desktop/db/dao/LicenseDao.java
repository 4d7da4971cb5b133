package com.belbevio.muse.desktop.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.belbevio.muse.desktop.db.entity.License;

/** The License table's DAO: LicenseRepository keeps the last licence the cloud sent here. */
@Dao
public interface LicenseDao {

    /** The licence saved last, or null when none is. */
    @Query("SELECT * FROM License ORDER BY _id DESC LIMIT 1")
    License getLicense();

    /** Keeps license in place of the one saved before. */
    void saveLicense(License license);
}
