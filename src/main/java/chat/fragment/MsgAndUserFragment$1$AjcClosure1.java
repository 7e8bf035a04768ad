/*
 * Holds the listener, clicked view and join point for the single-click aspect; when the aspect
 * calls run, they are passed to MsgAndUserFragment$1.finishWithResult, which does the real
 * back-button work.
 */
package chat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MsgAndUserFragment$1$AjcClosure1 extends AroundClosure {
    public MsgAndUserFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MsgAndUserFragment$1.finishWithResult((MsgAndUserFragment$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
