/*
 * Drives the other-user profile screen and the settings black list against the seeded server. Each
 * step's result is checked twice: once on the screen, and once on the server through card, which
 * fetches a user card and waits for the callback. Screens are reached through the router and built
 * by next from the app's last started intent. The black list's rows are read by laying out its
 * list at a fixed size and keeping the children that hold a nickname. One test keeps the black
 * list screen as a controller so it can pause and resume it around a block made on another screen.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class DetailsActivityTest {
    /** Seed user 1002. */
    private static final String NAME_1002 = "阿杰";

    @Test
    public void followsAndBlocksAndTheBlacklistShowsTheUser() {
        Session.signIn();
        // gotoOtherDetails takes the user id and a value for where the page was opened from: 0
        // here, and 2 in the like test.
        BaseControllerFactory.getAppController().gotoOtherDetails(1002, 0);
        DetailsActivity details = next(DetailsActivity.class);
        TextView name = (TextView) details.findViewById(R.id.tv_details_name);
        // The name showing means the profile has loaded, and the presenter acts on it only after
        // that.
        Waits.until(() -> NAME_1002.equals(name.getText().toString()));

        // No control on this page calls it (the follow icon is hidden for another user): the
        // screen's own presenter follows.
        details.getDetailsPresenter().followUser();
        ImageView follow = (ImageView) details.findViewById(R.id.iv_details_follow);
        // The icon carries no text, so the follow state is read from the drawable resource it was
        // created from.
        Waits.until(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.img_details_followed);
        // Confirms on the server, not just on screen, that the follow was stored.
        assertTrue(card(1002).isIs_follow());

        // The more menu's black-list item.
        details.findViewById(R.id.iv_more).performClick();
        details.findViewById(R.id.v_defriend).performClick();
        TextView black = (TextView) details.findViewById(R.id.tv_defriend);
        // Once the block is answered, the menu's label changes to the cancel-block string.
        Waits.until(() -> details.getString(R.string.txt_cancle_lahei).equals(black.getText().toString()));
        assertTrue(card(1002).isIs_blacked());

        // Settings, then the black list: the user is there, and removing takes them off.
        BaseControllerFactory.getAppController().goSetting();
        SettingActivity setting = next(SettingActivity.class);
        setting.findViewById(R.id.layout_blacks).performClick();
        DeFriendListActivity blacks = next(DeFriendListActivity.class);
        ViewGroup list = (ViewGroup) blacks.findViewById(R.id.rv_list);
        // The black list must hold exactly the blocked user.
        assertEquals(Collections.singletonList(NAME_1002), Waits.until(() -> nonEmpty(names(list))));

        // Removing the only row empties the list, so the empty prompt shows and the server no
        // longer marks 1002 as blocked.
        rows(list).get(0).findViewById(R.id.tv_remove).performClick();
        Waits.until(() -> blacks.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE);
        assertFalse(card(1002).isIs_blacked());
    }

    /** The black list was empty; a user blocked meanwhile is listed when the screen comes back. */
    @Test
    public void theBlacklistShowsAUserBlockedAfterItWasEmpty() {
        Session.signIn();
        BaseControllerFactory.getAppController().goSetting();
        next(SettingActivity.class).findViewById(R.id.layout_blacks).performClick();
        Intent toBlacks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Kept as a controller rather than a bare activity so the same screen can later be paused
        // and resumed.
        ActivityController<DeFriendListActivity> blacks = Robolectric.buildActivity(DeFriendListActivity.class, toBlacks).setup();
        View empty = blacks.get().findViewById(R.id.v_no_prompt);
        // The screen first loads an empty list and shows its empty prompt.
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);
        // Paused while the details screen opens and blocks 1002, the way a covering screen would
        // pause it.
        blacks.pause();

        BaseControllerFactory.getAppController().gotoOtherDetails(1002, 0);
        DetailsActivity details = next(DetailsActivity.class);
        TextView name = (TextView) details.findViewById(R.id.tv_details_name);
        Waits.until(() -> NAME_1002.equals(name.getText().toString()));
        details.findViewById(R.id.iv_more).performClick();
        details.findViewById(R.id.v_defriend).performClick();
        TextView black = (TextView) details.findViewById(R.id.tv_defriend);
        Waits.until(() -> details.getString(R.string.txt_cancle_lahei).equals(black.getText().toString()));

        // The list reloads on resume. The row, a visible list and a hidden empty prompt are all
        // required, so a screen that stays in its empty state fails here.
        blacks.resume();
        ViewGroup list = (ViewGroup) blacks.get().findViewById(R.id.rv_list);
        assertEquals(Collections.singletonList(NAME_1002), Waits.until(() -> nonEmpty(names(list))));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Seed user 1004 wrote no introduction: the page makes one from the place and the sex. */
    @Test
    public void aUserWithNoIntroductionGetsTheDefaultSentence() {
        Session.signIn();
        BaseControllerFactory.getAppController().gotoOtherDetails(1004, 0);
        TextView introduce = (TextView) next(DetailsActivity.class).findViewById(R.id.tv_details_introduce);
        // The whole sentence is compared, so both the place and the sex must have been filled into
        // the default wording.
        Waits.until(() -> "Looking for someone in 浙江杭州, a woman who is sincere".equals(introduce.getText().toString()));
    }

    @Test
    public void theLikeButtonGreetsTheUser() {
        // Signs in through the chat helper so that conversations can be counted.
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // The message count of 1002's conversation before the greeting; exactly one more is
        // expected afterwards.
        int before = Chats.conversationSize("1002");
        // As the video call list opens a profile (from 2): the like button until the user is greeted.
        BaseControllerFactory.getAppController().gotoOtherDetails(1002, 2);
        DetailsActivity details = next(DetailsActivity.class);
        View like = details.findViewById(R.id.layout_details_like);
        // With the source value 2 and no greeting yet, the like layout is shown.
        Waits.until(() -> like.getVisibility() == View.VISIBLE);

        like.performClick();
        // The greeting goes to 1002's conversation, and the page, loaded again, offers a message instead.
        Waits.until(() -> Chats.conversationSize("1002") == before + 1);
        // The message layout appearing and the like layout hiding show that the page reloaded
        // after the greeting.
        Waits.until(() -> details.findViewById(R.id.layout_details_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, like.getVisibility());
    }

    /**
     * Fetches a user card from the server through the user controller and waits until the callback
     * has set it. Assertions therefore see the server's state rather than what a screen shows.
     */
    private static UserSimpleP card(int id) {
        AtomicReference<UserSimpleP> answer = new AtomicReference<>();
        UserControllerImpl.getInstance().getUserCard(id, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                answer.set(user);
            }
        });
        return Waits.until(answer::get);
    }

    /** The screen the app started last, created with the intent it was started with. */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Exact measure and layout over 1080 by 20000 pixels makes the list bind its rows before they
     * are read.
     */
    private static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a nickname are rows.
            if (list.getChildAt(i).findViewById(R.id.tv_nickname) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        }
        return names;
    }

    /**
     * Returns null for an empty list, so a wait around it only ends once rows exist.
     */
    private static <T> List<T> nonEmpty(List<T> list) {
        return list.isEmpty() ? null : list;
    }
}
