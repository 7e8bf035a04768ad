/*
 * Opens the follow screen as the signed-in 1002 and checks its two pages. The first page is empty
 * and shows its empty prompt, and the second lists 小雨. The screen is built directly from an intent
 * carrying a CommonForm under "param". Each page's names are read from its list after a fixed-size
 * layout.
 */
package other.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.form.CommonForm;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class UserVisitorActivityTest {

    /** 阿杰 (1002) follows 小雨 (1001): his "I follow" page lists her, his "Follow me" page nobody. */
    @Test
    public void theFollowPagesListWhomIFollowAndWhoFollowsMe() {
        // Signs in as 1002 with explicit credentials rather than the default account.
        Session.signIn("13800000002", "pass1002");
        // As the Me tab's "Follow me" entry opens it.
        CommonForm form = new CommonForm();
        // click_from 1 is the value the Me tab's entry passes.
        form.setClick_from(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVisitorActivity.class)
                .putExtra("param", form);
        UserVisitorActivity screen = Robolectric.buildActivity(UserVisitorActivity.class, intent).setup().get();
        // The pager's fragments come back in page order: index 0 is the first page, index 1 the
        // second.
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();

        // The empty prompt shows only after the first page has loaded with no users.
        Waits.until(() -> pages.get(0).getView().findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), names(pages.get(0)));

        ((ViewPager) screen.findViewById(R.id.vp_list)).setCurrentItem(1);
        assertEquals(Collections.singletonList("小雨"), Waits.until(() -> {
            List<String> names = names(pages.get(1));
            // An empty list becomes null so the wait goes on until 小雨's row is bound.
            return names.isEmpty() ? null : names;
        }));
    }

    private static List<String> names(Fragment page) {
        ViewGroup list = (ViewGroup) page.getView().findViewById(R.id.rv_list);
        // Exact measure and layout over 1080 by 20000 pixels make the list bind its rows; only
        // children holding a nickname are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
