package com.belbevio.muse.desktop.common.label;

import android.net.Uri;
import android.text.TextUtils;

import com.belbevio.muse.desktop.db.entity.SkinBanner;
import com.belbevio.muse.desktop.repository.HomeAdapter;

import javax.inject.Inject;

/**
 * The label the banner settings show for a banner link: the description the cloud gave the
 * banner with that link, else the link's last path segment, else the link itself.
 */
public class Label2Resolver {

    private final HomeAdapter homeAdapter;

    @Inject
    public Label2Resolver(HomeAdapter homeAdapter) {
        this.homeAdapter = homeAdapter;
    }

    public String resolve(String href) {
        if (TextUtils.isEmpty(href)) {
            return "";
        }
        for (SkinBanner banner : homeAdapter.getSkinBanners()) {
            if (href.equals(banner.href) && !TextUtils.isEmpty(banner.desc)) {
                return banner.desc;
            }
        }
        String segment = Uri.parse(href).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? href : segment;
    }
}
