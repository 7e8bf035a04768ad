// Stand-in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator): titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Callers override either the real names or the ProGuard names a(..); the real names hand on to
 * the ProGuard ones, and the navigator calls the real names.
 */
public abstract class CommonNavigatorAdapter {

    /**
     * The library declares getCount abstract and gives its adapter notifyDataSetChanged to rebuild
     * the navigator; this stub has neither.
     */
    public int getCount() {
        return a();
    }

    public IPagerTitleView getTitleView(Context context, int index) {
        return a(context, index);
    }

    public IPagerIndicator getIndicator(Context context) {
        return a(context);
    }

    public int a() {
        return 0;
    }

    public IPagerTitleView a(Context context, int index) {
        return null;
    }

    public IPagerIndicator a(Context context) {
        return null;
    }
}
