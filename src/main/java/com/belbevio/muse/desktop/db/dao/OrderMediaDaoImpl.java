/*
 * Carries out OrderMediaDao by hand on top of RoomDatabase. insert wraps the INSERT OR REPLACE
 * adapter in a transaction. Each delete acquires its shared compiled statement, binds an argument
 * where one exists, and passes it to execute, which commits and hands the statement back for
 * reuse. getAll maps every row to an OrderMedia, turning the singers and tags JSON columns back
 * into lists with the same Converters that wrote them.
 */
package com.belbevio.muse.desktop.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belbevio.muse.desktop.db.Converters;
import com.belbevio.muse.desktop.db.entity.OrderMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the OrderMedia table, written the way SkinPackageDaoImpl is. The singers and tags
 * lists are stored as JSON text through Converters.
 */
public final class OrderMediaDaoImpl implements OrderMediaDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<OrderMedia> insertionAdapter;

  /**
   * acquire hands out this compiled DELETE, and release lets it be reused.
   */
  private final SharedSQLiteStatement deleteStatement;

  private final SharedSQLiteStatement clearAllStatement;

  private final SharedSQLiteStatement clearCompletedStatement;

  private final SharedSQLiteStatement clearFailedStatement;

  public OrderMediaDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<OrderMedia>(database) {
      @Override
      public String createQuery() {
        // The 16 columns here follow the order of the bind calls below.
        return "INSERT OR REPLACE INTO `OrderMedia`(`id`,`name`,`singers`,`path`,`liu_shui_ying_path`,`origin`,`accomp`,`volume`,`codec`,`tags`,`order_type`,`downloadProgress`,`downloadStatus`,`downloadErrcode`,`enable_record`,`recording`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OrderMedia value) {
        SkinBannerDaoImpl.bindString(statement, 1, value.id);
        SkinBannerDaoImpl.bindString(statement, 2, value.name);
        // A null singers list is stored as SQL NULL, while an empty list is stored as the JSON
        // text of an empty array.
        SkinBannerDaoImpl.bindString(statement, 3, Converters.singersToJson(value.singers));
        SkinBannerDaoImpl.bindString(statement, 4, value.path);
        SkinBannerDaoImpl.bindString(statement, 5, value.liu_shui_ying_path);
        // origin, accomp and volume are ints, widened to long for binding.
        statement.bindLong(6, value.origin);
        statement.bindLong(7, value.accomp);
        statement.bindLong(8, value.volume);
        SkinBannerDaoImpl.bindString(statement, 9, value.codec);
        SkinBannerDaoImpl.bindString(statement, 10, Converters.stringsToJson(value.tags));
        statement.bindLong(11, value.order_type);
        statement.bindLong(12, value.downloadProgress);
        statement.bindLong(13, value.downloadStatus);
        statement.bindLong(14, value.downloadErrcode);
        statement.bindLong(15, value.enable_record);
        SkinBannerDaoImpl.bindString(statement, 16, value.recording);
      }
    };
    // This SQL repeats the @Query text in OrderMediaDao, so the two must change together.
    this.deleteStatement = statement(database, "DELETE FROM OrderMedia WHERE id = ?");
    this.clearAllStatement = statement(database, "DELETE FROM OrderMedia");
    // For example, rows with progress 100 or 150 are removed, and a row at 99 stays.
    this.clearCompletedStatement = statement(database, "DELETE FROM OrderMedia WHERE downloadProgress >= 100");
    // Only rows whose downloadStatus is exactly 2 are removed.
    this.clearFailedStatement = statement(database, "DELETE FROM OrderMedia WHERE downloadStatus = 2");
  }

  /**
   * Wraps a fixed SQL string in a SharedSQLiteStatement; the anonymous class captures sql.
   */
  private static SharedSQLiteStatement statement(RoomDatabase database, final String sql) {
    return new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  @Override
  public void insert(OrderMedia order) {
    // If the adapter throws, the transaction is never marked successful, so endTransaction rolls
    // the write back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(order);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(String id) {
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // The id is bound before execute runs the statement. A null id is bound as NULL, which matches
    // no row.
    SkinBannerDaoImpl.bindString(_stmt, 1, id);
    execute(deleteStatement, _stmt);
  }

  @Override
  public void clearAll() {
    execute(clearAllStatement, clearAllStatement.acquire());
  }

  @Override
  public void clearCompleted() {
    execute(clearCompletedStatement, clearCompletedStatement.acquire());
  }

  @Override
  public void clearFailed() {
    execute(clearFailedStatement, clearFailedStatement.acquire());
  }

  /**
   * The shared tail of the four deletes. The caller must already have acquired _stmt from shared
   * and bound any arguments.
   */
  private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
    database.beginTransaction();
    try {
      // The affected-row count is dropped, so deleting an id that is not stored does nothing and
      // reports nothing.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Release follows endTransaction and sits in finally, so the statement goes back to its
      // SharedSQLiteStatement even when the update throws.
      shared.release(_stmt);
    }
  }

  @Override
  public List<OrderMedia> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM OrderMedia", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are found once before the loop. A missing column makes
      // getColumnIndexOrThrow throw before any row is read.
      final int _id = _cursor.getColumnIndexOrThrow("id");
      final int _name = _cursor.getColumnIndexOrThrow("name");
      final int _singers = _cursor.getColumnIndexOrThrow("singers");
      final int _path = _cursor.getColumnIndexOrThrow("path");
      final int _lsyPath = _cursor.getColumnIndexOrThrow("liu_shui_ying_path");
      final int _origin = _cursor.getColumnIndexOrThrow("origin");
      final int _accomp = _cursor.getColumnIndexOrThrow("accomp");
      final int _volume = _cursor.getColumnIndexOrThrow("volume");
      final int _codec = _cursor.getColumnIndexOrThrow("codec");
      final int _tags = _cursor.getColumnIndexOrThrow("tags");
      final int _orderType = _cursor.getColumnIndexOrThrow("order_type");
      final int _progress = _cursor.getColumnIndexOrThrow("downloadProgress");
      final int _status = _cursor.getColumnIndexOrThrow("downloadStatus");
      final int _errcode = _cursor.getColumnIndexOrThrow("downloadErrcode");
      final int _enableRecord = _cursor.getColumnIndexOrThrow("enable_record");
      final int _recording = _cursor.getColumnIndexOrThrow("recording");
      // On an empty table the method returns an empty list, not null.
      final List<OrderMedia> _result = new ArrayList<OrderMedia>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, the first
      // included.
      while (_cursor.moveToNext()) {
        final OrderMedia _item = new OrderMedia();
        _item.id = _cursor.getString(_id);
        _item.name = _cursor.getString(_name);
        // A NULL singers column gives a null list, because Converters passes null through.
        _item.singers = Converters.singersFromJson(_cursor.getString(_singers));
        _item.path = _cursor.getString(_path);
        _item.liu_shui_ying_path = _cursor.getString(_lsyPath);
        _item.origin = _cursor.getInt(_origin);
        _item.accomp = _cursor.getInt(_accomp);
        _item.volume = _cursor.getInt(_volume);
        _item.codec = _cursor.getString(_codec);
        _item.tags = Converters.stringsFromJson(_cursor.getString(_tags));
        _item.order_type = _cursor.getInt(_orderType);
        _item.downloadProgress = _cursor.getInt(_progress);
        _item.downloadStatus = _cursor.getInt(_status);
        _item.downloadErrcode = _cursor.getInt(_errcode);
        _item.enable_record = _cursor.getInt(_enableRecord);
        _item.recording = _cursor.getString(_recording);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
