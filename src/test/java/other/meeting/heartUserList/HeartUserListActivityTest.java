/*
 * Checks that the follow list opened through the controller for another user's id lists that
 * user's follows, read off the rows of its RecyclerView after it has loaded.
 */
package other.meeting.heartUserList;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.yueai.Screens;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HeartUserListActivityTest {

    /** The list of the user it is opened for (as a room's user menu opens it): whom they follow. */
    @Test
    public void theListIsTheGivenUsersNotTheViewers() {
        Session.signIn();
        // The viewer is a different user, so a list of the viewer's own follows would fail the
        // assertion.
        BaseControllerFactory.getController().gotoHeartUserList(1002);
        ViewGroup list = Screens.next(HeartUserListActivity.class).findViewById(R.id.rv_list);
        // Seed user 1002 follows 1001 only.
        assertEquals(singletonList("小雨"), Waits.until(() -> names(list)));
    }

    /**
     * Laying out first is needed because a RecyclerView creates row views only during layout.
     */
    private static List<String> names(ViewGroup list) {
        Chats.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // Null instead of an empty list, so a list that has not loaded yet is not taken as the
        // answer.
        return names.isEmpty() ? null : names;
    }
}
