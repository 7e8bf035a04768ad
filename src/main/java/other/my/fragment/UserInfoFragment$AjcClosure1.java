/*
 * AspectJ around-closure for UserInfoFragment.onClick; run unpacks the fragment, view and join
 * point from state, calls onClick_aroundBody and returns null.
 */
package other.my.fragment;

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
		UserInfoFragment.onClick_aroundBody((UserInfoFragment) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
