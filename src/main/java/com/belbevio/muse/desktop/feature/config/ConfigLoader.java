package com.belbevio.muse.desktop.feature.config;

import android.app.Application;

import com.belbevio.muse.desktop.common.configuration.Configuration;

import f.a.n;
import f.a.o;
import f.a.p;

import org.f.a.c_2;

public class ConfigLoader
{
    public n<Configuration> loadConfiguration(Application application)
    {
        return n.a((p<Configuration>) e ->
                parseConfiguration(application, e)
        ).b(f.a.i.a_2.b());
    }

    /**
     * Any failure to open or parse the YAML is only logged. The default Configuration is still
     * emitted, and then the stream completes, so subscribers never see an error.
     */
    private static void parseConfiguration(Application application, o<Configuration> e)
    {
        Configuration config = new Configuration();

        try
        {
            c_2 yaml = new c_2();
            config = yaml.a(application.getAssets().open("config/soocar2_ott.yaml"), Configuration.class);
        }
        catch (Exception e1)
        {
            k.a.a_2.c(e1, "parseConfiguration");
        }

        e.a(config);

        e.a();
    }
}
