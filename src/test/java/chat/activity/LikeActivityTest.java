/*
 * Checks the likes page. A user who got a message from 1002 sees it counted but masked while not a
 * member. Once the backend makes that user a member, a refresh lifts the mask and keeps the same
 * rows.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.BaseControllerFactory;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LikeActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void whoLikesMeIsMaskedUntilTheUserIsAMember() {
        Session.signIn("13800000002", "pass1002");
        // The message from 1002 is what puts 1002 on 1001's likes page.
        Chats.send("1001", "你好");
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        BaseControllerFactory.getAppController().goToLikePage(1);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        LikeActivity likes = Chats.open(LikeActivity.class, open).get();
        View mask = likes.findViewById(R.id.v_like_masking);
        RecyclerView list = likes.findViewById(R.id.rv_message_list);

        Waits.until(() -> mask.getVisibility() == View.VISIBLE);
        // The count shown includes the one user who wrote.
        assertTrue(((TextView) likes.findViewById(R.id.tv_follow_me)).getText().toString().contains("1"));
        // Refresh row and the one who wrote, under the mask.
        assertEquals(2, list.getAdapter().getItemCount());

        // Membership is changed on the backend only; the page sees it on its next request.
        Backend.setVip(Session.MOBILE_1, true);
        // The refresh asks the server again, which now reports membership.
        likes.onRefresh();
        Waits.until(() -> mask.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
