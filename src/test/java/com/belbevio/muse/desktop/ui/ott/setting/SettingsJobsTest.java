package com.belbevio.muse.desktop.ui.ott.setting;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The settings' jobs that reach past the settings pages: the main screen's dialogs, the disks, the device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private RunningProgram screen;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** The main screen over the local media server's stand-in, with its settings screen opened as the home page's button does. */
    private OttSettingsFragment openSettings() {
        screen = RunningProgram.mainScreenOver(folder.getRoot().getAbsolutePath());
        OttHomePagerFragment home = screen.main.getHomePager();
        home.lifecycleTracker.openSettings(home);
        return screen.waitForPage(OttSettingsFragment.class);
    }

    /** Clicks the page's row of that title and waits for the settings page that it opens. */
    private OttSettingsFragment openRow(OttSettingsFragment page, int titleRes) {
        OttSettingsFragmentTest.row(page, titleRes).performClick();
        waitFor(() -> screen.topPage() != page && screen.topPage() instanceof OttSettingsFragment
                && ((OttSettingsFragment) screen.topPage()).getView() != null);
        idle(300);
        return (OttSettingsFragment) screen.topPage();
    }

    private static String desc(OttSettingsFragment page, int titleRes) {
        View row = OttSettingsFragmentTest.row(page, titleRes);
        return row == null ? "" : ((TextView) row.findViewById(R.id.setting_desc)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The database page's sync: the hint, the sync progress, and the song the stand-in's first sync adds. */
    @Test
    public void theDatabaseIsSyncedFromTheLocalServer() {
        OttSettingsFragment db = openRow(openSettings(), R.string.setting_database);
        waitFor(() -> desc(db, R.string.setting_database_version).matches(".*\\d.*"));
        String before = desc(db, R.string.setting_database_version);

        OttSettingsFragmentTest.row(db, R.string.setting_database_version).performClick();
        idle(300);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(db.getString(R.string.setting_database_sync_hint), text(hint, R.id.dialog_message));
        hint.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != hint && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && db.getString(R.string.code_db_sync_ok).equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_message)));
        assertFalse(hint.isShowing());

        OttSettingsFragment again = openRow((OttSettingsFragment) back(), R.string.setting_database);
        waitFor(() -> !desc(again, R.string.setting_database_version).equals(before)
                && desc(again, R.string.setting_database_version).matches(".*\\d.*"));
        assertTrue(desc(again, R.string.setting_database_version), !before.equals(desc(again, R.string.setting_database_version)));
    }

    /** Goes back one page in the main screen's page area. */
    private Object back() {
        screen.main.getChildFragmentManager().popBackStackImmediate();
        idle(300);
        return screen.topPage();
    }
}
