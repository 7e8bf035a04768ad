/*
 * Edits the user's own profile and partner preferences on one screen, all held in a single
 * UserSimpleP. The presenter loads the profile and hands it to showProfile, which fills every row.
 * Each row's click opens a picker, a dialog or a child activity, and the result is written back
 * into that same profile object with the modified flag set. The child screens for interests,
 * signature and album report back through onActivityResult with request codes 450, 451 and 452;
 * the album result reloads the profile but copies only its album list, so unsaved edits survive.
 * Saving sends the whole profile to the presenter, whose success callback posts an EventBus event
 * and closes the screen, and leaving by the back arrow or back key asks for confirmation only
 * while modified is true.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.InfoForm;
import com.app.form.SimpleForm;
import com.app.model.PubInfoConst;
import com.app.model.protocol.IndustryP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.IndustryB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.utils.DateUtils;
import com.app.views.LocationDialog;
import com.app.widget.CircleImageView;
import com.app.widget.QiDialogManager;
import com.app.yueai.iview.IEditProfileView;
import com.app.yueai.presenter.EditProfilePresenter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jieyuanhunlian.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 个人资料-编辑
 */

public class EditProfileActivity extends BaseCameraActivity implements View.OnClickListener, IEditProfileView {
    /**
     * Null until obtainPresenter first runs. onCreateContent calls loadProfile on this field
     * directly, so by then it must already have been created through getPresenter or
     * obtainPresenter.
     */
    private EditProfilePresenter presenter = null;
    /**
     * The one profile object that every handler edits and that save sends. onCreateContent starts
     * it as an empty UserSimpleP so clicks and the nickname watcher have an object before loading
     * ends. showProfile then replaces it with the loaded one, except after an album return, when
     * only its album list changes.
     */
    private UserSimpleP profile;

    /**
     * Used only in showProfile, to load the avatar URL into avatarView with avatar_default_edit as
     * the drawable argument.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    private CircleImageView avatarView;
    /**
     * Shows the album count followed by the txt_folio string; both branches of showProfile write
     * it.
     */
    private TextView picNum;
    /**
     * Shows the five interest strings joined with no separator; showProfile and the 450 result
     * both write it.
     */
    private TextView interestView;
    /**
     * Shows the monologue, or emptyText when it is empty.
     */
    private TextView introduceView;
    /**
     * Partner-preference rows. An unset value (0 or an empty name) is shown as txt_unlimited,
     * while the user's own rows below show txt_not_filled.
     */
    private TextView spouseAreaView;
    private TextView spouseAgeView;
    private TextView spouseHeightView;
    private TextView spouseIncomeView;
    private TextView spouseEducationView;
    private TextView spouseMarriageView;
    private TextView spouseWantChildrenView;

    /**
     * Every change to this field sets modified through the TextWatcher in initViews, including the
     * setText done by showProfile.
     */
    private EditText nameEdit;
    /**
     * The user's own rows. Coded values here are stored 1-based (0 means not filled), except sex
     * and height.
     */
    private TextView sexView;
    private TextView birthdayView;
    private TextView constellationView;
    private TextView heightView;
    private TextView incomeView;
    private TextView workAreaView;
    private TextView nativePlaceView;
    private TextView educationView;
    private TextView marriageView;
    private TextView childrenView;
    private TextView wantChildrenView;
    private TextView occupationView;
    /**
     * Visible only when avatar_auth is 3.
     */
    private ImageView  photoAuthView;

    /**
     * A new dialog is built on every showLocationPicker call; its listener reads locationType when
     * a place is picked.
     */
    private LocationDialog locationDialog;  //地区选择对话框
    /**
     * Built the first time the occupation row is tapped and reused after that, so the industry
     * list is loaded only when the picker is built.
     */
    private OptionsPickerView occupationPicker;  //行业picker
    /**
     * Built by showBirthdayPicker when BaseUtils.isEmpty reports it empty. Its starting date is
     * read from the profile's birthday at build time.
     */
    private TimePickerView birthdayPicker;

    /**
     * True once any field is edited. It decides whether save calls the presenter or only finishes,
     * and whether leaving shows showExitDialog. showProfile resets it after filling the nickname,
     * because that setText also triggers the TextWatcher.
     */
    private boolean modified = false;
    /**
     * Set before the reload that follows an album result (452), so the next showProfile copies
     * only the album list and does not replace profile; showProfile clears it again.
     */
    private boolean albumUpdated = false;

    /**
     * Set by onClick just before showLocationPicker; only value 0 gets the three-level dialog.
     */
    private int locationType;  //地图类型 （0：期望居住地   1：工作地    2：籍贯）

    /**
     * Reused to carry the current values into the interest (450) and signature (451) screens;
     * their results come back as a separate InfoForm through onActivityResult.
     */
    private InfoForm infoForm;
    /**
     * Text shown for empty interests and an empty signature.
     */
    private String emptyText = "";

    @Override
    public Presenter getPresenter() {
        // Goes through obtainPresenter, so the presenter is created on the first call and the same
        // instance is returned afterwards.
        return obtainPresenter();
    }

    public EditProfilePresenter obtainPresenter() {
        if (presenter == null) {
            presenter = new EditProfilePresenter(this);
        }
        return presenter;
    }

