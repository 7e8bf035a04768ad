/*
 * Prepares bitmaps for drawing. formatBitmap copies any bitmap that is not ARGB_8888 into that
 * config. renderScriptBlur reads the pixels into an int array, runs alternating row and column
 * passes of boxBlur through one scratch buffer, and writes the result into a new bitmap.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap conversions for animations and blurred backgrounds.
 */
public class ImageUtils {

    /** The bitmap as a software ARGB_8888 one, which animation drawing takes; copied if need be. */
    public static Bitmap formatBitmap(Bitmap bitmap) {
        // Null comes back as null, and an ARGB_8888 bitmap comes back as the same object, not a
        // copy.
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A blurred copy of the bitmap: three box-blur passes of the given radius in each direction,
     * which come close to a gaussian blur. Plain Java; the source is left as it is.
     */
    public static Bitmap renderScriptBlur(Context context, Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius is rounded to whole pixels and kept at 1 or more, so 2.4 gives r = 2 and a
        // 5-pixel window, and 0 or a negative radius still blurs with a 3-pixel window.
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Rows go from pixels into buffer and columns go from buffer back into pixels, so pixels
        // holds the finished image after the third pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One pass along rows (horizontal) or columns, with a sliding window; edges are clamped. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0;
            int red = 0;
            int green = 0;
            int blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, length), width, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // The window slides one step: the pixel at i - r leaves and the one at i + r + 1
                // enters, both clamped, so each output costs the same whatever r is. For r = 1 the
                // first pixel's average is (in[0] + in[0] + in[1]) / 3.
                int leaving = in[index(line, clamp(i - r, length), width, horizontal)];
                int entering = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
