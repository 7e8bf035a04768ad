/*
 * AspectJ around-closure for the fragment's click handling: when run, it takes the fragment,
 * clicked view and join point from its state and calls handleHeaderClick.
 */
package other.meeting.rank.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RedFlowerListFragment$AjcClosure1 extends AroundClosure {
    public RedFlowerListFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objs) {
        RedFlowerListFragment.handleHeaderClick((RedFlowerListFragment) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
