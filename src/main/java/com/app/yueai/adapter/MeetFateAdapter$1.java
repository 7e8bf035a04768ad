/*
 * Click listener for a user row. Its onClick does not call the room logic itself: it builds a join
 * point for the call and hands SingleClickAspect a closure, and dispatchRoomClick runs only when
 * the aspect invokes that closure. The join-point static part is built once when the class loads,
 * before any click.
 */
package com.app.yueai.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.model.protocol.UserSimpleP;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MeetFateAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final MeetFateAdapter adapter;
    final UserSimpleP user;

    static final void dispatchRoomClick(MeetFateAdapter$1 listener, View view, JoinPoint joinPoint) {
        // The room id is read at click time, and a user whose id is 0 or below triggers no
        // callback.
        if (listener.user.getCurrent_room_id() > 0) {
            listener.adapter.clickListener.onRoomClick(listener.user.getCurrent_room_id());
        }
    }

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MeetFateAdapter.java", MeetFateAdapter$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.app.yueai.adapter.MeetFateAdapter$1", "android.view.View", "view", "", "void"), 121);
    }

    MeetFateAdapter$1(MeetFateAdapter adapter, UserSimpleP userSimpleP) {
        this.adapter = adapter;
        this.user = userSimpleP;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order here must match the state indices the closure reads: 0 is the listener, 1
            // the view, 2 the join point.
            Object[] args = new Object[]{this, view, joinPoint};
            aspect.aroundJoinPoint(new MeetFateAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Casting to the erased type parameter lets any Throwable, checked or not, propagate without
     * wrapping and without a throws clause.
     */
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
