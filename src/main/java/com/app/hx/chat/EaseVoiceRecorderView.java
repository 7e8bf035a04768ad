/*
 * A LinearLayout subclass that adds no behaviour, giving the panel a distinct type for layouts.
 */
package com.app.hx.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel of the chat page that stands for voice recording; the page records with its
 * AudioRecoder and keeps this view by id.
 */
public class EaseVoiceRecorderView extends LinearLayout {

    /**
     * The three constructors match LinearLayout's, so the view can be built in code, inflated from
     * XML, or given a style attribute.
     */
    public EaseVoiceRecorderView(Context context) {
        super(context);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
