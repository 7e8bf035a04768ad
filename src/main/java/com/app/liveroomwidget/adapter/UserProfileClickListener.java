/*
 * Handles clicks on the edit-profile button by wrapping the work in a UserProfileClickClosure and
 * handing it to SingleClickAspect.aroundClick. The closure, when run, calls handleClick, which
 * asks the adapter's presenter to load the captured user's profile. The join point passed along is
 * built from a static part that the class initializer creates once, before any click.
 */
package com.app.liveroomwidget.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.model.protocol.UserBasicInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the edit-profile button; the click is routed through SingleClickAspect.
 */
class UserProfileClickListener implements View.OnClickListener {

    final UserBasicInfo userInfo;
    final ThreeRoomAreaGridAdapter adapter;

    UserProfileClickListener(ThreeRoomAreaGridAdapter adapter, UserBasicInfo userInfo) {
        this.adapter=adapter;
        this.userInfo=userInfo;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            SingleClickAspect aspect= SingleClickAspect.aspectOf();
            // The array order (listener, view, join point) is the order
            // UserProfileClickClosure.run reads back.
            aspect.aroundClick(new UserProfileClickClosure(new Object[]{this,v,Factory.makeJP(joinPointStaticPart,this,this,v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable escaping the aspect, checked ones included, leaves onClick unchanged
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    static final void handleClick( UserProfileClickListener listener, View v, JoinPoint joinPoint) {
        // Uses the user captured when the listener was created, not whatever that seat holds at
        // click time.
        listener.adapter.presenter.loadUserProfile(listener.userInfo.getUser_id());
    }

    // Rethrows any throwable from the aspect without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Declared before the static block, so this null initializer runs first and initFactory's
     * assignment survives.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initFactory();
    }
    private static void initFactory() {
        Factory factory = new Factory("ThreeRoomAreaGridAdapter.java", UserProfileClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.app.liveroomwidget.adapter.UserProfileClickListener", "android.view.View", "v", "", "void"), 318);
    }
}
