package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.RechargeOption;


import java.util.ArrayList;
import java.util.List;

/**
 * The VIP recharge options, until when the VIP time is valid, and the background shown behind
 * them.
 */
public class RechargeOptionResponse extends BaseResponse {
    public List<RechargeOption> configs = new ArrayList<>();
    public long valid_to;
    public String bg_image;
}
