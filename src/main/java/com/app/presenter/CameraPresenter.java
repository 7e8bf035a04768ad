/*
 * Turns a camera shot or an album pick into the path of a JPEG in the cache folder and hands it to
 * one callback. takePhoto and pickImage start an activity and record its request code in
 * pendingRequest. onActivityResult, which must be called with the activity's results, accepts only
 * the answer to that code, saves or copies the picture, and then either delivers the path or
 * chains to the target activity, whose answer is delivered in turn. setResultCallback must be
 * called before a result arrives, or deliver drops it.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.controller.RequestDataCallback;
import com.app.iview.ICameraPresenterView;
import com.app.iview.IActivityResult;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for a screen: from the camera or the album, saved as a file in the cache
 * folder. When a target activity is set (for example the crop screen) the file goes to it
 * first, as EXTRA_IMAGE_PATH with the wanted EXTRA_SCALE, and the path it answers with is the
 * result. The callback gets the path, or null when the user cancels.
 */
public class CameraPresenter extends Presenter implements IActivityResult {

    /** Extra with the image path, both to the target activity and in its answer. */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    /** Extra with the width/height ratio the target activity should crop to. */
    public static final String EXTRA_SCALE = "scale";

    /**
     * Request codes for the three activities started here; only the one held in pendingRequest is
     * accepted.
     */
    private static final int REQUEST_TAKE_PHOTO = 461;
    private static final int REQUEST_PICK_IMAGE = 462;
    private static final int REQUEST_TARGET = 463;

    private final ICameraPresenterView view;
    private final Activity activity;
    /**
     * Null until setResultCallback is called; deliver then drops results.
     */
    private RequestDataCallback<String> callback;
    /**
     * When null, the saved path goes straight to the callback.
     */
    private Class<?> targetClass;
    /**
     * Passed unchanged in EXTRA_SCALE and not read anywhere else here.
     */
    private float scale = 1.0f;
    /** The request whose answer is awaited, 0 when none; each answer is handled once. */
    private int pendingRequest = 0;

    public CameraPresenter(ICameraPresenterView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Both can be replaced between requests; the values in place when a result arrives are the
     * ones used.
     */
    public void setResultCallback(RequestDataCallback<String> callback, Class<?> targetClass) {
        this.callback = callback;
        this.targetClass = targetClass;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void takePhoto() {
        // No EXTRA_OUTPUT is given, so the camera returns its picture in the result's "data"
        // extra, which savePhoto reads.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Limits the pick to image MIME types.
        intent.setType("image/*");
        start(intent, REQUEST_PICK_IMAGE);
    }

    /** The user gave up choosing: the callback gets null. */
    public void onCancelled() {
        // Clearing the pending code first makes any late answer from the abandoned activity fail
        // the first check in onActivityResult.
        pendingRequest = 0;
        deliver(null);
    }

    private void start(Intent intent, int requestCode) {
        // Recorded before launching; a second start before the first answers overwrites it, so the
        // earlier answer is then dropped.
        pendingRequest = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drops answers to other codes, and any answer once nothing is pending, such as a repeat
        // after delivery or after onCancelled.
        if (requestCode != pendingRequest || pendingRequest == 0) {
            return;
        }
        // Cleared before handling so the same answer counts once, even though chaining below may
        // set a new code.
        pendingRequest = 0;
        // A cancel, a failure or a missing intent at any stage, the target activity included,
        // delivers null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            deliver(null);
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Example: a 461 answer with a bitmap in data becomes img_<ms>.jpg in the cache
            // folder.
            path = savePhoto(data);
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            path = copyPicked(data.getData());
        } else if (requestCode == REQUEST_TARGET) {
            // The target's own answer ends the chain; its extra may be absent, and that null is
            // delivered.
            deliver(data.getStringExtra(EXTRA_IMAGE_PATH));
            return;
        }
        // A null path from a failed save or copy skips the target and delivers null.
        if (path != null && targetClass != null) {
            Intent intent = new Intent(activity, targetClass);
            intent.putExtra(EXTRA_IMAGE_PATH, path);
            intent.putExtra(EXTRA_SCALE, scale);
            // Pending becomes 463, so the next accepted answer must come from the target activity.
            start(intent, REQUEST_TARGET);
        } else {
            deliver(path);
        }
    }

    private void deliver(String path) {
        if (callback != null) {
            callback.dataCallback(path);
        }
    }

    private File newImageFile() {
        // Named after the current millisecond, inside FileUtil.getCachePath().
        return new File(FileUtil.getCachePath(), "img_" + System.currentTimeMillis() + ".jpg");
    }

    /** The camera app answers with the picture as the "data" bitmap. */
    private String savePhoto(Intent data) {
        Bundle extras = data.getExtras();
        // A missing extras bundle and a non-bitmap value both end in null.
        Object picture = extras == null ? null : extras.get("data");
        if (!(picture instanceof Bitmap)) {
            return null;
        }
        File file = newImageFile();
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the finally closes the stream even when
            // compress throws.
            try {
                ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            MLog.e("CameraPresenter", "save photo: " + e);
            return null;
        }
    }

    /** Copies the picked picture out of its content provider. */
    private String copyPicked(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already names a path on disk, so no copy is made and that path is returned.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newImageFile();
        try {
            // Content URIs are read through the resolver; a null stream means there is nothing to
            // copy.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks until read returns -1; n is how many bytes this pass
                // filled.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // The copy's path is returned, not the picked URI, so later steps get a plain file
            // path.
            return file.getPath();
        } catch (Exception e) {
            MLog.e("CameraPresenter", "copy picked image: " + e);
            return null;
        }
    }
}
