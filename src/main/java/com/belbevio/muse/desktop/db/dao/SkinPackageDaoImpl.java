/*
 * Maps SkinPackage objects to and from rows of the SkinPackage table through Room. On write, each
 * boolean flag becomes 1 or 0; on read, any non-zero value becomes true. The constructor builds
 * one insertion adapter and four reusable delete statements, all tied to the same RoomDatabase.
 * Each write method acquires one of them, binds its arguments, runs it inside a transaction and
 * releases it. Each read method runs a fixed SELECT, resolves column positions by name once,
 * copies every column into a new SkinPackage and closes the cursor before returning. The
 * single-package readers filter on one flag and on how width compares to height, and return the
 * first match or null.
 */
package com.belbevio.muse.desktop.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belbevio.muse.desktop.db.entity.SkinPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method uses the database and statement holders created in the constructor, and keeps no
 * other state between calls.
 */
public final class SkinPackageDaoImpl implements SkinPackageDao {
  /**
   * Runs every statement and query in this class and supplies the transactions that the write
   * methods open and close.
   */
  private final RoomDatabase database;

  /**
   * Writes one SkinPackage per call with a fifteen-placeholder INSERT OR REPLACE; the column list
   * in createQuery and the bind indices must stay in the same order.
   */
  private final EntityInsertionAdapter<SkinPackage> insertionAdapter;

  /**
   * Reusable DELETE keyed on id alone; deleteById acquires it before its transaction and releases
   * it afterwards.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Reusable DELETE that removes only rows whose id, width and height all equal the bound values.
   */
  private final SharedSQLiteStatement deleteByIdAndSizeStatement;

  /**
   * Reusable DELETE with no WHERE clause, so running it empties the whole table.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reusable DELETE limited to rows flagged user-selected. Default and store-configured rows stay
   * in place unless they also carry that flag.
   */
  private final SharedSQLiteStatement deleteUserSelectedStatement;

