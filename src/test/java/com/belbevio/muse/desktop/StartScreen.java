/*
 * Starts the whole program, waits for the main screen, then prints the chain of visible pages and
 * writes a PNG of the window. The page walk goes down one fragment manager at a time: it takes the
 * visible fragment of each level and moves into that fragment's child manager. The finally block
 * shuts the program down whether or not the main screen appeared.
 */
package com.belbevio.muse.desktop;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the suite): starts the program under Robolectric with
 * the cloud and local-server stand-ins, lets the launch screen run to the main screen, prints the
 * pages that show and saves the screen to target/start-screen.png.
 * {@code mvn -B test -Dtest=StartScreen}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        try {
            RunningProgram program = RunningProgram.start();
            MainActivity activity = program.activity;
            FragmentManager fm = activity.getSupportFragmentManager();
            // A false result fails the run with this message, and the finally block still stops
            // the program.
            assertTrue("the main screen did not show", program.reachesMainScreen(60000));
            // Gives the main screen more time to run before its pages are read and drawn.
            RunningProgram.idle(2000);

            StringBuilder shown = new StringBuilder();
            // Ends at the first level that has no visible fragment, so the output reads outermost
            // to innermost, as "Outer > Inner".
            for (FragmentManager m = fm; m != null; ) {
                Fragment top = null;
                for (Fragment f : m.getFragments()) {
                    // When several fragments at one level are visible, the last one in
                    // getFragments order is kept.
                    if (f.isVisible()) {
                        top = f;
                    }
                }
                if (top != null) {
                    // The separator goes only between names, never before the first.
                    shown.append(shown.length() == 0 ? "" : " > ").append(top.getClass().getSimpleName());
                }
                m = top == null ? null : top.getChildFragmentManager();
            }
            System.out.println("Showing: " + shown);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and the class's mdpi qualifier
            // makes one dp one pixel.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Real pixels are drawn only because the class runs in the NATIVE graphics mode.
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which Maven sets to the project, and
            // the target directory must already exist.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            RunningProgram.stop();
        }
    }
}
