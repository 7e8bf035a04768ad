/*
 * Hosts a WatchMeFragment in R.id.fl_content, with the arguments click_from and type both set to
 * 1, under the likes-me title and a back arrow that finishes the screen.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import chat.fragment.WatchMeFragment;

import com.app.activity.BaseActivity;

import demo.tuboshu.com.chatlib.R;

/**
 * 喜欢我的
 */
public class LikeMeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty);

// 创建fragment的事务
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
// 创建fragment
        WatchMeFragment fragment = new WatchMeFragment();
// 通过bundle传递参数
        Bundle bundle = new Bundle();
        bundle.putInt("click_from", 1);
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // and it is committed before super.onCreateContent and before the title is set.
        ft.replace(R.id.fl_content, fragment).commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);

        setTitle(R.string.txt_like_me);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
