/*
 * Shows one day or week ranking of users, ordered by flower count or by wealth, above a summary of
 * rank text, the gap to the previous entry and a count. onAfterCreate reads the "list_type" and
 * "field" arguments, finds the views, wires listeners and builds the list, in that order. The
 * presenter answers through showRedFlowers: page one puts its first three users into the header
 * slots and the rest into the adapter's shared users list, and later pages append to that list.
 * Clicks on header slots, rows and footer entries open a user's details by id.
 */
package com.app.yueai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.yueai.adapter.RedFlowerListAdapter;
import com.app.click.SingleClick;
import com.app.yueai.iview.IRedFlowerView;
import com.app.yueai.presenter.RedFlowerListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

/****************************************
 * 功能说明:红花排行榜(日排行榜和周排行榜)
 ****************************************/
public class RedFlowerListFragment extends BaseFragment implements View.OnClickListener, RedFlowerListAdapter.OnItemClickListener, IRedFlowerView, XRecyclerView.LoadingListener {

    private ImagePresenter imagePresenter;

    /**
     * Only read through getRedFlowerPresenter, which may create it, so getPresenter and the
     * request methods work on the same instance.
     */
    private RedFlowerListPresenter presenter;
    private LinearLayout contentLayout;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView flowerNumText;
    private TextView listNumText;
    private TextView preNumText;
    private XRecyclerView recyclerView;


    /**
     * Inflated from its own layout and added to the recycler as a header, so the three rank slots
     * scroll together with the list rows.
     */
    private View headerView;
    private RelativeLayout firstRankLayout;
    private RelativeLayout secondRankLayout;
    private RelativeLayout thirdRankLayout;

    private CircleImageView firstHead;
    private CircleImageView secondHead;
    private CircleImageView thirdHead;

    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;

    private TextView firstNum;
    private TextView secondNum;
    private TextView thirdNum;



    private RedFlowerListAdapter adapter;
    /**
     * Backing list handed to the adapter in setupList; it is changed in place and then notified,
     * so assigning a new list here would leave the adapter showing the old one.
     */
    private List<UserSimpleP> users;

    //获取到的第一页的数据
    private RedFlowerListP firstPageData;
    /**
     * Holds the newest page of any number; onFooterClick indexes its yesterday users because the
     * footer is filled from the last page, not from page one.
     */
    private RedFlowerListP latestData;

    /**
     * Index 0, 1 and 2 stand for first, second and third place; findViews fills these three lists
     * in that order and showTopThree looks them up by the same loop index.
     */
    private List<CircleImageView> headViews=new ArrayList<>();
    private List<TextView> nameViews=new ArrayList<>();
    private List<TextView> numViews=new ArrayList<>();

    private String listType;
    /**
     * "wealth" switches colours, icons and the shown count to wealth; any other value, null
     * included, falls back to the flower style and flower counts.
     */
    private String rankField;


    @Override
    protected Presenter getPresenter() {
        // Hands the base class the same presenter that the request methods use.
        return getRedFlowerPresenter();
    }

    protected RedFlowerListPresenter getRedFlowerPresenter() {
        if (BaseUtils.a(this.presenter)) {
            this.presenter = new RedFlowerListPresenter(this);
        }
        return this.presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_flower_list, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (getArguments() != null) {
            //日排行还是周排行榜
            listType = getArguments().getString("list_type");
            //魅力排行还是财富排行
            rankField = getArguments().getString("field");
        }

        // findViews must run first because bindListeners and setupList dereference the views it
        // assigns, and setupList also uses the imagePresenter it creates.
        findViews();
        bindListeners();
        setupList();

    }

    @Override
    protected void onFragmentFirstVisible() {
        //第一次可见的时候刷新数据
        if(adapter!=null&&recyclerView!=null){
            recyclerView.c();
        }
    }

