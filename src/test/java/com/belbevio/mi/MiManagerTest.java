/*
 * Feeds prepared speech results to MiManager and checks which app actions its TTS listener is
 * asked to perform. setUp routes computation work to a TestScheduler and main-thread work inline,
 * builds an activity, then attaches, initializes, sets the listener and starts the manager in that
 * order. tearDown stops the manager and resets both hooks. say queues a result on SpeechEngine,
 * wakes by key event and advances virtual time 50 ms. It then feeds zero-filled 640-byte chunks
 * every 20 ms and idles the looper until an action is recorded or 3 s pass.
 */
package com.belbevio.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belbevio.muse.common.callback.ai.RecordedActions;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechResult;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class MiManagerTest {
    private final TestScheduler time = new TestScheduler();
    private final RecordedActions actions = new RecordedActions();
    private MiManager mi;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mi = MiManager.getInstance();
        mi.attachActivity(activity);
        mi.initMiAi("client", "token");
        mi.setTtsListener(actions.callback);
        mi.start();
    }

    @After
    public void tearDown() {
        mi.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void orderedSongGoesToTheSongSearch() throws Exception {
        say(new SpeechResult("我想唱周杰伦的青花瓷", "", "", "{\"type\":\"internal-platform\",\"domain\":\"music\","
                + "\"intention\":{\"song\":\"青花瓷\",\"artist\":\"周杰伦\"}}"));

        // The artist and the song from the intention arrive as the two arguments of onSearchSong,
        // artist first.
        assertEquals(Collections.singletonList("onSearchSong 周杰伦 青花瓷"), actions.actions());
    }

    @Test
    public void commandTheCloudLeavesUnhandledIsUnderstoodHere() throws Exception {
        // The domain is not one the manager acts on, yet the command still ends in onSelectItem
        // with item 3.
        say(new SpeechResult("选第三首", "", "第三首", "{\"domain\":\"nonsense\"}"));

        assertEquals(Collections.singletonList("onSelectItem 3"), actions.actions());
    }

    /** The voice key wakes the assistant, then it hears audio until an action is done. */
    private void say(SpeechResult result) throws Exception {
        SpeechEngine.offerResult(result);
        mi.handleWake(WakeSource.KEYEVENT);
        time.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 3000;
        while (actions.done.isEmpty() && System.currentTimeMillis() < end) {
            mi.feedAudio(new byte[640]);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
