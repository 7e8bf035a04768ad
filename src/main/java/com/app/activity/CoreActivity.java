/*
 * Base activity that subclasses extend: it runs a fixed creation order (onBeforeCreate,
 * super.onCreate, orientation, content, onAfterCreate) and passes lifecycle, key, new-intent and
 * result events on to registered CoreWidget objects, the attached CoreFragment and the Presenter.
 * Start-up goes through checkPermissions, onRequestPermissionsResult and appStart, which check
 * runtime configuration, theme files, network and activation through the app controller, then
 * either reach startFinish or loop back through retry dialogs. A static isBack flag, shared by all
 * instances, tracks whether the app is in the background and reports each change to the configured
 * service. A main-thread Handler polls network availability every three seconds after the user
 * asks to turn networking on.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.core.R;
import com.app.fragment.CoreFragment;
import com.app.fragment.IFragmentView;
import com.app.iview.IActivityResult;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.presenter.Presenter;
import com.app.ui.CustomToast;
import com.app.ui.ICustomDialogClick;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * 框架类，子类必须继承，扩展构建项目组件。
 */
public abstract class CoreActivity extends AppCompatActivity implements IFragmentView, NetCallback {
    /**
     * Set to the concrete class name at the start of onCreate; used as the log tag.
     */
    protected String TAG = "";
    private Presenter presenter = null;
    /**
     * Starts as the lower-cased full class name; onCreateContent rewrites it into the layout field
     * name it looks up.
     */
    protected String XMLName = null;
    /**
     * Static, so one flag covers every CoreActivity in the process. Starting at true makes the
     * first onResume report a move to the foreground.
     */
    public static boolean isBack = true;
    /**
     * Filled from the installed package info in onCreateContent and used to find the generated
     * R$layout class by reflection.
     */
    public static String packageName;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Lets the app controller rebuild its shared state after the process was killed and this
        // activity is being restored.
        ControllerFactory.getAppController().restoreState(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        // Must run before super.onCreate and before any content view is set, because window
        // features cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取xml
        XMLName = this.getClass().getName().toLowerCase();
        // Runs before super.onCreate, so a presenter chosen here exists before any view or widget
        // is built.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        // Happens after the orientation is fixed and before onAfterCreate, so widgets created
        // there find the layout already inflated.
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    /**
     * 默认设置竖屏显示
     */
    protected void setRequestedOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Takes the subclass presenter from getPresenter(). A widget presenter replaces it only if
     * iWidget is already set when this runs.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
        presenter = getPresenter();
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // The widget is created only after the content view exists. It is registered for lifecycle
        // forwarding and then given the launch intent.
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.onAfterCreate(getIntent());
        }
        // Subclass hook for wiring view listeners once content and widget are in place.
        addViewAction();
    }

    /**
     * 开启应用程序
     */
    public void appStart() {
        // A null app config means in-memory state was lost. The subclass reloads it through
        // restrtAppConfig and start-up begins again.
        if (RuntimeData.getInstance().getAppConfig() == null) {
            showToast("进程重启导致内存数据无效");
            restrtAppConfig();
            appStart();
            return;
        }
        // Only when dynamic tabs come from a zip: with no unpacked app.json the theme version is
        // reset to "0" so it will be fetched again.
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileUtil.fileExists(WeexUtil.getThemesDir() + "/dist/app.json")) {
                RuntimeData.getInstance().setThemeVersion("0");
            } else if (Util.getParsedData() == null) {
                showProgress(R.string.the_data_is_being_parsed);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        appStart();
                    }
                });
                return;
            }
        }

        if (RuntimeData.getInstance().isNetUsable) {
            // An already-activated install skips activation and goes straight to fetching
            // templates with isAct true.
            if (RuntimeData.getInstance().isAct()) {
                getTemplate(true);
            } else {
                // First activation. An error result or a null result (no response) opens the
                // retry/exit dialog. On success the install is marked activated, the new session
                // id is stored, the stable-version check runs and templates are fetched with isAct
                // false.
                ControllerFactory.getAppController().activateApp(new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        if (result != null) {
                            if (!result.isErrorNone()) {
                                showMessagenetUnale(result.getError_reason());
                            } else {
                                RuntimeData.getInstance().setAct(true);
                                ControllerFactory.getAppController().getAppManager().updateSid(result.getSid(), null);
                                ControllerFactory.getAppController().getAppManager().judgingSoftwareVersion(result.getAndroid_stable_version());
                                getTemplate(false);
                            }
                        } else {
                            showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                        }
                    }
                });
            }
        } else {
            // Offline with no weex adapter: netUnable checks connectivity again. If it is up,
            // netCallback on this activity restarts appStart; if not, it offers to turn networking
            // on.
            if (ControllerFactory.getAppController().getAppManager().getWeexAdapter() == null) {
                netUnable(CoreActivity.this);
            } else {
                // Offline with an adapter: start can go on from cached files unless the zipped
                // theme was never unpacked, in which case only the retry dialog can help.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip() && !FileUtil.fileExists(WeexUtil.getThemesDir() + "/dist/app.json")) {
                    showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                    return;
                }
                // Uses the stored activation flag, since no activation request can be made
                // offline.
                startFinish(RuntimeData.getInstance().isAct());
            }
        }
    }

    /**
     * 请求失败
     *
     * @param message
     */
    private void showMessagenetUnale(String message) {
        // Button 0 (retry) runs appStart again. Button 1 (sign out) calls the controller's exitApp
        // and then ends the process with System.exit(0).
        showMessageDialog(getString(R.string.txt_prompt), message, getString(R.string.txt_retry),
                getString(R.string.sign_out), this, new ICustomDialogClick() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            appStart();
                        } else {
                            ControllerFactory.getAppController().exitApp();
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * With no weex adapter there are no templates to load, so start finishes at once. Otherwise
     * two requests are sent independently, and only the theme result decides whether startFinish
     * runs.
     */
    private void getTemplate(final boolean isAct) {
        if (ControllerFactory.getAppController().getAppManager().getWeexAdapter() == null) {
            startFinish(isAct);
        } else {
            // The protocol URL list only updates the adapter when it arrives. A failed or null
            // result is ignored and does not block start-up.
            ControllerFactory.getAppController().getProtocolUrls(new RequestDataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP object) {
                    super.dataCallback(object);
                    /**
                     *  替换协议地址列表
                     */
                    if (object != null && object.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().updateProtocolUrls(object.getProtocol_urls());
                    }
                }
            });

            ControllerFactory.getAppController().getAppManager().getTheme(true, new RequestDataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean object) {
                    super.dataCallback(object);
                    // A false theme result opens a dialog whose only button re-runs getTemplate,
                    // which sends both the protocol and theme requests again.
                    if (object) {
                        //true立即回调
                        startFinish(isAct);
                    } else {
                        showMessageDialog(getString(R.string.txt_prompt), getString(R.string.network_suck_please_try_again), getString(R.string.txt_retry), "", CoreActivity.this, new ICustomDialogClick() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getTemplate(isAct);
                            }
                        });
                    }
                }
            });
        }
    }

    public void checkPermissions() {
        // Above API 22 (API 23 and later) these permissions are granted at runtime. Older versions
        // have them from install time and go straight to appStart.
        if (Build.VERSION.SDK_INT > 22) {
            int writeextral = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readexternal = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (writeextral == PackageManager.PERMISSION_GRANTED && readexternal == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                // The answer arrives in onRequestPermissionsResult under PERMS_REQUEST_CODE, and
                // only that branch can continue start-up.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        PERMS_REQUEST_CODE);

            }
        } else {
            appStart();
        }

    }


    public void checkSpecifiedPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Does nothing before API 23. The result reaches onRequestPermissionsResult under
            // SPECIFIED_PERMS_REQUEST_CODE, which falls into the default case.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS},
                    SPECIFIED_PERMS_REQUEST_CODE);
        }
    }

    /**
     * The only request code that can continue start-up (appStart) or open the go-to-settings
     * dialog.
     */
    private final int PERMS_REQUEST_CODE = 200;
    // Some of the specified permissions are for system apps only, so their results go to the
    // listener alone and not through the start-up branch.
    private final int SPECIFIED_PERMS_REQUEST_CODE = 201;
    /**
     * Optional listener told of the outcome of every permission request handled here.
     */
    private onRequestPermissionsResult onRequestPermissionInterface = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            // Both permissions must be granted to go on. An empty grantResults array, which the
            // system returns when the request is interrupted, counts as a refusal.
            case PERMS_REQUEST_CODE:
                boolean writePermission = false;
                boolean readPermission = false;
                if (grantResults.length > 0) {
                    // The flag is reset on every element, so it ends true only when no entry is
                    // denied. For example {GRANTED, DENIED} breaks with false.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            writePermission = false;
                            break;
                        }
                        writePermission = true;
                    }
                    if (writePermission) {
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageAccepted();
                        }
                        appStart();//已获取到权限
                        // Marks success so the failure dialog below is skipped.
                        readPermission = true;
                    } else {
                        MLog.d("6.0获取权限失败!");
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageRefuse();
                        }
                    }
                } else {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                }

                if (!readPermission) {
                    String prompt = "";
                    // The text is built from the permissions still denied now. With both denied it
                    // reads no_accesso_your_authority + memory_card + txt_and + txt_telephone +
                    // permission + please_go_to_the_application. If neither is reported denied,
                    // only the last part remains.
                    if (Build.VERSION.SDK_INT > 22) {
                        int writeextral = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readexternal = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        if (writeextral == PackageManager.PERMISSION_DENIED) {
                            prompt += getResString(R.string.memory_card);
                        }
                        if (readexternal == PackageManager.PERMISSION_DENIED) {
                            if (!TextUtils.isEmpty(prompt)) {
                                prompt += getResString(R.string.txt_and);
                            }
                            prompt += getResString(R.string.txt_telephone);
                        }
                    }
                    if (!TextUtils.isEmpty(prompt)) {
                        prompt = getResString(R.string.no_accesso_your_authority) +
                                prompt + getResString(R.string.permission);
                    }
                    prompt += getResString(R.string.please_go_to_the_application);
                    showMessageDialog(getString(R.string.failure_to_apply_for_permission), prompt, getString(R.string.go_open), "", this, new ICustomDialogClick() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Makes the next onResume, after the user comes back from the app's
                            // settings page, run checkPermissions again.
                            isCheckPermission = true;
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                }
                break;
            // Any other request code, including SPECIFIED_PERMS_REQUEST_CODE, only notifies the
            // listener: accepted if nothing was denied, refused otherwise or when grantResults is
            // empty.
            default:
                if (grantResults.length > 0) {
                    boolean boo = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            boo = false;
                            break;
                        }
                    }
                    if (boo) {
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageAccepted();
                        }
                    } else {
                        MLog.d("6.0获取权限失败!");
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageRefuse();
                        }
                    }
                } else {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                }
                break;
        }

    }


    /**
     * One listener at a time. A new call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnRequestPermissionInterface(onRequestPermissionsResult onRequestPermissionInterface) {
        this.onRequestPermissionInterface = onRequestPermissionInterface;
    }

    /**
     * Called from onRequestPermissionsResult: storageAccepted when every requested permission was
     * granted, storageRefuse otherwise.
     */
    public interface onRequestPermissionsResult {
        void storageAccepted();

        void storageRefuse();
    }

    protected void showStartProcess(boolean isShow) {
        if (isShow) {
            // Uses the R.layout.process_dialog_ios layout with the loading text. Unlike
            // showProgress(String), the user can cancel this dialog.
            showProcess(this.getString(R.string.txt_loading), R.layout.process_dialog_ios, true);
        } else {
            hideProgress();
        }
    }

    /**
     * Base handling of an error is just to close the progress dialog; msg is not used here.
     */
    protected void error(String msg) {
        hideProgress();
    }

    /**
     * The widget made by onCreateWidget. It is null when onBeforeCreate reads it during a normal
     * onCreate.
     */
    private CoreWidget iWidget = null;
    /**
     * Created on first registration. onDestroy clears it and sets it back to null, so callbacks
     * after that reach no widget.
     */
    private Set<CoreWidget> widgetSet = null;

    /**
     * Hook for subclasses; the default null means no widget is registered or told about creation.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void registerWidget(CoreWidget iwidget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        // Null widgets and widgets already in the set are skipped, so each widget receives each
        // forwarded event once.
        if (null != iwidget && !widgetSet.contains(iwidget)) {
            widgetSet.add(iwidget);
        }
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void goTo(Class<? extends Activity> clazz) {
        this.goTo(clazz, null);
    }

    /**
     * requestCode -1 is the default used by the overloads that take none.
     */
    public void goTo(Class<? extends Activity> clazz, int requestCode) {
        this.goTo(clazz, null, requestCode);
    }

    public void goTo(Class<? extends Activity> clazz, Form param) {
        this.goTo(clazz, param, -1);
    }

    public void goTo(Class<? extends Activity> clazz, Form param,
                     int requestCode) {
        // Navigation, including how the Form is passed, is left to the app controller.
        ControllerFactory.getAppController().goTo(this, clazz, param, false, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, Form param,
                              int requestCode) {
        Intent intent = new Intent();
        // The Form goes into the extras under the key "param" only when it is non-null; it is
        // stored as a Serializable.
        if (null != param) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        this.startActivityForResult(intent, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        this.startActivityForResult(intent, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, String param,
                              int requestCode) {
        Intent intent = new Intent();
        // Null and empty strings are left out, so the target sees no "param" extra at all.
        if (null != param && !param.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        this.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam() {
        Intent intent = this.getIntent();
        return (T) ControllerFactory.getAppController().getParam(intent);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        try {
            packageName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).packageName;
            // A subclass that set its content view before calling here keeps it.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                return;
            }
            // Looks up the generated layout ids by reflection, so layouts are matched to classes
            // by name only.
            Class<?> rClass = Class.forName(packageName + ".R$layout");
            // Derives the layout name from the class name. For example
            // com.app.x.ActivityDetailActivity becomes activitydetailactivity; removing every
            // "activity" leaves detail, giving activity_detail.
            XMLName = "activity_" + XMLName.substring(
                    XMLName.lastIndexOf(".") + 1).replace("activity", "");
            MLog.e("XX", "XMLName:" + XMLName);
            Field declaredField = rClass.getDeclaredField(
                    XMLName);
            // Static int field, so it is read with a null receiver. A missing field or class goes
            // to the catch, and the activity is left with no content view.
            int id = declaredField.getInt(null);
            setContentView(id);
        } catch (Exception e) {
            MLog.d(TAG, "onCreateContent error : " + e.toString());
        }

    }

    protected String getResString(int resid) {
        return this.getString(resid);
    }

    protected void showProgress(int message) {
        this.showProgress(getResString(message));
    }

    protected void showProgress(int message, boolean cancleAble) {
        this.showProgress(getResString(message), cancleAble);
    }

    public void showProgress(String message) {
        showProcess(message, R.layout.layout_custom_progress_dialog, false);
    }

    /**
     * Passes layout -1, so the dialog keeps the default ProgressDialog look instead of the custom
     * layout.
     */
    public void showProgress(String message, boolean cancleAble) {
        showProcess(message, -1, cancleAble);
    }

    public void hideProgress() {
        // The dialog is dismissed only while it is showing and the activity is not finishing. In
        // every case the reference is dropped at the end, so the next showProcess starts fresh.
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (MLog.isDebug) {
                    e.printStackTrace();
                }
            }
        }
        proDialog = null;

    }

    /**
     * Does not close this activity's own dialog. It only tells each registered widget to cancel
     * its progress.
     */
    public void cancelProgress() {
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.cancelProgress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        MLog.log("devuser", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // The registered IActivityResult listener sees the result before the presenter does.
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        if (null != presenter) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent() and getParam() calls read the new
        // extras, then passes it on to widgets and the fragment.
        this.setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onNewIntent(intent);
            }
        }
        if (null != fragment) {
            fragment.onNewIntent(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears any toast and the progress dialog when the activity leaves the foreground, so
        // they are not left over the next screen.
        cancelToast();
        MobclickAgent.onPause(this);
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this as the current activity in the shared runtime data each time it comes to
        // the front.
        RuntimeData.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        // The foreground report runs on a new thread. Only the first resume after the app was seen
        // in the background sends back=false, because isBack is then cleared.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }
        }.start();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onResume();
            }
        }
        // Set by the go-to-settings dialog, so permissions are checked again only after that
        // detour and not on every resume.
        if (isCheckPermission) {
            isCheckPermission = false;
            checkPermissions();
        }
    }

    /**
     * Raised only by the permission-failure dialog and cleared by the next onResume.
     */
    private boolean isCheckPermission = false;

    @Override
    public void finish() {
        // Done before super.finish(), because hideProgress skips dismissing once isFinishing()
        // returns true.
        hideProgress();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending network-poll runnable so it cannot post dialogs or toasts after
        // destruction.
        cancelTimer();
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
        // Checks whether the whole app has now gone to the background and, if so, tells the
        // service.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onDestroy();
            }
            // The set is emptied after every widget has had onDestroy, and then set to null, so
            // later events are not forwarded.
            widgetSet.clear();
            widgetSet = null;
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping is where a move to the background is usually first seen, so the check runs here
        // as well as in onDestroy.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget widget : widgetSet) {
                widget.onStart();
            }
        }
    }

    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean d = false;
        // Every widget receives the key. d turns true once any widget consumes it, and results
        // from later widgets are then ignored. HashSet order decides which widget is asked first.
        for (CoreWidget widget : widgetSet) {
            if (d) {
                widget.onKeyDown(keyCode, event);
            } else {
                d = widget.onKeyDown(keyCode, event);
            }
        }
        return d;
    }

    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean d = false;
        for (CoreWidget widget : widgetSet) {
            if (d) {
                widget.onKeyUp(keyCode, event);
            } else {
                d = widget.onKeyUp(keyCode, event);
            }
        }
        return d;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Widgets are asked first, then the fragment, and the default activity handling runs only
        // if neither consumed the key.
        boolean d = onKeyDownWidget(keyCode, event);
        if (!d && null != fragment) {
            d = fragment.onKeyDownWidget(keyCode, event);
        }

        if (!d) {
            return super.onKeyDown(keyCode, event);
        }
        return d;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean d = false;
        // While a progress dialog is held, any key-up closes it, cancels widget progress and is
        // consumed, so widgets, fragment and default handling do not see it.
        if (proDialog != null) {
            hideProgress();
            cancelProgress();
            d = true;
        }
        if (!d) {
            d = onKeyUpWidget(keyCode, event);
        }
        if (!d && null != fragment) {
            d = fragment.onKeyUpWidget(keyCode, event);
        }
        if (!d) {
            return super.onKeyUp(keyCode, event);
        }
        return d;
    }

    /**
     * Only a change from foreground to background is reported. Once isBack is true, later calls do
     * nothing until onResume clears it.
     */
    private void checkBack() {
        if (!isBack) {
            isBack = Util.isBackground(this);
            if (isBack) {
                sendBackIntentToService(true);
            }
        }
        if (MLog.isDebug) {
            MLog.log("back", Boolean.toString(isBack));
        }
    }

    public void sendBackIntentToService(boolean back) {
        Intent intent = new Intent();
        // Without an app config or a configured service class there is nowhere to send the state,
        // so nothing is started.
        if (RuntimeData.getInstance().getAppConfig() == null || RuntimeData.getInstance().getAppConfig().service == null) {
            return;
        }
        intent.setClass(this, RuntimeData.getInstance().getAppConfig().service);
        // back is true when the app went to the background and false when it returned. type is
        // fixed at 1 for this message.
        intent.putExtra("back", back);
        intent.putExtra("type", 1);
        startService(intent);
    }

    public void showToast(int res) {
        showToast(getResString(res));
    }

    public void showToast(String res) {
        CustomToast.getInstance().showCenterToast(this, res);
    }

    protected void cancelToast() {
        CustomToast.getInstance().cancelToast();
    }

    public IActivityResult getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(IActivityResult activityResult) {
        this.activityResult = activityResult;
    }

    /**
     * Set by setActivityResult and called from onActivityResult before the presenter.
     */
    private IActivityResult activityResult = null;
    /**
     * Set through setFragment. Receives new intents and key events that no widget consumed.
     */
    private CoreFragment fragment;

    /**
     * End of the start-up flow, called with the activation state. The base version does nothing,
     * so subclasses decide where to go.
     */
    protected void startFinish(boolean isAct) {
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public String getActivityTAG() {
        return getClass().getName();
    }

    private ProgressDialog proDialog = null;

    /**
     * Returns at once while finishing, since a dialog cannot be shown on a closing window. Any
     * earlier dialog is closed first, so only one progress dialog is held at a time.
     */
    public void showProcess(String message, int layoutId, boolean cancleAble) {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        proDialog = new ProgressDialog(this, R.style.customProgreesDialog);
        proDialog.setMessage(message);
        proDialog.setCancelable(cancleAble);
        proDialog.show();
        // -1 keeps the stock ProgressDialog content. Any other id replaces the content after
        // show(), with an empty ColorDrawable as background.
        if (layoutId == -1) {
            return;
        }
        if (proDialog != null) {
            proDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable());
            proDialog.setContentView(layoutId);
            // The message is copied into R.id.message only if the custom layout has that view.
            // Otherwise the text set earlier is not visible.
            if (!TextUtils.isEmpty(message)) {
                TextView mess = (TextView) proDialog.findViewById(R.id.message);
                if (mess != null) {
                    mess.setText(message);
                    mess.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    public void setFragment(CoreFragment fragment) {
        this.fragment = fragment;
        // Links the fragment back to this activity as its IFragmentView; null just clears the
        // link.
        if (null != fragment) {
            fragment.setFragmentView(this);
        }
    }

    protected Presenter getPresenter() {
        return null;
    }

    /**
     * 重新加载应用配置，由子类实现
     */
    public void restrtAppConfig() {
    }

    /**
     * 判断网络是否连接
     *
     * @param callback 网络回调接口
     */
    public void netUnable(final NetCallback callback) {
        // If the controller already sees a network, the callback runs at once. For this activity
        // that callback is netCallback, which restarts appStart.
        if (ControllerFactory.getAppController().isNetAvailable()) {
            if (null != callback) {
                callback.netCallback();
            }
        } else {
            hideProgress();
            showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable,
                    R.string.btn_open_net, R.string.btn_open_net_cancel,
                    this, new ICustomDialogClick() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only button 0 acts: the controller tries to turn networking on, and
                            // polling starts with msgId shown as a toast on each failed check and
                            // a limit of 10 checks.
                            if (which == 0) {
                                ControllerFactory.getAppController().openNet();
                                showOpenNetToast(R.string.net_unable_opening_net, 10, callback);
                            }
                        }
                    });
        }
    }

    @Override
    public void netCallback() {
        // The network was just found up; the connectivity broadcast may not have said so yet.
        RuntimeData.getInstance().isNetUsable = true;
        appStart();
    }

    /**
     * Created once on the UI thread, so its messages and the polling runnable run on the main
     * looper.
     */
    private Handler handler = null;
    /**
     * Built by the first showOpenNetToast call and then reused. Later calls keep that first call's
     * message id, limit and callback.
     */
    private Runnable runnable = null;
    /**
     * Failed checks since the last cancelTimer; compared with the timeOut of showOpenNetToast.
     */
    private int timerCount = 0;

    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Resetting the count here means each new polling round starts from zero failed checks.
        timerCount = 0;
    }

    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // what 1: the network is up, so polling stops, a success toast shows and
                        // the callback, if it is a NetCallback, continues start-up.
                        case 1:
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            if (msg.obj != null && msg.obj instanceof NetCallback) {
                                ((NetCallback) msg.obj).netCallback();
                            }
                            break;
                        // what 2: the check limit was reached, so polling stops and the user is
                        // offered the system wireless settings instead.
                        case 2:
                            cancelTimer();
                            cancelToast();
                            showMessageDialog(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel,
                                    CoreActivity.this, new ICustomDialogClick() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == 0) {
                                                openNetSetting();
                                            }
                                        }
                                    });
                            break;
                        // what 3: a check failed but the limit is not reached yet, so the long
                        // toast whose resource id is in arg1 is shown again.
                        case 3:
                            CustomToast.getInstance().showLongCenterToast(CoreActivity.this, msg.arg1);
                            break;
                    }
                }
            };
        }
    }


    /**
     * 每隔3秒检查网络是否已打开，超过次数后提示打开网络设置
     */
    protected void showOpenNetToast(final int msgId, final int timeOut, final NetCallback callback) {
        // Cancels any earlier round and resets the count before the first check.
        initTimer();
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (ControllerFactory.getAppController().isNetAvailable()) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = callback;
                        handler.sendMessage(message);
                    } else {
                        timerCount++;
                        Message message = handler.obtainMessage();
                        // With timeOut 10 the first check runs at once. Checks 1 to 9 fail, toast
                        // and re-post 3000 ms later, and the 10th failure, about 27 s in, sends
                        // what 2 without re-posting.
                        if (timerCount >= timeOut) {
                            message.what = 2;
                        } else {
                            message.what = 3;
                            message.arg1 = msgId;
                            handler.postDelayed(this, 3000);
                        }
                        handler.sendMessage(message);
                    }
                }
            };
        }
        // The first check runs at once; later ones are scheduled only from inside the runnable.
        handler.postDelayed(runnable, 0);
    }

    protected void openNetSetting() {
        Intent wifiSettingsIntent = null;
        // Above API 10 the public wireless-settings action is used. Older versions address the
        // settings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            wifiSettingsIntent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            wifiSettingsIntent.setComponent(comp);
            wifiSettingsIntent.setAction("android.intent.action.VIEW");
        }
        startActivity(wifiSettingsIntent);
    }


    private void showMessageDialog(int title, int messageid,
                                   int positiveid, int negativeid, Context context,
                                   ICustomDialogClick onClick) {
        // An id of -1 or below becomes an empty label, and an empty label leaves that button out
        // of the dialog.
        showMessageDialog(context.getString(title),
                context.getString(messageid),
                positiveid > -1 ? context.getString(positiveid) : "",
                negativeid > -1 ? context.getString(negativeid) : "",
                context, onClick);
    }


    /**
     * Hook called at the end of onAfterCreate; empty by default.
     */
    protected void addViewAction() {
    }

    /**
     * 根据传参调用系统dialog
     *
     * @param title        用于显示的标题
     * @param message      信息框消息主体内容
     * @param positiveText 确定按钮
     * @param negativeText 取消按钮
     * @param context
     * @param callback     点击回调事件，确定按钮回传0，取消按钮回传1
     */
    public void showMessageDialog(String title, String message, String positiveText,
                                  String negativeText, Context context,
                                  final ICustomDialogClick callback) {
        // Nothing is shown while the activity is finishing, and the callback is then never called.
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // The dialog cannot be closed with back or an outside touch, so the flow only continues
        // through one of its buttons.
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Sets the private mShowing flag of the dialog's superclass to
                                // true by reflection before passing the click on. Any failure is
                                // only printed, and the callback still runs.
                                java.lang.reflect.Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback always gets 0 for the positive button, whatever value
                            // the platform passed in which.
                            callback.onClick(dialog, 0);
                        }
                    });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                java.lang.reflect.Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback always gets 1 for the negative button.
                            callback.onClick(dialog, 1);
                        }
                    });
        }
        // Both branches build the same dialog and set both button texts to black. Below API 17 the
        // build and show are posted through runOnUiThread.
        if (Build.VERSION.SDK_INT >= 17) {
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            });
        }

    }
}
