package com.belbevio.muse.desktop;

import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.ui.ott.main.OttMainFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttActivateFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttRechargeFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment;
import com.belbevio.muse.desktop.ui.ott.serialno.OttActivateSerialNoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The licence pages, opened through the running program's navigator; the licence server refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicensePagesTest {
    private RunningProgram program;
    @Rule
    public TestName test = new TestName();

    @Before
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The expiry check is read at the program's first login, so its test turns it on before.
        AppConfig.config.auth.checkExpires = test.getMethodName().equals("expiredBuildStopsTheLaunch");
        program = RunningProgram.start();
    }

    @After
    public void stop() {
        RunningProgram.stop();
        AppConfig.config.auth.checkExpires = false;
        AppConfig.expireTime = 0;
    }

    /** The licence info of an unactivated box hands on to activation, which shows its QR code. */
    @Test
    public void licenseInfoOpensActivationQrCode() throws Exception {
        program.activity.pageNavigator.showLicenseInfo();
        assertTrue(waitFor(() -> program.page(OttActivateFragment.class) != null, 10000));
        View page = program.page(OttActivateFragment.class).getView();
        ImageView qr = page.findViewById(R.id.image_qrcode);
        assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(page.findViewById(R.id.image_qrcode_logo).getVisibility() == View.VISIBLE);
    }

    /**
     * A wrong serial number on the activation page is refused with its message. The page is opened
     * over the main screen: the launch screen's pages give way to it once the launch reaches it.
     */
    @Test
    public void wrongSerialNumberIsRefused() throws Exception {
        assertTrue(program.reachesMainScreen(30000));
        program.activity.pageNavigator.navigateToActivation(program.page(OttMainFragment.class));
        assertTrue(waitFor(() -> program.page(OttActivateSerialNoFragment.class) != null, 5000));
        View page = program.page(OttActivateSerialNoFragment.class).getView();
        ((EditText) page.findViewById(R.id.edittext_serial_no)).setText("SN-WRONG");
        page.findViewById(R.id.button_activate).performClick();
        String wrong = program.activity.getString(R.string.activate_serial_no_tip_wrong);
        assertTrue(waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(program.page(OttActivateSerialNoFragment.class));
    }

    /** A gift code that the server refuses gives the refusal message and leaves the dialog open. */
    @Test
    public void giftCodeIsRefused() throws Exception {
        program.activity.pageNavigator.openGiftCodeExchange();
        assertTrue(waitFor(() -> program.page(OttGiftCodeExchangeFragment.class) != null, 5000));
        View page = program.page(OttGiftCodeExchangeFragment.class).getView();
        assertTrue(waitFor(() -> page.findViewById(R.id.button_confirm).hasOnClickListeners(), 5000));
        ((EditText) page.findViewById(R.id.edittext_view)).setText("GIFT-1");
        page.findViewById(R.id.button_confirm).performClick();
        String refused = program.activity.getString(R.string.recharge_license_gift_code_exchange_error);
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(program.page(OttGiftCodeExchangeFragment.class));
    }

    /**
     * The recharge page asks the cloud for its options; on a box that the licence server refuses,
     * the licence check closes it for activation.
     */
    @Test
    public void rechargePageOfAnUnactivatedBoxHandsOnToActivation() throws Exception {
        program.activity.pageNavigator.openRechargeDialog(false, null);
        assertTrue(waitFor(() -> program.page(OttActivateFragment.class) != null, 10000));
        assertNull(program.page(OttRechargeFragment.class));
        assertEquals(2, program.activity.licenseManager.get().getRechargeOptions().getValue().size());
    }

    /**
     * Behind that check, the recharge's payment through the program's licence manager: the first
     * option's order gives a payment QR address and is polled, unpaid, until the test pays it.
     */
    @Test
    public void rechargeOrderIsPolledAndStaysUnpaidUntilPaid() throws Exception {
        OttLicenseManager manager = program.activity.licenseManager.get();
        manager.loadBackgroundImage();
        assertTrue(waitFor(() -> manager.getRechargeOptions().getValue() != null, 10000));
        List<RechargeOption> options = manager.getRechargeOptions().getValue();
        assertEquals(Arrays.asList("m1", "m12"), Arrays.asList(options.get(0).id, options.get(1).id));
        try {
            manager.createOrder(options.get(0), false);
            assertTrue(waitFor(() -> manager.getCodeUrl().getValue() != null, 10000));
            String no = program.cloud.orderNumbers().get(0);
            assertTrue(manager.getCodeUrl().getValue().endsWith("pay/" + no));
            // The state is asked for every 10 s (real time), after a first wait of 10 s.
            assertTrue(waitFor(() -> program.cloud.polls(no) > 0, 25000));
            assertNull(manager.getPaySuccess().getValue());
            program.cloud.markPaid(no);
            assertTrue(waitFor(() -> Boolean.TRUE.equals(manager.getPaySuccess().getValue()), 25000));
        } finally {
            manager.cancelOrderPolling();
            manager.cancelStatusPolling();
        }
    }

    /**
     * The VIP experience page with the cloud's licence, which is in no experience period, closes
     * itself for recharge, whose licence check hands on to activation.
     */
    @Test
    public void vipExperienceOutsideItsPeriodHandsOnToActivation() throws Exception {
        program.activity.pageNavigator.openVipExperience(false, null);
        assertTrue(waitFor(() -> program.page(OttActivateFragment.class) != null, 10000));
        assertTrue(waitFor(() -> program.page(VipExperienceFragment.class) == null, 5000));
        assertNull(program.page(OttRechargeFragment.class));
    }

    /** The contact agent page: one that can be hidden closes on confirm; one that can't shows the MAC. */
    @Test
    public void connectAgentPage() throws Exception {
        program.activity.pageNavigator.openConnectAgent(true);
        assertTrue(waitFor(() -> program.page(OttConnectAgentFragment.class) != null, 5000));
        View confirm = program.page(OttConnectAgentFragment.class).getView().findViewById(R.id.button_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertTrue(waitFor(() -> program.page(OttConnectAgentFragment.class) == null, 5000));

        program.activity.pageNavigator.openConnectAgent(false);
        assertTrue(waitFor(() -> program.page(OttConnectAgentFragment.class) != null, 5000));
        OttConnectAgentFragment page = program.page(OttConnectAgentFragment.class);
        TextView mac = page.getView().findViewById(R.id.text_device_mac);
        assertEquals("MAC: " + CommonConfig.macAddress, mac.getText().toString());
        assertTrue(!page.isCancelable());
    }

    /**
     * With the expiry check on, the login's server date is past the build's expiry, so the launch
     * stops at the expired dialog and the main screen is never reached.
     */
    @Test
    public void expiredBuildStopsTheLaunch() throws Exception {
        String hint = program.activity.getString(R.string.auth_expired_hint);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hint), 30000));
        assertTrue(!program.reachesMainScreen(3000));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
