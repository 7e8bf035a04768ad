/*
 * AspectJ around-closure that, when run, unpacks the listener, clicked view and join point stored
 * by the click handler, calls its static room-click dispatch and returns null.
 */
package com.app.yueai.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 以pjp为级别，环绕。
 */
public class MeetFateAdapter$1$AjcClosure1 extends AroundClosure {
    public MeetFateAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MeetFateAdapter$1.dispatchRoomClick((MeetFateAdapter$1) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
