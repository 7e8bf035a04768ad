/*
 * Lets fragments get a picture from the camera or the gallery, delegating the work to a
 * CameraPresenter created on first use. Each public entry point first calls initPresenter, then
 * registers the result callback and target page with the presenter, and only then starts a capture
 * or pick, or shows the popup menu or list dialog. Subclasses implement the cancel hook, which the
 * popup's fourth button triggers.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.RequestDataCallback;
import com.app.core.R;
import com.app.iview.ICameraPresenterView;
import com.app.presenter.CameraPresenter;

/**
 * 照相和图片选择
 */
public abstract class CameraFragment extends SimpleCoreFragment implements ICameraPresenterView {

	/**
	 * Mode values for chooseImage: 0 opens the full-screen popup menu, 1 opens the list dialog.
	 */
	protected final int MODE_POPUP_MENU = 0;

	protected final int MODE_DIALOG = 1;

	private CameraPresenter presenter = null;

	/**
	 * Creates the presenter once, at scale 1.0, and reuses it afterwards. The menu and dialog
	 * handlers use the field without creating it, so one of the entry points must have run first.
	 */
	private void initPresenter() {
		if(this.presenter == null) {
			this.presenter = new CameraPresenter(this, getActivity());
			this.presenter.setScale(1.0f);
		}
	}

	/**
	 * 选择照片
	 * @param cb      回调
	 * @param toClass 跳转到页面
	 * @param mode    菜单模式
	 */
	public void chooseImage(RequestDataCallback<String> cb, Class<?> toClass, int mode) {
		initPresenter();
		this.presenter.setResultCallback(cb, toClass);
		// Any mode other than 0 or 1 shows nothing, although the callback has already been
		// registered.
		if(mode == MODE_DIALOG) {
			showTakePictureDialog();
		} else if(mode == MODE_POPUP_MENU) {
			showTakePictureMenu();
		}
	}

	/**从相册获取照片*/
	public void pickFromAlbum(RequestDataCallback<String> callback, Class<?> toClass) {
		initPresenter();
		presenter.setResultCallback(callback, toClass);
		presenter.pickImage();
	}

	/**拍照*/
	public void takePhotoWithCamera(RequestDataCallback<String> cb, Class<?> toClass) {
		initPresenter();
		this.presenter.setResultCallback(cb, toClass);
		this.presenter.takePhoto();
	}

	/**
	 * 显示照相菜单
	 */
	@Override
	public void showTakePictureMenu() {
		View view = View.inflate(getActivity(), R.layout.camera_pop_menu_normal, null);
		final Button cameraButton = (Button) view.findViewById(R.id.btn_camera_pop_camera);
		final Button albumButton = (Button) view.findViewById(R.id.btn_camera_pop_album);
		final Button cancleButton = (Button) view.findViewById(R.id.btn_camera_pop_cancel);
		final Button normalButton = (Button) view.findViewById(R.id.btn_camera_pop_normal);

		final int popWidth = getResources().getDisplayMetrics().widthPixels;
		final int popHeight = getResources().getDisplayMetrics().heightPixels;

		// The window takes the full screen width and height, and the translucent background set
		// below dims the page around the buttons.
		final PopupWindow popupWindow = new PopupWindow(view, popWidth, popHeight);
		// set animation style
		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		// need this Focusable can be click
		popupWindow.setFocusable(true);
		// set if outside can be click
		popupWindow.setOutsideTouchable(false);
		// One listener serves all four buttons: camera and album start the presenter, the cancel
		// button does nothing more, and the fourth calls onPictureCancelled. Every click then
		// dismisses the popup.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == cameraButton) {//Take a photo.
					presenter.takePhoto();
				} else if (v == albumButton) {//Choose from gallery.
					presenter.pickImage();
				} else if (v == cancleButton) {//Cancel
				} else if (v == normalButton) {
					onPictureCancelled();
				}
				popupWindow.dismiss();
			}
		};
		cameraButton.setOnClickListener(onClickListener);
		albumButton.setOnClickListener(onClickListener);
		cancleButton.setOnClickListener(onClickListener);
		normalButton.setOnClickListener(onClickListener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// 参照物最好为自己
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 显示拍照选择菜单
	 */
	public void showTakePictureDialog(){
		String[] items = getResources().getStringArray(R.array.array_takepic);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into R.array.array_takepic, so the array order must be
				// camera, gallery, cancel; any other index does nothing.
				switch (which) {
				case 0://Take a photo.
					presenter.takePhoto();
					break;
				case 1://Choose from gallery.
					presenter.pickImage();
					break;
				case 2://Cancel
					dialog.cancel();
					break;
				}
			}
		});
		// Back key and outside touches do not close it, so choosing an item is the only way out.
		builder.setCancelable(false);
		builder.show();
	}

	/**选择图片时取消*/
	protected abstract void onPictureCancelled();
}
