/*
 * Sends the back-button click through the single-click aspect. onClick builds a join point, packs
 * this listener, the view and that join point into a closure, and hands the closure to the
 * aspect's around advice. The real work in finishWithResult happens only if that closure is run.
 * The static initializer builds the description of onClick once, before any listener exists.
 */
package chat.fragment;

import android.content.Intent;
import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.utils.BaseUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Back button listener, woven with the single-click aspect
class MsgAndUserFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MsgAndUserFragment fragment;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsgAndUserFragment.java", MsgAndUserFragment$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "chat.fragment.MsgAndUserFragment$1", "android.view.View", "v", "", "void"), 107);
    }

    MsgAndUserFragment$1(MsgAndUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            // A new join point is made on each click, with this listener as both this and target
            // and the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = new Object[]{this, v, joinPoint};
            aspect.aroundJoinPoint((new MsgAndUserFragment$1$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything the advice throws, checked exceptions included, is passed on unchanged
            // without onClick having to declare it.
            throw rethrow(throwable);
        }
    }

    static final void finishWithResult(MsgAndUserFragment$1 listener, View v, JoinPoint joinPoint) {
        // When the fragment has no host activity, the click does nothing.
        if (listener.fragment.activity != null) {
            Intent intent = new Intent();
            // The data extra holds the unread count from the message page, or 0 when that page was
            // never created; -1 is Activity.RESULT_OK.
            intent.putExtra("data", BaseUtils.isNull(listener.fragment.messageFragment) ? 0 : listener.fragment.messageFragment.getUnreadCount());
            listener.fragment.activity.setResult(-1, intent);
            listener.fragment.activity.finish();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
