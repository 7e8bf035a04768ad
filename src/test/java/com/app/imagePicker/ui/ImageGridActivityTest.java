/*
 * Checks that the image grid reads the device's images through the media content provider, lets
 * one be ticked, and returns the pick as an uploaded album photo. A provider class in this test is
 * registered under the media authority and answers the grid's image query. writeImage saves a
 * small PNG to the cache and inserts its row through the content resolver, so the grid sees it.
 * The test then clicks a cell's check box and the OK button, waits for the activity to finish, and
 * reads the result it set.
 */
package com.app.imagePicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.baseproduct.R;
import com.app.imagePicker.adapter.ImageGridAdapter;
import com.app.imagePicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ImageGridActivityTest {

    @Test
    public void theGridListsTheDeviceImagesAndUploadsThePickToTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered before writeImage runs, because writeImage inserts
        // through the content resolver, which routes this authority to the provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The two images get different added times (1000 and 2000), but the paths are compared as
        // a set below, so the test does not depend on the order the grid sorts them in.
        String first = writeImage(app, "a.png", 1000);
        String second = writeImage(app, "b.png", 2000);
        // The grant is made before the activity is built, so the grid may read the images when it
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Signing in is needed because the pick is uploaded to the user's album on the server.
        Session.signIn();

        // As the album screen opens it: the photos already in the album, none yet.
        Intent intent = new Intent(app, ImageGridActivity.class)
                .putExtra("extra_image_items", new ArrayList<ImageItem>())
                .putExtra("isUpload", false);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        GridView gridView = grid.findViewById(R.id.gridview);
        ImageGridAdapter adapter = (ImageGridAdapter) gridView.getAdapter();
        assertEquals(3, adapter.getCount()); // the camera cell and the two images
        // Position 0 is the camera cell, so the images sit at positions 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(adapter.getItemAt(1).path, adapter.getItemAt(2).path)));

        // A null convertView makes the adapter build a fresh cell for position 1, the first image;
        // clicking its check box selects that image.
        adapter.getView(1, null, gridView).findViewById(R.id.cb_check).performClick();
        grid.findViewById(R.id.btn_ok).performClick();
        // The OK button uploads asynchronously, so the test polls until the activity is finishing,
        // by which point its result has been set.
        Waits.until(grid::isFinishing);
        ShadowActivity shadow = shadowOf(grid);
        assertEquals(ImageGridActivity.RESULT_IMAGES, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        List<ImageItem> added = (List<ImageItem>) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals(1, added.size());
        // A positive id and an http path show the item came back from the server, not from the
        // local file path.
        assertTrue(added.get(0).getId() > 0);
        assertTrue(added.get(0).path, added.get(0).path.startsWith("http"));
    }

    /**
     * Writes an 8x8 PNG into the cache dir, inserts a media row with its path, size and added
     * time, and returns the path so the test can match grid items to it.
     */
    private static String writeImage(Application app, String name, long dateAdded) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.WIDTH, 8);
        row.put(MediaStore.Images.Media.HEIGHT, 8);
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** The device's image table, answering with the columns asked for. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order; an inserted row's id is its one-based position in this
         * list.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id appended to the uri is the row count after adding, so the first insert gets 1
            // and the second gets 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * getType, delete and update do nothing here; the grid test only inserts and queries.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