  /**
   * Creates all the statement holders up front against the given database; each createQuery
   * supplies the SQL that its holder compiles when the holder is acquired.
   */
  public SkinPackageDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SkinPackage>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a primary-key or unique
        // constraint replaces the old row instead of making the insert fail. The fifteen
        // placeholders are filled by bind in exactly this column order.
        return "INSERT OR REPLACE INTO `SkinPackage`(`id`,`name`,`avatar_url`,`avatar_port_url`,`md5`,`url`,`height`,`width`,`isTradition`,`isTabsTradition`,`dirPath`,`isDefault`,`isStoreConfig`,`isUserSelected`,`skinPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 15 from the package. Positions are 1-based and follow the column
      // list, so height goes to 7 and width to 8, because the INSERT names height before width.
      @Override
      public void bind(SupportSQLiteStatement statement, SkinPackage value) {
        // bindString only ever receives non-null text; an absent value is written as SQL NULL
        // through bindNull instead.
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.avatar_url == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.avatar_url);
        }
        if (value.avatar_port_url == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.avatar_port_url);
        }
        if (value.md5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.md5);
        }
        if (value.url == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.url);
        }
        // Dimensions are stored as integers, and the readers get them back with getInt under the
        // same column names. Every orientation filter compares these two columns.
        statement.bindLong(7, value.height);
        statement.bindLong(8, value.width);
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The readers reverse this with a
        // non-zero test, and the WHERE clauses compare these columns with 1.
        _tmp = value.isTradition ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isTabsTradition ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        // From here on, dirPath, the three flags and skinPath are read through accessors instead
        // of fields, but they are bound the same way as the field values above.
        if (value.getDirPath() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getDirPath());
        }
        final int _tmp_2;
        // Column 12 is what getDefaultPortrait and getDefaultLandscape filter on with isDefault =
        // 1.
        _tmp_2 = value.isDefault() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        final int _tmp_3;
        // Column 13 is what getStoreConfigPortrait and getStoreConfigLandscape filter on with
        // isStoreConfig = 1.
        _tmp_3 = value.isStoreConfig() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        final int _tmp_4;
        // Column 14 drives the two user-selected readers and deleteUserSelectedStatement.
        _tmp_4 = value.isUserSelected() ? 1 : 0;
        statement.bindLong(14, _tmp_4);
        // skinPath fills the last placeholder, 15, which matches the final column in the INSERT
        // list.
        if (value.getSkinPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getSkinPath());
        }
      }
    };
    // The id is bound at call time in deleteById, so one compiled statement serves every id.
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SkinPackage WHERE id = ?";
        return _query;
      }
    };
    // Three placeholders, bound in the order id, width, height by deleteByIdAndSize.
    this.deleteByIdAndSizeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SkinPackage WHERE id = ? AND width = ? AND height = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SkinPackage";
        return _query;
      }
    };
    // Matches rows stored with a 1 in isUserSelected, which is what bind writes for a true flag.
    this.deleteUserSelectedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SkinPackage WHERE isUserSelected = 1";
        return _query;
      }
    };
  }

  /**
   * Runs the adapter inside its own transaction. setTransactionSuccessful is reached only if the
   * insert returns, so an exception leaves the flag unset and endTransaction rolls the write back.
   * endTransaction sits in finally so the transaction is closed on every path.
   */
  @Override
  public void insert(SkinPackage skinPackage) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(skinPackage);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes the rows whose id equals the argument, in one transaction.
   */
  @Override
  public void deleteById(String id) {
    // The shared statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back to its holder even when binding or execution throws.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      // A null id is bound as SQL NULL. Because id = NULL is never true in SQL, such a call
      // removes no rows instead of failing.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      // executeUpdateDelete returns the number of rows removed, and that count is discarded here.
      // Deleting an id that is not stored therefore completes normally and changes nothing.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Removes only an exact id-and-size match. Example: with id "a", width 1080 and height 1920, a
   * row holding exactly those values is removed, while a row with id "a" at width 1920 and height
   * 1080 stays.
   */
  @Override
  public void deleteByIdAndSize(String id, int width, int height) {
    final SupportSQLiteStatement _stmt = deleteByIdAndSizeStatement.acquire();
    database.beginTransaction();
    try {
      // As in deleteById, a null id binds NULL and so matches no row.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      // width fills the second placeholder and height the third, in the order the WHERE clause
      // names them; swapping the two would target the transposed size.
      _stmt.bindLong(2, width);
      _stmt.bindLong(3, height);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdAndSizeStatement.release(_stmt);
    }
  }

  /**
   * Clears every row, including default, store-config and user-selected ones, with one statement
   * in one transaction. Afterwards getAll returns an empty list and every single-row reader
   * returns null.
   */
  @Override
  public void deleteAll() {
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

  /**
   * Reads the whole table into a new list, one SkinPackage per row, without opening a transaction.
   */
  @Override
  public List<SkinPackage> getAll() {
    final String _sql = "SELECT * FROM SkinPackage";
    // Zero argument slots because this SQL has no placeholders. The pooled query object is handed
    // back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the column order that SELECT * produces. getColumnIndexOrThrow throws if any of
      // these columns is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      // Sized from the row count so the list does not grow while filling. An empty table yields an
      // empty list, never null.
      final List<SkinPackage> _result = new ArrayList<SkinPackage>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. Rows
      // arrive in whatever order the query yields, which SQL leaves open without ORDER BY.
      while(_cursor.moveToNext()) {
        final SkinPackage _item;
        _item = new SkinPackage();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        // Any non-zero stored value reads as true, which matches the 1 or 0 written by bind.
        _item.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _item.isTabsTradition = _tmp_1 != 0;
        // dirPath and the next four values go through setters, mirroring the getters bind uses for
        // the same columns.
        _item.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _item.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _item.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _item.setUserSelected(_tmp_4 != 0);
        _item.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, including when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one default package that is strictly taller than it is wide. Example: width 1080 and
   * height 1920 matches; 1920 by 1080 does not; a square 1080 by 1080 default matches neither this
   * method nor getDefaultLandscape.
   */
  @Override
  public SkinPackage getDefaultPortrait() {
    // LIMIT 1 without ORDER BY means that when several default portrait rows exist, SQL does not
    // fix which one is returned.
    final String _sql = "SELECT * FROM SkinPackage WHERE isDefault = 1 AND width < height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Same name-based column lookup as getAll, done even when no row matches.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // moveToFirst is false on an empty result, so the method returns null instead of throwing,
      // and callers must handle null.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released on every path, including the null result.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Mirrors getDefaultPortrait with the test width > height. Example: 1920 by 1080 matches, and a
   * square default row is excluded here too.
   */
  @Override
  public SkinPackage getDefaultLandscape() {
    // LIMIT 1 keeps only one row even when several default landscape rows exist, again without a
    // fixed order.
    final String _sql = "SELECT * FROM SkinPackage WHERE isDefault = 1 AND width > height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // No matching row gives null, as in the portrait reader.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same strict width < height test as getDefaultPortrait but keys on isStoreConfig. A
   * row with both flags set to 1 can be returned by both readers.
   */
  @Override
  public SkinPackage getStoreConfigPortrait() {
    // Square store-config rows fail both width < height here and width > height in the landscape
    // reader.
    final String _sql = "SELECT * FROM SkinPackage WHERE isStoreConfig = 1 AND width < height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // When no store-config portrait row exists the result is null, not an empty package.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Store-config counterpart of getDefaultLandscape, matching only rows with isStoreConfig = 1 and
   * width strictly greater than height.
   */
  @Override
  public SkinPackage getStoreConfigLandscape() {
    // Example: a store-config row 2048 wide and 1536 tall matches, while 1536 by 2048 is left to
    // getStoreConfigPortrait.
    final String _sql = "SELECT * FROM SkinPackage WHERE isStoreConfig = 1 AND width > height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // Returns null when no row passes both tests.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Resources are released in the same order as in the other readers.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike the default and store-config readers, this uses width <= height, so a square row counts
   * as portrait.
   */
  @Override
  public SkinPackage getUserSelectedPortrait() {
    // Example: a user-selected row of 1080 by 1080 satisfies this test and also width >= height in
    // getUserSelectedLandscape, so both user-selected readers can return the same square row.
    final String _sql = "SELECT * FROM SkinPackage WHERE isUserSelected = 1 AND width <= height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // With no user-selected row whose width is at most its height, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Landscape counterpart that admits square rows through width >= height. If the only
   * user-selected row is square, both user-selected readers return that row.
   */
  @Override
  public SkinPackage getUserSelectedLandscape() {
    // Example: 1920 by 1080 matches and 1080 by 1920 does not; equal sides match here as well as
    // in the portrait reader.
    final String _sql = "SELECT * FROM SkinPackage WHERE isUserSelected = 1 AND width >= height LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfAvatarPortUrl = _cursor.getColumnIndexOrThrow("avatar_port_url");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfIsTradition = _cursor.getColumnIndexOrThrow("isTradition");
      final int _cursorIndexOfIsTabsTradition = _cursor.getColumnIndexOrThrow("isTabsTradition");
      final int _cursorIndexOfDirPath = _cursor.getColumnIndexOrThrow("dirPath");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final int _cursorIndexOfIsStoreConfig = _cursor.getColumnIndexOrThrow("isStoreConfig");
      final int _cursorIndexOfIsUserSelected = _cursor.getColumnIndexOrThrow("isUserSelected");
      final int _cursorIndexOfSkinPath = _cursor.getColumnIndexOrThrow("skinPath");
      final SkinPackage _result;
      // An empty result leaves nothing to map, and null is returned.
      if(_cursor.moveToFirst()) {
        _result = new SkinPackage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.avatar_url = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.avatar_port_url = _cursor.getString(_cursorIndexOfAvatarPortUrl);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTradition);
        _result.isTradition = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTabsTradition);
        _result.isTabsTradition = _tmp_1 != 0;
        _result.setDirPath(_cursor.getString(_cursorIndexOfDirPath));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStoreConfig);
        _result.setStoreConfig(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsUserSelected);
        _result.setUserSelected(_tmp_4 != 0);
        _result.setSkinPath(_cursor.getString(_cursorIndexOfSkinPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps the pool intact even when a
      // column read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
