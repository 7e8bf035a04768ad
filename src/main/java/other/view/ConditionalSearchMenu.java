/*
 * Drop-down filter panel for match searches. It shows one of four modes: a province, city and
 * county wheel set, an age range pair, a height range pair or a list of advanced options. All
 * seven wheels report to one selection callback, which writes positions into the shared
 * UserSearchB and reloads the wheels that depend on them. Position 0 of each wheel is the
 * unlimitedText entry, so the data lists are read at position minus one. Confirm copies the
 * advanced choices into the same object and passes it, with the current mode, to OnConfirmClick.
 * fillSearchParams and the getters turn the stored positions back into names and numbers.
 */
package other.view;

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

import com.app.model.PubInfoConst;
import com.app.model.protocol.LocationP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.bean.AdvancedSearchItemB;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.UserSearchB;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import other.meeting.search.adapter.AdvancedSearchAdapter;

/**
 * 功能描述：相亲条件筛选菜单
 */
public class ConditionalSearchMenu extends RelativeLayout implements WheelView.OnItemSelectedListener {

    /** 地址模式 */
    public static final int MODE_ADDRESS = 1;
    /** 年龄模式 */
    public static final int MODE_AGE = 2;
    /** 身高模式 */
    public static final int MODE_HEIGHT = 3;
    /** 高级搜索模式 */
    public static final int MODE_ADVANCED = 4;

    /**
     * Containers switched by setMode; it hides all of them and advancedList first, then shows the
     * one for the mode.
     */
    private LinearLayout addressLayout;
    private WheelView provinceWheel, cityWheel, countyWheel;

    private LinearLayout ageLayout;
    private WheelView ageStartWheel, ageEndWheel;

    private LinearLayout heightLayout;
    private WheelView heightStartWheel, heightEndWheel;

    private RecyclerView advancedList;
    private AdvancedSearchAdapter advancedAdapter;
    private List<AdvancedSearchItemB> advancedItems;

    private TextView cancelView, confirmView;

    /**
     * Holds the selected positions for every mode and is changed in place by the wheel callback.
     * The same reference goes to the listener and to getUserSearchB, so callers see later changes.
     */
    private UserSearchB userSearch = new UserSearchB();
    /**
     * Province, city and county tree read from data_city.json in loadData; every address lookup
     * below indexes into it.
     */
    private LocationP locationData;
    /**
     * Resolved when the view is constructed; used as entry 0 of every wheel list and as the name
     * sent when no place is chosen.
     */
    private String unlimitedText = getResources().getString(R.string.unlimited);
    /**
     * Labels currently shown by the age and height wheels. getAge, getHeightString and
     * fillSearchParams index them by stored position, so they must match what the wheels display.
     * They stay empty until setMode has shown that mode.
     */
    private List<String> ageList = new ArrayList<>();
    private List<String> ageEndList = new ArrayList<>();
    private List<String> heightList = new ArrayList<>();
    private List<String> heightEndList = new ArrayList<>();
    /**
     * Set by the first setMode and cleared only when the hide animation ends, so repeated setMode
     * calls don't replay the entry animation.
     */
    private boolean showing = false;
    /**
     * Last mode passed to setMode, reported back with onConfirm.
     */
    private int selectedMode = 0;

    private OnConfirmClick listener;

    public ConditionalSearchMenu(Context context) {
        super(context);
    }

