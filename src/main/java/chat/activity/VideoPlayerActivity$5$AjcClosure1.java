/*
 * Holds the listener, view and join point captured by VideoPlayerActivity$5.onClick so that
 * SingleClickAspect's around advice can run the replay handler later.
 */
package chat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that lets SingleClickAspect proceed with the original click handling.
public class VideoPlayerActivity$5$AjcClosure1
  extends AroundClosure
{
  public VideoPlayerActivity$5$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // run ignores its argument and reads the stored state, whose order (listener, view, join
    // point) must match the array built in onClick.
    VideoPlayerActivity$5.onClickInternal((VideoPlayerActivity$5)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
