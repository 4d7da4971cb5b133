/*
 * Implements the app's Room database over four tables. It builds the SQLite open helper with a
 * delegate that creates, drops and checks the schema, and it sets up change tracking on the same
 * tables. It also hands out four lazily built DAOs and empties every table on request.
 * RoomOpenHelper drives the delegate: createAllTables and onCreate run on a new file,
 * validateMigration after a migration, and onOpen on every open. The table list is repeated in the
 * CREATE, DROP, validation, tracker and DELETE steps, and all five must change together.
 */
package com.belbevio.muse.desktop.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belbevio.muse.desktop.db.dao.LicenseDao;
import com.belbevio.muse.desktop.db.dao.LicenseDaoImpl;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.db.dao.OrderMediaDaoImpl;
import com.belbevio.muse.desktop.db.dao.SkinBannerDao;
import com.belbevio.muse.desktop.db.dao.SkinBannerDaoImpl;
import com.belbevio.muse.desktop.db.dao.SkinPackageDao;
import com.belbevio.muse.desktop.db.dao.SkinPackageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first read in the getter sees a fully built DAO; all four DAO fields
   * follow this pattern and stay null until first requested.
   */
  private volatile SkinPackageDao _skinPackageDao;

  private volatile SkinBannerDao _skinBannerDao;

  private volatile LicenseDao _licenseDao;

  private volatile OrderMediaDao _orderMediaDao;

  /**
   * Builds the helper that owns the database file; every schema step reaches SQLite through the
   * RoomOpenHelper callback wrapped inside it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 27 is the schema version; the open helper compares it with the file's stored version to
    // decide between creating, upgrading or just opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE statement must match the column maps in validateMigration exactly, including names, types,
        // NOT NULL and key order, or the check on open throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SkinPackage` (`id` TEXT NOT NULL, `name` TEXT, `avatar_url` TEXT, `avatar_port_url` TEXT, `md5` TEXT, `url` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `isTradition` INTEGER NOT NULL, `isTabsTradition` INTEGER NOT NULL, `dirPath` TEXT, `isDefault` INTEGER NOT NULL, `isStoreConfig` INTEGER NOT NULL, `isUserSelected` INTEGER NOT NULL, `skinPath` TEXT, PRIMARY KEY(`id`, `height`, `width`))");
        // SkinBanner's key column is _id rather than id, and validation below looks it up by that
        // exact name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SkinBanner` (`_id` TEXT NOT NULL, `image` TEXT, `act_type` INTEGER NOT NULL, `href` TEXT, `qrcode` TEXT, `desc` TEXT, `mode` TEXT, `channel` TEXT, `height` TEXT, `width` TEXT, `md5` TEXT, PRIMARY KEY(`_id`))");
        // AUTOINCREMENT makes SQLite hand out increasing _id values that are not reused after
        // deletes, tracked in sqlite_sequence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `License` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `update_date` INTEGER NOT NULL, `activited_date` INTEGER NOT NULL, `activatedDate` TEXT, `license_to` INTEGER NOT NULL, `license_valid` INTEGER NOT NULL, `licenseToDate` TEXT, `remainDay` INTEGER NOT NULL, `is_send` INTEGER NOT NULL, `is_send_and_dl_limit` INTEGER NOT NULL, `activated_dl_limit` INTEGER NOT NULL, `vip_dl_limit` INTEGER NOT NULL, `remain_download_count` INTEGER NOT NULL, `total_download_count` INTEGER NOT NULL, `remain_free_dl_count` INTEGER NOT NULL, `display_dl_count_per_month` INTEGER NOT NULL, `is_consumed` INTEGER NOT NULL, `hide_recharge_option` INTEGER NOT NULL, `license_remain` INTEGER NOT NULL, `time_to_clear_room` INTEGER NOT NULL, `device_use_valid` INTEGER NOT NULL, `device_use_to` INTEGER NOT NULL, `in_experience` INTEGER NOT NULL, `experience_to` INTEGER NOT NULL, `experience_dl_limit` INTEGER NOT NULL, `experience_day_dl_count_limit` INTEGER NOT NULL, `experience_day_remain_dl_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrderMedia` (`id` TEXT NOT NULL, `name` TEXT, `singers` TEXT, `path` TEXT, `liu_shui_ying_path` TEXT, `origin` INTEGER NOT NULL, `accomp` INTEGER NOT NULL, `volume` INTEGER NOT NULL, `codec` TEXT, `tags` TEXT, `order_type` INTEGER NOT NULL, `downloadProgress` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `downloadErrcode` INTEGER NOT NULL, `enable_record` INTEGER NOT NULL, `recording` TEXT, PRIMARY KEY(`id`))");
        // Created alongside the entity tables to hold the schema identity hash that is checked on
        // every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so rewriting the hash never adds a
        // second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"380f16202cbcf9e31647d76ccdcca3f5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table survives and its row is
        // overwritten by the next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `SkinPackage`");
        _db.execSQL("DROP TABLE IF EXISTS `SkinBanner`");
        _db.execSQL("DROP TABLE IF EXISTS `License`");
        _db.execSQL("DROP TABLE IF EXISTS `OrderMedia`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, and the loop runs only when a callback list was
          // supplied.
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is set up on this connection before any
        // callback is told the database is open, so callbacks run with both already in place.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSkinPackage = new HashMap<String, TableInfo.Column>(15);
        // Arguments are name, SQLite type, NOT NULL flag and 1-based primary key position (0 for
        // non-key columns): id 1, height 2, width 3 matches PRIMARY KEY(id, height, width) in the
        // CREATE statement.
        _columnsSkinPackage.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSkinPackage.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSkinPackage.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        _columnsSkinPackage.put("avatar_port_url", new TableInfo.Column("avatar_port_url", "TEXT", false, 0));
        _columnsSkinPackage.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsSkinPackage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsSkinPackage.put("height", new TableInfo.Column("height", "INTEGER", true, 2));
        _columnsSkinPackage.put("width", new TableInfo.Column("width", "INTEGER", true, 3));
        _columnsSkinPackage.put("isTradition", new TableInfo.Column("isTradition", "INTEGER", true, 0));
        _columnsSkinPackage.put("isTabsTradition", new TableInfo.Column("isTabsTradition", "INTEGER", true, 0));
        _columnsSkinPackage.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0));
        _columnsSkinPackage.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0));
        _columnsSkinPackage.put("isStoreConfig", new TableInfo.Column("isStoreConfig", "INTEGER", true, 0));
        _columnsSkinPackage.put("isUserSelected", new TableInfo.Column("isUserSelected", "INTEGER", true, 0));
        _columnsSkinPackage.put("skinPath", new TableInfo.Column("skinPath", "TEXT", false, 0));
        // Empty sets declare that the table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkinPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkinPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkinPackage = new TableInfo("SkinPackage", _columnsSkinPackage, _foreignKeysSkinPackage, _indicesSkinPackage);
        // TableInfo.read builds the same description from the live table, so equals compares name,
        // columns, foreign keys and indices.
        final TableInfo _existingSkinPackage = TableInfo.read(_db, "SkinPackage");
        if (! _infoSkinPackage.equals(_existingSkinPackage)) {
          // The message prints both descriptions, so the differing column shows up by comparing
          // Expected with Found.
          throw new IllegalStateException("Migration didn't properly handle SkinPackage(com.belbevio.muse.desktop.db.entity.SkinPackage).\n"
                  + " Expected:\n" + _infoSkinPackage + "\n"
                  + " Found:\n" + _existingSkinPackage);
        }
        // Same check for SkinBanner, whose only key column is _id at position 1.
        final HashMap<String, TableInfo.Column> _columnsSkinBanner = new HashMap<String, TableInfo.Column>(11);
        _columnsSkinBanner.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsSkinBanner.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsSkinBanner.put("act_type", new TableInfo.Column("act_type", "INTEGER", true, 0));
        _columnsSkinBanner.put("href", new TableInfo.Column("href", "TEXT", false, 0));
        _columnsSkinBanner.put("qrcode", new TableInfo.Column("qrcode", "TEXT", false, 0));
        _columnsSkinBanner.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsSkinBanner.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsSkinBanner.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        // Here height and width are nullable TEXT, unlike the NOT NULL INTEGER key columns of the
        // same names in SkinPackage.
        _columnsSkinBanner.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsSkinBanner.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        _columnsSkinBanner.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkinBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkinBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkinBanner = new TableInfo("SkinBanner", _columnsSkinBanner, _foreignKeysSkinBanner, _indicesSkinBanner);
        final TableInfo _existingSkinBanner = TableInfo.read(_db, "SkinBanner");
        if (! _infoSkinBanner.equals(_existingSkinBanner)) {
          throw new IllegalStateException("Migration didn't properly handle SkinBanner(com.belbevio.muse.desktop.db.entity.SkinBanner).\n"
                  + " Expected:\n" + _infoSkinBanner + "\n"
                  + " Found:\n" + _existingSkinBanner);
        }
        final HashMap<String, TableInfo.Column> _columnsLicense = new HashMap<String, TableInfo.Column>(27);
        // _id has key position 1, matching the single-column INTEGER PRIMARY KEY AUTOINCREMENT in
        // the CREATE statement.
        _columnsLicense.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsLicense.put("update_date", new TableInfo.Column("update_date", "INTEGER", true, 0));
        _columnsLicense.put("activited_date", new TableInfo.Column("activited_date", "INTEGER", true, 0));
        _columnsLicense.put("activatedDate", new TableInfo.Column("activatedDate", "TEXT", false, 0));
        _columnsLicense.put("license_to", new TableInfo.Column("license_to", "INTEGER", true, 0));
        _columnsLicense.put("license_valid", new TableInfo.Column("license_valid", "INTEGER", true, 0));
        _columnsLicense.put("licenseToDate", new TableInfo.Column("licenseToDate", "TEXT", false, 0));
        _columnsLicense.put("remainDay", new TableInfo.Column("remainDay", "INTEGER", true, 0));
        _columnsLicense.put("is_send", new TableInfo.Column("is_send", "INTEGER", true, 0));
        _columnsLicense.put("is_send_and_dl_limit", new TableInfo.Column("is_send_and_dl_limit", "INTEGER", true, 0));
        _columnsLicense.put("activated_dl_limit", new TableInfo.Column("activated_dl_limit", "INTEGER", true, 0));
        _columnsLicense.put("vip_dl_limit", new TableInfo.Column("vip_dl_limit", "INTEGER", true, 0));
        _columnsLicense.put("remain_download_count", new TableInfo.Column("remain_download_count", "INTEGER", true, 0));
        _columnsLicense.put("total_download_count", new TableInfo.Column("total_download_count", "INTEGER", true, 0));
        _columnsLicense.put("remain_free_dl_count", new TableInfo.Column("remain_free_dl_count", "INTEGER", true, 0));
        _columnsLicense.put("display_dl_count_per_month", new TableInfo.Column("display_dl_count_per_month", "INTEGER", true, 0));
        _columnsLicense.put("is_consumed", new TableInfo.Column("is_consumed", "INTEGER", true, 0));
        _columnsLicense.put("hide_recharge_option", new TableInfo.Column("hide_recharge_option", "INTEGER", true, 0));
        _columnsLicense.put("license_remain", new TableInfo.Column("license_remain", "INTEGER", true, 0));
        _columnsLicense.put("time_to_clear_room", new TableInfo.Column("time_to_clear_room", "INTEGER", true, 0));
        _columnsLicense.put("device_use_valid", new TableInfo.Column("device_use_valid", "INTEGER", true, 0));
        _columnsLicense.put("device_use_to", new TableInfo.Column("device_use_to", "INTEGER", true, 0));
        _columnsLicense.put("in_experience", new TableInfo.Column("in_experience", "INTEGER", true, 0));
        _columnsLicense.put("experience_to", new TableInfo.Column("experience_to", "INTEGER", true, 0));
        _columnsLicense.put("experience_dl_limit", new TableInfo.Column("experience_dl_limit", "INTEGER", true, 0));
        _columnsLicense.put("experience_day_dl_count_limit", new TableInfo.Column("experience_day_dl_count_limit", "INTEGER", true, 0));
        _columnsLicense.put("experience_day_remain_dl_count", new TableInfo.Column("experience_day_remain_dl_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLicense = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLicense = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLicense = new TableInfo("License", _columnsLicense, _foreignKeysLicense, _indicesLicense);
        final TableInfo _existingLicense = TableInfo.read(_db, "License");
        if (! _infoLicense.equals(_existingLicense)) {
          throw new IllegalStateException("Migration didn't properly handle License(com.belbevio.muse.desktop.db.entity.License).\n"
                  + " Expected:\n" + _infoLicense + "\n"
                  + " Found:\n" + _existingLicense);
        }
        final HashMap<String, TableInfo.Column> _columnsOrderMedia = new HashMap<String, TableInfo.Column>(16);
        // OrderMedia has one key column, id, at position 1; all its INTEGER columns are NOT NULL,
        // and all TEXT columns apart from id are nullable.
        _columnsOrderMedia.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsOrderMedia.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsOrderMedia.put("singers", new TableInfo.Column("singers", "TEXT", false, 0));
        _columnsOrderMedia.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsOrderMedia.put("liu_shui_ying_path", new TableInfo.Column("liu_shui_ying_path", "TEXT", false, 0));
        _columnsOrderMedia.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
        _columnsOrderMedia.put("accomp", new TableInfo.Column("accomp", "INTEGER", true, 0));
        _columnsOrderMedia.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0));
        _columnsOrderMedia.put("codec", new TableInfo.Column("codec", "TEXT", false, 0));
        _columnsOrderMedia.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsOrderMedia.put("order_type", new TableInfo.Column("order_type", "INTEGER", true, 0));
        _columnsOrderMedia.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", true, 0));
        _columnsOrderMedia.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0));
        _columnsOrderMedia.put("downloadErrcode", new TableInfo.Column("downloadErrcode", "INTEGER", true, 0));
        _columnsOrderMedia.put("enable_record", new TableInfo.Column("enable_record", "INTEGER", true, 0));
        _columnsOrderMedia.put("recording", new TableInfo.Column("recording", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderMedia = new TableInfo("OrderMedia", _columnsOrderMedia, _foreignKeysOrderMedia, _indicesOrderMedia);
        final TableInfo _existingOrderMedia = TableInfo.read(_db, "OrderMedia");
        if (! _infoOrderMedia.equals(_existingOrderMedia)) {
          throw new IllegalStateException("Migration didn't properly handle OrderMedia(com.belbevio.muse.desktop.db.entity.OrderMedia).\n"
                  + " Expected:\n" + _infoOrderMedia + "\n"
                  + " Found:\n" + _existingOrderMedia);
        }
      }
    }, "380f16202cbcf9e31647d76ccdcca3f5", "10c8c05042498c1036102718b055b6a9");
    // The helper is built from the caller's context and file name with the Room callback, then
    // created by whichever factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the four tables whose writes the tracker watches; a table added to the schema but left
    // out here would send no change notifications.
    return new InvalidationTracker(this, "SkinPackage", "SkinBanner", "License", "OrderMedia");
  }

  @Override
  public SkinPackageDao skinPackageDao() {
    if (_skinPackageDao != null) {
      return _skinPackageDao;
    } else {
      synchronized(this) {
        if(_skinPackageDao == null) {
          _skinPackageDao = new SkinPackageDaoImpl(this);
        }
        return _skinPackageDao;
      }
    }
  }

  @Override
  public SkinBannerDao skinBannerDao() {
    if (_skinBannerDao != null) {
      return _skinBannerDao;
    } else {
      synchronized(this) {
        if(_skinBannerDao == null) {
          _skinBannerDao = new SkinBannerDaoImpl(this);
        }
        return _skinBannerDao;
      }
    }
  }

  @Override
  public LicenseDao licenseDao() {
    if (_licenseDao != null) {
      return _licenseDao;
    } else {
      synchronized(this) {
        if(_licenseDao == null) {
          _licenseDao = new LicenseDaoImpl(this);
        }
        return _licenseDao;
      }
    }
  }

  @Override
  public OrderMediaDao orderMediaDao() {
    if (_orderMediaDao != null) {
      return _orderMediaDao;
    } else {
      synchronized(this) {
        if(_orderMediaDao == null) {
          _orderMediaDao = new OrderMediaDaoImpl(this);
        }
        return _orderMediaDao;
      }
    }
  }
  @Override
  public void clearAllTables() {
    // Room 2.2 asks every database for this: empty each table in one transaction, then give the
    // freed pages back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls all
      // four back, so the tables are never left half cleared.
      super.beginTransaction();
      // A DELETE without WHERE empties the table but keeps its definition; since no foreign keys
      // are declared, the order of the four deletes does not matter.
      _db.execSQL("DELETE FROM `SkinPackage`");
      _db.execSQL("DELETE FROM `SkinBanner`");
      _db.execSQL("DELETE FROM `License`");
      _db.execSQL("DELETE FROM `OrderMedia`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete threw, closing the transaction begun above before
      // the cleanup steps.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller already had
      // one open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
