/*
 * Switches one two-column grid between the user's own cars (page 1) and the shop (page 0). The
 * presenter's page value decides which load runs when the screen opens, on refresh and load-more,
 * and after a gift is given. It also decides how showGiftList sets up the bottom bar. showingShop
 * mirrors the page value so the top-right button knows which side to switch to. On the user's page
 * the bottom bar activates or deactivates the targeted car according to giftStatus. Giving a gift
 * first asks for confirmation in a rich-text dialog. Selecting a gift plays its animation once in
 * svgaView, and the finish callback hides the view again.
 */
package com.app.yueai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.form.DialogForm;
import com.app.gift.GiftManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftInfoB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.adapter.AutoShopAdapter;
import com.app.yueai.iview.IAutoCarView;
import com.app.yueai.presenter.AutoCarPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

public class AutoShopActivity extends BaseActivity implements View.OnClickListener, AutoShopAdapter.OnClickListener, IAutoCarView, XRecyclerView.LoadingListener {

    private Button topRightButton;
    private XRecyclerView recyclerView;

    private AutoShopAdapter adapter;
    private View noPromptView;
    private TextView goAutoShopView;
    private LinearLayout bottomLayout;
    private TextView bottomText;
    private CommonForm form;
    /**
     * Status of the car the bottom bar acts on. A value of 1 means in use, so a tap deactivates;
     * any other value activates. It is set by showGiftList and onStatusClick.
     */
    private int giftStatus;
    private SVGAImageView svgaView;
    private SVGACallback svgaCallback;

    /**
     * Created lazily by getAutoCarPresenter; getPresenter returns that same instance.
     */
    private AutoCarPresenter presenter = null;

    public AutoCarPresenter getAutoCarPresenter() {
        if (presenter == null) {
            presenter = new AutoCarPresenter(this);
        }
        return presenter;
    }

    @Override
    public Presenter getPresenter() {
        return getAutoCarPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_autoshop);
        super.onCreateContent(savedInstanceState);
        form = (CommonForm) getParam();

