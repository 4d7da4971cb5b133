/*
 * Declares Room access to stored skin packages: an insert that replaces on conflict, three
 * deletes, a full read and six single-row lookups. Each lookup pairs one role flag with an
 * orientation judged from width against height. It returns null when no row matches, and LIMIT 1
 * keeps a single row when several match.
 */
package com.belbevio.muse.desktop.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.belbevio.muse.desktop.db.entity.SkinPackage;

import java.util.List;

/**
 * The downloaded skins, one row per skin and screen size: the default skin, the one the store
 * configures and the one the user chose, each for portrait and landscape screens.
 */
@Dao
public interface SkinPackageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SkinPackage skinPackage);

    @Query("DELETE FROM SkinPackage WHERE id = :id")
    void deleteById(String id);

    /**
     * Removes one size of a skin, while deleteById removes that id at every size.
     */
    @Query("DELETE FROM SkinPackage WHERE id = :id AND width = :width AND height = :height")
    void deleteByIdAndSize(String id, int width, int height);

    @Query("DELETE FROM SkinPackage")
    void deleteAll();

    @Query("SELECT * FROM SkinPackage")
    List<SkinPackage> getAll();

    /**
     * Portrait here means width < height, as for 1080x1920. A square 1080x1080 row is found by
     * neither the default nor the store-config lookups.
     */
    @Query("SELECT * FROM SkinPackage WHERE isDefault = 1 AND width < height LIMIT 1")
    SkinPackage getDefaultPortrait();

    @Query("SELECT * FROM SkinPackage WHERE isDefault = 1 AND width > height LIMIT 1")
    SkinPackage getDefaultLandscape();

    @Query("SELECT * FROM SkinPackage WHERE isStoreConfig = 1 AND width < height LIMIT 1")
    SkinPackage getStoreConfigPortrait();

    @Query("SELECT * FROM SkinPackage WHERE isStoreConfig = 1 AND width > height LIMIT 1")
    SkinPackage getStoreConfigLandscape();

    /**
     * The user-selected lookups use <= and >=, so a square 1080x1080 row matches both the portrait
     * and the landscape query.
     */
    @Query("SELECT * FROM SkinPackage WHERE isUserSelected = 1 AND width <= height LIMIT 1")
    SkinPackage getUserSelectedPortrait();

    @Query("SELECT * FROM SkinPackage WHERE isUserSelected = 1 AND width >= height LIMIT 1")
    SkinPackage getUserSelectedLandscape();
}
