/*
 * Keeps the listener, view and join point as closure state and, when run, passes them to the
 * listener's onClickBody; it returns null because the click returns nothing.
 */
package com.app.yueai.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ManyPeopleRoomListAdapter$1$AjcClosure1 extends AroundClosure {
    public ManyPeopleRoomListAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        ManyPeopleRoomListAdapter$1.onClickBody((ManyPeopleRoomListAdapter$1) closureState[0], (View) closureState[1],
                (JoinPoint) closureState[2]);
        return null;
    }
}
