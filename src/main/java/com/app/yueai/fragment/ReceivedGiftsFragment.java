/*
 * Shows a paged gift list whose mode comes from the "type" argument: 1 shows a header with a gift
 * count and requests received gifts during setup, while any other value hides the header and sends
 * no request during setup. The presenter is created lazily in getPresenter and backs the adapter.
 * It answers through showReceivedGiftList, showEmptyGifts, showGiftDetail and showReceivedGift.
 * Sending a gift follows a fixed order: showGiftDetail builds the gift popup, onSendClick records
 * the row position and opens the popup, and sendGift turns the chosen gift into either a free
 * return or a regular gift request tagged with that position.
 */
package com.app.yueai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.ReceivedGiftsAdapter;
import com.app.yueai.iview.IReceivedGiftsView;
import com.app.yueai.presenter.ReceivedGiftsPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;

/**
 * 收到礼物详情----ReceivedGiftsFragment
 */
public class ReceivedGiftsFragment extends BaseFragment implements SendGiftListener, ReceivedGiftsAdapter.OnClickListener, IReceivedGiftsView, XRecyclerView.LoadingListener {

    //上部分布局控件
    private LinearLayout topLayout;
    private TextView giftCountView;

    private XRecyclerView recyclerView;//礼物列表
    private View emptyView;//空布局
    private TextView emptyTextOne;
    private TextView emptyTextTwo;

    private ReceivedGiftsAdapter adapter;//适配器
    private PopupRoomGift giftPopup;//pop界面

