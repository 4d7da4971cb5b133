package com.belbevio.muse.desktop.db.dao;

import androidx.room.Dao;

/** The License table's DAO; the licence is kept in memory by OttLicenseManager, so nothing reads it yet. */
@Dao
public interface LicenseDao {
}
