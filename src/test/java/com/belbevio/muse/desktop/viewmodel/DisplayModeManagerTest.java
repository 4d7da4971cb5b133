/*
 * Checks that DisplayModeManager marks a picked mode as selected but writes it to the
 * SettingsStore only when applyMode runs. The store's display format starts at 0, which the
 * manager reports as 1080P_60. After the item at index 4 (720P_60) is applied, the store holds 7,
 * and a newly built manager reads that back and has nothing to apply.
 */
package com.belbevio.muse.desktop.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbevio.muse.desktop.feature.displaymode.DisplayModeRepository;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.DisplayModeItem;
import com.platform.display.output.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayModeManagerTest {

    @Test
    public void aPickedModeReachesThePlatformOnlyWhenApplied() throws Exception {
        // The test reads and writes through separate SettingsStore instances, so it relies on each
        // one seeing the same stored value.
        new SettingsStore().setDisplayFormat(0);
        DisplayModeManager manager = new DisplayModeManager(new DisplayModeRepository());
        List<DisplayModeItem> modes = manager.getModeList().getValue();
        assertEquals("1080P_60", manager.getCurrentMode().label);
        DisplayModeItem hd = modes.get(4);
        assertEquals("720P_60", hd.getDisplayMode().label);

        manager.selectMode(hd);
        assertTrue(hd.isSelected());
        // Selecting one item leaves exactly one item selected in the whole list.
        assertEquals(1, modes.stream().filter(DisplayModeItem::isSelected).count());
        // Selection alone leaves the stored format at 0.
        assertEquals(0, new SettingsStore().getDisplayFormat());

        assertTrue(apply(manager));
        assertEquals(7, new SettingsStore().getDisplayFormat());
        // A new picker opens on the mode now in use, and applying it again changes nothing.
        DisplayModeManager reopened = new DisplayModeManager(new DisplayModeRepository());
        assertEquals("720P_60", reopened.getCurrentMode().label);
        // applyMode emits false when the picked mode is already the one in use.
        assertFalse(apply(reopened));
    }

    /**
     * The helper subscribes, then polls up to 500 times at 10 ms (about 5 s), idling the main
     * looper so a result posted there can arrive. If nothing arrives in time, result.get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static Boolean apply(DisplayModeManager manager) throws InterruptedException {
        List<Boolean> result = new ArrayList<>();
        manager.applyMode().subscribe(result::add);
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(0);
    }
}