    /**
     * Row position from the last onSendClick; sendGift sends it as a string inside the gift
     * request, and it is 0 before any click.
     */
    private int selectedPosition;//选中序号
    /**
     * Read from the "type" argument, where 1 is the received-gifts mode; it stays 0 when the
     * fragment has no arguments.
     */
    private int giftType;//礼物类型
    /**
     * Created by getPresenter on its first call and passed to the adapter, so list rows and
     * requests share one instance.
     */
    private ReceivedGiftsPresenter presenter = null;//Presenter

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ReceivedGiftsPresenter(this);
        }
        return presenter;
    }

    /**
     * 懒加载调用方法
     */
    @Override
    protected void onFragmentFirstVisible() {
        if (adapter != null){
            if (recyclerView != null) recyclerView.c();
        }
    }

    //此处判断是收到还是送出
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receivedgifts, container, false);
        if (getArguments() != null)
            giftType = getArguments().getInt("type");
        // giftType must be read here, before initViews builds the adapter and the header from it;
        // it is also passed to the presenter through setUserId.
        presenter.setUserId(giftType);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        // Listeners are bound after initViews because both the list and the adapter they attach to
        // are created there.
        bindListeners();
    }

    private void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.ll_received_top);
        emptyView = findViewById(R.id.v_no_prompt);
        emptyTextOne = (TextView) findViewById(R.id.tv_no_receive_send_1);
        emptyTextTwo = (TextView) findViewById(R.id.tv_no_receive_send_2);
        giftCountView = (TextView) findViewById(R.id.tv_gift_num);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReceivedGiftsAdapter(getActivity(), giftType, presenter);
        recyclerView.setAdapter(adapter);
        // Only type 1 shows the count header and starts a refresh at once; other types show the
        // sent-gift empty texts and wait.
        if (giftType == 1) {
            topLayout.setVisibility(View.VISIBLE);
            emptyTextOne.setText(R.string.txt_hint_no_receive_gifts);
            emptyTextTwo.setText(R.string.txt_hint_go_send_gifts);
            presenter.refreshReceivedGifts();
        } else {
            topLayout.setVisibility(View.GONE);
            emptyTextOne.setText(R.string.txt_hint_no_send_gifts);
            emptyTextTwo.setText(R.string.txt_hint_no_mean_your_love);
        }

    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setClickListener(this);
    }

    /**
     * 刷新触发调用方法
     */
    @Override
    public void b() {
        // Refresh and load-more ignore giftType and always use the received-gift requests.
        presenter.refreshReceivedGifts();
    }

    /**
     * BaseFragment中回调，请求结束时调用的方法
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Besides the base handling, this also hides the progress indicator; the null check covers
        // requests that end after onDestroy has cleared the list.
        hideProgress();
        if (recyclerView != null){
            recyclerView.e();
            recyclerView.b();
        }
    }

    /**
     * 加载更多时触发调用
     */
    @Override
    public void c() {
        presenter.loadMoreReceivedGifts();
    }

    /**
     * 收到礼物---列表返回时调用
     */
    @Override
    public void showReceivedGiftList(GiftListP p) {
        emptyView.setVisibility(View.GONE);
        adapter.updateGifts(p.getLists());
        // The count is the size of the list in this response: for 7 gifts, the header reads the
        // first string, then 7, then the second string.
        giftCountView.setText(getString(com.app.hx_lib.R.string.txt_receive_gifts_num_1) + p.getLists().size()
                + getString(com.app.hx_lib.R.string.txt_receive_gifts_num_2));
    }

    /**
     * 收到礼物---空列表时调用
     */
    @Override
    public void showEmptyGifts() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 礼物详情返回时调用方法
     */
    @Override
    public void showGiftDetail(GiftInfoP p) {
        // The popup is built only when the detail and its gift list are non-empty; otherwise
        // giftPopup keeps its previous value, which may be null.
        if (!BaseUtils.isEmpty(p) && !BaseUtils.isEmpty(p.getGifts())) {
            giftPopup = new PopupRoomGift(getActivity(), this);
            giftPopup.setGiftInfo(p, 5);
            giftPopup.setOrmosia(p.getOrmosia());
        }
    }

    /**
     * 送礼成功时调用
     */
    @Override
    public void showReceivedGift(GivingGiftP p) {
        // Depends on showGiftDetail having created giftPopup before any gift was sent.
        giftPopup.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null){
            // Clearing the field lets requestDataFinish and onFragmentFirstVisible skip the list
            // after destruction.
            recyclerView.a();
            recyclerView = null;
        }
    }

    /**
     * 送花按钮点击回调
     */
    @Override
    public void onSendClick(int position, View view) {
        this.selectedPosition = position;
        // Without gift detail there is no popup, so the tap only records the position.
        if (!BaseUtils.isEmpty(giftPopup)){
            giftPopup.showAt(view);
        }
    }

    /**
     * 消息按钮点击回调
     *
     * @param peerId
     */
    @Override
    public void onMessageClick(String peerId, String head, String sex, String name) {
        BaseControllerFactory.getAppController().gotoChat(peerId, head, sex, name,
                new HttpListenerForChat() {
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 头像按钮点击回调
     *
     * @param userId
     */
    @Override
    public void onAvatarClick(int userId) {
        // Opens the tapped user's detail screen through the app controller.
        BaseControllerFactory.getAppController().gotoOtherDetails(userId);
    }

    /**
     * 弹窗通知开通会员
     */
    private void showVipDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.txt_members_can_use_send_message));

        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));

        BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                getPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 送花
     *
     * @param flowerId 鲜花Id
     * @param num      花的数量
     */
    @Override
    public void sendGift(int flowerId, int num, boolean freeFlower) {
        // freeFlower chooses the request: true sends a GivingBackP through returnGift, and false
        // sends a GivingGiftP through sendGift, both carrying selectedPosition as a string.
        if (freeFlower) {
            //回赠免费鲜花
            GivingBackP backFreeP = new GivingBackP(flowerId, num, String.valueOf(selectedPosition), 5);
            presenter.returnGift(backFreeP);
        } else {
            // For example, flowerId 3, num 2 and selectedPosition 4 build GivingGiftP(3, 2, 0,
            // "4", 5).
            GivingGiftP giftP = new GivingGiftP(flowerId, num, 0, String.valueOf(selectedPosition), 5);
            presenter.sendGift(giftP);
        }
    }
}
