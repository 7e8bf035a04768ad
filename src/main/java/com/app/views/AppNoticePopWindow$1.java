/*
 * Handles clicks on the notice popup's action button. Each click is wrapped in a join point and
 * passed to a fast-double-click check, and only a click that passes opens the stored URL through
 * the controller and closes the popup. The static part describing onClick is built in the static
 * initializer, so it exists before any click can use it.
 */
package com.app.views;

import android.view.View;

import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.click.XClickUtil;
import com.app.controller.BaseControllerFactory;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class AppNoticePopWindow$1 implements View.OnClickListener {
    /**
     * Describes the execution of onClick for the join point; it is null until ajc$preClinit runs
     * from the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AppNoticePopWindow popWindow;
    final String url;

    static {
        ajc$preClinit();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // The listener is passed as both this and target, and the clicked view is the only
        // argument, which aroundClick later scans for.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        aroundClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    AppNoticePopWindow$1(AppNoticePopWindow appNoticePopWindow, String str) {
        this.popWindow = appNoticePopWindow;
        this.url = str;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AppNoticePopWindow.java", AppNoticePopWindow$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.app.views.AppNoticePopWindow$1", "android.view.View", "v", "", "void"), 193);
    }

    /**
     * Opens the URL and then dismisses the popup; dismiss also clears the popup's content view and
     * button references.
     */
    private static final void openClientUrl(AppNoticePopWindow$1 appNoticePopWindow$1, View view, JoinPoint joinPoint) {
        BaseControllerFactory.getController().openWeex(appNoticePopWindow$1.url);
        appNoticePopWindow$1.popWindow.dismiss();
    }

    // Ignores the click when it follows the previous one on the same view too quickly
    private static final void aroundClick(AppNoticePopWindow$1 appNoticePopWindow$1, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // Takes the first View among the join point's arguments, which for onClick is the clicked
        // view; with no View the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // The SingleClick value is passed to XClickUtil as the interval; the URL opens only
            // when the click is not a fast repeat on the same view.
            if (method.isAnnotationPresent(SingleClick.class) && !XClickUtil.isFastDoubleClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
                openClientUrl(appNoticePopWindow$1, view, proceedingJoinPoint);
            }
        }
    }
}
