/*
 * Screen that decodes an image file at reduced size, cuts its middle to the requested ratio and
 * shows it; on OK the cut is written as a JPEG under FileUtil.getCachePath(). onCreate runs decode
 * and then crop and keeps the result in cropped, which onClick later passes to save.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.R;
import com.app.presenter.CameraPresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the image at the "image_path" extra to the width/height ratio of the "scale" extra
 * (1 when absent), cut from the middle, and shows it. OK saves it as a new JPEG file and answers
 * RESULT_OK with its path as "image_path"; cancel (or an image that can't be read) answers
 * RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    /** Longest side of the decoded image, to keep large photos in memory bounds. */
    private static final int MAX_SIDE = 1280;

    /**
     * Non-null whenever the buttons are wired, since a null crop finishes the screen before that
     * point.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        String path = getIntent().getStringExtra(CameraPresenter.EXTRA_IMAGE_PATH);
        float scale = getIntent().getFloatExtra(CameraPresenter.EXTRA_SCALE, 1f);
        cropped = crop(decode(path), scale);
        // Covers a missing path, a missing file and an image the decoder can't read.
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            // Returning skips the button wiring, so onClick never runs with a null bitmap.
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(cropped);
        findViewById(R.id.btn_crop_ok).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_ok) {
            String path = save(cropped);
            // A failed write gives null, and the caller then gets RESULT_CANCELED, just as for
            // cancel.
            if (path != null) {
                Intent data = new Intent();
                data.putExtra(CameraPresenter.EXTRA_IMAGE_PATH, path);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // This pass reads only the size, no pixels, so the sample size is known before the real
        // decode.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // A 4000x3000 photo tests 4000, 2000 and 1000 against the limit, giving inSampleSize 4 and
        // about 1000x750. An unreadable file leaves the bounds at zero or less, so the loop ends
        // at once and the decode below returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest middle part of the bitmap with width/height == scale. */
    private static Bitmap crop(Bitmap source, float scale) {
        if (source == null) {
            return null;
        }
        if (scale <= 0) {
            scale = 1f;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Full width comes first; if the derived height is too tall, full height is used instead.
        // For 1000x750 at scale 0.75 the height 1333 is too tall, so the cut is 750 high and
        // round(562.5) = 563 wide.
        int cropHeight = Math.round(width / scale);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * scale);
        }
        // Keeps rounding inside the bitmap and every side at least 1 pixel.
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        // Halving the spare space centers the cut: (1000 - 563) / 2 = 218 from the left, 0 from
        // the top.
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    private static String save(Bitmap bitmap) {
        File file = new File(FileUtil.getCachePath(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality is 90 of 100; the finally closes the file even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            MLog.e("CropActivity", "save: " + e);
            return null;
        }
    }
}
