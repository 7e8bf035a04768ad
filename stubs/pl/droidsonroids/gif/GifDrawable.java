// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the first frame, decoded with BitmapFactory, as a still drawable.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GifDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int loopCount;
    private boolean recycled;

    public GifDrawable(byte[] bytes) throws IOException {
        // Any format BitmapFactory reads is accepted here, not only GIF as in the library.
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not a decodable image");
        }
    }

    /** Sets the loop count (0 = endless); a still image has no loops to run. */
    public void a(int loopCount) {
        // Stored only; this stub never animates, while the library repeats its animation this many
        // times.
        this.loopCount = loopCount;
    }

    /** Recycles the frame. */
    public void a() {
        recycled = true;
        bitmap.recycle();
    }

    /** Whether the frame has been recycled. */
    public boolean b() {
        return recycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
