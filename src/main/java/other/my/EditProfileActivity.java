/*
 * Screen that shows a user profile and lets the user edit it, then sends the edits to be saved.
 * The presenter loads a UserSimpleP, which showProfile renders and keeps as currentUser.
 * currentUser is the saved baseline that pickers read for their starting positions and that the
 * click handler reads for its permission flags. Each edit is written into a separate editedUser
 * and sets hasChanges. Pickers, a location dialog, a birthday picker, the nickname watcher and
 * three child screens (interests, introduction and albums, on request codes 450 to 452) all feed
 * editedUser. Save sends editedUser only when hasChanges is set, and both back paths ask for
 * confirmation in that case; a successful save posts a SimpleForm event and closes the screen.
 */
package other.my;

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
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.utils.DateUtils;
import com.app.views.LocationDialog;
import com.app.widget.CircleImageView;
import com.app.widget.QiDialogManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.wyb.otherpagelib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.my.iview.IEditProfileView;
import other.my.presenter.EditProfilePresenter;

/**
 * 编辑个人信息界面
 */

public class EditProfileActivity extends BaseCameraActivity implements View.OnClickListener, IEditProfileView {

    private CircleImageView avatarView;

    /**
     * Visible and disabled only when the loaded avatar_auth is 3; otherwise it is hidden and
     * enabled again (see showProfile).
     */
    private ImageView photoAuthIcon;
    //照片数量
    private TextView albumCountText;

    //我的兴趣
    private TextView interestText;
    //我的介绍
    private TextView introduceText;

    //另一半信息
    private TextView spouseAreaText, spouseAgeText, spouseHeightText, spouseIncomeText,
            spouseEducationText, spouseMarriageText, spouseWantChildrenText;

    //个人信息
    private EditText nameEdit;

    private TextView sexText, birthdayText, constellationText, heightText, incomeText, workAreaText, nativePlaceText,
            educationText, marriageText, haveChildrenText, wantChildrenText, occupationText;


    /**
     * Replaced with a new dialog each time showLocationDialog runs, so nothing from an earlier
     * open carries over.
     */
    private LocationDialog locationDialog;
    /**
     * Built on the first showBirthdayPicker call and reused afterwards, so its starting date comes
     * from currentUser as it was at that moment.
     */
    private TimePickerView birthdayPicker;
    /**
     * Built once from the industries asset on first use and reused for every later open.
     */
    private OptionsPickerView occupationPicker;

    /**
     * Created lazily by getEditPresenter; other methods call it through this field directly.
     */
    private EditProfilePresenter presenter = null;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    /**
     * currentUser is the profile as loaded and is only replaced by showProfile. editedUser starts
     * empty and collects only what the user changes, plus the derived constellation and refreshed
     * albums; it is the object passed to saveProfile.
     */
    private UserSimpleP editedUser, currentUser;
    /**
     * One form object reused for the interest and introduction screens; the relevant fields are
     * copied from currentUser just before each launch.
     */
    private InfoForm profileForm;
    /**
     * Set by every edit path; showProfile clears it after filling the name box, because that
     * setText fires the name watcher. It decides whether save sends anything and whether leaving
     * asks for confirmation.
     */
    private boolean hasChanges = false;
    //是否是从相册更多页面返回刷新相册
    private boolean albumsOnlyRefresh = false;
    private String defaultText = "";

    /**
     * Which field the location dialog fills: 0 for the spouse area, 1 for the work area, 2 for the
     * native place. It is set by onClick before showLocationDialog, which also reads it when it
     * builds the dialog.
     */
    private int locationTarget;

    @Override
    public Presenter getPresenter() {
        // Hands the base class the same lazily created instance that getEditPresenter returns.
        return getEditPresenter();
    }

    public EditProfilePresenter getEditPresenter() {
        // Creates the presenter only on the first call, so every caller shares one instance.
        if (presenter == null) {
            presenter = new EditProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup, and the views are bound before loadProfile,
        // whose result arrives in showProfile and writes to those views.
        setContentView(R.layout.activity_editprofile);
        super.onCreateContent(savedInstanceState);
        // Both models start empty so that clicks, the watcher and pickers can read and write them
        // before the first load arrives.
        currentUser = new UserSimpleP();
        editedUser = new UserSimpleP();
        profileForm = new InfoForm();
        initViews();
        createBirthdayPicker();
        // Starts the profile load; the result comes back through showProfile.
        presenter.loadProfile();
    }


    /**
     * Sets up the title bar, binds every view field, and routes each row click to onClick; it also
     * attaches the nickname watcher.
     */
    private void initViews() {
        setTitle(R.string.my_profile);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved edits the title-bar back shows the confirmation dialog; otherwise
                // it simply closes, the same rule onKeyDown applies to the hardware back key.
                if (hasChanges) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        setRightText(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save posts only when something changed; with no changes it just closes, so an
                // untouched profile is never resent.
                if (hasChanges) {
                    if (editedUser != null) {
                        presenter.saveProfile(editedUser);
                    }
                } else {
                    finish();
                }
            }
        });

        this.avatarView = (CircleImageView) findViewById(R.id.img_user_photo);
        avatarView.setBorderSize(10, 10);
        this.albumCountText = (TextView) findViewById(R.id.tv_pic_num);
        this.interestText = (TextView) findViewById(R.id.tv_interest);
        this.introduceText = (TextView) findViewById(R.id.tv_my_introduce);

        this.spouseAreaText = (TextView) findViewById(R.id.tv_area_other);
        this.spouseAgeText = (TextView) findViewById(R.id.tv_age_other);
        this.spouseHeightText = (TextView) findViewById(R.id.tv_height_other);
        this.spouseIncomeText = (TextView) findViewById(R.id.tv_monthly_income_other);
        this.spouseEducationText = (TextView) findViewById(R.id.tv_education_other);
        this.spouseMarriageText = (TextView) findViewById(R.id.tv_marriage_status_other);
        this.spouseWantChildrenText = (TextView) findViewById(R.id.tv_want_children_other);

