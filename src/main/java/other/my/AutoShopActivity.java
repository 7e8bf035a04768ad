/*
 * Shows either the car shop or the user's own cars (the gift wall), switching between the two on
 * one screen. The presenter's index picks the mode: 1 loads the gift wall with a bottom bar for
 * wearing or taking off a car, and any other value loads the shop list with that bar hidden.
 * isShowingShop mirrors the index for the top-right toggle. Presenter results and adapter events
 * arrive as callbacks on this activity, and tapping a car plays its SVGA animation once in an
 * overlay view.
 */
package other.my;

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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

import other.my.adapter.AutoShopAdapter;
import other.my.iview.IAutoCarView;
import other.my.presenter.AutoCarPresenter;

public class AutoShopActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener, AutoShopAdapter.OnClickListener, IAutoCarView {

    private Button topRightButton;
    private XRecyclerView recyclerView;
    private AutoShopAdapter adapter;
    private View noPromptView;
    private TextView goAutoShopText;
    private LinearLayout bottomLayout;
    private TextView bottomText;
    private CommonForm commonForm;
    /**
     * Status of the car the bottom bar acts on: 1 means it is being worn, so the bar offers taking
     * it off; any other value offers wearing it.
     */
    private int giftStatus;
    private SVGAImageView svgaImageView;
    private SVGACallback svgaCallback;

    private AutoCarPresenter presenter = null;

    @Override
    public Presenter getPresenter() {
        return getAutoCarPresenter();
    }

    /**
     * Created on first use, then reused by getPresenter and, through the field, by the adapter and
     * the click handlers.
     */
    public AutoCarPresenter getAutoCarPresenter() {
        if (presenter == null) {
            presenter = new AutoCarPresenter(this, this);
        }
        return presenter;
    }

