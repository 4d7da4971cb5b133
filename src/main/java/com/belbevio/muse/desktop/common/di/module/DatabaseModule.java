/*
 * Builds one Room database per AppComponent and hands out four of its DAOs. Each DAO provider
 * takes that same database instance, so every DAO reads and writes the one muse.db file.
 */
package com.belbevio.muse.desktop.common.di.module;

import android.app.Application;

import androidx.room.Room;

import com.belbevio.muse.desktop.db.AppDatabase;
import com.belbevio.muse.desktop.db.dao.LicenseDao;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.db.dao.SkinBannerDao;
import com.belbevio.muse.desktop.db.dao.SkinPackageDao;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** The Room database (AppDatabase_Impl) and its DAOs. */
@Module
public class DatabaseModule {

    /**
     * Room keeps the file as muse.db in the app's database folder; under a new name, the old
     * file's rows would no longer be read.
     */
    @Provides
    @Singleton
    AppDatabase provideAppDatabase(Application application) {
        // The skin and licence reads run on the main thread where the pages ask for them.
        return Room.databaseBuilder(application, AppDatabase.class, "muse.db").allowMainThreadQueries().build();
    }

    @Provides
    @Singleton
    SkinPackageDao provideSkinPackageDao(AppDatabase database) {
        // Being a singleton, each DAO is fetched from the database once and then shared by
        // everyone who injects it.
        return database.skinPackageDao();
    }

    @Provides
    @Singleton
    OrderMediaDao provideOrderMediaDao(AppDatabase database) {
        return database.orderMediaDao();
    }

    @Provides
    @Singleton
    LicenseDao provideLicenseDao(AppDatabase database) {
        return database.licenseDao();
    }

    @Provides
    @Singleton
    SkinBannerDao provideSkinBannerDao(AppDatabase database) {
        return database.skinBannerDao();
    }
}
