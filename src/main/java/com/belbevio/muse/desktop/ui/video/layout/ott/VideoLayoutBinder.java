package com.belbevio.muse.desktop.ui.video.layout.ott;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.ui.video.BaseVideoView;

/**
 * Keeps a second-screen layout at the bounds stored in the settings (its size in percent of the
 * screen and its offsets). It applies them when the layout is attached, when the activity comes
 * back and on refresh; while the layout shows the main content (enterMain) it fills the screen.
 * Between stop and start, and after release or destroy, it changes nothing.
 */
public class VideoLayoutBinder {

    private final AppDatabase2 database;
    private BaseVideoView layout;
    private boolean started = false;
    private boolean paused = false;
    private boolean main = false;

    public VideoLayoutBinder(AppDatabase2 database) {
        this.database = database;
    }

    public void bind(BaseVideoView layout) {
        this.layout = layout;
    }

    public void attach() {
        started = true;
        apply();
    }

    public void start() {
        started = true;
        paused = false;
        apply();
    }

    public void stop() {
        started = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        apply();
    }

    public void refresh() {
        apply();
    }

    public void enterMain() {
        main = true;
        apply();
    }

    public void exitMain() {
        main = false;
        apply();
    }

    /** Back to the stored bounds. */
    public void reset() {
        main = false;
        apply();
    }

    public void release() {
        started = false;
    }

    public void destroy() {
        started = false;
        layout = null;
    }

    private void apply() {
        if (layout == null || !started || paused) {
            return;
        }
        if (main) {
            layout.applyBounds(100f, 0f, 0f);
            return;
        }
        int[] bounds = database.getSecondScreenBounds();
        layout.applyBounds(bounds[0], bounds[1], bounds[2]);
    }
}
