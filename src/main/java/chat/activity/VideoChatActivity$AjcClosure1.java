/*
 * AspectJ around-closure for onClick's array of activity, view and JoinPoint; when the aspect
 * proceeds, run casts those three entries and passes them to handleClick.
 */
package chat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoChatActivity$AjcClosure1 extends AroundClosure {
    public VideoChatActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] closureState = this.state;
        VideoChatActivity.handleClick((VideoChatActivity)closureState[0],(View)closureState[1],(JoinPoint)closureState[2]);
        return null;
    }
}
