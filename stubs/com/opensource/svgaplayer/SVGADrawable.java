// Stand-in for the SVGA player (com.opensource.svgaplayer): a drawable showing the replacement images and texts, no frames.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private int alpha = 255;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws only the replacement images and texts, never the animation's own frames, which the
        // real SVGA drawable renders.
        Rect bounds = getBounds();
        // Images set by URL are never fetched or drawn here.
        int count = dynamicItem.images.size();
        if (count > 0) {
            // Images side by side in square cells across the middle.
            int cell = Math.min(bounds.width() / count, bounds.height() / 2);
            int left = bounds.centerX() - cell * count / 2;
            int top = bounds.centerY() - cell;
            for (Bitmap bitmap : dynamicItem.images.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, new Rect(left, top, left + cell, top + cell), null);
                }
                left += cell;
            }
        }
        // Texts centred, one line each, below the middle.
        float y = bounds.centerY();
        for (Map.Entry<String, String> text : dynamicItem.texts.entrySet()) {
            TextPaint paint = dynamicItem.textPaints.get(text.getKey());
            y += paint.getTextSize();
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(oldAlpha * alpha / 255);
            canvas.drawText(text.getValue(), bounds.centerX() - paint.measureText(text.getValue()) / 2, y, paint);
            paint.setAlpha(oldAlpha);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
