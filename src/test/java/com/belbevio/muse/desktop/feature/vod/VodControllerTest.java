/*
 * Drives the VOD controller and records in a list, in order, the state listener callbacks that
 * fire. Every call is followed by idling the main looper before anything is checked. The three
 * tests cover a start, play, buffer, fail and start path, a play that the boot state ignores, and
 * a repeated pause.
 */
package com.belbevio.muse.desktop.feature.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbevio.muse.desktop.feature.vod.state.VodStateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodControllerTest {

    /**
     * The listener below appends a fixed word here for each callback it receives.
     */
    private final List<String> events = new ArrayList<>();
    private final VodStateMachine.StateListener listener = new VodStateMachine.StateListener() {
        @Override
        public void onInitStart() {
            events.add("init");
        }

        @Override
        public void onCloseRoom() {
            events.add("close");
        }

        @Override
        public void onOpenRoom() {
            events.add("open");
        }

        @Override
        public void onError() {
            events.add("error");
        }
    };

    @Test
    public void startRunsInitThenTheRoomOpensClosesAndResets() {
        VodController controller = new VodController();
        controller.addListener(listener);

        controller.start();
        idle();
        // After start only init has fired, and the controller is active but not playing.
        assertEquals(List.of("init"), events);
        assertTrue(controller.isActive());
        assertFalse(controller.isPlaying());

        controller.play();
        idle();
        assertTrue(controller.isPlaying());

        controller.buffer();
        idle();
        // Buffering while playing leaves the controller paused.
        assertTrue(controller.isPaused());

        // 7 goes back to boot from any state, and the next start runs init again.
        controller.fail();
        idle();
        // After fail the controller is no longer active.
        assertFalse(controller.isActive());
        controller.start();
        idle();
        // Four events in call order, and no error callback appears even though fail was called.
        assertEquals(List.of("init", "open", "close", "init"), events);
    }

    @Test
    public void codesAStateDoesNotHandleLeaveItWhereItIs() {
        VodController controller = new VodController();
        controller.addListener(listener);

        // Boot handles only 0 and 7, so opening the room before init does nothing.
        controller.play();
        idle();
        // Still inactive, because play changed nothing in the boot state.
        assertFalse(controller.isActive());

        // The listener is removed before start, so the init that start runs is not recorded and
        // the list stays empty.
        controller.removeListener(listener);
        controller.start();
        idle();
        assertTrue(controller.isActive());
        assertTrue(events.isEmpty());
    }

    @Test
    public void pauseClosesAnOpenRoomAndKeepsItClosed() {
        VodController controller = new VodController();
        // No idle between start and play here: both are queued and then run together by the one
        // idle below.
        controller.start();
        controller.play();
        idle();
        assertTrue(controller.isPlaying());

        controller.pause();
        idle();
        assertTrue(controller.isPaused());
        // A second pause on a paused controller leaves it paused.
        controller.pause();
        idle();
        assertTrue(controller.isPaused());
    }

    /**
     * Runs every task queued on the main looper so that posted state changes finish before the
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
