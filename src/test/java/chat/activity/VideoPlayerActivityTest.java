/*
 * Exercises the video player screen against ShadowMediaPlayer. The shadow is told per URL what to
 * return: a 65-second media info for a playable video, or an IOException for a broken one. Each
 * test signs in, asks the controller to open the player for the URL and opens the recorded intent.
 * It then waits for the total-time label or the error toast before acting. tap sends a real
 * down/up touch pair, so the screen's own touch handling decides what a press does.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // Registered before the screen opens, so the player finds it when it sets its data source.
        // The duration is 65000 ms with no preparation delay, and formatMinutesSeconds(65) gives
        // the expected total label.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // As a video notice opens it.
        BaseControllerFactory.getController().goToVideoPlayer(url);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VideoPlayerActivity player = Chats.open(VideoPlayerActivity.class, open).get();

        TextView total = player.findViewById(R.id.txt_total_timer);
        // The label shows the prepared duration, so reaching it means the player has loaded the
        // media.
        Waits.until(() -> CommonTimer.formatMinutesSeconds(65).contentEquals(total.getText()));
        View playIcon = player.findViewById(R.id.img_play);
        // While playing, the play icon is hidden; each tap flips it, visible on pause and gone
        // again on resume.
        assertEquals(View.GONE, playIcon.getVisibility());

        tap(player.getRootView());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        tap(player.getRootView());
        assertEquals(View.GONE, playIcon.getVisibility());
    }

    @Test
    public void aVideoThatFailsToLoadSurvivesATap() {
        String url = "http://media.example/gone.mp4";
        // Setting this URL as the data source throws, so the screen never prepares and shows its
        // parse-error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        BaseControllerFactory.getController().goToVideoPlayer(url);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VideoPlayerActivity player = Chats.open(VideoPlayerActivity.class, open).get();
        Waits.until(() -> "视频解析出错~".equals(Chats.toast()));

        tap(player.getRootView());
        // A tap on a player that never prepared must leave the screen open.
        assertFalse(player.isFinishing());
    }

    @Test
    public void leavingTheScreenPausesTheVideoUntilItComesBack() {
        String url = "http://media.example/notice.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        BaseControllerFactory.getController().goToVideoPlayer(url);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityController<VideoPlayerActivity> screen = Chats.open(VideoPlayerActivity.class, open);
        TextView total = screen.get().findViewById(R.id.txt_total_timer);
        Waits.until(() -> CommonTimer.formatMinutesSeconds(65).contentEquals(total.getText()));
        TextView playing = screen.get().findViewById(R.id.txt_playing_timer);

        // Pausing and stopping without destroying keeps the activity and its views, so the playing
        // label can still be read.
        screen.pause().stop();
        String left = playing.getText().toString();
        // Five seconds of main-looper time pass while the screen is stopped, and the playing time
        // must not advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, playing.getText().toString());

        // restart then resume is the lifecycle of coming back to the screen; the same five seconds
        // must now move the playing time.
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(left, playing.getText().toString());
    }

    /** A short tap on the middle of the view: down, 100 ms, up. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events share the down time, and the up event's time is 100 ms later, so the pair
        // reads as a short press at the view's centre.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock by the same 100 ms the touch events claim.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The screen times the press with System.currentTimeMillis, which may be the real clock.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of sending an up event with the wrong
            // timing.
            throw new AssertionError(e);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