        this.nameEdit = (EditText) findViewById(R.id.et_name);
        this.sexText = (TextView) findViewById(R.id.tv_sex);
        this.birthdayText = (TextView) findViewById(R.id.tv_birthday);
        this.constellationText = (TextView) findViewById(R.id.tv_constellation);
        this.heightText = (TextView) findViewById(R.id.tv_height);
        this.incomeText = (TextView) findViewById(R.id.tv_monthly_income);
        this.workAreaText = (TextView) findViewById(R.id.tv_work_area);
        this.nativePlaceText = (TextView) findViewById(R.id.tv_native_place);
        this.educationText = (TextView) findViewById(R.id.tv_education);
        this.marriageText = (TextView) findViewById(R.id.tv_marriage_status);
        this.haveChildrenText = (TextView) findViewById(R.id.tv_have_children);
        this.wantChildrenText = (TextView) findViewById(R.id.tv_want_children);
        this.occupationText = (TextView) findViewById(R.id.tv_occupation);
        this.photoAuthIcon = (ImageView) findViewById(R.id.iv_photo_auth);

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

        // The watcher also fires for the programmatic setText in showProfile, which is why
        // showProfile clears hasChanges right afterwards.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change marks the profile dirty, but only a name that is non-empty after
                // trimming is copied, so clearing the box leaves the last non-blank nickname in
                // editedUser.
                hasChanges = true;
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    editedUser.setNickname(nameEdit.getText().toString().trim());
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Each branch either opens a child screen, sets
        // locationTarget and opens the location dialog, or opens a picker with a type code that
        // selects which field it edits.
        int i = v.getId();
        if (i == R.id.img_user_photo) {
            // An avatar edit permission of 0 blocks the change with a toast; the avatar image and
            // its edit label share this exact logic.
            if (currentUser.getEdit_avatar_auth() == 0) {
                showToast(R.string.once_a_month);
                return;
            }
            RequestDataCallback<String> rdc = new RequestDataCallback<String>() {
                @Override
                public void dataCallback(String path) {
                    // A null path means nothing came back, so the avatar, editedUser and
                    // hasChanges are left as they were.
                    if (path != null) {
                        avatarView.setImageURI(Uri.parse(path));
                        // Only the local file path is recorded here; the save call is what carries
                        // it to the presenter.
                        editedUser.setAvatar_file(path);
                        hasChanges = true;
                    }
                }
            };
            takePicture(rdc, CropActivity.class, 2);

        } else if (i == R.id.tv_user_photo_edit) {
            if (currentUser.getEdit_avatar_auth() == 0) {
                showToast(R.string.once_a_month);
                return;
            }
            RequestDataCallback<String> rdc = new RequestDataCallback<String>() {
                @Override
                public void dataCallback(String path) {
                    if (path != null) {
                        avatarView.setImageURI(Uri.parse(path));
                        editedUser.setAvatar_file(path);
                        hasChanges = true;
                    }
                }
            };
            takePicture(rdc, CropActivity.class, 2);

        } else if (i == R.id.ll_my_album) {
            // Opens the album screen with currentUser; its result on 452 triggers an album-only
            // reload in onActivityResult.
            goToForResult(AlbumMoreActivity.class, currentUser, 452);


        } else if (i == R.id.ll_interest) {
            // The interest screen is seeded from the saved profile, not from editedUser, so an
            // earlier unsaved interest edit is not shown again when it is reopened.
            profileForm.setBook(currentUser.getBook());
            profileForm.setMovie(currentUser.getMovie());
            profileForm.setPerson(currentUser.getPerson());
            profileForm.setPlace(currentUser.getPlace());
            profileForm.setSong(currentUser.getSong());
            goToForResult(MyInterestActivity.class, profileForm, 450);

        } else if (i == R.id.ll_my_introduce) {
            profileForm.setMonologue(currentUser.getMonologue());
            // Result code 451 returns the edited monologue to onActivityResult.
            goToForResult(SignatureActivity.class, profileForm, 451);

        } else if (i == R.id.ll_area_other) {
            locationTarget = 0;
            showLocationDialog();

        } else if (i == R.id.ll_age_other) {
            // Type 0 builds the spouse age range and type 1 the spouse height range.
            showAgeHeightPicker(0);

        } else if (i == R.id.ll_height_other) {
            showAgeHeightPicker(1);

        } else if (i == R.id.ll_monthly_income_other) {
            // Types 0 to 3 edit spouse income, education, marriage status and want-children.
            showSpouseOptionsPicker(0);

        } else if (i == R.id.ll_education_other) {
            showSpouseOptionsPicker(1);

        } else if (i == R.id.ll_marriage_status_other) {
            showSpouseOptionsPicker(2);

        } else if (i == R.id.ll_want_children_other) {
            showSpouseOptionsPicker(3);

        } else if (i == R.id.ll_sex) {
            // The sex and birthday rows are gated by boolean permission flags, and both show the
            // same hint toast when the flag is off.
            if (!currentUser.isEdit_sex_auth()) {
                //如果是不可修改的，提示
                showToast(R.string.txt_hint_edit_profile_marriage);
                return;
            }
            showProfileOptionsPicker(0);

        } else if (i == R.id.ll_birthday) {
            if (!currentUser.isEdit_age_auth()) {
                //如果是不可修改的，提示
                showToast(R.string.txt_hint_edit_profile_marriage);
                return;
            }
            showBirthdayPicker();

        } else if (i == R.id.ll_constellation) {
            // Profile picker types: 0 sex, 1 constellation, 2 height, 3 income, 4 education, 5
            // marriage, 6 have children, 7 want children.
            showProfileOptionsPicker(1);

        } else if (i == R.id.ll_height) {
            showProfileOptionsPicker(2);

        } else if (i == R.id.ll_monthly_income) {
            showProfileOptionsPicker(3);

        } else if (i == R.id.ll_native_place) {
            locationTarget = 2;
            showLocationDialog();

        } else if (i == R.id.ll_work_area) {
            locationTarget = 1;
            showLocationDialog();

        } else if (i == R.id.ll_education) {
            showProfileOptionsPicker(4);

        } else if (i == R.id.ll_marriage_status) {
            // Unlike sex and birthday, the marriage permission is an int, where 0 means locked.
            if (currentUser.getEdit_married_auth() == 0) {//不可编辑
                showToast(R.string.txt_hint_edit_profile_marriage);
                return;
            }
            showProfileOptionsPicker(5);

        } else if (i == R.id.ll_have_children) {
            showProfileOptionsPicker(6);

        } else if (i == R.id.ll_want_children) {
            showProfileOptionsPicker(7);

        } else if (i == R.id.ll_occupation) {
            showOccupationPicker();

        }
    }

    /**
     * Has two modes: a full render that replaces currentUser and fills every row, or, after
     * returning from the album screen, a refresh of the album count only.
     */
    @Override
    public void showProfile(UserSimpleP user) {
        // albumsOnlyRefresh is set just before the reload triggered by the album screen. Every
        // other load takes this branch and replaces currentUser.
        if (!albumsOnlyRefresh) {
            this.currentUser = user;
            if (user != null) {
                //头像
                if (!TextUtils.isEmpty(user.getAvatar_url())) {
                    imagePresenter.loadImageWithPlaceholder(user.getAvatar_url(), avatarView, R.drawable.avatar_default_edit);
                }
                // An avatar_auth of 3 shows the photo-auth icon in a disabled state; any other
                // value hides it.
                if (user.getAvatar_auth() == 3) {
                    photoAuthIcon.setVisibility(View.VISIBLE);
                    photoAuthIcon.setEnabled(false);
                } else {
                    photoAuthIcon.setVisibility(View.GONE);
                    photoAuthIcon.setEnabled(true);
                }

                //相册数量
                if (user.getAlbums() != null && user.getAlbums().size() > 0) {
                    // The count is the album list size followed by a unit string; a null or empty
                    // list shows "0" with the same unit.
                    albumCountText.setText(user.getAlbums().size() + getString(R.string.txt_folio));
                } else {
                    albumCountText.setText("0" + getString(R.string.txt_folio));
                }
                // The five interest fields are joined with no separator in song, person, book,
                // movie, place order, so a song "A" and a book "B" show as "AB".
                StringBuffer myInterest = new StringBuffer();
                //loadData interest
                if (!TextUtils.isEmpty(user.getSong())) {
                    myInterest.append(user.getSong());
                }
                if (!TextUtils.isEmpty(user.getPerson())) {
                    myInterest.append(user.getPerson());
                }
                if (!TextUtils.isEmpty(user.getBook())) {
                    myInterest.append(user.getBook());
                }
                if (!TextUtils.isEmpty(user.getMovie())) {
                    myInterest.append(user.getMovie());
                }
                if (!TextUtils.isEmpty(user.getPlace())) {
                    myInterest.append(user.getPlace());
                }
                if (!TextUtils.isEmpty(myInterest.toString())) {
                    interestText.setText(myInterest.toString());
                } else {
                    interestText.setText("");
                }

                //我的介绍
                if (!TextUtils.isEmpty(user.getMonologue())) {
                    introduceText.setText(user.getMonologue());
                } else {
                    introduceText.setText("");
                }

                //另一半信息
                //交友地区
                if (!TextUtils.isEmpty(user.getSpouse_province_name())) {
                    spouseAreaText.setText(user.getSpouse_province_name());
                    if (!TextUtils.isEmpty(user.getSpouse_city_name())) {
                        spouseAreaText.setText(user.getSpouse_province_name() + "-" + user.getSpouse_city_name());
                        if (!TextUtils.isEmpty(user.getSpouse_area_name())) {
                            if (user.getSpouse_province_name().equals(user.getSpouse_city_name())) {
                                spouseAreaText.setText(user.getSpouse_province_name() + "-" + user.getSpouse_area_name());
                            } else {
                                spouseAreaText.setText(user.getSpouse_province_name() + "-" + user.getSpouse_city_name() + "-" + user.getSpouse_area_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(user.getSpouse_area_name())) {
                        spouseAreaText.setText(user.getSpouse_province_name() + "-" + user.getSpouse_area_name());
                    }
                } else {
                    spouseAreaText.setText(getString(R.string.txt_unlimited));
                }
                //交友年龄
                if (user.getSpouse_age_min() > 0 && user.getSpouse_age_max() > 0) {
                    spouseAgeText.setText(user.getSpouse_age_min() + "-" + user.getSpouse_age_max());
                } else {
                    spouseAgeText.setText(getString(R.string.txt_unlimited));
                }
                //交友身高
                if (user.getSpouse_height_min() > 0 && user.getSpouse_height_max() > 0) {
                    spouseHeightText.setText(user.getSpouse_height_min() + "-" + user.getSpouse_height_max());
                } else {
                    spouseHeightText.setText(getString(R.string.txt_unlimited));
                }
                //交友月收入
                if (user.getSpouse_income() > 0) {
                    // Spouse choice fields hold the picker position itself, so the value indexes
                    // the array directly. Position 0 is treated as unlimited, for example a spouse
                    // income of 2 shows _income[2].
                    spouseIncomeText.setText(PubInfoConst._income[user.getSpouse_income()] + "");
                } else {
                    spouseIncomeText.setText(getString(R.string.txt_unlimited));
                }
                //交友学历
                if (user.getSpouse_edu() > 0) {
                    spouseEducationText.setText(PubInfoConst._education[user.getSpouse_edu()] + "");
                } else {
                    spouseEducationText.setText(getString(R.string.txt_unlimited));
                }
                //交友情感状况
                if (user.getSpouse_married() > 0) {
                    spouseMarriageText.setText(PubInfoConst._qinggan[user.getSpouse_married()] + "");
                } else {
                    spouseMarriageText.setText(getString(R.string.txt_unlimited));
                }
                //对子女态度
                if (user.getSpouse_want_child() > 0) {
                    spouseWantChildrenText.setText(PubInfoConst._want_children[user.getSpouse_want_child()] + "");
                } else {
                    spouseWantChildrenText.setText(getString(R.string.txt_unlimited));
                }

                //姓名
                if (!TextUtils.isEmpty(user.getNickname())) {
                    // The name is set only when non-empty; the watcher fires on this setText, so
                    // the flag is cleared immediately after.
                    nameEdit.setText(user.getNickname());
                    //初次设置昵称不做修改标记
                    hasChanges = false;
                }
                //性别
                if (user.getSex() > -1) {
                    // A sex of -1 or lower leaves the row untouched. 0 shows female and any other
                    // value shows male, matching the picker's female-then-male list order.
                    if (user.getSex() == 0) {
                        sexText.setText(getString(R.string.female));
                    } else {
                        sexText.setText(getString(R.string.male));
                    }
                }
                //birthday
                if (!TextUtils.isEmpty(user.getBirthday())) {
                    birthdayText.setText(user.getBirthday());
                    // The constellation index stays at -1 when the birthday cannot be parsed, and
                    // the exception is only logged.
                    int constellation = -1;
                    try {
                        constellation = DateUtils.getConstellationIndex(DateUtils.stringToDate(user.getBirthday()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<String> options1Items = Arrays.asList(PubInfoConst._constellation);
                    // currentUser is already this user here. A constellation is derived only when
                    // none was saved, and it is stored 1-based in editedUser, so the next save
                    // includes it even though hasChanges is untouched.
                    if (constellation > -1 && currentUser.getConstellation() <= 0) {
                        constellationText.setText(options1Items.get(constellation));
                        editedUser.setConstellation(constellation + 1);
                    }
                }
                //星座
                if (user.getConstellation() > 0) {
                    // A saved constellation overrides the derived text. The "not filled" text is
                    // shown only when nothing was derived either, so a derived value stays on
                    // screen.
                    constellationText.setText(PubInfoConst._constellation[user.getConstellation() - 1] + "");
                } else if (editedUser.getConstellation() <= 0) {
                    constellationText.setText(getString(R.string.txt_not_filled));
                }
                //身高
                if (user.getHeight() > 0) {
                    heightText.setText(user.getHeight() + "");
                } else {
                    heightText.setText(getString(R.string.txt_not_filled));
                }
                //月收入
                if (user.getIncome() > 0) {
                    // Own-profile choice fields are stored 1-based, with 0 meaning not filled, so
                    // the lookup subtracts one; an income of 3 shows _my_income[2].
                    incomeText.setText(PubInfoConst._my_income[user.getIncome() - 1] + "");
                } else {
                    incomeText.setText(getString(R.string.txt_not_filled));
                }

                //工作地区
                if (!TextUtils.isEmpty(user.getProvince_name())) {
                    // Composed the same way as the spouse area above, but an empty province shows
                    // "not filled" instead of unlimited.
                    workAreaText.setText(user.getProvince_name());
                    if (!TextUtils.isEmpty(user.getCity_name())) {
                        workAreaText.setText(user.getProvince_name() + "-" + user.getCity_name());
                        if (!TextUtils.isEmpty(user.getArea_name())) {
                            if (user.getProvince_name().equals(user.getCity_name())) {
                                workAreaText.setText(user.getProvince_name() + "-" + user.getArea_name());
                            } else {
                                workAreaText.setText(user.getProvince_name() + "-" + user.getCity_name() + "-" + user.getArea_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(user.getArea_name())) {
                        workAreaText.setText(user.getProvince_name() + "-" + user.getArea_name());
                    }
                } else {
                    workAreaText.setText(getString(R.string.txt_not_filled));
                }

                //籍贯
                if (!TextUtils.isEmpty(user.getNative_province_name())) {
                    // Same composition rule for the native place, with its own set of three name
                    // fields.
                    nativePlaceText.setText(user.getNative_province_name());
                    if (!TextUtils.isEmpty(user.getNative_city_name())) {
                        nativePlaceText.setText(user.getNative_province_name() + "-" + user.getNative_city_name());
                        if (!TextUtils.isEmpty(user.getNative_area_name())) {
                            if (user.getNative_province_name().equals(user.getNative_city_name())) {
                                nativePlaceText.setText(user.getNative_province_name() + "-" + user.getNative_area_name());
                            } else {
                                nativePlaceText.setText(user.getNative_province_name() + "-" + user.getNative_city_name() + "-" + user.getNative_area_name());
                            }
                        }
                    } else if (!TextUtils.isEmpty(user.getNative_area_name())) {
                        nativePlaceText.setText(user.getNative_province_name() + "-" + user.getNative_area_name());
                    }
                } else {
                    nativePlaceText.setText(getString(R.string.txt_not_filled));
                }

                //学历
                if (user.getEducation() > 0) {
                    educationText.setText(PubInfoConst._my_education[user.getEducation() - 1] + "");
                } else {
                    educationText.setText(getString(R.string.txt_not_filled));
                }
                //情感状态
                if (user.getMarried() > 0) {
                    marriageText.setText(PubInfoConst._my_qinggan[user.getMarried() - 1] + "");
                } else {
                    marriageText.setText(getString(R.string.txt_not_filled));
                }
                //有无子女
                if (user.getChild() > 0) {
                    haveChildrenText.setText(PubInfoConst._children[user.getChild() - 1] + "");
                } else {
                    haveChildrenText.setText(getString(R.string.txt_not_filled));
                }
                //想要子女
                if (user.getWant_child() > 0) {
                    wantChildrenText.setText(PubInfoConst._my_want_children[user.getWant_child() - 1] + "");
                } else {
                    wantChildrenText.setText(getString(R.string.txt_not_filled));
                }

                //行业职位
                if (!TextUtils.isEmpty(user.getIndustry_name()) && !TextUtils.isEmpty(user.getOccupation_name())) {
                    // Shows "industry-occupation" when both are present and the industry alone
                    // when only it is present; an occupation without an industry counts as not
                    // filled.
                    occupationText.setText(user.getIndustry_name() + '-' + user.getOccupation_name());
                } else if (!TextUtils.isEmpty(user.getIndustry_name())) {
                    occupationText.setText(user.getIndustry_name());
                } else {
                    occupationText.setText(getString(R.string.txt_not_filled));
                }


            }
        } else {//仅刷新相册
            // The flag is consumed here so that the next load renders fully again. Only the count
            // and editedUser's album list change; currentUser keeps its old albums.
            albumsOnlyRefresh = false;
            if (user.getAlbums() != null && user.getAlbums().size() > 0) {
                albumCountText.setText(user.getAlbums().size() + getString(R.string.txt_folio));
            } else {
                albumCountText.setText("0" + getString(R.string.txt_folio));
            }
            editedUser.setAlbums(user.getAlbums());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child screen leaves editedUser and the view
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 450) {
                // The returned form is read through the app controller; a null form leaves
                // everything unchanged and does not mark a change.
                InfoForm form = (InfoForm) ControllerFactory.getAppController().getIntentForm(data);
                if (form != null) {
                    editedUser.setSong(form.getSong());
                    editedUser.setPerson(form.getPerson());
                    editedUser.setBook(form.getBook());
                    editedUser.setMovie(form.getMovie());
                    editedUser.setPlace(form.getPlace());
                    // Rebuilds the interest text with the same no-separator joining rule that
                    // showProfile uses.
                    StringBuffer myInterest = new StringBuffer();
                    if (!TextUtils.isEmpty(form.getSong())) {
                        myInterest.append(form.getSong());
                    }
                    if (!TextUtils.isEmpty(form.getPerson())) {
                        myInterest.append(form.getPerson());
                    }
                    if (!TextUtils.isEmpty(form.getBook())) {
                        myInterest.append(form.getBook());
                    }
                    if (!TextUtils.isEmpty(form.getMovie())) {
                        myInterest.append(form.getMovie());
                    }
                    if (!TextUtils.isEmpty(form.getPlace())) {
                        myInterest.append(form.getPlace());
                    }
                    if (!TextUtils.isEmpty(myInterest.toString())) {
                        interestText.setText(myInterest.toString());
                    } else {
                        interestText.setText("");
                    }
                    hasChanges = true;
                }


            } else if (requestCode == 451) {
                InfoForm form = (InfoForm) ControllerFactory.getAppController().getIntentForm(data);
                if (form != null) {
                    editedUser.setMonologue(form.getMonologue());
                    if (!TextUtils.isEmpty(form.getMonologue())) {
                        introduceText.setText(form.getMonologue());
                    } else {
                        introduceText.setText("");
                    }
                    hasChanges = true;
                }
            } else if (requestCode == 452) {
                // Reloads the whole profile but flags it so that showProfile only refreshes the
                // album count.
                albumsOnlyRefresh = true;
                presenter.loadProfile();
            }
        }
    }

    @Override
    public void onSaveSuccess() {
        // After a save succeeds, a SimpleForm with the edit-profile flag is posted on the default
        // EventBus so that listeners elsewhere can react, and then the screen closes.
        showToast(R.string.txt_save_success);
        SimpleForm form = new SimpleForm();
        form.setEditProfile(true);
        EventBus.getDefault().post(form);
        finish();
    }

    /**
     * Opens a location dialog configured for the spouse area only when locationTarget is 0. The
     * confirm callback writes into the field set that locationTarget selects.
     */
    public void showLocationDialog() {
        boolean isSpouse = locationTarget == 0;
        locationDialog = new LocationDialog(EditProfileActivity.this, isSpouse, "", new LocationDialog.OnClickListener() {
            @Override
            public void onConfirm(boolean full, String province, String city, String address) {
                if (locationTarget == 0) {//交友地区
                    // When full is false the dialog returns no city. The province is then stored
                    // as the city as well and the text shows "province-address", which is the
                    // province-equals-city case that showProfile renders as "P-A".
                    if (full) {
                        spouseAreaText.setText(province + "-" + city + "-" + address);
                        editedUser.setSpouse_city_name(city);
                    } else {
                        spouseAreaText.setText(province + "-" + address);
                        editedUser.setSpouse_city_name(province);
                    }
                    editedUser.setSpouse_province_name(province);
                    editedUser.setSpouse_area_name(address);
                    // The cancel callback does nothing, so only a confirmation marks the profile
                    // as changed.
                    hasChanges = true;
                } else if (locationTarget == 1) {
                    if (full) {
                        workAreaText.setText(province + "-" + city + "-" + address);
                        editedUser.setCity_name(city);
                    } else {
                        workAreaText.setText(province + "-" + address);
                        editedUser.setCity_name(province);
                    }
                    editedUser.setProvince_name(province);
                    editedUser.setArea_name(address);
                    hasChanges = true;
                } else if (locationTarget == 2) {//籍贯
                    if (full) {
                        nativePlaceText.setText(province + "-" + city + "-" + address);
                        editedUser.setNative_city_name(city);
                    } else {
                        nativePlaceText.setText(province + "-" + address);
                        editedUser.setNative_city_name(province);
                    }
                    editedUser.setNative_province_name(province);
                    editedUser.setNative_area_name(address);
                    hasChanges = true;
                }
            }

            @Override
            public void onCancel() {
            }
        });
        locationDialog.show();

    }

    /**
     * Builds a two-column range picker in which both columns use the same list: an unlimited entry
     * followed by ages 18 to 60 (44 entries) or heights 120 to 230 (112 entries). The callback
     * reads the second column from entry 0 of the single-element group list.
     */
    private void showAgeHeightPicker(final int type) {
        List<String> options1Items = new ArrayList<>();
        List<List<String>> options1Group = new ArrayList<>();
        List<String> options2Items = new ArrayList<>();
        List<List<String>> options2Group = new ArrayList<>();
        if (type == 0) {
            options1Items.add("不限");
            // In the age list, position 0 is the unlimited entry and position k holds 17+k, so 18
            // sits at position 1 and 60 at position 43.
            for (int i = 18; i <= 60; i++) {
                options1Items.add("" + i);
            }
            options1Group.add(options1Items);
        } else {
            options2Items.add("不限");
            // In the height list, position k holds 119+k, so 120 sits at position 1 and 230 at
            // position 111.
            for (int i = 120; i <= 230; i++) {
                options2Items.add("" + i);
            }
            options2Group.add(options2Items);
        }

        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void a(int options1, int options2, int options3, View v) {
                        if (type == 0) {
                            if (!options1Items.get(options1).equals("不限") && !options1Group.get(0).get(options2).equals("不限")) {
                                // A minimum larger than the maximum is rejected with a toast and
                                // nothing is stored; picking 30 then 25 changes nothing and
                                // hasChanges stays as it was.
                                if (Integer.parseInt(options1Items.get(options1)) > Integer.parseInt(options1Group.get(0).get(options2))) {
                                    showToast(R.string.txt_age_hint);
                                    return;
                                }
                                spouseAgeText.setText(options1Items.get(options1) + "-" + options1Group.get(0).get(options2));
                                editedUser.setSpouse_age_min(Integer.parseInt(options1Items.get(options1)));
                                editedUser.setSpouse_age_max(Integer.parseInt(options1Group.get(0).get(options2)));
                            } else {
                                // When either end is unlimited it is stored as 0, and the text
                                // shows "不限-40" or "25-不限". When both ends are unlimited the text
                                // is then overwritten with the single "不限".
                                if (options1Items.get(options1).equals("不限")) {
                                    editedUser.setSpouse_age_min(0);
                                    spouseAgeText.setText("不限-" + options1Group.get(0).get(options2));
                                } else {
                                    editedUser.setSpouse_age_min(Integer.parseInt(options1Items.get(options1)));
                                }

                                if (options1Group.get(0).get(options2).equals("不限")) {
                                    editedUser.setSpouse_age_max(0);
                                    spouseAgeText.setText(options1Items.get(options1) + "-不限");
                                } else {
                                    editedUser.setSpouse_age_max(Integer.parseInt(options1Group.get(0).get(options2)));
                                }

                                if (options1Items.get(options1).equals("不限") && options1Group.get(0).get(options2).equals("不限")) {
                                    spouseAgeText.setText("不限");
                                }
                            }
                            hasChanges = true;

                        } else {
                            if (!options2Items.get(options1).equals("不限") && !options2Group.get(0).get(options2).equals("不限")) {
                                // The height branch mirrors the age branch: min greater than max
                                // is refused, an unlimited end is stored as 0, and both unlimited
                                // shows the single entry.
                                if (Integer.parseInt(options2Items.get(options1)) > Integer.parseInt(options2Group.get(0).get(options2))) {
                                    showToast(R.string.txt_height_hint);
                                    return;
                                }
                                spouseHeightText.setText(options2Items.get(options1) + "-" + options2Group.get(0).get(options2));
                                editedUser.setSpouse_height_min(Integer.parseInt(options2Items.get(options1)));
                                editedUser.setSpouse_height_max(Integer.parseInt(options2Group.get(0).get(options2)));
                            } else {
                                if (options2Items.get(options1).equals("不限")) {
                                    editedUser.setSpouse_height_min(0);
                                    spouseHeightText.setText("不限-" + options2Group.get(0).get(options2));
                                } else {
                                    editedUser.setSpouse_height_min(Integer.parseInt(options2Items.get(options1)));
                                }

                                if (options2Group.get(0).get(options2).equals("不限")) {
                                    editedUser.setSpouse_height_max(0);
                                    spouseHeightText.setText(options2Items.get(options1) + "-不限");
                                } else {
                                    editedUser.setSpouse_height_max(Integer.parseInt(options2Group.get(0).get(options2)));
                                }

                                if (options2Items.get(options1).equals("不限") && options2Group.get(0).get(options2).equals("不限")) {
                                    spouseHeightText.setText("不限");
                                }
                            }
                            hasChanges = true;
                        }
                    }
                }).c(false).b(Color.parseColor("#3C3C3C")).a(Color.parseColor("#ffff3033"))
                .h(18).i(getResources().getColor(R.color.color_transparent)).a();

        if (type == 0) {
            mOptionsPickerView.a(0, 41);
            mOptionsPickerView.a(options1Items, options1Group);
        } else {
            mOptionsPickerView.a(0, 109);
            mOptionsPickerView.a(options2Items, options2Group);
        }
        mOptionsPickerView.e();
    }

    /**
     * Opens a single-column picker for a spouse preference. The chosen position is stored as-is,
     * so position 0 is the unlimited value that showProfile displays as such.
     */
    private void showSpouseOptionsPicker(final int type) {
        final List<String> incomeItems = Arrays.asList(PubInfoConst._income);
        final List<String> eduItems = Arrays.asList(PubInfoConst._education);
        final List<String> marItems = Arrays.asList(PubInfoConst._qinggan);
        final List<String> wantItems = Arrays.asList(PubInfoConst._want_children);
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void a(int options1, int options2, int options3, View v) {
                        if (type == 0) {
                            spouseIncomeText.setText(incomeItems.get(options1));
                            // Stores the raw list position, unlike the own-profile pickers, which
                            // add one.
                            editedUser.setSpouse_income(options1);
                            hasChanges = true;
                        } else if (type == 1) {
                            spouseEducationText.setText(eduItems.get(options1));
                            editedUser.setSpouse_edu(options1);
                            hasChanges = true;
                        } else if (type == 2) {
                            spouseMarriageText.setText(marItems.get(options1));
                            editedUser.setSpouse_married(options1);
                            hasChanges = true;
                        } else if (type == 3) {
                            spouseWantChildrenText.setText(wantItems.get(options1));
                            editedUser.setSpouse_want_child(options1);
                            hasChanges = true;
                        }
                    }
                })
                .b(Color.parseColor("#3C3C3C")).a(Color.parseColor("#ffff3033"))
                .h(18).i(getResources().getColor(R.color.color_transparent)).a();
        if (type == 0) {
            mOptionsPickerView.a(incomeItems);
            // The value passed is the saved spouse value, which is already a list position because
            // these fields store the position itself; anything not positive becomes 0. It reads
            // currentUser, so an unsaved pick is not reflected when the picker is reopened.
            mOptionsPickerView.a(currentUser.getSpouse_income() > 0 ? currentUser.getSpouse_income() : 0);
        } else if (type == 1) {
            mOptionsPickerView.a(eduItems);
            mOptionsPickerView.a(currentUser.getSpouse_edu() > 0 ? currentUser.getSpouse_edu() : 0);
        } else if (type == 2) {
            int index = currentUser.getSpouse_married() > 0 ? currentUser.getSpouse_married() : 0;
            mOptionsPickerView.a(marItems);
            mOptionsPickerView.a(index);
        } else if (type == 3) {
            mOptionsPickerView.a(wantItems);
            mOptionsPickerView.a(currentUser.getSpouse_want_child() > 0 ? currentUser.getSpouse_want_child() : 0);
        }
        mOptionsPickerView.e();
    }

    /**
     * Opens a single-column picker for one of the user's own fields, chosen by type 0 to 7. The
     * lists are built on every call; the height list is filled only for type 2 and stays empty
     * otherwise.
     */
    private void showProfileOptionsPicker(final int type) {
        final List<String> gender = new ArrayList<>();
        gender.add(getString(R.string.female));
        gender.add(getString(R.string.male));
        final List<String> constellation = Arrays.asList(PubInfoConst._constellation);
        final List<String> height = new ArrayList<>();
        if (type == 2) {
            // The height list maps position k to 120+k, so 160 sits at 40 and 175 at 55.
            for (int i = 120; i <= 230; i++) {
                height.add("" + i);
            }
        }
        final List<String> income = Arrays.asList(PubInfoConst._my_income);
        final List<String> education = Arrays.asList(PubInfoConst._my_education);
        final List<String> marry = Arrays.asList(PubInfoConst._my_qinggan);
        final List<String> children = Arrays.asList(PubInfoConst._children);
        final List<String> wantChildren = Arrays.asList(PubInfoConst._my_want_children);
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void a(int options1, int options2, int options3, View v) {
                        if (type == 0) {
                            sexText.setText(gender.get(options1));
                            // Sex keeps the raw position, 0 female and 1 male, which matches the
                            // value test in showProfile.
                            editedUser.setSex(options1);
                            hasChanges = true;
                        } else if (type == 1) {
                            constellationText.setText(constellation.get(options1));
                            // Constellation and the other enumerated fields from here on are
                            // stored as position+1, so 0 stays free to mean not filled.
                            editedUser.setConstellation(options1 + 1);
                            hasChanges = true;
                        } else if (type == 2) {
                            heightText.setText(height.get(options1));
                            // Height stores the number itself, parsed from the list text, not a
                            // position.
                            editedUser.setHeight(Integer.parseInt(height.get(options1)));
                            hasChanges = true;
                        } else if (type == 3) {
                            incomeText.setText(income.get(options1));
                            editedUser.setIncome(options1 + 1);
                            hasChanges = true;
                        } else if (type == 4) {
                            educationText.setText(education.get(options1));
                            editedUser.setEducation(options1 + 1);
                            hasChanges = true;
                        } else if (type == 5) {
                            marriageText.setText(marry.get(options1));
                            editedUser.setMarried(options1 + 1);
                            hasChanges = true;
                        } else if (type == 6) {
                            haveChildrenText.setText(children.get(options1));
                            editedUser.setChild(options1 + 1);
                            hasChanges = true;
                        } else if (type == 7) {
                            wantChildrenText.setText(wantChildren.get(options1));
                            editedUser.setWant_child(options1 + 1);
                            hasChanges = true;
                        }
                    }
                })
                .b(Color.parseColor("#3C3C3C")).a(Color.parseColor("#ffff3033"))
                .h(18).i(getResources().getColor(R.color.color_transparent)).a();
        if (type == 0) {
            // Starting positions come from currentUser: sex as-is (or 0), and the 1-based fields
            // minus one (or 0 when unset).
            mOptionsPickerView.a(currentUser.getSex() > -1 ? currentUser.getSex() : 0);
            mOptionsPickerView.a(gender);
        } else if (type == 1) {
            mOptionsPickerView.a(currentUser.getConstellation() > 0 ? currentUser.getConstellation() - 1 : 0);
            mOptionsPickerView.a(constellation);
        } else if (type == 2) {
            int item = 0;
            if (currentUser.getHeight() > 0) {
                // Finds the position of the saved height; a height outside 120 to 230 leaves the
                // position at 0, which is 120.
                for (int i = 0; i < height.size(); i++) {
                    if (currentUser.getHeight() == Integer.parseInt(height.get(i))) {
                        item = i;
                    }
                }
            } else {
                // With no saved height the position depends on sex: 40 (height 160) when sex is 0,
                // otherwise 55 (height 175).
                item = currentUser.getSex() == 0 ? 40 : 55;
            }
            mOptionsPickerView.a(item);
            mOptionsPickerView.a(height);
        } else if (type == 3) {
            mOptionsPickerView.a(currentUser.getIncome() > 0 ? currentUser.getIncome() - 1 : 0);
            mOptionsPickerView.a(income);
        } else if (type == 4) {
            // Unlike the other fields, an unset education starts at position 4 instead of 0.
            mOptionsPickerView.a(currentUser.getEducation() > 0 ? currentUser.getEducation() - 1 : 4);
            mOptionsPickerView.a(education);
        } else if (type == 5) {
            mOptionsPickerView.a(currentUser.getMarried() > 0 ? currentUser.getMarried() - 1 : 0);
            mOptionsPickerView.a(marry);
        } else if (type == 6) {
            mOptionsPickerView.a(currentUser.getChild() > 0 ? currentUser.getChild() - 1 : 0);
            mOptionsPickerView.a(children);
        } else if (type == 7) {
            mOptionsPickerView.a(currentUser.getWant_child() > 0 ? currentUser.getWant_child() - 1 : 0);
            mOptionsPickerView.a(wantChildren);
        }
        mOptionsPickerView.e();
    }

    /**
     * On first use, builds the occupation picker from the industries asset: each industry name
     * becomes a first-column entry, and its data names become that entry's second-column list.
     * Later calls reuse the cached picker.
     */
    private void showOccupationPicker() {
        if (BaseUtils.isNull(occupationPicker)) {
            List<IndustryP> industries = BaseUtils.loadIndustriesFromAssets("industries.json");
            final List<String> industryNames = new ArrayList<>();
            final List<List<String>> occupationGroups = new ArrayList<>();
            for (int i = 0; i < industries.size(); i++) {
                industryNames.add(industries.get(i).getName());
                List<String> occupations = new ArrayList<>();
                for (int j = 0; j < industries.get(i).getData().size(); j++) {
                    occupations.add(industries.get(i).getData().get(j).getName());
                }
                occupationGroups.add(occupations);
            }
            occupationPicker = new OptionsPickerView.Builder(this,
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void a(int options1, int options2, int options3, View v) {
                            // An industry with an empty occupation list stores an empty occupation
                            // name and shows the industry alone, which showProfile renders the
                            // same way.
                            if (occupationGroups.get(options1) != null && occupationGroups.get(options1).size() > 0) {
                                occupationText.setText(industryNames.get(options1) + "-" + occupationGroups.get(options1).get(options2));
                                editedUser.setOccupation_name(occupationGroups.get(options1).get(options2));
                            } else {
                                occupationText.setText(industryNames.get(options1));
                                editedUser.setOccupation_name("");
                            }
                            // The industry name is always stored, whichever branch ran.
                            editedUser.setIndustry_name(industryNames.get(options1));
                            hasChanges = true;
                        }
                    }).b(Color.parseColor("#3C3C3C"))
                    .b(getString(R.string.cancel)).a(Color.parseColor("#ffff3033"))
                    .h(18).i(getResources().getColor(R.color.color_transparent)).a();
            occupationPicker.a(industryNames, occupationGroups);
        }
        occupationPicker.e();
    }

    private void showBirthdayPicker() {
        // The keyboard is hidden first, since the name box may still have focus.
        BaseUtils.hideKeyboard(this);
        // Created only if missing; once built, the same picker and its starting date are reused
        // until the screen is recreated.
        if (BaseUtils.isNull(birthdayPicker)) {
            birthdayPicker = createBirthdayPicker();
        }
        birthdayPicker.e();
    }

    /**
     * Builds the year-month-day picker. startDate is the initial date: the saved birthday, or
     * 1994-01-01 when none exists. Despite its name, selectedDate is the lower bound of the range
     * and endDate the upper bound.
     */
    private TimePickerView createBirthdayPicker() {
        Calendar startDate = Calendar.getInstance();
        // The saved birthday must be in yyyy-MM-dd form, because parseDate returns null for text
        // it cannot read.
        if (!TextUtils.isEmpty(currentUser.getBirthday())) {
            startDate.setTime(parseDate(currentUser.getBirthday()));
        } else {
            startDate.setTime(parseDate("1994-01-01"));
        }
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Sets endDate to today's year, month and day, so no future birthday can be picked.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        // The lower bound is 1 January 1900; Calendar months are zero-based, so 0 is January.
        selectedDate.set(1900, 0, 1);
        TimePickerView timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void a(Date date, View v) {//选中事件回调
                // The chosen date is written in the same yyyy-MM-dd form that parseDate reads, so
                // a saved birthday round-trips, for example 1994-01-01.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(format.format(date));
                editedUser.setBirthday(format.format(date));
                hasChanges = true;
            }
        })
                .a(TimePickerView.Type.YEAR_MONTH_DAY)
                .j(Color.DKGRAY).i(20)
                .a(startDate)
                .b(Color.parseColor("#ffff3033"))
                .c(Color.parseColor("#3C3C3C"))
                .b(getString(R.string.cancel)).a(selectedDate, endDate)//起始终止年月日设定
                .i(18).a("", "", "", "", "", "")
                .j(getResources().getColor(R.color.color_transparent)).a();
        return timePicker;
    }

    /**
     * Parses yyyy-MM-dd text and returns null, after logging the error, when the text does not
     * match.
     */
    private Date parseDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Asks for confirmation before discarding unsaved edits. Only the right button closes the
     * screen; the left button and the event callback leave it open with the edits kept.
     */
    private void showExitDialog() {
        String txt1 = getString(R.string.txt_warm_front);
        String txt2 = getString(R.string.txt_abandon);
        String txt3 = getString(R.string.cancel);
        String txt4 = getString(R.string.txt_hint_edit_profile);
        QiDialogManager.getInstance().showCommonDialog(this, txt1, txt4, txt3, txt2, new QiDialogManager.EventListener() {
            @Override
            public void onEvent(Object o) {

            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
    }

    /**
     * Routes the hardware back key through the same hasChanges check as the title-bar back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanges) {
                showExitDialog();
            } else {
                finish();
            }
            // For the back key, super is not called, so the default back handling does not also
            // run; closing happens only through the branch above. Other keys go to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
