/*
 * A floating overlay that the user drags around the screen, that opens a share dialog on a short
 * tap, and that hides itself through its close button. The constructor inflates the layout into
 * this view and wires the close button. onTouchEvent shares downX, downY and pressTime across
 * ACTION_DOWN, ACTION_MOVE and ACTION_UP to tell a drag from a tap. Closing the view records a
 * timestamp in the current user's saved share data, keyed by user id. The share dialog is created
 * only when the hosting Context is a BaseActivity.
 */
package chat.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chat.dialog.MessageShareDialog;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserShareP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.utils.ScreenUtils;

import demo.tuboshu.com.chatlib.R;

public class TouchView extends RelativeLayout {
    private BaseActivity activity;
    private MessageShareDialog shareDialog;
    /**
     * screenWidth and maxHeight are filled on the first touch. maxHeight is the screen height
     * minus 80dp, which keeps the view out of the bottom 80dp strip. downX and downY are the
     * ACTION_DOWN coordinates, relative to this view.
     */
    private int screenWidth, maxHeight, downX, downY;
    private ImageView backImage;//背景
    private View closeView;//关闭按钮
    /**
     * Reset to 0 on every ACTION_UP that passes the activity and dialog check.
     */
    private long pressTime;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        try {
            // The cast throws when the Context is not a BaseActivity. In that case activity and
            // shareDialog stay unset, and only the log line records it; inflation below still
            // runs.
            activity = (BaseActivity) getContext();
            shareDialog = new MessageShareDialog(activity);
        } catch (Exception e) {
            MLog.log("TouchView", "TouchView:强转类型不对");
        }
        // Passing attachToRoot as true makes the inflated children children of this
        // RelativeLayout, so findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_touch_view, this, true);
        closeView = findViewById(R.id.v_close);
        backImage = (ImageView) findViewById(R.id.iv_back);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
                TouchView.this.setVisibility(View.GONE);
                UserSimpleP loginUser = UserControllerImpl.getInstance().getCurrentUser();
                // The saved share data is a JSON string stored under the login user's id converted
                // to text.
                String local = SPManager.getInstance().getString(String.valueOf(loginUser.getId()));
                UserShareP sharePack;
                UserShareP.RedPackageB redPackageB;
                // An empty value, a parse failure or a missing red package entry each fall back to
                // new objects, so the time below can always be written. After a parse failure the
                // old stored value is replaced.
                if (!BaseUtils.isEmpty(local)) {
                    try {
                        sharePack = BaseUtils.fromJson(local, UserShareP.class);
                        redPackageB = sharePack.getRedPackageB();
                        if (BaseUtils.isNull(redPackageB)) {
                            redPackageB = new UserShareP.RedPackageB();
                        }
                    } catch (Exception e) {
                        sharePack = new UserShareP();
                        redPackageB = new UserShareP.RedPackageB();
                    }
                } else {
                    sharePack = new UserShareP();
                    redPackageB = new UserShareP.RedPackageB();
                }
                redPackageB.setTime(System.currentTimeMillis());
                sharePack.setRedPackageB(redPackageB);
                // The whole pack is written back, so other fields of a successfully parsed pack
                // are kept alongside the new time.
                SPManager.getInstance().putString(String.valueOf(loginUser.getId()), BaseUtils.toJson(sharePack));
            }
        });
    }

    /**
     * 设置背景图
     */
    public void setImageResource(@DrawableRes int redId) {
        if (BaseUtils.isNull(backImage)) {
            return;
        }
        backImage.setImageResource(redId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (screenWidth == 0 || maxHeight == 0) {
            screenWidth = ScreenUtils.getScreenWidth();
            maxHeight = ScreenUtils.getScreenHeight() - BaseUtils.dpToPx(getContext(), 80.0F);
        }
        // getX and getY are relative to this view, and the view is moved along with the finger.
        // Because of that, the distance from the fixed downX and downY is the step since the last
        // layout. For example, with down at x=40 and an event at x=50, the view shifts by 10, and
        // the finger is back at 40 relative to it.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressTime = System.currentTimeMillis();
                MLog.log("TouchView", "按下" + pressTime);
                break;
            case MotionEvent.ACTION_MOVE:
                // 对比出移动的位置坐标
                int deltaX = x - downX;
                int deltaY = y - downY;
                // 获取左上右下坐标值
                int top = deltaY + getTop();
                int left = deltaX + getLeft();
                int bottom = getHeight() + top;
                int right = getWidth() + left;
                MLog.log("TouchView", "bottom:" + getBottom());
                MLog.log("TouchView", "top:" + getTop());
                MLog.log("TouchView", "left:" + getLeft());
                MLog.log("TouchView", "right:" + getRight());
                // 判断是否滑出左右边界， 左右不能超出屏幕
                if (left < 0) {
                    left = 0;
                    right = getWidth();
                } else if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                // 判断是否滑出上下边界， 上下不能超出可移动区域
                if (bottom > maxHeight) {
                    bottom = maxHeight;
                    top = maxHeight - getHeight();
                } else if (top < 0) {
                    top = 0;
                    bottom = getHeight();
                }
                // 重置绘制区域
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                if (BaseUtils.isActivityFinished(activity) || BaseUtils.isNull(shareDialog)) {
                    break;
                }
                long currentTimeMillis = System.currentTimeMillis();
                long time = currentTimeMillis - pressTime;
                pressTime = 0;
                MLog.log("TouchView", "抬起" + currentTimeMillis + "时长:" + time);
                // Any release within 500 ms of the press counts as a tap, even after a small drag.
                // When pressTime is 0, the difference is the whole current time, so the upper
                // bound fails and no dialog opens.
                if (time > 0 && time < 500) {
                    shareDialog.showCenter();
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
        return true; // 返回true代表onTouch方法到此处位置就结束了，不在处理
    }

    /**
     * Does nothing when there is no dialog or it is not showing. The close button calls it before
     * hiding the view.
     */
    public void dismissShareDialog() {
        if (BaseUtils.isNull(shareDialog) || !shareDialog.isShowing()) {
            return;
        }
        shareDialog.dismiss();
    }
}
