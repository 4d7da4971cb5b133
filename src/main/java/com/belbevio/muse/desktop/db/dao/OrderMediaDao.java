/*
 * Declares Room access to stored download orders: an insert that replaces on conflict, delete by
 * id, read all, and bulk deletes of every order, of finished ones and of failed ones.
 */
package com.belbevio.muse.desktop.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.belbevio.muse.desktop.db.entity.OrderMedia;

import java.util.List;

/**
 * The stored download orders.
 */
@Dao
public interface OrderMediaDao {
    /**
     * On a conflict the stored row is replaced by this order instead of the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OrderMedia order);

    /**
     * A null id deletes nothing, because id = NULL is never true in SQL.
     */
    @Query("DELETE FROM OrderMedia WHERE id = :id")
    void delete(String id);

    @Query("SELECT * FROM OrderMedia")
    List<OrderMedia> getAll();

    @Query("DELETE FROM OrderMedia")
    void clearAll();

    /** Orders whose download has finished. */
    @Query("DELETE FROM OrderMedia WHERE downloadProgress >= 100")
    void clearCompleted();

    /** Orders whose download failed (status 2). */
    @Query("DELETE FROM OrderMedia WHERE downloadStatus = 2")
    void clearFailed();
}
