/*
 * Provides an in-layout edit panel for a user profile, with one list of personal details and one
 * list of partner criteria. bindProfile copies a UserSimpleP into row labels, shows the panel and
 * starts an empty editedProfile. Each row tap goes through applyChoice, which records the tapped
 * group, row and label in shared fields and opens the matching picker or location dialog. Each
 * selection callback rewrites that row's label and, where the picked value differs from
 * originalProfile, sets the field on editedProfile and raises hasChanges. Saving sends
 * editedProfile to LiveController.updateMatchMaker under the original profile's id, so bindProfile
 * must run before any editing, and hide discards the pending edits.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.click.SingleClick;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.EditProfileAdapter;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.PubInfoConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.IndustryP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.ui.CustomToast;
import com.app.utils.BaseUtils;
import com.app.views.LocationDialog;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollListView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not an Android Dialog: the panel is a plain view added to a caller's ViewGroup and shown or
 * hidden by switching its visibility between VISIBLE and GONE.
 */
public class EditProfileDialog {
    private View rootView;
    private Context context;

    private NoScrollListView persolList;//个人信息列表
    private NoScrollListView chooseList;//择偶标准列表

    //基本信息选择器
    private OptionsPickerView optionsPicker;
    //职业选择器
    private OptionsPickerView occupationPicker;
    //生日选择器
    private TimePickerView birthdayPicker;
    //年龄/身高选择器
    private OptionsPickerView ageHeightPicker;
    //工作地区选择
    private LocationDialog locationDialog;

    //自白
    EditText remarkEdit;

    private int maxRemarkLength = 200;//自白最大数量
    private TextView wordCountText;//字数显示
    private TextView saveText;
    private ScrollView scrollView;
    private CircleImageView avatarView;

    private EditProfileAdapter persolAdapter;
    private EditProfileAdapter chooseAdapter;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    //个人信息的数据
    private List<String> persolValues;
    //择偶信息的数据
    private List<String> spouseValues;
    /**
     * Group tags passed to applyChoice and updateAdapter to tell the personal list from the
     * partner list; any value other than persolKey is treated as the partner list.
     */
    private final String persolKey = "persol";
    private final String chooseKey = "choose";

    /**
     * Row labels for the personal list. bindProfile appends persolValues in this same order (sex,
     * occupation, grade, avatar check, income, area, marriage, birthday), so reordering one
     * requires reordering the other. applyChoice also matches taps by these exact strings.
     */
    private String[] persolItems = new String[]{"性别", "职业", "评级", "头像与本人是否相符", "月收入", "工作地区", "婚姻状况", "生日"};
    /**
     * Row labels for the partner list, matched to spouseValues by position and to applyChoice by
     * exact text, so editing a label also means editing the branches that compare against it.
     */
    private String[] chooseItems = new String[]{"工作地区", "婚姻状况", "年龄", "月收入"};

    //选项数据，选择性别、头像审核……
    private Map<String, String[]> optionsMap = new HashMap<String, String[]>();

    /**
     * Raised by every picker callback that records a differing value; the save handler sends a
     * request when this is true or when the remark text has changed.
     */
    boolean hasChanges = false;

    /**
     * Parallel to occupationNames: industryNames.get(i) is the industry whose occupations are
     * occupationNames.get(i), and the occupation picker returns indexes into both.
     */
    private List<String> industryNames;
    private List<List<String>> occupationNames;

    /**
     * Holds the pending edits. bindProfile creates it empty, the picker callbacks fill in changed
     * fields, and hide sets it to null, after which save only closes the panel.
     */
    UserSimpleP editedProfile;

    /**
     * The profile last passed to bindProfile. Callbacks compare against it to decide whether a
     * value really changed, and its id selects the record the save request updates.
     */
    UserSimpleP originalProfile;
    /**
     * Set by applyChoice and read by the shared picker callbacks, which handle one row at a time,
     * to know which row label to rewrite and which field to record.
     */
    private String currentItemName = "";
    private String currentGroup = persolKey;
    private int currentPosition;

