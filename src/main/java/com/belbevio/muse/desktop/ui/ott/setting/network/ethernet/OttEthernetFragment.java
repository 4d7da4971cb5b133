/*
 * Runs an Ethernet settings page that shows the current IPv4 settings and lets the user pick DHCP
 * or static addressing and save the choice. lazyInit binds the views, reads the device's current
 * mode through isDhcpEnabled and fills both panels through refreshDisplayValues. Picking an option
 * only changes dhcpMode and which panel is visible; nothing is applied until Save. onClick then
 * calls saveDhcp or saveStaticConfig, and each of them chooses between SystemFeature and
 * EthernetUtils on networkFeature.isLk3568(). NetworkListener callbacks switch between the
 * settings container and the unavailable message on the UI thread.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.ethernet;

import javax.inject.Inject;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import android.net.DhcpInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.NetworkConfig;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.feature.ethernet.EthernetUtils;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.network.state.NetworkListener;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.InputDialog;
import com.belbevio.muse.desktop.R;

import java.net.Inet4Address;
import java.util.Arrays;

import util.log.Logger2;

public class OttEthernetFragment extends BaseFragment implements View.OnClickListener, NetworkListener {
    private ConstraintLayout containerLayout;
    private View dhcpOption, staticOption, saveButton;
    private View dhcpContainer;
    private View staticContainer;
    private TextView dhcpIpView, dhcpMaskView, dhcpGatewayView, dhcpDns1View, dhcpDns2View;
    private TextView staticIpView, staticMaskView, staticGatewayView, staticDns1View, staticDns2View;
    private TextView unavailableView;
    private OttCheckBox dhcpCheckBox, staticCheckBox;

    /**
     * dhcpDisplay holds the mode the device is in: it is read in lazyInit, changed only after a
     * save, and decides what refreshDisplayValues writes. dhcpMode holds the option picked on
     * screen and decides what Save applies. The two differ while the user switches options without
     * saving.
     */
    private boolean dhcpDisplay = true;
    private boolean dhcpMode = true;
    /**
     * Created in lazyInit, so the static-field click handlers that open it only exist after that
     * point.
     */
    private InputDialog inputDialog;
    private NetworkConfig networkConfig;
    @Inject
    PlayerSelector networkFeature;
    @Inject
    SystemFeature systemNetworkService;
    @Inject
    PageHost pageHost;

    public static OttEthernetFragment newInstance() {
        return new OttEthernetFragment();
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_network_ethernet;
    }

    @Override
    protected void initViews() {
        // Pauses the shared video view for as long as this settings page is shown.
        videoHolder.get().getVideoView().pause();
        // The listener is removed again in onDestroy(); both calls must stay paired or the fragment keeps
        // getting network callbacks after it closes.
        NetworkManager.register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_ethernet_fragment;
    }

    @Override
    protected void lazyInit() {
        containerLayout = (ConstraintLayout) findViewById2(com.player.sc.R.id.container);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
        // The host's content offsets are added to the margins that come from the layout, so the
        // panel lines up with the page's content area.
        containerParams.leftMargin += pageHost.getContentLeft();
        containerParams.topMargin += pageHost.getContentTop();
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setVisibility(View.VISIBLE);

        unavailableView = (TextView) findViewById2(R.id.container_not_available);
        // The unavailable message gets the same offset, so it sits where the settings container
        // was when showUnavailableView swaps them.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) unavailableView.getLayoutParams();
        params.leftMargin += pageHost.getContentLeft();
        params.topMargin += pageHost.getContentTop();
        unavailableView.setLayoutParams(params);

        saveButton = findViewById2(R.id.save_button);
        saveButton.setOnClickListener(this);

        dhcpOption = findViewById2(R.id.option_dhcp);
        dhcpCheckBox = (OttCheckBox) findViewById2(R.id.check_option_dhcp);
        // The option handlers only change the on-screen choice and panel visibility; the device
        // settings stay the same until the save button is pressed.
        dhcpOption.setOnClickListener(view -> {
            dhcpOption.requestFocus();
            dhcpMode = true;
            updateOptionSelection(R.id.option_dhcp);
        });
        staticOption = findViewById2(R.id.option_static);
        staticCheckBox = (OttCheckBox) findViewById2(R.id.check_option_static);
        staticOption.setOnClickListener(view -> {
            staticOption.requestFocus();
            dhcpMode = false;
            updateOptionSelection(R.id.option_static);
        });

        dhcpContainer = findViewById2(R.id.container_dhcp);
        dhcpIpView = (TextView) findViewById2(R.id.dhcp_ip);
        dhcpMaskView = (TextView) findViewById2(R.id.dhcp_mask);
        dhcpGatewayView = (TextView) findViewById2(R.id.dhcp_gateway);
        dhcpDns1View = (TextView) findViewById2(R.id.dhcp_dns1);
        dhcpDns2View = (TextView) findViewById2(R.id.dhcp_dns2);

        staticContainer = findViewById2(R.id.container_static);
        staticIpView = (TextView) findViewById2(R.id.static_ip);
        // Each static field opens the input dialog filled with its current text, and the entered
        // text is written back into that field only; validation waits until Save.
        staticIpView.setOnClickListener(view -> {
            showEditDialog(staticIpView, getString(R.string.setting_label_ip), staticIpView.getText().toString());
        });
        staticMaskView = (TextView) findViewById2(R.id.static_mask);
        staticMaskView.setOnClickListener(view -> {
            showEditDialog(staticMaskView, getString(R.string.setting_label_mask), staticMaskView.getText().toString());
        });
        staticGatewayView = (TextView) findViewById2(R.id.static_gateway);
        staticGatewayView.setOnClickListener(view -> {
            showEditDialog(staticGatewayView, getString(R.string.setting_label_gateway), staticGatewayView.getText().toString());
        });
        staticDns1View = (TextView) findViewById2(R.id.static_dns1);
        staticDns1View.setOnClickListener(view -> {
            showEditDialog(staticDns1View, getString(R.string.setting_label_dns1), staticDns1View.getText().toString());
        });
        staticDns2View = (TextView) findViewById2(R.id.static_dns2);
        staticDns2View.setOnClickListener(view -> {
            showEditDialog(staticDns2View, getString(R.string.setting_label_dns2), staticDns2View.getText().toString());
        });

        // The starting option comes from the device, so dhcpDisplay and dhcpMode agree until the
        // user picks the other option.
        dhcpDisplay = isDhcpEnabled();
        dhcpMode = dhcpDisplay;
        updateOptionSelection(dhcpMode ? R.id.option_dhcp : R.id.option_static);

        inputDialog = new InputDialog(getContext());
        inputDialog.setDigitsOnly(true);

        refreshDisplayValues();
    }

    /**
     * Does nothing while there is no network connection, or before lazyInit has bound
     * staticIpView. The static fields always get the live values as a starting point for editing.
     * The DHCP fields show live values only when DHCP is in effect, and a placeholder string
     * otherwise.
     */
    private void refreshDisplayValues() {
        if (NetworkUtils.isNetworkConnected(application)) {
            if (staticIpView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    networkConfig = NetworkUtils.getNetworkConfig(application);
                } else {
                    // Older systems only provide the netmask directly
                    networkConfig = new NetworkConfig();
                    networkConfig.setNetmaskFromInt(NetworkUtils.getNetmask(application));
                }
                staticIpView.setText(networkConfig.getIpAddress());
                staticMaskView.setText(networkConfig.getNetmask());
                staticGatewayView.setText(networkConfig.getGateway());
                // Reads DNS indexes 0 and 1, so the config's DNS array must hold at least two
                // entries.
                staticDns1View.setText(networkConfig.getDnsServers()[0]);
                if (dhcpDisplay) {
                    // Suggested secondary DNS when switching from DHCP to static
                    staticDns2View.setText("114.114.114.114");
                } else {
                    staticDns2View.setText(networkConfig.getDnsServers()[1]);
                }

                if (dhcpDisplay) {
                    dhcpIpView.setText(networkConfig.getIpAddress());
                    dhcpMaskView.setText(networkConfig.getNetmask());
                    dhcpGatewayView.setText(networkConfig.getGateway());
                    dhcpDns1View.setText(networkConfig.getDnsServers()[0]);
                    dhcpDns2View.setText(networkConfig.getDnsServers()[1]);
                } else {
                    dhcpIpView.setText(getString(R.string.setting_dhcp_default));
                    dhcpMaskView.setText(R.string.setting_dhcp_default);
                    dhcpGatewayView.setText(R.string.setting_dhcp_default);
                    dhcpDns1View.setText(R.string.setting_dhcp_default);
                    dhcpDns2View.setText(R.string.setting_dhcp_default);
                }
            }
        }
    }

    /**
     * The check boxes follow optionId, but the panels follow dhcpMode, so callers set dhcpMode
     * first, as both option handlers and lazyInit do.
     */
    private void updateOptionSelection(int optionId) {
        dhcpCheckBox.setSelected(optionId == R.id.option_dhcp);
        staticCheckBox.setSelected(optionId == R.id.option_static);

        dhcpContainer.setVisibility(dhcpMode ? View.VISIBLE : View.GONE);
        staticContainer.setVisibility(dhcpMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The callback reuses the single inputDialog and closes it after writing the value, so only
     * one field can be edited at a time.
     */
    private void showEditDialog(TextView view, String title, String value) {
        inputDialog.show(title, value, (String textValue) -> {
            view.setText(textValue);
            inputDialog.hideDialog();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkManager.unregister(this);
    }

    /**
     * Points the host's shared RouterView at this fragment each time the page becomes visible, and
     * tells the host when the router gains focus.
     */
    private void setupRouterView() {
        RouterView routerView = pageHost.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
        routerView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                pageHost.onRouterFocused();
            }
        });
    }

    /**
     * Zero padding on all four sides, passed to the host in onSupportVisible.
     */
    protected int[] getRouterPadding() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The host page is reset before this page sets up the router, padding and navigation
        // again.
        pageHost.resetPage();
        setupRouterView();
        pageHost.applyPadding(this, getRouterPadding());
        pageHost.refreshNavigation();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_button) {
            // DHCP needs no input. In static mode all five fields, including the mask and the
            // second DNS, must pass isValidIp. For example, an empty DNS2 field fails the check:
            // only the toast is shown, nothing is saved and dhcpDisplay stays as it was.
            if (dhcpMode) {
                saveDhcp();
                // Recording the applied mode makes the next refresh show live values in the DHCP
                // panel and the fixed secondary DNS suggestion.
                dhcpDisplay = true;

                Logger2.info("Ethernet set DHCP");
            } else {
                String ip = staticIpView.getText().toString();
                String mask = staticMaskView.getText().toString();
                String gateway = staticGatewayView.getText().toString();
                String dns1 = staticDns1View.getText().toString();
                String dns2 = staticDns2View.getText().toString();
                String[] dns = new String[]{dns1, dns2};
                if (NetworkUtils.isValidIp(ip) && NetworkUtils.isValidIp(mask) && NetworkUtils.isValidIp(gateway) && NetworkUtils.isValidIp(dns1) && NetworkUtils.isValidIp(dns2)) {
                    Logger2.info("Ethernet setEthernetStaticIp success: ip: %s, mask: %s, gateway: %s, dns: %s", ip, mask, gateway, Arrays.toString(dns));
                    saveStaticConfig(ip, mask, gateway, dns);
                    // dhcpDisplay is set as soon as saveStaticConfig returns, whatever that call
                    // did internally.
                    dhcpDisplay = false;
                } else {
                    ToastUtils.show(application, R.string.setting_ip_edit_invalid);
                }
            }
        }
    }

    @Override
    public void onNetDisconnected() {
        // View changes are posted through runOnUiThread, so they run on the main thread whatever
        // thread delivers the callback.
        runOnUiThread(this::showUnavailableView);
    }

    private void showUnavailableView() {
        // containerLayout is set only in lazyInit; callbacks that arrive earlier are ignored.
        if (containerLayout == null) return;
        containerLayout.setVisibility(View.GONE);
        unavailableView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetConnected(NetworkType netType) {
        // Only an Ethernet connection reloads the field values. Wi-Fi just shows the container
        // again, and any other type changes nothing.
        if (netType == NetworkType.NETWORK_ETHERNET) {
            runOnUiThread(this::showEthernetView);
        } else if (netType == NetworkType.NETWORK_WIFI) {
            runOnUiThread(this::showWifiView);
        }
    }

    private void showEthernetView() {
        if (containerLayout == null) return;
        containerLayout.setVisibility(View.VISIBLE);
        unavailableView.setVisibility(View.GONE);
        refreshDisplayValues();
    }

    private void showWifiView() {
        if (containerLayout == null) return;
        containerLayout.setVisibility(View.VISIBLE);
        unavailableView.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // If the base class does not handle back, the page is popped. Returning true in both cases
        // stops the key going further.
        if (!super.onBackPressed()) {
            pop();
        }
        return true;
    }

    /**
     * On isLk3568 devices this is an exact, case-sensitive match of the reported mode against
     * "dhcp", so a null or differently cased mode counts as static.
     */
    private boolean isDhcpEnabled() {
        if (networkFeature.isLk3568()) {
            return "dhcp".equals(systemNetworkService.getEthernetMode());
        } else {
            return EthernetUtils.readEthernetConfig(application);
        }
    }

    private void saveDhcp() {
        if (networkFeature.isLk3568()) {
            systemNetworkService.enableEthernetDhcp();
        } else {
            EthernetUtils.applyEthernetConfig(application);
        }
    }

    private void saveStaticConfig(String ip, String mask, String gateway, String[] dns) {
        // Each dotted address is parsed by Inet4Address.getByName and packed by ipToInt into the
        // DhcpInfo fields, then sent with "manual" mode. DNS slots with no entry keep the DhcpInfo
        // default of 0.
        if (networkFeature.isLk3568()) {
            DhcpInfo dhcpInfo = new DhcpInfo();
            try {
                dhcpInfo.ipAddress = EthernetUtils.ipToInt((Inet4Address) Inet4Address.getByName(ip));
                dhcpInfo.netmask = EthernetUtils.ipToInt((Inet4Address) Inet4Address.getByName(mask));
                dhcpInfo.gateway = EthernetUtils.ipToInt((Inet4Address) Inet4Address.getByName(gateway));
                if (dns.length > 0) {
                    dhcpInfo.dns1 = EthernetUtils.ipToInt((Inet4Address) Inet4Address.getByName(dns[0]));
                }
                if (dns.length > 1) {
                    dhcpInfo.dns2 = EthernetUtils.ipToInt((Inet4Address) Inet4Address.getByName(dns[1]));
                }
                systemNetworkService.setEthernetConfig(dhcpInfo, "manual");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Here the mask goes through NetworkUtils.parseMask, while the other values are passed
            // on as text.
            EthernetUtils.applyStaticEthernetConfig(application, ip, NetworkUtils.parseMask(mask), gateway, dns);
        }
    }
}
