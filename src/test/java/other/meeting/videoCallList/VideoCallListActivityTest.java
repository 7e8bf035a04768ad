package other.meeting.videoCallList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.yueai.Screens;

import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoCallListActivityTest {

    @Test
    public void theListShowsTheOtherUsers() {
        Session.signIn();
        // The home screen's emotion tab, the last of its middle tabs, opens it.
        Activity main = Screens.launch();
        ViewGroup tabs = main.findViewById(R.id.rv_home_tab);
        Waits.until(() -> {
            Chats.layOut(tabs);
            return tabs.getChildCount() == 5;
        });
        tabs.getChildAt(4).findViewById(R.id.ll_item).performClick();
        VideoCallListActivity screen = Screens.next(VideoCallListActivity.class);
        ViewGroup list = screen.findViewById(R.id.rv_list);
        List<String> names = Waits.until(() -> names(list));
        // The seed users but the caller (小雨).
        assertTrue(names.containsAll(Arrays.asList("阿杰", "晓琳", "明轩")));
        assertFalse(names.contains("小雨"));
    }

    /** The names of the rows, once there are any. */
    private static List<String> names(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names.isEmpty() ? null : names;
    }
}
