/*
 * Starts the program in pay-sing mode and waits for the charge code to show. It then sets a
 * licence paid up to ten minutes ahead straight into the room view model's live licence. Finally
 * it checks that the charge code hides and the countdown shows 00 hours and 09 minutes.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.countdowntimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay-per-song countdown on the video screen of a box in pay-sing mode, following the licence. */
@RunWith(RobolectricTestRunner.class)
public class PaySingViewTest {
    @After
    public void tearDown() {
        RunningProgram.stop();
    }

    @Test
    public void theUnpaidBoxShowsTheChargeCodeAndAPaidLicenceCountsDownItsTime() throws Exception {
        AppConfig.config.paySing = true;
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(20_000));
        View countdown = program.activity.findViewById(R.id.count_down_timer);
        View charge = program.activity.findViewById(R.id.layout_charge_qrcode);
        // The licence server refuses: no time is paid, so the charge code shows.
        RunningProgram.waitFor(() -> charge.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.VISIBLE, charge.getVisibility());

        // Behind the check: the licence as a payment of ten minutes would leave it.
        License paid = new License();
        // This is 600000 ms from now; by the time the countdown draws, a little under ten minutes
        // remain, so the test expects 09, not 10.
        paid.license_to = System.currentTimeMillis() + 10 * 60_000L;
        RoomViewModel room = program.find(OttMainFragment.class).getViewModel(RoomViewModel.class);
        ((MutableLiveData<License>) room.getLicenseLive()).setValue(paid);
        RunningProgram.waitFor(() -> charge.getVisibility() != View.VISIBLE && "09".equals(minutes(countdown)), 10_000);
        // The charge code must end INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, charge.getVisibility());
        assertEquals("00", ((TextView) countdown.findViewById(R.id.text_timer_hour)).getText().toString());
        assertEquals("09", minutes(countdown));
        assertTrue(countdown.isShown());
    }

    /**
     * Reads the countdown's minute text.
     */
    private static String minutes(View countdown) {
        return ((TextView) countdown.findViewById(R.id.text_timer_minute)).getText().toString();
    }
}
