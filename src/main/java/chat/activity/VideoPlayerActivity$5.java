/*
 * Click listener for the replay image: each click is routed through SingleClickAspect, and the
 * click's real body lives in onClickInternal, which restarts the finished video. The static
 * initializer builds one description of the onClick execution. Every click then builds a join
 * point from it, packs listener, view and join point into an AjcClosure1, and passes the linked
 * closure to aroundClick. Running that closure calls onClickInternal.
 */
package chat.activity;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Replay listener whose click is routed through SingleClickAspect.
class VideoPlayerActivity$5
  implements View.OnClickListener
{
  /**
   * Built once by initStaticPart in the static block and shared by every click.
   */
  private static JoinPoint.StaticPart onClickStaticPart = null;
  final VideoPlayerActivity videoPlayer;
  
  static
  {
    initStaticPart();
  }
  
  VideoPlayerActivity$5(VideoPlayerActivity activity)
  {
    videoPlayer = activity;
  }
  
  private static void initStaticPart()
  {
    Factory factory = new Factory("VideoPlayerActivity.java", VideoPlayerActivity$5.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "chat.activity.VideoPlayerActivity$5", "android.view.View", "v", "", "void"), 283);
  }
  
  /**
   * Holds the listener's real click behaviour: replay from the beginning through the owning
   * activity.
   */
  static final void onClickInternal(VideoPlayerActivity$5 listener, View view, JoinPoint joinPoint)
  {
    listener.videoPlayer.completionRestartPlayer();
  }
  
  @Override
  @SingleClick
  public void onClick(View view)
  {
    try
    {
      // A fresh join point per click has this listener as both this and target, and the clicked
      // view as its argument.
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
      SingleClickAspect aspect = SingleClickAspect.aspectOf();
      Object[] args = { this, view, joinPoint };
      aspect.aroundClick(new VideoPlayerActivity$5$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      // Throwables from the advice, checked ones included, leave unchanged through rethrow, since
      // onClick cannot declare them.
      throw rethrow(thrown);
    }
  }
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
