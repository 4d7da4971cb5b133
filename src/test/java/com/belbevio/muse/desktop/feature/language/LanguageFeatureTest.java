/*
 * Checks that a chosen language is saved but takes effect only when CommonConfig is built again,
 * as it is at a start. The current language goes from the system's en to zh_TW, the second
 * language offered. wrapContext then gives a context whose first locale is zh-TW.
 */
package com.belbevio.muse.desktop.feature.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageFeatureTest {

    @Test
    public void aChosenLanguageTakesEffectAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageFeature feature = new LanguageFeature(app, new AppDatabase2(app, new Gson()));
        // The system's language until one is chosen.
        new CommonConfig(app);
        // Robolectric's default locale is English, so en is reported until a language is chosen.
        assertEquals("en", feature.getCurrentLanguage().getKey());

        // Index 1 of the offered list is the language whose key is zh_TW.
        feature.setLanguage(feature.getLanguages().get(1));

        // The next start reads the saved choice; activities then get its locale.
        new CommonConfig(app);
        assertEquals("zh_TW", feature.getCurrentLanguage().getKey());
        Context wrapped = LanguageFeature.wrapContext(app);
        assertEquals(new Locale("zh", "TW"), wrapped.getResources().getConfiguration().getLocales().get(0));
    }
}
