/*
 * Pager title that switches its text colour at a threshold instead of blending. During a
 * transition, b(...) with a percent sets colour b once percent reaches changePercent and colour a
 * before that, and a(...) with a percent does the opposite. The two-argument a and b callbacks do
 * nothing.
 */
package com.app.yueai.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    /**
     * Switch point for the colour flip. With 0.5, a percent of 0.49 keeps the first colour and 0.5
     * switches.
     */
    private float changePercent = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void b(int index, int totalCount) {

    }

    @Override
    public void b(int index, int totalCount, float percent, boolean leftToRight) {
        if (percent >= changePercent) {
            setTextColor(b);
        } else {
            setTextColor(a);
        }
    }

    @Override
    public void a(int index, int totalCount, float percent, boolean leftToRight) {
        if (percent >= changePercent) {
            setTextColor(a);
        } else {
            setTextColor(b);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
