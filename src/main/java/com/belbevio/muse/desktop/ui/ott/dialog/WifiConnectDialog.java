/*
 * Builds and drives a modal dialog for joining or reconfiguring one Wi-Fi network. The constructor
 * inflates the layout and wires every click handler once; show(WifiResult) then fills the SSID,
 * password row, addressing-mode options and IP fields from the result before displaying it. Text
 * entry is handed to the WifiConfigListener, which gets the target TextView and writes the edited
 * value back into it; setPassword is how the entered password comes back. On confirm, saveConfig
 * copies the static fields into ipConfig when static mode is chosen and passes password, mode and
 * config to the listener. show must run before any handler, because the handlers read wifiResult
 * and ipConfig, which show sets.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.NetworkConfig;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.WifiResult;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.feature.wifi.WifiConfigListener;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

public class WifiConnectDialog {
    private Dialog dialog;
    private Context context;

    private View pwdContainer;
    private View staticContainer, staticOption, dhcpContainer, dhcpOption, deleteButton;
    private MuseTextView pwdValue, ssidText;

    private WifiResult wifiResult;
    private WifiConfigListener listener;

    /**
     * Starts empty so getPasswordStatus and the saveConfig check work before setPassword is ever
     * called; empty means no new password was entered.
     */
    private String password = "";
    /**
     * ipConfig is the object handed to onSave; fillIpFields assigns it and saveConfig writes the
     * static values into it. dhcpIpConfig only feeds the read-only DHCP rows.
     */
    private NetworkConfig ipConfig, dhcpIpConfig;

    private OttCheckBox dhcpCheck, staticCheck;

    private TextView staticIpText, staticMaskText, staticGatewayText, staticDns1Text, staticDns2Text,
            dhcpIpText,dhcpMaskText,dhcpGatewayText,dhcpDns1Text,dhcpDns2Text;

    /**
     * dhcpAvailable is fixed per show() from the result, while dhcpMode follows the user's current
     * choice and is flipped by the two option clicks.
     */
    private boolean dhcpAvailable = true;
    private boolean dhcpMode = true;

    public WifiConnectDialog(Context context) {
        this.context = context;
        dialog = createDialog();
    }

    public void setListener(WifiConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Called back with the password the listener's editor produced; the row then shows a changed
     * or unchanged status string, never the password itself.
     */
    public void setPassword(String pwd) {
        this.password = pwd;
        pwdValue.setText(getPasswordStatus());
    }

    public void show(WifiResult result) {
        this.wifiResult = result;
        this.ssidText.setText(result.getSsid());
        if (result.getSecurityType().equals("NONE")) {
            pwdContainer.setVisibility(View.GONE);// 隐藏密码行
        } else {
            pwdValue.setResourceText(getPasswordHint());// 设置密码提示
        }

        int activeOptionId;// 选项默认选中
        // Both flags start from the result, so a network reported as DHCP opens with the DHCP
        // option selected, otherwise with static.
        dhcpAvailable = result.isDhcp();
        dhcpMode = dhcpAvailable;
        if (dhcpAvailable) {
            activeOptionId = R.id.option_dhcp;
        } else {
            activeOptionId = R.id.option_static;
        }
        // Must come after wifiResult and dhcpMode are set, since updateOptions reads both.
        updateOptions(activeOptionId);
        fillIpFields();
        if (result.getState() != 0) {
            deleteButton.setVisibility(View.VISIBLE); // 如果不是无连接状态，显示删除按钮
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Passes pwdValue as the view the editor targets, and an empty hint so the status text shown
     * in that row is not offered as a starting value.
     */
    private void showPasswordEditor() {
        if (listener != null) {
            String title = context.getString(R.string.setting_label_wifi_pwd);
            listener.onEditPassword(pwdValue, title, "");
        }
    }

    /**
     * Callers pass the field's current text as the hint, so editing starts from the value already
     * shown.
     */
    private void editField(TextView v, String label, String hint) {
        if (listener != null) {
            listener.onEditIp(v, label, hint);
        }
    }

    /**
     * Saving goes ahead when a password was entered, the network is open, or the state is nonzero.
     * Otherwise a toast asks for a password and the dialog stays open. For example, a secured
     * network at state 0 with no password typed is refused.
     */
    private void saveConfig() {
        if (!TextUtils.isEmpty(password)
                || wifiResult.getSecurityType().equals("NONE")
                ||  wifiResult.getState() != 0) {
            if (listener != null) {
                // In static mode all five fields must be non-empty. A single empty field shows a
                // toast and returns without dismissing, so the user's other entries are kept.
                if (!dhcpMode) {
                    String ip = staticIpText.getText().toString();
                    String mask = staticMaskText.getText().toString();
                    String gateway = staticGatewayText.getText().toString();
                    String dns1 = staticDns1Text.getText().toString();
                    String dns2 = staticDns2Text.getText().toString();
                    String[] dns = {dns1, dns2};
                    if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(gateway)
                            || TextUtils.isEmpty(dns1) || TextUtils.isEmpty(dns2)) {
                        ToastUtils.show(context, R.string.setting_ip_edit_empty);
                        return;
                    }
                    // Writes into the same ipConfig instance that fillIpFields assigned, whichever
                    // branch chose it.
                    ipConfig.setIpAddress(ip);
                    ipConfig.setGateway(gateway);
                    ipConfig.setNetmask(mask);
                    ipConfig.setDnsServers(dns);
                }
                // In DHCP mode the config goes out exactly as fillIpFields left it.
                listener.onSave(password, dhcpMode, ipConfig);
            }
            // Dismisses even when no listener is set, so confirm always closes the dialog once the
            // checks pass.
            dismiss();
        }else {
            ToastUtils.show(context,context.getString(R.string.setting_wifi_pwd_empty));
        }
    }

    private void cancel() {
        dismiss();
    }

    /**
     * Identifies the network by the id in the result's WifiConfiguration, then closes the dialog
     * whether or not a listener handled it.
     */
    private void forgetNetwork() {
        if (listener != null) {
            listener.onForget(wifiResult.getWifiConfiguration().networkId);
        }
        dismiss();
    }

    /**
     * The check marks follow optionId, while container visibility follows dhcpMode, so callers
     * must set dhcpMode to match. The DHCP detail rows appear only when DHCP is offered, selected
     * and the state is 4, the one case in which fillIpFields fills them.
     */
    private void updateOptions(int optionId) {
        dhcpCheck.setSelected(optionId == R.id.option_dhcp);
        staticCheck.setSelected(optionId == R.id.option_static);
        staticContainer.setVisibility(dhcpMode ? View.GONE : View.VISIBLE);
        if (dhcpAvailable && dhcpMode && wifiResult.getState() == 4) {
            dhcpContainer.setVisibility(View.VISIBLE);
        } else {
            dhcpContainer.setVisibility(View.GONE);
        }
    }

    /**
     * In DHCP mode at state 4, the lease fills both the read-only DHCP rows and the static rows,
     * so switching to static starts from the lease values. The second static DNS gets a fixed
     * address instead of the lease's second entry. Indexes 0 and 1 of getDnsServers are read, so
     * at least two entries are expected.
     */
    private void fillIpFields() {
        if (dhcpMode) {
            if (wifiResult.getState() == 4) {
                ipConfig = wifiResult.getDhcpIp();
                dhcpIpConfig = wifiResult.getDhcpIp();
                dhcpIpText.setText(dhcpIpConfig.getIpAddress());
                dhcpMaskText.setText(dhcpIpConfig.getNetmask());
                dhcpGatewayText.setText(dhcpIpConfig.getGateway());
                dhcpDns1Text.setText(dhcpIpConfig.getDnsServers()[0]);
                dhcpDns2Text.setText(dhcpIpConfig.getDnsServers()[1]);
                staticIpText.setText(dhcpIpConfig.getIpAddress());
                staticMaskText.setText(dhcpIpConfig.getNetmask());
                staticGatewayText.setText(dhcpIpConfig.getGateway());
                staticDns1Text.setText(dhcpIpConfig.getDnsServers()[0]);
                staticDns2Text.setText("114.114.114.114");
            } else {
                ipConfig = new NetworkConfig();
            }
        } else {
            // Static mode shows the stored static configuration, and that same object becomes
            // ipConfig.
            ipConfig = wifiResult.getStaticIp();
            staticIpText.setText(ipConfig.getIpAddress());
            staticMaskText.setText(ipConfig.getNetmask());
            staticGatewayText.setText(ipConfig.getGateway());
            staticDns1Text.setText(ipConfig.getDnsServers()[0]);
            staticDns2Text.setText(ipConfig.getDnsServers()[1]);
        }
    }

    /**
     * State 0 gets the entry prompt. Any other state shows "not changed", since saveConfig accepts
     * those without a new password.
     */
    private int getPasswordHint() {
        if (wifiResult.getState() == 0) {
            return R.string.setting_wifi_pwd_hint;
        }
        return R.string.setting_wifi_not_change;
    }

    private int getPasswordStatus() {
        if (password.length() == 0) {
            return R.string.setting_wifi_not_change;
        }
        return R.string.setting_wifi_changed;
    }

    /**
     * Views are looked up and handlers bound once here; show() only changes their content. The
     * layout params of -1 are MATCH_PARENT for width and height.
     */
    private Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.ott_dialog_wifi_connect, null);
        ssidText = view.findViewById(R.id.text_name);
        pwdContainer = view.findViewById(R.id.pwd_container);
        pwdValue = view.findViewById(R.id.pwd_value);
        deleteButton = view.findViewById(R.id.button_delete);
        dhcpOption = view.findViewById(R.id.option_dhcp);
        dhcpCheck = view.findViewById(R.id.check_option_dhcp);
        dhcpOption.setOnClickListener(this::onDhcpClick);
        staticOption = view.findViewById(R.id.option_static);
        staticCheck = view.findViewById(R.id.check_option_static);
        staticOption.setOnClickListener(this::onStaticClick);
        dhcpContainer = view.findViewById(R.id.dhcp_container);
        dhcpIpText = view.findViewById(R.id.dhcp_ip);
        dhcpMaskText = view.findViewById(R.id.dhcp_mask);
        dhcpGatewayText = view.findViewById(R.id.dhcp_gateway);
        dhcpDns1Text = view.findViewById(R.id.dhcp_dns1);
        dhcpDns2Text = view.findViewById(R.id.dhcp_dns2);
        staticContainer = view.findViewById(R.id.static_container);
        staticIpText = view.findViewById(R.id.static_ip);
        staticIpText.setOnClickListener(this::onIpClick);
        staticMaskText = view.findViewById(R.id.static_mask);
        staticMaskText.setOnClickListener(this::onMaskClick);
        staticGatewayText = view.findViewById(R.id.static_gateway);
        staticGatewayText.setOnClickListener(this::onGatewayClick);
        staticDns1Text = view.findViewById(R.id.static_dns1);
        staticDns1Text.setOnClickListener(this::onDns1Click);
        staticDns2Text = view.findViewById(R.id.static_dns2);
        staticDns2Text.setOnClickListener(this::onDns2Click);
        pwdValue.setOnClickListener(this::onPasswordClick);
        view.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);
        deleteButton.setOnClickListener(this::onForgetClick);
        Dialog dialog = new BaseDialog(context);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外界，Dialog不消失
        dialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
        return dialog;
    }

    /**
     * dhcpMode is set before updateOptions because that method reads it to choose which container
     * to show.
     */
    private void onDhcpClick(View v) {
        dhcpOption.requestFocus();
        dhcpMode = true;
        updateOptions(R.id.option_dhcp);
    }

    /**
     * Switching to static does not refill the fields; they keep whatever fillIpFields or earlier
     * edits put there.
     */
    private void onStaticClick(View v) {
        dhcpMode = false;
        staticOption.requestFocus();
        updateOptions(R.id.option_static);
    }

    private void onIpClick(View v) {
        editField(staticIpText, context.getString(R.string.setting_label_ip), staticIpText.getText().toString());
    }

    private void onMaskClick(View v) {
        editField(staticMaskText, context.getString(R.string.setting_label_mask), staticMaskText.getText().toString());
    }

    private void onGatewayClick(View v) {
        editField(staticGatewayText, context.getString(R.string.setting_label_gateway), staticGatewayText.getText().toString());
    }

    private void onDns1Click(View v) {
        editField(staticDns1Text, context.getString(R.string.setting_label_dns1), staticDns1Text.getText().toString());
    }

    private void onDns2Click(View v) {
        editField(staticDns2Text, context.getString(R.string.setting_label_dns2), staticDns2Text.getText().toString());
    }

    private void onPasswordClick(View v) {
        showPasswordEditor();
    }

    private void onCancelClick(View v) {
        cancel();
    }

    private void onConfirmClick(View v) {
        saveConfig();
    }

    private void onForgetClick(View v) {
        forgetNetwork();
    }
}
