/*
 * Wraps the platform WifiManager for a settings screen. It switches wifi on or off and polls until
 * the state is reached, and it scans with a timeout. Scan results become a deduplicated, sorted
 * WifiResult list merged with saved configurations. It connects with either DHCP or a static IP
 * set through hidden framework methods called by reflection. A scan runs from startScanning
 * through performScan to the scanReceiver broadcast and onScanResults, which reports to listener.
 * Those steps share the scanning flag, the 15-second scanTimer and the per-scan receiver
 * registration.
 */
package com.belbevio.muse.desktop.feature.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.device.NetworkConfig;
import com.belbevio.muse.desktop.common.bean.WifiResult;
import com.belbevio.muse.desktop.feature.ipconfig.DhcpIpConfigs;
import com.belbevio.muse.desktop.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import timber.log.Timber;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WifiHelper {
    private Context context;
    /**
     * Fires after 15 seconds to end a scan that produced no results broadcast.
     */
    private Disposable scanTimer;
    /**
     * Polls the wifi state after openWifi or closeWifi; each new request replaces the previous
     * subscription instead of adding one.
     */
    private Disposable scheduleDisposable;
    private WifiManager wifiManager;
    private WifiScanListener listener;
    private WifiSwitchListener callback;
    /**
     * True from startScanning until results arrive or the timeout fires. It blocks a second scan,
     * and clearing it ends the five-second retry chain.
     */
    private boolean scanning = false;

    public WifiHelper(Context ctx) {
        context = ctx;
        initWifiManager();
    }

    /**
     * May yield null, which the public methods check before use; startScanning retries the lookup.
     */
    private void initWifiManager() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(WifiScanListener listener) {
        this.listener = listener;
    }

    public void setCallback(WifiSwitchListener callback) {
        this.callback = callback;
    }

    public boolean isWifiEnabled() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }

        return false;
    }

    /**
     * The wifi callback must be set first, since checkWifiState calls it without a null check.
     */
    public void openWifi() {
        if (wifiManager != null) {
            Timber.d("WifiHelper openWifi");
            wifiManager.setWifiEnabled(true);
            waitForWifiState(WifiManager.WIFI_STATE_ENABLED);
        }
    }

    public void closeWifi() {
        if (wifiManager != null) {
            Timber.d("WifiHelper closeWifi");
            wifiManager.setWifiEnabled(false);
            waitForWifiState(WifiManager.WIFI_STATE_DISABLED);
        }
    }

    /**
     * The first check runs at 1000 ms, then every 300 ms (1300, 1600, ...), until checkWifiState
     * sees the requested state and disposes the subscription. There is no upper bound on the
     * number of checks.
     */
    private void waitForWifiState(int state) {
        cancelStateCheck();
        scheduleDisposable = Observable.interval(1000, 300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> checkWifiState(state, tick), WifiHelper::ignoreStateCheckError);
    }

    /**
     * Intermediate states such as enabling or disabling match neither branch, so polling
     * continues; the tick count is unused.
     */
    private void checkWifiState(int state, Long tick) {
        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED && wifiState == state) {
            Timber.d("WifiHelper getWifiState enabled");
            callback.onWifiOpened();
            scheduleDisposable.dispose();
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED && wifiState == state) {
            Timber.d("WifiHelper getWifiState disabled");
            callback.onWifiClosed();
            scheduleDisposable.dispose();
        }
    }

    private void cancelStateCheck() {
        if (scheduleDisposable != null && !scheduleDisposable.isDisposed()) {
            scheduleDisposable.dispose();
        }
    }

    // Errors while polling the wifi state are ignored.
    private static void ignoreStateCheckError(Throwable throwable) {
    }

    /**
     * The timer starts before the first scan, so the 15 seconds also cover the five-second retries
     * while wifi is off.
     */
    public void startScanning() {
        if (scanning) {
            return;
        }
        scanning = true;
        if (wifiManager == null) {
            initWifiManager();
        }
        startScanTimer();
        performScan();
    }

    /**
     * The receiver is registered before startScan so the results broadcast cannot be missed, and
     * onScanResults unregisters it. With wifi off the scan is retried in five seconds. With no
     * WifiManager nothing runs, and only the timeout ends the scan.
     */
    private void performScan() {
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                scheduleNextScan();
            } else {
                Timber.d("WifiHelper scan");
                context.getApplicationContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                wifiManager.startScan();
            }
        }
    }

    /**
     * Calls the hidden setIpConfiguration, using the runtime class of the object DhcpIpConfigs
     * builds as the parameter type. The passed object is changed and returned. On any failure the
     * error is printed and wc comes back without the change.
     */
    public WifiConfiguration applyDhcp(WifiConfiguration wc) {
        Class<?> wifiConfigClass;
        try {
            wifiConfigClass = Class.forName("android.net.wifi.WifiConfiguration");
            Object dhcpConfig = DhcpIpConfigs.createDhcpConfig();
            Method setIpConfiguration = wifiConfigClass.getDeclaredMethod("setIpConfiguration", dhcpConfig.getClass());
            setIpConfiguration.invoke(wc, dhcpConfig);
            Timber.d("WifiHelper setDhcpWifiConfiguration success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wc;
    }

    public WifiConfiguration applyStaticIp(WifiConfiguration wc, NetworkConfig config) {
        Class<?> wifiConfigClass;
        try {
            wifiConfigClass = Class.forName("android.net.wifi.WifiConfiguration");
            // NetworkUtils turns the netmask string into an int before the static configuration is
            // built; a failure there is caught like the reflection errors.
            Object staticIpConfig = DhcpIpConfigs.createStaticConfig(config.getIpAddress(),
                    config.getGateway(), NetworkUtils.netmaskToInt(config.getNetmask()),
                    config.getDnsServers());
            Method setIpConfiguration = wifiConfigClass.getDeclaredMethod("setIpConfiguration", staticIpConfig.getClass());
            setIpConfiguration.invoke(wc, staticIpConfig);
            Timber.d("WifiHelper setStaticWifiConfiguration success: ip: %s, mask: %s, gateway: %s, dns: %s",
                    config.getIpAddress(), config.getNetmask(), config.getGateway(),
                    Arrays.toString(config.getDnsServers()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wc;
    }

    /**
     * A saved network reuses its stored configuration. A non-empty password is written quoted as
     * preSharedKey for security type WPA and as wepKeys[0] for any other type; an empty one keeps
     * the stored key. An unsaved network gets a new configuration from its unquoted SSID. The
     * listener only learns whether enableNetwork accepted the request, not whether the link came
     * up.
     */
    public void connectToNetwork(WifiResult wifiResult, String password, boolean useDhcp, NetworkConfig config, WifiConnectListener callback) {
        WifiConfiguration wc;
        // State 0: the network has no saved configuration yet
        if (wifiResult.getState() != 0) {
            wc = wifiResult.getWifiConfiguration();
            if (password.length() != 0) {
                if (wifiResult.getSecurityType().equals("WPA")) {
                    wc.preSharedKey = "\"" + password + "\"";
                } else {
                    wc.wepKeys[0] = "\"" + password + "\"";
                }
            }
        } else {
            wc = buildConfiguration(stripQuotes(wifiResult.getScanResult().SSID), password, wifiResult.getScanResult());
        }

        WifiConfiguration config2;
        if (useDhcp) {
            config2 = applyDhcp(wc);
        } else {
            config2 = applyStaticIp(wc, config);
        }

        // Saved networks keep their existing id; a new one takes the id that addNetwork returns.
        int netId = config2.networkId;
        if (wifiResult.getState() == 0) {
            netId = wifiManager.addNetwork(config2);
        } else {
            // A saved network is disabled, then its edited configuration is written through the
            // hidden save call before it is enabled again below.
            wifiManager.disableNetwork(config2.networkId);
            saveNetwork(config2);
        }

        if (wifiManager.enableNetwork(netId, true)) {
            Timber.d("WifiHelper connect success");
            callback.onConnectStart();
        } else {
            Timber.d("WifiHelper connect failed");
            callback.onConnectFailed();
        }
    }

    /**
     * Looks up the hidden save(WifiConfiguration, ActionListener) by reflection, loading the
     * listener type by name without initializing it, and passes null as the listener. Failures are
     * only printed.
     */
    public void saveNetwork(WifiConfiguration config) {
        try {
            Method method = WifiManager.class.getDeclaredMethod("save", WifiConfiguration.class, Class.forName("android.net.wifi.WifiManager$ActionListener", false, WifiManager.class.getClassLoader()));
            method.invoke(wifiManager, config, null);
            Timber.d("WifiHelper saveNetwork success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflection pattern as saveNetwork, for the hidden forget(int, ActionListener).
     */
    public void forgetNetwork(int netId) {
        try {
            Method method = WifiManager.class.getDeclaredMethod("forget", int.class, Class.forName("android.net.wifi.WifiManager$ActionListener", false, WifiManager.class.getClassLoader()));
            method.invoke(wifiManager, netId, null);
            Timber.d("WifiHelper forgetNetwork success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The five-second timer is not stored; the scanning flag checked in onNextScanTick is what
     * stops the chain.
     */
    private void scheduleNextScan() {
        Timber.d("WifiHelper scheduleNextScan");
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNextScanTick, WifiHelper::logScheduleError);
    }

    private void onNextScanTick(Long tick) {
        if (scanning) {
            performScan();
        }
    }

    private static void logScheduleError(Throwable throwable) {
        Timber.e(throwable, "Wifi scheduleNextScan error.");
    }

    private void startScanTimer() {
        cancelScanTimer();
        scanTimer = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanTimeout, WifiHelper::logScanTimerError);
    }

    /**
     * An empty message marks a timeout, unlike the localized empty-list message from
     * onScanResults.
     */
    private void onScanTimeout(Long tick) {
        notifyError("");
        resetScanning();
    }

    private static void logScanTimerError(Throwable throwable) {
        Timber.e(throwable, "Wifi ScanTimer error.");
    }

    private void cancelScanTimer() {
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScanResults(wifiManager.getScanResults());
        }
    };

    /**
     * Clears the timer and flag first so a new startScanning can run, and unregisters the receiver
     * that performScan registered for this scan. An empty result list is reported as a failure.
     */
    private void onScanResults(List<ScanResult> results) {
        cancelScanTimer();
        resetScanning();
        context.getApplicationContext().unregisterReceiver(scanReceiver);
        if (results.size() == 0) {
            Timber.d("WifiHelper wifi list empty.");
            notifyError(context.getString(R.string.setting_wifi_list_empty));
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Timber.d("WifiHelper current wifi: %s", stripQuotes(wifiInfo.getSSID()));
            List<WifiResult> wifiResults = buildResults(results, wifiInfo, wifiManager.getConfiguredNetworks());
            if (listener != null) {
                listener.onScanResults(wifiResults);
            }
        }
    }

    private void notifyError(String msg) {
        if (listener != null) {
            listener.onScanFailed(msg);
        }
    }

    private void resetScanning() {
        scanning = false;
    }

    /**
     * The SSID and key are wrapped in double quotes. The capabilities text is tested for WEP
     * before WPA, so text containing both is set up as WEP. Anything else containing WPA, such as
     * [WPA2-PSK-CCMP], gets WPA and RSN with CCMP and TKIP; all else is an open network.
     */
    private WifiConfiguration buildConfiguration(String ssid, String password, ScanResult scanResult) {
        WifiConfiguration wc = new WifiConfiguration();
        wc.SSID = "\"" + ssid + "\"";
        wc.status = WifiConfiguration.Status.ENABLED;
        if (scanResult.capabilities.contains("WEP")) {
            wc.wepKeys[0] = "\"" + password + "\"";
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (scanResult.capabilities.contains("WPA")) {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.preSharedKey = "\"" + password + "\"";
        } else {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        return wc;
    }

    /**
     * Reads the first hyphen-separated token inside the first bracket pair. [WPA2-PSK-CCMP][ESS]
     * gives WPA2, so WPA, and [ESS] alone gives NONE. capabilities must hold a ']' after its first
     * character, or substring throws.
     */
    public static String getSecurityType(ScanResult result) {
        String capabilities = result.capabilities.substring(1, result.capabilities.indexOf("]"));
        String[] capas = capabilities.split("-");
        String securityType = "NONE";
        String type = capas[0];
        if (type.contains("EAP")) {
            securityType = "EAP";
        } else if (type.contains("WPA")) {
            securityType = "WPA";
        } else if (type.contains("WEP")) {
            securityType = "WEP";
        }

        return securityType;
    }

    /**
     * Removes every double quote, not only the surrounding ones.
     */
    public static String stripQuotes(String text) {
        return text.replaceAll("\"", "");
    }

    /**
     * Skips entries with an empty SSID and scales signal strength to 0..99 with
     * calculateSignalLevel. A saved configuration matches when its unquoted SSID equals the scan
     * SSID, and the first match sets the configuration, state and IP mode. Entries sharing an SSID
     * collapse into the strongest one; on equal levels the first seen stays. The map's values are
     * then sorted by resultComparator.
     */
    private List<WifiResult> buildResults(List<ScanResult> scanResults, WifiInfo wifiInfo, List<WifiConfiguration> configuredNetworks) {
        Map<String, WifiResult> map = new HashMap<>();
        for (ScanResult r : scanResults) {
            if (TextUtils.isEmpty(r.SSID)) {
                continue;
            }

            int level = WifiManager.calculateSignalLevel(r.level, 100);
            WifiResult res = new WifiResult();
            res.setScanResult(r);
            res.setLevel(level);
            res.setSsid(stripQuotes(r.SSID));
            res.setSecurityType(getSecurityType(r));
            boolean isConnected = isConnectedTo(r, wifiInfo);
            for (WifiConfiguration c : configuredNetworks) {
                if (!TextUtils.equals(stripQuotes(c.SSID), r.SSID)) {
                    continue;
                }

                res.setWifiConfiguration(c);
                Object ipConfig = getIpConfiguration(c);
                // States: 4 connected, 2 saved and enabled, 1 saved but disabled
                if (isConnected) {
                    res.setState(4);
                    res.setDhcpIp(buildDhcpInfo());
                } else if (c.toString().contains("NETWORK_SELECTION_ENABLED")) {
                    // Saved but not connected; the enabled case is found by searching the
                    // configuration's toString text for NETWORK_SELECTION_ENABLED.
                    res.setState(2);
                } else {
                    res.setState(1);
                }

                res.setDhcp(DhcpIpConfigs.isDhcp(ipConfig));
                res.setStaticIP(DhcpIpConfigs.isStaticIp(ipConfig));
                break;
            }

            WifiResult entry = map.get(r.SSID);
            if (entry == null) {
                map.put(r.SSID, res);
            } else {
                // Recomputed from the kept entry's scan result on the same 0..99 scale. A kept 60
                // is replaced by a new 72 but not by another 60.
                int eLevel = WifiManager.calculateSignalLevel(entry.getScanResult().level, 100);
                if (eLevel < level) {
                    map.put(r.SSID, res);
                }
            }
        }

        List<WifiResult> list = new ArrayList<>();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            WifiResult res = map.get(key);
            if (res != null) {
                list.add(res);
            }
        }

        Collections.sort(list, resultComparator);

        return list;
    }

    /**
     * Orders by state descending, then level descending. A connected entry (4) comes before a
     * saved one (2), and two saved entries at 80 and 60 keep that order.
     */
    Comparator<WifiResult> resultComparator = (r1, r2) -> {
        int rfl1 = r1.getState();
        int rfl2 = r2.getState();
        int ret = rfl2 - rfl1;
        if (ret == 0) {
            return r2.getLevel() - r1.getLevel();
        }

        return ret;
    };

    /**
     * Fills the current lease's address, gateway and both DNS servers, but takes the netmask from
     * NetworkUtils.getDefaultNetmask instead of the lease.
     */
    private NetworkConfig buildDhcpInfo() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        NetworkConfig config = new NetworkConfig();
        config.setIpAddress(Formatter.formatIpAddress(info.ipAddress));
        config.setNetmaskFromInt(NetworkUtils.getDefaultNetmask());
        config.setGateway(Formatter.formatIpAddress(info.gateway));
        config.setDnsServers(new String[]{
                Formatter.formatIpAddress(info.dns1),
                Formatter.formatIpAddress(info.dns2)
        });
        return config;
    }

    /**
     * A hidden getter reached by reflection. It returns null on any failure, and that null is what
     * DhcpIpConfigs.isDhcp and isStaticIp then receive.
     */
    private Object getIpConfiguration(WifiConfiguration c) {
        Class<?> configClazz;
        Object ipConfiguration = null;
        try {
            configClazz = Class.forName("android.net.wifi.WifiConfiguration");
            Method m = configClazz.getDeclaredMethod("getIpConfiguration");
            ipConfiguration = m.invoke(c);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ipConfiguration;
    }

    /**
     * Requires both the same unquoted SSID and a supplicant state of COMPLETED, so a network still
     * authenticating is not reported as connected.
     */
    private boolean isConnectedTo(ScanResult result, WifiInfo wifiInfo) {
        boolean empty = TextUtils.isEmpty(wifiInfo.getSSID());
        if (empty) {
            return false;
        }
        return stripQuotes(wifiInfo.getSSID()).equals(stripQuotes(result.SSID)) && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }

    /**
     * Rebuilds the list from the scan results WifiManager already holds. It starts no scan,
     * registers no receiver and leaves the scanning flag alone. Returns an empty list when there
     * are no results.
     */
    public List<WifiResult> refreshScanResults() {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results.size() == 0) {
            Timber.d("WifiHelper refreshScanResults  wifi list empty.");
            return new ArrayList<>();
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Timber.d("WifiHelper refreshScanResults current wifi: %s", stripQuotes(wifiInfo.getSSID()));
            return buildResults(results, wifiInfo, wifiManager.getConfiguredNetworks());
        }
    }
}
