/*
 * Glide bitmap transformation that center-crops the source to the output's aspect ratio at the
 * source's own resolution and paints it into a bitmap with rounded corners. transform finds the
 * largest crop of the requested ratio that fits the source and scales the radius to that crop. It
 * draws through a clamped BitmapShader shifted to the crop's center, then repaints any flagged
 * corners as square. The output bitmap comes from Glide's shared pool when one is free and is
 * returned bound to that pool.
 */
package com.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角图片处理工具类
 */
public class CornerTransform implements Transformation<Bitmap> {

    /**
     * Shared Glide pool; output bitmaps are taken from it and the result is handed back bound to
     * it.
     */
    private BitmapPool bitmapPool;
    /**
     * Corner radius in pixels of the requested output size; transform rescales it to the crop's
     * resolution.
     */
    private float radius;
    // 增加角的判断
    private boolean topLeft;
    private boolean topRight;
    private boolean bottomLeft;
    private boolean bottomRight;


    /**
     * 设置哪些角保持直角（为true的角不做圆角）
     *
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomLeft  左下角
     * @param bottomRight 右下角
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }


    /**
     * The Context is used only to reach the app-wide Glide bitmap pool; all four corners start
     * rounded because the corner flags default to false.
     */
    public CornerTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int resultWidth;
        int resultHeight;
        // Fits the output ratio inside the source at full resolution. Example: a 200x100 output on
        // a 400x300 source gives width 400 and height 100/200*400 = 200. On a 400x150 source that
        // 200 height overflows, so height becomes 150 and width 200/100*150 = 300.
        if (outWidth > outHeight) {
            resultWidth = source.getWidth();
            resultHeight = (int) ((float) outHeight / outWidth * source.getWidth());
            if (resultHeight > source.getHeight()) {
                resultHeight = source.getHeight();
                resultWidth = (int) ((float) outWidth / outHeight * source.getHeight());
            }
        } else if (outWidth < outHeight) {
            resultHeight = source.getHeight();
            resultWidth = (int) ((float) outWidth / outHeight * source.getHeight());
            if (resultWidth > source.getWidth()) {
                resultWidth = source.getWidth();
                resultHeight = (int) ((float) outHeight / outWidth * source.getWidth());
            }
        } else {
            // Square output takes the shorter source side as its side length.
            resultHeight = Math.min(source.getWidth(), source.getHeight());
            resultWidth = resultHeight;
        }
        // Scales the radius by crop height over output height, keeping it proportional to the
        // output size; a 10px radius on a 400x200 crop for a 200x100 output becomes 20.
        float radius = this.radius * ((float) resultHeight / outHeight);
        Bitmap outBitmap = bitmapPool.get(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        // The pool may hold no bitmap of this size and config, so a new one is created instead.
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half the leftover size on each axis; a 300-high source with a 200-high crop gives dy 50,
        // so shifting the shader by -50 centers the crop.
        int dx = (source.getWidth() - resultWidth) / 2;
        int dy = (source.getHeight() - resultHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 根据传递的boolean把对应的角补成直角
        // 左上角
        if (topLeft) {
            // Square corners are drawn with the same shader paint, so they fill with image pixels
            // rather than a flat color, each covering a radius-by-radius square over the rounded
            // corner.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        //  右上角
        if (topRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        //  左下角
        if (bottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        //   右下角
        if (bottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        return BitmapResource.obtain(outBitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Returns only the class name, so every instance reports the same id whatever its radius
        // or corner flags.
        return getClass().getName();
    }
}
