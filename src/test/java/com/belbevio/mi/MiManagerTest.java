package com.belbevio.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechResult;

import java.util.ArrayList;
import java.util.List;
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
    private final Actions actions = new Actions();
    private MiManager mi;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mi = MiManager.getInstance();
        mi.attachActivity(activity);
        mi.initMiAi("client", "token");
        mi.setTtsListener(actions.callback());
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

        assertEquals("search 周杰伦/青花瓷", actions.first());
    }

    @Test
    public void commandTheCloudLeavesUnhandledIsUnderstoodHere() throws Exception {
        say(new SpeechResult("选第三首", "", "第三首", "{\"domain\":\"nonsense\"}"));

        assertEquals("select 3", actions.first());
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

    /** The app's side: what it was asked to do. */
    private static class Actions {
        final List<String> done = new ArrayList<>();

        String first() {
            return done.isEmpty() ? null : done.get(0);
        }

        DoneCallback callback() {
            return (DoneCallback) java.lang.reflect.Proxy.newProxyInstance(DoneCallback.class.getClassLoader(),
                    new Class<?>[]{DoneCallback.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "onSearchSong":
                                done.add("search " + args[0] + "/" + args[1]);
                                break;
                            case "onSelectItem":
                                done.add("select " + args[0]);
                                break;
                            case "hashCode":
                                return 0;
                            case "equals":
                                return proxy == args[0];
                            default:
                                done.add(method.getName());
                        }
                        return null;
                    });
        }
    }
}
