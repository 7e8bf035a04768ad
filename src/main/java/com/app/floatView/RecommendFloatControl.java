/*
 * Process-wide holder for the one RecommendFloatWidget bound from an activity and the list of
 * MeetFateB entries it shows. setMeetFates pushes the list to the bound widget and then stores it.
 * show only reveals a GONE widget while the stored list is non-empty. hideFloat and showFloat just
 * delegate, and getData and getMeetFates return the same stored list.
 */
package com.app.floatView;

import android.app.Activity;
import android.view.View;

import com.app.model.protocol.bean.MeetFateB;
import com.app.utils.BaseUtils;

import java.util.List;

public class RecommendFloatControl {
    private static RecommendFloatControl instance;

    private RecommendFloatWidget widget;

    private List<MeetFateB> meetFates;
    private View.OnClickListener callback;

    public static RecommendFloatControl getInstance() {
        if (instance == null) {
            instance = new RecommendFloatControl();
        }
        return instance;
    }

    public void bindView(Activity activity, int layoutId) {
        widget = activity.findViewById(layoutId);
    }

    /** As bindView. */
    public void attach(Activity activity, int layoutId) {
        bindView(activity, layoutId);
    }

    /** Kept for the caller; the widget's tap opens the meet-fate screen itself. */
    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    public List<MeetFateB> getData() {
        return meetFates;
    }

    public void hideFloat() {
        hide();
    }

    public void showFloat() {
        show();
    }

    public boolean isShowing(){
        return widget != null && widget.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (widget != null) {
            widget.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (widget != null&&!BaseUtils.isEmptyList(meetFates)&&widget.getVisibility() == View.GONE) {
            widget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is stored even when no widget is bound, so a later show still sees it, but a widget
     * bound afterwards gets the list only on the next call here.
     */
    public void setMeetFates(List<MeetFateB> meetFates) {
        if(widget!=null){
            widget.updateMeetFates(meetFates);
        }
        this.meetFates = meetFates;
    }

    public List<MeetFateB> getMeetFates() {
        return meetFates;
    }
}
