/*
 * Reads the app configuration from a YAML file in the application assets and emits it as an RxJava
 * Observable. If reading or parsing throws, the error is logged and a default-constructed
 * Configuration is emitted instead of an onError.
 */
package com.belbevio.muse.desktop.feature.config;

import android.app.Application;

import com.belbevio.muse.desktop.common.configuration.Configuration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.yaml.snakeyaml.Yaml;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class ConfigLoader
{
    public Observable<Configuration> loadConfiguration(Application application)
    {
        // Nothing is read until subscription, and the parsing runs on an io thread; each new
        // subscription parses the file again.
        return Observable.create((ObservableOnSubscribe<Configuration>) e ->
                parseConfiguration(application, e)
        ).subscribeOn(Schedulers.io());
    }

    private static void parseConfiguration(Application application, ObservableEmitter<Configuration> e)
    {
        Configuration config = new Configuration();

        try
        {
            Yaml yaml = new Yaml();
            config = yaml.loadAs(application.getAssets().open("config/soocar2_ott.yaml"), Configuration.class);
        }
        catch (Exception e1)
        {
            Timber.e(e1, "parseConfiguration");
        }

        e.onNext(config);

        e.onComplete();
    }
}
