/*
 * Closure that carries the fragment, the clicked view and the join point. When run, it passes
 * those three values, in that order, to MeetingFragment.handleClick and returns null.
 */
package other.my.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MeetingFragment$AjcClosure1 extends AroundClosure {
    public MeetingFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MeetingFragment.handleClick((MeetingFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
