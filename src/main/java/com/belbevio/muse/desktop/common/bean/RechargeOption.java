package com.belbevio.muse.desktop.common.bean;

/**
 * A VIP recharge option: its id, the months it adds, the price (fee) and the price before
 * discount (pre_fee), in hundredths, and the two promotion labels shown on it.
 */
public class RechargeOption {
    public String id;
    public int add_month_count;
    public int fee;
    public int pre_fee;
    public String mad_display_top_left;
    public String mad_display_middle_right;
}
