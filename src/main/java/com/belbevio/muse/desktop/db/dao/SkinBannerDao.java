/*
 * Declares Room access to the stored banners: read them all, write a batch that replaces clashing
 * rows, and empty the table.
 */
package com.belbevio.muse.desktop.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.belbevio.muse.desktop.db.entity.SkinBanner;

import java.util.List;

/**
 * The home banners last fetched from the cloud service.
 */
@Dao
public interface SkinBannerDao {
    @Query("SELECT * FROM SkinBanner")
    List<SkinBanner> getAll();

    /**
     * A banner that clashes with a stored row replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SkinBanner> banners);

    @Query("DELETE FROM SkinBanner")
    void deleteAll();
}
