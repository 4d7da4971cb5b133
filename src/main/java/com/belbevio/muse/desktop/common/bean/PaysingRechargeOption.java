package com.belbevio.muse.desktop.common.bean;

/**
 * The pay-per-song option shown on the payment dialog, copied from its answer: prices in
 * hundredths (fee, and pre_fee before discount), the months of device use it adds, the number of
 * the order already created for it, the payment QR address, the text (with %s where the price
 * goes) and the background image.
 */
public class PaysingRechargeOption {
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
