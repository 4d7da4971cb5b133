package com.belbevio.muse.desktop.feature.config;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.belbevio.muse.desktop.common.configuration.Configuration;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private final List<Throwable> errors = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority >= Log.ERROR) {
                errors.add(t);
            }
        }
    };

    @After
    public void tearDown() {
        Timber.uproot(tree);
    }

    @Test
    public void theBuildsYamlReadsIntoTheConfiguration() {
        Timber.plant(tree);

        List<Configuration> loaded = new ConfigLoader()
                .loadConfiguration(RuntimeEnvironment.getApplication()).toList().blockingGet();

        // A missing file or a key the configuration lacks is only logged, and the defaults are
        // emitted instead.
        assertEquals(new ArrayList<>(), errors);
        assertEquals(1, loaded.size());
        // The file states the configuration that AppConfig's sections hold for this build.
        assertEquals(new Gson().toJson(new Configuration()), new Gson().toJson(loaded.get(0)));
    }
}
