/*
 * Pager title view for a MagicIndicator navigator. On top of its parent's colour change, it scales
 * the title between minScale and 1.0 as the selection moves, and it can also switch the typeface
 * weight and the text size. a and b receive a 0 to 1 progress from the parent and map it linearly
 * onto the scale. The setters configure the effect before the view is used.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Scale of an unselected title; the default 0.95 shrinks it by 5 percent.
     */
    private float minScale = 0.95f;
    private boolean bold;
    private int normalTextSize;
    private int chooseTextSize;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    // 标题进入选中：缩放逐渐恢复到原始大小
    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.a(index, totalCount, enterPercent, leftToRight);
        // Example: with minScale 0.95 and enterPercent 0.5, the scale is 0.95 + 0.05 * 0.5 =
        // 0.975, and it reaches 1.0 when enterPercent is 1.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
        if (bold)
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The default of 0 means the text size is left untouched. A positive value is passed to
        // setTextSize, which treats it as sp.
        if (chooseTextSize > 0)
            setTextSize(chooseTextSize);
    }

    // 标题离开选中：缩放逐渐缩小到最小比例
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.b(index, totalCount, leavePercent, leftToRight);
        // Mirror of a: leavePercent 0 keeps 1.0 and leavePercent 1 gives minScale; for example,
        // 0.5 gives 0.975 with the default.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
        // The typeface is reset to normal only when bold is enabled, so a title that was never set
        // bold keeps its own typeface.
        if (bold)
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (normalTextSize > 0)
            setTextSize(normalTextSize);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setChooseTextSize(int chooseTextSize) {
        this.chooseTextSize = chooseTextSize;
    }
}
