/*
 * Base screen that tints the status bar when the runtime flag asks for it, shows progress or a
 * toast around data requests, and plays incoming WebSocketMsgForm notices one at a time in an
 * AppNoticePopWindow. showNotice appends a form to giftFormList, and noticeContent takes the head,
 * shows it on the UI thread and sets isShow. When the form's expire time runs out, dismissHandler
 * closes the popup and posts to noticeHandler 1500 ms later, which clears isShow and shows the
 * next form. Both handlers are built in onAfterCreate, so notices must not arrive before it runs.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.baseproduct.R;
import com.app.iview.IBaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.notice.NoticeHandler;
import com.app.notice.NoticeListener;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.views.AppNoticePopWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.LinkedList;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public class BaseActivity extends SimpleCoreActivity implements IBaseView {

    /**
     * 消息处理
     */
    private NoticeHandler noticeHandler;
    /**
     * 结束
     */
    private NoticeHandler dismissHandler;
    /**
     * True from the moment a notice is put on screen until noticeHandler fires after the 1500 ms
     * gap; showNotice reads it to decide whether to start the queue or only enqueue.
     */
    private boolean isShow;
    /**
     * FIFO queue of notices waiting to be shown; noticeContent always takes from the front.
     */
    private LinkedList<WebSocketMsgForm> giftFormList = new LinkedList<>();
    /**
     * 显示进度
     */
    public void showProgress() {
        // A NullPointerException from the parent's progress display is logged and swallowed, so
        // this call does not throw it.
        try {
            showStartProcess(true);
        } catch (NullPointerException e) {
            MLog.d("XX","BaseActivity:showProgress:"+e.toString());
        }
    }

    public void showProgress(boolean isModClose) {
        showProcess("", R.layout.process_dialog_ios, isModClose);
    }

    private ImmersionMode immersionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // immersionMode is assigned only in this branch; the -1 passed next leaves the colour as
        // the library set it.
        if (isApplySystemBarTint()) {
            immersionMode = ImmersionMode.a();
            immersionMode.a(this);
            dynamicChangedSystemBarColor(-1);
        }
        MLog.e("XX","BaseActivity:"+getLocalClassName());
    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

    }
    /**
     * 状态栏颜色
     *
     * @param color
     */
    protected void dynamicChangedSystemBarColor(int color) {
        // -1 means keep the current colour. Any other value needs immersionMode, which exists only
        // if isApplySystemBarTint() was true in onCreate. As an ARGB int, -1 is also opaque white,
        // so white cannot be set through this method.
        if (color != -1) {
            ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(this)
                    .b(color)
                    .a();
            immersionMode.b(configuration);
            immersionMode.a(this);
        }
    }

    @Override
    protected void setLeftPic(int lefeId, View.OnClickListener clickListener) {
        loadLeftImageView();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(lefeId);
            // A null listener leaves the views' existing listeners; otherwise the same listener
            // goes on both the icon and viewLeft, so a tap on either reacts.
            if (clickListener != null) {
                ivLeft.setOnClickListener(clickListener);
                viewLeft.setOnClickListener(clickListener);
            }
        }
    }

    public ViewGroup getRootView() {
        // android.R.id.content is the frame holding the layout given to setContentView, not the
        // whole decor view.
        return (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
    }


    public boolean isApplySystemBarTint() {
        return BaseRuntimeData.getInstance().isApplySystemBar();
    }

    @Override
    public void startRequestData() {
        showProgress("", true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void requestDataFail(String message) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * 显示视图
     * @param view
     */
    protected void showView(View view){
      if(!BaseUtils.isNull(view)){
          view.setVisibility(View.VISIBLE);
      }
    }

    /**
     * 隐藏视图
     * @param view
     */
    public void hideView(View view){
      if(!BaseUtils.isNull(view)){
          view.setVisibility(View.GONE);
      }
    }


    /**
     * 初始化布局
     */
    protected void initializeView() {
    }

    /**
     * 初始化事件
     */
    protected void initializeListener() {

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState){
      super.onAfterCreate(savedInstanceState);
        //实例化handler
        noticeHandler = new NoticeHandler(this, new NoticeListener() {
          @Override
          public void dealMessage(Object object) {
            // Runs after the 1500 ms gap: marks the popup as free and pulls the next queued form,
            // if there is one.
            isShow = false;
            noticeContent();
          }
        });
        dismissHandler = new NoticeHandler(this, new NoticeListener() {
          @Override
          public void dealMessage(Object object) {
            // Fires when the current form's expire time runs out; the next form is held back 1500
            // ms through noticeHandler, so notices do not replace each other instantly.
            noticePopWindow.dismiss();
            Message message = new Message();
            noticeHandler.sendMessageDelayed(message, 1500);
          }
        });
        // Subclass hooks run after both handlers exist, so they may already call showNotice.
        initializeView();
        initializeListener();
    }

    @Override
    protected void onPause() {

      // Only the popup is hidden here; isShow and the scheduled dismiss message stay, so the queue
      // carries on when that message fires.
      if(!BaseUtils.isNull(noticePopWindow)&&isShow){
        noticePopWindow.dismiss();
      }

      super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all pending messages stops a delayed dismiss or next-notice step from touching
        // the popup after destruction.
        if(dismissHandler!=null){
          dismissHandler.removeCallbacksAndMessages(null);
        }
        if(noticeHandler!=null){
            noticeHandler.removeCallbacksAndMessages(null);
        }
    }

    private AppNoticePopWindow noticePopWindow;

    //队列添加显示信息
    public void showNotice(WebSocketMsgForm webSocketMsgForm) {
      // With no popup created yet, the queue is started straight away; otherwise the form waits
      // while one is on screen. Example: forms A and B arrive together; A shows, and B stays
      // queued until A's expire time plus 1500 ms.
      if (BaseUtils.isNull(noticePopWindow)) {
            giftFormList.add(webSocketMsgForm);
            noticeContent();
        } else {
            giftFormList.add(webSocketMsgForm);
            if(!isShow){
              noticeContent();
            }
        }
    }
    private void noticeContent() {
        if (BaseUtils.isEmptyList(giftFormList)) {
            return;
        }
        // The form is dequeued before the finishing check, so a form taken while the screen is
        // finishing is dropped.
        final WebSocketMsgForm form = giftFormList.removeFirst();
        if (isFinishing()) {
            return;
        }
        // Popup creation and display are posted to the UI thread, so the caller's thread does not
        // matter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.a("","");
                if (null==noticePopWindow) {
                    noticePopWindow = new AppNoticePopWindow(BaseActivity.this);
                }
                noticePopWindow.showNotice(form);
                noticePopWindow.display();
                isShow = true;
                // expire_time is in seconds: a value of 5 schedules the dismiss 5000 ms later.
                dismissHandler.sendEmptyMessageDelayed(0, form.getExpire_time() * 1000);
            }
        });
    }

}