    public ConditionalSearchMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionalSearchMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated, so the findViewById calls in initViews find the
        // layout's wheels and buttons.
        initViews();
        super.onFinishInflate();
    }

    /* 初始化相关view */
    private void initViews() {
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        ageLayout = (LinearLayout) findViewById(R.id.ll_age);
        heightLayout = (LinearLayout) findViewById(R.id.ll_height);
        provinceWheel = (WheelView) findViewById(R.id.wheelView_province);
        cityWheel = (WheelView) findViewById(R.id.wheelView_city);
        countyWheel = (WheelView) findViewById(R.id.wheelView_county);
        ageStartWheel = (WheelView) findViewById(R.id.wheelView_age_start);
        ageEndWheel = (WheelView) findViewById(R.id.wheelView_age_end);
        heightStartWheel = (WheelView) findViewById(R.id.wheelView_height_start);
        heightEndWheel = (WheelView) findViewById(R.id.wheelView_height_end);
        // All seven wheels get the same settings before any data is set on them.
        setWheelViewConfigure(provinceWheel);
        setWheelViewConfigure(cityWheel);
        setWheelViewConfigure(countyWheel);
        setWheelViewConfigure(ageStartWheel);
        setWheelViewConfigure(ageEndWheel);
        setWheelViewConfigure(heightStartWheel);
        setWheelViewConfigure(heightEndWheel);

        advancedList = (RecyclerView) findViewById(R.id.rv_advanced_search);

        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        // Loads the location data and builds the advanced list before listeners are bound; the
        // wheel contents are filled later by setMode.
        loadData();
        bindListeners();
    }

    private void loadData(){
        locationData = BaseUtils.loadLocationFromAssets("data_city.json");
        // initData runs on the shared object before any wheel is filled from its positions.
        userSearch.initData();
        initAdvancedList();
    }

    /* 初始化高级筛选列表 */
    private void initAdvancedList(){

        advancedList.setLayoutManager(new LinearLayoutManager(getContext()));
        advancedItems = new ArrayList<>();
        // The order of these six items fixes the index read for each on confirm: 0 _income, 1
        // _education, 2 _qinggan, 3 _want_children, 4 _gouch_search, 5 _goufang_search.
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
        /* 点击取消 */
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener){
                    listener.onCancel();
                }

            }
        });
        /* 点击确定 */
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing, not even copying the advanced choices.
                if (null != listener){
                    if (null != advancedAdapter){
                        // Indexes 0 to 5 follow the order in which initAdvancedList added the
                        // items; reordering that list must be mirrored here.
                        userSearch.setIncome_position(advancedAdapter.getSelectedIndexes()[0]);
                        userSearch.setEducation_position(advancedAdapter.getSelectedIndexes()[1]);
                        userSearch.setMarried_position(advancedAdapter.getSelectedIndexes()[2]);
                        userSearch.setChild_position(advancedAdapter.getSelectedIndexes()[3]);
                        userSearch.setCar_position(advancedAdapter.getSelectedIndexes()[4]);
                        userSearch.setHouse_position(advancedAdapter.getSelectedIndexes()[5]);
                    }
                    // Passes the shared object itself, together with the mode last set by setMode.
                    listener.onConfirm(userSearch, selectedMode);

                }

            }
        });

    }

    @Override
    public void a(WheelView wheelView, Object o, int position) {
        int id = wheelView.getId();
        if (id == R.id.wheelView_province) {
            userSearch.setProvince_position(position);
            userSearch.setCity_position(0);
            userSearch.setCounty_position(0);
            // Province position 0 is unlimited, so neither the city wheel nor the county wheel is
            // offered.
            if (position == 0){
                cityWheel.setVisibility(GONE);
                countyWheel.setVisibility(GONE);

            }else {
                String proName = (String) o;
                /* 直辖市直接显示区县 */
                if (proName.equals("北京市") || proName.equals("天津市")
                        || proName.equals("上海市") || proName.equals("重庆市")){
                    // For the four names tested here, the city level is skipped. City position is
                    // fixed at 1, so loadCountyWheel reads city index 1 - 1 = 0, the province's
                    // first city entry, and only the county wheel is shown.
                    userSearch.setCity_position(1);
                    loadCountyWheel();
                    cityWheel.setVisibility(GONE);
                    countyWheel.setVisibility(VISIBLE);
                }else {
                    // Other provinces show the city wheel first; the county wheel appears only
                    // after a city is picked.
                    loadCityWheel();
                    cityWheel.setVisibility(VISIBLE);
                    countyWheel.setVisibility(GONE);
                }

            }
        } else if (id == R.id.wheelView_city) {
            userSearch.setCity_position(position);
            userSearch.setCounty_position(0);
            // City position 0 (unlimited) hides the county wheel; any other city loads that city's
            // counties.
            if (position == 0){
                countyWheel.setVisibility(GONE);

            }else {
                loadCountyWheel();
                countyWheel.setVisibility(VISIBLE);
            }
        } else if (id == R.id.wheelView_county) {
            userSearch.setCounty_position(position);
        } else if (id == R.id.wheelView_age_start) {
            userSearch.setAge_start_position(position);
            // End is reset before the reload, so the rebuilt end wheel starts at unlimited;
            // loadAgeEndWheel selects this stored position.
            userSearch.setAge_end_Position(0);
            loadAgeEndWheel();
        } else if (id == R.id.wheelView_age_end) {
            userSearch.setAge_end_Position(position);
        } else if (id == R.id.wheelView_height_start) {
            userSearch.setHeight_start_position(position);
            userSearch.setHeight_end_Position(0);
            loadHeightEndWheel();
        } else if (id == R.id.wheelView_height_end) {
            userSearch.setHeight_end_Position(position);
        }
    }

    /* 设置滚轮的配置 */
    private void setWheelViewConfigure(WheelView wheelView){
        wheelView.setCyclic(false);
        wheelView.a(17, true);
        wheelView.setVisibleItems(3);
        wheelView.c(20, true);
        wheelView.setAutoFitTextSize(true);

    }

    private void setWheelData(WheelView wheelView, List<String> data){
        wheelView.setData(data);
    }

    /* 加载省滚轮 */
    private void loadProvinceWheel(){
        // The list is unlimitedText followed by each province name, so wheel position p maps to
        // provinces index p - 1.
        List<String> provinces = new ArrayList<>();
        provinces.add(unlimitedText);
        for (LocationB locationB : locationData.getProvinces()){
            provinces.add(locationB.getName());
        }
        setWheelData(provinceWheel, provinces);
        // Restores the stored choice. When it is 0 the lower wheels are hidden; otherwise their
        // visibility stays as earlier callbacks left it.
        provinceWheel.setSelectedItemPosition(userSearch.getProvince_position());
        if (userSearch.getProvince_position() == 0){
            cityWheel.setVisibility(GONE);
            countyWheel.setVisibility(GONE);
        }

    }
    /* 加载市滚轮 */
    private void loadCityWheel(){
        // Converts the wheel position to a list index by dropping the unlimited entry, with 0 kept
        // as 0. For example, province position 3 reads provinces index 2.
        int propos = userSearch.getProvince_position() == 0 ? 0 : (userSearch.getProvince_position() - 1);
        List<LocationB.CityListBeanX> cities =
                locationData.getProvinces().get(propos).getCityList();
        List<String> cityStrs = new ArrayList<>();
        cityStrs.add(unlimitedText);
        for (LocationB.CityListBeanX city : cities){
            cityStrs.add(city.getName());
        }
        setWheelData(cityWheel, cityStrs);
        cityWheel.setSelectedItemPosition(userSearch.getCity_position());
    }
    /* 加载县滚轮 */
    private void loadCountyWheel(){
        int propos = userSearch.getProvince_position() == 0 ? 0 : (userSearch.getProvince_position() - 1);
        // Same conversion for the city; a city position of 0 falls back to the province's first
        // city.
        int citypos = userSearch.getCity_position() == 0 ? 0 : (userSearch.getCity_position() - 1);
        List<LocationB.CityListBeanX.CityListBean> countys =
                locationData.getProvinces().get(propos).getCityList().get(citypos).getCityList();
        List<String> countyStrs = new ArrayList<>();
        countyStrs.add(unlimitedText);
        for (LocationB.CityListBeanX.CityListBean county : countys){
            countyStrs.add(county.getName());
        }
        setWheelData(countyWheel, countyStrs);
        countyWheel.setSelectedItemPosition(userSearch.getCounty_position());
    }

    /* 加载年龄起始滚轮 */
    private void loadAgeStartWheel(){
        // Age start labels: unlimitedText, then 18 to 60, 44 entries in all, so position 1 is "18"
        // and position 43 is "60".
        ageList = new ArrayList<>();
        ageList.add(unlimitedText);
        for (int i = 18; i <= 60; i++){
            ageList.add(String.valueOf(i));
        }
        setWheelData(ageStartWheel, ageList);

        ageStartWheel.setSelectedItemPosition(userSearch.getAge_start_position());
    }
    /* 加载年龄结束滚轮 */
    private void loadAgeEndWheel(){
        ageEndList = new ArrayList<>();
        ageEndList.add(unlimitedText);
        int start = 18;
        // The end list starts at the chosen start age, so the end can't precede the start. Start
        // position 5 gives index 4 and start 22, so the list is [unlimitedText, 22 … 60]. Start
        // position 0 gives the full 18 to 60.
        int index = (userSearch.getAge_start_position() == 0) ? 0 : userSearch.getAge_start_position() - 1;
        start += index;
        for (int i = start; i <= 60; i++){
            ageEndList.add(String.valueOf(i));
        }
        setWheelData(ageEndWheel, ageEndList);
        // The stored end position is an index into this rebuilt, shorter list, not into ageList.
        ageEndWheel.setSelectedItemPosition(userSearch.getAge_end_Position());
    }
    /* 加载身高起始滚轮 */
    private void loadHeightStartWheel(){
        // Height start labels: unlimitedText, then 120 to 230, 112 entries in all.
        heightList = new ArrayList<>();
        heightList.add(unlimitedText);
        for (int i = 120; i <= 230; i++ ){
            heightList.add(String.valueOf(i));
        }

        setWheelData(heightStartWheel, heightList);
        heightStartWheel.setSelectedItemPosition(userSearch.getHeight_start_position());
    }
    /* 加载身高结束滚轮 */
    private void loadHeightEndWheel(){
        heightEndList = new ArrayList<>();
        heightEndList.add(unlimitedText);
        int start = 120;
        // Same shape as the age end list: height start position 11 gives start 130, so the list is
        // [unlimitedText, 130 … 230].
        int index = (userSearch.getHeight_start_position() == 0) ? 0 : userSearch.getHeight_start_position() - 1;
        start += index;
        for (int i = start; i <= 230; i++){
            heightEndList.add(String.valueOf(i));
        }
        setWheelData(heightEndWheel, heightEndList);
        heightEndWheel.setSelectedItemPosition(userSearch.getHeight_end_Position());
    }

    /* 设置要显示的列表view */
    public void setMode(int mode){
        // Only the chosen mode's container is shown and refilled. An unknown mode leaves all
        // containers hidden, but it is still recorded and still opens the panel.
        this.selectedMode = mode;
        addressLayout.setVisibility(GONE);
        ageLayout.setVisibility(GONE);
        heightLayout.setVisibility(GONE);
        advancedList.setVisibility(GONE);
        switch (mode){
            case MODE_ADDRESS:
                addressLayout.setVisibility(VISIBLE);
                loadProvinceWheel();
                break;
            case MODE_AGE:
                ageLayout.setVisibility(VISIBLE);
                loadAgeStartWheel();
                // The start list loads before the end list, which takes its first value from the
                // stored start position.
                loadAgeEndWheel();
                break;
            case MODE_HEIGHT:
                heightLayout.setVisibility(VISIBLE);
                loadHeightStartWheel();
                loadHeightEndWheel();
                break;
            case MODE_ADVANCED:
                advancedList.setVisibility(VISIBLE);
                break;
            default:break;
        }
        // The entry animation plays only when the panel is not already marked as showing.
        if (!showing){
            showWithAnimation();
            showing = true;
        }
    }

    /* 执行进入动画 */
    public void showWithAnimation(){
        // Slides in over 200 ms, from one own height above its place down to its place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        startAnimation(animation);
        setVisibility(VISIBLE);
    }

    /* 执行退出动画 */
    public void hideWithAnimation(){
        // Slides up by its own height over 200 ms. The panel becomes GONE, and showing is cleared,
        // only in onAnimationEnd.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(200);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    // 设置相关点击监听器
    public void setOnConfirmClick(OnConfirmClick listener){
        // One listener receives both confirm and cancel; with none set, both buttons do nothing.
        this.listener = listener;
    }

    public interface OnConfirmClick{
        void onConfirm(UserSearchB condition, int mode);
        void onCancel();
    }

    /* 把相关内容设置为传入的搜索条件UserSearchB */
    public void setUserSearchB(UserSearchB userSearchB){
        // The field keeps its own object: the given condition is handed to it and initData runs
        // again. The wheels are not reloaded until the next setMode.
        this.userSearch.setUserSearchB(userSearchB);
        userSearch.initData();

    }
    /* 返回参数userSearch */
    public UserSearchB getUserSearchB(){
        return userSearch;
    }

    /* 得到地址 */
    public String getAddress(){
        // Returns the most specific level chosen, each shifted by one for the unlimited entry. For
        // example, province position 2 with city 0 returns the name at provinces index 1.
        if (userSearch.getProvince_position() == 0){
            return unlimitedText;
        }else if (userSearch.getCity_position() == 0){
            return locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                    .getName();
        }else if (userSearch.getCounty_position() == 0){
            return locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                    .getCityList().get(userSearch.getCity_position() - 1)
                    .getName();
        }else {
            return locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                    .getCityList().get(userSearch.getCity_position() - 1)
                    .getCityList().get(userSearch.getCounty_position() - 1)
                    .getName();
        }
    }
    /* 得到年龄 */
    public String getAge(){
        // Reads the lists built by setMode, so the age mode must have been shown first. For
        // example, start position 5 with end position 1 gives "22-22".
        return ageList.get(userSearch.getAge_start_position()) +
                "-" + ageEndList.get(userSearch.getAge_end_Position());
    }
    /* 得到身高 */
    public String getHeightString(){
        // Same as getAge, read from heightList and heightEndList.
        return heightList.get(userSearch.getHeight_start_position()) +
                "-" + heightEndList.get(userSearch.getHeight_end_Position());
    }

    /* 填充相亲搜索参数 */
    public UserSearchP fillSearchParams(UserSearchP params, UserSearchB userSearch) {
        /* 地址 */
        if (userSearch.getProvince_position() == 0){
            // Once a level is unlimited, it and every lower level get unlimitedText. Otherwise
            // names come from locationData at position minus one, using the positions of the
            // userSearch argument.
            params.setProvince_name(unlimitedText);
            params.setCity_name(unlimitedText);
            params.setArea_name(unlimitedText);
        }else {
            params.setProvince_name(locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                    .getName());
            if (userSearch.getCity_position() == 0){
                params.setCity_name(unlimitedText);
                params.setArea_name(unlimitedText);
            }else {
                params.setCity_name(locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                        .getCityList().get(userSearch.getCity_position() - 1).getName());
                if (userSearch.getCounty_position() == 0){
                    params.setArea_name(unlimitedText);
                }else {
                    params.setArea_name(locationData.getProvinces().get(userSearch.getProvince_position() - 1)
                            .getCityList().get(userSearch.getCity_position() -1)
                            .getCityList().get(userSearch.getCounty_position() - 1)
                            .getName());
                }
            }
        }
        /* 年龄 */
        if (BaseUtils.isEmptyList(ageList) || userSearch.getAge_start_position() <= 0){
            // Each bound sends "0" when it is unlimited or its label list was never built,
            // otherwise the label itself; for example, start position 5 sends "22". Positions come
            // from the argument, but the lists are this view's.
            params.setAge_min("0");
        }else {
            params.setAge_min(ageList.get(userSearch.getAge_start_position()));
        }

        if (BaseUtils.isEmptyList(ageEndList) || userSearch.getAge_end_Position() <= 0){
            params.setAge_max("0");
        }else {
            params.setAge_max(ageEndList.get(userSearch.getAge_end_Position()));
        }
        /* 身高 */
        if (BaseUtils.isEmptyList(heightList) || userSearch.getHeight_start_position() <= 0){
            params.setHeight_min("0");
        }else {
            params.setHeight_min(heightList.get(userSearch.getHeight_start_position()));
        }

        if (BaseUtils.isEmptyList(heightEndList) || userSearch.getHeight_end_Position() <= 0){
            params.setHeight_max("0");
        }else {
            params.setHeight_max(heightEndList.get(userSearch.getHeight_end_Position()));
        }
        /* 其它 */
        params.setIncome(String.valueOf(userSearch.getIncome_position()));
        // The income above and the five fields from here send the raw advanced-list index as a
        // string; for example, index 2 becomes "2".
        params.setEducation(String.valueOf(userSearch.getEducation_position()));
        params.setMarried(String.valueOf(userSearch.getMarried_position()));
        params.setWant_child(String.valueOf(userSearch.getChild_position()));
        params.setCar(String.valueOf(userSearch.getCar_position()));
        params.setHouse(String.valueOf(userSearch.getHouse_position()));

        // Returns the same params object it was given, now filled.
        return params;
    }
}
