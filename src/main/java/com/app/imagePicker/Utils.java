/*
 * Works out pixel sizes from the current display so the picker grid's four columns and three 2 dp
 * gaps span the screen width; getImageItemWidth builds on getScreenWidth, which builds on
 * getScreenMetrics.
 */
package com.app.imagePicker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen sizes for the picker grids and pages.
 */
public class Utils {

    /** Columns of the picker grid (numColumns in activity_image_grid). */
    public static final int GRID_COLUMNS = 4;
    /** Gap between grid cells in dp (horizontalSpacing in activity_image_grid). */
    public static final int GRID_SPACING_DP = 2;

    /** Side of one square grid cell: the screen width less the gaps, split into the columns. */
    public static int getImageItemWidth(Activity activity) {
        // applyDimension scales dp by the display density and the cast truncates: 2 dp at density
        // 2.75 gives 5.5, kept as 5 px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_SPACING_DP,
                activity.getResources().getDisplayMetrics());
        // Integer division drops the remainder: width 1080 px with 6 px gaps gives (1080 - 18) / 4
        // = 265 px per cell.
        return (getScreenWidth(activity) - space * (GRID_COLUMNS - 1)) / GRID_COLUMNS;
    }

    /**
     * Reads the metrics anew on each call into a fresh DisplayMetrics, so no cached value is
     * reused.
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenMetrics(activity).widthPixels;
    }
}
