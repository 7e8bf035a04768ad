/*
 * Carries the listener, the clicked view and the join point in its state array and, when run,
 * passes them in that order to UserProfileClickListener.handleClick.
 */
package com.app.liveroomwidget.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserProfileClickClosure extends AroundClosure {
    public UserProfileClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the array built in UserProfileClickListener.onClick.
        UserProfileClickListener.handleClick((UserProfileClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
