// Stand-in for the youth banner 1.4 OnBannerListener (com.youth.banner.listener): page clicks.
package com.youth.banner.listener;

public interface OnBannerListener {

    // The page at position (0-based index in the image list) was clicked.
    void a(int position);
}
