/*
 * A process-wide singleton shared by the picker screens. They read and change the selected list,
 * read the limit, load cells through the one ImageLoader, and start the camera here. takePicture
 * stores the target Uri on the singleton so the activity can fetch it in onActivityResult with
 * getTakeImageUri; a later takePicture replaces it.
 */
package com.app.imagePicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shared state of the image picker: the images picked so far, how many may be picked, the
 * image loader for the cells, and the camera shot in progress.
 */
public class ImagePicker {

    private static ImagePicker instance;

    private final ImageLoader imageLoader = new ImageLoader();
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Default 9; the limit is only stored and returned here.
     */
    private int selectLimit = 9;
    /** Where the camera writes the photo being taken, or null. */
    private Uri takeImageUri;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** The album picker always picks several images. */
    public boolean isMultiMode() {
        return true;
    }

    /** The grid always starts with the camera cell. */
    public boolean isShowCamera() {
        return true;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list, so changes made through it change the picker's selection.
        return selectedImages;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** Adds the item to the picked images when isAdd, else removes it. */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        // position is not used. Duplicates are judged by ImageItem's equals, and removing an item
        // that is not in the list changes nothing.
        if (isAdd) {
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
        } else {
            selectedImages.remove(item);
        }
    }

    /**
     * Opens the camera; the photo goes into a new gallery entry (getTakeImageUri), and the
     * activity gets requestCode back in onActivityResult.
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app handles the capture intent, so the user gets the no-camera message instead of an
        // activity being started that does not exist.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.ip_str_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // E.g. "IMG_" followed by the current time in ms and ".jpg". The MediaStore entry is
            // created before the photo exists, so the camera has a Uri to write into.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            takeImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // A failed insert ends the same way as a missing camera.
            takeImageUri = null;
        }
        if (takeImageUri == null) {
            Toast.makeText(activity, R.string.ip_str_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        // With EXTRA_OUTPUT the camera writes the full-size photo to the Uri instead of returning
        // a thumbnail, and the grant flag lets the camera app write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takeImageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public Uri getTakeImageUri() {
        return takeImageUri;
    }

    /**
     * Loads picker images into views through Glide.
     */
    public static class ImageLoader {

        /**
         * Shows the image at path in the view, sized width x height. mode 1 loads at full size;
         * mode 0 (while the grid scrolls) loads at a quarter of the size to keep scrolling light.
         */
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, int mode) {
            // Glide.with(activity) ties the load to the activity's lifecycle. sizeMultiplier
            // scales the override, so a 200x200 cell in mode 0 is decoded at 50x50.
            Glide.with(activity)
                    .load(path)
                    .override(width, height)
                    .centerCrop()
                    .sizeMultiplier(mode == 0 ? 0.25f : 1f)
                    .placeholder(R.mipmap.ip_default_image)
                    .into(imageView);
        }
    }
}