    /**
     * Sets the layout, creates the empty profile and the form, binds the views, then asks for the
     * profile. Views must be bound before loadProfile because showProfile writes into them.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editprofile);
        super.onCreateContent(savedInstanceState);
        profile = new UserSimpleP();

        infoForm = new InfoForm();
        initViews();
        createBirthdayPicker();
        // The loaded profile comes back through showProfile from the IEditProfileView interface.
        presenter.loadProfile();
    }

    /**
     * Sets the title and the two title-bar actions, binds every row view, registers this activity
     * as the click listener for every row, and adds the nickname watcher.
     */
    private void initViews() {
        this.setTitle(com.app.hx_lib.R.string.my_profile);

        // 设置左键点击事件
        this.setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key in onKeyDown: confirm only when there are unsaved
                // edits, otherwise close at once.
                if (modified) {
                    showExitDialog();
                } else {
                    EditProfileActivity.this.finish();
                }
            }
        });

        // The save action sends the whole edited profile. When something changed, the screen is
        // not closed here; onSaveSuccess closes it after the presenter reports success.
        this.setRightText(com.app.hx_lib.R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modified) {
                    // showProfile stores the loaded profile before its null check, so profile can
                    // be null here if a null profile was loaded.
                    if (profile != null) {
                        presenter.saveProfile(profile);
                    }
                } else {
                    EditProfileActivity.this.finish();
                }
            }
        });

        avatarView = (CircleImageView) findViewById(R.id.img_user_photo);
        avatarView.setBorderSize(10, 10);
        picNum = (TextView) findViewById(R.id.tv_pic_num);
        interestView = (TextView) findViewById(com.wyb.otherpagelib.R.id.tv_interest);
        introduceView = (TextView) findViewById(R.id.tv_my_introduce);

        spouseAreaView = (TextView) findViewById(R.id.tv_area_other);
        spouseAgeView = (TextView) findViewById(R.id.tv_age_other);
        spouseHeightView = (TextView) findViewById(R.id.tv_height_other);
        spouseIncomeView = (TextView) findViewById(R.id.tv_monthly_income_other);
        spouseEducationView = (TextView) findViewById(R.id.tv_education_other);
        spouseMarriageView = (TextView) findViewById(R.id.tv_marriage_status_other);
        spouseWantChildrenView = (TextView) findViewById(R.id.tv_want_children_other);

        nameEdit = (EditText) findViewById(R.id.et_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        constellationView = (TextView) findViewById(R.id.tv_constellation);
        heightView = (TextView) findViewById(R.id.tv_height);
        incomeView = (TextView) findViewById(R.id.tv_monthly_income);
        workAreaView = (TextView) findViewById(R.id.tv_work_area);
        nativePlaceView = (TextView) findViewById(R.id.tv_native_place);
        educationView = (TextView) findViewById(R.id.tv_education);
        marriageView = (TextView) findViewById(R.id.tv_marriage_status);
        childrenView = (TextView) findViewById(R.id.tv_have_children);
        wantChildrenView = (TextView) findViewById(R.id.tv_want_children);
        occupationView = (TextView) findViewById(R.id.tv_occupation);
        photoAuthView = (ImageView) findViewById(R.id.iv_photo_auth);

        // Every row shares the onClick below, which switches on the tapped view's id.
        findViewById(R.id.ll_my_album).setOnClickListener(this);
        findViewById(R.id.ll_interest).setOnClickListener(this);
        findViewById(R.id.ll_my_introduce).setOnClickListener(this);
        findViewById(R.id.ll_area_other).setOnClickListener(this);
        findViewById(R.id.ll_age_other).setOnClickListener(this);
        findViewById(R.id.ll_height_other).setOnClickListener(this);
        findViewById(R.id.ll_monthly_income_other).setOnClickListener(this);
        findViewById(R.id.ll_education_other).setOnClickListener(this);
        findViewById(R.id.ll_marriage_status_other).setOnClickListener(this);
        findViewById(R.id.ll_want_children_other).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_constellation).setOnClickListener(this);
        findViewById(R.id.ll_height).setOnClickListener(this);
        findViewById(R.id.ll_monthly_income).setOnClickListener(this);
        findViewById(R.id.ll_work_area).setOnClickListener(this);
        findViewById(R.id.ll_native_place).setOnClickListener(this);
        findViewById(R.id.ll_education).setOnClickListener(this);
        findViewById(R.id.ll_marriage_status).setOnClickListener(this);
        findViewById(R.id.ll_have_children).setOnClickListener(this);
        findViewById(R.id.ll_want_children).setOnClickListener(this);
        findViewById(R.id.ll_occupation).setOnClickListener(this);
        findViewById(R.id.tv_user_photo_edit).setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // 昵称输入框添加监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, even one that leaves the field blank, marks the form modified. Only
                // a non-blank trimmed name is copied into profile, so clearing the field keeps the
                // previous nickname. Example: typing "  ab " stores "ab".
                modified = true;
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    profile.setNickname(nameEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Dispatches row clicks. Rows guarded by a profile permission flag show a toast and stop,
     * without opening their editor.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user_photo:  //头像
                // The avatar cannot be changed while edit_avatar_auth is 0; the toast uses the
                // once_a_month string.
                if (profile.getEdit_avatar_auth() == 0) {
                    showToast(com.app.hx_lib.R.string.once_a_month);
                    break;
                }
                // The base class's takePicture gets this callback together with CropActivity; the
                // chosen path arrives as an Object and is cast to String. A null path leaves the
                // avatar, profile and modified untouched.
                RequestDataCallback dataCallback = new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        String path = (String) obj;
                        onAvatarPicked(path);
                    }

                    public void onAvatarPicked(String path) {
                        if (path != null) {
                            // The preview is shown straight from the local path, and the path goes
                            // into avatar_file while avatar_url is left alone.
                            avatarView.setImageURI(Uri.parse(path));
                            profile.setAvatar_file(path);
                            modified = true;
                        }
                    }

                };
                this.takePicture(dataCallback, CropActivity.class, 2);
                break;
            case R.id.tv_user_photo_edit:  //点击更改头像
                // Same guard and flow as tapping the avatar itself, with its own callback
                // instance.
                if (profile.getEdit_avatar_auth() == 0) {
                    showToast(com.app.hx_lib.R.string.once_a_month);
                    break;
                }
                RequestDataCallback callback = new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        String path = (String) obj;
                        onAvatarPicked(path);
                    }

                    public void onAvatarPicked(String path) {
                        if (path != null) {
                            avatarView.setImageURI(Uri.parse(path));
                            profile.setAvatar_file(path);
                            modified = true;
                        }
                    }

                };
                this.takePicture(callback, CropActivity.class, 2);
                break;
            case R.id.ll_my_album:  // 我的相册
                // Passes the profile itself to the album screen; its OK result (452) triggers the
                // album-only reload in showProfile.
                goToForResult(AlbumMoreActivity.class, profile, 452);
                break;
            case R.id.ll_interest:  // 我的兴趣
                // Copies the five interest fields into the shared infoForm so the interest screen
                // opens with the current values; the result returns as request 450.
                infoForm.setBook(profile.getBook());
                infoForm.setMovie(profile.getMovie());
                infoForm.setPerson(profile.getPerson());
                infoForm.setPlace(profile.getPlace());
                infoForm.setSong(profile.getSong());
                goToForResult(MyInterestActivity.class, infoForm, 450);
                break;
            case R.id.ll_my_introduce:  // 我的签名
                // Only the monologue is copied in; the result returns as request 451.
                infoForm.setMonologue(profile.getMonologue());
                goToForResult(SignatureActivity.class, infoForm, 451);
                break;
            case R.id.ll_area_other:  // 期望居住地
                // locationType must be set before showLocationPicker, because the dialog's
                // listener reads it when a place is picked; 0 also selects the three-level dialog.
                locationType = 0;
                showLocationPicker();
                break;
            case R.id.ll_age_other:  // 期望年龄
                // showAgeHeightPicker type 0 edits the partner age range and type 1 the partner
                // height range.
                showAgeHeightPicker(0);
                break;
            case R.id.ll_height_other:  // 期望身高
                showAgeHeightPicker(1);
                break;
            case R.id.ll_monthly_income_other: // 期望月收入
                // showSpousePicker types: 0 income, 1 education, 2 marriage status, 3 wanting
                // children.
                showSpousePicker(0);
                break;
            case R.id.ll_education_other:  // 期望学历
                showSpousePicker(1);
                break;
            case R.id.ll_marriage_status_other: // 期望婚姻状况
                showSpousePicker(2);
                break;
            case R.id.ll_want_children_other: // 期望对方生育
                showSpousePicker(3);
                break;
            case R.id.ll_sex:  // 性别
                // Sex can be changed only when edit_sex_auth is true; the refusal toast uses the
                // same marriage hint string as the marriage and birthday rows.
                if (!profile.isEdit_sex_auth()) {
                    showToast(com.app.hx_lib.R.string.txt_hint_edit_profile_marriage);
                    break;
                }
                // showMyInfoPicker types run from 0 to 7: sex, constellation, height, income,
                // education, marriage status, having children, wanting children.
                showMyInfoPicker(0);
                break;
            case R.id.ll_constellation: // 星座
                showMyInfoPicker(1);
                break;
            case R.id.ll_height:  // 身高
                showMyInfoPicker(2);
                break;
            case R.id.ll_monthly_income: // 月收入
                showMyInfoPicker(3);
                break;
            case R.id.ll_education:  // 学历
                showMyInfoPicker(4);
                break;
            case R.id.ll_marriage_status: // 婚姻状况
                // Marriage status is locked while edit_married_auth is 0.
                if (profile.getEdit_married_auth() == 0) {
                    showToast(com.app.hx_lib.R.string.txt_hint_edit_profile_marriage);
                    break;
                }
                showMyInfoPicker(5);
                break;
            case R.id.ll_have_children:  // 是否生育
                showMyInfoPicker(6);
                break;
            case R.id.ll_want_children: // 是否想要孩子
                showMyInfoPicker(7);
                break;
            case R.id.ll_work_area:  // 工作地点
                locationType = 1;
                showLocationPicker();
                break;
            case R.id.ll_native_place:  // 籍贯
                locationType = 2;
                showLocationPicker();
                break;
            case R.id.ll_occupation: // 行业（职业）
                showOccupationPicker();
                break;
            case R.id.ll_birthday: // 生日
                // Birthday is locked while edit_age_auth is false.
                if (!profile.isEdit_age_auth()) {
                    showToast(com.app.hx_lib.R.string.txt_hint_edit_profile_marriage);
                    break;
                }
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Renders a loaded profile. Normally it replaces the field with the loaded object and fills
     * every row. When albumUpdated was set by a 452 result, it keeps the current, possibly edited
     * profile and takes only the album list and count from the loaded one.
     */
    @Override
    public void showProfile(UserSimpleP profile) {
        if (albumUpdated == false) {
            // Inside this method, profile is the parameter; from here on the field points to the
            // loaded object, so all later edits go into it.
            this.profile = profile;
            if (profile != null) {
                if (!TextUtils.isEmpty(profile.getAvatar_url())) {
                    imagePresenter.displayImage(profile.getAvatar_url(), avatarView, R.drawable.avatar_default_edit);
                }

                // Any value other than 3 hides the badge.
                if(profile.getAvatar_auth() == 3){//已认证
                    photoAuthView.setVisibility(View.VISIBLE);
                    photoAuthView.setEnabled(false);
                }else{
                    photoAuthView.setVisibility(View.GONE);
                    photoAuthView.setEnabled(true);
                }

                // Example: three albums give "3" followed by txt_folio; a null or empty list gives
                // "0" followed by txt_folio.
                if (profile.getAlbums() != null && profile.getAlbums().size() > 0) {
                    picNum.setText(profile.getAlbums().size() + getString(com.app.hx_lib.R.string.txt_folio));
                } else {

                    picNum.setText("0" + getString(com.app.hx_lib.R.string.txt_folio));
                }
                // Interests are joined in the order song, person, book, movie, place, with no
                // separator, and empty ones are skipped; the 450 result builds the text the same
                // way.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(profile.getSong())) {
                    stringBuffer.append(profile.getSong());
                }
                if (!TextUtils.isEmpty(profile.getPerson())) {
                    stringBuffer.append(profile.getPerson());
                }
                if (!TextUtils.isEmpty(profile.getBook())) {
                    stringBuffer.append(profile.getBook());
                }
                if (!TextUtils.isEmpty(profile.getMovie())) {
                    stringBuffer.append(profile.getMovie());
                }
                if (!TextUtils.isEmpty(profile.getPlace())) {
                    stringBuffer.append(profile.getPlace());
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    interestView.setText(stringBuffer.toString());
                } else {
                    interestView.setText(emptyText);
                }
                if (!TextUtils.isEmpty(profile.getMonologue())) {
                    introduceView.setText(profile.getMonologue());
                } else {
                    introduceView.setText(emptyText);
                }
                // Area text: the province alone; province-city when there is a city; with an area
                // as well, province-area when the province equals the city, otherwise
                // province-city-area; with an area but no city, province-area. Example: "P", "C",
                // "A" give "P-C-A".
                if (!TextUtils.isEmpty(profile.getSpouse_province_name())) {
                    spouseAreaView.setText(profile.getSpouse_province_name());
                    if (!TextUtils.isEmpty(profile.getSpouse_city_name())) {
                        spouseAreaView.setText(profile.getSpouse_province_name() + "-" + profile.getSpouse_city_name());
                        if (!TextUtils.isEmpty(profile.getSpouse_area_name())) {
                            if (profile.getSpouse_province_name().equals(profile.getSpouse_city_name())) {
                                spouseAreaView.setText(profile.getSpouse_province_name() + "-" + profile.getSpouse_area_name());
                            } else {
                                spouseAreaView.setText(profile.getSpouse_province_name() + "-" + profile.getSpouse_city_name() + "-" + profile.getSpouse_area_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(profile.getSpouse_area_name())) {
                        spouseAreaView.setText(profile.getSpouse_province_name() + "-" + profile.getSpouse_area_name());
                    }
                } else {
                    spouseAreaView.setText(getString(R.string.txt_unlimited));
                }
                // The range is shown only when both bounds are above 0, so a range where one end
                // was saved as 0 (不限) shows txt_unlimited for the whole row.
                if (profile.getSpouse_age_min() > 0 && profile.getSpouse_age_max() > 0) {
                    spouseAgeView.setText(profile.getSpouse_age_min() + "-" + profile.getSpouse_age_max());
                } else {
                    spouseAgeView.setText(getString(R.string.txt_unlimited));
                }
                if (profile.getSpouse_height_min() > 0 && profile.getSpouse_height_max() > 0) {
                    spouseHeightView.setText(profile.getSpouse_height_min() + "-" + profile.getSpouse_height_max());
                } else {
                    spouseHeightView.setText(getString(R.string.txt_unlimited));
                }
                // Partner choices are stored as the raw picker index and used directly as the
                // array index; 0 shows txt_unlimited instead of array entry 0. Example:
                // spouse_income 2 shows PubInfoConst._income[2].
                if (profile.getSpouse_income() > 0) {
                    spouseIncomeView.setText("" + PubInfoConst._income[profile.getSpouse_income()]);
                } else {
                    spouseIncomeView.setText(getString(R.string.txt_unlimited));
                }
                if (profile.getSpouse_edu() > 0) {
                    spouseEducationView.setText("" + PubInfoConst._education[profile.getSpouse_edu()]);
                } else {
                    spouseEducationView.setText(getString(R.string.txt_unlimited));
                }

                if (profile.getSpouse_married() > 0) {
                    spouseMarriageView.setText("" + PubInfoConst._qinggan[profile.getSpouse_married()]);
                } else {
                    spouseMarriageView.setText(getString(R.string.txt_unlimited));
                }
                if (profile.getSpouse_want_child() > 0) {
                    spouseWantChildrenView.setText("" + PubInfoConst._want_children[profile.getSpouse_want_child()]);
                } else {
                    spouseWantChildrenView.setText(getString(R.string.txt_unlimited));
                }

                // setText fires the TextWatcher, which sets modified and copies the name back, so
                // modified is reset right after. An empty nickname skips both steps.
                if (!TextUtils.isEmpty(profile.getNickname())) {
                    nameEdit.setText(profile.getNickname());
                    modified = false;
                }

                // 0 shows female and any other non-negative value shows male; a negative value
                // leaves the row as the layout set it.
                if (profile.getSex() > -1) {
                    if (profile.getSex() == 0) {
                        sexView.setText(getString(com.app.hx_lib.R.string.female));
                    } else {
                        sexView.setText(getString(com.app.hx_lib.R.string.male));
                    }
                }

                // When there is a birthday, the constellation index is derived from it through
                // DateUtils, and a parse failure leaves the index at -1. A derived index is stored
                // 1-based, and only when no constellation is saved yet, so a saved choice wins.
                // Example: a derived index 4 with constellation 0 stores 5.
                int index = -1;
                if (!TextUtils.isEmpty(profile.getBirthday())) {
                    birthdayView.setText(profile.getBirthday());
                    try {
                        index = DateUtils.getConstellationIndex(DateUtils.parseDate(profile.getBirthday()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<String> constellationArray = Arrays.asList(PubInfoConst._constellation);
                    if (index > -1 && profile.getConstellation() <= 0) {
                        constellationView.setText(constellationArray.get(index));
                        profile.setConstellation(index + 1);
                    }
                }

                // The user's own choices are stored 1-based and 0 means not filled. Example:
                // constellation 3 shows PubInfoConst._constellation[2].
                if (profile.getConstellation() > 0) {
                    constellationView.setText("" + PubInfoConst._constellation[profile.getConstellation() - 1]);
                } else {
                    constellationView.setText(getString(R.string.txt_not_filled));
                }

                // Height is stored as the number itself, such as 170, not as a list index.
                if (profile.getHeight() > 0) {
                    heightView.setText("" + profile.getHeight());
                } else {
                    heightView.setText(getString(R.string.txt_not_filled));
                }

                // 1-based like constellation: income 1 shows _my_income[0].
                if (profile.getIncome() > 0) {
                    incomeView.setText("" + PubInfoConst._my_income[profile.getIncome() - 1]);
                } else {
                    incomeView.setText(getString(R.string.txt_not_filled));
                }

                // Same area rules as the partner area. Work place and native place come from the
                // two-level dialog, which stores the province as the city, so they normally take
                // the province-area branch. Example: province "P", city "P", area "A" shows "P-A".
                if (!TextUtils.isEmpty(profile.getProvince_name())) {
                    workAreaView.setText(profile.getProvince_name());
                    if (!TextUtils.isEmpty(profile.getCity_name())) {
                        workAreaView.setText(profile.getProvince_name() + "-" + profile.getCity_name());
                        if (!TextUtils.isEmpty(profile.getArea_name())) {
                            if (profile.getProvince_name().equals(profile.getCity_name())) {
                                workAreaView.setText(profile.getProvince_name() + "-" + profile.getArea_name());
                            } else {
                                workAreaView.setText(profile.getProvince_name() + "-" + profile.getCity_name() + "-" + profile.getArea_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(profile.getArea_name())) {
                        workAreaView.setText(profile.getProvince_name() + "-" + profile.getArea_name());
                    }
                } else {
                    workAreaView.setText(getString(R.string.txt_not_filled));
                }

                // Same rules as the work area, applied to the native-place fields.
                if (!TextUtils.isEmpty(profile.getNative_province_name())) {
                    nativePlaceView.setText(profile.getNative_province_name());
                    if (!TextUtils.isEmpty(profile.getNative_city_name())) {
                        nativePlaceView.setText(profile.getNative_province_name() + "-" + profile.getNative_city_name());
                        if (!TextUtils.isEmpty(profile.getNative_area_name())) {
                            if (profile.getNative_province_name().equals(profile.getNative_city_name())) {
                                nativePlaceView.setText(profile.getNative_province_name() + "-" + profile.getNative_area_name());
                            } else {
                                nativePlaceView.setText(profile.getNative_province_name() + "-" + profile.getNative_city_name() + "-" + profile.getNative_area_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(profile.getNative_area_name())) {
                        nativePlaceView.setText(profile.getNative_province_name() + "-" + profile.getNative_area_name());
                    }
                } else {
                    nativePlaceView.setText(getString(R.string.txt_not_filled));
                }

                // Education, marriage, children and wanting children all read their arrays at the
                // stored value minus 1.
                if (profile.getEducation() > 0) {
                    educationView.setText("" + PubInfoConst._my_education[profile.getEducation() - 1]);
                } else {
                    educationView.setText(getString(R.string.txt_not_filled));
                }

                if (profile.getMarried() > 0) {
                    marriageView.setText("" + PubInfoConst._my_qinggan[profile.getMarried() - 1]);
                } else {
                    marriageView.setText(getString(R.string.txt_not_filled));
                }

                if (profile.getChild() > 0) {
                    childrenView.setText("" + PubInfoConst._children[profile.getChild() - 1]);
                } else {
                    childrenView.setText(getString(R.string.txt_not_filled));
                }

                if (profile.getWant_child() > 0) {
                    wantChildrenView.setText("" + PubInfoConst._my_want_children[profile.getWant_child() - 1]);
                } else {
                    wantChildrenView.setText(getString(R.string.txt_not_filled));
                }

                // Industry and occupation are joined with a dash when both are present, and the
                // industry is shown alone when there is no occupation. An occupation without an
                // industry falls through to txt_not_filled.
                if (!TextUtils.isEmpty(profile.getIndustry_name()) && !TextUtils.isEmpty(profile.getOccupation_name())) {
                    occupationView.setText(profile.getIndustry_name() + "-" + profile.getOccupation_name());
                } else if (!TextUtils.isEmpty(profile.getIndustry_name())) {
                    occupationView.setText(profile.getIndustry_name());
                } else {
                    occupationView.setText(getString(R.string.txt_not_filled));
                }
            }
        } else {
            // Album-only refresh. The flag is cleared first so the next load renders normally;
            // then the count is updated and only the album list is copied into the existing
            // profile, which keeps the unsaved edits. This branch reads the parameter without a
            // null check.
            albumUpdated = false;
            if (profile.getAlbums() != null && profile.getAlbums().size() > 0) {
                picNum.setText(profile.getAlbums().size() + getString(com.app.hx_lib.R.string.txt_folio));
            } else {
                picNum.setText("0" + getString(com.app.hx_lib.R.string.txt_folio));
            }
            this.profile.setAlbums(profile.getAlbums());
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled child screen changes nothing. 450 is interests, 451
     * the signature, 452 the album.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Object object;
            InfoForm form;
            if (requestCode == 450) {
                // The returned InfoForm is read through the app controller's getParam. A null
                // result is ignored and leaves modified as it was.
                object = ControllerFactory.getAppController().getParam(data);
                if (object != null) {
                    form = (InfoForm) object;

                    // All five interest fields are overwritten, even with empty values, so an
                    // interest cleared in the child screen is cleared here as well.
                    profile.setSong(form.getSong());
                    profile.setPerson(form.getPerson());
                    profile.setBook(form.getBook());
                    profile.setMovie(form.getMovie());
                    profile.setPlace(form.getPlace());

                    // Rebuilds the interest text in the same order and the same way as
                    // showProfile.
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(form.getSong())) {
                        stringBuffer.append(form.getSong());
                    }
                    if (!TextUtils.isEmpty(form.getPerson())) {
                        stringBuffer.append(form.getPerson());
                    }
                    if (!TextUtils.isEmpty(form.getBook())) {
                        stringBuffer.append(form.getBook());
                    }
                    if (!TextUtils.isEmpty(form.getMovie())) {
                        stringBuffer.append(form.getMovie());
                    }
                    if (!TextUtils.isEmpty(form.getPlace())) {
                        stringBuffer.append(form.getPlace());
                    }

                    if (!TextUtils.isEmpty(stringBuffer.toString())) {
                        interestView.setText(stringBuffer.toString());
                    } else {
                        interestView.setText(emptyText);
                    }
                    modified = true;
                }
            } else if (requestCode == 451) {
                object = ControllerFactory.getAppController().getParam(data);
                if (object != null) {
                    form = (InfoForm) object;

                    // Overwritten even when empty; an empty monologue shows emptyText.
                    profile.setMonologue(form.getMonologue());

                    if (!TextUtils.isEmpty(form.getMonologue())) {
                        introduceView.setText(form.getMonologue());
                    } else {
                        introduceView.setText(emptyText);
                    }
                    modified = true;
                }
            } else if (requestCode == 452) {
                // The album screen works on the albums itself, so the profile is reloaded here;
                // albumUpdated makes showProfile take only the album list from the result.
                albumUpdated = true;
                presenter.loadProfile();
            }
        }
    }

    /**
     * Called after the presenter saves. It posts a SimpleForm with editProfile set to true on the
     * default EventBus so SimpleForm subscribers hear of the change, then closes the screen.
     */
    @Override
    public void onSaveSuccess() {
        showToast(com.app.hx_lib.R.string.txt_save_success);
        SimpleForm simpleForm = new SimpleForm();
        simpleForm.setEditProfile(true);
        EventBus.getDefault().post(simpleForm);
        this.finish();
    }

    /**
     * Builds a new LocationDialog on every call and routes the picked place into one of three
     * field groups by locationType. Every branch sets modified; cancelling does nothing.
     */
    public void showLocationPicker() {
        // Only the partner area (type 0) gets three levels; work place and native place use two.
        boolean isThreeLevel = locationType == 0;
        locationDialog = new LocationDialog(this, isThreeLevel, "", new LocationDialog.OnClickListener() {
            @Override
            public void onSelected(boolean isThreeLevel, String provice, String city, String area) {
                if (locationType == 0) {
                    // This isThreeLevel is the callback's parameter, which shadows the local
                    // above. Three-level example: "P", "C", "A" show "P-C-A" and store all three
                    // names.
                    if (isThreeLevel) {
                        spouseAreaView.setText(provice + "-" + city + "-" + area);
                        profile.setSpouse_city_name(city);
                    } else {
                        // In two-level mode the city argument is not used: the province is stored
                        // as the city and the text is province-area.
                        spouseAreaView.setText(provice + "-" + area);
                        profile.setSpouse_city_name(provice);
                    }
                    profile.setSpouse_province_name(provice);
                    profile.setSpouse_area_name(area);
                    modified = true;
                } else if (locationType == 1) {
                    if (isThreeLevel) {
                        workAreaView.setText(provice + "-" + city + "-" + area);
                        profile.setCity_name(city);
                    } else {
                        // Example: province "P" and area "A" show "P-A" and store city "P"; on
                        // reload, showProfile finds the province equal to the city and shows "P-A"
                        // again.
                        workAreaView.setText(provice + "-" + area);
                        profile.setCity_name(provice);
                    }
                    profile.setProvince_name(provice);
                    profile.setArea_name(area);
                    modified = true;
                } else if (locationType == 2) {
                    if (isThreeLevel) {
                        nativePlaceView.setText(provice + "-" + city + "-" + area);
                        profile.setNative_city_name(city);
                    } else {
                        nativePlaceView.setText(provice + "-" + area);
                        profile.setNative_city_name(provice);
                    }
                    profile.setNative_province_name(provice);
                    profile.setNative_area_name(area);
                    modified = true;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        locationDialog.show();
    }


    /**
     * Builds a min/max picker with two columns holding the same list: 不限 followed by 18 to 60 for
     * age, or 120 to 230 for height. options2Items wraps that list once, and the listener always
     * reads the second choice through get(0).
     */
    private void showAgeHeightPicker(int type) {  // type(0:期望年龄，1：期望身高)
        OptionsPickerView pvCustomOptions;

        final List<String> list_item2 = new ArrayList<>();
        final List<List<String>> options2Items = new ArrayList<>();
        final List<String> options1Items = new ArrayList<>();
        // In these lists, entry k holds 17+k for age and 119+k for height, with 不限 at 0. So 41 is
        // "58" out of 44 entries and 109 is "228" out of 112; the index is passed with 0 to the
        // picker below.
        int index = 0;
        if (type == 0) {
            options1Items.add("不限");
            for (int i = 18; i <= 60; i++) {
                options1Items.add("" + i);
            }
            list_item2.add("不限");
            for (int i = 18; i <= 60; i++) {
                list_item2.add("" + i);
            }
            index = 41;
            options2Items.add(list_item2);
        } else {
            options1Items.add("不限");
            for (int i = 120; i <= 230; i++) {
                options1Items.add("" + i);
            }
            list_item2.add("不限");
            for (int i = 120; i <= 230; i++) {
                list_item2.add("" + i);
            }
            index = 109;
            options2Items.add(list_item2);
        }

        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                if (type == 0) {
                    // When both ends are numbers and the minimum is larger, for example 30 and 25,
                    // a toast is shown and the method returns without storing anything or setting
                    // modified.
                    if (!options1Items.get(options1).equals("不限") && !options2Items.get(0).get(options2).equals("不限")) {
                        if (Integer.parseInt(options1Items.get(options1)) > Integer.parseInt(options2Items.get(0).get(options2))) {
                            showToast(com.app.hx_lib.R.string.txt_age_hint);
                            return;
                        }
                        spouseAgeView.setText(options1Items.get(options1) + "-" + options2Items.get(0).get(options2));
                        profile.setSpouse_age_min(Integer.parseInt(options1Items.get(options1)));
                        profile.setSpouse_age_max(Integer.parseInt(options2Items.get(0).get(options2)));
                    } else {
                        // With at least one 不限, each end is stored on its own, 0 standing for 不限.
                        // The text can be written up to three times: a 不限 minimum gives "不限-max",
                        // a 不限 maximum then overwrites it with "min-不限", and both together end as
                        // "不限". Example: 不限 and 30 store 0 and 30 and show "不限-30".
                        if (options1Items.get(options1).equals("不限")) {
                            profile.setSpouse_age_min(0);
                            spouseAgeView.setText("不限-" + options2Items.get(0).get(options2));
                        } else {
                            profile.setSpouse_age_min(Integer.parseInt(options1Items.get(options1)));
                        }

                        if (options2Items.get(0).get(options2).equals("不限")) {
                            profile.setSpouse_age_max(0);
                            spouseAgeView.setText(options1Items.get(options1) + "-不限");
                        } else {
                            profile.setSpouse_age_max(Integer.parseInt(options2Items.get(0).get(options2)));
                        }

                        if (options1Items.get(options1).equals("不限") && options2Items.get(0).get(options2).equals("不限")) {
                            spouseAgeView.setText("不限");
                        }
                    }
                    modified = true;
                } else {
                    // Same rules for the height range, with the height toast and the height
                    // fields.
                    if (!options1Items.get(options1).equals("不限") && !options2Items.get(0).get(options2).equals("不限")) {
                        if (Integer.parseInt(options1Items.get(options1)) > Integer.parseInt(options2Items.get(0).get(options2))) {
                            showToast(com.app.hx_lib.R.string.txt_height_hint);
                            return;
                        }
                        spouseHeightView.setText(options1Items.get(options1) + "-" + options2Items.get(0).get(options2));
                        profile.setSpouse_height_min(Integer.parseInt(options1Items.get(options1)));
                        profile.setSpouse_height_max(Integer.parseInt(options2Items.get(0).get(options2)));
                    } else {
                        if (options1Items.get(options1).equals("不限")) {
                            profile.setSpouse_height_min(0);
                            spouseHeightView.setText("不限-" + options2Items.get(0).get(options2));
                        } else {
                            profile.setSpouse_height_min(Integer.parseInt(options1Items.get(options1)));
                        }

                        if (options2Items.get(0).get(options2).equals("不限")) {
                            profile.setSpouse_height_max(0);
                            spouseHeightView.setText(options1Items.get(options1) + "-不限");
                        } else {
                            profile.setSpouse_height_max(Integer.parseInt(options2Items.get(0).get(options2)));
                        }

                        if (options1Items.get(options1).equals("不限") && options2Items.get(0).get(options2).equals("不限")) {
                            spouseHeightView.setText("不限");
                        }
                    }
                    modified = true;
                }
            }
        })
                .c(false)
                .b(Color.parseColor("#3C3C3C"))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
                .a();

        if (type == 0) {
            pvCustomOptions.a(0, index);
            pvCustomOptions.a(options1Items, options2Items);
        } else {
            pvCustomOptions.a(0, index);
            pvCustomOptions.a(options1Items, options2Items);
        }
        pvCustomOptions.e();
    }

    /**
     * A one-column picker over the PubInfoConst array chosen by type. The picked index is stored
     * as it is, which matches showProfile: it indexes the same arrays without subtracting 1 and
     * treats 0 as txt_unlimited.
     */
    private void showSpousePicker(int type) {   // 0：期望月收入 , 1：期望学历 , 2：期望婚恋状况 , 3：期望对方生育
        List<String> incomeArray = Arrays.asList(PubInfoConst._income);
        List<String> educationArray = Arrays.asList(PubInfoConst._education);
        List<String> marriageArray = Arrays.asList(PubInfoConst._qinggan);
        List<String> wantChildArray = Arrays.asList(PubInfoConst._want_children);

        OptionsPickerView pv;
        pv = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                if (type == 0) {
                    spouseIncomeView.setText(incomeArray.get(options1));
                    profile.setSpouse_income(options1);
                    modified = true;
                } else if (type == 1) {
                    spouseEducationView.setText(educationArray.get(options1));
                    profile.setSpouse_edu(options1);
                    modified = true;
                } else if (type == 2) {
                    spouseMarriageView.setText(marriageArray.get(options1));
                    profile.setSpouse_married(options1);
                    modified = true;
                } else if (type == 3) {
                    spouseWantChildrenView.setText(wantChildArray.get(options1));
                    profile.setSpouse_want_child(options1);
                    modified = true;
                }
            }
        })
                .b(Color.parseColor("#3C3C3C"))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
                .a();

        // The stored value is passed back to the picker as the same index, with anything not above
        // 0 turned into 0. Example: spouse_edu 3 passes 3 along with educationArray.
        if (type == 0) {
            pv.a(incomeArray);
            pv.a(profile.getSpouse_income() > 0 ? profile.getSpouse_income() : 0);
        } else if (type == 1) {
            pv.a(educationArray);
            pv.a(profile.getSpouse_edu() > 0 ? profile.getSpouse_edu() : 0);
        } else if (type == 2) {
            int index = profile.getSpouse_married() > 0 ? profile.getSpouse_married() : 0;
            pv.a(marriageArray);
            pv.a(index);
        } else if (type == 3) {
            pv.a(wantChildArray);
            pv.a(profile.getSpouse_want_child() > 0 ? profile.getSpouse_want_child() : 0);
        }
        pv.e();
    }


    /**
     * A one-column picker for the user's own fields. Apart from sex and height, the picked index
     * is stored plus 1, keeping 0 free for not filled and matching showProfile, which subtracts 1
     * when reading.
     */
    private void showMyInfoPicker(int type) {
        List<String> genderArray = new ArrayList<>();
        genderArray.add(getString(com.app.hx_lib.R.string.female));
        genderArray.add(getString(com.app.hx_lib.R.string.male));

        List<String> constellationArray = Arrays.asList(PubInfoConst._constellation);

        List<String> heightArray = new ArrayList<>();
        // Heights 120 to 230 (111 entries) are generated only for type 2, the only type that reads
        // them.
        if (type == 2) {
            for (int i = 120; i <= 230; i++) {
                heightArray.add("" + i);
            }
        }
        List<String> monthlyIncomeArray = Arrays.asList(PubInfoConst._my_income);
        List<String> educationArray = Arrays.asList(PubInfoConst._my_education);
        List<String> marriageArray = Arrays.asList(PubInfoConst._my_qinggan);
        List<String> childrenArray = Arrays.asList(PubInfoConst._children);
        List<String> wantChildrenArray = Arrays.asList(PubInfoConst._my_want_children);

        OptionsPickerView pvCustomOptions;
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // Sex stores the index itself: 0 for the first entry (female) and 1 for male, the
                // same mapping showProfile uses.
                if (type == 0) {
                    sexView.setText(genderArray.get(options1));
                    profile.setSex(options1);
                    modified = true;
                } else if (type == 1) {
                    constellationView.setText(constellationArray.get(options1));
                    profile.setConstellation(options1 + 1);
                    modified = true;
                } else if (type == 2) {
                    heightView.setText(heightArray.get(options1));
                    // Height stores the parsed number, such as 175, not its list position.
                    profile.setHeight(Integer.parseInt(heightArray.get(options1)));
                    modified = true;
                } else if (type == 3) {
                    incomeView.setText(monthlyIncomeArray.get(options1));
                    profile.setIncome(options1 + 1);
                    modified = true;
                } else if (type == 4) {
                    educationView.setText(educationArray.get(options1));
                    profile.setEducation(options1 + 1);
                    modified = true;
                } else if (type == 5) {
                    marriageView.setText(marriageArray.get(options1));
                    profile.setMarried(options1 + 1);
                    modified = true;
                } else if (type == 6) {
                    childrenView.setText(childrenArray.get(options1));
                    profile.setChild(options1 + 1);
                    modified = true;
                } else if (type == 7) {
                    wantChildrenView.setText(wantChildrenArray.get(options1));
                    profile.setWant_child(options1 + 1);
                    modified = true;
                }
            }
        })
                .b(Color.parseColor("#3C3C3C"))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
                .a();


        // Each branch turns the stored value back into a list index: stored minus 1 for the
        // 1-based fields, and 0 when the value is unset.
        if (type == 0) {
            pvCustomOptions.a(profile.getSex() > -1 ? profile.getSex() : 0);
            pvCustomOptions.a(genderArray);
        } else if (type == 1) {
            pvCustomOptions.a(profile.getConstellation() > 0 ? (profile.getConstellation() - 1) : 0);
            pvCustomOptions.a(constellationArray);
        } else if (type == 2) {
            // Height looks up the stored value in heightArray, and a height outside 120 to 230
            // leaves the index at 0, which is 120. With no height, the index depends on sex: 40
            // (160) when sex is 0, otherwise 55 (175).
            int index = 0;
            if (profile.getHeight() > 0) {
                for (int i = 0; i < heightArray.size(); i++) {
                    if (profile.getHeight() == Integer.parseInt(heightArray.get(i))) {
                        index = i;
                    }
                }
            } else {
                if (profile.getSex() == 0) {
                    index = 40;
                } else {
                    index = 55;
                }
            }
            pvCustomOptions.a(index);
            pvCustomOptions.a(heightArray);
        } else if (type == 3) {
            pvCustomOptions.a(profile.getIncome() > 0 ? profile.getIncome() - 1 : 0);
            pvCustomOptions.a(monthlyIncomeArray);
        } else if (type == 4) {
            // An unset education starts at index 4, the fifth entry, not 0.
            pvCustomOptions.a(profile.getEducation() > 0 ? profile.getEducation() - 1 : 4);
            pvCustomOptions.a(educationArray);
        } else if (type == 5) {
            pvCustomOptions.a(profile.getMarried() > 0 ? profile.getMarried() - 1 : 0);
            pvCustomOptions.a(marriageArray);
        } else if (type == 6) {
            pvCustomOptions.a(profile.getChild() > 0 ? profile.getChild() - 1 : 0);
            pvCustomOptions.a(childrenArray);
        } else if (type == 7) {
            pvCustomOptions.a(profile.getWant_child() > 0 ? profile.getWant_child() - 1 : 0);
            pvCustomOptions.a(wantChildrenArray);
        }
        pvCustomOptions.e();
    }

    /**
     * On first use, builds the two-level industry and occupation picker from industries.json
     * through BaseUtils.loadIndustryList; every later call shows the cached picker. Position i of
     * industryTypeArray holds an industry's name, and position i of occupationTypeArray holds the
     * names of that industry's IndustryB entries.
     */
    private void showOccupationPicker() {
        if (BaseUtils.isEmpty(occupationPicker)) {
            List<IndustryP> mIndustryData = BaseUtils.loadIndustryList("industries.json");

            final List<String> industryTypeArray = new ArrayList<>();
            final List<List<String>> occupationTypeArray = new ArrayList<>();

            for (int i = 0; i < mIndustryData.size(); i++) {
                industryTypeArray.add(mIndustryData.get(i).getName());

                List<String> industryTypeArray2 = new ArrayList<>();
                for (int j = 0; j < mIndustryData.get(i).getData().size(); j++) {
                    // Each data entry is cast to IndustryB to read its name.
                    industryTypeArray2.add(((IndustryB) mIndustryData.get(i).getData().get(j)).getName());
                }
                occupationTypeArray.add(industryTypeArray2);
            }

            occupationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void a(int options1, int options2, int options3, View v) {
                    // An industry with no occupations shows only its name and stores an empty
                    // occupation_name, which clears any earlier occupation.
                    if (occupationTypeArray.get(options1) != null && occupationTypeArray.get(options1).size() > 0) {
                        occupationView.setText(industryTypeArray.get(options1) + "-" + occupationTypeArray.get(options1).get(options2));
                        profile.setOccupation_name(occupationTypeArray.get(options1).get(options2));
                    } else {
                        occupationView.setText(industryTypeArray.get(options1));
                        profile.setOccupation_name("");
                    }
                    // The industry name is stored in both cases.
                    profile.setIndustry_name(industryTypeArray.get(options1));
                    modified = true;
                }
            })
                    .b(Color.parseColor("#3C3C3C"))
                    .b(getString(com.app.hx_lib.R.string.cancel))
                    .a(Color.parseColor("#ffff3033"))
                    .h(18)
                    .i(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
                    .a();
            occupationPicker.a(industryTypeArray, occupationTypeArray);
        }
        occupationPicker.e();
    }

    /**
     * Hides the soft keyboard first, since the nickname field can hold focus, then builds the
     * birthday picker if it is still empty and shows it.
     */
    private void showBirthdayPicker() {
        BaseUtils.hideSoftKeyboard(EditProfileActivity.this);
        if (BaseUtils.isEmpty(birthdayPicker)) {
            birthdayPicker = createBirthdayPicker();
        }
        birthdayPicker.e();
    }

    /**
     * The starting date is the profile's birthday, or 1994-01-01 when there is none, and the range
     * runs from 1900-01-01 to today. A pick writes the same yyyy-MM-dd text to the row and to the
     * profile, the format parseDate reads back.
     */
    private TimePickerView createBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            selectedDate.setTime(parseDate(profile.getBirthday()));
        } else {
            selectedDate.setTime(parseDate("1994-01-01"));
        }
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so 0 here is January.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Sets today's year, month and day again; the time of day from getInstance is kept.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));

        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void a(Date date, View v) {//选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                birthdayView.setText(formatter.format(date));
                // Formatted again with the same formatter, so the row and the profile hold the
                // same text.
                profile.setBirthday(formatter.format(date));
                modified = true;
            }
        }).a(TimePickerView.Type.YEAR_MONTH_DAY)
                .j(Color.DKGRAY)
                .i(20)
                .a(selectedDate)
                .b(Color.parseColor("#ffff3033"))
                .c(Color.parseColor("#3C3C3C"))
                .b(getString(com.app.hx_lib.R.string.cancel))
                .a(startDate, endDate)
                .i(18)
                .a("", "", "", "", "", "")
                .j(getResources().getColor(com.app.hx_lib.R.color.color_transparent))
                .a();
        return timePickerView;
    }

    /**
     * Parses yyyy-MM-dd with a new SimpleDateFormat on each call. On a ParseException it prints
     * the stack trace and returns null.
     */
    private Date parseDate(String date) {//must real date String  ,format yyyy-MM-dd
        Date fDate = null;
        try {
            fDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fDate;
    }

    /**
     * Asks before dropping edits. Confirming finishes without saving; cancelling keeps the screen
     * and the edits as they are. The cancel string is passed before the abandon string.
     */
    private void showExitDialog() {
        String title = getString(com.app.hx_lib.R.string.txt_warm_front);
        String button1 = getString(com.app.hx_lib.R.string.txt_abandon);
        String button2 = getString(com.app.hx_lib.R.string.cancel);
        String content = getString(com.app.hx_lib.R.string.txt_hint_edit_profile);
        QiDialogManager.getInstance().showDialog(EditProfileActivity.this, title, content, button2, button1,
                new QiDialogManager.EventListener() {
                    @Override
                    public void onConfirm() {  //确定
                        EditProfileActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onEvent(Object obj) {

                    }
                });
    }

    /**
     * Handles only the back key. With edits it shows the exit dialog, without them it finishes.
     * Both paths return without calling super, so the base back handling does not also run; every
     * other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                showExitDialog();
                return false;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
