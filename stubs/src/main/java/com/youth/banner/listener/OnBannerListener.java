/*
 * Stand-in for Banner 1.4 (com.youth.banner): called with the index of the page clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
