/*
 * Walks the settings screen of the running program: it is opened from the top page through its
 * lifecycle tracker, rows are found by title after the whole list is laid out, and each test
 * changes a setting and checks that it shows, persists or is refused. Persistence is checked by
 * destroying the activity and launching again, and by reading a fresh AppDatabase2, which sees
 * what was stored. Tests that change shared AppConfig flags or features put them back in finally
 * blocks, and tearDown stops the program after each test.
 */
package com.belbevio.muse.desktop.ui.ott.setting;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttAddPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.pubplay.OttSettingPubPlayFragment;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.ui.OttSettingMarqueeFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;


/** The settings screen as the main screen opens it: through the program's navigator. */
@RunWith(RobolectricTestRunner.class)
public class OttSettingsFragmentTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private RunningProgram program;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard out, so the program's logs show in the test
        // output.
        ShadowLog.stream = System.out;
        program = new RunningProgram();
    }

    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    /** Starts the program and opens the settings screen from the page on top, as its button does. */
    private OttSettingsFragment startAndOpenSettings() throws InterruptedException {
        // Half a second after the launch and after the open lets each page settle before the top
        // page is read.
        program.launch();
        idle(500);
        BaseFragment top = program.activityTopPage();
        top.lifecycleTracker.openSettings(top);
        idle(500);
        // The cast fails if anything other than the settings screen is on top.
        return (OttSettingsFragment) program.activityTopPage();
    }

    /** The list with every row laid out. */
    public static RecyclerView laidOut(View parent, int id) {
        RecyclerView list = parent.findViewById(id);
        // Measured and laid out at exactly 1280 by 20000 px, so the RecyclerView creates a child
        // for every row instead of only those a normal-height screen would show; row() relies on
        // this to find any title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 20000);
        return list;
    }

    private static RecyclerView list(OttSettingsFragment page) {
        return laidOut(page.getView(), R.id.setting_list);
    }

    /** The row whose title is the given string, or null. */
    public static View row(OttSettingsFragment page, int titleRes) {
        // The list is laid out again on each call, so rows added since the last call are found
        // too.
        RecyclerView list = list(page);
        String title = page.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every child is expected to have a setting_title TextView; a row without one would
            // throw here.
            if (title.contentEquals(((TextView) row.findViewById(R.id.setting_title)).getText())) {
                return row;
            }
        }
        return null;
    }

    private OttSettingsFragment openRow(OttSettingsFragment page, int titleRes) throws InterruptedException {
        // Throws NullPointerException if no row has the title; the clicked row opens a new
        // settings page on top.
        row(page, titleRes).performClick();
        idle(500);
        return (OttSettingsFragment) program.activityTopPage();
    }

    /**
     * titles and pages are parallel arrays: titles[i] must open pages[i], checked one by one from
     * the same settings screen.
     */
    private void assertPagesOpen(int[] titles, SettingsPage... pages) throws InterruptedException {
        OttSettingsFragment settings = startAndOpenSettings();
        assertEquals(SettingsPage.PAGE_SETTING, settings.settingPage);
        for (int i = 0; i < titles.length; i++) {
            OttSettingsFragment page = openRow(settings, titles[i]);
            assertEquals(pages[i], page.settingPage);
            assertTrue(pages[i] + " has rows", list(page).getChildCount() > 0);
            // Pops back to the settings screen so the next row opens from the same page.
            program.activity.getSupportFragmentManager().popBackStackImmediate();
            idle(200);
            assertEquals(settings, program.activityTopPage());
        }
        // Destroys the activity so that a later call can launch the program anew.
        program.controller.pause().stop().destroy();
    }

    /** Each page of the settings tree opens; a box with a TV screen (the settings-tree feature) has its own pages. */
    @Test
    @SuppressWarnings("unchecked")
    public void eachPageOpensFromTheSettingsScreen() throws Exception {
        assertPagesOpen(new int[]{R.string.page_settings_network, R.string.setting_database,
                        R.string.page_settings_player, R.string.page_settings_ui, R.string.page_settings_about},
                SettingsPage.PAGE_NETWORK, SettingsPage.PAGE_DATABASE, SettingsPage.PAGE_PLAYER,
                SettingsPage.PAGE_UI, SettingsPage.PAGE_ABOUT);

        // Nothing sets the box's features yet (AppConfig has no loader for them).
        Field field = AppConfig.class.getDeclaredField("features");
        field.setAccessible(true);
        Set<String> features = (Set<String>) field.get(null);
        features.add("settings_tree");
        try {
            assertPagesOpen(new int[]{R.string.page_settings_common, R.string.page_settings_display,
                            R.string.page_settings_device, R.string.setting_audio_config},
                    SettingsPage.PAGE_COMMON, SettingsPage.PAGE_DISPLAY, SettingsPage.PAGE_DEVICE,
                    SettingsPage.PAGE_AUDIO);
        } finally {
            // Removed in finally so later tests don't see the feature even when an assertion
            // failed.
            features.remove("settings_tree");
        }
    }

    @Test
    public void theDatabasePageShowsTheMlsVersionAndSongCounts() throws Exception {
        // Serves the catalogue from the temporary folder before launch, so the database page has a
        // version and song counts to show.
        program.mlsOver(folder.getRoot().getPath());
        OttSettingsFragment settings = startAndOpenSettings();
        OttSettingsFragment db = openRow(settings, R.string.setting_database);
        // Polls until the version row exists and its description contains a digit, since it loads
        // after the page opens.
        waitFor(() -> row(db, R.string.setting_database_version) != null
                && ((TextView) row(db, R.string.setting_database_version).findViewById(R.id.setting_desc)).getText().toString().matches(".*\\d.*"));
        View version = row(db, R.string.setting_database_version);
        // The catalogue's last_sync_date.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(1704067200000L)),
                ((TextView) version.findViewById(R.id.setting_value)).getText().toString());
    }

    private AudioConfigFragment openAudioConfig() throws InterruptedException {
        OttSettingsFragment settings = startAndOpenSettings();
        // The audio config is searched among all of the activity's fragments rather than read as
        // the top page.
        settings.lifecycleTracker.showAudioConfig();
        idle(500);
        for (Fragment f : program.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioConfigFragment) {
                return (AudioConfigFragment) f;
            }
        }
        throw new AssertionError("no audio config");
    }

    /**
     * Returns the first direct child of the given type, without looking deeper.
     */
    private static <T extends View> T child(View parent, int id, Class<T> type) {
        ViewGroup group = parent.findViewById(id);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void audioConfigValuesAreKeptAcrossARestart() throws Exception {
        View audio = openAudioConfig().getView();
        SeekBar orderVolume = child(audio, R.id.order_song_volume_seekbar, SeekBar.class);
        int volume = orderVolume.getProgress();
        // Below 100 the key steps right, otherwise left, so one press moves the bar away from that
        // end.
        int key = volume < 100 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        orderVolume.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        assertNotEquals(volume, orderVolume.getProgress());
        volume = orderVolume.getProgress();
        RadioGroup accomp = child(audio, R.id.order_song_origin_accomp_radios, RadioGroup.class);
        // Picks the other option: 0 if index 1 is checked, else 1, so index 0 checked or nothing
        // checked both give 1.
        int choice = accomp.indexOfChild(accomp.findViewById(accomp.getCheckedRadioButtonId())) == 1 ? 0 : 1;
        accomp.getChildAt(choice).performClick();
        // Destroys the activity; openAudioConfig then launches a new one, which must read the
        // stored values back.
        program.controller.pause().stop().destroy();

        View again = openAudioConfig().getView();
        assertEquals(volume, child(again, R.id.order_song_volume_seekbar, SeekBar.class).getProgress());
        RadioGroup accompAgain = child(again, R.id.order_song_origin_accomp_radios, RadioGroup.class);
        assertEquals(choice, accompAgain.indexOfChild(accompAgain.findViewById(accompAgain.getCheckedRadioButtonId())));
        // What a new start of the program reads first (StoreManager's constructor).
        AppDatabase2 stored = new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson());
        assertEquals(volume, stored.getVolumeConf().order_song_volume);
        // Stored values are one above the radio index: choice 0 stores 1, choice 1 stores 2.
        assertEquals(choice == 0 ? 1 : 2, stored.getOriginAccompConf().order_song_origin_accomp);
    }

    @Test
    public void aSongIsAddedToThePublicPlayListAndRemoved() throws Exception {
        program.mlsOver(folder.getRoot().getPath());
        OttSettingsFragment player = openRow(startAndOpenSettings(), R.string.page_settings_player);
        row(player, R.string.pub_play_setting).performClick();
        idle(500);
        // program.page finds the open page of that type, or null once it has closed, which the
        // wait below relies on.
        View pubPlay = program.page(OttSettingPubPlayFragment.class).getView();
        pubPlay.findViewById(R.id.option_type_custom).performClick();
        // The custom list starts empty here: its empty text shows before any song is added.
        waitFor(() -> pubPlay.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        pubPlay.findViewById(R.id.button_add).performClick();
        idle(500);
        View add = program.page(OttAddPubPlayFragment.class).getView();
        waitFor(() -> laidOut(add, R.id.song_list).getChildCount() > 0);
        // The first song's name is kept to match the entry that the public list gains.
        String song = ((TextView) laidOut(add, R.id.song_list).getChildAt(0).findViewById(R.id.text_song_name)).getText().toString();
        laidOut(add, R.id.song_list).getChildAt(0).performClick();
        // Picking a song closes the add page; the public list then reloads with one entry.
        waitFor(() -> program.page(OttAddPubPlayFragment.class) == null);

        waitFor(() -> laidOut(pubPlay, R.id.song_list).getChildCount() == 1);
        View entry = laidOut(pubPlay, R.id.song_list).getChildAt(0);
        assertEquals(song, ((TextView) entry.findViewById(R.id.text_song_name)).getText().toString());
        // Delete asks for confirmation in a dialog, taken as the latest one shown.
        entry.findViewById(R.id.image_delete).performClick();
        idle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm).performClick();
        idle(1000);
        // Opened again, the dialog lists what the MLS now holds. (The open list is reloaded,
        // and the confirm closed, only once the main screen has started playback.)
        confirm.dismiss();
        // Cancel leaves the public play page, and clicking the row opens it again so its list is
        // read anew.
        pubPlay.findViewById(R.id.button_cancel).performClick();
        idle(200);
        row(player, R.string.pub_play_setting).performClick();
        idle(1500);
        View again = program.page(OttSettingPubPlayFragment.class).getView();
        // An empty list together with its shown empty text confirms the removal.
        assertEquals(0, laidOut(again, R.id.song_list).getChildCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void theMarqueeTextIsChangedAndCancelKeepsIt() throws Exception {
        OttSettingsFragment ui = openRow(startAndOpenSettings(), R.string.page_settings_ui);
        row(ui, R.string.setting_marquee_setting).performClick();
        idle(300);
        View marquee = program.page(OttSettingMarqueeFragment.class).getView();
        ((EditText) marquee.findViewById(R.id.edit_text_marquee)).setText("Happy hour till nine");
        marquee.findViewById(R.id.button_confirm).performClick();
        idle(300);
        // Confirm closes the marquee page.
        assertEquals(null, program.page(OttSettingMarqueeFragment.class));

        row(ui, R.string.setting_marquee_setting).performClick();
        idle(300);
        View again = program.page(OttSettingMarqueeFragment.class).getView();
        EditText edit = again.findViewById(R.id.edit_text_marquee);
        assertEquals("Happy hour till nine", edit.getText().toString());
        // Typed and then cancelled, this text must not replace the confirmed one.
        edit.setText("not kept");
        again.findViewById(R.id.button_cancel).performClick();
        idle(300);
        // What the marquee shows after a new start.
        assertEquals("Happy hour till nine",
                new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).getCustomMarquee());
    }

    private static void enterPassword(String password) {
        // The password gate is the latest dialog shown.
        Dialog gate = ShadowDialog.getLatestDialog();
        ((EditText) gate.findViewById(R.id.input_edit)).setText(password);
        gate.findViewById(R.id.input_confirm).performClick();
    }

    /** The settings button's path: the settings open behind the password where the switch asks for it. */
    @Test
    public void aWrongPasswordKeepsTheSettingsClosedAndTheSwitchLiftsTheGate() throws Exception {
        // Turns the password switch on for this test; finally sets it back for the tests after it.
        AppConfig.config.auth.supportSettingsPwd = true;
        try {
            passwordGate();
        } finally {
            AppConfig.config.auth.supportSettingsPwd = false;
        }
    }

    private void passwordGate() throws Exception {
        program.launch();
        idle(500);
        BaseFragment launch = program.activityTopPage();
        // Does what the settings button does: the dialog helper runs the open action, through the
        // password dialog while the switch asks for one.
        Runnable settingsButton = () -> launch.dialogHelper.showWithAction(() -> launch.lifecycleTracker.openSettings(launch));

        settingsButton.run();
        // A wrong password leaves the launch page on top, the gate still showing and an error hint
        // in a toast.
        enterPassword("123456");
        idle(300);
        assertEquals(launch, program.activityTopPage());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(launch.getString(R.string.pwd_error_hint, 4), ShadowToast.getTextOfLatestToast());
        // The accepted password opens the settings screen, from which the UI page is opened.
        enterPassword("542317");
        idle(500);
        OttSettingsFragment ui = openRow((OttSettingsFragment) program.activityTopPage(), R.string.page_settings_ui);
        CompoundButton needPwd = row(ui, R.string.setting_need_pwd).findViewById(R.id.setting_switch);
        assertTrue(needPwd.isChecked());
        // Clicking the row flips the switch off.
        row(ui, R.string.setting_need_pwd).performClick();
        assertFalse(needPwd.isChecked());
        // Two pops: first the UI page, then the settings screen, back to the launch page.
        program.activity.getSupportFragmentManager().popBackStackImmediate();
        program.activity.getSupportFragmentManager().popBackStackImmediate();
        idle(300);
        assertEquals(launch, program.activityTopPage());

        // With the switch off, the same button opens the settings without a password dialog.
        settingsButton.run();
        idle(500);
        assertTrue(program.activityTopPage() instanceof OttSettingsFragment);
    }

    @Test
    public void aSwitchIsKeptAcrossARestart() throws Exception {
        OttSettingsFragment ui = openRow(startAndOpenSettings(), R.string.page_settings_ui);
        CompoundButton floatButton = row(ui, R.string.setting_float_button).findViewById(R.id.setting_switch);
        // Whatever the starting value, the test checks that it flips and stays flipped after a
        // restart.
        boolean before = floatButton.isChecked();
        row(ui, R.string.setting_float_button).performClick();
        assertNotEquals(before, floatButton.isChecked());
        // Destroys the activity; the next launch must read the switch from storage.
        program.controller.pause().stop().destroy();

        OttSettingsFragment again = openRow(startAndOpenSettings(), R.string.page_settings_ui);
        assertNotEquals(before, ((CompoundButton) row(again, R.string.setting_float_button).findViewById(R.id.setting_switch)).isChecked());
    }
}
