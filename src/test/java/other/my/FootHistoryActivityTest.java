/*
 * Checks that a live room the guest entered appears in the visit history, with its host's
 * nickname, the video live room type and the living mark. The host creates the room over HTTP, and
 * the guest enters it through the live controller. Then the history screen is built directly and
 * its list is polled until a row appears.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.userController.LiveController;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class FootHistoryActivityTest {

    @Test
    public void aVisitedRoomIsListedWithItsHostAndLive() {
        // The room is created as the host and entered as the guest, so the guest's history is the
        // one that records the visit.
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.actAs(LiveRooms.GUEST);
        // Entering must succeed with no error; otherwise no visit would be recorded.
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());

        // No screen of the app opens it: brought up as the system would (it is in the manifest).
        FootHistoryActivity history = Robolectric.buildActivity(FootHistoryActivity.class).setup().get();
        ViewGroup list = history.findViewById(R.id.rv_list);
        // Each try lays the list out again, because rows appear only after the history has loaded.
        // The wait returns the first child that holds a nickname, or null to go on waiting.
        View row = Waits.until(() -> {
            LiveRooms.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_nickname) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        assertEquals(hosted.getRoom_owner().getNickname(),
                ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(history.getString(R.string.txt_user_video_live_room),
                ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // The living mark is visible because the room is still open.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_living).getVisibility());
    }
}
