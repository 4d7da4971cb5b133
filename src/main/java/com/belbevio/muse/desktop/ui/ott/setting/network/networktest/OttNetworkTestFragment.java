/*
 * Shows a dialog that runs a network self-test through NetworkTestViewModel and displays the
 * results. initViews binds eight result rows, a tip line and the test and cancel buttons. initData
 * subscribes each row to its own LiveData stream, and the overall status to applyTestResult, which
 * sets the tip text, its colour and the button state. The test button calls startTest, and any
 * dismissal calls cancelTests. Both calls, and the subscriptions, use the viewModel field set in
 * onViewCreated.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.networktest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.NetworkTestViewModel;
import com.belbevio.muse.desktop.R;

import util.log.Logger2;

public class OttNetworkTestFragment extends BaseDialogFragment {

    private NetworkTestViewModel viewModel;

    private OttNetworkTestItem ipItem;
    private OttNetworkTestItem networkItem;
    private OttNetworkTestItem dnsItem;
    private OttNetworkTestItem serverItem;
    private OttNetworkTestItem websocketItem;
    private OttNetworkTestItem cdnItem;
    private OttNetworkTestItem aiItem;
    private OttNetworkTestItem repositoryItem;

    private TextView tipView;
    private MuseTextView testButton;

    public static void show(FragmentManager fragmentManager) {
        Logger2.debug("show OttNetworkTestFragment");
        // The dialog is built from its class by FragmentLauncher, so show is the only entry point
        // and takes no arguments.
        FragmentLauncher.show(fragmentManager, OttNetworkTestFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getViewModel(NetworkTestViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_network_test_fragment;
    }

    @Override
    public void initViews() {
        ipItem = (OttNetworkTestItem) findViewById(R.id.test_ip);
        networkItem = (OttNetworkTestItem) findViewById(R.id.test_network);
        dnsItem = (OttNetworkTestItem) findViewById(R.id.test_dns);
        serverItem = (OttNetworkTestItem) findViewById(R.id.test_server);
        websocketItem = (OttNetworkTestItem) findViewById(R.id.test_websocket);
        cdnItem = (OttNetworkTestItem) findViewById(R.id.test_cdn);
        aiItem = (OttNetworkTestItem) findViewById(R.id.test_ai);
        // The AI row is visible only when the iFly or miAi flag is set; its state is still
        // observed and applied while it is hidden.
        aiItem.setVisibility(AppConfig.config.ai.iFly || AppConfig.config.ai.miAi ? View.VISIBLE : View.GONE);
        repositoryItem = (OttNetworkTestItem) findViewById(R.id.test_repository);
        tipView = (TextView) findViewById(R.id.tip);

        testButton = (MuseTextView) findViewById(R.id.button_test);
        // Focus starts on the test button so one remote press begins a test.
        testButton.requestFocus();
        testButton.setOnClickListener(this::onTestClick);
        findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onTestClick(View v) {
        viewModel.startTest();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Closing the dialog by any route (the cancel button, the back key) comes here, so the page is
     * removed and a running test is cancelled: results never arrive for a dismissed screen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewModel.cancelTests();
    }

    @Override
    public void initData() {
        // Observers are tied to this dialog's lifecycle, so LiveData stops delivering results once
        // it is destroyed.
        viewModel.getTestResult().observe(this, this::applyTestResult);
        viewModel.getIpState().observe(this, this::setIpStatus);

        viewModel.getNetworkState().observe(this, this::setNetworkStatus);
        viewModel.getDnsState().observe(this, this::setDnsStatus);
        viewModel.getServerState().observe(this, this::setServerStatus);
        viewModel.getWebSocketState().observe(this, this::setWebsocketStatus);
        viewModel.getCdnState().observe(this, this::setCdnStatus);
        viewModel.getAiState().observe(this, this::setAiStatus);
        viewModel.getRepositoryState().observe(this, this::setRepositoryStatus);
        // Download progress text goes to the repository row separately from that row's status.
        viewModel.getDownloadProgress().observe(this, this::setRepositoryStatusText);
    }

    /**
     * WAITING and TESTING clear the tip. TESTING also disables the button, so a second test cannot
     * start while one is running. OK puts focus back on the button. Each failure re-enables the
     * button, turns the tip red and shows the fail label. A status with no case here leaves the
     * views unchanged.
     */
    private void applyTestResult(TestResultStatus status) {
        switch (status) {
            case WAITING: {
                tipView.setText("");
                tipView.setTextColor(getResources().getColor(R.color.color_white_3));
                testButton.setText(R.string.setting_network_test_start);
                testButton.setEnabled(true);
                break;
            }
            case TESTING: {
                tipView.setText("");
                tipView.setTextColor(getResources().getColor(R.color.color_white_3));
                testButton.setText(R.string.setting_network_test_testing);
                testButton.setEnabled(false);
                break;
            }
            case OK: {
                tipView.setText(R.string.setting_network_test_tip_ok);
                tipView.setTextColor(getResources().getColor(R.color.color_white_3));
                testButton.setText(R.string.setting_network_test_start);
                testButton.setEnabled(true);
                testButton.requestFocus();
                break;
            }
            case FAIL_NETWORK: {
                tipView.setText(R.string.setting_network_test_tip_fail_network);
                tipView.setTextColor(getResources().getColor(R.color.color_red));
                testButton.setText(R.string.setting_network_test_fail);
                testButton.setEnabled(true);
                break;
            }
            case FAIL_SERVER:
            case FAIL_REPOSITORY_DOWNLOAD:
                // Server and repository-download failures share one message. The tip2 variant is
                // used when the AppConfig network.ethernet flag is set, and the same choice
                // applies to the repository-URL message below.
                tipView.setText(AppConfig.config.network.ethernet ? R.string.setting_network_test_tip2_fail_server : R.string.setting_network_test_tip_fail_server);
                tipView.setTextColor(getResources().getColor(R.color.color_red));
                testButton.setText(R.string.setting_network_test_fail);
                testButton.setEnabled(true);
                break;
            case FAIL_REPOSITORY_URL:
                tipView.setText(AppConfig.config.network.ethernet ? R.string.setting_network_test_tip2_fail_repository_url : R.string.setting_network_test_tip_fail_repository_url);
                tipView.setTextColor(getResources().getColor(R.color.color_red));
                testButton.setText(R.string.setting_network_test_fail);
                testButton.setEnabled(true);
                break;
            case FAIL_AI: {
                tipView.setText(R.string.setting_network_test_tip_fail_ai);
                tipView.setTextColor(getResources().getColor(R.color.color_red));
                testButton.setText(R.string.setting_network_test_fail);
                testButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * This and the following setters each forward one LiveData value to a single row.
     */
    private void setIpStatus(TestStatus status) {
        ipItem.setStatus(status);
    }

    private void setNetworkStatus(TestStatus status) {
        networkItem.setStatus(status);
    }

    private void setDnsStatus(TestStatus status) {
        dnsItem.setStatus(status);
    }

    private void setServerStatus(TestStatus status) {
        serverItem.setStatus(status);
    }

    private void setWebsocketStatus(TestStatus status) {
        websocketItem.setStatus(status);
    }

    private void setCdnStatus(TestStatus status) {
        cdnItem.setStatus(status);
    }

    private void setAiStatus(TestStatus status) {
        aiItem.setStatus(status);
    }

    private void setRepositoryStatus(TestStatus status) {
        repositoryItem.setStatus(status);
    }

    private void setRepositoryStatusText(String status) {
        // Sets the repository row's text from the progress string; its status comes separately
        // from setRepositoryStatus.
        repositoryItem.setStatusTest(status);
    }
}
