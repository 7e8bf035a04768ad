package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.app.baseproduct.R;

/**
 * ImageView that draws its image as a circle, or as a rounded rectangle once a corner radius is
 * set, with an optional border around it. It also carries angle, position and name for callers.
 * Only name can come from XML.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private float angle = 0;
    /**
     * Angle and position start at 0 until set.
     */
    private int position = 0;
    private String name;

    private int borderColor = 0;
    private int borderWidth = 0;
    // Corner radii in px; 0 draws a circle.
    private float cornerRadiusX = 0;
    private float cornerRadiusY = 0;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Name is read only when inflated from XML, so views built in code start with a null name.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            name = typedArray.getString(R.styleable.CircleImageView_name);
            typedArray.recycle();
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the border colour, keeping the width (1dp when none was set); a transparent colour (0)
     * draws no border.
     */
    public void setBorder(int color) {
        borderColor = color;
        if (borderWidth == 0) {
            borderWidth = Math.round(dp(1));
        }
        invalidate();
    }

    /** Sets the border colour and its width in px. */
    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = Math.max(0, width);
        invalidate();
    }

    public void setBorderColorAndWidth(int color, int width) {
        setBorder(color, width);
    }

    public void setBorderStyle(int color, int width) {
        setBorder(color, width);
    }

    /** Border colour and width in px, under the short name some callers use. */
    public void b(int color, int width) {
        setBorder(color, width);
    }

    /** Rounds the corners with the given x and y radii in dp instead of drawing a circle. */
    public void setCornerRadius(int radiusX, int radiusY) {
        cornerRadiusX = dp(radiusX);
        cornerRadiusY = dp(radiusY);
        invalidate();
    }

    public void setRadius(int radiusX, int radiusY) {
        setCornerRadius(radiusX, radiusY);
    }

    public void setRectAdius(int radiusX, int radiusY) {
        setCornerRadius(radiusX, radiusY);
    }

    /** Corner radii in dp, as setCornerRadius. */
    public void setBorderSize(int radiusX, int radiusY) {
        setCornerRadius(radiusX, radiusY);
    }

    /** Space in px between the border and the image, horizontally and vertically. */
    public void setInnerPadding(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // Adds the shape of the given box to clipPath: a circle, or a rounded rectangle.
    private void addShape(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
        if (cornerRadiusX > 0 || cornerRadiusY > 0) {
            clipPath.addRoundRect(rect, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        } else {
            float radius = Math.min(rect.width(), rect.height()) / 2f;
            clipPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The image is drawn as ImageView does, then everything outside the shape is cleared.
        int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        clipPath.reset();
        addShape(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(clipPath, maskPaint);
        canvas.restoreToCount(saved);

        if (borderWidth > 0 && borderColor != 0) {
            float half = borderWidth / 2f;
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            clipPath.reset();
            clipPath.setFillType(Path.FillType.WINDING);
            addShape(half, half, width - half, height - half);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
