/*
 * Bottom-sheet dialog with three linked wheels for province, city and area, filled from
 * data_city.json in the assets. The main constructor fills all three wheels from the first
 * province and its first city, then a province listener refills the city and area wheels and
 * installs a new city listener bound to that province. With showUnlimited each list begins with
 * the unlimited entry, so wheel positions run one ahead of data indexes. Confirm passes whether
 * the city wheel is visible plus the three selected strings to OnClickListener, cancel calls
 * onCancel, and both then dismiss.
 */
package com.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.protocol.LocationP;
import com.app.model.protocol.bean.LocationB;
import com.app.utils.BaseUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义地址选择弹窗
 *
 */
public class LocationDialog extends Dialog {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    /**
     * Both click handlers call this without a null check, so it must be non-null.
     */
    private OnClickListener listener;
    private TextView leftText;

    private TextView rightText;

    private TextView titleText;

    private View contentView;

    public LocationDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.bottom_dialog);
    }

    protected LocationDialog(@NonNull Context context, boolean cancelable,
                             @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * @param showUnlimited 显示 全国 湖南，长沙，天心区，是否需要 “不限” 字样
     * @param title         title
     * @param listener      回调
     */
    public LocationDialog(@NonNull final Context context, boolean showUnlimited, @NonNull String title, OnClickListener listener) {
        super(context, R.style.bottom_dialog);

        this.listener = listener;
        Window window = this.getWindow();
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // minimum width set from the display width makes the sheet span the screen.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_location_dialog, null);
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            contentView.setMinimumWidth(window.getWindowManager().getDefaultDisplay().getWidth());
        }
        setContentView(contentView);

        provinceWheel = contentView.findViewById(R.id.v_province);
        cityWheel = contentView.findViewById(R.id.v_city);
        areaWheel = contentView.findViewById(R.id.v_area);

        leftText = contentView.findViewById(R.id.tv_left);
        titleText = contentView.findViewById(R.id.tv_title);
        rightText = contentView.findViewById(R.id.tv_right);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                dismiss();
            }
        });
        titleText.setText(title);

        // locations is captured by the wheel listeners below and read again on every selection.
        LocationP locations = BaseUtils.loadLocationFromAssets("data_city.json");

        // 市级别的 如果只有一项，就隐藏
        cityWheel.setVisibility(View.INVISIBLE);
        List<String> provinces = new ArrayList<>();
        if (showUnlimited) {
            provinces.add(context.getString(R.string.unlimited));
        }
        for (LocationB provinceBeen : locations.getProvinces()) {
            provinces.add(provinceBeen.getName());
        }
        setWheelData(provinceWheel, provinces);

        // The first lists come from the first province and its first city, matching the wheels'
        // position 0; with showUnlimited the city and area wheels hold only the unlimited entry
        // instead.
        List<LocationB.CityListBeanX> cities = locations.getProvinces().get(0).getCityList();
        List<String> cityData = new ArrayList<>();
        if (showUnlimited) {
            cityData.add(context.getString(R.string.unlimited));
        } else {
            for (LocationB.CityListBeanX cityBeen : cities) {
                cityData.add(cityBeen.getName());
            }
        }
        setWheelData(cityWheel, cityData);

        List<LocationB.CityListBeanX.CityListBean> areas = locations
                .getProvinces().get(0).getCityList().get(0).getCityList();
        List<String> areaData = new ArrayList<>();
        if (showUnlimited) {
            areaData.add(context.getString(R.string.unlimited));
        } else {
            for (LocationB.CityListBeanX.CityListBean cityBean : areas) {
                areaData.add(cityBean.getName());
            }
        }
        setWheelData(areaWheel, areaData);
        // Runs on each province change. pos becomes a province index by removing the unlimited
        // offset, so with showUnlimited both position 0 and position 1 read province 0, and
        // position 3 reads province 2.
        provinceWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int pos) {
                List<String> cities = new ArrayList<>();
                List<String> areas = new ArrayList<>();
                if (showUnlimited) {
                    cities.add(context.getString(R.string.unlimited));
                    areas.add(context.getString(R.string.unlimited));
                    if (pos > 0) {
                        pos--;
                    } else {
                        pos = 0;
                    }
                }
                for (LocationB.CityListBeanX cityBeen : locations.getProvinces().get(pos).getCityList()) {
                    cities.add(cityBeen.getName());
                }

                setWheelData(cityWheel, cities);
                if (showUnlimited) {
                    // The limit is one higher with showUnlimited because the list already holds
                    // the unlimited entry; in both cases one real city or fewer keeps the wheel
                    // hidden.
                    if (cities.size() <= 2) {
                        cityWheel.setVisibility(View.INVISIBLE);

                    } else {
                        cityWheel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (cities.size() <= 1) {
                        cityWheel.setVisibility(View.INVISIBLE);
                    } else {
                        cityWheel.setVisibility(View.VISIBLE);
                    }
                }
                // Areas always come from the selected province's first city, matching the city
                // wheel that setWheelData just reset to position 0.
                for (LocationB.CityListBeanX.CityListBean cityBean : locations.getProvinces().get(pos).getCityList().get(0).getCityList()) {
                    areas.add(cityBean.getName());
                }
                setWheelData(areaWheel, areas);
                // Copied to a final local because the nested listener needs it and pos is
                // reassigned above.
                final int provinceIndex = pos;
                // A new city listener is set on each province change so city choices look up
                // cities of the current province; before the first province change the city wheel
                // has none.
                cityWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelView wheelView, Object o, int pos) {
                        List<String> areas = new ArrayList<>();
                        if (showUnlimited) {
                            areas.add(context.getString(R.string.unlimited));
                            // With showUnlimited, city positions 0 and 1 both read city 0.
                            if (pos > 0) {
                                pos--;
                            }
                        }
                        for (LocationB.CityListBeanX.CityListBean areaBean : locations
                                .getProvinces().get(provinceIndex).getCityList().get(pos).getCityList()) {
                            areas.add(areaBean.getName());
                        }
                        setWheelData(areaWheel, areas);
                    }
                });
            }
        });
        // hasCity follows the city wheel's visibility, so it is false before any province change
        // and whenever the chosen province has at most one real city.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(
                        cityWheel.getVisibility() == View.VISIBLE,
                        (String) provinceWheel.getSelectedItemData(),
                        (String) cityWheel.getSelectedItemData(),
                        (String) areaWheel.getSelectedItemData());
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Each refill moves the selection back to the first item, which the province listener depends
     * on when it loads the first city's areas, and sets 2 visible items.
     */
    private void setWheelData(WheelView wheelView, List<String> data) {
        wheelView.setData(data);
        wheelView.setSelectedItemPosition(0);
        wheelView.setVisibleItems(2);
    }

    /**
     * onConfirm receives whether the city wheel was visible and the selected text of each wheel,
     * which with showUnlimited may be the unlimited entry.
     */
    public interface OnClickListener {
        void onConfirm(boolean hasCity, String provinceData, String cityData, String areaData);

        void onCancel();
    }
}
