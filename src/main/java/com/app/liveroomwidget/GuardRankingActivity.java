/*
 * Shows a guard ranking for the user whose id arrives in the SimpleForm launch parameter.
 * onCreateContent reads the form, initViews wires the views and asks GuardRankingPresenter to load
 * the ranking, and the presenter answers through showGuardRanking. That method sends the top guard
 * to the header, the current user's standing to the bottom bar and the list rows to
 * GuardRankingAdapter. An explanation overlay is inflated into the root view once, starts hidden,
 * and is shown by the title's right icon and hidden by its own close button.
 */
package com.app.liveroomwidget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.SimpleForm;
import com.app.liveroomwidget.adapter.GuardRankingAdapter;
import com.app.liveroomwidget.iview.IGuardRankingView;
import com.app.liveroomwidget.presenter.GuardRankingPresenter;
import com.app.model.protocol.GuardsP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class GuardRankingActivity extends BaseActivity implements IGuardRankingView {
    private GuardRankingPresenter presenter;
    private GuardRankingAdapter adapter;
    private TextView guardData;
    private TextView myData;
    private SimpleForm form;
    private XRecyclerView guardList;
    private TextView myNickname;
    private TextView needFlowerNum;
    private CircleImageView myAvatar;
    private TextView guardNickname;
    private TextView guardFlowerNum;
    private CircleImageView guardAvatar;
    private TextView myFlowerNum;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    private RelativeLayout bottomLayout;
    /**
     * Null until initViews inflates the overlay, which is why both click handlers that toggle it
     * check for null first.
     */
    private View explainView;
    private RelativeLayout headLayout;
    private ImageView guardGiftImage;
    private ImageView closeButton;
    private TextView noGuardText;
    private LinearLayout noPromptLayout;
    private ImageView headBgView;

    @Override
    public Presenter getPresenter() {
        return getGuardRankingPresenter();
    }

    /**
     * Creates the presenter on first call and returns that same instance afterwards; getPresenter
     * delegates here, so both calls share one presenter.
     */
    public GuardRankingPresenter getGuardRankingPresenter() {
        if (presenter == null) {
            presenter = new GuardRankingPresenter(this);
        }

        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guardranking);
        super.onCreateContent(savedInstanceState);
        form = (SimpleForm) getParam();
        // Without a form, a blank SimpleForm is stored and the method returns before initViews, so
        // no view is wired and no ranking is requested.
        if (form == null) {
            form = new SimpleForm();
            return;
        }
        initViews();
    }

    private void initViews() {
        setTitle("守护榜");
        // The right title icon only reveals the explanation overlay; hiding it again is left to
        // the close button inside the overlay.
        setRightPic(R.drawable.icon_guard_prompt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (explainView != null) {
                    explainView.setVisibility(View.VISIBLE);
                }
            }
        });
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guardAvatar = (CircleImageView) findViewById(R.id.img_guard_avatar);
        guardAvatar.b(Color.parseColor("#FFDF3A"), 2);

        headBgView = (ImageView) findViewById(R.id.iv_head_bg);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        guardNickname = (TextView) findViewById(R.id.tv_guard_nickname);
        guardData = (TextView) findViewById(R.id.tv_guard_data);
        guardFlowerNum = (TextView) findViewById(R.id.tv_guard_flower_num);
        guardGiftImage = (ImageView) findViewById(R.id.iv_guard_gift);

        myAvatar = (CircleImageView) findViewById(R.id.img_my_avatar);
        myNickname = (TextView) findViewById(R.id.tv_my_nickname);
        needFlowerNum = (TextView) findViewById(R.id.tv_need_flower_num);
        myData = (TextView) findViewById(R.id.tv_data);
        myFlowerNum = (TextView) findViewById(R.id.tv_flower_num);

        noGuardText = (TextView) findViewById(R.id.tv_no_guard);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_guard_bottom);
        noPromptLayout = (LinearLayout) findViewById(R.id.v_no_prompt);

        guardList = (XRecyclerView) findViewById(R.id.list_guard);
        guardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Focus, nested scrolling and pull refresh are all turned off and no loading listener is
        // set, so rows reach the list only through showGuardRanking.
        guardList.setFocusable(false);
        guardList.setFocusableInTouchMode(false);
        guardList.setNestedScrollingEnabled(false);
        guardList.setPullRefreshEnabled(false);
        adapter = new GuardRankingAdapter(this);
        guardList.setAdapter(adapter);

        // 说明
        ViewGroup view = getRootView();
        // The overlay is inflated with attachToRoot false and then added by hand, so it becomes
        // the last child of the root view group, and it starts hidden.
        explainView = LayoutInflater.from(this).inflate(R.layout.layout_guardranking_explain, view, false);
        view.addView(explainView);
        explainView.setVisibility(View.GONE);
        // This lookup has to come after addView, because iv_close lives inside the overlay and can
        // only be found once the overlay is attached.
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (explainView != null) {
                    explainView.setVisibility(View.GONE);
                }
            }
        });

        // 成为守护
        findViewById(R.id.tv_become_guard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A user id of 0 means no request is sent, and every view keeps the visibility its layout
        // gives it.
        if (form.getUser_id() == 0) {
            return;
        }
        // Reads the presenter field directly, so the presenter must already exist through
        // getPresenter or getGuardRankingPresenter, or this call throws a NullPointerException.
        presenter.loadGuardRanking(form.getUser_id());
    }

    @Override
    public void showGuardRanking(GuardsP guardsP) {
        // A null response only shows the no-data prompt; the header, the bottom bar and the list
        // are left as they were.
        if (guardsP != null) {

            // The prompt appears only when both the list is empty and there is no top guard; for
            // example, an empty list with a top guard hides the prompt and still fills the header.
            if (BaseUtils.isEmptyList(guardsP.getGuard_list()) && BaseUtils.isNull(guardsP.getGuard_max())) {
                noPromptLayout.setVisibility(View.VISIBLE);
            } else {
                noPromptLayout.setVisibility(View.GONE);
            }

            // 守护信息
            if (guardsP.getGuard_max() != null) {
                // The adapter's rank-shift flag is set only on this branch and nothing here clears
                // it, so it stays true for this adapter once any response has a top guard.
                if (adapter != null) {
                    adapter.setRankShifted(true);
                }
                headLayout.setVisibility(View.VISIBLE);
                noGuardText.setVisibility(View.GONE);
                headBgView.setImageResource(R.drawable.img_guard_top_bg);
                // Each field below is written only when it is non-empty, so an empty URL or
                // nickname leaves the view with whatever it already showed.
                if (!TextUtils.isEmpty(guardsP.getGuard_max().getAvatar_small_url())) {
                    imagePresenter.loadImageWithoutCachePlaceholder(guardsP.getGuard_max().getAvatar_small_url(),
                            guardAvatar, R.drawable.avatar_default_round);
                }
                if (!TextUtils.isEmpty(guardsP.getGuard_max().getImage_url())) {
                    imagePresenter.loadImageWithoutCache(guardsP.getGuard_max().getImage_url(), guardGiftImage);
                }

                if (!TextUtils.isEmpty(guardsP.getGuard_max().getNickname())) {
                    guardNickname.setText(guardsP.getGuard_max().getNickname());
                }

                // The count is written only when it is positive; for example, 120 becomes "120红花",
                // while 0 leaves the previous text in place.
                if (guardsP.getGuard_max().getGuard() > 0) {
                    guardFlowerNum.setText(guardsP.getGuard_max().getGuard() + "红花");
                }
            } else {
                // With no top guard, the header is hidden, the no-guard text shows and the empty
                // background image is used.
                headLayout.setVisibility(View.GONE);
                noGuardText.setVisibility(View.VISIBLE);
                headBgView.setImageResource(R.drawable.img_guard_top_bg_empty);
            }

            // 我的信息
            if (guardsP.getCurrent_guard() != null) {
                // The bottom bar shows the current user's own avatar, nickname, gap and count,
                // each written only when present.
                bottomLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(guardsP.getCurrent_guard().getAvatar_small_url())) {
                    imagePresenter.loadImageWithoutCachePlaceholder(guardsP.getCurrent_guard().getAvatar_small_url(),
                            myAvatar, R.drawable.avatar_default_round);
                }
                if (!TextUtils.isEmpty(guardsP.getCurrent_guard().getNickname())) {
                    myNickname.setText(guardsP.getCurrent_guard().getNickname());
                }

                // A gap of 30 gives "还差30成为守护"; a gap of zero or less leaves the text untouched.
                if (guardsP.getCurrent_guard().getGuard_gap() > 0) {
                    needFlowerNum.setText("还差" + guardsP.getCurrent_guard().getGuard_gap() + "成为守护");
                }

                // A positive count is shown with the flower icon on its left and 5dp of padding; a
                // count of zero or less hides the view.
                if (guardsP.getCurrent_guard().getGuard() > 0) {
                    myFlowerNum.setVisibility(View.VISIBLE);
                    Drawable flowerDrawable = getResources().getDrawable(R.drawable.icon_guard_red_flower);
                    myFlowerNum.setCompoundDrawablesWithIntrinsicBounds(flowerDrawable, null, null, null);
                    myFlowerNum.setCompoundDrawablePadding(BaseUtils.dpToPx(this, 5.0F));
                    myFlowerNum.setText(String.valueOf(guardsP.getCurrent_guard().getGuard()));
                } else {
                    myFlowerNum.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            // Only a non-empty list reaches the adapter, so a null or empty list keeps the rows
            // from any earlier response.
            if (guardsP.getGuard_list() != null && guardsP.getGuard_list().size() > 0) {
                adapter.updateGuards(guardsP.getGuard_list());
            }
        } else {
            noPromptLayout.setVisibility(View.VISIBLE);
        }
    }
}
