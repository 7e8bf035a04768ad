/*
 * Shows one paged ranking of users, chosen by the list type and rank field in the arguments. The
 * current user's avatar, name, rank and value sit in a fixed area, the top three users fill a
 * header row, and everyone below them goes into a recycler list. Each response page arrives in
 * showRedFlowerList: page one rebuilds the header and the list, later pages are appended, and the
 * last page of a day list adds yesterday's users as a footer. Clicks on header slots pass through
 * the single-click aspect before handleHeaderClick opens that user's details, while list and
 * footer clicks open details directly.
 */
package other.meeting.rank.fragment;

import android.content.Context;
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
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import other.meeting.rank.adapter.RedFlowerListAdapter;
import other.meeting.rank.iview.IRedFlowerView;
import other.meeting.rank.presenter.RedFlowerListPresenter;

public class RedFlowerListFragment extends
        BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener, RedFlowerListAdapter.OnItemClickListener, IRedFlowerView{
    /**
     * Set by onAttach; onAfterCreate returns early while it is null, leaving every view unbound.
     */
    private Context context;
    private RedFlowerListPresenter presenter;
    /**
     * Created on first use with this fragment as its view, so getPresenter, b and c all share one
     * instance.
     */
    protected RedFlowerListPresenter getRedFlowerPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new RedFlowerListPresenter(this);
        }
        return presenter;
    }

    private ImagePresenter imagePresenter;
    private LinearLayout contentLayout;
    private CircleImageView avatarView;
    private TextView nameView, numView,
            listNumView,preNumView;
    private XRecyclerView listView;
    private View headerView;

    private String listType;
    private String rankField;

    private RelativeLayout firstRankLayout, secondRankLayout , thirdRankLayout;
    private CircleImageView firstHeadView,secondHeadView,thirdHeadView;
    private TextView firstNameView,secondNameView,thirdNameView;
    private TextView firstNumView,secondNumView,thirdNumView;
    /**
     * Indexes 0, 1 and 2 hold the first, second and third header slot, in the order bindViews adds
     * them, so showTopThree can address rank i by index.
     */
    private List<CircleImageView> headViews = new ArrayList<>();
    private List<TextView> nameViews = new ArrayList<>();
    private List<TextView> numViews = new ArrayList<>();


    private RedFlowerListAdapter adapter;
    /**
     * Users below the top three: entries from the fourth onward of page one, plus every later page
     * in full; onItemClick indexes into it.
     */
    private List<UserSimpleP> users;

    private RedFlowerListP firstPageData;      //当前第一页数据
    private RedFlowerListP latestData;              //接口返回的最新数据

    @Override
    protected com.app.presenter.Presenter getPresenter() {
        return getRedFlowerPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            return;
        }
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_red_flower_list, container, false);
        setRootView(contentView);
        return contentView;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (context == null) {
            return;
        }
        // With no arguments both listType and rankField stay null, and b and c then request
        // nothing.
        if(getArguments() != null){
            listType = getArguments().getString("list_type");
            rankField = getArguments().getString("field");
        }

        // bindViews must run before registerListeners and the styling below, since both use the
        // fields it fills.
        bindViews();
        registerListeners();

        //排行类型  财富值
        if (rankField != null && rankField.equals("wealth")){
            // Reached only when the field is exactly wealth; null or any other value takes the
            // flower-style branch, so the four number views always share one style.
            numView.setTextColor(Color.parseColor("#FF9506"));
            numView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth),null,null,null);
            firstNumView.setTextColor(Color.parseColor("#FF9506"));
            firstNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth),null,null,null);
            secondNumView.setTextColor(Color.parseColor("#FF9506"));
            secondNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth),null,null,null);
            thirdNumView.setTextColor(Color.parseColor("#FF9506"));
            thirdNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_wealth),null,null,null);
        }else {
            //默认宠爱值排行
            numView.setTextColor(Color.parseColor("#FF7458"));
            numView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower),null,null,null);
            firstNumView.setTextColor(Color.parseColor("#FF7458"));
            firstNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower),null,null,null);
            secondNumView.setTextColor(Color.parseColor("#FF7458"));
            secondNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower),null,null,null);
            thirdNumView.setTextColor(Color.parseColor("#FF7458"));
            thirdNumView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_red_flower),null,null,null);
        }

        // showRedFlowerList changes this list in place rather than replacing it, then calls
        // notifyDataSetChanged.
        users = new ArrayList<>();
        adapter = new RedFlowerListAdapter(context, users,this, rankField);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // headerView was inflated in bindViews without being attached to any parent, so this call
        // is where it is handed to the list.
        listView.a(headerView);

        // The current user's avatar and nickname are set once here; a missing user or empty value
        // keeps the layout's default.
        if(UserControllerImpl.getInstance().getCurrentLocalUser() != null && !BaseUtils.isEmptyString(UserControllerImpl.getInstance().getCurrentLocalUser().getAvatar_small_url())){
            //头像
            imagePresenter.loadImageWithPlaceholder(UserControllerImpl.getInstance().getCurrentLocalUser().getAvatar_small_url(), avatarView, R.drawable.avatar_default_round);
        }

        if(UserControllerImpl.getInstance().getCurrentLocalUser() != null && !BaseUtils.isEmptyString(UserControllerImpl.getInstance().getCurrentLocalUser().getNickname())){
            nameView.setText(UserControllerImpl.getInstance().getCurrentLocalUser().getNickname());
        }

        // Only day lists call listView.c() at creation; onFragmentFirstVisible calls it again for
        // any list type once the adapter exists.
        if(listType != null && listType.equals("day")){
            listView.c();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // adapter stays null until onAfterCreate has got past its context check, so this skips the
        // call when the views were never set up.
        if (adapter == null) {
            return;
        }

        if(listView != null){
            listView.c();
        }

    }

    private void registerListeners(){
        listView.setLoadingListener(this);

        firstRankLayout.setOnClickListener(this);
        secondRankLayout.setOnClickListener(this);
        thirdRankLayout.setOnClickListener(this);

    }

    private void bindViews() {
        imagePresenter = new ImagePresenter(0);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        numView = (TextView) findViewById(R.id.tv_num);
        listNumView = (TextView) findViewById(R.id.tv_list_num);
        preNumView = (TextView) findViewById(R.id.tv_pre_num);
        listView = (XRecyclerView) findViewById(R.id.rv_list);

        // Inflated against contentLayout only for layout parameters, with attachToRoot false, so
        // it is not added there; its children are therefore looked up through headerView rather
        // than the root view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_red_flower_list,contentLayout,false);
        firstRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_one);
        secondRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_two);
        thirdRankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_three);

        firstHeadView = (CircleImageView) headerView.findViewById(R.id.img_one_head);
        secondHeadView = (CircleImageView) headerView.findViewById(R.id.img_two_head);
        thirdHeadView = (CircleImageView) headerView.findViewById(R.id.img_three_head);

        firstNameView = (TextView) headerView.findViewById(R.id.tv_one_name);
        secondNameView = (TextView) headerView.findViewById(R.id.tv_two_name);
        thirdNameView = (TextView) headerView.findViewById(R.id.tv_three_name);
        firstNumView = (TextView) headerView.findViewById(R.id.tv_one_num);
        secondNumView = (TextView) headerView.findViewById(R.id.tv_two_num);
        thirdNumView = (TextView) headerView.findViewById(R.id.tv_three_num);

        // Add order must match rank order, because showTopThree uses the loop index i for all
        // three lists.
        headViews.add(firstHeadView);
        headViews.add(secondHeadView);
        headViews.add(thirdHeadView);

        nameViews.add(firstNameView);
        nameViews.add(secondNameView);
        nameViews.add(thirdNameView);

        numViews.add(firstNumView);
        numViews.add(secondNumView);
        numViews.add(thirdNumView);

    }

    @Override
    public void showRedFlowerList(RedFlowerListP p) {
        // Drops the result when the hosting activity is gone, before any field or view is touched.
        if(BaseUtils.isActivityDestroyed(getActivity())){
            return;
        }

        //更新最新页录
        this.latestData = p;

        //第一页强制刷新
        if (p.getCurrent_page() == 1) {
            //更新当前的第一页数据
            firstPageData = p;

            //清空原有数据
            users.clear();

            // Header rank texts are refreshed only from page one, so later pages never change
            // them.
            showRankHeader(p);

            //更新新的数据
            if (!BaseUtils.isEmptyList(p.getUsers())) {
                // Example: 10 users on page one fill the three slots and add entries 3 to 9, seven
                // rows, to the list; with 1 to 3 users the list stays empty and only the header
                // shows them.
                showTopThree(p);
                if (p.getUsers().size() >= 3) {
                    users.addAll(p.getUsers().subList(3, p.getUsers().size()));
                }
            } else {
                // GONE here, unlike the INVISIBLE used for a partly filled row, so an empty page
                // one takes no header space; handleHeaderClick also ignores slots that are not
                // visible.
                firstRankLayout.setVisibility(View.GONE);
                secondRankLayout.setVisibility(View.GONE);
                thirdRankLayout.setVisibility(View.GONE);
            }
        } else {
            //第一页之后往后跟随数据
            if (!BaseUtils.isEmptyList(p.getUsers())) {
                // Later pages are appended whole with no top-three split; an empty page adds
                // nothing.
                users.addAll(p.getUsers());
            }
        }

        //日榜单到最后一页时显示昨日榜单
        if (!BaseUtils.isEmptyString(listType) && listType.equals("day")){
            // On a day list, when the current page is not below the total, the adapter footer
            // receives yesterday's users; week lists never set it.
            if (p.getCurrent_page() >= p.getTotal_page()){
                adapter.setFooterUsers(p.getYesterday_users());
            }
        }

        // One notify covers the cleared or appended rows and the footer change.
        adapter.notifyDataSetChanged();
    }

    private void showTopThree(RedFlowerListP p){
        firstRankLayout.setVisibility(View.VISIBLE);
        secondRankLayout.setVisibility(View.VISIBLE);
        thirdRankLayout.setVisibility(View.VISIBLE);


        // The loop bound is min(size, 3): with 2 users only i = 0 and 1 run, so slot three's views
        // are not touched, and an empty avatar, nickname or value keeps what that slot showed
        // before.
        for(int i = 0; i < ((p.getUsers().size() < 3) ? p.getUsers().size() : 3); i++){
            if(!BaseUtils.isEmptyString(p.getUsers().get(i).getAvatar_small_url())){
                //头像
                imagePresenter.loadImageWithPlaceholder(p.getUsers().get(i).getAvatar_small_url(), headViews.get(i), R.drawable.avatar_default_round);
            }
            if(!BaseUtils.isEmptyString(p.getUsers().get(i).getNickname())){
                //昵称
                nameViews.get(i).setText(p.getUsers().get(i).getNickname());
            }

            // The value shown follows the same rule as the styling in onAfterCreate: wealth_num
            // for wealth, flower_num otherwise.
            if (rankField != null && rankField.equals("wealth")) {
                //财富值
                if (!BaseUtils.isEmptyString(p.getUsers().get(i).getWealth_num())) {
                    numViews.get(i).setText(p.getUsers().get(i).getWealth_num());
                }
            } else {
                // 默认宠爱值排行
                if (!BaseUtils.isEmptyString(p.getUsers().get(i).getFlower_num())) {
                    numViews.get(i).setText(p.getUsers().get(i).getFlower_num());
                }
            }
        }

        // Unfilled slots become INVISIBLE, so the row keeps its layout and handleHeaderClick
        // ignores them; 3 or more users fall through with all three left visible from above.
        switch (p.getUsers().size()){
            case 1:
                //第二个第三个都隐藏
                secondRankLayout.setVisibility(View.INVISIBLE);
                thirdRankLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //第三个隐藏
                thirdRankLayout.setVisibility(View.INVISIBLE);
                break;
        }

    }

    private void showRankHeader(RedFlowerListP p){
        // Each of the three texts is set and shown only when its value is non-empty; otherwise the
        // view keeps its earlier text and visibility.
        if(!BaseUtils.isEmptyString(p.getCurrent_rank_text())){
           listNumView.setText(getResString(R.string.current_rank) + p.getCurrent_rank_text());
            listNumView.setVisibility(View.VISIBLE);
        }
        if(!BaseUtils.isEmptyString(p.getPre_user_flower())){
            preNumView.setText(getResString(R.string.poor_from_previous_one) + p.getPre_user_flower());
            preNumView.setVisibility(View.VISIBLE);
        }
        if(!BaseUtils.isEmptyString(p.getCurrent_flower())){ //当前数值
            numView.setText("" + p.getCurrent_flower());
            numView.setVisibility(View.VISIBLE);
        }
    }


    //请求第一页数据
    @Override
    public void b() {
        // Both listType and rankField must be non-empty; otherwise no request is made and the list
        // stays as it is.
        if(!BaseUtils.isEmptyString(listType) && !BaseUtils.isEmptyString(rankField)) {
            getRedFlowerPresenter().requestFirstPage(listType, rankField);
        }
    }

    //请求下一页数据
    @Override
    public void c() {
        // Same guard as b, so a missing argument also stops paging.
        if(!BaseUtils.isEmptyString(listType) && !BaseUtils.isEmptyString(rankField)) {
            getRedFlowerPresenter().requestNextPage(listType, rankField);
        }
    }

    @Override
    public void requestDataFinish() {
        if(listView != null){
            listView.e();
            listView.b();
        }
        super.requestDataFinish();
    }

    @Override
    public void onDestroy() {
        if (listView != null) {
            listView.a();
        }
        super.onDestroy();
    }

    /**
     * Static description of onClick's execution, built once in the static initializer and reused
     * to make a join point on every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RedFlowerListFragment.java", RedFlowerListFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "other.meeting.rank.fragment.RedFlowerListFragment", "android.view.View", "view", "", "void"), 308);
    }

    static final void handleHeaderClick(RedFlowerListFragment fragment,View v,JoinPoint joinPoint){
        // Works only on visible slots; empty slots are INVISIBLE or GONE, so get(1) and get(2) run
        // only when page one had that many users.
        if(v.getVisibility() == View.VISIBLE) {
            // firstPageData is null until page one arrives, so clicks before then do nothing.
            if(fragment.firstPageData == null){
                return;
            }

            // Slot ids map to entries 0, 1 and 2 of the stored page one, which are the same users
            // showTopThree displayed.
            int id = v.getId();
            if (id == R.id.rl_one) {
                BaseControllerFactory.getAppController().gotoOtherDetails(fragment.firstPageData.getUsers().get(0).getId(), 0);
            } else if (id == R.id.rl_two) {
                BaseControllerFactory.getAppController().gotoOtherDetails(fragment.firstPageData.getUsers().get(1).getId(), 0);
            } else if (id == R.id.rl_three) {
                BaseControllerFactory.getAppController().gotoOtherDetails(fragment.firstPageData.getUsers().get(2).getId(), 0);
            }
        }
    }
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // Wraps the click in a join point and gives the aspect a closure holding this
            // fragment, the view and that join point; the navigation itself is in
            // handleHeaderClick, which the closure calls when run.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = new Object[]{this, v, joinPoint};
            aspect.aroundSingleClick(new RedFlowerListFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything thrown, checked or not, leaves unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position is used directly as an index into users, which excludes the top three, so
        // position 0 is the fourth user of page one when page one had at least three.
        BaseControllerFactory.getAppController().gotoOtherDetails(users.get(position).getId(), 0);
    }

    @Override
    public void onFooterClick(int position) {
        // Checks position against yesterday's list of latestData, the most recent response, before
        // indexing; latestData is null until the first response arrives.
        if (latestData.getYesterday_users().size() > position){
            BaseControllerFactory.getAppController().gotoOtherDetails(latestData.getYesterday_users().get(position).getId(), 0);
        }
    }

    //不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
        // original throwable leaves unwrapped; the RuntimeException return type only lets onClick
        // write throw.
        throw (T) thrown;
    }

}
