/*
 * Starts the whole program against a cloud that offers an upgrade with version code 31554. It then
 * waits for a silent-upgrade event on the EventBus that carries the offered version name. The test
 * subscribes itself before the start and unsubscribes in tearDown.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.event.EventSilentUpgrade;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The launch checks for an upgrade through the program's own UpgradeManager. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    /**
     * Copy-on-write because the event can be added from another thread while waitFor reads the
     * list.
     */
    private final List<EventSilentUpgrade> upgrades = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUpgrade(EventSilentUpgrade event) {
        upgrades.add(event);
    }

    @After
    public void tearDown() {
        // Unsubscribes before stopping, so events from later runs are not added to this instance.
        EventBus.getDefault().unregister(this);
        RunningProgram.stop();
    }

    @Test
    public void theLaunchFindsANewerVersion() throws Exception {
        // Registered before the program starts, so an event posted during launch is not missed.
        EventBus.getDefault().register(this);
        RunningProgram.start(cloud -> cloud.offerUpgrade(pack(31554)));
        assertTrue(waitFor(() -> !upgrades.isEmpty(), 15000));
        // Reads the version name of the first package in the first event's pack.
        assertEquals("3.24.10.01", upgrades.get(0).getPack().getPkgs().get(0).getVn());
    }

    private static JsonObject pack(int vc) {
        return JsonParser.parseString("{\"signature\":\"\",\"is_force\":0,\"pkgs\":[{\"pkg\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"vc\":" + vc + ",\"vn\":\"3.24.10.01\",\"url\":\"\",\"md5\":\"\"}]}").getAsJsonObject();
    }
}
