package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.utils.CommonTimer;

import demo.tuboshu.com.chatlib.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class VideoPlayerActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void playsTheVideoAndATapPausesIt() {
        String url = "http://media.example/notice.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // As a video notice opens it.
        BaseControllerFactory.getController().goToVideoPlayer(url);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VideoPlayerActivity player = Chats.open(VideoPlayerActivity.class, open).get();

        TextView total = player.findViewById(R.id.txt_total_timer);
        Waits.until(() -> CommonTimer.formatMinutesSeconds(65).contentEquals(total.getText()));
        View playIcon = player.findViewById(R.id.img_play);
        assertEquals(View.GONE, playIcon.getVisibility());

        tap(player.getRootView());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        tap(player.getRootView());
        assertEquals(View.GONE, playIcon.getVisibility());
    }

    /** A short tap on the middle of the view: down, 100 ms, up. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The screen times the press with System.currentTimeMillis, which may be the real clock.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
