package com.belbevio.muse.desktop.ui.video.layout.main;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's layout on the boxes whose video goes out on a floating VGA surface: the video
 * view keeps its surface when the layout changes size (MuseVideoView reads the same floatVgaLayout
 * setting), and the layout gives the surface the whole of its area.
 */
public class FloatVgaMainLayout extends MainLayout {

    public FloatVgaMainLayout(Context context) {
        this(context, null);
    }

    public FloatVgaMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
