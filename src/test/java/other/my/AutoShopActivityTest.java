/*
 * Tests the car shop screen, AutoShopActivity, both as the shop and as the list of owned cars.
 * Each screen is reached by a navigation call on the app controller, and next() takes the started
 * intent, checks its class and builds the activity from it. rows() lays the list out at a fixed
 * 1080 by 20000 size so that its rows exist as children, and names() reads the shop name of each
 * row. nonEmpty() turns an empty list into null so that Waits.until keeps polling until rows
 * appear. Together the tests cover a purchase before and after the account has ormosia, opening
 * the screen with a bare intent, and a refresh whose request gets no answer.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.controller.BaseControllerFactory;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AutoShopActivityTest {
    /** The car of the seed gift catalog. */
    private static final String CAR = "跑车";

    /** With no balance the purchase is refused and no car is owned; once paid, it is bought. */
    @Test
    public void buyingACarNeedsPayment() {
        Session.signIn();
        BaseControllerFactory.getAppController().gotoShopCar();
        AutoShopActivity shop = next();
        ViewGroup list = (ViewGroup) shop.findViewById(R.id.rv_list);
        // Waits for the first non-empty list, then requires exactly one row, the car.
        assertEquals(Collections.singletonList(CAR), Waits.until(() -> nonEmpty(names(list))));

        // No ormosia has been set at this point, so this purchase is expected to be refused.
        buyFirst(list);
        BaseControllerFactory.getAppController().gotoMyShopCar();
        AutoShopActivity mine = next();
        // The owned-cars screen shows its empty prompt, and then no rows are expected.
        Waits.until(() -> mine.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE);
        assertEquals(0, names((ViewGroup) mine.findViewById(R.id.rv_list)).size());

        // Sets the account's ormosia to 2000 before buying again.
        Backend.setOrmosia(Session.MOBILE_1, 2000);
        // Buys again on the first shop screen's list, which is still open.
        buyFirst(list);
        BaseControllerFactory.getAppController().gotoMyShopCar();
        ViewGroup owned = (ViewGroup) next().findViewById(R.id.rv_list);
        assertEquals(Collections.singletonList(CAR), Waits.until(() -> nonEmpty(names(owned))));
    }

    /** Opened with no form, the screen is the shop and lists its car. */
    @Test
    public void openedWithoutAFormTheShopListsItsCar() {
        Session.signIn();
        // The intent names only the activity and carries no form extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoShopActivity.class);
        AutoShopActivity shop = Robolectric.buildActivity(AutoShopActivity.class, intent).setup().get();
        ViewGroup list = (ViewGroup) shop.findViewById(R.id.rv_list);
        assertEquals(Collections.singletonList(CAR), Waits.until(() -> nonEmpty(names(list))));
    }

    /** A pull to refresh the server does not answer still ends: the list's spinner goes away. */
    @Test
    public void aRefreshTheServerDoesNotAnswerStopsSpinning() {
        Session.signIn();
        BaseControllerFactory.getAppController().gotoShopCar();
        XRecyclerView list = (XRecyclerView) next().findViewById(R.id.rv_list);
        Waits.until(() -> nonEmpty(names(list)));
        // The view the test treats as the refresh spinner: the first child of the list's first
        // child.
        View spinner = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        String backend = System.getProperty("app.server");
        // Points the app at port 1 on the local host, where a request normally gets no answer, so
        // the refresh fails; the old value is restored in the finally block.
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            list.refresh();
            // Checked right after refresh(), before any answer could arrive, so the spinner must
            // already be showing.
            assertEquals(View.VISIBLE, spinner.getVisibility());
            Waits.until(() -> spinner.getVisibility() == View.GONE);
        } finally {
            System.setProperty("app.server", backend);
        }
    }

    /** Buy on the first row, confirm, and wait for the answer. */
    private static void buyFirst(ViewGroup list) {
        rows(list).get(0).findViewById(R.id.tv_buy).performClick();
        // The latest dialog is taken to be the purchase confirmation, and its right button
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // After confirming, the latest dialog must be a ProgressDialog; any other kind fails here
        // with a ClassCastException.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closing is the sign that the server's answer to the purchase
        // arrived.
        Waits.until(() -> !progress.isShowing());
    }

    private static AutoShopActivity next() {
        // Takes, and so consumes, the next started activity intent, so calling next() twice needs
        // two navigations.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AutoShopActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has started loading when it is
        // returned.
        return Robolectric.buildActivity(AutoShopActivity.class, intent).setup().get();
    }

    private static List<View> rows(ViewGroup list) {
        // Measures the list at 1080 wide and 20000 tall, both exact, so the list lays out its rows
        // as children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a shop-name view count as rows; other children of the list are
            // skipped.
            if (list.getChildAt(i).findViewById(R.id.tv_auto_shop_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.tv_auto_shop_name)).getText().toString());
        }
        return names;
    }

    private static <T> List<T> nonEmpty(List<T> list) {
        // Null for an empty list so that Waits.until keeps polling; any non-empty list is returned
        // as it is.
        return list.isEmpty() ? null : list;
    }
}
