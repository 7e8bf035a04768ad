/*
 * Slide-down filter panel with four modes: address (province, city and county wheels), age range,
 * height range and a list of advanced options. Every wheel shows an unlimited entry at position 0
 * followed by real values, and searchData stores only positions, so position p maps to list index
 * p - 1. Picking on a wheel updates searchData and rebuilds the dependent wheel, while switchMode
 * shows one section and fills its wheels from the saved positions. Confirm copies the advanced
 * choices into searchData and hands it, with the current mode, to the listener; fillSearchParams
 * later turns positions into the names and values of a UserSearchP.
 */
package com.app.yueai.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hx_lib.R;
import com.app.model.PubInfoConst;
import com.app.model.protocol.LocationP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.bean.AdvancedSearchItemB;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.UserSearchB;
import com.app.utils.BaseUtils;
import com.app.yueai.adapter.AdvancedSearchAdapter;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ConditionalSearchMenu extends RelativeLayout implements WheelView.OnItemSelectedListener {

    private LinearLayout addressLayout;
    private LinearLayout ageLayout;
    private LinearLayout heightLayout;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private WheelView ageStartWheel;
    private WheelView ageEndWheel;
    private WheelView heightStartWheel;
    private WheelView heightEndWheel;
    private RecyclerView advancedList;
    private AdvancedSearchAdapter advancedAdapter;
    private List<AdvancedSearchItemB> advancedItems;
    private TextView confirmView;
    private TextView cancelView;


    /**
     * Single search state for the whole panel; wheel callbacks write positions here, and the same
     * instance is passed to onConfirm and returned by getUserSearchB.
     */
    private UserSearchB searchData = new UserSearchB();
    /**
     * Province tree that every address position indexes into, filled once in loadData.
     */
    private LocationP locationData;
    private OnConfirmClick confirmListener;
    /**
     * The four label lists mirror what each wheel currently shows, so positions can be turned back
     * into text. They stay empty until their mode is first opened, which is why fillSearchParams
     * checks for empty lists.
     */
    private List<String> ageStartLabels = new ArrayList<String>();//从18-60岁
    private List<String> ageEndLabels = new ArrayList<String>();//从18-60岁
    private List<String> heightStartLabels = new ArrayList<String>();//从120cm-230cm
    private List<String> heightEndLabels = new ArrayList<String>();//从120cm-230cm


    /**
     * Set after the first switchMode so later mode changes don't replay the slide-in; cleared only
     * when the hide animation ends.
     */
    private boolean menuShown = false;
    /**
     * Holds one of the mode constants below, or 0 before any switchMode call.
     */
    private int currentMode = 0;//当前一共有四种模式：地址，年龄，身高，高级

    public ConditionalSearchMenu(Context context) {
        super(context);
    }

    public ConditionalSearchMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionalSearchMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views can be found only after inflation, so lookups and wheel setup run here and not
     * in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        addressLayout = (LinearLayout) findViewById(com.jieyuanhunlian.main.R.id.ll_address);
        ageLayout = (LinearLayout) findViewById(com.jieyuanhunlian.main.R.id.ll_age);
        heightLayout = (LinearLayout) findViewById(com.jieyuanhunlian.main.R.id.ll_height);
        provinceWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_province);
        cityWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_city);
        countyWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_county);
        ageStartWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_age_start);
        ageEndWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_age_end);
        heightStartWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_height_start);
        heightEndWheel = (WheelView) findViewById(com.jieyuanhunlian.main.R.id.wheelView_height_end);
        setWheelViewConfigure(provinceWheel);
        setWheelViewConfigure(cityWheel);
        setWheelViewConfigure(countyWheel);
        setWheelViewConfigure(ageStartWheel);
        setWheelViewConfigure(ageEndWheel);
        setWheelViewConfigure(heightStartWheel);
        setWheelViewConfigure(heightEndWheel);
        advancedList = (RecyclerView) findViewById(com.jieyuanhunlian.main.R.id.rv_advanced_search);
        confirmView = (TextView) findViewById(com.jieyuanhunlian.main.R.id.tv_confirm);
        cancelView = (TextView) findViewById(com.jieyuanhunlian.main.R.id.tv_cancle);
        // Runs after the lookups because initAdvancedSearch needs advancedList.
        loadData();
        bindListeners();
    }

    private void loadData() {
        locationData = BaseUtils.loadLocationData("data_city.json");
        searchData.initData();
        initAdvancedSearch();
    }

    /**
     * The six items are in the order income, education, marriage, children, car, house. The
     * confirm handler reads getSelectedIndexes by those same indexes 0 to 5, so both places must
     * change together.
     */
    private void initAdvancedSearch() {
        advancedList.setLayoutManager(new LinearLayoutManager(getContext()));
        advancedItems = new ArrayList<>();
        advancedItems.add(new AdvancedSearchItemB("收入", PubInfoConst._income));
        advancedItems.add(new AdvancedSearchItemB("学历", PubInfoConst._education));
        advancedItems.add(new AdvancedSearchItemB("婚姻状况", PubInfoConst._qinggan));
        advancedItems.add(new AdvancedSearchItemB("是否想要孩子", PubInfoConst._want_children));
        advancedItems.add(new AdvancedSearchItemB("是否有车", PubInfoConst._gouch_search));
        advancedItems.add(new AdvancedSearchItemB("是否有房", PubInfoConst._goufang_search));
        advancedAdapter = new AdvancedSearchAdapter(getContext(), advancedItems);
        advancedList.setAdapter(advancedAdapter);
    }

    private void bindListeners() {
        provinceWheel.setOnItemSelectedListener(this);
        cityWheel.setOnItemSelectedListener(this);
        countyWheel.setOnItemSelectedListener(this);
        ageStartWheel.setOnItemSelectedListener(this);
        ageEndWheel.setOnItemSelectedListener(this);
        heightStartWheel.setOnItemSelectedListener(this);
        heightEndWheel.setOnItemSelectedListener(this);
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; it does not hide the panel itself.
                if (confirmListener != null)
                    confirmListener.onCancel();
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Advanced choices are copied into searchData only at confirm, since the list
                    // holds them in its adapter; the other modes have already written their
                    // positions through onItemSelected.
                    if (advancedAdapter != null) {
                        searchData.setIncome_position(advancedAdapter.getSelectedIndexes()[0]);
                        searchData.setEducation_position(advancedAdapter.getSelectedIndexes()[1]);
                        searchData.setMarried_position(advancedAdapter.getSelectedIndexes()[2]);
                        searchData.setChild_position(advancedAdapter.getSelectedIndexes()[3]);
                        searchData.setCar_position(advancedAdapter.getSelectedIndexes()[4]);
                        searchData.setHouse_position(advancedAdapter.getSelectedIndexes()[5]);
                    }
                    // Passes the live searchData, not a copy, with currentMode telling the
                    // listener which section was confirmed.
                    confirmListener.onConfirm(searchData, currentMode);
                }
            }
        });
    }


    @Override
    public void onItemSelected(WheelView wheelView, Object index, int pos) {
        // Dispatches on the wheel's view id. Every change to a higher level resets the levels
        // below it to 0 and rebuilds their wheel, so a lower position never points into a list
        // from an earlier parent.
        switch (wheelView.getId()) {
            case com.jieyuanhunlian.main.R.id.wheelView_province:
                searchData.setProvince_position(pos);
                searchData.setCity_position(0);
                searchData.setCounty_position(0);
                //切换省份
                if (pos == 0) {
                    // An unlimited province hides both lower wheels, leaving city and county at 0.
                    cityWheel.setVisibility(GONE);
                    countyWheel.setVisibility(GONE);
                } else {
                    String provinceName = (String) index;
                    // For the four listed municipality names the city level is skipped. City
                    // position is forced to 1, which maps to index 0 of the province's city list,
                    // and the county wheel is filled from that city and shown in place of the city
                    // wheel.
                    if (provinceName.equals("北京市") || provinceName.equals("天津市") || provinceName.equals("上海市") || provinceName.equals("重庆市")) {
                        searchData.setCity_position(1);
                        populateCounties();
                        cityWheel.setVisibility(GONE);
                        countyWheel.setVisibility(VISIBLE);
                    } else {
                        populateCities();
                        cityWheel.setVisibility(VISIBLE);
                        countyWheel.setVisibility(GONE);
                    }
                }
                break;
            case com.jieyuanhunlian.main.R.id.wheelView_city:
                searchData.setCity_position(pos);
                searchData.setCounty_position(0);
                // An unlimited city hides the county wheel, with county left at 0.
                if (pos == 0) {
                    countyWheel.setVisibility(GONE);
                } else {
                    populateCounties();
                    countyWheel.setVisibility(VISIBLE);
                }
                break;

            case com.jieyuanhunlian.main.R.id.wheelView_county:
                searchData.setCounty_position(pos);
                break;

            case com.jieyuanhunlian.main.R.id.wheelView_age_start:
                // A new start age resets the end to unlimited and rebuilds the end list from the
                // chosen age upward; start position 5 is age 22, so the end list becomes
                // unlimited, 22, 23 ... 60.
                searchData.setAge_start_position(pos);
                searchData.setAge_end_Position(0);
                populateAgeEnd();
                break;

            case com.jieyuanhunlian.main.R.id.wheelView_age_end:
                searchData.setAge_end_Position(pos);
                break;
            case com.jieyuanhunlian.main.R.id.wheelView_height_start:
                // Works like the age case: start position 11 is 130cm, so the end list restarts at
                // 130.
                searchData.setHeight_start_position(pos);
                searchData.setHeight_end_Position(0);
                populateHeightEnd();
                break;

            case com.jieyuanhunlian.main.R.id.wheelView_height_end:
                searchData.setHeight_end_Position(pos);
                break;
        }

    }


    /**
     * Shared look for all seven wheels: no wrap-around, three visible rows and text that shrinks
     * to fit.
     */
    private void setWheelViewConfigure(WheelView wheelView) {
        wheelView.setCyclic(false);
        wheelView.a(17f, true);
        wheelView.setVisibleItems(3);
        wheelView.c(20f, true);
        wheelView.setAutoFitTextSize(true);
    }

    private void setWheelData(WheelView wheelView, List<String> data) {
        wheelView.setData(data);
    }

    /**
     * Read from resources while the view is constructed; this label fills position 0 of every
     * wheel and is also the value sent for unlimited address parts.
     */
    private String unlimitedText = getResources().getString(R.string.unlimited);

    /**
     * 初始化省份
     */
    private void populateProvinces() {
        // The province list is rebuilt on every address-mode open, then the saved position is
        // reselected. Lower wheels are hidden only for an unlimited province; otherwise their
        // visibility stays as last set.
        List<String> provinceLabels = new ArrayList<String>();
        provinceLabels.add(unlimitedText);
        for (LocationB typeItem : locationData.getProvinces()) {
            provinceLabels.add(typeItem.getName());
        }
        setWheelData(provinceWheel, provinceLabels);
        provinceWheel.setSelectedItemPosition(searchData.getProvince_position());
        if (searchData.getProvince_position() == 0) {
            cityWheel.setVisibility(GONE);
            countyWheel.setVisibility(GONE);
        }
    }

    /**
     * 初始化市区
     */
    private void populateCities() {
        // Converts the 1-based position to a list index; onItemSelected calls this only after a
        // province other than unlimited is picked.
        int provinceIndex = searchData.getProvince_position() == 0 ? 0 : searchData.getProvince_position() - 1;
        LocationB curLocation = locationData.getProvinces().get(provinceIndex);
        List<LocationB.CityListBeanX> cities = curLocation.getCityList();
        List<String> cityLabels = new ArrayList<String>();
        cityLabels.add(unlimitedText);
        for (LocationB.CityListBeanX city : cities) {
            cityLabels.add(city.getName());
        }
        setWheelData(cityWheel, cityLabels);
        cityWheel.setSelectedItemPosition(searchData.getCity_position());
    }

    /**
     * 初始化区县
     */
    private void populateCounties() {
        int provinceIndex = searchData.getProvince_position() == 0 ? 0 : searchData.getProvince_position() - 1;
        // City positions 0 and 1 both give index 0, which covers municipalities whose city
        // position is forced to 1.
        int cityIndex = 0;
        if (searchData.getCity_position() != 0) {
            cityIndex = searchData.getCity_position() - 1;
        }
        LocationB.CityListBeanX curCity = locationData.getProvinces().get(provinceIndex).getCityList().get(cityIndex);
        List<LocationB.CityListBeanX.CityListBean> counties = curCity.getCityList();
        List<String> countyLabels = new ArrayList<String>();
        countyLabels.add(unlimitedText);
        for (LocationB.CityListBeanX.CityListBean county : counties) {
            countyLabels.add(county.getName());
        }
        setWheelData(countyWheel, countyLabels);
        countyWheel.setSelectedItemPosition(searchData.getCounty_position());
    }

    /**
     * 初始化开始年龄
     */
    private void populateAgeStart() {
        // 44 entries, unlimited plus ages 18 to 60, so position p is age 17 + p.
        ageStartLabels = new ArrayList<String>();
        ageStartLabels.add(unlimitedText);
        for (int i = 18; i <= 60; i++) {
            ageStartLabels.add(String.valueOf(i));
        }
        setWheelData(ageStartWheel, ageStartLabels);
        ageStartWheel.setSelectedItemPosition(searchData.getAge_start_position());
    }

    /**
     * 初始化结束年龄
     */
    private void populateAgeEnd() {
        ageEndLabels = new ArrayList<String>();
        ageEndLabels.add(unlimitedText);
        // The end list begins at the start age, so an end position counts from that age rather
        // than from 18; with start unlimited or at 18, it begins at 18.
        int startIndex = searchData.getAge_start_position() == 0 ? 0 : searchData.getAge_start_position() - 1;
        for (int i = 18 + startIndex; i <= 60; i++) {
            ageEndLabels.add(String.valueOf(i));
        }
        setWheelData(ageEndWheel, ageEndLabels);
        ageEndWheel.setSelectedItemPosition(searchData.getAge_end_Position());
    }

    /**
     * 初始化开始身高
     */
    private void populateHeightStart() {
        // 112 entries, unlimited plus 120 to 230cm, so position p is 119 + p.
        heightStartLabels = new ArrayList<String>();
        heightStartLabels.add(unlimitedText);
        for (int i = 120; i <= 230; i++) {
            heightStartLabels.add(String.valueOf(i));
        }
        setWheelData(heightStartWheel, heightStartLabels);
        heightStartWheel.setSelectedItemPosition(searchData.getHeight_start_position());
    }

    /**
     * 初始化结束身高
     */
    private void populateHeightEnd() {
        heightEndLabels = new ArrayList<String>();
        heightEndLabels.add(unlimitedText);
        // Offset by the start height like the age end list; start position 1 (120cm) and unlimited
        // both begin it at 120.
        int startIndex = searchData.getHeight_start_position() == 0 ? 0 : searchData.getHeight_start_position() - 1;
        for (int i = 120 + startIndex; i <= 230; i++) {
            heightEndLabels.add(String.valueOf(i));
        }
        setWheelData(heightEndWheel, heightEndLabels);
        heightEndWheel.setSelectedItemPosition(searchData.getHeight_end_Position());
    }

    public void switchMode(int mode) {
        // Hides all four sections, then shows and fills the chosen one; a value outside 1 to 4
        // leaves all hidden but is still stored. The panel slides in only when menuShown is false.
        currentMode = mode;
        addressLayout.setVisibility(GONE);
        ageLayout.setVisibility(GONE);
        heightLayout.setVisibility(GONE);
        advancedList.setVisibility(GONE);
        switch (mode) {
            case addressMode:
                addressLayout.setVisibility(VISIBLE);
                populateProvinces();
                break;
            case ageMode:
                ageLayout.setVisibility(VISIBLE);
                populateAgeStart();
                populateAgeEnd();
                break;
            case heightMode:
                heightLayout.setVisibility(VISIBLE);
                populateHeightStart();
                populateHeightEnd();
                break;
            case advancedMode:
                // The advanced list is not rebuilt here, so its adapter keeps earlier selections.
                advancedList.setVisibility(VISIBLE);
                break;
        }
        if (!menuShown) {
            show();
            menuShown = true;
        }
    }

    public void show() {
        // Slides from one full own height above its place down to rest, over 200 ms.
        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);
        startAnimation(showAnimation);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Slides up by its own height. Visibility turns GONE and menuShown resets only once the
        // animation finishes, so a hide in progress still counts as shown.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setDuration(200);
        startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                menuShown = false;
            }
        });
    }

    /**
     * Mode values start at 1, leaving 0 as the initial currentMode.
     */
    public static final int addressMode = 1;
    public static final int ageMode = 2;
    public static final int heightMode = 3;
    public static final int advancedMode = 4;


    public interface OnConfirmClick {
        /**
         * Receives the panel's live search state and the mode constant active at confirm.
         */
        public void onConfirm(UserSearchB userSearchB, int searchType);

        public void onCancel();
    }

    public void setOnConfirmClick(OnConfirmClick onConfirmClick) {
        this.confirmListener = onConfirmClick;
    }

    public void setUserSearchB(UserSearchB userSearchB) {
        // The held searchData object stays the same: the given search is passed to it and initData
        // runs again, as in loadData. Wheels pick up these positions the next time switchMode
        // fills them.
        searchData.setUserSearchB(userSearchB);
        searchData.initData();
    }

    public UserSearchB getUserSearchB() {
        // Returns the live state, so it also reflects wheel changes made after this call.
        return searchData;
    }

    public String getAddress() {
        // Returns the name of the most specific level chosen: county, else city, else province,
        // else the unlimited label. Province position 3 with city 0 returns the third province's
        // name, at list index 2.
        if (searchData.getProvince_position() == 0) {
            return unlimitedText;
        } else {
            if (searchData.getCity_position() == 0) {
                return locationData.getProvinces().get(searchData.getProvince_position() - 1).getName();
            } else {
                int provinceIndex = searchData.getProvince_position() - 1;
                int cityIndex = searchData.getCity_position() - 1;
                if (searchData.getCounty_position() == 0) {
                    return locationData.getProvinces().get(provinceIndex).getCityList().get(cityIndex).getName();
                } else {// 选择了区县
                    LocationB province = locationData.getProvinces().get(provinceIndex);
                    LocationB.CityListBeanX city = province.getCityList().get(cityIndex);
                    int countyIndex = searchData.getCounty_position() - 1;
                    return city.getCityList().get(countyIndex).getName();
                }
            }
        }
    }

    public String getAge() {
        // Label lists are indexed by raw position, so position 0 gives the unlimited label. The
        // end label comes from the list offset by the start age: start 5 and end 1 give 22-22.
        String startAge = ageStartLabels.get(searchData.getAge_start_position());
        String endAge = ageEndLabels.get(searchData.getAge_end_Position());
        return startAge + "-" + endAge;
    }

    public String getHeightString() {
        // Built like getAge, from the height label lists.
        String startHeight = heightStartLabels.get(searchData.getHeight_start_position());
        String endHeight = heightEndLabels.get(searchData.getHeight_end_Position());
        return startHeight + "-" + endHeight;
    }

    /**
     * 将搜索结果赋值给UserSearchP
     */
    public UserSearchP fillSearchParams(UserSearchP searchParams, UserSearchB userSearchB) {
        /** 地址传值 */
        if (userSearchB.getProvince_position() == 0) {// 选中【不限】，全国范围
            // Address names come from userSearchB's positions, not searchData, each converted with
            // p - 1; every level below an unlimited one is also sent as the unlimited label.
            searchParams.setProvince_name(unlimitedText);
            searchParams.setCity_name(unlimitedText);
            searchParams.setArea_name(unlimitedText);
        } else {// 选中某一个省份
            searchParams.setProvince_name(locationData.getProvinces().get(userSearchB.getProvince_position() - 1).getName());
            if (userSearchB.getCity_position() == 0) {// 全省范围
                searchParams.setCity_name(unlimitedText);
                searchParams.setArea_name(unlimitedText);
            } else {// 选中某一个市区
                searchParams.setCity_name(locationData.getProvinces().get(userSearchB.getProvince_position() - 1).getCityList()
                        .get(userSearchB.getCity_position() - 1).getName());
                if (userSearchB.getCounty_position() == 0) {// 全市范围
                    searchParams.setArea_name(unlimitedText);
                } else {// 选中某一个区县
                    searchParams.setArea_name(locationData.getProvinces().get(userSearchB.getProvince_position() - 1).getCityList()
                            .get(userSearchB.getCity_position() - 1).getCityList()
                            .get(userSearchB.getCounty_position() - 1).getName());
                }
            }
        }
        /** 年龄传值 */
        if (!BaseUtils.isEmpty(ageStartLabels) && userSearchB.getAge_start_position() > 0) {
            // Age and height send the label text for a chosen position, and "0" when the position
            // is unlimited or the lists were never built. End labels come from the list last built
            // for this panel's own start value.
            searchParams.setAge_min(ageStartLabels.get(userSearchB.getAge_start_position()));
        } else {
            searchParams.setAge_min("0");
        }
        if (!BaseUtils.isEmpty(ageEndLabels) && userSearchB.getAge_end_Position() > 0) {
            searchParams.setAge_max(ageEndLabels.get(userSearchB.getAge_end_Position()));
        } else {
            searchParams.setAge_max("0");
        }
        /** 身高传值 */
        if (!BaseUtils.isEmpty(heightStartLabels) && userSearchB.getHeight_start_position() > 0) {
            searchParams.setHeight_min(heightStartLabels.get(userSearchB.getHeight_start_position()));
        } else {
            searchParams.setHeight_min("0");
        }
        if (!BaseUtils.isEmpty(heightEndLabels) && userSearchB.getHeight_end_Position() > 0) {
            searchParams.setHeight_max(heightEndLabels.get(userSearchB.getHeight_end_Position()));
        } else {
            searchParams.setHeight_max("0");
        }
        /** 高级选项参数传值 */
        searchParams.setIncome(String.valueOf(userSearchB.getIncome_position()));
        // Advanced choices, starting with income just above, are sent as their selected index in
        // string form, not as label text.
        searchParams.setEducation(String.valueOf(userSearchB.getEducation_position()));
        searchParams.setMarried(String.valueOf(userSearchB.getMarried_position()));
        searchParams.setWant_child(String.valueOf(userSearchB.getChild_position()));
        searchParams.setCar(String.valueOf(userSearchB.getCar_position()));
        searchParams.setHouse(String.valueOf(userSearchB.getHouse_position()));

        // Returns the same object it was given, now filled.
        return searchParams;
    }
}
