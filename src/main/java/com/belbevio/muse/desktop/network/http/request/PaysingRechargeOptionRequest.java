package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the pay-per-song recharge option.
 */
public class PaysingRechargeOptionRequest {
}
