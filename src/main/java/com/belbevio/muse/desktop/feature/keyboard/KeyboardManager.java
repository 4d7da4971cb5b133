package com.belbevio.muse.desktop.feature.keyboard;

import android.content.Context;

import com.belbevio.keyboard.recognize.handwrite.HandwriteRecognizer;
import com.belbevio.keyboard.recognize.manager.RecognizerManager;

import timber.log.Timber;

/**
 * Prepares the search keyboards' engines at start, off the main thread, so the first search page
 * does not wait for them: the handwriting dictionary (copied and loaded) and the zhuyin
 * recognizer, each when the box's config uses it.
 */
public class KeyboardManager {
    private static KeyboardManager instance;

    private final Context context;

    private KeyboardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized KeyboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardManager(context);
        }
        return instance;
    }

    public void init(boolean handwrite, boolean zhuyin) {
        Timber.d("KeyboardManager init handwrite: %s, zhuyin: %s", handwrite, zhuyin);
        if (handwrite) {
            HandwriteRecognizer.getInstance(context).init();
        }
        if (zhuyin) {
            RecognizerManager.getInstance(context);
        }
    }
}
