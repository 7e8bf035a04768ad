package com.app.picasso;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a bitmap down to desiredWidth, keeping its aspect ratio. A desiredWidth of 0 leaves every
 * bitmap unchanged.
 */
public class CompressTransform implements Transformation {
	private int desiredWidth = 0;

	public CompressTransform(int desiredWidth) {
	    this.desiredWidth = desiredWidth;
    }

	@Override
	public Bitmap transform(Bitmap source) {
        if(source.getWidth() == 0){
            return source;
        }

        if(this.desiredWidth == 0) {
            return source;
        }
        // Only shrink images wider than the desired width
        if (source.getWidth() < this.desiredWidth) {
            return source;
        }
        int destWidth = this.desiredWidth;
        // The height keeps the ratio and is truncated, so 1000x750 at width 400 gives 400x300. A
        // very wide image can truncate to 0.
        int destHeight = (int) (destWidth * ((double) source.getHeight()/ (double) source.getWidth()));
        if (destHeight == 0 || destWidth == 0) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, destWidth, destHeight, false);
        // Same bitmap is returned if sizes are the same
        if (result != source) {
            // Compare Bitmap references and free resources
            source.recycle();
        }
        return result;
	}

	@Override
	public String key() {
		return "transformation " + "desiredWidth" + desiredWidth;
	}
}