    /**
     * 初始化编辑资料弹窗
     *
     * @param container 布局(一般为根布局)
     */
    public EditProfileDialog(Context context, ViewGroup container) {
        this.context = context;
        // The layout is inflated with no parent and attached explicitly at the addView call below,
        // so the panel always lives inside the container it was given.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_profile, null);
        persolList = (NoScrollListView) rootView.findViewById(R.id.list_persol_data);
        chooseList = (NoScrollListView) rootView.findViewById(R.id.list_choose_lover);
        remarkEdit = (EditText) rootView.findViewById(R.id.edit_monologue);
        // Caps the remark at maxRemarkLength characters at input time, so the counter below can
        // never exceed 200/200.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxRemarkLength)});
        wordCountText = (TextView) rootView.findViewById(R.id.txt_words);
        saveText = (TextView) rootView.findViewById(R.id.txt_save);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_avatar);
        avatarView.setRectAdius(3, 3);
        container.addView(rootView);
        // Starts hidden; show or bindProfile makes it visible.
        rootView.setVisibility(View.GONE);

        // Placeholder so the save handler's comparisons with originalProfile have a non-null
        // object before the first bindProfile call.
        originalProfile = new UserSimpleP();
        //初始化集合
        persolValues = new ArrayList<>();
        spouseValues = new ArrayList<>();

        //初始化选项数据
        initOptionsMap();
        //初始化行业、职业
        initIndustries();

        // One picker serves every row found in optionsMap. Its item list is replaced by
        // applyChoice before each use. optionSelectListener is a field with an initializer, so it
        // is already assigned when this constructor body runs.
        optionsPicker = new OptionsPickerView.Builder(EditProfileDialog.this.context, optionSelectListener)
                .b(Color.parseColor("#3C3C3C"))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(this.context.getResources().getColor(R.color.color_transparent))
                .a();


        if (persolAdapter == null) {
            // Anonymous subclasses route each tapped row to applyChoice with this list's group
            // tag, the row position and the row label.
            persolAdapter = new EditProfileAdapter(EditProfileDialog.this.context, persolItems) {
                @Override
                public void onItemClick(int position, String itemName) {
                    applyChoice(persolKey, position, itemName);
                }
            };
            persolList.setAdapter(persolAdapter);
        }

        if (chooseAdapter == null) {
            chooseAdapter = new EditProfileAdapter(EditProfileDialog.this.context, chooseItems) {
                @Override
                public void onItemClick(int position, String itemName) {
                    applyChoice(chooseKey, position, itemName);
                }
            };
            chooseList.setAdapter(chooseAdapter);
        }

