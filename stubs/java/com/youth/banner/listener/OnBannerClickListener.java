// Stand-in for Banner (com.youth.banner): a small replacement written from the app's calls (the library is not served).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** @param position the tapped page, counted from 1 (as in Banner 1.x) */
    void OnBannerClick(int position);
}
