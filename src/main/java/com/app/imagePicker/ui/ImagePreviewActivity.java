/*
 * Turns the base pager into a plain viewer: deletion and the bottom bar are hidden, and the title
 * counter follows the current page.
 */
package com.app.imagePicker.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.baseproduct.R;

/**
 * Album preview: pages through the images; the title shows which one of how many.
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having built the views and read the extras, so bottomBar,
        // titleView and imageItems are set by now.
        findViewById(R.id.btn_del).setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // Shows a 1-based index: opened at position 2 of 5 images, the arguments are 3 and 5.
        titleView.setText(getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step with swipes so the field and the title agree.
                currentPosition = position;
                titleView.setText(getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * A plain finish, with no exit transition.
     */
    @Override
    public void finishWithTransition() {
        finish();
    }
}
