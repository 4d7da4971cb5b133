package com.belbevio.muse.desktop.network.http.response;

/**
 * The pay-per-song option with its order already created: prices (fee, pre_fee before discount),
 * the months of device use it adds, the order number, the payment QR address, the text and
 * background shown.
 */
public class PaysingRechargeOptionResponse extends BaseResponse {
    public String id;
    public String name;
    public String code_url;
    public String bg_image;
    public String text;
    public int pre_fee;
    public int fee;
    public int device_use_add_months;
    public String no;
}
