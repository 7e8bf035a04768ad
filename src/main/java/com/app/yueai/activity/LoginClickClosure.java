/*
 * Carries the click arguments from LoginActivity.onClick to SingleClickAspect and, when run,
 * unpacks them to call LoginActivity.handleClick.
 */
package com.app.yueai.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClickClosure extends AroundClosure {
    public LoginClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] runArgs) {
        // state holds the array built in onClick; runArgs is ignored and the return value is
        // always null.
        Object[] args = this.state;

        LoginActivity inst = (LoginActivity) args[0];
        View v = (View) args[1];
        JoinPoint jp = (JoinPoint) args[2];

        LoginActivity.handleClick(inst, v, jp);
        return null;
    }
}
