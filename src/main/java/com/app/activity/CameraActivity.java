/*
 * Base screen, built on SimpleCoreActivity, for taking a photo or picking one from the album
 * through CameraPresenter. The presenter is created lazily and given the caller's callback and
 * target class. After that, takePicture shows a bottom popup menu or a list dialog, while
 * selectAlbum and camera act directly. Two styles exist here, and the popup is sized to the
 * display in pixels. On API levels above 22, the camera option waits for the CAMERA permission
 * result before opening.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.RequestDataCallback;
import com.app.core.R;
import com.app.iview.ICameraPresenterView;
import com.app.presenter.CameraPresenter;
import com.app.presenter.Presenter;

/**
 * 图片拍照等处理
 */

public abstract class CameraActivity extends SimpleCoreActivity implements ICameraPresenterView {

    private String[] perms = {Manifest.permission.CAMERA};
    private final int PERMS_REQUEST_CODE = 200;
    /**
     * Style codes for takePicture; other values store the callback and show nothing.
     */
    protected final int CAMERA_STYLE_MENU = 0;
    protected final int CAMERA_STYLE_DIALOG = 1;

    private CameraPresenter cameraPresenter = null;

    /**
     * The callback and target class go to the presenter before any UI, since every later choice
     * reports through them.
     */
    public void takePicture(RequestDataCallback<String> listener, Class<?> intent, int style) {
        initPresenter();
        cameraPresenter.setResultCallback(listener, intent);
        if (style == CAMERA_STYLE_DIALOG) {
            showTakePictureDialog();
        } else if (style == CAMERA_STYLE_MENU) {
            showTakePictureMenu();
        }
    }

    /**
     * 打开相簿
     *
     * @param listener 回调
     * @param intent   目标activity
     */
    public void selectAlbum(RequestDataCallback<String> listener, Class<?> intent) {
        initPresenter();
        cameraPresenter.setResultCallback(listener, intent);
        cameraPresenter.pickImage();
    }

    /**
     * 打开照相机
     *
     * @param listener 回调
     * @param intent   目标activity
     */
    public void camera(RequestDataCallback<String> listener, Class<?> intent) {
        initPresenter();
        cameraPresenter.setResultCallback(listener, intent);
        cameraPresenter.takePhoto();
    }

    @Override
    public void showTakePictureMenu() {
        // Used only as the anchor view whose window the popup attaches to.
        View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // 获取自定义布局文件camera_pop_menu的视图
        View customView = null;
        customView = View.inflate(CameraActivity.this, R.layout.camera_pop_menu, null);

        // These ids must be Button views in camera_pop_menu, or the casts throw
        // ClassCastException.
        Button btnCarema = (Button) customView.findViewById(R.id.btn_camera_pop_camera);
        Button btnPhoto = (Button) customView.findViewById(R.id.btn_camera_pop_album);
        Button btnCancel = (Button) customView.findViewById(R.id.btn_camera_pop_cancel);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Sized to the display in pixels, for example 1080 × 1920 on such a screen, so it covers
        // everything. This constructor leaves focus off, which is why setFocusable follows.
        final PopupWindow popWindow = new PopupWindow(customView, width, height);
        // 设置PopupWindow的弹出和消失效果
        popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // Buttons are told apart by identity; each click acts and then dismisses the popup.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == btnCarema) {
                    // Runtime permissions start at API 23, so above 22 the camera is launched from
                    // onRequestPermissionsResult instead.
                    if (Build.VERSION.SDK_INT > 22) {
                        requestPermissions(perms, PERMS_REQUEST_CODE);
                    } else {
                        cameraPresenter.takePhoto();
                    }

                } else if (v == btnPhoto) {
                    cameraPresenter.pickImage();

                } else if (v == btnCancel) {
                    cameraPresenter.onCancelled();
                }

                popWindow.dismiss();
            }
        };
        btnCarema.setOnClickListener(listener);
        btnPhoto.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        // ARGB with an alpha of 0x90 (about 56 %) over black, dimming the screen behind the menu.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * show take picture dialog
     */
    public void showTakePictureDialog() {
        // The indexes of array_takepic must match the cases: 0 camera, 1 album, 2 cancel.
        String[] menu = getResources().getStringArray(R.array.array_takepic);
        // setCancelable(false) blocks the back key, so the user must choose an item; choosing one
        // closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(CameraActivity.this)
                .setItems(menu, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT > 22) {
                                    requestPermissions(perms, PERMS_REQUEST_CODE);
                                } else {
                                    cameraPresenter.takePhoto();
                                }
                                break;
                            case 1:
                                cameraPresenter.pickImage();
                                break;
                            case 2:
                                cameraPresenter.onCancelled();
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            // 请求被中断时结果为空
            if (grantResults == null || grantResults.length == 0) {
                return;
            }
            // perms holds only CAMERA, so the first entry is the whole answer.
            boolean isAllGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isAllGranted) {
                cameraPresenter.takePhoto();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    private void initPresenter() {
        // setActivityResult is called only when the presenter is created here.
        if (null == cameraPresenter) {
            cameraPresenter = new CameraPresenter(CameraActivity.this, this);
            setActivityResult(cameraPresenter);
        }
    }

    @Override
    protected Presenter getPresenter() {
        // Lazy creation is shared with initPresenter, so one instance serves both.
        if (cameraPresenter == null) {
            cameraPresenter = new CameraPresenter(CameraActivity.this, this);
        }
        return cameraPresenter;
    }

}
