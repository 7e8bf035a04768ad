/*
 * Click listener for an item's call button that passes each click through SingleClickAspect before
 * it reaches the adapter's OnClickListener with the bound position. onClick creates a join point,
 * stores this listener, the view and the join point in a closure, and gives that closure to the
 * aspect's around advice. The closure calls performClick, which forwards to onItemChildClick. The
 * aspect decides whether the click goes through.
 */
package other.meeting.videoCallList;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoCallListAdapter$2 implements View.OnClickListener {
    /**
     * Static description of onClick, set once in the static initializer and shared by all join
     * points.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final VideoCallListAdapter adapter;
    /**
     * Position fixed when the row was bound and handed to onItemChildClick as is.
     */
    final int position;

    VideoCallListAdapter$2(VideoCallListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    static final void performClick(VideoCallListAdapter$2 listener, View view, JoinPoint joinPoint) {
        listener.adapter.listener.onItemChildClick(view, listener.position);
    }

    @SingleClick
    @Override
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new VideoCallListAdapter$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throws the advice's Throwable onward unchanged, checked ones included.
            throw rethrow(throwable);
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VideoCallListAdapter.java", VideoCallListAdapter$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "other.meeting.videoCallList.VideoCallListAdapter$2", "android.view.View", "view", "", "void"), 89);
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape a method that declares no checked
     * exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
