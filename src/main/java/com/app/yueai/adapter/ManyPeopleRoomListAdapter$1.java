/*
 * Handles a tap on a multi-person room row for one fixed position. onClick does not call the room
 * handler directly. It builds a join point, wraps this listener, the view and that join point in
 * the closure, and hands the closure to SingleClickAspect.aroundClick, which decides whether
 * onClickBody runs. The static join-point part it needs is built once, when the class loads.
 */
package com.app.yueai.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ManyPeopleRoomListAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    final ManyPeopleRoomListAdapter adapter;
    final int position;

    ManyPeopleRoomListAdapter$1(ManyPeopleRoomListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Builds the static description of onClick used by every later join point. The static
     * initializer calls it so it is ready before the first click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ManyPeopleRoomListAdapter.java", ManyPeopleRoomListAdapter$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.app.yueai.adapter.ManyPeopleRoomListAdapter$1", "android.view.View", "view", "", "void"), 103);
    }

    // The click body, run through the SingleClick aspect
    static final void onClickBody(ManyPeopleRoomListAdapter$1 listener, View view, JoinPoint joinPoint) {
        // Passes the position captured at bind time to onRoomClick of the adapter's shared room
        // listener.
        listener.adapter.clickListener.onRoomClick(listener.position);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] closureArgs = new Object[]{this, view, joinPoint};
            aspect.aroundClick((new ManyPeopleRoomListAdapter$1$AjcClosure1(closureArgs)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        ajc$preClinit();
    }
}