        //输入监听
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 characters of the whole text rather than the changed span, so the
                // counter also stays right after paste or deletion.
                int wordCount = remarkEdit.getText().toString().length();
                wordCountText.setText(wordCount + "/" + maxRemarkLength);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        //关闭弹窗
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // An empty listener makes the root clickable, so taps on blank areas of the panel are
        // consumed here instead of reaching views behind it in the container.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //保存资料
        saveText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Trimmed so a remark of only spaces counts as empty and is neither compared nor
                // sent.
                String remark = remarkEdit.getText().toString().trim();
                // A request is sent only when editedProfile exists and something changed. Example:
                // no picker changes, original remark "abc", box holds " abc " which trims to
                // "abc", so the panel simply closes. Typing "abcd" instead sends a request
                // carrying only the new remark.
                if ((hasChanges || (!remark.equals("") && !remark.equals(originalProfile.getRemark()))) && editedProfile != null) {
                    // An empty box never clears the stored remark; the remark field on
                    // editedProfile is left unset instead.
                    if (!remarkEdit.getText().toString().trim().equals("")) {
                        editedProfile.setRemark(remarkEdit.getText().toString().trim());
                    }
                    // The id comes from originalProfile, not editedProfile, because editedProfile
                    // starts as a fresh object holding only the edited fields.
                    LiveController.getInstance2().updateMatchMaker(originalProfile.getId(), editedProfile, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleSaveResult((UserSimpleP) object);
                        }

                        //保存资料回调监听
                        public void handleSaveResult(UserSimpleP profile) {
                            // Only a non-null result reporting no error closes the panel and shows
                            // the toast. Any other result leaves the panel open with the edits
                            // intact so the user can retry. The toast assumes the current activity
                            // is a CoreActivity.
                            if (profile != null && profile.isErrorNone()) {
                                hide();
                                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("修改成功!");
                            }
                        }
                    });
                } else {
                    // Nothing to send, so saving just closes, which also discards editedProfile.
                    hide();
                }
            }
        });
    }

    //初始化行业、职业数据
    private void initIndustries() {
        // The lists are created lazily but always appended to, so each extra call would duplicate
        // every industry; the shown code calls this once, from the constructor.
        if (industryNames == null) {
            industryNames = new ArrayList();
        }
        if (occupationNames == null) {
            occupationNames = new ArrayList<>();
        }

        // Each IndustryP gives one industry name plus its data list of occupations; the loop
        // flattens these into the two parallel name lists the occupation picker expects.
        List<IndustryP> industryPs = BaseUtils.loadIndustriesFromAssets("industries.json");
        for (int i = 0; i < industryPs.size(); i++) {
            industryNames.add(industryPs.get(i).getName());
            List<String> occ = new ArrayList<>();
            for (int j = 0; j < industryPs.get(i).getData().size(); j++) {
                occ.add(industryPs.get(i).getData().get(j).getName());
            }
            // Added even when empty, which keeps the indexes of the two lists aligned; the
            // occupation callback checks for an empty list.
            occupationNames.add(occ);
        }
    }

    //显示弹窗
    public void show() {
        // Only a GONE panel is switched to VISIBLE; an INVISIBLE one is left as it is.
        if (rootView != null) {
            if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the profile and opens the panel (see bindProfile).
     */
    public void show(UserSimpleP profile) {
        // Delegates entirely to bindProfile, which fills the rows and then opens the panel. A null
        // profile leaves the panel closed.
        bindProfile(profile);
    }

    public boolean isOpen() {
        return isVisible();
    }

    public void close() {
        hide();
    }

    //获取弹窗状态
    public boolean isVisible() {
        // True only for VISIBLE. GONE, INVISIBLE, or a missing root all report false.
        if (rootView != null) {
            if (rootView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                if (rootView.getVisibility() == View.GONE) {
                    return false;
                }
            }
        }
        return false;
    }

    //关闭弹窗，关闭弹出的选择
    public void hide() {
        // Dropping the pending edits here means a later save without a new bindProfile finds
        // editedProfile null and only closes the panel.
        if (editedProfile != null) editedProfile = null;
        // Each picker or location dialog is closed here if it has been created, so none stay on
        // screen over a panel that is now hidden. The birthday and age pickers may never have been
        // built, which the null checks allow for.
        if (!BaseUtils.isNull(optionsPicker) && optionsPicker.f()) {
            optionsPicker.g();
        }
        if (!BaseUtils.isNull(locationDialog) && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (!BaseUtils.isNull(occupationPicker) && occupationPicker.f()) {
            occupationPicker.g();
        }
        if (!BaseUtils.isNull(birthdayPicker) && birthdayPicker.f()) {
            birthdayPicker.g();
        }
        if (!BaseUtils.isNull(ageHeightPicker) && ageHeightPicker.f()) {
            ageHeightPicker.g();
        }

        if (rootView != null) {
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds both row lists from scratch. It clears the old values, makes profile the comparison
     * baseline, starts an empty edit set, resets the current selection, opens the panel and pushes
     * the new labels to both adapters. A null profile is ignored and leaves the previous state
     * untouched.
     */
    public void bindProfile(UserSimpleP profile) {
        if (profile == null) return;
        persolValues.clear();
        spouseValues.clear();
        originalProfile = profile;
        editedProfile = new UserSimpleP();
        currentItemName = "";
        currentGroup = persolKey;
        // The panel is shown before the rows are filled; the adapters get the new values at the
        // end of this method.
        show();
        if (!TextUtils.isEmpty(profile.getAvatar_url())) {
            imagePresenter.loadImageWithPlaceholder(profile.getAvatar_url(), avatarView, R.drawable.avatar_default_round);
        }

        // Values above -2 are shown as a sex: 0 maps to the female string and any other value (for
        // example 1, or -1) to the male string. Values of -2 or below leave the row blank.
        if (profile.getSex() > -2) {
            if (profile.getSex() == 0) {
                persolValues.add(context.getString(R.string.female));
            } else {
                persolValues.add(context.getString(R.string.male));
            }
        } else {
            persolValues.add("");
        }

        //职业
        if (!TextUtils.isEmpty(profile.getIndustry_name()) && !TextUtils.isEmpty(profile.getOccupation_name())) {
            persolValues.add(profile.getIndustry_name() + "-" + profile.getOccupation_name());
        } else if (!TextUtils.isEmpty(profile.getIndustry_name())) {
            persolValues.add(profile.getIndustry_name());
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //评级
        if (profile.getGrade() > 0) {
            persolValues.add(PubInfoConst._rating[profile.getGrade() - 1]);
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //形象审核
        if (profile.getAvatar_auth() > 0) {
            persolValues.add(PubInfoConst._avatarAuth[profile.getAvatar_auth() - 1]);
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //月收入
        if (profile.getIncome() > 0) {
            persolValues.add(PubInfoConst._my_income[profile.getIncome() - 1] + "");
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //工作地区
        if (!TextUtils.isEmpty(profile.getProvince_name())) {
            if (!TextUtils.isEmpty(profile.getCity_name())) {
                if (!TextUtils.isEmpty(profile.getArea_name())) {
                    if (profile.getProvince_name().equals(profile.getCity_name())) {
                        persolValues.add(profile.getProvince_name() + "-" + profile.getArea_name());
                    } else {
                        persolValues.add(profile.getProvince_name() + "-" + profile.getCity_name() + "-" + profile.getArea_name());
                    }
                } else {
                    persolValues.add(profile.getProvince_name() + "-" + profile.getCity_name());
                }
            } else {
                if (!TextUtils.isEmpty(profile.getArea_name())) {
                    persolValues.add(profile.getProvince_name() + "-" + profile.getArea_name());
                } else {
                    persolValues.add(profile.getProvince_name());
                }
            }
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //婚姻状况
        if (profile.getMarried() > 0) {
            persolValues.add(PubInfoConst._my_qinggan[profile.getMarried() - 1] + "");
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        //生日
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            persolValues.add(profile.getBirthday());
        } else {
            persolValues.add(context.getString(R.string.txt_not_filled));
        }
        // An empty remark clears the box and shows a hint instead, so the save handler sees "" and
        // will not send a remark.
        if (!TextUtils.isEmpty(profile.getRemark())) {
            remarkEdit.setText(profile.getRemark());
            wordCountText.setText(profile.getRemark().length() + "/50");
        } else {
            remarkEdit.setText("");
            remarkEdit.setHint("家庭情况，择偶标准等等");
        }

        //工作地区
        if (!TextUtils.isEmpty(profile.getSpouse_province_name())) {
            if (!TextUtils.isEmpty(profile.getSpouse_city_name())) {
                if (!TextUtils.isEmpty(profile.getSpouse_area_name())) {
                    if (profile.getSpouse_province_name().equals(profile.getSpouse_city_name())) {
                        spouseValues.add(profile.getSpouse_province_name() + "-" + profile.getSpouse_area_name());
                    } else {
                        spouseValues.add(profile.getSpouse_province_name() + "-" + profile.getSpouse_city_name() + "-" + profile.getSpouse_area_name());
                    }
                } else {
                    spouseValues.add(profile.getSpouse_province_name() + "-" + profile.getSpouse_city_name());
                }
            } else {
                if (!TextUtils.isEmpty(profile.getSpouse_area_name())) {
                    spouseValues.add(profile.getSpouse_province_name() + "-" + profile.getSpouse_area_name());
                } else {
                    spouseValues.add(profile.getSpouse_province_name());
                }
            }
        } else {
            spouseValues.add(context.getString(R.string.txt_unlimited));
        }
        //婚姻状况
        if (profile.getSpouse_married() > 0) {
            spouseValues.add(PubInfoConst._qinggan[profile.getSpouse_married()] + "");
        } else {
            spouseValues.add(context.getString(R.string.txt_unlimited));
        }
        //年龄
        if (profile.getSpouse_age_min() > 0 && profile.getSpouse_age_max() > 0) {
            spouseValues.add(profile.getSpouse_age_min() + "-" + profile.getSpouse_age_max());
        } else if (profile.getSpouse_age_min() == 0) {
            if (profile.getSpouse_age_max() == 0) {
                spouseValues.add(context.getString(R.string.txt_unlimited));
            } else {
                spouseValues.add(context.getString(R.string.txt_unlimited) + "-" + profile.getSpouse_age_max());
            }
        } else if (profile.getSpouse_age_max() == 0) {
            spouseValues.add(profile.getSpouse_age_min() + "-" + context.getString(R.string.txt_unlimited));
        }
        //月收入
        if (profile.getSpouse_income() > 0) {
            spouseValues.add(PubInfoConst._income[profile.getSpouse_income()] + "");
        } else {
            spouseValues.add(context.getString(R.string.txt_unlimited));
        }

        if (persolAdapter != null) {
            persolAdapter.updateAnswers(persolValues);
        }
        if (chooseAdapter != null) {
            chooseAdapter.updateAnswers(spouseValues);
        }
        //滚动到顶部
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    //初始化选项数据，选择性别、头像审核……
    private void initOptionsMap() {
        // Keys must equal the row labels exactly, since applyChoice looks rows up by their label
        // text. Rows not listed here are handled by name in applyChoice's later branches.
        optionsMap.put("性别", new String[]{"女", "男"});
        optionsMap.put("评级", PubInfoConst._rating);
        optionsMap.put("头像与本人是否相符", PubInfoConst._avatarAuth);
        optionsMap.put("月收入", PubInfoConst._income);
        optionsMap.put("婚姻状况", PubInfoConst._my_qinggan);
    }

    //根据item的内容选择不同的选择器
    private void applyChoice(final String group, final int position, String itemName) {
        // These three fields are the only way the shared picker callbacks learn which row they are
        // answering, so they must be set before any picker opens.
        currentItemName = itemName;
        currentGroup = group;
        currentPosition = position;
        String[] optionItems;
        if (optionsMap != null && optionsMap.containsKey(itemName)) {
            optionItems = optionsMap.get(itemName);
            if (optionItems != null && optionItems.length > 0) {
                if (group.equals(persolKey)) {
                    // The personal income row swaps in _my_income for the mapped _income, so the
                    // offered list matches what bindProfile shows for that row.
                    if (itemName.equals("月收入")) {
                        optionsPicker.a(Arrays.asList(PubInfoConst._my_income));
                        optionsPicker.e();
                    } else {
                        optionsPicker.a(Arrays.asList(optionItems));
                        optionsPicker.e();
                    }
                } else {
                    optionsPicker.a(Arrays.asList(optionItems));
                    optionsPicker.e();
                }
            }
        } else if (itemName.equals("职业")) {
            showOccupationPicker();
        } else if (itemName.equals("工作地区")) {
            // The location dialog receives a flag that is true only for the partner list; what it
            // does with the flag is up to LocationDialog.
            boolean isChoose;
            if (group.equals(persolKey)) {
                isChoose = false;
            } else {
                isChoose = true;
            }
            // A new dialog is built on every tap. It captures this tap's group and position, so
            // its result always goes to the row that opened it, even if the shared current fields
            // change later.
            locationDialog = new LocationDialog(context, isChoose, "", new LocationDialog.OnClickListener() {
                @Override
                public void onConfirm(boolean hasCity, String province, String city, String area) {
                    //择偶标准的地区保存到配偶字段
                    if (group.equals(chooseKey)) {
                        // With a city, the label is "province-city-area" and the city is saved.
                        // Without one, the province is saved into the city field and the label is
                        // "province-area". Example: province "P", area "A", no city gives label
                        // "P-A" and city "P", which bindProfile later shows as "P-A" again.
                        if (hasCity) {
                            updateAdapter(group, position, province + "-" + city + "-" + area);
                            if (!city.equals(originalProfile.getSpouse_city_name())) {
                                editedProfile.setSpouse_city_name(city);
                                hasChanges = true;
                            }
                        } else {
                            updateAdapter(group, position, province + "-" + area);
                            if (!province.equals(originalProfile.getSpouse_city_name())) {
                                editedProfile.setSpouse_city_name(province);
                                hasChanges = true;
                            }
                        }
                        // Province and area are compared and recorded separately from the city, so
                        // only the parts that differ from originalProfile reach editedProfile.
                        if (!province.equals(originalProfile.getSpouse_province_name())) {
                            editedProfile.setSpouse_province_name(province);
                            hasChanges = true;
                        }
                        if (!area.equals(originalProfile.getSpouse_area_name())) {
                            editedProfile.setSpouse_area_name(area);
                            hasChanges = true;
                        }
                    } else {
                        // Same rules as the partner branch above, applied to the profile's own
                        // province, city and area fields.
                        if (hasCity) {
                            updateAdapter(group, position, province + "-" + city + "-" + area);
                            if (!city.equals(originalProfile.getCity_name())) {
                                editedProfile.setCity_name(city);
                                hasChanges = true;
                            }
                        } else {
                            updateAdapter(group, position, province + "-" + area);
                            if (!province.equals(originalProfile.getCity_name())) {
                                editedProfile.setCity_name(province);
                                hasChanges = true;
                            }
                        }
                        if (!province.equals(originalProfile.getProvince_name())) {
                            editedProfile.setProvince_name(province);
                            hasChanges = true;
                        }
                        if (!area.equals(originalProfile.getArea_name())) {
                            editedProfile.setArea_name(area);
                            hasChanges = true;
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            locationDialog.show();

        } else if (itemName.equals("生日")) {
            showBirthdayPicker();
        } else if (itemName.equals("年龄")) {
            showAgeHeightPicker(0);
        }
    }

    //根据选择结果更新对应item的答案
    private void updateAdapter(String group, int position, String itemName) {
        // Rewrites one row label in the adapter for the given group; the shown code never touches
        // persolValues or spouseValues here.
        if (group.equals(persolKey)) {
            persolAdapter.setAnswer(position, itemName);
        } else {
            chooseAdapter.setAnswer(position, itemName);
        }
    }

    //基本信息选择器回调监听
    private OptionsPickerView.OnOptionsSelectListener optionSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void a(int options1, int option2, int options3, View v) {
            if (currentGroup.equals(persolKey)) {
                if (currentItemName.equals("性别")) {
                    String[] optionItems = optionsMap.get(currentItemName);
                    updateAdapter(currentGroup, currentPosition, optionItems[options1]);
                    // Index 0 ("女") and 1 ("男") are stored directly, matching bindProfile's
                    // reading of 0 as female.
                    if (options1 != originalProfile.getSex()) {
                        editedProfile.setSex(options1);
                        hasChanges = true;
                    }
                } else if (currentItemName.equals("评级")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._rating[options1]);
                    // Example: the third rating is index 2, stored as grade 3, and is recorded
                    // only if the original grade is not 3.
                    if (options1 + 1 != originalProfile.getGrade()) {
                        editedProfile.setGrade(options1 + 1);
                        hasChanges = true;
                    }
                } else if (currentItemName.equals("头像与本人是否相符")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._avatarAuth[options1]);
                    if (options1 + 1 != originalProfile.getAvatar_auth()) {
                        editedProfile.setAvatar_auth(options1 + 1);
                        hasChanges = true;
                    }
                } else if (currentItemName.equals("月收入")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._my_income[options1]);
                    if (options1 + 1 != originalProfile.getIncome()) {
                        editedProfile.setIncome(options1 + 1);
                        hasChanges = true;
                    }
                } else if (currentItemName.equals("婚姻状况")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._my_qinggan[options1]);
                    if (options1 + 1 != originalProfile.getMarried()) {
                        editedProfile.setMarried(options1 + 1);
                        hasChanges = true;
                    }
                }
            } else {
                // Stored as the raw index, the form bindProfile reads back as _income[value].
                if (currentItemName.equals("月收入")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._income[options1]);
                    if (options1 != originalProfile.getSpouse_income()) {
                        editedProfile.setSpouse_income(options1);
                        hasChanges = true;
                    }

                } else if (currentItemName.equals("婚姻状况")) {
                    updateAdapter(currentGroup, currentPosition, PubInfoConst._my_qinggan[options1]);
                    if (options1 + 1 != originalProfile.getSpouse_married()) {
                        editedProfile.setSpouse_married(options1 + 1);
                        hasChanges = true;
                    }
                }
            }

        }
    };

    //显示职业选择
    private void showOccupationPicker() {
        // Built anew on each tap, with two linked columns: industries, and the occupations of the
        // chosen industry.
        occupationPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View view) {
                // If the chosen industry has occupations, the occupation is recorded when it
                // differs and the label becomes "industry-occupation". If it has none, the
                // occupation is cleared to "" and the change is always flagged, even when nothing
                // was set before.
                if (occupationNames.get(options1) != null && occupationNames.get(options1).size() > 0) {
                    if (!occupationNames.get(options1).get(options2).equals(originalProfile.getOccupation_name())) {
                        editedProfile.setOccupation_name(occupationNames.get(options1).get(options2));
                        hasChanges = true;
                    }
                    updateAdapter(currentGroup, currentPosition, industryNames.get(options1) + "-" + occupationNames.get(options1).get(options2));
                } else {
                    editedProfile.setOccupation_name("");
                    updateAdapter(currentGroup, currentPosition, industryNames.get(options1));
                    hasChanges = true;
                }
                // Compared after the occupation branch, so choosing a new occupation in the same
                // industry records only the occupation.
                if (!industryNames.get(options1).equals(originalProfile.getIndustry_name())) {
                    editedProfile.setIndustry_name(industryNames.get(options1));
                    hasChanges = true;
                }

            }
        })
                .b(Color.parseColor("#3C3C3C"))
                .b(context.getString(R.string.cancel))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(this.context.getResources().getColor(R.color.color_transparent))
                .a();
        occupationPicker.a(industryNames, occupationNames);
        occupationPicker.e();
    }

    //显示生日选择
    private void showBirthdayPicker() {
        // Assumes the context passed to the constructor is an Activity; another Context type would
        // fail this cast.
        BaseUtils.hideKeyboard((Activity) context);
        // Built once and then reused, so its default date comes from the profile bound when the
        // birthday row was first opened.
        if (BaseUtils.isNull(birthdayPicker)) {
            birthdayPicker = createBirthdayPicker();
        }
        birthdayPicker.e();
    }

    //构建生日选择器
    private TimePickerView createBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Stored birthdays are expected as yyyy-MM-dd. A missing birthday falls back to 1994-01-01
        // as the initial wheel position.
        if (!TextUtils.isEmpty(originalProfile.getBirthday())) {
            selectedDate.setTime(parseDate(originalProfile.getBirthday()));
        } else {
            selectedDate.setTime(parseDate("1994-01-01"));
        }
        // The selectable range runs from 1 January 1900 to today. Calendar months are 0-based, so
        // the 0 here is January.
        startDate.set(1900, 0, 1);
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void a(Date date, View v) {//选中事件回调
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The picked date is formatted to the same yyyy-MM-dd text the profile stores, so
                // the string comparison detects a real change.
                if (!simpleDateFormat.format(date).equals(originalProfile.getBirthday())) {
                    editedProfile.setBirthday(simpleDateFormat.format(date));
                    hasChanges = true;
                }
                // The row label is always rewritten, even when the date equals the original and
                // nothing is recorded.
                updateAdapter(currentGroup, currentPosition, new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        })
                .a(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .j(-12303292)
                .i(20)
                .a(selectedDate)//设置默认时间
                .b(Color.parseColor("#ffff3033"))
                .c(Color.parseColor("#3C3C3C"))
                .b(context.getString(R.string.cancel))
                .a(startDate, endDate)//设置可选范围
                .i(18)
                .a("", "", "", "", "", "")
                .j(this.context.getResources().getColor(R.color.color_transparent))
                .a();
        return pvTime;
    }

    //文字转日期格式
    private Date parseDate(String datetime) {
        // Returns null when the text does not match yyyy-MM-dd; the parse error is only printed.
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //显示年龄/身高选择
    private void showAgeHeightPicker(final int type) {
        // type 0 builds the age lists and any other value builds the height lists; only the unused
        // pair stays empty. The shown code calls this with 0 only.
        final List<String> ageMinItems = new ArrayList<>();
        final List<List<String>> ageMaxItems = new ArrayList<>();
        final List<String> heightMinItems = new ArrayList<>();
        final List<List<String>> heightMaxItems = new ArrayList<>();
        if (type == 0) {
            ageMinItems.add("不限");
            // The age column holds "不限" at index 0, then 18 through 60 at indexes 1 to 43, 44
            // entries in all.
            for (int i = 18; i <= 60; i++) {
                ageMinItems.add(i + "");
            }
            // The maximum column is this same list object wrapped once, so every maximum is read
            // through get(0) whatever the first column shows.
            ageMaxItems.add(ageMinItems);
        } else {
            heightMinItems.add("不限");
            for (int i = 120; i <= 230; i++) {
                heightMinItems.add(i + "");
            }
            heightMaxItems.add(heightMinItems);
        }

        OptionsPickerView.OnOptionsSelectListener listener = new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                if (type == 0) {
                    // With two numbers, a minimum above the maximum (for example 30 and 25) only
                    // shows a toast and records nothing. Otherwise each bound that differs from
                    // the original is recorded and the label becomes "min-max", e.g. "22-27".
                    if (!ageMinItems.get(options1).equals("不限") && !ageMaxItems.get(0).get(option2).equals("不限")) {
                        if (Integer.parseInt(ageMinItems.get(options1)) > Integer.parseInt(ageMaxItems.get(0).get(option2))) {
                            CustomToast.getInstance().showCenterToast(context, R.string.txt_age_hint);
                        } else {
                            if (Integer.parseInt(ageMinItems.get(options1)) != originalProfile.getSpouse_age_min()) {
                                editedProfile.setSpouse_age_min(Integer.parseInt(ageMinItems.get(options1)));
                                hasChanges = true;
                            }
                            if (Integer.parseInt(ageMaxItems.get(0).get(option2)) != originalProfile.getSpouse_age_max()) {
                                editedProfile.setSpouse_age_max(Integer.parseInt(ageMaxItems.get(0).get(option2)));
                                hasChanges = true;
                            }
                            updateAdapter(currentGroup, currentPosition, Integer.parseInt(ageMinItems.get(options1)) + "-" + Integer.parseInt(ageMaxItems.get(0).get(option2)));
                        }
                    } else if (ageMinItems.get(options1).equals("不限") && ageMaxItems.get(0).get(option2).equals("不限")) {
                        updateAdapter(currentGroup, currentPosition, "不限");
                        if (originalProfile.getSpouse_age_min() != 0) {
                            editedProfile.setSpouse_age_min(0);
                            hasChanges = true;
                        }
                        if (originalProfile.getSpouse_age_max() != 0) {
                            editedProfile.setSpouse_age_max(0);
                            hasChanges = true;
                        }
                    } else {
                        // With one side unlimited, that side is stored as 0 and the label keeps
                        // the raw text, e.g. "不限-30", matching bindProfile's unlimited-max format.
                        if (ageMinItems.get(options1).equals("不限")) {

                            if (originalProfile.getSpouse_age_min() != 0) {
                                editedProfile.setSpouse_age_min(0);
                                hasChanges = true;
                            }
                        } else {
                            if (Integer.parseInt(ageMinItems.get(options1)) != originalProfile.getSpouse_age_min()) {
                                editedProfile.setSpouse_age_min(Integer.parseInt(ageMinItems.get(options1)));
                                hasChanges = true;
                            }
                        }
                        if (ageMaxItems.get(0).get(option2).equals("不限")) {
                            if (originalProfile.getSpouse_age_max() != 0) {
                                editedProfile.setSpouse_age_max(0);
                                hasChanges = true;
                            }
                        } else {
                            if (Integer.parseInt(ageMaxItems.get(0).get(option2)) != originalProfile.getSpouse_age_max()) {
                                editedProfile.setSpouse_age_max(Integer.parseInt(ageMaxItems.get(0).get(option2)));
                                hasChanges = true;
                            }
                        }
                        updateAdapter(currentGroup, currentPosition, ageMinItems.get(options1) + "-" + ageMaxItems.get(0).get(option2));
                    }
                } else {
                    // The height lists run from 120 to 230 after the "不限" entry. A minimum above
                    // the maximum only shows a toast, and the values go into the partner height
                    // fields of editedProfile.
                    if (!heightMinItems.get(options1).equals("不限") && !heightMaxItems.get(0).get(option2).equals("不限")) {
                        if (Integer.parseInt(heightMinItems.get(options1)) > Integer.parseInt(heightMaxItems.get(0).get(option2))) {
                            CustomToast.getInstance().showCenterToast(context, R.string.txt_height_hint);
                        } else {
                            editedProfile.setSpouse_height_min(Integer.parseInt(heightMinItems.get(options1)));
                            editedProfile.setSpouse_height_max(Integer.parseInt(heightMaxItems.get(0).get(option2)));
                        }
                    } else {
                        if (heightMinItems.get(options1).equals("不限")) {
                            editedProfile.setSpouse_height_min(0);
                        } else {
                            editedProfile.setSpouse_height_min(Integer.parseInt(ageMinItems.get(options1)));
                        }
                        if (heightMaxItems.get(0).get(option2).equals("不限")) {
                            editedProfile.setSpouse_height_max(0);
                        } else {
                            editedProfile.setSpouse_height_max(Integer.parseInt(heightMaxItems.get(0).get(option2)));
                        }
                        if (heightMinItems.get(options1).equals("不限") && heightMaxItems.get(0).get(option2).equals("不限")) {
                        }
                    }
                }
            }
        };
        // A new picker replaces any earlier one on each open, so hide only ever deals with the
        // latest instance.
        ageHeightPicker = new OptionsPickerView.Builder(EditProfileDialog.this.context, listener)
                .c(false)
                .b(Color.parseColor("#3C3C3C"))
                .a(Color.parseColor("#ffff3033"))
                .h(18)
                .i(this.context.getResources().getColor(R.color.color_transparent))
                .a();
        //年龄
        if (type == 0) {
            // The age picker is loaded with the age lists built above; for any other type it gets
            // the height lists instead.
            ageHeightPicker.a(0, 41);
            ageHeightPicker.a(ageMinItems, ageMaxItems);

        } else {//身高
            ageHeightPicker.a(0, 109);
            ageHeightPicker.a(heightMinItems, heightMaxItems);
        }
        ageHeightPicker.e();
    }
}
