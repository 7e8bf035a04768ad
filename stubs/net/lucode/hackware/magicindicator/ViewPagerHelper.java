// Stand-in for MagicIndicator's ViewPagerHelper (net.lucode.hackware.magicindicator): forwards pager events.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            // Scroll-state changes are dropped here, while the library forwards them to the
            // indicator.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }

    // ProGuard name of bind, as chat/fragment/MsgAndUserFragment calls it.
    public static void a(MagicIndicator indicator, ViewPager viewPager) {
        bind(indicator, viewPager);
    }
}
