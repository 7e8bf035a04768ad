/*
 * Closure that unpacks the fragment, clicked view and join point from its state array and calls
 * UserInfoFragment.handleClick with them when the single-click aspect proceeds.
 */
package com.app.yueai.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoFragment$AjcClosure1 extends AroundClosure {
  public UserInfoFragment$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The indexes must match the order onClick builds its state array in: fragment, view, join
    // point.
    UserInfoFragment.handleClick((UserInfoFragment)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
