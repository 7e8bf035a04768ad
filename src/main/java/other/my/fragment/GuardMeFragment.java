/*
 * Shows who guards the current user: a header for the top guard and a ranking list of the others.
 * onAfterCreate finds the views and then calls presenter.loadGuards; the presenter answers through
 * showGuards. showGuards switches between the header and an empty-state text and hands the list to
 * GuardRankingAdapter. The presenter field is set only in getPresenter, so that method has to run
 * before onAfterCreate. showMoreGuards and initEvents do nothing.
 */
package other.my.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.liveroomwidget.adapter.GuardRankingAdapter;
import com.app.model.protocol.GuardsP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.iview.IUserGuardView;
import other.my.presenter.UserGuardPresenter;

/**
 * 我的守护
 */
public class GuardMeFragment extends BaseFragment implements IUserGuardView {

    private CircleImageView avatarImage;
    private TextView dataText;
    private TextView nicknameText;
    private ImageView topBgImage;
    private RelativeLayout headLayout;
    private TextView flowerNumText;
    private ImageView giftImage;
    private TextView noGuardText;
    private LinearLayout noPromptLayout;
    private XRecyclerView guardList;
    private GuardRankingAdapter rankingAdapter;

    private ImagePresenter imagePresenter;

    private UserGuardPresenter presenter;

    public GuardMeFragment() {
        imagePresenter = new ImagePresenter(-1);
    }

    @Override
    protected Presenter getPresenter() {
        // Creates the presenter on the first call; later calls keep the same instance.
        if(presenter == null) {
            presenter = new UserGuardPresenter(this);
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guardme, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle bundle)
    {
        super.onAfterCreate(bundle);
        // The views must be found before loadGuards runs, because showGuards writes to them.
        initViews();
        initEvents();

        presenter.loadGuards();
    }

    private void initViews(){
        avatarImage = (CircleImageView) findViewById(R.id.img_guard_avatar);
        // The border width 2 is passed as it is, unlike the dp-converted width used in
        // VoiceRoomListAdapter.
        avatarImage.setBorder(Color.parseColor("#FFDF3A"), 2);
        topBgImage = (ImageView) findViewById(R.id.iv_head_bg);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        nicknameText = (TextView) findViewById(R.id.tv_guard_nickname);
        dataText = (TextView) findViewById(R.id.tv_guard_data);
        flowerNumText = (TextView) findViewById(R.id.tv_guard_flower_num);
        giftImage = (ImageView) findViewById(R.id.iv_guard_gift);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);

        noPromptLayout = (LinearLayout) findViewById(R.id.v_no_prompt);

        guardList = (XRecyclerView) findViewById(R.id.list_guard);
        guardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list takes no focus, does not take part in nested scrolling, and has pull-to-refresh
        // turned off.
        guardList.setFocusable(false);
        guardList.setFocusableInTouchMode(false);
        guardList.setNestedScrollingEnabled(false);
        guardList.setPullRefreshEnabled(false);
        // The adapter starts empty here; rows arrive only through updateGuards in showGuards.
        rankingAdapter = new GuardRankingAdapter(getActivity());
        guardList.setAdapter(rankingAdapter);
    }

    private void initEvents(){

    }

    @Override
    public void showGuards(GuardsP guardsP) {
        if (guardsP != null) {

            // The empty prompt appears only when both the guard list and the top guard are empty
            // by BaseUtils.isEmpty; either one alone hides it.
            if(BaseUtils.isEmpty(guardsP.getGuard_list()) && BaseUtils.isEmpty(guardsP.getGuard_max())) {
                noPromptLayout.setVisibility(View.VISIBLE);
            } else {
                noPromptLayout.setVisibility(View.GONE);
            }
            // A top guard calls setRankShifted(true) on the adapter, shows the header and uses the
            // filled background. Without a top guard, the header is hidden and the no-guard text
            // is shown.
            if(guardsP.getGuard_max() != null){
                if(rankingAdapter != null){
                    rankingAdapter.setRankShifted(true);
                }
                headLayout.setVisibility(View.VISIBLE);
                noGuardText.setVisibility(View.GONE);
                topBgImage.setImageResource(com.app.liveroomwidget.R.drawable.img_guard_top_bg);

                // Each header field is filled only when its value is non-empty; otherwise the
                // value from an earlier call stays.
                if (!TextUtils.isEmpty(guardsP.getGuard_max().getAvatar_small_url())){
                    imagePresenter.loadImage(guardsP.getGuard_max().getAvatar_small_url(), avatarImage, com.app.liveroomwidget.R.drawable.avatar_default_round);
                }
                if (!TextUtils.isEmpty(guardsP.getGuard_max().getImage_url())){
                    imagePresenter.loadImage(guardsP.getGuard_max().getImage_url(), giftImage);
                }
                if (!TextUtils.isEmpty(guardsP.getGuard_max().getNickname())){
                    nicknameText.setText(guardsP.getGuard_max().getNickname());
                }
                // The count is shown only when it is positive; a guard value of 12 becomes the
                // text 12 followed by 红花.
                if (guardsP.getGuard_max().getGuard() > 0) {
                    flowerNumText.setText(guardsP.getGuard_max().getGuard() + "红花");
                }
            }else {
                headLayout.setVisibility(View.GONE);
                noGuardText.setVisibility(View.VISIBLE);
                topBgImage.setImageResource(com.app.liveroomwidget.R.drawable.img_guard_top_bg_empty);
            }
            // A null or empty list leaves the adapter's previous rows untouched.
            if (guardsP.getGuard_list() != null && guardsP.getGuard_list().size() > 0) {
                rankingAdapter.updateGuards(guardsP.getGuard_list());
            }
        }else {

            // With no response at all, only the prompt is shown; the header and the list keep
            // their state.
            noPromptLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMoreGuards(GuardsP guardsP) {

    }
}
