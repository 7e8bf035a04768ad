/*
 * Handles the more-menu item clicks from LiveRoomTopMenu.showMoreMenu. onClick does not act
 * directly: it builds an AspectJ join point for itself and hands SingleClickAspect a
 * MenuClickClosure, and the menu action runs only when the aspect proceeds through that closure.
 * handleMenuClick branches on the view id, using the owner's fields, and closes the popup at the
 * end.
 */
package com.app.liveroomwidget.views;

import android.view.View;
import android.widget.PopupWindow;

import com.app.agoralib.AgoraHelper;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.liveroomwidget.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 菜单按钮监听器
 */
class MenuClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer to describe onClick's signature, and shared by all
     * instances.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LiveRoomTopMenu owner;
    final PopupWindow window;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory;
        clickJoinPoint = (factory = new Factory("LiveRoomTopMenu.java", MenuClickListener.class))
                .makeSJP(
                        "method-execution",
                        factory.makeMethodSig("1", "onClick",
                                "com.app.liveroomwidget.views.MenuClickListener", "android.view.View",
                                "v","",
                                "void"),
                        330);
    }

    MenuClickListener(LiveRoomTopMenu owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(MenuClickListener.clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The state array order, listener then view then join point, must match the casts in
            // MenuClickClosure.run.
            aspect.aroundJoinPoint(new MenuClickClosure(new Object[]{this, v, clickJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Whatever the aspect or the action throws is passed on unchanged.
            throw rethrow(e);
        }
    }

    static final void handleMenuClick(MenuClickListener menuClickListener, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.txt_switch_vip_room) {
            // These early returns skip the final dismiss, so the popup stays open when no listener
            // is set.
            if (menuClickListener.owner.listener == null)
                return;

            // Toggles between types 3 and 4. Any other type does nothing here, but the menu still
            // closes.
            if (menuClickListener.owner.roomType == LiveRoomTopMenu.VIP_ROOM_TYPE)
                menuClickListener.owner.listener.onSwitchRoom(LiveRoomTopMenu.RED_ROSE_ROOM_TYPE);
            else if (menuClickListener.owner.roomType == LiveRoomTopMenu.RED_ROSE_ROOM_TYPE)
                menuClickListener.owner.listener.onSwitchRoom(LiveRoomTopMenu.VIP_ROOM_TYPE);

        } else if (id == R.id.txt_beatiful) {
            // Flips the flag, and the toast reports the new state. For example, if beauty was on,
            // it is turned off and the toast says it was closed.
            boolean bflag = AgoraHelper.getInstance().isBeautyEnabled();
            AgoraHelper.getInstance().setBeautyEnabled(!bflag);
            menuClickListener.owner.presenter.getView().showToast(bflag ? "美颜效果已关闭!" : "美颜效果已开启!");

        } else if (id == R.id.txt_switch_camera) {
            AgoraHelper.getInstance().switchCamera();

        } else if (id == R.id.txt_rank_icon) {
            // Uses the owner's roomId, which stays 0 if setRoomId was never called.
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/rooms/rank_list?id=" + menuClickListener.owner.roomId);

        } else if (id == R.id.txt_report_behavior) {
            // The report item closes the menu before opening the page. The final dismiss below
            // runs too.
            menuClickListener.window.dismiss();
            menuClickListener.owner.presenter.getController().getFunctionRouter().openWeex("url://m/complaints?room_id=" + menuClickListener.owner.roomId);
            menuClickListener.owner.presenter.getView().showToast("举报");

        } else if (id == R.id.txt_exit_room) {
            if (menuClickListener.owner.listener == null)
                return;

            menuClickListener.owner.listener.onExitRoom();

        } else if (id == R.id.txt_minimize) {
            if (menuClickListener.owner.listener == null)
                return;

            menuClickListener.owner.listener.onMinimize();
        }
        // Reached for every id, including ones no branch matches, unless an early return happened.
        menuClickListener.window.dismiss();
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
