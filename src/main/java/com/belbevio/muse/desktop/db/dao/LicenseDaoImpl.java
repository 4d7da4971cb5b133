/*
 * Reads and writes the single stored License row through hand-built Room statements. saveLicense
 * empties the table and inserts the new licence in one transaction, so after a save there is one
 * row. getLicense takes the row with the highest _id and returns null on an empty table. The
 * insertion adapter and the delete statement are built once in the constructor and reused on every
 * save. The two text columns use SkinBannerDaoImpl.bindString for their null handling.
 */
package com.belbevio.muse.desktop.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belbevio.muse.desktop.db.entity.License;

/** Room DAO over the License table, written the way SkinBannerDaoImpl is: it keeps one licence, the last saved. */
public final class LicenseDaoImpl implements LicenseDao {
  /**
   * Every query, write and transaction here goes through this database.
   */
  private final RoomDatabase database;

  /**
   * Compiled once, then reused to bind a License's fields on each insert.
   */
  private final EntityInsertionAdapter<License> insertionAdapter;

  /**
   * The DELETE that saveLicense runs before each insert.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public LicenseDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<License>(database) {
      @Override
      public String createQuery() {
        // _id is not in the column list, so the License object's _id is never written. Bind
        // indexes 1 to 26 below follow this column order, so a new column must go in the same
        // place in both.
        return "INSERT INTO `License`(`update_date`,`activited_date`,`activatedDate`,`license_to`,`license_valid`,`licenseToDate`,`remainDay`,`is_send`,`is_send_and_dl_limit`,`activated_dl_limit`,`vip_dl_limit`,`remain_download_count`,`total_download_count`,`remain_free_dl_count`,`display_dl_count_per_month`,`is_consumed`,`hide_recharge_option`,`license_remain`,`time_to_clear_room`,`device_use_valid`,`device_use_to`,`in_experience`,`experience_to`,`experience_dl_limit`,`experience_day_dl_count_limit`,`experience_day_remain_dl_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, License value) {
        // Indexes are 1-based, and int fields are widened to long by bindLong.
        statement.bindLong(1, value.update_date);
        statement.bindLong(2, value.activited_date);
        // Text goes through bindString so that a null string is stored as SQL NULL.
        SkinBannerDaoImpl.bindString(statement, 3, value.activatedDate);
        statement.bindLong(4, value.license_to);
        statement.bindLong(5, value.license_valid);
        SkinBannerDaoImpl.bindString(statement, 6, value.licenseToDate);
        statement.bindLong(7, value.remainDay);
        statement.bindLong(8, value.is_send);
        statement.bindLong(9, value.is_send_and_dl_limit);
        statement.bindLong(10, value.activated_dl_limit);
        statement.bindLong(11, value.vip_dl_limit);
        statement.bindLong(12, value.remain_download_count);
        statement.bindLong(13, value.total_download_count);
        statement.bindLong(14, value.remain_free_dl_count);
        statement.bindLong(15, value.display_dl_count_per_month);
        statement.bindLong(16, value.is_consumed);
        statement.bindLong(17, value.hide_recharge_option);
        statement.bindLong(18, value.license_remain);
        statement.bindLong(19, value.time_to_clear_room);
        statement.bindLong(20, value.device_use_valid);
        statement.bindLong(21, value.device_use_to);
        statement.bindLong(22, value.in_experience);
        statement.bindLong(23, value.experience_to);
        statement.bindLong(24, value.experience_dl_limit);
        statement.bindLong(25, value.experience_day_dl_count_limit);
        statement.bindLong(26, value.experience_day_remain_dl_count);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM License";
      }
    };
  }

  @Override
  public License getLicense() {
    // A pooled query with no arguments, released in the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM License ORDER BY _id DESC LIMIT 1", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // On an empty table there is no first row, so the method returns null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final License license = new License();
      // Only the first row is read. getColumnIndexOrThrow throws if a column is missing, so these
      // names must match the table.
      license._id = _cursor.getInt(_cursor.getColumnIndexOrThrow("_id"));
      license.update_date = _cursor.getLong(_cursor.getColumnIndexOrThrow("update_date"));
      license.activited_date = _cursor.getLong(_cursor.getColumnIndexOrThrow("activited_date"));
      license.activatedDate = _cursor.getString(_cursor.getColumnIndexOrThrow("activatedDate"));
      license.license_to = _cursor.getLong(_cursor.getColumnIndexOrThrow("license_to"));
      license.license_valid = _cursor.getInt(_cursor.getColumnIndexOrThrow("license_valid"));
      license.licenseToDate = _cursor.getString(_cursor.getColumnIndexOrThrow("licenseToDate"));
      license.remainDay = _cursor.getInt(_cursor.getColumnIndexOrThrow("remainDay"));
      license.is_send = _cursor.getInt(_cursor.getColumnIndexOrThrow("is_send"));
      license.is_send_and_dl_limit = _cursor.getInt(_cursor.getColumnIndexOrThrow("is_send_and_dl_limit"));
      license.activated_dl_limit = _cursor.getInt(_cursor.getColumnIndexOrThrow("activated_dl_limit"));
      license.vip_dl_limit = _cursor.getInt(_cursor.getColumnIndexOrThrow("vip_dl_limit"));
      license.remain_download_count = _cursor.getInt(_cursor.getColumnIndexOrThrow("remain_download_count"));
      license.total_download_count = _cursor.getInt(_cursor.getColumnIndexOrThrow("total_download_count"));
      license.remain_free_dl_count = _cursor.getInt(_cursor.getColumnIndexOrThrow("remain_free_dl_count"));
      license.display_dl_count_per_month = _cursor.getInt(_cursor.getColumnIndexOrThrow("display_dl_count_per_month"));
      license.is_consumed = _cursor.getInt(_cursor.getColumnIndexOrThrow("is_consumed"));
      license.hide_recharge_option = _cursor.getInt(_cursor.getColumnIndexOrThrow("hide_recharge_option"));
      license.license_remain = _cursor.getInt(_cursor.getColumnIndexOrThrow("license_remain"));
      license.time_to_clear_room = _cursor.getInt(_cursor.getColumnIndexOrThrow("time_to_clear_room"));
      license.device_use_valid = _cursor.getInt(_cursor.getColumnIndexOrThrow("device_use_valid"));
      license.device_use_to = _cursor.getLong(_cursor.getColumnIndexOrThrow("device_use_to"));
      license.in_experience = _cursor.getInt(_cursor.getColumnIndexOrThrow("in_experience"));
      license.experience_to = _cursor.getLong(_cursor.getColumnIndexOrThrow("experience_to"));
      license.experience_dl_limit = _cursor.getInt(_cursor.getColumnIndexOrThrow("experience_dl_limit"));
      license.experience_day_dl_count_limit = _cursor.getInt(_cursor.getColumnIndexOrThrow("experience_day_dl_count_limit"));
      license.experience_day_remain_dl_count = _cursor.getInt(_cursor.getColumnIndexOrThrow("experience_day_remain_dl_count"));
      return license;
    } finally {
      // Runs on both return paths and on exceptions, closing the cursor before the query goes back
      // to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveLicense(License license) {
    // The delete and the insert share one transaction. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back, so the old
    // licence stays.
    database.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        // Its own finally returns the shared statement even when the delete throws.
        deleteAllStatement.release(_stmt);
      }
      // This is a plain INSERT, not OR REPLACE; it follows the delete that emptied the table.
      insertionAdapter.insert(license);
      // Reached only when both the delete and the insert succeeded; without it, endTransaction
      // rolls both back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
