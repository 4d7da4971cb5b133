/*
 * Carries out SkinBannerDao over Room with a reused insertion adapter and a reused DELETE
 * statement. insertAll writes a whole list in one transaction, deleteAll empties the table in
 * another, and getAll maps each row back to a SkinBanner. The package-level bindString helper is
 * shared with the licence and order DAOs in this package.
 */
package com.belbevio.muse.desktop.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belbevio.muse.desktop.db.entity.SkinBanner;

import java.util.ArrayList;
import java.util.List;

/** Room DAO over the SkinBanner table, written the way SkinPackageDaoImpl is. */
public final class SkinBannerDaoImpl implements SkinBannerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SkinBanner> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public SkinBannerDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SkinBanner>(database) {
      @Override
      public String createQuery() {
        // The banner's id field fills the _id column. Indexes 1 to 11 in bind follow this column
        // order.
        return "INSERT OR REPLACE INTO `SkinBanner`(`_id`,`image`,`act_type`,`href`,`qrcode`,`desc`,`mode`,`channel`,`height`,`width`,`md5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SkinBanner value) {
        bindString(statement, 1, value.id);
        bindString(statement, 2, value.image);
        statement.bindLong(3, value.act_type);
        bindString(statement, 4, value.href);
        bindString(statement, 5, value.qrcode);
        bindString(statement, 6, value.desc);
        bindString(statement, 7, value.mode);
        bindString(statement, 8, value.channel);
        // height and width are stored as text, not as numbers.
        bindString(statement, 9, value.height);
        bindString(statement, 10, value.width);
        bindString(statement, 11, value.md5);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM SkinBanner";
      }
    };
  }

  /**
   * A null value goes through bindNull, so a null field is stored as SQL NULL and not passed to
   * bindString.
   */
  static void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public List<SkinBanner> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SkinBanner", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Indexes are resolved once before the loop, and getColumnIndexOrThrow throws if the table
      // lacks a column.
      final int _id = _cursor.getColumnIndexOrThrow("_id");
      final int _image = _cursor.getColumnIndexOrThrow("image");
      final int _actType = _cursor.getColumnIndexOrThrow("act_type");
      final int _href = _cursor.getColumnIndexOrThrow("href");
      final int _qrcode = _cursor.getColumnIndexOrThrow("qrcode");
      final int _desc = _cursor.getColumnIndexOrThrow("desc");
      final int _mode = _cursor.getColumnIndexOrThrow("mode");
      final int _channel = _cursor.getColumnIndexOrThrow("channel");
      final int _height = _cursor.getColumnIndexOrThrow("height");
      final int _width = _cursor.getColumnIndexOrThrow("width");
      final int _md5 = _cursor.getColumnIndexOrThrow("md5");
      // An empty table yields an empty list, not null.
      final List<SkinBanner> _result = new ArrayList<SkinBanner>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SkinBanner _item = new SkinBanner();
        _item.id = _cursor.getString(_id);
        _item.image = _cursor.getString(_image);
        _item.act_type = _cursor.getInt(_actType);
        _item.href = _cursor.getString(_href);
        _item.qrcode = _cursor.getString(_qrcode);
        _item.desc = _cursor.getString(_desc);
        _item.mode = _cursor.getString(_mode);
        _item.channel = _cursor.getString(_channel);
        _item.height = _cursor.getString(_height);
        _item.width = _cursor.getString(_width);
        _item.md5 = _cursor.getString(_md5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<SkinBanner> banners) {
    // The whole list shares one transaction, so if any insert throws, none of the list is kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(banners);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, in finally, so
    // it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
