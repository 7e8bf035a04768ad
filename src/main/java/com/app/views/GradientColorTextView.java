/*
 * Draws the text itself with a horizontal LinearGradient shader spanning the view width, centred
 * by the text's pixel bounds.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/***
 * 可渐变色的TextView
 *
 */
public class GradientColorTextView extends AppCompatTextView {
    private int viewWidth = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Rect textBounds = new Rect();
    /**
     * Starts as two colours, both 0, until setGradientColors replaces it; LinearGradient needs at
     * least two colours.
     */
    private int[] gradientColors = new int[2];// 渐变颜色数组

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置渐变颜色
     *
     * @param colors
     */
    public void setGradientColors(int[] colors) {

        // The array is kept as given and used from the next onDraw on; this call does not redraw
        // the view.
        this.gradientColors = colors;

    }

    /**
     * The shader is rebuilt on every draw from x 0 to the measured width with REPEAT tiling. The
     * text is placed with x at the centre minus half its bounds width and the baseline at the
     * centre plus half its bounds height, using the TextView's own paint, which keeps the shader
     * afterwards.
     */
    @Override protected void onDraw(Canvas canvas) {

        viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();
        String text = this.getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient = new LinearGradient(0, 0, viewWidth, 0, gradientColors, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawText(text, this.getMeasuredWidth() / 2 - textBounds.width() / 2,
                this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
