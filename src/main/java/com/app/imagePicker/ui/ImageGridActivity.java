/*
 * Drives the album picker: onCreateContent sets the pick limit on the shared ImagePicker and asks
 * for storage access, loadImages fills the grid from MediaStore, camera shots are prepended in
 * onActivityResult, and upload sends the picked paths to the server. The activity and
 * ImageGridAdapter share the images list and ImagePicker's selection. The adapter starts camera
 * permission and capture with this activity's request codes, and the results come back here. Picks
 * are cleared on entry and after a successful upload only.
 */
package com.app.imagePicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.adapter.ImageGridAdapter;
import com.app.imagePicker.bean.ImageItem;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.bean.AlbumB;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: lists the images on the device, newest first, with a camera cell; the user picks
 * up to 9 at a time and up to 27 in the whole album, and the picks are uploaded to the album.
 * In: "extra_image_items", an ArrayList of ImageItem with the photos already in the album.
 * Out: result 1005 with "data", an ArrayList of ImageItem with the new album photos.
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code for the caller; it differs from RESULT_OK, so the caller must test for 1005 to
     * get the new photos.
     */
    public static final int RESULT_IMAGES = 1005;
    private static final int MAX_ONCE = 9;
    private static final int MAX_ALBUM = 27;
    /** Request codes that ImageGridAdapter uses for the camera permission and the camera. */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Passed to takePicture; onActivityResult acts only on this code.
     */
    private static final int REQUEST_TAKE_PICTURE = 1001;
    /**
     * Distinct from the camera code so onRequestPermissionsResult can tell the two requests apart.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;

    private ImagePicker imagePicker;
    private ImageGridAdapter adapter;
    /**
     * The grid's items; loadImages replaces the reference and hands the new list to the adapter,
     * and onActivityResult then prepends to that same list.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_grid);
        super.onCreateContent(savedInstanceState);

        ArrayList<ImageItem> albumItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (albumItems == null) {
            albumItems = new ArrayList<>();
        }
        imagePicker = ImagePicker.getInstance();
        // getInstance returns one shared picker, so picks left from an earlier visit are dropped
        // first.
        imagePicker.clearSelectedImages();
        // Example: 22 album photos give min(9, 5) = 5; 30 give min(9, -3) = -3, raised to 0.
        imagePicker.setSelectLimit(Math.max(0, Math.min(MAX_ONCE, MAX_ALBUM - albumItems.size())));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        // The adapter adds each pick to albumItems, so its size is the album size after upload.
        adapter = new ImageGridAdapter(this, images, gridView, albumItems);
        gridView.setAdapter(adapter);

        String permission = storagePermission();
        // With access already granted, images load now; otherwise loading waits for
        // onRequestPermissionsResult, and the grid stays empty until then.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * From API 33 images need READ_MEDIA_IMAGES; older releases use READ_EXTERNAL_STORAGE.
     */
    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void loadImages() {
        images = readImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        adapter.setItems(images);
    }

    /** The images under uri that have a file path, newest first. */
    private ArrayList<ImageItem> readImages(Uri uri) {
        ArrayList<ImageItem> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // Columns come back in projection order, so indexes 0, 1 and 2 below are path, width and
        // height; the same query serves the whole store and a single camera uri.
        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, so every item has a non-empty path.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageItem item = new ImageItem(path);
                item.width = cursor.getInt(1);
                item.height = cursor.getInt(2);
                list.add(item);
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                loadImages();
            } else {
                showToast(R.string.ip_str_no_permission);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                // Once allowed, the capture starts here with the code onActivityResult expects.
                imagePicker.takePicture(this, REQUEST_TAKE_PICTURE);
            } else {
                showToast(R.string.ip_str_no_camera_permission);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = imagePicker.getTakeImageUri();
        // Other request codes, or no pending camera uri, are ignored.
        if (requestCode != REQUEST_TAKE_PICTURE || uri == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The new photo goes first in the grid, as the newest image.
            images.addAll(0, readImages(uri));
            adapter.setItems(images);
        } else {
            // On cancel or failure the entry at the camera uri is deleted, so nothing the
            // abandoned shot left at that uri remains.
            getContentResolver().delete(uri, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            upload();
        }
    }

    /** Uploads the picks to the album and returns the album photos that the server made. */
    private void upload() {
        ArrayList<ImageItem> picks = imagePicker.getSelectedImages();
        if (picks.isEmpty()) {
            showToast(R.string.ip_str_pick_none);
            return;
        }
        List<String> paths = new ArrayList<>();
        for (ImageItem item : picks) {
            paths.add(item.path);
        }
        // Shows loading; every callback path first calls requestDataFinish to end it.
        startRequestData();
        UserControllerImpl.getInstance().createAlbum(paths, new RequestDataCallback<AlbumP>() {
            @Override
            public void dataCallback(AlbumP result) {
                requestDataFinish();
                // A null result counts as a failed upload.
                if (result == null) {
                    showToast(R.string.ip_str_upload_failed);
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                ArrayList<ImageItem> added = new ArrayList<>();
                if (result.getAlbums() != null) {
                    for (AlbumB album : result.getAlbums()) {
                        // Each server album entry becomes an item whose path is the image URL;
                        // width and height stay 0.
                        added.add(new ImageItem(album.getImage_url(), album.getId(), album.getAuth_status_text()));
                    }
                }
                // Cleared only here, on success, so any failure above keeps the picks for another
                // try.
                imagePicker.clearSelectedImages();
                Intent intent = new Intent();
                intent.putExtra("data", added);
                setResult(RESULT_IMAGES, intent);
                finish();
            }
        });
    }
}
