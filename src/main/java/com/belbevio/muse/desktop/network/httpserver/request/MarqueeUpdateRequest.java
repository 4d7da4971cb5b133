package com.belbevio.muse.desktop.network.httpserver.request;

import com.belbevio.muse.desktop.common.bean.Marquee;
import com.belbevio.muse.desktop.common.bean.MarqueeRealtime;

import java.util.List;

/**
 * New marquee texts, and optionally one to show at once.
 */
public class MarqueeUpdateRequest {
    public List<Marquee> marquees;
    public MarqueeRealtime realtime_marquee;
}