    /**
     * True while the shop list is shown; the top-right button uses it to decide which mode to
     * switch to.
     */
    private boolean isShowingShop = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_autoshop);
        super.onCreateContent(savedInstanceState);

        // Without a CommonForm the default form is used, and the views are set up either way.
        commonForm = (CommonForm) getParam();
        // With a form, the click source becomes the presenter's starting index and the logged-in
        // user's id is set as the category. This must happen before initView reads the index.
        if (commonForm == null) {
            commonForm = new CommonForm();

        } else {
            presenter.setIndex(commonForm.getClick_from());
            UserSimpleP userData = UserControllerImpl.getInstance().getCurrentLocalUser();
            if (userData != null) {
                presenter.setCategory(userData.getId());
            }
        }
        initView();
    }

    private void initView() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topRightButton = (Button) findViewById(R.id.btn_top_right);
        topRightButton.setVisibility(View.VISIBLE);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        goAutoShopText = (TextView) findViewById(R.id.tv_go_auto_shop);
        noPromptView = findViewById(R.id.v_no_prompt);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_autoshop_bottom);
        bottomText = (TextView) findViewById(R.id.tv_autoshop_bottom);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AutoShopAdapter(this, presenter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        goAutoShopText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        topRightButton.setOnClickListener(this);

        // The initial mode follows the index: 1 opens the gift wall, titled with the user-info tab
        // text and with a top-right button labelled shop. Any other index opens the shop, and the
        // button reads the user-info tab text.
        if (presenter.getIndex() == 1) {
            presenter.refreshGiftWall();
            bottomLayout.setVisibility(View.VISIBLE);
            topRightButton.setText(R.string.shop);
            setTitle(getString(R.string.tab_user_info));
            isShowingShop = false;
        } else {
            presenter.refreshGiftList();
            bottomLayout.setVisibility(View.GONE);
            topRightButton.setText(R.string.tab_user_info);
            setTitle(getString(R.string.shop));
            isShowingShop = true;
        }
        adapter.setListener(this);

        svgaImageView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // The animation plays a single time and onFinished then hides the overlay, so the next tap
        // must make it visible again, as onGiftClick does.
        svgaImageView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                MLog.e("XX", "SVGA礼物播放完了");
                svgaImageView.setVisibility(View.GONE);

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        };
        svgaImageView.setCallback(svgaCallback);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and load-more both route to the wall or shop request by the current
        // index, so paging follows whichever mode is showing.
        if (presenter.getIndex() == 1) {
            presenter.refreshGiftWall();
        } else {
            presenter.refreshGiftList();
        }
    }

    @Override
    public void onLoadMore() {
        if (presenter.getIndex() == 1) {
            presenter.loadMoreGiftWall();
        } else {
            presenter.loadMoreGiftList();
        }
    }

    @Override
    public void showGiftList(List<GiftInfoB> GiftList) {
        // In wall mode the bottom bar targets one car. The loop leaves carId on the last car with
        // status 1. If carId is still 0 afterwards (only the top-right toggle and take-off reset
        // it), the first car is picked with the wear label. For example, statuses [0, 1, 1] give
        // the third car and the cancel label, while [0, 0] give the first car and the wear label.
        // Indexing 0 assumes a non-empty list.
        if (presenter.getIndex() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < GiftList.size(); i++) {
                if (GiftList.get(i).getStatus() == 1) {
                    presenter.setCarId(GiftList.get(i).getGift_id());
                    bottomText.setText(R.string.cancel_use_car);
                    bottomText.setTextColor(Color.parseColor("#333333"));
                    giftStatus = GiftList.get(i).getStatus();
                }
            }
            if (presenter.getCarId() == 0) {
                //代表已经加入到座驾，但时没有佩戴
                presenter.setCarId(GiftList.get(0).getGift_id());
                bottomText.setText(R.string.go_used);
                bottomText.setTextColor(Color.parseColor("#ffff7458"));
                giftStatus = GiftList.get(0).getStatus();
            }

        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        noPromptView.setVisibility(View.GONE);
        adapter.setGifts(GiftList);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        //结束刷新或者加载更多UI展示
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
            recyclerView = null;
        }
        if(svgaImageView != null){
            // Stops any car animation still playing when the screen goes away.
            svgaImageView.stopAnimation();
        }


    }

    @Override
    public void showEmpty() {
        // An empty wall shows the empty prompt and hides the wear bar, since there is nothing to
        // wear. An empty shop only hides the prompt.
        if (presenter.getIndex() == 1) {
            noPromptView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            noPromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGiftResult(GivingGiftP gift) {
        // After a gift is sent, the current mode's list is refreshed so the new ownership and
        // status show.
        if (presenter.getIndex() == 1) {
            presenter.refreshGiftWall();
        } else {
            presenter.refreshGiftList();
        }
    }

    @Override
    public void onWearSuccess() {
        presenter.refreshGiftWall();
    }

    @Override
    public void onTakeOffSuccess() {
        // Clearing carId lets the next showGiftList pick the target car afresh instead of keeping
        // the one just taken off.
        presenter.setCarId(0);
        presenter.refreshGiftWall();
    }

    @Override
    public void onVipRequired() {
        showRechargeDialog();
    }


    @Override
    public void onClick(View v) {
        // Each mode switch clears the adapter before reloading, so the old list is not left under
        // the new title.
        if (v.getId() == R.id.tv_go_auto_shop) {
            if (adapter != null) {
                adapter.clear();
            }
            presenter.setIndex(0);
            presenter.refreshGiftList();
            bottomLayout.setVisibility(View.GONE);
            topRightButton.setText(R.string.tab_user_info);
            setTitle(getString(R.string.shop));
            isShowingShop = true;
        } else if (v.getId() == R.id.layout_autoshop_bottom) {
            // The bar toggles: status 1 takes the current car off, anything else wears it. The
            // success callbacks then refresh the wall.
            if (giftStatus == 1) {
                presenter.takeOffCar();
            } else {
                presenter.wearCar();
            }
        } else if (v.getId() == R.id.btn_top_right) {
            // The target car is reset before either switch so the wall recomputes it from fresh
            // data.
            presenter.setCarId(0);

            if (isShowingShop) {
                if (adapter != null) {
                    adapter.clear();
                }
                presenter.setIndex(1);
                presenter.refreshGiftWall();
                bottomLayout.setVisibility(View.VISIBLE);
                topRightButton.setText(R.string.shop);
                setTitle(getString(R.string.tab_user_info));
                isShowingShop = false;
            } else {
                if (adapter != null) {
                    adapter.clear();
                }
                presenter.setIndex(0);
                presenter.refreshGiftList();
                bottomLayout.setVisibility(View.GONE);
                topRightButton.setText(R.string.tab_user_info);
                setTitle(getString(R.string.shop));
                isShowingShop = true;
            }

        }
    }

    private void showBuyDialog(final GivingGiftP gift, String ToUserName) {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(R.string.txt_kindly_reminder));
        if (presenter.getIndex() == 1) {
            // The message is HTML. The recipient name is wrapped in a coloured font tag, and a
            // line break precedes the renewal text in wall mode or the buy text in shop mode.
            StringBuffer txt = new StringBuffer().append(getResString(R.string.the_driver)).append("<font color='#FF7458'>").append(ToUserName).append("</font>").append("<br />" + getResString(R.string.renewals));
            form.stringBuffer = txt;
            form.setRight_txt(getResString(R.string.confirm_renewal));
        } else {
            StringBuffer txt = new StringBuffer().append(getResString(R.string.the_driver)).append("<font color='#FF7458'>").append(ToUserName).append("</font>").append("<br />" + getResString(R.string.is_buy));
            form.stringBuffer = txt;
            form.setRight_txt(getResString(R.string.confirm_buy));

        }
        form.setLeft_txt(getResString(R.string.cancel));
        // The dialog has no input field, and only its right button sends the gift through the
        // presenter.
        form.isNeedInput = false;
        BaseDialog.getInstance().showRoomDialog(this, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                presenter.sendGift(gift);
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void onGiftGive(GivingGiftP gift, String ToUserName) {
        //实现礼物赠送
        showBuyDialog(gift, ToUserName);
    }

    @Override
    public void onStatusChanged(int status) {
        giftStatus = status;
        // Keeps giftStatus and the bar label in step, using the same label and colour pairs as
        // showGiftList.
        if (status == 1) {
            bottomText.setText(R.string.cancel_use_car);
            bottomText.setTextColor(Color.parseColor("#333333"));

        } else {

            bottomText.setText(R.string.go_used);
            bottomText.setTextColor(Color.parseColor("#ffff7458"));


        }
    }

    @Override
    public void onGiftClick(GiftInfoB gift) {
        // Only cars with an SVGA URL make the overlay visible; the others get a toast saying the
        // car animation does not exist.
        if (!TextUtils.isEmpty(gift.getSvga_image_url())) {
            svgaImageView.setVisibility(View.VISIBLE);
            playSvga(gift);
        } else {
            showToast("座驾动画不存在！");
        }
    }

    private void playSvga(final GiftInfoB giftInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback runs on the UI thread and only for render type 2; the gift manager
                // receives the SVGA name and URL.
                if (giftInfo.getRender_type() == 2) {
                    GiftManager.getInstance().playGift(svgaImageView, giftInfo.getSvga_image_name(), giftInfo.getSvga_image_url());
                }
            }
        });
    }

    private void showRechargeDialog() {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(com.app.liveroomwidget.R.string.txt_member_prompt));
        form.setContent(getResString(com.app.liveroomwidget.R.string.txt_member_prompt_recharge));
        form.setLeft_txt(getResString(com.app.liveroomwidget.R.string.cancel));
        form.setRight_txt(getResString(com.app.liveroomwidget.R.string.go_to_prepaid));


        // The dialog is attached to the activity that RuntimeData reports as current rather than
        // to this one. Its right button opens the recharge page and its left button does nothing.
        BaseDialog.getInstance().showCommonDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {

            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {
            }
        });
    }
}
