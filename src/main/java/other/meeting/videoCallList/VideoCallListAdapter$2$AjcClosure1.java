/*
 * Closure that SingleClickAspect runs for a call-button click: it unpacks the listener, view and
 * join point from its state array and calls VideoCallListAdapter$2.performClick.
 */
package other.meeting.videoCallList;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoCallListAdapter$2$AjcClosure1 extends AroundClosure {
    public VideoCallListAdapter$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VideoCallListAdapter$2.performClick((VideoCallListAdapter$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
