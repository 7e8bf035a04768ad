/*
 * Pager title view that switches its text color in one step once scroll progress reaches
 * changePercent.
 */
package other.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private float changePercent = 0.5f; // 切换文字颜色的进度阈值

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    /**
     * At or above the threshold the text takes b, and below it takes a; with the default 0.5, a
     * value of 0.6 gives b and 0.4 gives a.
     */
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            setTextColor(b);
        } else {
            setTextColor(a);
        }
    }

    /**
     * Mirrors the other overload with the colors swapped: at or above the threshold the text takes
     * a, and below it takes b.
     */
    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            setTextColor(a);
        } else {
            setTextColor(b);
        }
    }

    /**
     * Both two-argument callbacks are left empty, so they change no color.
     */
    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void b(int index, int totalCount) {
    }

    public float getChangePercent() {
        return changePercent;
    }

    /**
     * The value is stored unchecked and takes effect on the next progress callback.
     */
    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
