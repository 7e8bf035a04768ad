/*
 * Holds the listener, the clicked view and the join point as closure state. When SingleClickAspect
 * proceeds, run forwards them to MenuClickListener.handleMenuClick and returns null.
 */
package com.app.liveroomwidget.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuClickClosure extends AroundClosure {
    public MenuClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MenuClickListener.handleMenuClick((MenuClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
