package com.belbevio.muse.desktop.common.event;

/**
 * The choice of home banners changed; the banner views reload.
 */
public class EventBannerUpdate {
}
