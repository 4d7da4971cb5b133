package com.belbevio.muse.desktop.feature.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.db.AppDatabase2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's display language on multi-language builds: the languages offered in settings, the
 * one in use, and the locale that every activity's resources are given. A new choice is saved and
 * takes effect when the app restarts.
 */
@Singleton
public class LanguageFeature {
    private final AppDatabase2 database;

    @Inject
    public LanguageFeature(Application application, AppDatabase2 database) {
        this.database = database;
    }

    /** Simplified Chinese, traditional Chinese and English, as CommonConfig tells them apart. */
    public List<LanguageItem> getLanguages() {
        List<LanguageItem> items = new ArrayList<>();
        items.add(item("zh", "CN", R.string.language_simplified_chinese));
        items.add(item("zh", "TW", R.string.language_traditional_chinese));
        items.add(item("en", "", R.string.language_english));
        return items;
    }

    /** The language in use, as CommonConfig tells it from the saved choice or the system. */
    public LanguageItem getCurrentLanguage() {
        List<LanguageItem> languages = getLanguages();
        switch (CommonConfig.getLanguage()) {
            case CommonConfig.LANG_TRADITIONAL:
                return languages.get(1);
            case CommonConfig.LANG_ENGLISH:
                return languages.get(2);
            default:
                return languages.get(0);
        }
    }

    public void setLanguage(LanguageItem language) {
        database.saveLanguage(language);
    }

    /** Gives the context's resources the language in use. */
    public static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(currentLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** A context on the same base whose resources are in the language in use. */
    public static Context wrapContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(currentLocale());
        return base.createConfigurationContext(configuration);
    }

    private static Locale currentLocale() {
        return new Locale(CommonConfig.language, CommonConfig.country);
    }

    private static LanguageItem item(String language, String country, int nameRes) {
        LanguageItem item = new LanguageItem(language, country);
        item.nameRes = nameRes;
        return item;
    }
}
