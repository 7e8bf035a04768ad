/*
 * Base fragment that ties a presenter and a set of CoreWidget objects to the fragment lifecycle,
 * and supplies navigation, a progress dialog and toasts. onCreate runs onBeforeCreate to fetch the
 * presenter, onActivityCreated runs onAfterCreate to build and register the widget, and later
 * lifecycle callbacks forward to the presenter and to every registered widget. Navigation stores a
 * Form serialized under the key "param", and getParam reads it back from the host activity's
 * intent. The activity field, set in onAttach, must be present before navigation, dialogs or
 * toasts are used.
 */
package com.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.form.Form;
import com.app.presenter.Presenter;
import com.app.ui.CustomToast;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 说明：Fragment基类
 */
public abstract class CoreFragment extends Fragment {

    private Presenter presenter = null;

    private ProgressDialog proDialog = null;

    public Activity activity = null;

    private CoreWidget iWidget = null;

    /**
     * Created lazily by registerWidget; null means nothing was ever registered, and every loop
     * over it checks for that.
     */
    private Set<CoreWidget> widgetSet = null;

    private IFragmentView fragmentView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    public String getFragmentTAG() {
        return getClass().getName();
    }
    /**创建Fragment的时候*/
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // iWidget is assigned only in onAfterCreate, which runs later from onActivityCreated, so
        // on a first creation this branch is skipped and the subclass presenter is kept.
        presenter = getPresenter();
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }
    }
    /**创建Fragment的时候*/
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The widget is registered before its own onAfterCreate so later lifecycle forwarding
        // includes it. A null widget is not added, but the empty set is still created.
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.onAfterCreate(this.getActivity().getIntent());
        }
        addViewAction();
    }
    /**需要添加View的监听*/
    protected void addViewAction() {

    }
    /**
     * 跳转到某个页面(不需要传递参数)
     */
    public void goTo(Class<? extends Activity> to) {
        goTo(to, null);
    }
    /**
     * 跳转到某个页面(需要传递参数)
     */
    public void goTo(Class<? extends Activity> to, Form param) {
        goTo(to, param, -1);
    }

    /**
     * 跳转到某个页面(需要传递参数)
     */
    public void goTo(Class<? extends Activity> to, Form param, int flag) {
        Intent it = new Intent();
        if (param != null) {
            Bundle bundle = new Bundle();
            // Form must be Serializable for this call to compile; the receiving page reads the
            // value back with getParam under the same key.
            bundle.putSerializable("param", param);
            it.putExtras(bundle);
        }
        // A flag of 0 or more replaces the intent's flags; the -1 passed by the shorter overloads
        // leaves them unset.
        if (flag > -1) {
            it.setFlags(flag);
        }
        it.setClass(activity, to);
        startActivity(it);
    }

    /**
     * 跳转到某个页面(需要传递参数) 并存在返回结果
     */
    public void goToForResult(Class<? extends Activity> to, Form param, int requestCode) {
        Intent it = new Intent();
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            it.putExtras(bundle);
        }
        it.setClass(activity, to);
        // Started from the fragment, so the result arrives in this fragment's onActivityResult
        // with the same requestCode.
        startActivityForResult(it, requestCode);
    }

    public <T> T getParam() {
        return getParam(activity.getIntent());
    }

    /**
     * The cast is unchecked, so a stored Form of another type fails only where the caller assigns
     * the result, with ClassCastException. Returns null when the intent has no extras or no
     * "param" entry.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParam(Intent it) {
        Bundle bundle = it.getExtras();
        if (bundle != null) {
            Serializable param = bundle.getSerializable("param");
            if (param != null) {
                return (T) param;
            }
        }
        return null;
    }

    protected String getResString(int id) {
        return getString(id);
    }

    /**
     * Closes any earlier dialog first, so only one is held at a time, and does nothing while the
     * activity is finishing. A layout of -1 keeps the standard look. Any other layout replaces the
     * content after show() and clears the window background, and non-empty text is written into
     * R.id.message, which that layout must contain.
     */
    public void showProcess(String text, int layout, boolean isCancelable) {

        if (!activity.isFinishing()) {
            hideProgress();
            proDialog = new ProgressDialog(activity, R.style.customProgreesDialog);
            proDialog.setMessage(text);
            proDialog.setCancelable(isCancelable);
            proDialog.show();
            if (layout != -1) {
                proDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                proDialog.setContentView(layout);
                if (!TextUtils.isEmpty(text)) {
                    TextView tv = (TextView) proDialog.findViewById(R.id.message);
                    tv.setText(text);
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void showProgress(int resId) {
        String text = getResString(resId);
        showProgress(text);
    }

    protected void showProgress(int resId, boolean isCancelable) {
        String text = getResString(resId);
        showProgress(text, isCancelable);
    }

    public void showProgress(String text) {
        showProcess(text, -1, false);
    }

    public void showProgress(String text, boolean isCancelable) {
        showProcess(text, -1, isCancelable);
    }

    /**
     * Dismisses only a dialog that is showing while the activity is not finishing, and prints any
     * exception when MLog.debug is on. In every case it drops the reference, so the next
     * showProcess starts fresh.
     */
    public void hideProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!activity.isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (MLog.debug) e.printStackTrace();
            }
        }
        proDialog = null;
    }

    /**
     * Forwards to the widgets only; the fragment's own dialog is left to hideProgress.
     */
    public void cancelProgress() {
        if (widgetSet == null) {
            return;
        }
        for (CoreWidget widget : widgetSet) {
            widget.cancelProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelToast();
        if (presenter != null) {
            presenter.onPause();
        }
        MobclickAgent.d(false);
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onPause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MobclickAgent.b(getFragmentTAG());
        } else {
            MobclickAgent.a(getFragmentTAG());
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        MobclickAgent.d(true);
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        cancelProgress();
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onDestroy();
            }
        }
    }

    /**
     * Not a Fragment callback, so the host activity has to call it to pass a new intent on to the
     * widgets.
     */
    public void onNewIntent(Intent it) {
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onNewIntent(it);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onStop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected abstract Presenter getPresenter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(widgetSet!=null){
            for(CoreWidget w:widgetSet){
                w.onStart();
            }
        }
    }

    public void showToast(int resId) {
        String text = getResString(resId);
        showToast(text);
    }

    /**
     * Ignores null and widgets already present; the set is created even when w is null.
     */
    protected void registerWidget(CoreWidget w){
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        if(w!=null && !widgetSet.contains(w)){
            widgetSet.add(w);
        }
    }

    /**
     * Uses the activity field, so the fragment must already be attached.
     */
    public void showToast(String text) {
        CustomToast.getInstance().showCenterToast(activity , text);
    }

    protected void cancelToast() {
        CustomToast.getInstance().cancelToast();
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void setFragmentView(IFragmentView iFragmentView) {
        this.fragmentView = iFragmentView;
    }

    /**
     * Every widget receives the event even after one has consumed it, and the result is true if
     * any widget returned true. The widgets sit in a HashSet, so their call order is not fixed.
     * Example: results false, true, false give true, and the third widget is still called.
     */
    public boolean onKeyDownWidget(int keyCode, KeyEvent event){
        if(widgetSet==null)
            return false;
        boolean returnValue = false;
        for(CoreWidget w:widgetSet){
            if(returnValue){
                w.onKeyDown(keyCode, event);
            }else{
                returnValue = w.onKeyDown(keyCode, event);
            }
        }
        //在所有的Widget都运行完毕后,在决定是否执行onKeyDown事件
        return returnValue;
    }

    /**
     * Same rule as onKeyDownWidget, applied to key-up events.
     */
    public boolean onKeyUpWidget(int keyCode, KeyEvent event){
        if(widgetSet==null)
            return false;
        boolean returnValue = false;
        for(CoreWidget w:widgetSet){
            if(returnValue){
                w.onKeyUp(keyCode, event);
            }else{
                returnValue = w.onKeyUp(keyCode, event);
            }
        }
        //在所有的Widget都运行完毕后,在决定是否执行super的onKeyUp事件
        return returnValue;
    }
}
