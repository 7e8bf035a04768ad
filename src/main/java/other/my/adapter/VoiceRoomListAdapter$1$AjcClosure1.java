/*
 * Lets the single-click aspect proceed into the click body: run reads the listener, view and join
 * point stored at state indices 0, 1 and 2 and hands them to performClick.
 */
package other.my.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VoiceRoomListAdapter$1$AjcClosure1 extends AroundClosure {
   public VoiceRoomListAdapter$1$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      VoiceRoomListAdapter$1.performClick((VoiceRoomListAdapter$1)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
