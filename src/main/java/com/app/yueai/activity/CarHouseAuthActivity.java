/*
 * Collects a photo for house verification (click_from 1) or vehicle verification (any other
 * value), plus a plate number in vehicle mode, and submits it through the presenter. The mode is
 * read once in onCreateContent and decides the title, the visible views and which image field of
 * the UploadAuthFileP is filled. Plate entry uses a KeyboardUtil that is built lazily on first
 * touch and set to null whenever it is hidden, so the next touch builds a new one. Switching the
 * car type changes the plate length between 7 and 8 and clears the input. The success callbacks
 * set status 3 on the cached user and close the screen.
 */
package com.app.yueai.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.Presenter;
import com.app.yueai.iview.ICarHouseAuthView;
import com.app.yueai.presenter.CarHouseAuthPresenter;
import com.app.yueai.util.KeyboardUtil;
import com.app.yueai.view.GridEditText;
import com.jieyuanhunlian.main.R;

/**
 * 车辆房产认证
 */
public class CarHouseAuthActivity extends BaseCameraActivity implements
		View.OnClickListener, ICarHouseAuthView {

	private CarHouseAuthPresenter carHouseAuthPresenter = null;
	/**
	 * 车辆认证顶部布局
	 */
	private RelativeLayout authTopLayout;
	/**
	 * 车辆类型
	 */
	private TextView carTypeText;
	/**
	 * 车牌号
	 */
	private GridEditText carNumberEdit;
	/**
	 * 默认图片
	 */
	private ImageView defaultPicView;
	/**
	 * 使用图片
	 */
	private ImageView authPicView;
	/**
	 * 认证要求
	 */
	private TextView authHintText;
	/**
	 * 上传按钮
	 */
	private TextView uploadText;
	/**
	 * 车牌键盘
	 */
	private KeyboardUtil keyboardUtil;
	/**
	 * Empty until a picture callback delivers a non-null path; while it is empty, the upload
	 * button takes a picture instead of submitting.
	 */
	private String picturePath = "";
	/**
	 * False means the 7-character plate layout, true the 8-character one.
	 */
	private boolean newEnergyCar = false;
	/**
	 * 进入点击来自 1--房产认证，其他--车辆认证
	 */
	private int clickFrom;
	/**
	 * 提交资料
	 */
	private UploadAuthFileP uploadAuthFile;

	@Override
	protected Presenter getPresenter() {
		if (carHouseAuthPresenter == null)
			carHouseAuthPresenter = new CarHouseAuthPresenter(this);
		return carHouseAuthPresenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_carhouseauth);
		super.onCreateContent(savedInstanceState);
		// With no parameter, a new CommonForm supplies its default click_from; only the value 1
		// selects house mode.
		CommonForm form = (CommonForm) getParam();
		if (form == null) {
			form = new CommonForm();
		}
		this.clickFrom = form.getClick_from();
		// A single request object per screen, filled step by step by the picture callbacks and, in
		// vehicle mode, by the plate.
		uploadAuthFile = new UploadAuthFileP();
		initViews();
		setupViews();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		if (clickFrom == 1) {
			setTitle(R.string.txt_house_auth);// 标题
		} else {
			setTitle(R.string.txt_car_auth);
		}
		setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		authTopLayout = (RelativeLayout) findViewById(R.id.rl_auth_car_top);
		carTypeText = (TextView) findViewById(R.id.tv_car_type);
		carNumberEdit = (GridEditText) findViewById(R.id.gedt_car_num);
		defaultPicView = (ImageView) findViewById(R.id.iv_auth_pic_default);
		authPicView = (ImageView) findViewById(R.id.iv_auth_pic);
		authHintText = (TextView) findViewById(R.id.tv_auth_hint);
		uploadText = (TextView) findViewById(R.id.tv_auth_upload);
	}

	/**
	 * 配置控件显示
	 */
	private void setupViews() {
		if (clickFrom == 1) {
			authTopLayout.setVisibility(View.GONE);
			carNumberEdit.setVisibility(View.GONE);
			defaultPicView.setImageResource(R.drawable.img_auth_house_default);
			authHintText.setText(com.app.hx_lib.R.string.txt_house_pic_auth_hint);
			uploadText.setText(R.string.txt_upload_house_pic);
		} else {
			authTopLayout.setVisibility(View.VISIBLE);
			carNumberEdit.setVisibility(View.VISIBLE);
			defaultPicView.setImageResource(R.drawable.img_auth_car_default);
			authHintText.setText(R.string.txt_plate_number_auth_hint);
			uploadText.setText(R.string.txt_upload_pic);
			// setPwdLength and the LengthFilter are kept at the same value, so the view and the
			// input limit agree.
			carNumberEdit.setPwdLength(7);
			carNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		}
		/**
		 * 监听事件
		 */
		uploadText.setOnClickListener(this);
		carTypeText.setOnClickListener(this);
		authPicView.setOnClickListener(this);
		carNumberEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The first touch creates and initialises the keyboard; later touches reuse it
				// until it is set to null. Returning false lets the edit text handle the touch as
				// well.
				if (keyboardUtil == null) {
					keyboardUtil = new KeyboardUtil(CarHouseAuthActivity.this,carNumberEdit);
					keyboardUtil.initKeyboard();
					keyboardUtil.showKeyboard();
				} else {
					keyboardUtil.showKeyboard();
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 车辆类型
		case R.id.tv_car_type:
			// A showing keyboard is hidden and dropped before the type toggles.
			if (keyboardUtil != null) {
				if (keyboardUtil.isShowing()) {
					keyboardUtil.hideKeyboard();
					keyboardUtil = null;
				}
			}
			// Toggling from ordinary to new-energy sets the length to 8, and back sets it to 7.
			// The text is cleared because the old plate may not fit the new length.
			if (newEnergyCar) {
				carTypeText.setText(com.app.hx_lib.R.string.txt_ordinary_car);
				newEnergyCar = false;
				carNumberEdit.setPwdLength(7);
				carNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
				carNumberEdit.invalidate();
				carNumberEdit.setText("");
			} else {
				carTypeText.setText(com.app.hx_lib.R.string.txt_new_energy_car);
				newEnergyCar = true;
				carNumberEdit.setPwdLength(8);
				carNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				carNumberEdit.invalidate();
				carNumberEdit.setText("");
			}
			break;
		// 认证图片
		case R.id.iv_auth_pic:
			// While the keyboard is showing, the first tap only dismisses it, and a second tap
			// opens the camera.
			if (keyboardUtil != null && keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
				keyboardUtil = null;
				return;
			}
			// The callback receives the path as an Object. A null path is ignored, which keeps the
			// earlier picture and path.
			takePicture(new RequestDataCallback() {
				@Override
				public void dataCallback(Object object) {
					handlePicture((String) object);
				}

				public void handlePicture(String path) {
					if (path != null) {
						authPicView.setImageURI(Uri.parse(path));
						picturePath = path;
						if (clickFrom == 1) {
							uploadAuthFile.setUpload_file_house_image(path);
						} else {
							uploadAuthFile.setUpload_file_car_image(path);
						}
					}
				}
			}, null, 0);
			break;
		// 提交
		case R.id.tv_auth_upload:
			// With no photo yet, the button starts the camera and returns, so a second press is
			// needed to submit.
			if (TextUtils.isEmpty(picturePath)) {
				takePicture(new RequestDataCallback() {
					@Override
					public void dataCallback(Object object) {
						handlePicture((String) object);
					}

					public void handlePicture(String path) {
						if (path != null) {
							authPicView.setImageURI(Uri.parse(path));
							picturePath = path;
							if (clickFrom == 1) {
								uploadAuthFile.setUpload_file_house_image(path);
							} else {
								uploadAuthFile.setUpload_file_car_image(path);
							}
						}
					}
				}, null, 0);
				return;
			}
			// House mode submits without any plate check. Vehicle mode requires a non-empty plate,
			// stores it as car_no and calls resubmitAuthFile.
			if (clickFrom == 1) {
				carHouseAuthPresenter.submitAuthFile(uploadAuthFile);
			} else {
				// Only emptiness is checked, so a plate shorter than 7 or 8 characters is still
				// accepted.
				if (TextUtils.isEmpty(carNumberEdit.getText().toString())) {
					showToast(com.app.hx_lib.R.string.txt_hint_plate_number);
					return;
				}
				uploadAuthFile.setCar_no(carNumberEdit.getText().toString());
				carHouseAuthPresenter.resubmitAuthFile(uploadAuthFile);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides a showing plate keyboard, otherwise it closes the screen; false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardUtil != null && keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
				keyboardUtil = null;
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onSubmitSuccess() {
		// 提交成功
		UserControllerImpl.getInstance().getCurrentUser().setHouse_auth_status(3);
		finish();
	}

	@Override
	public void onResubmitSuccess() {
		UserControllerImpl.getInstance().getCurrentUser().setCar_auth_status(3);
		finish();
	}

	@Override
	public void requestDataFail(String assetsData) {
		// The failure text is shown as given, and the screen stays open.
		showToast(assetsData);
	}
}
