/*
 * Drives the search screen, opened through the router as the home page opens it, against seeded
 * users. Its conditional fragment is found among the activity's fragments once it has a view; the
 * id search fragment is added by the test itself. List contents are read by forcing a layout tall
 * enough for every row and collecting the tv_name texts, skipping rows without one. Toasts,
 * dialogs and the presenters' search parameters serve as proof of whether a search was sent, and
 * extra users are registered through the same verify-code and register calls a new user makes.
 */
package other.meeting.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import other.meeting.search.activity.SearchActivity;
import other.my.DetailsActivity;
import other.view.ConditionalSearchMenu;

/** The search screen (SearchActivity) with its conditional and id searches. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    /** Seed users 1002..1004 as user 1001 sees them. */
    private static final String NAME_1002 = "阿杰";
    private static final String NAME_1003 = "晓琳";
    private static final String NAME_1004 = "明轩";

    @Test
    public void conditionsFindSeededUsers() {
        Session.signIn();
        SearchActivity activity = open();
        View page = conditionalFragment(activity).getView();
        XRecyclerView list = (XRecyclerView) page.findViewById(R.id.rv_list);
        // The three seeded users other than the viewer, in the order the first answer lists them.
        assertEquals(Arrays.asList(NAME_1002, NAME_1003, NAME_1004), shown(list));

        // Height from 170 on: the wheel reports the chosen row (position 51 is 170), then confirm.
        page.findViewById(R.id.ll_height_select).performClick();
        ConditionalSearchMenu menu = (ConditionalSearchMenu) page.findViewById(R.id.conditional_search_menu);
        menu.a((WheelView) menu.findViewById(R.id.wheelView_height_start), "170", 51);
        menu.findViewById(R.id.tv_confirm).performClick();
        // Waiting on the count first gives the refreshed answer time to replace the three rows
        // before the names are compared.
        Waits.until(() -> shown(list).size() == 2);
        assertEquals(Arrays.asList(NAME_1002, NAME_1004), shown(list));
        // Only a start height was chosen, so the label shows the start followed by the unlimited
        // text.
        assertEquals("170-" + activity.getString(R.string.unlimited),
                ((TextView) page.findViewById(R.id.tv_height)).getText().toString());
    }

    @Test
    public void idFindsSeededUserAndOpensTheirDetails() {
        Session.signIn();
        SearchActivity activity = open();
        // Added to the standard content container with commitNow, so its view exists as soon as
        // the transaction returns.
        AccurateSearchFragment fragment = new AccurateSearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        // Nothing typed: a prompt, and no search is sent.
        page.findViewById(R.id.img_search).performClick();
        assertEquals(activity.getString(R.string.please_enter_userid_nickname), toast());
        // A null search parameter on the presenter shows the empty click stopped before any
        // request was built.
        assertNull(fragment.getAccuratePresenter().getSearchParam());

        ((EditText) page.findViewById(R.id.et_search)).setText("1002");
        page.findViewById(R.id.img_search).performClick();
        XRecyclerView list = (XRecyclerView) page.findViewById(R.id.rv_list);
        // nonEmpty keeps the wait going while the list has no named rows yet.
        assertEquals(Collections.singletonList(NAME_1002), Waits.until(() -> nonEmpty(shown(list))));

        // The click goes to the row's content part; the details screen it opens carries a
        // SimpleForm with the user id under "param".
        row(list, 0).findViewById(R.id.rl_item_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, ((SimpleForm) next.getSerializableExtra("param")).getId());
    }

    /** Paging: page 1 replaces, the next page appends, and past the last page nothing is asked. */
    @Test
    public void pagesAppendUntilTheLast() {
        for (int i = 0; i < 8; i++) {
            // Eight new users plus the three seeded others make 11 results.
            register("1390000010" + i);
        }
        Session.signIn();
        SearchActivity activity = open();
        ConditionalSearchFragment fragment = conditionalFragment(activity);
        XRecyclerView list = (XRecyclerView) fragment.getView().findViewById(R.id.rv_list);
        // The first answer fills 10 rows out of 11.
        assertEquals(10, shown(list).size());

        // The list grows from 10 to 11 rows after this call, and a second call brings only the
        // no-more toast with the count unchanged.
        fragment.c();
        Waits.until(() -> shown(list).size() == 11);
        fragment.c();
        assertEquals(activity.getString(R.string.txt_no_more), toast());
        assertEquals(11, shown(list).size());
    }

    /** A greeting whose answer comes back after the search page has gone is dropped, not a crash. */
    @Test
    public void aGreetingAnsweredAfterThePageIsGoneDoesNotCrash() {
        Session.signIn();
        SearchActivity activity = open();
        ConditionalSearchFragment fragment = conditionalFragment(activity);
        XRecyclerView list = (XRecyclerView) fragment.getView().findViewById(R.id.rv_list);
        // Waits for the rows to exist before one of them is clicked.
        shown(list);
        row(list, 0).findViewById(R.id.ll_say_hi).performClick();
        // commitNow removes the fragment before the main looper has run the greeting's answer, so
        // the answer arrives with the page gone.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The greeting still goes out, and its animation shows on the screen.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_anim) != null);
    }

    /** Income, education, marriage, children, car and house are for members only. */
    @Test
    public void advancedConditionsStayClosedToNonVip() {
        Session.signIn();
        SearchActivity activity = open();
        ConditionalSearchFragment fragment = conditionalFragment(activity);
        View page = fragment.getView();
        XRecyclerView list = (XRecyclerView) page.findViewById(R.id.rv_list);
        shown(list);

        // Through the menu: the members dialog, and the search is not sent.
        page.findViewById(R.id.ll_advanced_search).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        assertMembersDialog(activity);
        // The income condition stays at "0", so nothing was taken over from the refused menu.
        assertEquals("0", fragment.getSearchPresenter().getSearchParam().getIncome());

        // Asked of the server anyway: refused, and the members dialog again.
        fragment.getSearchPresenter().getSearchParam().setIncome("4");
        fragment.getSearchPresenter().refresh();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertMembersDialog(activity);
        // The refused answer leaves the three earlier rows in place.
        assertEquals(3, shown(list).size());

        // A member gets the answer.
        Backend.setVip(Session.MOBILE_1, true);
        fragment.getSearchPresenter().refresh();
        Waits.until(() -> shown(list).size() == 1);
        assertEquals(Collections.singletonList(NAME_1002), shown(list));
    }

    /**
     * Checks the latest dialog's message, then clicks its left button so that the test can go on
     * from there.
     */
    private static void assertMembersDialog(SearchActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.member_advanced_search),
                ((TextView) dialog.findViewById(R.id.txt_center_message)).getText().toString());
        dialog.findViewById(R.id.btn_left).performClick();
    }

    /** Opens the search screen as the home page does, through the router. */
    private static SearchActivity open() {
        BaseControllerFactory.getAppController().gotoSearch();
        // The router starts the activity from the application context, so the intent is read from
        // the application's shadow, not an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static ConditionalSearchFragment conditionalFragment(SearchActivity activity) {
        // The fragment is added during the activity's setup, and its view may come only after a
        // later pass of the looper, so both are polled for.
        return Waits.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConditionalSearchFragment && f.getView() != null) {
                    return (ConditionalSearchFragment) f;
                }
            }
            return null;
        });
    }

    /** The names on the list's rows, once the first answer has filled it. */
    private static List<String> shown(XRecyclerView list) {
        // A count above 1 means at least one user row beyond the list's header.
        Waits.until(() -> list.getAdapter().getItemCount() > 1);
        List<String> names = new ArrayList<>();
        // The tall layout makes the RecyclerView bind every row at once, not only those that fit a
        // screen.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(XRecyclerView list, int index) {
        layOut(list);
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The post-increment counts only named rows, so index 0 is the first user row whatever
            // comes before it.
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null && seen++ == index) {
                return list.getChildAt(i);
            }
        }
        // Fewer named rows than index + 1 fails the test here.
        throw new AssertionError("no row " + index);
    }

    /**
     * A fixed 1080 by 40000 size with EXACTLY specs, enough for 11 rows to be laid out together.
     */
    private static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** The text of the last toast: a plain one, or the message of the app's own toast view. */
    private static String toast() {
        // Idling first lets a toast posted to the main looper be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast without one keeps its text only in the view it carries.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // Returns the message of the toast's custom view, found by its id.
        return ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    private static <T> List<T> nonEmpty(List<T> list) {
        // Null for an empty list, so the caller's wait is not satisfied by a list that has not
        // loaded.
        return list.isEmpty() ? null : list;
    }

    private static void register(String mobile) {
        AtomicReference<MobileVerifyCodeP> code = new AtomicReference<>();
        UserControllerImpl.getInstance().sendVerifyCode(mobile, "register", callback(code));
        // The token from the verify-code answer is needed by the register call that follows.
        String token = Waits.until(code::get).getSms_token();
        AtomicReference<UserSimpleP> user = new AtomicReference<>();
        // The code comes from the backend's record of the SMS sent for this mobile, as a user
        // would read it from the message.
        UserControllerImpl.getInstance().register(mobile, "secret1", Backend.smsCode(mobile), token, callback(user));
        assertTrue(Waits.until(user::get).isErrorNone());
    }

    private static <T> RequestDataCallback<T> callback(AtomicReference<T> into) {
        // Keeps only the latest answer; the caller polls the reference until it is set.
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                into.set(obj);
            }
        };
    }
}
