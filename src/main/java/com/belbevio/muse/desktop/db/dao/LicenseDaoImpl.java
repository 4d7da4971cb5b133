package com.belbevio.muse.desktop.db.dao;

import androidx.room.RoomDatabase;

/** Room DAO over the License table; LicenseDao declares no queries. */
public final class LicenseDaoImpl implements LicenseDao {
  private final RoomDatabase database;

  public LicenseDaoImpl(RoomDatabase database) {
    this.database = database;
  }
}
