/*
 * Click listener for a voice row in the notification list. onClick wraps its real body,
 * handleClick, in a closure and passes that closure with a join point to SingleClickAspect, so the
 * body runs only when the aspect runs the closure. handleClick toggles playback through the
 * adapter's shared MyPlayMusicHelper: a click while audio plays stops it, and otherwise the row's
 * clip starts with the row's voice icon passed along for animation.
 */
package chat.adapter;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.model.protocol.ChatListDetailsP;
import com.app.utils.BaseUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SysnotifyAdapter$4
implements View.OnClickListener {
	// Body of onClick, run through the SingleClickAspect closure
	static final void handleClick(SysnotifyAdapter$4 listener,
			View v, JoinPoint point) {
		// Rows without an audio URL ignore the click entirely.
		if (BaseUtils.isEmptyString(listener.bean.getAudio_url())) {
			return;
		}
		// A click during playback only stops it and returns, even if the playing audio belongs to
		// another row, so a second click on the same row acts as stop rather than restart.
		if (!BaseUtils.isNull(listener.adapter.musicHelper)) {
			if (listener.adapter.musicHelper.isPlaying()) {
				listener.adapter.musicHelper.stopPlayback();
				return;
			}
		}
		listener.adapter.musicHelper.playAudio(false, listener.holder.voiceIcon, listener.bean);
	}
        
     SysnotifyAdapter$4(SysnotifyAdapter sysnotifyAdapter, ChatListDetailsP.ChatListDetailsB chatListDetailsBean, SysnotifyAdapter.ViewHolderVoice viewHolderVoice) {
        this.adapter = sysnotifyAdapter;
        this.bean = chatListDetailsBean;
        this.holder = viewHolderVoice;
    }
        
    static {
      // Must run before any onClick, since it fills ajc$tjp_0, which onClick passes to
      // Factory.makeJP.
      SysnotifyAdapter$4.ajc$preClinit();
    }
    
    @Override
    @SingleClick
    public void onClick(View v) {
      try {
        JoinPoint proceedingJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        SingleClickAspect.aspectOf().onSingleClick(new SysnotifyAdapter$4$AjcClosure1(new Object[]{this, v, proceedingJoinPoint}).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
        throw rethrow$(throwable);
      }
    }

    /**
     * Casting to the generic T lets any Throwable, checked or not, leave onClick unchanged without
     * being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
    }
    
    private static void ajc$preClinit() {
      Factory factory = new Factory("SysnotifyAdapter.java", SysnotifyAdapter$4.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "chat.adapter.SysnotifyAdapter$4", "android.view.View", "v", "", "void"), 364);
    }
    
    final SysnotifyAdapter adapter;
    final ChatListDetailsP.ChatListDetailsB bean;
    final SysnotifyAdapter.ViewHolderVoice holder;
    
    private static JoinPoint.StaticPart ajc$tjp_0;
}
