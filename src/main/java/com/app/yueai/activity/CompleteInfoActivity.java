/*
 * First step of completing a profile: collects nickname, sex, birthday and place, then saves them
 * through the presenter. initViews selects male by default, builds the location dialog and the
 * date picker, wires the listeners, and then prefills from the local user. Accounts flagged
 * "third_auth" in SPManager get their nickname, sex, birthday and place copied, and a non-empty
 * nickname list enables a change button and fills the first suggestion. Submit requires a nickname
 * and a birthday and place that no longer show the placeholder, then splits the place text on "-".
 * onInfoCompleted stores the "perfect_customer" flag and moves on to UploadHeadActivity.
 */
package com.app.yueai.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.views.LocationDialog;
import com.app.yueai.iview.ICompleteInfoView;
import com.app.yueai.presenter.CompleteInfoPresenter;
import com.bigkoo.pickerview.TimePickerView;
import com.jieyuanhunlian.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 完善资料:1.填写基本资料
 */

/** SuppressLint 注解消除 SimpleDateFormat 和 SetTextI18n 的检测提示
 * */
@SuppressLint({"SimpleDateFormat", "SetTextI18n"})
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, ICompleteInfoView {

	// Created lazily by ensureCompleteInfoPresenter, which both getPresenter and submitInfo use.
	private CompleteInfoPresenter completeInfoPresenter;

	// 选择性别
	private View sexBoyView, sexGirlView;
	// 开始使用
	private View startView;
	// 生日布局
	private View birthdayLayout;
	// 地区布局
	private View placeLayout;
	// 男女性别
	private boolean isMale;
	// 生日
	private TextView birthdayText;
	// 地点
	private TextView placeText;
	// 昵称
	private EditText nicknameEdit;
	// 时间选择器
	private TimePickerView timePicker;
	// 地点框
	private LocationDialog locationDialog;
	// 换一个
	private View changeNicknameView;

	//用户信息
	private UserSimpleP userInfo;
	@Override
	protected Presenter getPresenter() {
		return ensureCompleteInfoPresenter();
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_info);
		super.onCreateContent(savedInstanceState);
		initViews();
	}

	private void initViews() {
		sexBoyView = findViewById(R.id.v_sex_boy);
		sexGirlView = findViewById(R.id.v_sex_girl);
		startView = findViewById(R.id.v_start);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		birthdayLayout = findViewById(R.id.v_birthday);
		placeText = (TextView) findViewById(R.id.tv_place);
		placeLayout = findViewById(R.id.v_place);
		changeNicknameView = findViewById(R.id.v_change);
		// Initial state is male selected with the nickname unfocused; fillUserInfo may override
		// this.
		nicknameEdit.clearFocus();
		nicknameEdit.setSelected(false);
		sexBoyView.requestFocus();
		sexBoyView.setSelected(true);
		isMale = true;
		// Both pickers are built up front; the show methods rebuild one only if it is missing.
		createLocationDialog();
		createTimePicker();
		bindListeners();
		// fillUserInfo runs last because it writes into the views and attaches the v_change
		// listener.
		userInfo = UserControllerImpl.getInstance().getLocalUser();
		fillUserInfo();
	}

	/**
	 * 填充用户信息
	 */
	private void fillUserInfo(){
		if(!BaseUtils.isEmpty(userInfo)){
			// 是否为第三方授权的账号
			if (SPManager.getInstance().getBoolean("third_auth")) {
				if(!BaseUtils.isEmptyString(userInfo.getNickname())){
					nicknameEdit.setText(userInfo.getNickname());
				}
				// Sex 0 selects female and 1 selects male; any other value keeps the male default.
				if(userInfo.getSex() == 0){
					sexBoyView.clearFocus();
					sexBoyView.setSelected(false);
					sexGirlView.requestFocus();
					sexGirlView.setSelected(true);
					isMale = false;
				}else if(userInfo.getSex() == 1){
					sexGirlView.clearFocus();
					sexGirlView.setSelected(false);
					sexBoyView.requestFocus();
					sexBoyView.setSelected(true);
					isMale = true;
				}
				if(!BaseUtils.isEmptyString(userInfo.getBirthday())){
					birthdayText.setText(userInfo.getBirthday());
					birthdayText.setTextColor(Color.parseColor("#ff606060"));
				}
				// Place is filled only when both province and city are present, as
				// "province-city".
				if(!BaseUtils.isEmptyString(userInfo.getProvince_name()) && !BaseUtils.isEmptyString(userInfo.getCity_name())){
					placeText.setText(userInfo.getProvince_name()+"-"+userInfo.getCity_name());
					placeText.setTextColor(Color.parseColor("#ff606060"));
				}
			}
			// 是否有昵称
			if(!BaseUtils.isEmpty(userInfo.getNicknames())){
				// The v_change listener is attached only here, so the change button works only
				// when a nickname list exists.
				changeNicknameView.setVisibility(View.VISIBLE);
				changeNicknameView.setOnClickListener(this);
				// A suggestion never overwrites a nickname already filled in, such as one copied
				// from a third-party account.
				if(BaseUtils.isEmptyString(nicknameEdit.getText().toString())){
					String nickname = userInfo.getNicknames().get(0);
					nicknameEdit.setText(nickname);
					nicknameEdit.setSelection(nickname.length());
				}
			}else{
				changeNicknameView.setVisibility(View.GONE);
			}

		}else{
			changeNicknameView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		sexBoyView.setOnClickListener(this);
		sexGirlView.setOnClickListener(this);
		startView.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		// The back button id comes from another library's R class.
		findViewById(com.wyb.otherpagelib.R.id.v_back).setOnClickListener(this);
	}

	protected CompleteInfoPresenter ensureCompleteInfoPresenter() {
		if (BaseUtils.isEmpty(completeInfoPresenter)) {
			completeInfoPresenter = new CompleteInfoPresenter(this);
		}
		return completeInfoPresenter;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.v_sex_boy:
			sexGirlView.clearFocus();
			sexGirlView.setSelected(false);
			sexBoyView.requestFocus();
			sexBoyView.setSelected(true);
			isMale = true;
			break;
		case R.id.v_sex_girl:
			sexBoyView.clearFocus();
			sexBoyView.setSelected(false);
			sexGirlView.requestFocus();
			sexGirlView.setSelected(true);
			isMale = false;
			break;
		case com.wyb.otherpagelib.R.id.v_back:
			finish();
			break;
		case R.id.v_start:
			submitInfo();
			break;
		case R.id.v_birthday:
			showBirthdayPicker();
			break;
		case R.id.v_place:
			showPlaceDialog();
			break;
		case R.id.v_change:
			// The index is drawn by BaseUtils.randomInt between 0 and size-1. This handler can
			// only fire when the list was non-empty in fillUserInfo.
			int index = BaseUtils.randomInt(0,userInfo.getNicknames().size() - 1);
			String nickname = userInfo.getNicknames().get(index);
			nicknameEdit.setText(nickname);
			nicknameEdit.setSelection(nickname.length());
			break;
		}
	}

	private void submitInfo() {
		// 校验
		if (!BaseUtils.isEditTextEmpty(nicknameEdit)
				&& !BaseUtils.isEqual((Object)BaseUtils.getText(placeText),(Object)getString(R.string.txt_please_choose))
				&& !BaseUtils.isEqual((Object)BaseUtils.getText(birthdayText),(Object)getString(R.string.txt_please_choose))) {

			// The place text is split back into parts: one part fills only the province, three
			// parts fill province, city and area in order, and any count other than one, two or
			// three sets no place fields.
			String[] placeArray = BaseUtils.getText(placeText).split("-");
			UserSimpleP userSimpleP = new UserSimpleP();
			userSimpleP.setNickname(BaseUtils.getText(nicknameEdit));
			// 1 means male and 0 means female, the same mapping fillUserInfo reads.
			userSimpleP.setSex(isMale?1:0);
			userSimpleP.setBirthday(BaseUtils.getText(birthdayText));
			if(placeArray.length == 1){
				userSimpleP.setProvince_name(placeArray[0]);
			}else if(placeArray.length == 2){
				userSimpleP.setProvince_name(placeArray[0]);
				userSimpleP.setCity_name(placeArray[0]);
				userSimpleP.setArea_name(placeArray[1]);
			}else if(placeArray.length == 3){
				userSimpleP.setProvince_name(placeArray[0]);
				userSimpleP.setCity_name(placeArray[1]);
				userSimpleP.setArea_name(placeArray[2]);
			}
			ensureCompleteInfoPresenter().saveUserInfo(userSimpleP);
		} else {
			showToast(getString(com.app.hx_lib.R.string.txt_please_complete_info));
		}
	}

	public void showPlaceDialog() {
		// The soft keyboard is hidden first so it does not cover the dialog.
		BaseUtils.hideSoftInputMethod(this);
		if (BaseUtils.isEmpty(locationDialog)) {
			createLocationDialog();
		}
		locationDialog.show();
	}

	private void showBirthdayPicker() {
		BaseUtils.hideSoftInputMethod(this);
		// The picker is rebuilt only when the field is empty.
		if (BaseUtils.isEmpty(timePicker)) {
			timePicker = createTimePicker();
		}
		timePicker.e();
	}

	private void createLocationDialog() {
		locationDialog = new LocationDialog(this, false, "", new LocationDialog.OnClickListener() {
			@Override
			public void onConfirm(boolean isAbroad,String province, String city, String district) {
				// Abroad picks produce three parts, "province-city-district"; domestic picks
				// produce two, "province-district". submitInfo splits this text again.
				if (isAbroad) {
					placeText.setText(province+"-"+city+"-"+district);
				}else{
					placeText.setText(province+"-"+district);
				}
				placeText.setTextColor(Color.parseColor("#ff606060"));
			}

			@Override
			public void onCancel() {

			}
		});
	}

	private TimePickerView createTimePicker() {
		// The initial selection is 1994-01-01. The range runs from 1959-01-01 to today's month and
		// day in 2001, because Calendar months count from 0.
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(parseBirthday("1994-01-01"));

		Calendar startDate = Calendar.getInstance();
		startDate.set(1959, 0, 1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2001, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

		return new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The date is formatted as yyyy-MM-dd, the same pattern parseBirthday reads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				birthdayText.setText(sdf.format(date));
				birthdayText.setTextColor(Color.parseColor("#ff606060"));
			}
		})
				.a(TimePickerView.Type.YEAR_MONTH_DAY)
				.j(0xFF444444)
				.i(20)
				.a(selectedDate)
				.b(Color.parseColor("#ffff3033"))
				.c(Color.parseColor("#3C3C3C"))
				.b(getString(com.app.hx_lib.R.string.txt_cancel))
				.a(startDate, endDate)
				.i(18)
				.a("", "", "", "", "", "")
				.j(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
				.a();
	}

	// Returns null after printing the stack trace if parsing fails; the only caller here passes a
	// fixed date in the matching format.
	private Date parseBirthday(String birthDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(birthDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onInfoCompleted() {
		// The flag is stored before navigating, and this screen is closed so back does not return
		// to it.
		SPManager.getInstance().putBoolean("perfect_customer", true);
		goTo(UploadHeadActivity.class);
		finish();
	}
}
