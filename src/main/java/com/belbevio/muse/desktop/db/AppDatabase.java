/*
 * Declares the Room database with four entity tables and one DAO per table; Converters supplies
 * the type conversions for entity fields that Room cannot store directly.
 */
package com.belbevio.muse.desktop.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.belbevio.muse.desktop.db.dao.LicenseDao;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.db.dao.SkinBannerDao;
import com.belbevio.muse.desktop.db.dao.SkinPackageDao;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.db.entity.OrderMedia;
import com.belbevio.muse.desktop.db.entity.SkinBanner;
import com.belbevio.muse.desktop.db.entity.SkinPackage;

/**
 * The app's Room database: skins, home banners, the licence and the download orders. Room finds
 * its implementation, AppDatabase_Impl, by name.
 */
@Database(entities = {SkinPackage.class, SkinBanner.class, License.class, OrderMedia.class}, version = 27, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    // Room generates each DAO getter; changing any entity's fields without raising version 27
    // makes Room refuse to open the database file already on the box.
    public abstract SkinPackageDao skinPackageDao();

    public abstract SkinBannerDao skinBannerDao();

    public abstract LicenseDao licenseDao();

    public abstract OrderMediaDao orderMediaDao();
}
