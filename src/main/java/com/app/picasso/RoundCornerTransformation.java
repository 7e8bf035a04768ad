/*
 * Picasso transformation that copies a bitmap onto a new transparent ARGB_8888 bitmap and paints
 * only the area left after rounding the chosen corners. transform sets up a paint whose shader
 * samples the source at the same coordinates, then drawCorners picks one routine by cornerType.
 * Each routine covers the kept area with rectangles and fills each rounded corner with a
 * quarter-circle wedge of the given radius.
 */
package com.app.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundCornerTransformation implements Transformation {

    /**
     * ALL has no case of its own and is handled by the default branch in drawCorners, which draws
     * one rounded rectangle.
     */
    public enum CornerType{
	    ALL, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
	    LEFT, RIGHT, BOTTOM, TOP
    }

	private CornerType cornerType = CornerType.ALL;
	private int radius;
	/**
	 * Side of the square box holding each corner arc; with radius 10 it is 20, so the top-left arc
	 * sits in the oval (0,0)-(20,20).
	 */
	private int diameter;
	
    public RoundCornerTransformation(int radius, CornerType ct) {
        this.cornerType = ct;
        this.radius = radius;
        this.diameter = this.radius * 2;
    }

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
    	int height = source.getHeight();

		// The new bitmap starts fully transparent, so any area the draw routines skip becomes a
		// transparent corner.
		Bitmap roundCornerSource = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundCornerSource);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The CLAMP shader maps canvas pixel (x,y) to source pixel (x,y), so each shape shows the
		// source image at that spot rather than a flat colour.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		drawCorners(canvas, paint, width, height);

        // The result is a separate bitmap, so the source is recycled here, as Picasso expects when
        // a transformation returns a different bitmap.
        if (source != roundCornerSource) {
            source.recycle();
        }

        return roundCornerSource;
	}

	@Override
	public String key() {
		// Picasso uses this key to tell cached results apart; it is built from the radius and
		// diameter.
		return "PicassoTransformation(radius=" + this.radius + ", diameter=" + this.diameter + ")";
	}

	private void drawCorners(Canvas canvas, Paint paint, float width, float height){
		switch (cornerType){
            case LEFT_TOP:
                drawLeftTopCorner(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomCorner(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTopCorner(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomCorner(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftCorners(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightCorners(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomCorners(canvas, paint, width, height);
                break;
            case TOP:
                drawTopCorners(canvas, paint, width, height);
                break;
            default:
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
        }
	}

	/**
	 * With radius 10 on a 100x50 bitmap, the first rectangle covers x 10..100 and the second the
	 * strip x 0..10 below y 10. The wedge from 180 degrees sweeping 90 fills the quarter circle in
	 * oval (0,0)-(20,20), because Android angles run clockwise from 3 o'clock.
	 */
	private void drawLeftTopCorner(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(radius, 0, width, height), paint);
		canvas.drawRect(new RectF(0, radius, radius, height), paint);
		canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
	}
	
	/**
	 * Everything above height - radius is one rectangle, the bottom strip starts at x = radius,
	 * and the 90 to 180 degree wedge rounds the lower-left corner.
	 */
	private void drawLeftBottomCorner(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
		canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
		canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
	}
	
	/**
	 * Mirror of the top-left case: the wedge from 270 degrees (straight up) sweeping to 360 rounds
	 * the top-right corner.
	 */
	private void drawRightTopCorner(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
		canvas.drawRect(new RectF(width - radius, radius, width, height), paint);
		canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
	}
	
	private void drawRightBottomCorner(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(0, 0, width, height-radius), paint);
		canvas.drawRect(new RectF(0, height-radius, width-radius, height), paint);
		canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
	}
	
	/**
	 * The left strip runs from radius to height - radius so that the two wedges fill the corners
	 * above and below it; with height 50 and radius 10 the strip covers y 10..40.
	 */
	private void drawLeftCorners(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height - radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
	}
	
	private void drawRightCorners(Canvas canvas, Paint paint, float width, float height){
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height - radius), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
	}
	
	/**
	 * The full-width rectangle starts at y = radius and the top strip spans radius..width -
	 * radius, which leaves two square gaps for the wedges.
	 */
	private void drawTopCorners(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(0, radius, width, height), paint);
		canvas.drawRect(new RectF(radius, 0, width - radius, radius), paint);
		canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
		canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
	}
	
	private void drawBottomCorners(Canvas canvas, Paint paint, float width, float height){
		canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
		canvas.drawRect(new RectF(radius, height - radius, width - radius, height), paint);
		canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
		canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
	}
}
