// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which no registry serves.
// With no animation engine it renders nothing: a timer on the main thread steps the SVGADrawable
// it shows through its entity's frames, reporting each step, each repeat (it loops until stopped)
// and the finish when stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameStep = this::nextFrame;
    private SVGACallback callback;
    private boolean running;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SVGAParser.Companion.shareParser().attachContext(context);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays from the first frame; nothing happens until an SVGADrawable is shown. */
    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        handler.removeCallbacks(frameStep);
        if (drawable == null) {
            running = false;
            return;
        }
        running = true;
        showFrame(drawable, 0);
        handler.postDelayed(frameStep, frameDelay(drawable));
    }

    public void pauseAnimation() {
        stop();
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops, drops the drawable when clear is true, and reports the finish. */
    public void stopAnimation(boolean clear) {
        stop();
        if (clear) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    /** Stops and lets go of the drawable, so the next show decodes again. */
    public void clear() {
        stop();
        setImageDrawable(null);
    }

    /** Jumps to the frame at that percentage (0 to 100), playing on from there when asked. */
    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        int frame = (int) Math.min(frames - 1, Math.max(0, percentage / 100.0 * frames));
        handler.removeCallbacks(frameStep);
        showFrame(drawable, frame);
        running = andPlay;
        if (andPlay) {
            handler.postDelayed(frameStep, frameDelay(drawable));
        }
    }

    private void nextFrame() {
        SVGADrawable drawable = svgaDrawable();
        if (!running || drawable == null) {
            running = false;
            return;
        }
        int next = drawable.getCurrentFrame() + 1;
        if (next >= drawable.getVideoItem().getFrames()) {
            next = 0;
            if (callback != null) {
                callback.onRepeat();
            }
            if (!running || svgaDrawable() != drawable) {
                return;
            }
        }
        showFrame(drawable, next);
        handler.postDelayed(frameStep, frameDelay(drawable));
    }

    private void showFrame(SVGADrawable drawable, int frame) {
        drawable.setCurrentFrame(frame);
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) drawable.getVideoItem().getFrames());
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(frameStep);
    }

    private SVGADrawable svgaDrawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    private static long frameDelay(SVGADrawable drawable) {
        return 1000L / drawable.getVideoItem().getFPS();
    }
}
