/*
 * Checks that AiuiManager turns an AIUI result carrying an order_song intent into exactly one
 * onSearchSong call with the singer and song slot values. The io and main-thread schedulers are
 * both replaced with trampoline, so work runs on the calling thread. tearDown stops the singleton
 * and resets both plugin hooks, so later tests get the normal schedulers back.
 */
package com.belbevio.muse.ifly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbevio.muse.common.callback.ai.RecordedActions;
import com.iflytek.aiui.AIUIAgent;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AiuiManagerTest {

    @After
    public void tearDown() {
        AiuiManager.getInstance().stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void understoodOrderGoesToTheSongSearch() {
        // Both hooks must be set before init and start, so any subscriptions made there already
        // use the trampoline scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RecordedActions actions = new RecordedActions();
        AiuiManager aiui = AiuiManager.getInstance();
        aiui.init(RuntimeEnvironment.getApplication(), "sn", "soocar2", null);
        aiui.setResultCallback(actions.callback);
        aiui.start();

        // The result is queued before any audio is sent. The test expects the following sendAudio
        // call to deliver it.
        AIUIAgent.offerResult("{\"sid\":\"s1\",\"intent\":{\"text\":\"我想唱周杰伦的稻香\",\"semantic\":[{\"intent\":\"order_song\","
                + "\"slots\":[{\"name\":\"singer\",\"value\":\"周杰伦\"},{\"name\":\"song\",\"value\":\"稻香\"}]}]}}");
        aiui.sendAudio(new byte[640]);
        // Idling the main looper runs anything still posted there before the recorded actions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("onSearchSong 周杰伦 稻香"), actions.actions());
    }
}
