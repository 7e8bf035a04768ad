/*
 * A full-screen PopupWindow over an activity, with one share action and a close button. Each share
 * tap requests share details through LiveController, then builds a share popup with
 * UmengShareManager and shows it at the bottom of the root view. A null or error response closes
 * the whole popup. dismiss closes any share popup first and does nothing once the activity is
 * invalid.
 */
package chat.dialog;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 消息分享弹窗
 */
public class MessageShareDialog extends PopupWindow {
    private View           contentView;
    /**
     * Holds the share popup from the most recent successful request. Each share tap makes a new
     * request and replaces it.
     */
    private PopupWindow    shareWindow;
    private BaseActivity   activity;
    private long           lastTapTime = 0;

    public MessageShareDialog(@NonNull BaseActivity activity) {
        this.activity = activity;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = View.inflate(activity, R.layout.dialog_message_share, null);
        bindListeners();
        this.setContentView(contentView);
    }

    private void bindListeners() {
        TextView share = (TextView) contentView.findViewById(R.id.tv_share_open);
        // The close icon simply dismisses, which also closes any open share popup.
        contentView.findViewById(R.id.img_msg_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isActivityInvalid(activity)) {
                    return;
                }
                requestShare();
            }
        });
    }

    //请求分享调接口的时候 活动房间可能关闭，需要注意回调判断！！！
    private void requestShare() {
        // Only failures raised before the callback arrives are caught here; the callback runs on
        // its own later.
        try {
            if (BaseUtils.isActivityInvalid(activity)) {
                return;
            }
            // The loading state started here is ended in the callback or in the catch.
            activity.startRequestData();
            LiveController.getInstance().getShareDetails(
                    -1,
                    3,
                    new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP shareDetails) {
                            // If the activity is already invalid, the callback returns before
                            // requestDataFinish. Otherwise loading ends before the visibility
                            // check, so it ends even if this popup has closed.
                            if (BaseUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            activity.requestDataFinish();
                            if (!isShowing()) {
                                return;
                            }
                            if (BaseUtils.isNull(shareDetails)) {
                                dismiss();
                                return;
                            }
                            // On success a new share popup is created and shown at the bottom. On
                            // an error the server's reason is toasted and this popup closes.
                            if (shareDetails.isErrorNone()) {
                                shareWindow = UmengShareManager.getInstance().showSharePopup(activity, shareDetails);
                                shareWindow.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
                            } else {
                                activity.showToast(shareDetails.getError_reason());
                                dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure is logged, ends loading and closes the popup.
            MLog.log("zsh", "退出分享调接口出错:" + e.toString());
            activity.requestDataFinish();
            dismiss();
        }
    }

    public void showCenter() {
        showAtLocation(activity.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * True only when a share popup exists and is currently visible.
     */
    public boolean isShareShowing() {
        return !BaseUtils.isNull(shareWindow) && shareWindow.isShowing();
    }

    public void dismissShare() {
        if (!BaseUtils.isNull(shareWindow)) {
            shareWindow.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Once the activity is invalid, neither this popup nor the share popup is closed.
        if (BaseUtils.isActivityInvalid(activity)) {
            return;
        }
        dismissShare();
        lastTapTime = 0;
        super.dismiss();
    }
}
