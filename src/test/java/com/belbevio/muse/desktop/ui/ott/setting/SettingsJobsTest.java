/*
 * Drives the program's settings screens end to end under Robolectric and checks what they change
 * outside the settings pages. Each test starts the program through RunningProgram, either the main
 * screen alone over a temporary folder or the full start, and then opens settings from the home
 * pager. It clicks rows found by their title resource and checks the dialogs, toasts, stored
 * settings, files and broadcasts that follow. The helpers openRow, desc, text and back wrap these
 * click-then-wait steps, while waitFor and idle run the program until a condition holds. The field
 * screen is shared by all helpers, and tearDown restores the Android root directory swapped by the
 * display test and then calls RunningProgram.stop().
 */
package com.belbevio.muse.desktop.ui.ott.setting;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.system.ThunderDisplayHelper;
import com.belbevio.muse.desktop.ui.base.navigation2.MainPageRouter;
import com.belbevio.muse.desktop.ui.ott.dialog.skin.SkinPackageDialog;
import com.belbevio.muse.desktop.ui.ott.setting.network.networktest.OttNetworkTestFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.storage.StoragePickerDialog;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.ui.base.dialog.AgreementDialog;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.displaymode.TvDisplayModeFragment;
import com.google.gson.Gson;
import com.platform.display.output.SettingsStore;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.setting.udisk.OttUdiskAddSongFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The settings' jobs that reach past the settings pages: the main screen's dialogs, the disks, the device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Gives each test a fresh root directory. openSettings passes its path to mainScreenOver, and
     * usbDisk creates disk folders under it, so files written by one test are not seen by the
     * next.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openSettings, startAndOpenSettings or the skin test before any helper runs. Every
     * helper reads screen.main or screen.topPage(), so calling one of them earlier throws a
     * NullPointerException.
     */
    private RunningProgram screen;
    /**
     * Stays null unless the display test has replaced Environment's root directory. It then holds
     * the original directory so that tearDown can put it back.
     */
    private File systemRoot;

    @Before
    public void setUp() {
        // Sends Robolectric's log output to standard out, so the program's log lines show up in
        // the test report.
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        // The root is written back only when a test swapped it. Otherwise Environment's static
        // field is left alone.
        if (systemRoot != null) {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
        }
        RunningProgram.stop();
    }

    /** The main screen over the local media server's stand-in, with its settings screen opened as the home page's button does. */
    private OttSettingsFragment openSettings() {
        // The temporary folder's path is handed to the main screen, so each test starts with no
        // files from an earlier run.
        screen = RunningProgram.mainScreenOver(folder.getRoot().getAbsolutePath());
        return settingsOfMainScreen();
    }

    /** The whole program (the cloud up, the local media service hosted) with its settings screen open. */
    private OttSettingsFragment startAndOpenSettings() throws Exception {
        screen = RunningProgram.start();
        // Fails the test at once if the full start does not reach the main screen within the 20000
        // limit passed.
        assertTrue(screen.reachesMainScreen(20000));
        // settingsOfMainScreen reads screen.main, so it is set here from the fragment found on
        // screen.
        screen.main = screen.find(OttMainFragment.class);
        return settingsOfMainScreen();
    }

    private OttSettingsFragment settingsOfMainScreen() {
        OttHomePagerFragment home = screen.main.getHomePager();
        // Opens settings through the home pager's lifecycle tracker, passing the home pager
        // itself.
        home.lifecycleTracker.openSettings(home);
        // Waits until an OttSettingsFragment page is shown and returns that page.
        return screen.waitForPage(OttSettingsFragment.class);
    }

    /** Clicks the page's row of that title and waits for the settings page that it opens. */
    private OttSettingsFragment openRow(OttSettingsFragment page, int titleRes) {
        // The row is looked up by its title resource in the page given. A missing title makes row
        // return null, and this click then throws.
        OttSettingsFragmentTest.row(page, titleRes).performClick();
        // The top page must differ from the page clicked, or the old page would satisfy the wait
        // at once. Its view must also exist, because callers look up rows in it.
        waitFor(() -> screen.topPage() != page && screen.topPage() instanceof OttSettingsFragment
                && ((OttSettingsFragment) screen.topPage()).getView() != null);
        // Lets the new page fill its rows before callers read them.
        idle(300);
        return (OttSettingsFragment) screen.topPage();
    }

    private static String desc(OttSettingsFragment page, int titleRes) {
        View row = OttSettingsFragmentTest.row(page, titleRes);
        // A row not yet built gives an empty string instead of throwing, so waitFor conditions
        // keep polling. For example, "" does not match the digit pattern, so the wait goes on.
        return row == null ? "" : ((TextView) row.findViewById(R.id.setting_desc)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView in the dialog. A missing id gives null here, and the
        // call throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The database page's sync: the hint, the sync progress, and the song the stand-in's first sync adds. */
    @Test
    public void theDatabaseIsSyncedFromTheLocalServer() {
        // Uses only the main screen over the temporary folder; the database page opens from the
        // root settings page.
        OttSettingsFragment db = openRow(openSettings(), R.string.setting_database);
        // A digit in the version description shows the page has loaded its data. That text is kept
        // as the baseline for the check after the sync.
        waitFor(() -> desc(db, R.string.setting_database_version).matches(".*\\d.*"));
        String before = desc(db, R.string.setting_database_version);

        // Clicking the version row shows a hint dialog first. The sync only starts once the hint
        // is confirmed.
        OttSettingsFragmentTest.row(db, R.string.setting_database_version).performClick();
        idle(300);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(db.getString(R.string.setting_database_sync_hint), text(hint, R.id.dialog_message));
        hint.findViewById(R.id.dialog_confirm).performClick();
        // Waits for a dialog other than the hint whose message is the sync-OK text. It checks that
        // the message view exists first, so text() does not throw on dialogs that lack it.
        waitFor(() -> ShadowDialog.getLatestDialog() != hint && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && db.getString(R.string.code_db_sync_ok).equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_message)));
        // Confirming the hint also dismisses it.
        assertFalse(hint.isShowing());

        // Going back and reopening the database page rebuilds it, so the description is read again
        // from the data after the sync.
        OttSettingsFragment again = openRow((OttSettingsFragment) back(), R.string.setting_database);
        waitFor(() -> !desc(again, R.string.setting_database_version).equals(before)
                && desc(again, R.string.setting_database_version).matches(".*\\d.*"));
        // The failure message shows the new description, so a mismatch reports what the page
        // actually says.
        assertTrue(desc(again, R.string.setting_database_version), !before.equals(desc(again, R.string.setting_database_version)));
    }

    /** A USB disk that Android reports mounted, a folder on the test's disk. */
    private File usbDisk(String name) throws IOException {
        // The disk is a folder inside the test's temporary root.
        File dir = folder.newFolder(name);
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Registered as mounted, removable and not primary, so the program's storage listing
        // counts it as a USB disk next to internal storage.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(name, dir, name,
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        return dir;
    }

    /** The database page's local songs: the storage devices are listed, and the disk search finds a song's file on the one picked. */
    @Test
    public void theDisksPickedAreSearchedForSongs() throws Exception {
        File disk = usbDisk("usb-c");
        // The song file is named by its number and carries only a few bytes. The test checks the
        // database count, not the file's content.
        Files.write(new File(disk, "7122199.wav").toPath(), new byte[]{'R', 'I', 'F', 'F'});
        // Uses the full start, because the search runs on the hosted local media service.
        OttSettingsFragment db = openRow(startAndOpenSettings(), R.string.setting_database);
        waitFor(() -> desc(db, R.string.setting_database_version).matches(".*\\d.*"));
        // The counts before the search, compared again after reopening the page.
        String counts = desc(db, R.string.setting_database_version);
        // The local-file row opens a StoragePickerDialog listing the storage devices.
        OttSettingsFragmentTest.row(db, R.string.setting_local_file).performClick();
        idle(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof StoragePickerDialog);
        ListView devices = picker.findViewById(R.id.list_select_list);
        // The internal storage and the USB disk, both checked.
        assertEquals(2, devices.getCount());
        // Position 0 holds internal storage and position 1 holds the USB disk registered above.
        assertEquals(disk.getPath(), devices.getItemAtPosition(1));
        // Unchecking internal storage leaves only the USB disk to be searched.
        devices.setItemChecked(0, false);
        picker.findViewById(R.id.list_select_confirm).performClick();
        idle(300);
        Dialog estimate = ShadowDialog.getLatestDialog();
        // The estimate dialog's message is formatted with "1" plus the minute unit, the estimate
        // the test expects for this one small disk.
        assertEquals(db.getString(R.string.setting_local_file_confirm, "1" + db.getString(R.string.unit_time_minute)),
                text(estimate, R.id.dialog_message));
        estimate.findViewById(R.id.dialog_confirm).performClick();
        String done = db.getString(R.string.code_disk_search_ok);
        // Checks the message view before reading it, because other dialogs may be on top while the
        // search runs.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && done.equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_message)));
        // One more song on the box.
        OttSettingsFragment again = openRow((OttSettingsFragment) back(), R.string.setting_database);
        // Waits until the counts differ from the baseline taken before the search.
        waitFor(() -> desc(again, R.string.setting_database_version).matches(".*\\d.*")
                && !desc(again, R.string.setting_database_version).equals(counts));
    }

    /** The songs folder of the local media server's main disk, as it answers. */
    private static File songsFolder() throws IOException {
        // Asks the local media server on this machine for its disk paths and reads the reply as
        // UTF-8 JSON.
        try (InputStream in = new URL("http://127.0.0.1:8150/disk/paths").openStream()) {
            JsonObject paths = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Throws if the reply has no main_disk_path. The songs folder is that path plus
            // "songs".
            return new File(paths.get("main_disk_path").getAsString(), "songs");
        }
    }

    /** Two USB disks: the import page lists them, the one picked is imported, and the page says when it is done. */
    @Test
    public void songsAreImportedFromTheUsbDiskPicked() throws Exception {
        File picked = usbDisk("usb-a");
        // Both disks get files with the same short content, so only the disk picked decides which
        // file is imported.
        Files.write(new File(picked, "Summer Rain.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File other = usbDisk("usb-b");
        Files.write(new File(other, "Not Picked.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        OttSettingsFragment db = openRow(startAndOpenSettings(), R.string.setting_database);
        // The import row appears only after the database page has loaded, so the test waits for it
        // before clicking.
        waitFor(() -> OttSettingsFragmentTest.row(db, R.string.setting_udisk_add_song) != null);
        OttSettingsFragmentTest.row(db, R.string.setting_udisk_add_song).performClick();
        waitFor(() -> screen.page(OttUdiskAddSongFragment.class) != null);
        // The import page's view, used for the rest of the test.
        View page = screen.page(OttUdiskAddSongFragment.class).getView();

        // On the import page, confirm first opens the disk selection dialog.
        page.findViewById(R.id.button_confirm).performClick();
        idle(300);
        Dialog select = ShadowDialog.getLatestDialog();
        // laidOut lays out the dialog's list so that its rows exist as children.
        RecyclerView disks = OttSettingsFragmentTest.laidOut(select.getWindow().getDecorView(), R.id.device_list);
        assertEquals(2, disks.getChildCount());
        // The first row is picked. The checks below expect it to be usb-a, the disk holding Summer
        // Rain.
        disks.getChildAt(0).performClick();
        select.findViewById(R.id.button_confirm).performClick();
        TextView content = page.findViewById(R.id.text_content);
        String done = page.getContext().getString(R.string.code_udisk_add_song_success);
        // The content text switching to the success string shows the import has finished.
        waitFor(() -> done.contentEquals(content.getText()));
        // Confirm is visible again once the import is done.
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_confirm).getVisibility());
        // The file is looked up in the media server's songs folder. Only the picked disk's file is
        // expected there.
        assertTrue(new File(songsFolder(), "Summer Rain.mp4").isFile());
        assertFalse(new File(songsFolder(), "Not Picked.mp4").exists());
        // Confirm now closes the page.
        page.findViewById(R.id.button_confirm).performClick();
        idle(300);
        assertNull(screen.page(OttUdiskAddSongFragment.class));
    }

    /** The TV display mode and the screen rotation picked on the UI page reach the platform only on their confirm. */
    @Test
    public void displayModeAndRotationApplyOnlyOnTheirConfirm() throws Exception {
        // Stores format 0 first, so the check before confirm proves that picking alone changed
        // nothing.
        new SettingsStore().setDisplayFormat(0);
        // A box whose system service turns the screen: its config binds the service and offers
        // rotation, and its build properties name it.
        File system = folder.newFolder("system");
        // A build.prop is written in a temporary system directory that serves as Android's root
        // for this test.
        Files.write(new File(system, "build.prop").toPath(), "persist.thunder.bootstrap.state=ready\n".getBytes(StandardCharsets.UTF_8));
        // The original root is saved before it is replaced, so tearDown can restore it even if the
        // test fails.
        systemRoot = Environment.getRootDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
        // Both flags are on only while the UI page is built. The finally block clears them even if
        // opening fails, so no other test sees them.
        AppConfig.config.ui.screenRotation = 1;
        AppConfig.config.thunder.tsService = true;
        OttSettingsFragment ui;
        try {
            ui = openRow(openSettings(), R.string.page_settings_ui);
        } finally {
            AppConfig.config.ui.screenRotation = 0;
            AppConfig.config.thunder.tsService = false;
        }
        OttSettingsFragmentTest.row(ui, R.string.setting_tv_display_mode).performClick();
        waitFor(() -> screen.page(TvDisplayModeFragment.class) != null);
        View modes = screen.page(TvDisplayModeFragment.class).getView();
        RecyclerView list = OttSettingsFragmentTest.laidOut(modes, R.id.list_mode);
        // Picks the fifth mode row. The stored format must still be 0 until confirm is clicked.
        list.getChildAt(4).performClick();
        idle(300);
        assertEquals(0, new SettingsStore().getDisplayFormat());
        modes.findViewById(R.id.button_confirm).performClick();
        // After confirm the stored format becomes 7, the value the test expects for the fifth row.
        waitFor(() -> new SettingsStore().getDisplayFormat() == 7);
        // Confirming also closes the display mode page.
        waitFor(() -> screen.page(TvDisplayModeFragment.class) == null);

        waitFor(() -> OttSettingsFragmentTest.row(ui, R.string.setting_display_rotation) != null);
        OttSettingsFragmentTest.row(ui, R.string.setting_display_rotation).performClick();
        // Waits for a showing dialog that contains the 180-degree option.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.option_rotation_180) != null);
        Dialog rotations = ShadowDialog.getLatestDialog();
        rotations.findViewById(R.id.option_rotation_180).performClick();
        rotations.findViewById(R.id.button_confirm).performClick();
        // Confirming the rotation first shows a reboot notice instead of applying it.
        idle(300);
        Dialog reboot = ShadowDialog.getLatestDialog();
        assertEquals(ui.getString(R.string.setting_display_rotation_reboot), text(reboot, R.id.dialog_message));
        // The service still reports landscape while the notice is shown, so the rotation is only
        // applied on the notice's confirm.
        assertEquals("landscape", rotation(ui));
        reboot.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> !rotations.isShowing());
        // After the notice is confirmed, the service reports seascape for the 180-degree pick.
        assertEquals("seascape", rotation(ui));
    }

    /** The rotation that the system service reports now. */
    private static String rotation(OttSettingsFragment page) throws InterruptedException {
        // The queue carries the callback's answer to the test, whichever thread runs the callback.
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        new ThunderDisplayHelper(page.systemFeature).getRotation(new ThunderDisplayHelper.RotationCallback() {
            @Override
            public void onSuccess(String rotation) {
                result.add(rotation);
            }

            @Override
            public void onFailure() {
                // A failure is turned into the string "failed", so the caller's assertEquals
                // reports it as a value.
                result.add("failed");
            }
        });
        // Returns null if no callback arrives within 5 seconds, which then fails the caller's
        // check.
        return result.poll(5, TimeUnit.SECONDS);
    }

    /** The player type picked on the player page is applied, and kept, on confirm only. */
    @Test
    public void thePlayerTypePickedIsAppliedOnConfirm() {
        OttSettingsFragment player = openRow(openSettings(), R.string.page_settings_player);
        PlayerType before = player.channelFeature.getPlayerType();
        // The test picks whichever type is not in use, so the change can be seen from either
        // starting type.
        boolean media = before == PlayerType.MEDIA_PLAYER;
        OttSettingsFragmentTest.row(player, R.string.setting_player_type).performClick();
        idle(300);
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(media ? R.id.option_ijkplayer : R.id.option_media_player).performClick();
        // Cancel after a pick must leave the type unchanged.
        types.findViewById(R.id.button_cancel).performClick();
        assertEquals(before, player.channelFeature.getPlayerType());

        OttSettingsFragmentTest.row(player, R.string.setting_player_type).performClick();
        idle(300);
        // Reuses the first dialog's reference, so the test relies on the row showing that same
        // dialog again.
        types.findViewById(media ? R.id.option_ijkplayer : R.id.option_media_player).performClick();
        types.findViewById(R.id.button_confirm).performClick();
        PlayerType picked = media ? PlayerType.IJK_PLAYER : PlayerType.MEDIA_PLAYER;
        assertEquals(picked, player.channelFeature.getPlayerType());
        // A new AppDatabase2 reads the saved player type, which shows the pick was stored and not
        // only held in memory.
        assertEquals(picked.getPlayerName(), new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).getPlayerType().getPlayerName());
    }

    /** The skin centre of the traditional main screen: the skin picked there is put in use. */
    @Test
    public void aSkinPickedInTheSkinCentreIsPutInUse() {
        // This test opens the main tab through MainPageRouter instead of the home pager, so
        // screen.main is the traditional main screen.
        screen = RunningProgram.mainScreenOver(folder.getRoot().getAbsolutePath(),
                launch -> new MainPageRouter(launch.lifecycleTracker.settingsTree).openMainTab(launch));
        // Room on the app's own disk, where skins are downloaded to.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // The main screen's skin button opens a SkinPackageDialog.
        screen.main.getView().findViewById(R.id.button_skin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SkinPackageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog skins = ShadowDialog.getLatestDialog();
        String use = skins.getContext().getString(R.string.skin_change_now);
        String inUse = skins.getContext().getString(R.string.skin_current_using);
        // Takes the first row that offers switching, which is a skin not in use, and keeps its
        // name for the check below.
        View other = skinRow(skins, use);
        String name = ((TextView) other.findViewById(R.id.text_name)).getText().toString();
        // Clicking the status starts the switch. The wait passes once the row marked in use
        // carries the kept name.
        other.findViewById(R.id.text_status).performClick();
        waitFor(() -> skinRow(skins, inUse) != null
                && name.equals(((TextView) skinRow(skins, inUse).findViewById(R.id.text_name)).getText().toString()));
    }

    /** The language picked on the UI page is kept, and the program restarts into it. */
    @Test
    public void aLanguagePickedIsKeptAndTheProgramRestarts() {
        // The language row is offered only while showLang is on. The finally block turns it off
        // again even if opening fails.
        AppConfig.config.ui.showLang = true;
        OttSettingsFragment ui;
        try {
            ui = openRow(openSettings(), R.string.page_settings_ui);
        } finally {
            AppConfig.config.ui.showLang = false;
        }
        // The receiver that ends the process on a restart would end the tests' JVM.
        Application app = RuntimeEnvironment.getApplication();
        // Every registered receiver is checked, and only RestartReceiver instances are
        // unregistered.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof RestartReceiver) {
                app.unregisterReceiver(w.getBroadcastReceiver());
            }
        }
        OttSettingsFragmentTest.row(ui, R.string.setting_language).performClick();
        idle(300);
        Dialog languages = ShadowDialog.getLatestDialog();
        ListView list = languages.findViewById(R.id.list_select_list);
        // The dialog's ListView is measured and laid out at 800 by 800, so it creates the child
        // views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        // Robolectric's locale is English, the language in use.
        assertEquals(CommonConfig.LANG_ENGLISH, CommonConfig.getLanguage());
        // Index 1 of the list is traditional Chinese.
        assertEquals(ui.getString(R.string.language_traditional_chinese), ((TextView) list.getChildAt(1)).getText().toString());
        // The item click alone stores the language, as the toast below and the next read of
        // CommonConfig show.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(ui.getString(R.string.setting_language_restart), ShadowToast.getTextOfLatestToast());
        // What the next start reads (then back to the language of the tests).
        new CommonConfig(app);
        // The language that a new CommonConfig reads, as the next start would.
        int next = CommonConfig.getLanguage();
        // Index 2 of the languages is set to put the tests' language back.
        ui.languageFeature.setLanguage(ui.languageFeature.getLanguages().get(2));
        new CommonConfig(app);
        // The check runs only after the language is restored, so a failure does not leave the
        // changed language behind.
        assertEquals(CommonConfig.LANG_TRADITIONAL, next);
        // With RestartReceiver removed, the END_PROCESS broadcast with restart set to true is only
        // recorded, so the test can check it safely.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.belbevio.muse.desktop.END_PROCESS".equals(i.getAction()) && i.getBooleanExtra("restart", false)));
    }

    /** The agreement that the cloud offers at login is downloaded, and the about page's agreement shows it. */
    @Test
    public void theCloudsAgreementIsDownloadedAndShown() throws Exception {
        OttSettingsFragment settings = startAndOpenSettings();
        // The agreement is stored as agreement.txt in the app's files directory.
        File agreement = new File(RuntimeEnvironment.getApplication().getFilesDir(), "agreement.txt");
        // The download happens after login on the full start, so the test waits for the file to
        // appear.
        waitFor(agreement::isFile);
        String text = new String(Files.readAllBytes(agreement.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.length() > 0);

        OttSettingsFragment about = openRow(settings, R.string.page_settings_about);
        OttSettingsFragmentTest.row(about, R.string.user_agreement_title).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog must show the downloaded text exactly.
        assertEquals(text, text(ShadowDialog.getLatestDialog(), R.id.agreement_text));
    }

    /** Ethernet on a box whose system service sets it: a static address is checked and saved, then DHCP again. */
    @Test
    public void ethernetIsSetStaticAndBackToDhcp() {
        // The reported build model is set before the network page is built.
        ShadowBuild.setModel("lk_rk3568");
        AppConfig.config.thunder.tsService = true;
        OttSettingsFragment network;
        try {
            network = openRow(openSettings(), R.string.page_settings_network);
        } finally {
            AppConfig.config.thunder.tsService = false;
        }
        // A separate SystemFeature reads the ethernet mode that the system reports, independent of
        // the page.
        SystemFeature system = new SystemFeature(RuntimeEnvironment.getApplication());
        // The test starts from DHCP, and the page is expected to show it selected.
        waitFor(() -> "dhcp".equals(system.getEthernetMode()));
        OttSettingsFragmentTest.row(network, R.string.page_network_ethernet).performClick();
        waitFor(() -> screen.topPage() instanceof OttEthernetFragment && screen.topPage().getView() != null);
        // Lets the ethernet page finish loading its current mode before the check.
        idle(500);
        View page = screen.topPage().getView();
        assertTrue(page.findViewById(R.id.check_option_dhcp).isSelected());

        page.findViewById(R.id.option_static).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_static).getVisibility());
        // The values are given in the order of the fields below; the first DNS equals the gateway.
        String[] values = {"192.168.1.50", "255.255.255.0", "192.168.1.1", "192.168.1.1", "8.8.8.8"};
        int[] fields = {R.id.static_ip, R.id.static_mask, R.id.static_gateway, R.id.static_dns1, R.id.static_dns2};
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(fields[i]).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input_edit)).setText(i == 0 ? "192.168.1" : values[i]);
            input.findViewById(R.id.input_confirm).performClick();
        }
        page.findViewById(R.id.save_button).performClick();
        // The invalid-address toast is shown, and the mode stays DHCP.
        assertEquals(page.getContext().getString(R.string.setting_ip_edit_invalid), ShadowToast.getTextOfLatestToast());
        idle(300);
        assertEquals("dhcp", system.getEthernetMode());

        // Only the IP is entered again; the other fields keep the values typed in the loop.
        page.findViewById(R.id.static_ip).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edit)).setText(values[0]);
        input.findViewById(R.id.input_confirm).performClick();
        page.findViewById(R.id.save_button).performClick();
        waitFor(() -> "static".equals(system.getEthernetMode()));

        // Selecting DHCP and saving switches the mode back.
        page.findViewById(R.id.option_dhcp).performClick();
        page.findViewById(R.id.save_button).performClick();
        waitFor(() -> "dhcp".equals(system.getEthernetMode()));
    }

    /** The network page's test: its dialog closed with the back key at once leaves no page behind. */
    @Test
    public void theNetworkTestClosedWithTheBackKeyIsGone() {
        OttSettingsFragment network = openRow(openSettings(), R.string.page_settings_network);
        OttSettingsFragmentTest.row(network, R.string.setting_network_test).performClick();
        waitFor(() -> screen.find(OttNetworkTestFragment.class) != null
                && screen.find(OttNetworkTestFragment.class).getDialog().isShowing());
        Dialog dialog = screen.find(OttNetworkTestFragment.class).getDialog();
        // Both key down and key up are sent, as a real back press would send them.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertFalse(dialog.isShowing());
        // The fragment itself is also gone, not just its dialog hidden.
        assertNull(screen.find(OttNetworkTestFragment.class));
    }

    /** The box's Wi-Fi service, which also forgets a saved network (Robolectric's leaves that out). */
    @Implements(WifiManager.class)
    public static class ForgettingWifiManager extends ShadowWifiManager {
        @Implementation
        protected void forget(int netId, WifiManager.ActionListener listener) {
            // forget only removes the network by its id; the listener is never called.
            removeNetwork(netId);
        }
    }

    /** The Wi-Fi page: the scan lists a network, a password connects to it, and the saved network is forgotten. */
    @Test
    @Config(shadows = ForgettingWifiManager.class)
    public void aWifiNetworkIsConnectedWithItsPasswordAndForgotten() {
        // Wi-Fi is enabled and the scan offers a single WPA2 network named Home.
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
        OttSettingsFragment network = openRow(openSettings(), R.string.page_settings_network);
        OttSettingsFragmentTest.row(network, R.string.page_network).performClick();
        waitFor(() -> screen.topPage() instanceof OttWifiFragment && screen.topPage().getView() != null);
        View page = screen.topPage().getView();
        // Announces the scan results so the page reads and lists them.
        scanDone();
        RecyclerView list = OttSettingsFragmentTest.laidOut(page, R.id.wifi_list_view);
        assertEquals(1, list.getChildCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.textview_ssid)).getText().toString());

        list.getChildAt(0).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        connect.findViewById(R.id.pwd_value).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input_edit)).setText("secret123");
        password.findViewById(R.id.input_confirm).performClick();
        connect.findViewById(R.id.button_confirm).performClick();
        // One saved configuration is expected, with its SSID and key in quotes as
        // WifiConfiguration holds them.
        assertEquals(1, wifi.getConfiguredNetworks().size());
        WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", saved.SSID);
        assertEquals("\"secret123\"", saved.preSharedKey);

        // A fresh scan announcement refreshes the list so the row reflects the saved network.
        scanDone();
        list = OttSettingsFragmentTest.laidOut(page, R.id.wifi_list_view);
        list.getChildAt(0).performClick();
        Dialog known = ShadowDialog.getLatestDialog();
        // Only a saved network's dialog shows the delete button.
        assertEquals(View.VISIBLE, known.findViewById(R.id.button_delete).getVisibility());
        known.findViewById(R.id.button_delete).performClick();
        assertEquals(page.getContext().getString(R.string.setting_wifi_delete_success), ShadowToast.getTextOfLatestToast());
        // The shadow's forget removed the configuration, so none remain.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    /** The scan's results come in, as the Wi-Fi driver announces them. */
    private static void scanDone() {
        idle(300);
        // Sent like the driver's announcement, so the page's receiver picks up the shadow's scan
        // results.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(300);
    }

    /** The skin centre's first row whose button says this, or null. */
    private static View skinRow(Dialog skins, String status) {
        RecyclerView list = OttSettingsFragmentTest.laidOut(skins.getWindow().getDecorView(), R.id.skin_package_list);
        // Only the rows that laidOut produced are searched; a row outside the laid-out area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (status.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.text_status)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Goes back one page in the main screen's page area. */
    private Object back() {
        // Pops the back stack synchronously, then idles so the page underneath resumes before it
        // is returned.
        screen.main.getChildFragmentManager().popBackStackImmediate();
        idle(300);
        return screen.topPage();
    }
}
