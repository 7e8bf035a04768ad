/*
 * Tests the Me tab of the main screen. Each test first sets up server state while acting as other
 * accounts, viewing a card or giving gifts, and only then signs in the main account and opens the
 * screens. The tests check the visitor and follower lists, the gift dot, the level labels and
 * their web pages, and paging through received gifts. give() sends one gift to account 1001 and
 * asserts the server accepted it. giftTexts(), names() and firstListNames() lay a list out at a
 * fixed size and read a text view from each row. page() fetches the URL the web view was last told
 * to load.
 */
package other.my.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.fragment.WatchMeFragment;

import com.app.activity.WebActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.liveroomwidget.LiveRooms;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.wyb.otherpagelib.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import other.my.UserGiftActivity;
import other.my.UserVisitorActivity;

@RunWith(AppTestRunner.class)
public class UserInfoFragmentTest {

    /** Me tab: "Who watch me" lists the visitor (晓琳, 1003), "Follow me" the follower (阿杰, 1002). */
    @Test
    public void visitorAndFollowEntriesOpenTheirLists() {
        // Signs in as 13800000003 and asks for account 1001's card; the wait for the answer comes
        // before switching back, so the visit is on the server when the main account signs in.
        Session.signIn("13800000003", "pass1003");
        AtomicReference<UserSimpleP> visited = new AtomicReference<>();
        UserControllerImpl.getInstance().getUserCard(1001, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                visited.set(user);
            }
        });
        Waits.until(visited::get);
        // signIn() with no arguments switches back to the main account, whose Me tab is checked.
        Session.signIn();
        MainActivity main = (MainActivity) Screens.launch();
        // Opens the Me tab before its entries are clicked.
        main.findViewById(R.id.view_user_info).performClick();

        main.findViewById(R.id.rl_user_visitor).performClick();
        Intent visitors = Screens.nextIntent();
        // The visitors screen is opened with no "param" form.
        assertNull(visitors.getSerializableExtra("param"));
        assertEquals(Collections.singletonList("晓琳"), firstListNames(visitors));

        main.findViewById(R.id.rl_user_follow).performClick();
        Intent follows = Screens.nextIntent();
        // The follow screen is opened with a CommonForm whose click_from is 1.
        assertEquals(1, ((CommonForm) follows.getSerializableExtra("param")).getClick_from());
        assertEquals(Collections.singletonList("阿杰"), firstListNames(follows));
    }

    /** 阿杰 (1002) gives 小雨 a ring (520): her Me tab lights the gift dot, shows charm LV.3 and wealth LV.1. */
    @Test
    public void aReceivedGiftLightsTheGiftDotAndTheLevelFramesWhichOpenTheirPages() throws Exception {
        LiveRooms.actAs("13800000002");
        // The giver's ormosia is set to 520 before the gift is sent.
        Backend.setOrmosia("13800000002", 520);
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> UserControllerImpl.getInstance()
                .giveGift(new GivingGiftP(3, 1, 0, "1001", 0), cb)).isErrorNone());
        // The gift is given before the main account signs in, so the Me tab loads with the gift
        // already received.
        UserSimpleP me = Session.signIn();
        MainActivity main = (MainActivity) Screens.launch();
        main.findViewById(R.id.view_user_info).performClick();

        // Waits until the gift dot is actually shown, not just present in the layout.
        Waits.until(main.findViewById(R.id.view_gift_red_dot)::isShown);
        assertEquals("LV.3", ((TextView) main.findViewById(R.id.txt_charm_level)).getText().toString());
        assertEquals("LV.1", ((TextView) main.findViewById(R.id.txt_wealth_level)).getText().toString());
        // Opens and closes the charm level image URL; if it cannot be reached, the test fails here
        // with an IOException.
        new URL(me.getCharm_level_image_url()).openStream().close();
        main.findViewById(R.id.frame_charm).performClick();
        // page() fetches the URL the web view was told to load and the fetched page must hold the
        // charm heading.
        assertTrue(page(Screens.next(WebActivity.class)).contains("<h1>Charm level</h1>"));
        main.findViewById(R.id.frame_wealth).performClick();
        assertTrue(page(Screens.next(WebActivity.class)).contains("<h1>Wealth level</h1>"));
        main.findViewById(R.id.rl_user_gift).performClick();
        UserGiftActivity gifts = Screens.next(UserGiftActivity.class);
        TextView count = gifts.findViewById(R.id.tv_gift_num);
        // Polls until the count text reads exactly "Received 1 gifts".
        Waits.until(() -> "Received 1 gifts".equals(count.getText().toString()));
        // The list's answer then asks for the gift panel; the page is left once that came back.
        Fragment received = gifts.getSupportFragmentManager().getFragments().get(0);
        // Polls the private field popupGift until it is set, so the test does not end before that
        // request comes back.
        Waits.until(() -> ReflectionHelpers.getField(received, "popupGift") != null);
    }

    /** 阿杰 gave 小雨 a heart, then 20 roses: below the first page of roses, loading more brings the heart. */
    @Test
    public void loadingMoreReceivedGiftsShowsTheNextPage() {
        LiveRooms.actAs("13800000002");
        // The giver's ormosia is set to 30, and then 21 gifts are sent: the heart first, then 20
        // roses.
        Backend.setOrmosia("13800000002", 30);
        give(2);
        for (int i = 0; i < 20; i++) {
            give(1);
        }
        Session.signIn();
        BaseControllerFactory.getAppController().goUserGift();
        UserGiftActivity gifts = Screens.next(UserGiftActivity.class);
        ReceivedGiftsFragment received = (ReceivedGiftsFragment) gifts.getSupportFragmentManager().getFragments().get(0);
        ViewGroup list = (ViewGroup) received.getView().findViewById(R.id.rv_list);
        // The first page is waited for until it shows 20 rows.
        Waits.until(() -> giftTexts(list).size() == 20);

        // c() is called on the received gifts fragment, and the test then waits for a 21st row.
        received.c();
        assertEquals("爱心x1", Waits.until(() -> {
            List<String> shown = giftTexts(list);
            // Index 20 is the 21st row, which must be 爱心x1, the gift given first.
            return shown.size() == 21 ? shown.get(20) : null;
        }));
    }

    /** The signed-in user gives 小雨 (1001) one of a gift. */
    private static void give(int giftId) {
        // Asserts the server accepted the gift, so a refused gift fails at once instead of in
        // later counts.
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> UserControllerImpl.getInstance()
                .giveGift(new GivingGiftP(giftId, 1, 0, "1001", 0), cb)).isErrorNone());
    }

    /** The gift and number of each row of the received gifts list. */
    private static List<String> giftTexts(ViewGroup list) {
        // Lays the list out at 1080 by 20000, exact, so its rows exist as children before they are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_gift_num);
            // Children without a gift-number view are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The page the web screen's view was told to load, fetched as the web view would. */
    private static String page(WebActivity web) throws Exception {
        // The X5 web view's first child is cast to a platform WebView so that its shadow can
        // report the last loaded URL.
        com.tencent.smtt.sdk.WebView x5 = web.findViewById(com.app.baseproduct.R.id.cwebview_main);
        String url = shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl();
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // page as a single token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Brings up the screen of the intent and waits for the names in its first page's list. */
    private static List<String> firstListNames(Intent intent) {
        UserVisitorActivity screen = Robolectric.buildActivity(UserVisitorActivity.class, intent).setup().get();
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        // The first fragment of the screen must be a WatchMeFragment, whatever form the intent
        // carried.
        assertEquals(WatchMeFragment.class, first.getClass());
        ViewGroup list = (ViewGroup) first.getView().findViewById(R.id.rv_list);
        // Polls until the first page shows at least one name and returns the names then shown.
        return Waits.until(() -> {
            List<String> names = names(list);
            return names.isEmpty() ? null : names;
        });
    }

    private static List<String> names(ViewGroup list) {
        // Same fixed layout as giftTexts, so the rows exist as children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            // Only children with a nickname view count as rows.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
