/*
 * Pager title that adds scaling and optional bolding to the parent's color transition. The
 * entering callback grows the title from minScale toward 1, and the leaving callback shrinks it
 * back. With minScale 0.95, a title half entered or half left is drawn at 0.975.
 */
package com.app.yueai.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Smallest scale, reached by a fully left title; full entry reaches 1.
     */
    private float minScale = 0.95f;
    private boolean bold = false;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 进入
        super.b(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
        // With bold on, the typeface is set on every progress callback, so the title turns bold as
        // soon as it starts entering and normal as soon as it starts leaving.
        if(bold) setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {   // 离开
        super.a(index, totalCount, leavePercent, leftToRight);
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
        if(bold) setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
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

}
