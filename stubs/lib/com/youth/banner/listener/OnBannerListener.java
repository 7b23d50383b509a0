// Stand-in for Banner (com.youth.banner), not served for the support library here.
package com.youth.banner.listener;

/** Told which page (0-based) of the banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
