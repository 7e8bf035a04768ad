/*
 * Shows a paged list of gifts, either received or sent, chosen by the integer "type" argument, and
 * lets the user send a gift back from a popup. Data flows from ReceivedGiftsPresenter into the
 * IReceivedGiftsView callbacks: showReceivedGifts fills the adapter and the count text,
 * showEmptyGifts reveals the empty hint, and showGiftDetail builds the gift popup. Adapter clicks
 * come back through the OnClickListener methods. A row tap records its position, and the popup's
 * onSendGift later sends that position with the chosen gift. The list's loading listener calls b
 * and c, which delegate to the presenter.
 */
package other.my.fragment;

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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.ReceivedGiftsAdapter;
import other.my.iview.IReceivedGiftsView;
import other.my.presenter.ReceivedGiftsPresenter;

/**
 *
 * 列表Fragment
 * @类 描 述 其中设置的两个界面布局是解决不同来源对应不同的数据和布局显示的情况
 */
public class ReceivedGiftsFragment extends BaseFragment
        implements SendGiftListener, XRecyclerView.LoadingListener, ReceivedGiftsAdapter.OnClickListener, IReceivedGiftsView {

    private ReceivedGiftsAdapter adapter;
    private XRecyclerView recyclerView;
    private int giftType;//礼物来源（我收到的礼物/我送出的礼物）
    private ReceivedGiftsPresenter presenter = null;
    private PopupRoomGift popupGift;

    /**
     * Creates the presenter on the first call and returns the same instance afterwards;
     * onCreateView and initViews read the presenter field directly, so it must exist before they
     * run.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ReceivedGiftsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Does nothing until initViews has built the adapter, and skips the list call once
        // onDestroy has cleared recyclerView.
        if (adapter == null) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.c();
        }
    }


    private View noPromptView;
    private TextView noReceiveHintText;
    private TextView goSendHintText;
    private LinearLayout topLayout;
    private TextView giftNumText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(com.wyb.otherpagelib.R.layout.fragment_receivedgifts, container, false);
        if (getArguments() != null) {
            // Without arguments giftType stays 0, which takes the else branch in initViews with
            // the sent-gift hint texts.
            giftType = getArguments().getInt("type");
        }
        // Passes giftType to the presenter through setPageNo before initViews can issue any
        // refresh.
        presenter.setPageNo(giftType);
        setRootView(v);

        return v;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    private void initViews() {
        topLayout = (LinearLayout) findViewById(com.wyb.otherpagelib.R.id.ll_received_top);
        noPromptView = findViewById(com.wyb.otherpagelib.R.id.v_no_prompt);
        noReceiveHintText = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_no_receive_send_1);
        goSendHintText = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_no_receive_send_2);
        giftNumText = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_gift_num);
        recyclerView = (XRecyclerView) findViewById(com.wyb.otherpagelib.R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReceivedGiftsAdapter(getActivity(), giftType, presenter);
        recyclerView.setAdapter(adapter);

        // Only type 1 shows the top count bar and requests data right away; any other type gets
        // its own empty-state texts and no refresh from here.
        if (giftType == 1) {
            topLayout.setVisibility(View.VISIBLE);
            noReceiveHintText.setText(R.string.txt_hint_no_receive_gifts);
            goSendHintText.setText(R.string.txt_hint_go_send_gifts);
            presenter.refresh();
        } else {
            topLayout.setVisibility(View.GONE);
            noReceiveHintText.setText(R.string.txt_hint_no_send_gifts);
            goSendHintText.setText(R.string.txt_hint_no_mean_your_love);
        }
    }

    private void bindListeners() {
        // 设置下拉刷新和上拉加载更多的监听
        recyclerView.setLoadingListener(this);
        // Row, chat and user clicks from the adapter come back to this fragment.
        adapter.setListener(this);
    }


    /**
     * b() refreshes from the first page; c() loads the next one.
     */
    @Override
    public void b() {
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        // Runs when a presenter request ends: it hides the progress indicator and, while the list
        // view still exists, calls its e and b.
        super.requestDataFinish();
        hideProgress();
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void c() {
        presenter.loadMore();
    }

    @Override
    public void showReceivedGifts(GiftListP giftList) {
        noPromptView.setVisibility(View.GONE);
        // Each result hands its whole list to loadGifts; the count text is a prefix string, this
        // list's size and a suffix string, so 12 items give prefix + "12" + suffix.
        adapter.loadGifts(giftList.getLists());
        giftNumText.setText(getString(R.string.txt_receive_gifts_num_1) + giftList.getLists().size() + getString(R.string.txt_receive_gifts_num_2));
    }

    @Override
    public void showEmptyGifts() {
        noPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftDetail(GiftInfoP bag) {
        // The popup is created only when the bag exists and holds at least one gift; otherwise
        // popupGift keeps its earlier value, which may be null.
        if (!BaseUtils.isNull(bag) && !BaseUtils.isEmptyList(bag.getGifts())) {
            popupGift = new PopupRoomGift(getActivity(), this);
            // The same constant 5 goes to setGiftInfo here and to both gift forms in onSendGift.
            popupGift.setGiftInfo(bag, 5);
            popupGift.setOrmosia(bag.getOrmosia());
        }
    }

    @Override
    public void showGivingResult(GivingGiftP r) {
        // Closes the popup that showGiftDetail created once the giving result arrives.
        popupGift.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            // With recyclerView set to null, the null checks in onFragmentFirstVisible and
            // requestDataFinish skip their list calls.
            recyclerView.a();
            recyclerView = null;
        }
    }

    private int position;

    @Override
    public void onUserViewClick(int position, View showView) {
        // Remembers the tapped row for onSendGift, then toggles the popup anchored at showView; if
        // showGiftDetail never built a popup, only the position is stored.
        this.position = position;
        if (!BaseUtils.isNull(popupGift)) {
            popupGift.togglePopup(showView);
        }
    }

    @Override
    public void onChatClick(String uid, String uname, String nurl, String type) {
        // The chat listener's onResult is empty, so nothing follows once gotoChat reports back.
        BaseControllerFactory.getAppController().gotoChat(uid, uname, nurl, type, new HttpListenerForChat() {
            @Override
            public void onResult() {
            }
        });
    }

    @Override
    public void onUserClick(int position) {
        BaseControllerFactory.getAppController().gotoOtherDetails(position, 0);
    }

    /**
     * Builds a two-button reminder dialog; the right button opens the member page route through
     * the presenter's controller, and the left button does nothing.
     */
    private void showMemberDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance().showCommonDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                // 开通会员查看
                getPresenter().getController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void onSendGift(int gift_id, int gift_num, boolean is_reward) {
        // is_reward picks the form: a GivingBackP for a reward, otherwise a GivingGiftP with an
        // extra 0 argument. Both carry the row index from onUserViewClick as a string, so row 3
        // becomes "3".
        if (is_reward) {
            GivingBackP s = new GivingBackP(gift_id, gift_num, String.valueOf(position), 5);
            presenter.sendGiftBack(s);
        } else {
            GivingGiftP s = new GivingGiftP(gift_id, gift_num, 0, String.valueOf(position), 5);
            presenter.sendGift(s);
        }
    }
}
