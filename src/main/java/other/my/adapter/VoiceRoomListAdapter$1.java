/*
 * Click listener for one voice-room row that sends each click through the around advice of
 * SingleClickAspect before it reports the row's position. onClick builds a join point from the
 * static part prepared in the static initializer. It then packs itself, the view and that join
 * point into an AjcClosure1 and passes the closure to the aspect. performClick forwards the
 * position to the adapter's onClickListener only if the aspect proceeds.
 */
package other.my.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VoiceRoomListAdapter$1 implements View.OnClickListener {

    private static JoinPoint.StaticPart clickJoinPoint;
    final int position;
    final VoiceRoomListAdapter adapter;

    VoiceRoomListAdapter$1(VoiceRoomListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Reached only through AjcClosure1.run; the view and join point are carried along but not used
     * here.
     */
    static final void performClick(VoiceRoomListAdapter$1 listener, View view, JoinPoint joinPoint) {
        listener.adapter.onClickListener.onRoomClick(listener.position);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] closureArgs;
            (closureArgs = new Object[3])[0] = this;
            closureArgs[1] = view;
            closureArgs[2] = joinPoint;
            aspect.aroundJoinPoint(new VoiceRoomListAdapter$1$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出切面中的异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked ones included, leave onClick even
        // though onClick declares none.
        throw (T) thrown;
    }

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory;
        clickJoinPoint = (factory = new Factory("VoiceRoomListAdapter.java", VoiceRoomListAdapter$1.class)).makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "other.my.adapter.VoiceRoomListAdapter$1", "android.view.View", "view", "", "void"), 85);
    }
}
