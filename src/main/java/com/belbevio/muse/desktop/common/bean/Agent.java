package com.belbevio.muse.desktop.common.bean;

import java.util.List;


/**
 * The agent (reseller) the shop belongs to: its marquee texts and the tip shown in the footer.
 */
public class Agent {
    public List<Marquee> marquee;
    public String footer_tip;
}
