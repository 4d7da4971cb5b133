// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which no registry serves.
// With no animation engine, decoding an asset means opening it on a worker thread;
// completion gets an entity for it, and a missing or unreadable asset gets onError, both on the
// main thread. The shared parser reads assets through the application context that the first
// SVGAImageView hands it. Companion is reached from Java as SVGAParser.Companion.shareParser().
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private static final SVGAParser SHARED = new SVGAParser();

        private Companion() {
        }

        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public static final Companion Companion = new Companion();

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SVGAParser");
        t.setDaemon(true);
        return t;
    });

    private volatile Context context;

    void attachContext(Context context) {
        if (this.context == null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        Context ctx = context;
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            SVGAVideoEntity entity = null;
            if (ctx != null) {
                try (InputStream in = ctx.getAssets().open(name)) {
                    entity = new SVGAVideoEntity(name);
                } catch (IOException e) {
                    entity = null;
                }
            }
            SVGAVideoEntity result = entity;
            if (callback != null) {
                main.post(() -> {
                    if (result != null) {
                        callback.onComplete(result);
                    } else {
                        callback.onError();
                    }
                });
            }
        });
    }
}
