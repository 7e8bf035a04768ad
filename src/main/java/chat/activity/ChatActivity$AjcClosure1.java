/*
 * Carries the activity, the clicked view and the join point captured by ChatActivity.onClick; when
 * the around advice proceeds, run passes them to ChatActivity.handleViewClick and returns null.
 */
package chat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatActivity$AjcClosure1 extends AroundClosure
{
  public ChatActivity$AjcClosure1(Object[] state)
  {
    super(state);
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    ChatActivity.handleViewClick((ChatActivity)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
    return null;
  }
}
