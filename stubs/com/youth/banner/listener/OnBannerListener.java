// Stand-in for youth banner's OnBannerListener (com.youth.banner.listener), which no registry
// serves: told the position of the page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
