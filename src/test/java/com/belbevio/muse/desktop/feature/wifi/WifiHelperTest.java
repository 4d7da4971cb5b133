/*
 * Gives the shadowed Wi-Fi manager a saved network and a set of scan results, then starts a helper
 * scan. Whatever the listener hears, results or an error message, goes into one list. The first
 * test checks that four raw results become two: duplicate SSIDs and the empty SSID are dropped,
 * security flags are mapped, and the saved network is linked to its configuration. The second test
 * checks that an empty scan yields the list-empty message once.
 */
package com.belbevio.muse.desktop.feature.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belbevio.muse.desktop.common.bean.WifiResult;
import com.belbevio.muse.desktop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Holds WifiResult objects and error strings together, so the order and the count of
     * everything heard can be asserted.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Builds a helper whose listener appends to heard, starts a scan and idles the main looper so
     * that queued callbacks run before the caller checks.
     */
    private WifiHelper scan() {
        WifiHelper helper = new WifiHelper(app);
        helper.setListener(new WifiScanListener() {
            @Override
            public void onScanResults(List<WifiResult> wifiResults) {
                heard.addAll(wifiResults);
            }

            @Override
            public void onScanFailed(String errorMsg) {
                heard.add(errorMsg);
            }
        });
        helper.startScanning();
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void aScanListsEachNetworkOnceSavedOnesFirst() {
        wifiManager.setWifiEnabled(true);
        WifiConfiguration saved = new WifiConfiguration();
        // Saved configurations hold the SSID in quotes while scan results carry it bare, yet the
        // helper still links "Cafe" to this entry.
        saved.SSID = "\"Cafe\"";
        wifiManager.addNetwork(saved);
        // Four results: an open Cafe, Home twice on a 2.4 GHz and a 5 GHz channel with the same
        // flags, and the strongest one with an empty SSID.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:01", "[ESS]", -80, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70, 2437),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -70, 5180),
                ShadowScanResult.newInstance("", "00:00:00:00:00:04", "[ESS]", -30, 2462)));

        scan();

        // Two results remain: the second Home and the nameless network are left out.
        assertEquals(2, heard.size());
        WifiResult cafe = (WifiResult) heard.get(0), home = (WifiResult) heard.get(1);
        assertEquals("Cafe", cafe.getSsid());
        // The flags "[ESS]" carry no security, so Cafe reports NONE.
        assertEquals("NONE", cafe.getSecurityType());
        // Cafe matches a saved network, so its state is not NONE, while the unsaved Home stays
        // NONE.
        assertTrue(cafe.getState() != WifiResult.SCAN_RESULT_STATE.NONE);
        assertEquals("\"Cafe\"", cafe.getWifiConfiguration().SSID);
        assertEquals("Home", home.getSsid());
        // The WPA2-PSK flags of Home map to the type "WPA".
        assertEquals("WPA", home.getSecurityType());
        assertEquals(WifiResult.SCAN_RESULT_STATE.NONE, home.getState());
    }

    @Test
    public void anEmptyScanSaysTheListIsEmpty() {
        wifiManager.setWifiEnabled(true);
        // An empty list of results, with Wi-Fi on.
        shadowOf(wifiManager).setScanResults(Collections.emptyList());
        scan();
        // The platform reports every finished scan, an empty one too.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the one list-empty message is heard, even though a scan was started and a results
        // broadcast was then sent.
        assertEquals(Collections.singletonList(app.getString(R.string.setting_wifi_list_empty)), heard);
    }
}
