package chat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the voice item's click handler when the click aspect proceeds; always returns null.
 */
public class SysnotifyAdapter$4$AjcClosure1 extends AroundClosure {

	public SysnotifyAdapter$4$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
    public Object run(Object[] args) {
		// state holds {listener, view, join point} in the order onClick packs them. It returns
		// null because onClick is void.
		Object[] state = this.state;
		SysnotifyAdapter$4.handleClick((SysnotifyAdapter$4) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
