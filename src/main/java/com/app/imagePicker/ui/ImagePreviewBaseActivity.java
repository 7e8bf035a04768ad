/*
 * Builds the preview screen in onCreateContent: it reads the image list and start position from
 * the intent, finds the shared views, and wires ImagePageAdapter into the ViewPager. Subclasses
 * get imageItems, currentPosition and the views as protected fields, and they decide how clicks
 * and closing behave through onClick and finishWithTransition.
 */
package com.app.imagePicker.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.imagePicker.adapter.ImagePageAdapter;
import com.app.imagePicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Full-screen image pager. Reads the images from the extra "extra_image_items" (an
 * ArrayList of ImageItem) and opens at "selected_image_position" (default 0). A tap on an
 * image closes the screen through finishWithTransition().
 */
public abstract class ImagePreviewBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same extra name ImageGridActivity reads, so either screen can be fed the same list.
     */
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    protected ArrayList<ImageItem> imageItems;
    /**
     * Index of the page shown; starts from the extra, and subclasses update it on page changes.
     */
    protected int currentPosition = 0;
    protected View bottomBar;
    protected TextView titleView;
    protected ViewPager viewPager;
    protected ImagePageAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_preview);
        super.onCreateContent(savedInstanceState);

        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        // A missing extra gives an empty list, so the pager shows no pages.
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        currentPosition = getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0);

        bottomBar = findViewById(R.id.bottom_bar);
        titleView = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.btn_back).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ImagePageAdapter(this, imageItems);
        adapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void onPhotoClick() {
                finishWithTransition();
            }
        });
        viewPager.setAdapter(adapter);
        // false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /** Closes the screen, with the exit transition where the system has one. */
    public abstract void finishWithTransition();
}
