/*
 * Runs the Wi-Fi settings page: an on/off switch, a list of scanned networks, and a dialog per
 * network for connecting, editing values or forgetting it. lazyInit positions the content and,
 * unless Ethernet is connected, builds the switch, the WifiHelper and the list, then registers for
 * network events; onDestroy unregisters. Control moves through WifiHelper callbacks: turning Wi-Fi
 * on starts a scan, scan results fill the list and hide the loading view, and a connection attempt
 * also rescans. Connect and disconnect events change view visibility on the UI thread.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.wifi;

import javax.inject.Inject;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.NetworkConfig;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.WifiResult;
import com.belbevio.muse.desktop.common.view.LoadingView;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.feature.wifi.WifiConfigListener;
import com.belbevio.muse.desktop.feature.wifi.WifiConnectListener;
import com.belbevio.muse.desktop.feature.wifi.WifiHelper;
import com.belbevio.muse.desktop.feature.wifi.WifiScanListener;
import com.belbevio.muse.desktop.feature.wifi.WifiSwitchListener;
import com.belbevio.muse.desktop.network.state.NetworkListener;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.InputDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.WifiConnectDialog;
import com.belbevio.muse.desktop.R;

import java.util.List;

public class OttWifiFragment extends BaseFragment implements View.OnClickListener, NetworkListener {
    private LoadingView loadingView;
    private MuseTextView wifiDisableText;
    private TextView openStatusText;
    private SwitchCompat openSwitch;
    private WifiListView wifiListView;

    private InputDialog nameDialog;
    private InputDialog passwordDialog;

    /**
     * Created in initOpenSwitch. It stays null when lazyInit takes the Ethernet branch.
     */
    private WifiHelper wifiController;

    /**
     * Injected page host. It must be ready by initViews, which calls showNavigation on it.
     */
    @Inject
    PageHost pageContainer;

    /**
     * onConnectStart shows the connecting text and starts a scan; the loading view is hidden later
     * by the scan callbacks. A failure only shows a toast.
     */
    private WifiConnectListener connectListener = new WifiConnectListener() {
        @Override
        public void onConnectStart() {
            loadingView.setText(R.string.setting_wifi_connecting);
            loadingView.show();
            wifiController.startScanning();
        }

        @Override
        public void onConnectFailed() {
            ToastUtils.show(application, application.getString(R.string.setting_wifi_connect_error));
        }
    };

    private WifiScanListener wifiScanListener = new WifiScanListener() {
        @Override
        public void onScanResults(List<WifiResult> wifiResults) {
            loadingView.hide();
            wifiListView.setData(wifiResults);
        }

        @Override
        public void onScanFailed(String errorMsg) {
            loadingView.hide();

            // An empty error message hides the loading view without showing a toast.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(application, errorMsg);
            }
        }
    };

    /**
     * When Wi-Fi finishes opening, the list is rescanned. When Wi-Fi closes, the disabled notice
     * is shown; closeWifi has already hidden the list.
     */
    private WifiSwitchListener switchListener = new WifiSwitchListener() {
        @Override
        public void onWifiOpened() {
            loadingView.hide();
            refreshWifiList();
        }

        @Override
        public void onWifiClosed() {
            loadingView.hide();
            wifiDisableText.setVisibility(View.VISIBLE);
        }
    };

    public static OttWifiFragment newInstance() {
        return new OttWifiFragment();
    }

    @Override
    protected void initViews() {
        pageContainer.showNavigation();
    }

    @Override
    protected void lazyInit() {
        // Moves the container by the host's content offset. The offset is added to the existing
        // margins, so the XML margins are kept.
        View container = findViewById2(com.player.sc.R.id.container);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        lp.leftMargin += pageContainer.getContentLeft();
        lp.topMargin += pageContainer.getContentTop();
        container.setLayoutParams(lp);

        // This lookup must come before initOpenSwitch, which can make this view visible.
        wifiDisableText = (MuseTextView) findViewById2(R.id.text_wifi_disable);

        // With Ethernet connected, only the notice is shown. The loading view, the controller and
        // the list are never set up, and network events are not registered.
        if (NetworkUtils.isEthernetConnected(application)) {
            wifiDisableText.setVisibility(View.VISIBLE);
            wifiDisableText.setResourceText(R.string.setting_wifi_disable_ethernet_in_use);
        } else {
            // initOpenSwitch has to run first, because initWifiList uses the wifiController that
            // it creates.
            initOpenSwitch();
            initWifiList();

            NetworkManager.register(this);
        }
    }

    private void initOpenSwitch() {
        loadingView = (LoadingView) findViewById2(R.id.loading_view);
        openStatusText = (TextView) findViewById2(R.id.text_open_status);

        openSwitch = (SwitchCompat) findViewById2(R.id.switch_open_status);
        // The listener is attached before the setChecked calls below, so those calls can invoke
        // onSwitchChanged. openWifi and closeWifi return early when the adapter is already in the
        // requested state.
        openSwitch.setOnCheckedChangeListener((compoundButton, b) -> onSwitchChanged(compoundButton, b));

        wifiController = new WifiHelper(getContext());
        if (wifiController.isWifiEnabled()) {
            openSwitch.setChecked(true);
            openStatusText.setText(R.string.setting_wifi_open);
        } else {
            openSwitch.setChecked(false);
            openStatusText.setText(R.string.setting_wifi_close);
            wifiDisableText.setVisibility(View.VISIBLE);
        }
        wifiController.setCallback(switchListener);
    }

    private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            openWifi();
        } else {
            closeWifi();
        }
    }

    /**
     * If Wi-Fi is off, it is turned on; the scan then starts from switchListener.onWifiOpened
     * rather than here.
     */
    private void initWifiList() {
        wifiListView = (WifiListView) findViewById2(R.id.wifi_list_view);

        wifiController.setListener(wifiScanListener);
        if (wifiController.isWifiEnabled()) {
            refreshWifiList();
        } else {
            openWifi();
        }
    }

    /**
     * Does nothing if Wi-Fi is already on. Otherwise it shows the opening state at once and waits
     * for switchListener to report the result.
     */
    private void openWifi() {
        if (wifiController.isWifiEnabled()) {
            return;
        }

        loadingView.setText(R.string.setting_wifi_opening);
        loadingView.show();
        openStatusText.setText(R.string.setting_wifi_open);
        wifiDisableText.setVisibility(View.GONE);

        wifiController.openWifi();
    }

    /**
     * Does nothing if Wi-Fi is already off. The list is hidden right after the close request, and
     * the loading view stays up until onWifiClosed.
     */
    private void closeWifi() {
        if (!wifiController.isWifiEnabled()) {
            return;
        }

        loadingView.setText(R.string.setting_wifi_closing);
        loadingView.show();
        openStatusText.setText(R.string.setting_wifi_close);

        wifiController.closeWifi();

        wifiListView.setVisibility(View.GONE);
    }

    /**
     * The select listener is set again on every refresh, and each time it opens a new connect
     * dialog for the tapped network.
     */
    private void refreshWifiList() {
        loadingView.setText(R.string.setting_wifi_refreshing);
        loadingView.show();

        wifiListView.setVisibility(View.VISIBLE);
        wifiController.startScanning();

        wifiListView.setSelectListener(wifiResult -> showWifiDialog(wifiResult));

    }

    /**
     * Builds a new WifiConnectDialog for each selection; its callbacks send saves and forget
     * requests to wifiController.
     */
    private void showWifiDialog(WifiResult wifiResult) {
        WifiConnectDialog dialog = new WifiConnectDialog(getContext());
        dialog.setListener(new WifiConfigListener() {
            @Override
            public void onSave(String password, boolean connect, NetworkConfig config) {
                wifiController.connectToNetwork(wifiResult, password, connect, config, connectListener);
            }

            @Override
            public void onEditPassword(TextView textView, String title, String hint) {
                showPasswordDialog();

                // When the input is submitted, applyIp writes it as the connect dialog's password.
                passwordDialog.show(title, hint, s -> applyIp(dialog, s));
            }

            private void applyIp(WifiConnectDialog dialog, String ip) {
                // Empty input shows a toast and leaves the input dialog open so the user can try
                // again.
                if (TextUtils.isEmpty(ip)) {
                    ToastUtils.show(application, application.getString(R.string.setting_ip_edit_empty));
                    return;
                }

                dialog.setPassword(ip);
                passwordDialog.close();
            }

            @Override
            public void onEditIp(TextView textView, String title, String hint) {
                showNameDialog();

                // This input dialog is numeric. The accepted value is written into the TextView
                // that the connect dialog passed in.
                nameDialog.show(title, hint, s -> applyName(hint, textView, s));
            }

            private void applyName(String hint, TextView textView, String name) {
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(application, application.getString(R.string.setting_ip_edit_empty));
                    return;
                }

                textView.setText(name);
                nameDialog.close();
            }

            // After forgetting, the list is reloaded from the controller's current results without
            // a new scan; false leaves the loading view as it is.
            @Override
            public void onForget(int networkId) {
                wifiController.forgetNetwork(networkId);

                ToastUtils.showResource(application, R.string.setting_wifi_delete_success);

                updateWifiList(false);
            }
        });

        dialog.show(wifiResult);
    }

    /**
     * The null checks let this run even when the Wi-Fi views were never created. done decides
     * whether the loading view is hidden; only onNetConnected passes true.
     */
    private void updateWifiList(boolean done) {
        if (wifiListView != null) {
            wifiListView.setData(wifiController.refreshScanResults());
        }

        if (loadingView != null && done) {
            loadingView.hide();
        }
    }

    /**
     * Only creates the dialog on first use and configures it for masked, non-numeric input; the
     * caller shows it.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(getContext());
            passwordDialog.setNumberInput(false);
            passwordDialog.setPasswordInput(true);
        }
    }

    /**
     * Creates the numeric, unmasked input dialog once and keeps it for reuse; the caller shows it.
     */
    private void showNameDialog() {
        if (nameDialog == null) {
            nameDialog = new InputDialog(getContext());
            nameDialog.setNumberInput(true);
            nameDialog.setPasswordInput(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkManager.unregister(this);
    }

    /*****************************************************************************************
     *
     * RouterView 接入
     *
     *****************************************************************************************/
    private void setupRouterView() {
        // Called on every onSupportVisible, so the host's shared RouterView is pointed back at
        // this page each time it becomes visible.
        RouterView routerView = pageContainer.routerView;
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);

        routerView.setOnFocusChangeListener((view, hasFocus) -> onRouterFocusChanged(view, hasFocus));
    }

    /**
     * Only gaining focus is reported to the host; losing focus is ignored.
     */
    private void onRouterFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            pageContainer.onRouterFocused();
        }
    }

    /**
     * Margins of zero for applyPadding; subclasses can override this to inset the content.
     */
    protected int[] getContentMargins() {
        return new int[] {0, 0, 0, 0};
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The page host is reset before the router view and padding are set up, and navigation is
        // refreshed last.
        pageContainer.resetPage();
        setupRouterView();
        pageContainer.applyPadding(this, getContentMargins());

        pageContainer.refreshNavigation();
    }

    @Override
    public void onNetDisconnected() {
        // Network callbacks go through runOnUiThread because the handlers change views, which
        // Android allows only on the main thread.
        runOnUiThread(() -> hideWifiDisableText());
    }

    /**
     * Hides the notice and reloads the list from the controller's current results, leaving the
     * loading view as it is.
     */
    private void hideWifiDisableText() {
        wifiDisableText.setVisibility(View.GONE);

        updateWifiList(false);
    }

    @Override
    public void onNetConnected(NetworkType type) {
        // Wi-Fi shows the list and hides the loading view. Ethernet shows the notice and hides the
        // list. Any other type is ignored.
        if (type == NetworkType.NETWORK_WIFI) {
            runOnUiThread(() -> showWifiList());
        } else if (type == NetworkType.NETWORK_ETHERNET) {
            runOnUiThread(() -> showEthernetDisabled());
        }
    }

    private void showWifiList() {
        wifiDisableText.setVisibility(View.GONE);
        wifiListView.setVisibility(View.VISIBLE);
        updateWifiList(true);
    }

    private void showEthernetDisabled() {
        wifiDisableText.setVisibility(View.VISIBLE);
        wifiListView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Pops this page when the base class does not handle back. It always returns true, so the
     * event stops here.
     */
    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            pop();
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_wifi_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.page_network;
    }
}
