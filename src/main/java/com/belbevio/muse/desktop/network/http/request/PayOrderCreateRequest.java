package com.belbevio.muse.desktop.network.http.request;

/**
 * Creates a payment order for a recharge option.
 */
public class PayOrderCreateRequest {
    public String recharge_option_id;
    public boolean extend_valid;

    public PayOrderCreateRequest(String rechargeOptionId, boolean extendValid) {
        this.recharge_option_id = rechargeOptionId;
        this.extend_valid = extendValid;
    }
}
