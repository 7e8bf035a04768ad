/*
 * Room-row click listener. Its onClick builds a join point and passes a closure to
 * SingleClickAspect's around advice, and dispatchRoomClick reports the stored position only when
 * that closure runs. The join-point static part is created once when the class loads.
 */
package com.app.yueai.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoRoomListAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final VideoRoomListAdapter adapter;
    final int position;

    static final void dispatchRoomClick(VideoRoomListAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Unlike the user-row listener, this has no guard: every dispatched click reports the
        // bound position.
        listener.adapter.clickListener.onRoomClick(listener.position);
    }

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoRoomListAdapter.java", VideoRoomListAdapter$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.app.yueai.adapter.VideoRoomListAdapter$1", "android.view.View", "view", "", "void"), 102);
    }

    VideoRoomListAdapter$1(VideoRoomListAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The indices must line up with the closure's state reads: 0 is the listener, 1 the
            // view, 2 the join point.
            Object[] args = new Object[]{this, view, joinPoint};
            aspect.aroundJoinPoint(new VideoRoomListAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * The erased generic cast rethrows any Throwable without wrapping it or declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
