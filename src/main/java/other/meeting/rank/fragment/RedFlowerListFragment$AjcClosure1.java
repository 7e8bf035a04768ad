package other.meeting.rank.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks the state array built in onClick, fragment then view then join point, and calls
 * handleHeaderClick.
 */
public class RedFlowerListFragment$AjcClosure1 extends AroundClosure {
    public RedFlowerListFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] objs) {
        RedFlowerListFragment.handleHeaderClick((RedFlowerListFragment) this.a[0], (View) this.a[1], (JoinPoint) this.a[2]);
        return null;
    }
}
