/*
 * Profile-completion screen where the user sets nickname, sex, birthday and location before moving
 * on. On creation it selects male by default, builds the location dialog and birthday picker, then
 * prefills the fields from the cached local user. The pickers write their choices straight into
 * the birthday and place text views, and submit reads those views back, so the shown text is also
 * the form state. A valid submission goes to CompleteInfoPresenter.submitInfo. When
 * onInfoCompleted is called, a preference flag is stored and the head-upload screen opens.
 */
package other.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.views.LocationDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.wyb.otherpagelib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import other.my.iview.ICompleteInfoView;
import other.my.presenter.CompleteInfoPresenter;

@SuppressLint({"SimpleDateFormat", "SetTextI18n"})
public class CompleteInfoActivity extends BaseActivity implements
        View.OnClickListener, ICompleteInfoView {

    private View boyView;
    private View girlView;
    private View startView;
    private EditText nicknameEditText;
    private View changeView;
    private TextView birthdayView;
    private View birthdayContainer;
    private TextView placeView;
    private View placeContainer;
    private LocationDialog locationDialog;
    private TimePickerView timePicker;
    // Selected sex; true is sent as 1 and false as 0, the same mapping fillData reads.
    private boolean male;
    // Cached local user read in initViews. It may be null, and its nickname list feeds the change
    // button.
    private UserSimpleP user;

    private CompleteInfoPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complete_info);
        super.onCreateContent(savedInstanceState);
        initViews();
    }

    private void initViews() {
        boyView = findViewById(R.id.v_sex_boy);
        girlView = findViewById(R.id.v_sex_girl);
        startView = findViewById(R.id.v_start);
        nicknameEditText = (EditText) findViewById(R.id.et_nickname);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayContainer = findViewById(R.id.v_birthday);
        placeView = (TextView) findViewById(R.id.tv_place);
        placeContainer = findViewById(R.id.v_place);
        changeView = findViewById(R.id.v_change);
        nicknameEditText.clearFocus();
        nicknameEditText.setSelected(false);

        // 设置默认值
        boyView.requestFocus();
        boyView.setSelected(true);
        male = true;

        initLocationDialog();
        initTimePicker();
        bindListeners();

        // The user is read after the male default is set, so fillData can override that default
        // and attach the change listener.
        user = UserControllerImpl.getInstance().getLocalUser();
        fillData();
    }

    private void fillData() {
        if (!BaseUtils.isNull(user)) {
            if (!BaseUtils.isEmptyString(user.getNickname())) {
                nicknameEditText.setText(user.getNickname());
            }
            // Sex 0 selects girl and 1 selects boy; any other value keeps the male default.
            if (user.getSex() == 0) {
                boyView.clearFocus();
                boyView.setSelected(false);
                girlView.requestFocus();
                girlView.setSelected(true);
                male = false;
            } else if (user.getSex() == 1) {
                girlView.clearFocus();
                girlView.setSelected(false);
                boyView.requestFocus();
                boyView.setSelected(true);
                male = true;
            }
            if (!BaseUtils.isEmptyString(user.getBirthday())) {
                birthdayView.setText(user.getBirthday());
                birthdayView.setTextColor(Color.parseColor("#ff606060"));
            }
            // Place is shown only when province, city and area are all present, joined with "-"
            // (for example A-B-C), the same form submit splits later.
            if (!BaseUtils.isEmptyString(user.getProvince_name())
                    && !BaseUtils.isEmptyString(user.getCity_name())
                    && !BaseUtils.isEmptyString(user.getArea_name())) {
                placeView.setText(user.getProvince_name() + "-"
                        + user.getCity_name() + "-" + user.getArea_name());
                placeView.setTextColor(Color.parseColor("#ff606060"));
            }
            // When suggested nicknames exist, the change button appears, and an empty nickname
            // field gets the first suggestion with the cursor at its end.
            if (!BaseUtils.isEmpty(user.getNicknames())) {
                changeView.setVisibility(View.VISIBLE);
                changeView.setOnClickListener(this);
                if (BaseUtils.isEmptyString(nicknameEditText.getText()
                        .toString())) {
                    String name = user.getNicknames().get(0);
                    nicknameEditText.setText(name);
                    nicknameEditText.setSelection(name.length());
                }
            } else {
                changeView.setVisibility(View.GONE);
            }
        } else {
            changeView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        startView.setOnClickListener(this);
        birthdayContainer.setOnClickListener(this);
        placeContainer.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    protected CompleteInfoPresenter obtainPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new CompleteInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.v_sex_boy) {
            girlView.clearFocus();
            girlView.setSelected(false);
            boyView.requestFocus();
            boyView.setSelected(true);
            male = true;
        } else if (id == R.id.v_sex_girl) {
            boyView.clearFocus();
            boyView.setSelected(false);
            girlView.requestFocus();
            girlView.setSelected(true);
            male = false;
        } else if (id == R.id.v_start) {
            submit();
        } else if (id == R.id.v_back) {
            finish();
        } else if (id == R.id.v_place) {
            showLocationPicker();
        } else if (id == R.id.v_birthday) {
            showBirthdayPicker();
        } else if (id == R.id.v_change) {
            // Picks a random suggestion using 0 and size-1 as bounds. This branch is reachable
            // only when fillData found a non-empty list and attached the listener.
            int index = BaseUtils.randomBetween(0, user.getNicknames()
                    .size() - 1);
            String name = user.getNicknames().get(index);
            nicknameEditText.setText(name);
            nicknameEditText.setSelection(name.length());
        }
    }

    private void submit() {
        // Submit is refused while the nickname is empty or either picker view still shows the
        // please-choose placeholder, which means nothing was picked there.
        if (BaseUtils.isViewEmpty(nicknameEditText)
                || BaseUtils
                .isEqualValue(BaseUtils.getViewText(placeView), getString(R.string.txt_please_choose))
                || BaseUtils
                .isEqualValue(BaseUtils.getViewText(birthdayView), getString(R.string.txt_please_choose))) {

            showToast(getString(R.string.txt_please_complete_info));
            return;
        }
        // The place text is split on "-". One part fills only the province, and three parts fill
        // province, city and area in order. Two parts set province and city from the first part
        // and area from the second.
        String[] split = BaseUtils.getViewText(placeView).split("-");

        UserSimpleP form = new UserSimpleP();
        form.setNickname(BaseUtils.getViewText(nicknameEditText));
        form.setSex(male ? 1 : 0);
        form.setBirthday(BaseUtils.getViewText(birthdayView));
        if (split.length == 1) {
            form.setProvince_name(split[0]);
        } else if (split.length == 2) {
            form.setProvince_name(split[0]);
            form.setCity_name(split[0]);
            form.setArea_name(split[1]);
        } else if (split.length == 3) {
            form.setProvince_name(split[0]);
            form.setCity_name(split[1]);
            form.setArea_name(split[2]);
        }

        obtainPresenter().submitInfo(form);
    }

    /**
     * 地址选择器
     */
    public void showLocationPicker() {
        // The keyboard is hidden before the dialog shows, and the dialog is rebuilt only if none
        // exists.
        BaseUtils.hideKeyboard(this);
        if (BaseUtils.isNull(locationDialog)) {
            initLocationDialog();
        }
        locationDialog.show();
    }

    private void showBirthdayPicker() {
        BaseUtils.hideKeyboard(this);
        if (BaseUtils.isNull(timePicker)) {
            timePicker = initTimePicker();
        }
        timePicker.e();
    }

    /**
     * 初始化地址选择器
     */
    private void initLocationDialog() {
        locationDialog = new LocationDialog(this, false, "",
                new LocationDialog.OnClickListener() {

                    @Override
                    public void onConfirm(boolean isLoaded, String provinceParam,
                                          String cityParam, String areaParam) {
                        // isLoaded picks the place format: province-city-area when true,
                        // province-area when false. The false case produces the two-part text that
                        // submit handles.
                        if (isLoaded) {
                            placeView.setText(provinceParam + "-" + cityParam + "-"
                                    + areaParam);
                        } else {
                            placeView.setText(provinceParam + "-" + areaParam);
                        }
                        placeView.setTextColor(Color.parseColor("#ff606060"));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private TimePickerView initTimePicker() {
        // 控制时间范围
        Calendar calendarS = Calendar.getInstance();
        calendarS.setTime(parseDate("1994-01-01"));
        Calendar calendarM = Calendar.getInstance();
        calendarM.set(1959, Calendar.JANUARY, 1);
        Calendar calendarE = Calendar.getInstance();
        calendarE.set(2001, calendarE.get(Calendar.MONTH),
                calendarE.get(Calendar.DAY_OF_MONTH));
        return new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The chosen date is written as yyyy-MM-dd, for example 1994-01-01, and is
                        // read back as text by submit.
                        SimpleDateFormat formate = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        birthdayView.setText(formate.format(date));
                        birthdayView.setTextColor(Color.parseColor("#ff606060"));
                    }
                }).a(TimePickerView.Type.YEAR_MONTH_DAY)
                .j(Color.DKGRAY)
                .i(20)
                .a(calendarS).b(Color.parseColor("#ffff3033"))
                .c(Color.parseColor("#3C3C3C"))
                .b(getString(R.string.txt_cancel))
                .a(calendarM, calendarE).i(18).a("", "", "", "", "", "")
                .j(getResources().getColor(R.color.color_transparent))
                .a();
    }

    // Returns null if the string can't be parsed. Its only caller passes a fixed literal in the
    // expected pattern.
    private Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    @Override
    public void onInfoCompleted() {
        // Stores the perfect_customer flag in SPManager, then opens the head-upload screen and
        // closes this one.
        SPManager.getInstance().putBoolean("perfect_customer", true);
        BaseControllerFactory.getAppController().goUploadHead();
        finish();
    }

}
