package com.belbevio.muse.desktop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void starts() throws Exception {
        ShadowLog.stream = System.out;
        CloudServer cloud = new CloudServer(CloudServer.PORT);
        try {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 40; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(250); }
        MainActivity a = c.get();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        android.content.Intent s;
        while ((s = org.robolectric.Shadows.shadowOf(a.getApplication()).getNextStartedService()) != null) System.out.println("SERVICE " + s);
        } finally { cloud.stop(); }
    }
}
