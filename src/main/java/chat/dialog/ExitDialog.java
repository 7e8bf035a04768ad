/*
 * A full-screen PopupWindow over an activity's root view, offering to exit the app or to share.
 * Exit closes the popup, calls the app controller's appExit and finishes the activity. The first
 * share tap requests share details through LiveController, builds a share popup with
 * UmengShareManager and keeps it; later taps only reshow that popup. Every click path and dismiss
 * check the activity first and do nothing once it is invalid, and dismiss also closes the share
 * popup.
 */
package chat.dialog;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

/**
 * 退出弹窗
 */
public class ExitDialog extends PopupWindow {
    private View           contentView;
    /**
     * Null until the first successful share request. Once set, share taps reshow it without a new
     * request.
     */
    private PopupWindow    shareWindow;
    private BaseActivity   activity;
    private long           lastTapTime = 0;

    public ExitDialog(@NonNull BaseActivity activity) {
        this.activity = activity;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Listeners are bound on the inflated view before it becomes the popup's content.
        contentView = View.inflate(activity, R.layout.dialog_exit_with_share, null);
        bindListeners();
        this.setContentView(contentView);
    }

    private void bindListeners() {
        TextView share = (TextView) contentView.findViewById(R.id.tv_share_open);
        TextView exit = (TextView) contentView.findViewById(R.id.tv_rich_wilful);
        // Tapping the v_back area closes the popup.
        contentView.findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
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

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isActivityInvalid(activity)) {
                    return;
                }
                exit();
            }
        });
    }

    /**
     * The popup is dismissed before the app exits and the activity finishes, so no window is left
     * attached to a finishing activity.
     */
    private void exit() {
        if (BaseUtils.isActivityInvalid(activity)) {
            return;
        }
        dismiss();
        BaseControllerFactory.getInstance().getAppController().appExit();
        activity.finish();
    }

    //请求分享调接口的时候 活动房间可能关闭，需要注意回调判断！！！
    private void requestShare() {
        // Everything from the validity check to starting the request runs inside the try. Only
        // errors raised before the callback arrives reach the catch.
        try {
            if (BaseUtils.isActivityInvalid(activity)) {
                return;
            }
            // Reuse path: an existing share popup is shown again at the bottom with no request and
            // no loading state.
            if (!BaseUtils.isNull(shareWindow)) {
                shareWindow.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
                return;
            }

            // The loading state started here is ended by requestDataFinish, either in the callback
            // or in the catch.
            activity.startRequestData();
            LiveController.getInstance().getShareDetails(
                    -1,
                    3,
                    new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP shareDetails) {
                            // Loading is ended whenever the activity is still valid, even if this
                            // popup was closed meanwhile, so the request state does not stay open.
                            if (!BaseUtils.isActivityInvalid(activity)) {
                                activity.requestDataFinish();
                            }
                            // If this popup closed while the request was running, no share sheet
                            // is shown.
                            if (BaseUtils.isActivityInvalid(activity) || !isShowing()) {
                                return;
                            }
                            // A null response closes the whole exit popup.
                            if (BaseUtils.isNull(shareDetails)) {
                                dismiss();
                                return;
                            }
                            // On success the share popup is cached and shown at the bottom. On an
                            // error the server's reason is toasted and this popup closes.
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
            // A synchronous failure ends loading and closes the popup.
            MLog.log("zsh", "退出分享调接口出错:" + e.toString());
            activity.requestDataFinish();
            dismiss();
        }
    }

    public void showCenter() {
        showAtLocation(activity.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * True only when a share popup has been created and is currently visible.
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
        // Once the activity is invalid, dismiss closes neither this popup nor the share popup.
        if (BaseUtils.isActivityInvalid(activity)) {
            return;
        }
        // The share popup is closed first, so it does not outlive the exit popup.
        dismissShare();
        lastTapTime = 0;
        super.dismiss();
    }
}
