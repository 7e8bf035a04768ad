/*
 * AspectJ around-closure holding the fragment, the clicked view and the join point in its state
 * array; when the aspect proceeds, run passes them to MeetingFragment.handleClick.
 */
package com.app.yueai.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MeetingFragment$AjcClosure1 extends AroundClosure {
    public  MeetingFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MeetingFragment.handleClick((MeetingFragment)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