    private void setupList() {
        // Styles the summary count and the three header counts alike, so a wealth ranking shows
        // wealth colour and icon on every count.
        if (rankField!=null&&rankField.equals("wealth")){
            flowerNumText.setTextColor(Color.parseColor("#FF9506"));
            flowerNumText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
            firstNum.setTextColor(Color.parseColor("#FF9506"));
            firstNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
            secondNum.setTextColor(Color.parseColor("#FF9506"));
            secondNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
            thirdNum.setTextColor(Color.parseColor("#FF9506"));
            thirdNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth), null, null, null);
        }else{
            flowerNumText.setTextColor(Color.parseColor("#FF7458"));
            flowerNumText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
            firstNum.setTextColor(Color.parseColor("#FF7458"));
            firstNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
            secondNum.setTextColor(Color.parseColor("#FF7458"));
            secondNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
            thirdNum.setTextColor(Color.parseColor("#FF7458"));
            thirdNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower), null, null, null);
        }


        users = new ArrayList<>();
        // The adapter also gets rankField so the rows can pick the same flower or wealth count as
        // the header.
        adapter = new RedFlowerListAdapter(getContext(), users, this,rankField);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.a(headerView);

        // Avatar and nickname are each written only when the check on their value passes;
        // otherwise the layout's default stays in place.
        if(!BaseUtils.e(UserControllerImpl.d().c().getAvatar_small_url())){
            imagePresenter.a(UserControllerImpl.d().c().getAvatar_small_url(),avatarView,com.app.hx_lib.R.drawable.avatar_default_round);
        }
        if(!BaseUtils.e(UserControllerImpl.d().c().getNickname())){
            nameText.setText(UserControllerImpl.d().c().getNickname());
        }

        //日排行榜创建后立即刷新
        if(listType!=null&&listType.equals("day")){
            recyclerView.c();
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);

        //头部的点击事件
        this.firstRankLayout.setOnClickListener(this);
        this.secondRankLayout.setOnClickListener(this);
        this.thirdRankLayout.setOnClickListener(this);
    }


    private void findViews() {
        this.imagePresenter=new ImagePresenter(0);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
        nameText = (TextView) findViewById(com.app.hx_lib.R.id.tv_name);
        flowerNumText = (TextView) findViewById(R.id.tv_num);
        listNumText = (TextView) findViewById(R.id.tv_list_num);
        preNumText = (TextView) findViewById(R.id.tv_pre_num);
        recyclerView= (XRecyclerView) findViewById(R.id.rv_list);

        headerView= LayoutInflater.from(getContext()).inflate(R.layout.header_red_flower_list,contentLayout,false);

        firstRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_one);
        secondRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_two);
        thirdRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_three);

        firstHead= (CircleImageView) headerView.findViewById(R.id.img_one_head);
        secondHead= (CircleImageView) headerView.findViewById(R.id.img_two_head);
        thirdHead= (CircleImageView) headerView.findViewById(R.id.img_three_head);

        firstName= (TextView) headerView.findViewById(R.id.tv_one_name);
        secondName= (TextView) headerView.findViewById(R.id.tv_two_name);
        thirdName= (TextView) headerView.findViewById(R.id.tv_three_name);

        firstNum= (TextView) headerView.findViewById(R.id.tv_one_num);
        secondNum= (TextView) headerView.findViewById(R.id.tv_two_num);
        thirdNum= (TextView) headerView.findViewById(R.id.tv_three_num);

        headViews.add(firstHead);
        headViews.add(secondHead);
        headViews.add(thirdHead);

        nameViews.add(firstName);
        nameViews.add(secondName);
        nameViews.add(thirdName);

        numViews.add(firstNum);
        numViews.add(secondNum);
        numViews.add(thirdNum);
    }

    @Override
    public void showRedFlowers(RedFlowerListP list) {
        // Stored before anything else so that footer clicks always see the page that produced the
        // current footer.
        latestData=list;
        //第一页：重置列表，前三名显示在头部
        if(list.getCurrent_page()==1){
            firstPageData=list;
            users.clear();
            showHeaderInfo(list);
            if(!BaseUtils.a(list.getUsers())){
                showTopThree(list);
                if (list.getUsers().size()>=3){
                    users.addAll(list.getUsers().subList(3,list.getUsers().size()));
                }
            }else{//如果没有用户，则全隐藏
                // Hiding the slots also makes onClick ignore them, since it returns early for
                // views that are not visible.
                firstRankLayout.setVisibility(View.GONE);
                secondRankLayout.setVisibility(View.GONE);
                thirdRankLayout.setVisibility(View.GONE);
            }
        }else{
            // Pages after the first are appended whole; the header stays as page one left it.
            if (!BaseUtils.a(list.getUsers())){
                users.addAll(list.getUsers());
            }
        }

        //日排行榜加载到最后一页时显示昨日榜单
        if(!BaseUtils.e(listType)&&listType.equals("day") &&list.getCurrent_page()>=list.getTotal_page()){
            adapter.setFooterUsers(list.getYesterday_users());
        }

        // One full refresh covers the clear, the appends and the footer change together.
        adapter.notifyDataSetChanged();
    }


    private void showTopThree(RedFlowerListP list) {
        // All three slots are shown first so that a slot hidden by a shorter earlier page
        // reappears when enough users come back.
        firstRankLayout.setVisibility(View.VISIBLE);
        secondRankLayout.setVisibility(View.VISIBLE);
        thirdRankLayout.setVisibility(View.VISIBLE);

        // The bound is the smaller of the user count and 3. A field that fails the check leaves
        // that slot's earlier text or image unchanged.
        for (int i=0;i<(list.getUsers().size()>=3?3:list.getUsers().size());i++){
            if(!BaseUtils.e(list.getUsers().get(i).getAvatar_small_url())){
                imagePresenter.a(list.getUsers().get(i).getAvatar_small_url(),headViews.get(i),com.app.hx_lib.R.drawable.avatar_default_round);
            }
            if(!BaseUtils.e(list.getUsers().get(i).getNickname())){
                nameViews.get(i).setText(list.getUsers().get(i).getNickname());
            }
            if (rankField!=null&&rankField.equals("wealth")){
                if(!BaseUtils.e(list.getUsers().get(i).getWealth_num())){
                    numViews.get(i).setText(list.getUsers().get(i).getWealth_num());
                }
            }else{
                if(!BaseUtils.e(list.getUsers().get(i).getFlower_num())){
                    numViews.get(i).setText(list.getUsers().get(i).getFlower_num());
                }
            }
        }

        // With 1 or 2 users the empty slots become INVISIBLE, not GONE, so they keep their layout
        // space and the filled slots stay where they are; onClick also skips them.
        switch (list.getUsers().size()) {
            case 1:
                secondRankLayout.setVisibility(View.INVISIBLE);
                thirdRankLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                thirdRankLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Each of the three values is written and shown only when its check passes; otherwise the view
     * keeps its earlier text and visibility.
     */
    private void showHeaderInfo(RedFlowerListP list) {
        if (!BaseUtils.e(list.getCurrent_rank_text())){
            listNumText.setText(getResString(com.app.hx_lib.R.string.current_rank) + list.getCurrent_rank_text());
            listNumText.setVisibility(View.VISIBLE);
        }
        if (!BaseUtils.e(list.getPre_user_flower())){
            preNumText.setText(getResString(com.app.hx_lib.R.string.poor_from_previous_one) + list.getPre_user_flower());
            preNumText.setVisibility(View.VISIBLE);
        }
        if (!BaseUtils.e(list.getCurrent_flower())){
            flowerNumText.setText("" + list.getCurrent_flower());
            flowerNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestFirstPage() {
        // Both arguments must pass the check before anything is requested, so a fragment created
        // without them never loads.
        if(!BaseUtils.e(listType)&&!BaseUtils.e(rankField)){
            getRedFlowerPresenter().requestRedFlowers(listType,rankField);
        }
    }

    @Override
    public void requestNextPage() {
        if(!BaseUtils.e(listType)&&!BaseUtils.e(rankField)){
            getRedFlowerPresenter().loadNextPage(listType,rankField);
        }
    }

    @Override
    public void requestDataFinish() {
        // Guarded because this callback can come in before the views are found or after they are
        // gone.
        if(recyclerView!=null){
            recyclerView.e();
            recyclerView.b();
        }
        super.requestDataFinish();
    }


    @Override
    public void onDestroy() {
        if(recyclerView!=null){
            recyclerView.a();
        }
        super.onDestroy();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Returning for views that are not visible keeps the fixed indexes 1 and 2 within page
        // one's user count, because showTopThree hides the slots that have no user behind them.
        if(v.getVisibility()!=View.VISIBLE||firstPageData==null){
            return ;
        }

        switch (v.getId()){
            case R.id.rl_one:
                BaseControllerFactory.b().gotoOtherDetails(firstPageData.getUsers().get(0).getId());
                break;
            case R.id.rl_two:
                BaseControllerFactory.b().gotoOtherDetails(firstPageData.getUsers().get(1).getId());
                break;
            case R.id.rl_three:
                BaseControllerFactory.b().gotoOtherDetails(firstPageData.getUsers().get(2).getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes users, which excludes the top three on page one, so row 0 is fourth
        // place.
        BaseControllerFactory.b().gotoOtherDetails(users.get(position).getId());
    }

    @Override
    public void onFooterClick(int position) {
        // Checks the position against the current footer size before indexing, because the footer
        // list changes with each last-page load.
        if(latestData.getYesterday_users().size() > position){
            BaseControllerFactory.b().gotoOtherDetails(latestData.getYesterday_users().get(position).getId());
        }
    }


}
