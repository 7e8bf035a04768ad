/*
 * Shows the local user's couple card with two avatars, two nicknames and a content text, or a
 * prompt view when there is no couple. LoverFragmentPresenter loads the couple each time the
 * fragment becomes visible, when the prompt is tapped, and when an EventBus event with code 5
 * arrives. The presenter answers through showCouple or showNoCouple. The fragment registers on the
 * default EventBus in onAfterCreate and unregisters in onDestroy.
 */
package chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.iview.ILoverFragmentView;
import chat.presenter.LoverFragmentPresenter;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CP页
 */
public class LoverFragment extends BaseFragment implements View.OnClickListener, ILoverFragmentView {
    /**
     * 内容视图
     */
    private View contentView;
    private TextView contentText;
    private CircleImageView userAvatar;
    private CircleImageView couplerAvatar;
    private TextView userName;
    private TextView couplerName;

    /**
     * Shown in place of contentView when there is no couple; tapping it loads the couple again.
     */
    private View promptView;
    /**
     * 点击跳转页
     */
    private View clickView;
    /**
     * Created on demand by ensurePresenter.
     */
    private LoverFragmentPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return ensurePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lover, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        userAvatar = (CircleImageView) findViewById(R.id.iv_head1);
        couplerAvatar = (CircleImageView) findViewById(R.id.iv_head2);
        userName = (TextView) findViewById(R.id.tv_name1);
        couplerName = (TextView) findViewById(R.id.tv_name2);
        contentText = (TextView) findViewById(R.id.tv_content);
        contentView = findViewById(R.id.v_content);
        promptView = findViewById(R.id.v_prompt);
        clickView = findViewById(R.id.v_click);
        // Both avatars get a white border 2 dp wide, converted to pixels for the device.
        userAvatar.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        couplerAvatar.setBorder(Color.parseColor("#FFFFFF"), BaseUtils.dpToPx(getContext(), 2.0F));
        contentView.setOnClickListener(this);
        promptView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        //注册刷新页面消息
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Logs on every visibility change, hidden as well as shown; only becoming visible starts
        // loadCouple.
        MLog.log("zsh", "LoverFragment可见");
        if (isVisible) {
            //页面可见时，自动加载数据
            ensurePresenter().loadCouple();
        }
    }

    /**
     * Creates the presenter on the first call and returns the same instance afterwards.
     */
    protected LoverFragmentPresenter ensurePresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new LoverFragmentPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showCouple(MyCoupleP coupleP) {
        // A response missing either side is shown like showNoCouple. Each avatar and nickname is
        // set only when non-empty, so an empty value leaves whatever the view already shows.
        UserSimpleP user = coupleP.getUser();
        UserSimpleP couple = coupleP.getCoupler();
        if (BaseUtils.isNull(user) || BaseUtils.isNull(couple)) {
            promptView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            promptView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (!BaseUtils.isEmptyString(user.getAvatar_small_url())) {
                Glide.with(getContext())
                        .load(user.getAvatar_small_url())
                        .error(R.drawable.avatar_default_round)
                        .placeholder(R.drawable.avatar_default_round)
                        .into(userAvatar);
            }
            if (!BaseUtils.isEmptyString(couple.getAvatar_small_url())) {
                Glide.with(getContext())
                        .load(couple.getAvatar_small_url())
                        .error(R.drawable.avatar_default_round)
                        .placeholder(R.drawable.avatar_default_round)
                        .into(couplerAvatar);
            }
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                userName.setText(user.getNickname());
            }
            if (!BaseUtils.isEmptyString(couple.getNickname())) {
                couplerName.setText(couple.getNickname());
            }
            contentText.setText(coupleP.getType());
        }
    }

    /**
     * The content card and the click view both open the CP card page; the prompt reloads the
     * couple.
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_content) {
            BaseControllerFactory.getAppController().goToCpCardPage();
        } else if (id == R.id.v_prompt) {
            ensurePresenter().loadCouple();
        } else if (id == R.id.v_click) {
            BaseControllerFactory.getAppController().goToCpCardPage();
        }
    }

    /**
     * 刷新页面
     *
     * @param event EventBusModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventBusModel event) {
        // Null events and any code other than 5 are ignored. The MAIN thread mode delivers the
        // event on the main thread, where the reload starts.
        if (!BaseUtils.isNull(event)) {
            if (event.getCode() == 5) {
                //刷新页面
                ensurePresenter().loadCouple();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onAfterCreate, so a destroyed fragment receives no more
        // refresh events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showNoCouple() {
        // Swaps the card for the prompt, which lets the user retry by tapping it.
        promptView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
