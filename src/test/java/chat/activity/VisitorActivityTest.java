/*
 * Checks the visitors screen. User 1002 first fetches the card of user 1001, which the test relies
 * on to count as a visit. Then user 1001 signs in and opens VisitorActivity. The list must show
 * the visitor while the member mask stays visible and the header counts one visitor.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VisitorActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void listsWhoVisitedBehindTheMemberMask() {
        // User 1002 looks at the card of user 1001.
        Session.signIn("13800000002", "pass1002");
        AtomicReference<UserSimpleP> card = new AtomicReference<>();
        // The callback only stores the card; waiting on card::get blocks until the request has
        // completed, before the session switches to user 1001.
        UserControllerImpl.getInstance().getUserCard(1001, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                card.set(user);
            }
        });
        Waits.until(card::get);

        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // The screen is opened with no intent extras.
        VisitorActivity visitors = Chats.open(VisitorActivity.class, null).get();
        ViewGroup list = visitors.findViewById(R.id.rv_list);
        Waits.until(() -> hasRow(list, "阿杰"));
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.ll_follow_masking).getVisibility());
        assertEquals("Recently 1个人看过了你哦", ((TextView) visitors.findViewById(R.id.tv_follow_me)).getText().toString());
    }

    private static boolean hasRow(ViewGroup list, String name) {
        // The list is laid out before scanning so rows are bound; only attached children are
        // checked, so a row that is not laid out counts as absent.
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (nickname != null && name.contentEquals(nickname.getText())) {
                return true;
            }
        }
        return false;
    }
}
