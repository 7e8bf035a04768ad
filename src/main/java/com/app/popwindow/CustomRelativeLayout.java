/*
 * Custom RelativeLayout that draws a speech-bubble background: a rounded rectangle inset by
 * padding plus a triangular leg on one side. The shape is drawn twice, first with a shadowed fill
 * and then slightly shrunk with a second paint. Style values live in static fields, so attributes
 * read by one instance change them for every later instance. onDraw rebuilds the path from the leg
 * settings that setLeg stores.
 */
package com.app.popwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.baseproduct.R;

public class CustomRelativeLayout extends RelativeLayout {
	
	/**
	 * Static and mutable: shared by all instances and overwritten by init when attributes are
	 * present.
	 */
	public static int padding = 30;
	public static int halfBaseOfLeg = 30;
	public static float strokeWidth = 2f;
	public static float cornerRadius = 8f;
	public static int shadowColor = Color.argb(0, 0, 0, 0);
	/**
	 * Computed once at class load (30 + 30 = 60) and recomputed in init only when attributes are
	 * supplied; it keeps the leg this far from the bubble's ends.
	 */
	public static float legOffset = padding + halfBaseOfLeg;
	
	private float legPosition = 3f / 4f;
	private BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;
	private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
	private final Path bubblePath = new Path();
	private final Path legPath = new Path();
	private Paint strokePaint = null;
	
	public CustomRelativeLayout(Context context) {
		this(context, null);
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bubble_popwindow);
			try {
				padding = a.getDimensionPixelSize(R.styleable.bubble_popwindow_bubble_popwindow_padding, padding);
				shadowColor = a.getInt(R.styleable.bubble_popwindow_bubble_popwindow_shadowColor, shadowColor);
				halfBaseOfLeg = a.getDimensionPixelSize(R.styleable.bubble_popwindow_bubble_popwindow_halfBaseOfLeg, halfBaseOfLeg);
				legOffset = padding + halfBaseOfLeg;
				strokeWidth = a.getFloat(R.styleable.bubble_popwindow_bubble_popwindow_strokeWidth, strokeWidth);
				cornerRadius = a.getFloat(R.styleable.bubble_popwindow_bubble_popwindow_cornerRadius, cornerRadius);
			}
			finally {
				if (a != null) {
					a.recycle();
				}
			}
		}
		
		// shadowColor defaults to fully transparent, so by default this fill is invisible and the
		// visible body comes from strokePaint.
		fillPaint.setColor(shadowColor);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setStrokeCap(Cap.BUTT);
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeWidth(strokeWidth);
		fillPaint.setStrokeJoin(Join.MITER);
		fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
		
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
		}
		
		// Copied from fillPaint, so it keeps the FILL style and the corner effect; the gradient
		// has the same colour at both ends and paints a solid body.
		strokePaint = new Paint(fillPaint);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setShader(new LinearGradient(100, 0, 100, 200, Color.parseColor("#FF404040"), Color.parseColor("#FF404040"), TileMode.CLAMP));
		
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
		}
		
		// Set after strokePaint was copied, so only fillPaint carries the shadow.
		fillPaint.setShadowLayer(2, 2, 5, shadowColor);
		buildLegPath();
		this.setPadding(padding, padding, padding, padding);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The triangle has its tip at the origin and its base 1.5 * padding to the right; with padding
	 * 30 its corners are (0,0), (45,-20) and (45,20), so the base reaches 15 pixels past the
	 * padding into the rectangle.
	 */
	private void buildLegPath() {
		legPath.moveTo(0, 0);
		legPath.lineTo(padding * 1.5f, -(padding / 1.5f));
		legPath.lineTo(padding * 1.5f, padding / 1.5f);
		legPath.close();
	}
	
	public void setLeg(BubbleLegOrientation orientation, float position) {
		legPosition = position;
		legOrientation = orientation;
	}
	
	// Rotates the leg to its side and moves it to the clamped position on that edge
	private Matrix legMatrix(float viewWidth, float viewHeight) {
		// For BOTTOM on a 200-wide view with legOffset 60, a position of 100 gives x = 100, 10 is
		// raised to 60 and 180 is capped at 140; the default 3/4 also becomes 60.
		float x = 0, y = 0;
		float legCentre = Math.max(legPosition, legOffset);
		switch (legOrientation) {
		case RIGHT:
			x = viewWidth;
			y = Math.min(legCentre, viewHeight - legOffset);
			break;
		case BOTTOM:
			x = Math.min(legCentre, viewWidth - legOffset);
			y = viewHeight;
			break;
		case TOP:
			x = Math.min(legCentre, viewWidth - legOffset);
			break;
		default:
			y = Math.min(legCentre, viewHeight - legOffset);
			break;
		}
		
		final Matrix legMatrix = new Matrix();
		
		// The rotation is about the origin and comes before the translation, so the tip stays on
		// the edge point. 180 flips the base to the left for RIGHT, 270 puts it above for BOTTOM,
		// and 90 puts it below for TOP.
		switch (legOrientation) {
		case RIGHT:
			legMatrix.postRotate(180f);
			break;
		case BOTTOM:
			legMatrix.postRotate(270f);
			break;
		case TOP:
			legMatrix.postRotate(90f);
			break;
		}
		
		legMatrix.postTranslate(x, y);
		
		return legMatrix;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float vw = canvas.getWidth();
		float vh = canvas.getHeight();
		
		bubblePath.rewind();
		bubblePath.addRoundRect(new RectF(padding, padding, vw - padding, vh - padding), cornerRadius, cornerRadius, Direction.CW);
		bubblePath.addPath(legPath, legMatrix(vw, vh));
		
		canvas.drawPath(bubblePath, fillPaint);
		
		// Shrinks the canvas about its centre by strokeWidth pixels in each dimension, so the
		// second pass is drawn just inside the first.
		canvas.scale((vw - strokeWidth) / vw, (vh - strokeWidth) / vh, vw / 2f, vh / 2f);
		
		canvas.drawPath(bubblePath, strokePaint);
	}
	
	public static enum BubbleLegOrientation {
		TOP, LEFT, RIGHT, BOTTOM, NONE
	}
	
}