        // Without a form, a new empty one is made and the presenter's page and type keep their
        // current values. With a form, the page comes from click_from, and the type is set to the
        // current user's id when there is a current user.
        if (form == null) {
            form = new CommonForm();
        } else {
            presenter.setPage(form.getClick_from());
            UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();

            if (user != null) {
                presenter.setType(user.getId());
            }
        }
        initViews();
    }

    private void initViews() {
        //标题栏
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightButton = (Button) findViewById(com.app.hx_lib.R.id.btn_top_right);
        topRightButton.setVisibility(View.VISIBLE);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        goAutoShopView = (TextView) findViewById(R.id.tv_go_auto_shop);
        noPromptView = findViewById(R.id.v_no_prompt);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_autoshop_bottom);
        bottomText = (TextView) findViewById(R.id.tv_autoshop_bottom);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);//设置布局数据
        adapter = new AutoShopAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        goAutoShopView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        topRightButton.setOnClickListener(this);

        // The opening page picks the first load. Page 1 loads the user's cars and shows the bottom
        // bar; any other page refreshes the shop and hides it. showingShop is set to match so the
        // first top-right tap switches to the other side.
        if (presenter.getPage() == 1) {
            presenter.loadGiftInfo();
            bottomLayout.setVisibility(View.VISIBLE);
            topRightButton.setText(com.app.hx_lib.R.string.shop);
            setTitle(getString(com.app.hx_lib.R.string.tab_user_info));
            showingShop = false;
        } else {
            presenter.refreshGiftInfo();
            bottomLayout.setVisibility(View.GONE);
            topRightButton.setText(com.app.hx_lib.R.string.tab_user_info);
            setTitle(getString(com.app.hx_lib.R.string.shop));
            showingShop = true;
        }

        adapter.setListener(this);

        //SVGA
        svgaView = (SVGAImageView) findViewById(com.wyb.otherpagelib.R.id.imgView_SVGA);
        // Plays a single loop; the callback below hides the view when playback finishes, so it
        // doesn't stay on screen.
        svgaView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                MLog.e("XX", "SVGA礼物播放完了");
                svgaView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };
        svgaView.setCallback(svgaCallback);
    }

    // 下拉刷新
    @Override
    public void b() {
        // Uses the same page split as the first load, so a refresh reloads whichever list is
        // showing.
        if (presenter.getPage() == 1) {
            presenter.loadGiftInfo();
        } else {
            presenter.refreshGiftInfo();
        }
    }

    // 加载更多
    @Override
    public void c() {
        // Page 1 fetches further pages of the gift wall; any other page fetches more shop items.
        if (presenter.getPage() == 1) {
            presenter.loadMoreGiftWall();
        } else {
            presenter.loadMoreGiftInfo();
        }
    }

    @Override
    public void showGiftList(List<GiftInfoB> list) {
        if (presenter.getPage() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The loop keeps the last gift with status 1 as the bar's target, because later
            // matches overwrite earlier ones. For statuses [0,1,0,1] the target is index 3 and the
            // bar offers to cancel use.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus() == 1) {
                    presenter.setGiftId(list.get(i).getGift_id());
                    bottomText.setText(com.app.hx_lib.R.string.cancel_use_car);
                    bottomText.setTextColor(Color.parseColor("#333333"));
                    giftStatus = list.get(i).getStatus();
                }
            }
            // Runs only when no gift id is set. The first item then becomes the target with go-use
            // text. A non-zero id left over from an earlier load skips this step.
            if (presenter.getGiftId() == 0) {
                presenter.setGiftId(list.get(0).getGift_id());
                bottomText.setText(com.app.hx_lib.R.string.go_used);
                bottomText.setTextColor(Color.parseColor("#ffff7458"));
                giftStatus = list.get(0).getStatus();
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        noPromptView.setVisibility(View.GONE);
        adapter.loadGifts(list);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Checked because onDestroy clears recyclerView, and a request can finish after that.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            recyclerView.a();
            // Cleared so later requestDataFinish calls skip the list.
            recyclerView = null;
        }
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
    }

    @Override
    public void showEmptyGifts() {
        if (presenter.getPage() == 1) {
            noPromptView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            noPromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGiftGiven(GivingGiftP given) {
        //送礼物成功 刷新列表
        if (presenter.getPage() == 1) {
            presenter.loadGiftInfo();
        } else {
            presenter.refreshGiftInfo();
        }
    }

    @Override
    public void onCarActivated() {
        presenter.loadGiftInfo();
    }

    @Override
    public void onCarDeactivated() {
        // The gift id is reset to 0 before reloading, so showGiftList picks the target again
        // instead of keeping the car that was just released.
        presenter.setGiftId(0);
        presenter.loadGiftInfo();
    }

    @Override
    public void onLoadError() {
        // Every load error in this screen leads to the recharge prompt.
        showRechargeDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_auto_shop) {
            if (adapter != null) {
                // The old items are cleared before the page switches, so cars from the other list
                // don't stay visible while the shop loads.
                adapter.clearGifts();
            }
            presenter.setPage(0);
            presenter.refreshGiftInfo();
            bottomLayout.setVisibility(View.GONE);
            topRightButton.setText(com.app.hx_lib.R.string.tab_user_info);
            setTitle(getString(com.app.hx_lib.R.string.shop));
            showingShop = true;
        } else if (v.getId() == R.id.layout_autoshop_bottom) {
            // Branches on the status last set by showGiftList or onStatusClick; 1 means the car is
            // in use, so the tap deactivates it.
            if (giftStatus == 1) {
                presenter.deactivateCar();
            } else {
                presenter.activateCar();
            }
        } else if (v.getId() == com.app.hx_lib.R.id.btn_top_right) {
            // The gift id is reset on every switch, so returning to the user's page picks a fresh
            // target in showGiftList.
            presenter.setGiftId(0);
            if (showingShop) {
                if (adapter != null) {
                    adapter.clearGifts();
                }
                presenter.setPage(1);
                presenter.loadGiftInfo();
                bottomLayout.setVisibility(View.VISIBLE);
                topRightButton.setText(com.app.hx_lib.R.string.shop);
                setTitle(getString(com.app.hx_lib.R.string.tab_user_info));
                showingShop = false;
            } else {
                if (adapter != null) {
                    adapter.clearGifts();
                }
                presenter.setPage(0);
                presenter.refreshGiftInfo();
                bottomLayout.setVisibility(View.GONE);
                topRightButton.setText(com.app.hx_lib.R.string.tab_user_info);
                setTitle(getString(com.app.hx_lib.R.string.shop));
                showingShop = true;
            }

        }
    }

    private void showRenewDialog(final GivingGiftP givingGift, String giftName) {
        final DialogForm dialog = new DialogForm();
        dialog.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        // Page 1 words the prompt as a renewal and the shop words it as a purchase. The gift name
        // is wrapped in a font tag because the text is shown by the rich-text dialog.
        if (presenter.getPage() == 1) {
            StringBuffer sb = new StringBuffer();
            sb.append(getResString(com.app.hx_lib.R.string.the_driver))
                    .append("<font color='#FF7458'>").append(giftName).append("</font>")
                    .append("<br />" + getResString(com.app.hx_lib.R.string.renewals));
            dialog.stringBuffer = sb;
            dialog.setRight_txt(getResString(com.app.hx_lib.R.string.confirm_renewal));
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(getResString(com.app.hx_lib.R.string.the_driver))
                    .append("<font color='#FF7458'>").append(giftName).append("</font>")
                    .append("<br />" + getResString(com.app.hx_lib.R.string.is_buy));
            dialog.stringBuffer = sb;
            dialog.setRight_txt(getResString(com.app.hx_lib.R.string.confirm_buy));
        }
        dialog.setLeft_txt(getResString(com.app.hx_lib.R.string.cancel));
        dialog.isNeedInput = false;
        BaseDialog.getInstance().showRichTextDialog(AutoShopActivity.this, dialog, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                // After a successful give, onGiftGiven reloads the current page.
                presenter.giveGift(givingGift);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onGiveGift(GivingGiftP gift, String giftName) {
        //询问是否购买
        showRenewDialog(gift, giftName);
    }

    /**
     * True while the shop (page 0) is shown. It is set in initViews and in the click handlers, and
     * only the top-right branch reads it.
     */
    private boolean showingShop = false;

    @Override
    public void onStatusClick(int status) {
        // Updates giftStatus and the bar's text and colour only; the presenter's gift id is left
        // unchanged.
        giftStatus = status;
        if (status == 1) {
            bottomText.setText(com.app.hx_lib.R.string.cancel_use_car);
            bottomText.setTextColor(Color.parseColor("#333333"));
        } else {
            bottomText.setText(com.app.hx_lib.R.string.go_used);
            bottomText.setTextColor(Color.parseColor("#ffff7458"));
        }
    }

    @Override
    public void onGiftSelected(final GiftInfoB giftInfo) {
        // An empty animation URL shows a toast instead and leaves svgaView as it is.
        if (!TextUtils.isEmpty(giftInfo.getSvga_image_url())) {
            svgaView.setVisibility(View.VISIBLE);
            renderSvga(giftInfo);
        } else {
            showToast("座驾动画不存在！");
        }
    }

    private void renderSvga(final GiftInfoB giftInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only render type 2 starts playback, through GiftManager, using the gift's
                // animation name and URL.
                if (giftInfo.getRender_type() == 2) {
                    GiftManager.getInstance().playSvga(svgaView, giftInfo.getSvga_image_name(), giftInfo.getSvga_image_url());
                }
            }
        });
    }

    private void showRechargeDialog() {
        DialogForm dialog = new DialogForm();
        dialog.setTitle(getResString(com.app.hx_lib.R.string.txt_member_prompt));
        dialog.setContent(getResString(com.app.hx_lib.R.string.txt_member_prompt_recharge));
        dialog.setLeft_txt(getResString(com.app.hx_lib.R.string.cancel));
        dialog.setRight_txt(getResString(com.app.hx_lib.R.string.go_to_prepaid));

        // The dialog is attached to RuntimeData's current activity rather than to this one;
        // confirming opens the products route.
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), dialog, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
