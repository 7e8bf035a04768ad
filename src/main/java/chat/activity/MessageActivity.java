/*
 * Hosts a MsgAndUserFragment, given the boolean argument src set to true, in the window's
 * android.R.id.content container after activity_message is inflated.
 */
package chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import chat.fragment.MsgAndUserFragment;

import com.app.activity.BaseActivity;

import demo.tuboshu.com.chatlib.R;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        MsgAndUserFragment frag = new MsgAndUserFragment();
        // 传递类型数据
        Bundle bundle = new Bundle();
        bundle.putBoolean("src", true);
        frag.setArguments(bundle);
        // commitAllowingStateLoss avoids an exception if the activity's state was already saved,
        // but the transaction is then not kept on restore.
        trans.replace(android.R.id.content, frag).commitAllowingStateLoss();

        super.onCreateContent(savedInstanceState);
    }
}
