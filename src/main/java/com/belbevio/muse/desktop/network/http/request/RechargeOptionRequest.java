package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the VIP recharge options; the box is known from its session.
 */
public class RechargeOptionRequest {
}
