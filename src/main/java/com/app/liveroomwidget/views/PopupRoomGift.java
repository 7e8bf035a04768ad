/*
 * Shows a bottom-anchored panel for picking a gift, a quantity and one or more recipients, then
 * passes the chosen gift id, count and a backpack flag to SendGiftListener. setGiftInfo supplies
 * the regular gift list; the radio tabs switch to VIP gifts (fetched through
 * UserControllerImpl.getGiftIndex) or backpack items (getBackpacks), and each fetched result is
 * cached until the panel is next opened. Every list goes through setGiftList, which cuts it into
 * pages of eight, builds one four-column grid per page inside the ViewPager and adds a matching
 * indicator dot. Gift taps, the quantity text and currentTab are shared state that the send button
 * reads, while getSendToUserIds reads the recipient row. The toggle methods do nothing until
 * setGiftInfo has stored a non-null list.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.GiftPopAdapter;
import com.app.liveroomwidget.views.listener.GiftClickListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupRoomGift extends PopupWindow implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private View contentView;

    private UserControllerImpl userController;

    //RadioButton
    private RadioGroup radioGroup;
    private RadioButton rbGift;
    private RadioButton rbVip;
    private RadioButton rbPack;

    private Context context;

    /**
     * Pages of exactly eight entries each, short pages padded with blank GiftInfoB items; rebuilt
     * by every setGiftList call.
     */
    private List<List<GiftInfoB>> pagedGifts = new ArrayList<>();
    /**
     * Flat copy of the list currently shown; splitIntoPages and getPageGifts read from it.
     */
    private List<GiftInfoB> gifts = new ArrayList<>();

    private SendGiftListener sendGiftListener;

    /**
     * One adapter per page, kept parallel to pageViews and pointViews.
     */
    private List<GiftPopAdapter> pageAdapters = new ArrayList<>();

    private List<View> pageViews = new ArrayList<>();

    private RecyclerView rvToUsers;

    private AnimationDrawable labaAnimation;
    private ImageView imgLaba;

    private LinearLayout layoutSmallRound;

    private View layoutChooseSize;

    private TextView txtSelectorNums;
    private TextView txtRedbeanNums;

    private ViewPager viewPager;
    private LinearLayout layoutEmpty;

    private LinearLayout layoutViewPager;

    private View layoutSendTo;

    private GiftInfoP giftInfo;
    private GiftInfoP vipGiftInfo;
    private GiftInfoP packGiftInfo;

    /**
     * Id of the highlighted gift; 0 means nothing is picked, and the send button ignores taps
     * while it is 0.
     */
    private int selectedGiftId;

    private GiftInfoB selectedGift;

    /**
     * Set by selectAll, cleared by a single avatar tap and on reopening through any of the toggle
     * methods.
     */
    private boolean allSeatSelected;

    private int roomId;

    /**
     * Receiver used when the recipient row is hidden; getSendToUserIds returns it alone in that
     * case.
     */
    private int singleTargetUserId;

    private ImageView imgAllSeat;
    private CheckBox cbOrmosia;
    private AcceptUserAdapter acceptUserAdapter;

    public static final int TAB_GIFT = 1;
    public static final int TAB_VIP = 2;
    public static final int TAB_PACK = 3;


    /**
     * Read by the send button (backpack flag) and passed to each page adapter; changed by tab
     * switches and load callbacks.
     */
    private int currentTab = TAB_GIFT;

    /**
     * One dot per page, in page order, so a ViewPager position indexes straight into this list.
     */
    private List<ImageView> pointViews = new ArrayList<>();

    /**
     * Cell whose background currently shows the chosen state, so the next pick can reset it to
     * transparent.
     */
    private View selectedGiftView;

    public boolean isAllSeatSelected() {
        return allSeatSelected;
    }

    public void setAllSeatSelected(boolean allSeatSelected) {
        this.allSeatSelected = allSeatSelected;
    }

    /**
     * Shared by every page adapter, so selection spans all pages of the current tab.
     */
    private GiftClickListener giftClickListener = new GiftClickListener() {
        @Override
        public void onGiftClick(View view, GiftInfoB giftInfo) {
            // While the quantity chooser is open, a tap on a gift only closes it and picks
            // nothing.
            if (layoutChooseSize.getVisibility() == View.VISIBLE) {
                layoutChooseSize.setVisibility(View.GONE);
                return;
            }

            // Re-tapping the highlighted cell is a no-op; any other tap moves the highlight from
            // the old cell to the new one.
            if (!BaseUtils.isNull(selectedGiftView)) {
                if (BaseUtils.isEqualValue(selectedGiftView,view)) {
                    return;
                } else {
                    selectedGiftView.setBackgroundResource(R.color.transparent);
                }
            }

            view.setBackgroundResource(R.drawable.bg_gift_choosed);
            selectedGiftView = view;

            // Switching to a different gift resets the quantity to 1, while re-picking the same id
            // keeps the chosen count.
            if (giftInfo.getId() != selectedGiftId) {
                    if (txtSelectorNums != null) {
                        txtSelectorNums.setText(String.valueOf(1));
                    }
            }
            selectedGiftId = giftInfo.getId();
        }
    };

    /**
     * Builds the view tree, then sets up the popup as focusable, full width, content height and
     * bottom-slide animated; a BitmapDrawable background is set on it.
     */
    public PopupRoomGift(Context context, SendGiftListener sendGiftListener) {
        this.context = context;
        this.sendGiftListener = sendGiftListener;

        userController = UserControllerImpl.getInstance();

        contentView = View.inflate(context, R.layout.pop_room_gift, null);
        initViews();

        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
    }

    /**
     * Binds every clickable view to onClick, looks up the panel's views and sets a horizontal
     * layout on the recipient list.
     */
    private void initViews() {
        contentView.findViewById(R.id.txt_top_up).setOnClickListener(this);
        contentView.findViewById(R.id.btn_send).setOnClickListener(this);
        contentView.findViewById(R.id.v_seletor_nums).setOnClickListener(this);
        contentView.findViewById(R.id.v_content).setOnClickListener(this);

        // The speaker animation is attached to imgLaba lazily by the toggle methods, only when the
        // image has no drawable yet.
        labaAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_laba);
        imgLaba = (ImageView) contentView.findViewById(R.id.img_laba);

        layoutSendTo = contentView.findViewById(R.id.v_send_to);

        imgAllSeat = (ImageView) contentView.findViewById(R.id.img_all_seat);
        imgAllSeat.setOnClickListener(this);
        cbOrmosia = (CheckBox) contentView.findViewById(R.id.cb_ormosia);

        layoutSmallRound = (LinearLayout) contentView.findViewById(R.id.layout_small_round);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        layoutChooseSize = contentView.findViewById(R.id.layout_choose_size);
        txtSelectorNums = (TextView) contentView.findViewById(R.id.txt_seletor_nums);
        txtRedbeanNums = (TextView) contentView.findViewById(R.id.txt_redbean_nums);
        rvToUsers = (RecyclerView) contentView.findViewById(R.id.rv_to_users);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvToUsers.setLayoutManager(manager);

        layoutViewPager = (LinearLayout)contentView.findViewById(R.id.layout_view_pager);
        layoutEmpty = (LinearLayout)contentView.findViewById(R.id.ll_empty);

        radioGroup = (RadioGroup) contentView.findViewById(R.id.radio);
        // The listener is registered before rbGift is checked, so if that check changes state the
        // tab handler runs while giftInfo is still null and only clears and resets.
        radioGroup.setOnCheckedChangeListener(this);
        rbGift = (RadioButton) contentView.findViewById(R.id.rb_gift);
        rbVip = (RadioButton) contentView.findViewById(R.id.rb_vip);

        rbPack = (RadioButton)contentView.findViewById(R.id.rb_pack);

        rbGift.setChecked(true);

        layoutChooseSize.findViewById(R.id.v_yixinyiyi).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_wufulinmen).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_shiquanshimei).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_aini).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_xiangni).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_liuliu).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_baobao).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_woaini).setOnClickListener(this);
        layoutChooseSize.findViewById(R.id.v_yishengyishi).setOnClickListener(this);
    }

    /**
     * 设置用户信息
     */
    public void setAcceptUsers(List<UserBasicInfo> userArray, int selected) {

        // A selected id of 0 means free choice among users, so the recipient row shows; any other
        // id fixes a single receiver and hides the row.
        if (selected == 0) {
            layoutSendTo.setVisibility(View.VISIBLE);
            setSingleTargetUserId(0);
        } else {
            layoutSendTo.setVisibility(View.GONE);
            setSingleTargetUserId(selected);
        }

        // The adapter is created once and reused; later calls only replace its users and
        // selection.
        if (acceptUserAdapter == null) {
            acceptUserAdapter = new AcceptUserAdapter();
            rvToUsers.setAdapter(acceptUserAdapter);
        }

        acceptUserAdapter.setUsers(userArray,selected);

        // Selecting everyone only makes sense with two or more candidates.
        if (userArray.size() > 1) {
            imgAllSeat.setVisibility(View.VISIBLE);
        } else {
            imgAllSeat.setVisibility(View.GONE);
        }
    }

    /**
     * 设置接受礼物用户群
     */
    public void setAcceptUsers(List<UserBasicInfo> userArray) {
        setAcceptUsers(userArray,0);
    }

    /**
     * 获取接受用户ids
     */
    public String getSendToUserIds() {
        // Builds the receiver list: with the row hidden, e.g. singleTargetUserId 9 gives "9";
        // otherwise every id marked true is joined with commas, e.g. {7:true, 9:false, 12:true}
        // gives "7,12" or "12,7".
        String ids = "";
        if (layoutSendTo.getVisibility() == View.GONE) {
            return ids+singleTargetUserId;
        }


        // With no adapter, or nobody marked, the result stays the empty string.
        if (acceptUserAdapter != null && acceptUserAdapter.getSelection() != null) {

            int i = 0;

            // The order follows HashMap iteration, not the order of the user list.
            for (Map.Entry<Integer,Boolean> entry : acceptUserAdapter.getSelection().entrySet()) {
                if (entry.getValue()) {

                    if (i == 0) {
                        ids = ids + entry.getKey();
                        i++;
                    } else {
                        ids = ids + "," +entry.getKey();
                    }
                }
            }
        }

        return ids;
    }

    /**
     * The receivers' ids (see getSendToUserIds); empty when nobody is chosen.
     */
    public String getSelectedGift() {
        return getSendToUserIds();
    }

    public String getSelectedUserIds() {
        return getSendToUserIds();
    }

    public void setReceivers(List<UserBasicInfo> userArray) {
        setAcceptUsers(userArray);
    }

    public void setReceivers(List<UserBasicInfo> userArray, int selected) {
        setAcceptUsers(userArray, selected);
    }

    /**
     * Whether the red-bean box is ticked; its value goes with gifts sent to everyone.
     */
    public boolean isOrmosiaChecked() {
        return cbOrmosia != null && cbOrmosia.isChecked();
    }

    public void setOrmosia(int balance) {
        setRedBeanBalance(balance);
    }

    /**
     * Opens the panel (as togglePopup does) unless it is already showing.
     */
    public void show(View view) {
        if (!isShowing()) {
            togglePopup(view);
        }
    }

    public void showPopup(View view) {
        show(view);
    }

    /**
     * Opens the panel without rebuilding the pages (as togglePopupWithFlag does) unless it is
     * already showing.
     */
    public void show(View view, boolean flag) {
        if (!isShowing()) {
            togglePopupWithFlag(view, flag);
        }
    }

    /**
     * 设置单个目标用户ID
     */
    public void setSingleTargetUserId(int userId) {
        singleTargetUserId = userId;
    }

    /**
     * As below, keeping the room id already set.
     */
    public void setGiftInfo(GiftInfoP giftInfo) {
        setGiftInfo(giftInfo, roomId);
    }

    /**
     * 设置礼物信息
     */
    public void setGiftInfo(GiftInfoP giftInfo,int roomId) {
        // The room id is stored even when giftInfo is null, so a later loadVipGifts can still use
        // it.
        this.roomId = roomId;

        if (giftInfo == null) {
            return;
        }

        if (this.giftInfo != null) {
            this.giftInfo = null;
        }
        this.giftInfo = giftInfo;

        // Checking the gift tab fires onCheckedChanged only when another tab was checked; that
        // path clears the pager and resets the selection, and may build the pages once before the
        // next line builds them again.
        rbGift.setChecked(true);

        setGiftList(giftInfo.getGifts());

        // The balance shown comes from the list payload here; setRedBeanBalance can override it
        // later.
        txtRedbeanNums.setText(String.valueOf(giftInfo.getOrmosia()));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_top_up) {
                    BaseControllerFactory.getAppController().openWeex("url://m/products/index");


        } else if (i == R.id.btn_send) {
                // No gift picked yet, so nothing is sent and the panel stays open.
                if (selectedGiftId == 0) {
                    return;
                }

                // The count is parsed from the quantity label, which only ever holds one of the
                // preset numbers or "1"; the last argument is true only on the backpack tab.
                sendGiftListener.onSendGift(selectedGiftId, Integer.parseInt(BaseUtils.getText(txtSelectorNums)), currentTab == TAB_PACK);
                dismiss();

        } else if (i == R.id.v_seletor_nums) {
            //设置赠送礼物数量
            toggleSizeChooser();

        } else if (view.getId() == R.id.v_yixinyiyi) {
            // Each preset writes its number into the quantity label, then toggles the chooser,
            // which is visible at this point, so the chooser closes.
            txtSelectorNums.setText("1");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_wufulinmen) {
            txtSelectorNums.setText("5");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_shiquanshimei) {
            txtSelectorNums.setText("10");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_aini) {
            txtSelectorNums.setText("21");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_xiangni) {
            txtSelectorNums.setText("38");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_liuliu) {
            txtSelectorNums.setText("66");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_baobao) {
            txtSelectorNums.setText("188");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_woaini) {
            txtSelectorNums.setText("520");
            toggleSizeChooser();
        } else if (view.getId() == R.id.v_yishengyishi) {
            txtSelectorNums.setText("1314");
            toggleSizeChooser();
        } else if (i == R.id.v_content) {
            // Tapping the panel body closes the quantity chooser without other effect.
            layoutChooseSize.setVisibility(View.GONE);
        } else if (i == R.id.img_all_seat) {
            // Marks every candidate and sets allSeatSelected through the adapter.
            if (acceptUserAdapter != null) {
                acceptUserAdapter.selectAll();
            }
        }
    }

    /**
     * 切换tab事件
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // Every tab switch starts from an empty pager and no dots, with the list area visible and
        // the empty view hidden.
        viewPager.removeAllViewsInLayout();
        layoutSmallRound.removeAllViewsInLayout();

        layoutViewPager.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);

        // A gift chosen on one tab must not carry over, since ids from different lists are not
        // comparable.
        selectedGiftId = 0;
        selectedGiftView = null;

        if (i == R.id.rb_gift) {
            currentTab = TAB_GIFT;
            if (giftInfo != null) {
                setGiftList(giftInfo.getGifts());
            }
        } else if (i == R.id.rb_vip) {

            currentTab = TAB_VIP;

                // A cached VIP list is reused; otherwise it is fetched, and the pager stays empty
                // until the callback fills it.
                if (vipGiftInfo != null) {
                    setGiftList(vipGiftInfo.getGifts());
                } else {
                    loadVipGifts();
                }

        } else if (i == R.id.rb_pack) {
                currentTab = TAB_PACK;
                // Backpack items come from getBackpacks rather than getGifts, and are fetched only
                // when not cached.
                if (packGiftInfo != null) {
                    setGiftList(packGiftInfo.getBackpacks());
                } else {
                    loadPackGifts();
                }

        }
    }

    /**
     * 显示会员提示
     */
    private void showMemberPrompt() {
        // Builds a two-button dialog over the current activity; the right button opens the same
        // route as the top-up link and the left button does nothing.
        DialogForm form = new DialogForm();
        form.setTitle(context.getString(R.string.txt_member_prompt));
        form.setContent(context.getString(R.string.txt_member_prompt_recharge));
        form.setLeft_txt(context.getString(R.string.cancel));
        form.setRight_txt(context.getString(R.string.go_to_prepaid));

        BaseDialog.getInstance().showCommonDialog(
                RuntimeData.getInstance().getCurrentActivity(),
                form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Closes the panel when showing; otherwise reloads the regular list, starts the speaker
     * animation, shows the panel and resets per-opening state.
     */
    public void togglePopup(View view) {

        if (isShowing()) {
            dismiss();
            layoutChooseSize.setVisibility(View.GONE);
            labaAnimation.stop();
        } else {
            // Nothing opens until setGiftInfo has stored a list.
            if (this.giftInfo == null) {
                return;
            }
            // Re-applies the stored list so the panel always opens on the gift tab with freshly
            // built pages.
            setGiftInfo(this.giftInfo, roomId);

            if (imgLaba != null && labaAnimation != null) {
                if (imgLaba.getDrawable() == null) {
                    imgLaba.setImageDrawable(labaAnimation);
                }
                labaAnimation.start();
            }

            // Anchored to the bottom of the window that holds the given view, with no offset.
            showAtLocation(view, Gravity.BOTTOM, 0, 0);

            // Dropping the VIP and backpack caches makes the next switch to those tabs fetch
            // again.
            this.vipGiftInfo = null;
            this.packGiftInfo = null;
            selectedGiftId = 0;
            if (txtSelectorNums != null) {
                txtSelectorNums.setText(String.valueOf(1));
            }
            allSeatSelected = false;
        }
    }

    /**
     * Same open and close as togglePopup, but the existing pages and the chosen gift id are kept;
     * only the quantity, the caches and allSeatSelected are reset.
     */
    public void togglePopupSimple(View view) {
        if (isShowing()) {
            dismiss();
            layoutChooseSize.setVisibility(View.GONE);
            labaAnimation.stop();
        } else {
            if (this.giftInfo == null) {
                return;
            }

            if (imgLaba != null && labaAnimation != null) {
                if (imgLaba.getDrawable() == null) {
                    imgLaba.setImageDrawable(labaAnimation);
                }
                labaAnimation.start();
            }

            showAtLocation(view, Gravity.BOTTOM, 0, 0);

            this.vipGiftInfo = null;
            this.packGiftInfo = null;
            if (txtSelectorNums != null) {
                txtSelectorNums.setText(String.valueOf(1));
            }
            allSeatSelected = false;
        }
    }

    /**
     * Opens without rebuilding the pages, but clears the highlighted cell and the chosen gift id
     * so the kept pages show nothing picked.
     */
    public void togglePopupWithFlag(View view, boolean show) {
        if (isShowing()) {
            dismiss();
            layoutChooseSize.setVisibility(View.GONE);
            labaAnimation.stop();
        } else {
            if (this.giftInfo == null) {
                return;
            }

            if (imgLaba != null && labaAnimation != null) {
                if (imgLaba.getDrawable() == null) {
                    imgLaba.setImageDrawable(labaAnimation);
                }
                labaAnimation.start();
            }

            showAtLocation(view, Gravity.BOTTOM, 0, 0);

            if (selectedGiftView != null) {
                selectedGiftView.setBackgroundResource(R.color.transparent);
                selectedGiftView = null;
            }
            this.vipGiftInfo = null;
            this.packGiftInfo = null;
            selectedGiftId = 0;
            if (txtSelectorNums != null) {
                txtSelectorNums.setText(String.valueOf(1));
            }

            allSeatSelected = false;
        }
    }

    /**
     * Flips the quantity chooser between shown and gone.
     */
    private void toggleSizeChooser() {
        if (layoutChooseSize.getVisibility() == View.VISIBLE) {
            layoutChooseSize.setVisibility(View.GONE);
        } else {
            layoutChooseSize.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every list derived from the previous gift list before rebuilding, so pages, adapters,
     * views and dots stay in step.
     */
    private void setGiftList(List<GiftInfoB> gifts) {
        if (layoutSmallRound.getChildCount() > 0) {
            layoutSmallRound.removeAllViews();
        }

        //首先清空对象
        if (pagedGifts.size() > 0) {
            pagedGifts.clear();
        }

        if (this.gifts.size() > 0) {
            this.gifts.clear();
        }

        if (pageAdapters.size() > 0) {
            pageAdapters.clear();
        }

        if (pageViews.size() > 0) {
            pageViews.clear();
        }

        if (pointViews.size() > 0) {
            pointViews.clear();
        }


        // The incoming list is copied, so later changes to the caller's list do not affect the
        // pages already built.
        this.gifts.addAll(gifts);
        splitIntoPages();
        createPages();
    }

    /**
     * Page count is the ceiling of size / 8: with 16 gifts 16 % 8 == 0 gives 2 pages; with 10
     * gifts the integer division gives 1, ceil(1.1) gives 2; an empty list gives 0 pages.
     */
    private void splitIntoPages() {
        int len = gifts.size();
        int pageLen;

        if (len % 8== 0) {
            pageLen = len / 8;
        } else {
            // len / 8 is integer division before widening to double, so t is already whole and
            // adding 0.1 pushes ceil up by exactly one.
            double t = len / 8;
            pageLen = (int) Math.ceil(t+0.1);
        }

        for (int i = 0; i < pageLen; i++) {
            pagedGifts.add(getPageGifts(i));
        }
    }

    /**
     * Returns page i as eight entries: e.g. with 10 gifts page 1 takes indices 8 to 10 (two gifts)
     * and pads six blank GiftInfoB items.
     */
    private List<GiftInfoB> getPageGifts(int i) {
        int start = i * 8;
        int end = start  + 8;

        // The last page is cut off at the list end so subList stays in bounds.
        if (end > gifts.size()) {
            end = gifts.size();
        }

        List<GiftInfoB> li = new ArrayList<>();

        try {
            li.addAll(gifts.subList(start,end));

            if (li.size() < 8) {
                for (int j = li.size(); j < 8; j++) {
                    li.add(new GiftInfoB());
                }
            }
        } catch (Exception e) { }

        return li;
    }

    /**
     * Creates one grid RecyclerView per page, wires it to the shared click listener, and adds its
     * dot, adapter and view to the parallel lists.
     */
    private void createPages() {
        for (int i=0; i<pagedGifts.size(); i++) {
            RecyclerView pageRvGifts = new RecyclerView(context);

            // The page index and current tab are passed to the adapter along with that page's
            // eight entries.
            GiftPopAdapter giftAdapter = new GiftPopAdapter(pagedGifts.get(i),i,currentTab);

            // Four columns of eight entries give two rows per page.
            pageRvGifts.setLayoutManager(new GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false));
            pageRvGifts.setItemAnimator(new DefaultItemAnimator());
            pageRvGifts.setHasFixedSize(false);
            giftAdapter.setClickListener(giftClickListener);
            pageRvGifts.setAdapter(giftAdapter);
            //去掉刷新时的变化动画
            pageRvGifts.getItemAnimator().setChangeDuration(0L);
            pageRvGifts.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addPageIndicator(i);
            pageAdapters.add(giftAdapter);
            pageViews.add(pageRvGifts);
        }

        setupPager();
    }

    /**
     * Installs a fresh pager adapter over the new page views and marks the first dot as current.
     */
    private void setupPager() {
        viewPager.setAdapter(new viewPagerAdapter(pageViews));
        // With several pages, two pages on each side stay built so swiping does not recreate
        // grids.
        if (pageViews.size() > 1) {
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setOffscreenPageLimit(0);
        }
        if (pointViews.size() > 0) {
            pointViews.get(0).setImageResource(R.drawable.img_vp_point_presss);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lights only the dot whose index matches the selected page.
                if (pointViews == null) {
                    return;
                }

               for (int i=0; i<pointViews.size(); i++) {
                    if (position == i) {
                        pointViews.get(i).setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointViews.get(i).setImageResource(R.drawable.img_vp_point_normal);
                    }
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Updates the balance label, logging each new value at debug level.
     */
    public void setRedBeanBalance(int balance) {
        if (!BaseUtils.isNull(txtRedbeanNums)) {
            MLog.debug("jdoe","设置红豆余额：" + balance);
            txtRedbeanNums.setText(String.valueOf(balance));
        }
    }

    /**
     * Adds one 10 by 10 pixel dot with 10 pixel side margins, centred vertically in the dot row.
     */
    private void addPageIndicator(int positon) {
        ImageView view = new ImageView(context);
        view.setBackgroundResource(R.drawable.img_vp_point_normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 10;
        params.height = 10;
        params.gravity = Gravity.CENTER_VERTICAL;
        layoutSmallRound.addView(view,params);

        pointViews.add(view);
    }

    /**
     * Hiding the chooser here means the panel never reopens with it showing, whatever path closes
     * it.
     */
    @Override
    public void dismiss() {
        layoutChooseSize.setVisibility(View.GONE);
        super.dismiss();
    }

    /**
     * Fetches the VIP list for the current room; without a room id nothing is requested.
     */
    public void loadVipGifts() {

        if (this.roomId == 0) {
            return;
        }

        GiftInfoP giftInfoP = new GiftInfoP(this.roomId);
        giftInfoP.setGift_type(3);
        userController.getGiftIndex(giftInfoP, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                // A reply that arrives after the panel closed is dropped, so it cannot rebuild
                // hidden views.
                if (!isShowing()) {
                    return;
                }

                if (object != null && object.isErrorNone()) {
                    if (!BaseUtils.isEmptyList(object.getGifts())) {
                        // The cache is set before checking the VIP tab, so if the user moved to
                        // another tab meanwhile the tab handler switches back and builds from the
                        // cache.
                        vipGiftInfo = object;

                        rbVip.setChecked(true);
                        setGiftList(vipGiftInfo.getGifts());
                        currentTab = TAB_VIP;
                    }
                }
            }
        });
    }

    /**
     * Fetches backpack items; an error or an empty list shows the empty view instead of the pager.
     */
    public void loadPackGifts() {
        userController.getBackpacks(new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {

                if (!isShowing()) {
                    return;
                }

                if (object != null && object.isErrorNone()) {
                    if (!BaseUtils.isEmptyList(object.getBackpacks())) {
                        // Cached before the tab is checked, for the same reason as the VIP reply,
                        // so the tab handler uses this result instead of fetching again.
                        packGiftInfo = object;

                        rbPack.setChecked(true);

                        setGiftList(packGiftInfo.getBackpacks());
                        currentTab = TAB_PACK;

                        layoutViewPager.setVisibility(View.VISIBLE);
                        layoutEmpty.setVisibility(View.GONE);
                    } else {
                        layoutViewPager.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutViewPager.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holds the avatar and seat label of one recipient cell.
     */
    class AcceptUserHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView seatNumView;

        public AcceptUserHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.civ_avatar);
            seatNumView = (TextView) view.findViewById(R.id.tv_seat_num);
        }
    }

    /**
     * 接收礼物的用户列表适配器
     */
    private class AcceptUserAdapter extends RecyclerView.Adapter {

        private ImagePresenter imagePresenter = new ImagePresenter(0);
        private List<UserBasicInfo> users = new ArrayList<>();

        /**
         * Marks each candidate by user id as selected or not; this map is what getSendToUserIds
         * reads.
         */
        private Map<Integer,Boolean> userSelection = new HashMap<>();

        /**
         * Marks the user whose id equals selectedSeat and always the first user: e.g. ids 7, 9, 12
         * with selectedSeat 9 mark 7 and 9; with 0, only 7, unless some user has id 0.
         */
        public void setUsers(List<UserBasicInfo> userArray, int selectedSeat) {
            if (users.size() > 0) {
                users.clear();
            }
            users.addAll(userArray);

            if (userSelection.size() > 0) {
                userSelection.clear();
            }

            // Users sharing an id share one map entry, and the later user's value wins.
            for (int i = 0; i < userArray.size(); i++) {
                if (userArray.get(i).getUser_id() == selectedSeat) {
                    userSelection.put(userArray.get(i).getUser_id(), true);
                } else if (i == 0) {
                    userSelection.put(userArray.get(i).getUser_id(),true);
                } else {
                    userSelection.put(userArray.get(i).getUser_id(), false);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * 全部选中的情况
         */
        public void selectAll() {
            // With no users the existing selection is left as is.
            if (users.size() == 0) {
                return;
            }

            if (userSelection.size() > 0) {
                userSelection.clear();
            }

            for (int i = 0; i < users.size(); i++) {
                userSelection.put(users.get(i).getUser_id(),true);
            }

            // Records on the popup that everyone was chosen, then redraws every border.
            allSeatSelected = true;
            notifyDataSetChanged();
        }

        public Map<Integer,Boolean> getSelection() {
            return userSelection;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new AcceptUserHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_accept_user, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
            final AcceptUserHolder holder = (AcceptUserHolder) h;
            final UserBasicInfo user = users.get(position);

            if (user == null) {
                return;
            }

            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                imagePresenter.loadImage(user.getAvatar_small_url(),holder.avatarView);
            }

            // Selected users get a 2dp coloured border; others get a fully transparent border of
            // the same width, so avatars do not shift.
            if (userSelection.get(user.getUser_id())) {
                holder.avatarView.setBorder(Color.parseColor("#FB6550"), BaseUtils.dpToPx(context,2.0F));
            } else {
                holder.avatarView.setBorder(Color.parseColor("#00000000"), BaseUtils.dpToPx(context,2.0F));
            }

            // Rank 0 gets a single-character label instead of a number.
            if (user.getRank() == 0) {
                //说明房主
                holder.seatNumView.setText("房");
            } else {
                holder.seatNumView.setText("" + user.getRank());
            }

            // A tap makes this user the only one marked and clears the all-seats state.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userSelection.get(user.getUser_id()).booleanValue();

                    userSelection.put(user.getUser_id(),true);

                    // The selection map is reached through the popup's adapter field, which is
                    // this same adapter, so these entries are the ones being edited.
                    for (Map.Entry<Integer,Boolean> entry : acceptUserAdapter.getSelection().entrySet()) {

                        if (entry.getValue()) {
                            if (entry.getKey() != user.getUser_id()) {
                                entry.setValue(false);
                            }
                        }
                    }
                    allSeatSelected = false;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    /**
     * 礼物中的底部viewPager适配器
     */
    private class viewPagerAdapter extends PagerAdapter {

        /**
         * Copy of the page views; instantiateItem adds these existing views instead of inflating
         * new ones.
         */
        private List<View> views = new ArrayList<>();

        viewPagerAdapter (List<View> viewlist) {
            if (views.size() > 0) {
                views.clear();
            }
            views.addAll(viewlist);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }

        /**
         * Each page view is reused as its own key object, which isViewFromObject relies on.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when both are the same view instance.
            return view == object;
        }
    }
}
