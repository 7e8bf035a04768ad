/*
 * EditText that draws its own fixed-length input grid on top of the normal text rendering. onDraw
 * paints a white background and pwdLength rounded cells, then draws each typed character, or a dot
 * when masked, near the middle of its cell. onTextChanged caches the text and its length, requests
 * a redraw, and calls the listener when the length equals pwdLength.
 */
package com.app.yueai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class GridEditText extends AppCompatEditText {

    private final int cellSpacing = 8; //网格间距
    private final int cellCornerRadius = 10; //方格的圆角
    private Paint cellPaint;            //输入格的画笔
    private Paint maskPaint;            //掩码的画笔
    private Paint textPaint;            //输入文字的画笔
    /**
     * Sets both the number of cells drawn and the length that fires the finish callback.
     */
    private int pwdLength = 7;         //密码的长度
    private int viewHeight;             //控件的宽高
    private int viewWidth;
    private RectF cellRect;             //输入格的形状
    private String inputText;           //输入的内容
    private int inputLength;           //输入的字数
    private OnInputFinishListener inputFinishListener;  //输入完成的回调
    private boolean masked = false;         //是否使用掩码, 默认false
    private Context context;

    public GridEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor(""));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor(""));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(32);

        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.parseColor(""));
        cellPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //获取控件宽高
        viewWidth = getWidth();
        viewHeight = getHeight();

        Paint redPaint = new Paint();
        redPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, redPaint);


        // Spacing is removed before dividing, and integer division drops the remainder. For
        // example, a width of 700 with 7 cells gives (700 - 48) / 7 = 93, which leaves one pixel
        // unused on the right.
        int cellWidth = (viewWidth - cellSpacing * (pwdLength - 1)) / pwdLength;
        //画边框
        for (int i = 0; i < pwdLength; i++) {
            // Each cell starts one cell width plus one gap after the previous one. With 93 px
            // cells, cell 6 spans 606 to 699.
            int left = (cellWidth + cellSpacing) * i;
            int top = 2;
            int width = left + cellWidth;
            // Cells are inset 2 px at the top and bottom, so a cell's bottom edge is viewHeight -
            // 2.
            int height = top + viewHeight-4;
            cellRect = new RectF(left, top, width, height);

            canvas.drawRoundRect(cellRect, cellCornerRadius, cellCornerRadius, cellPaint);

        }

        // inputLength starts at 0, so no characters are drawn until onTextChanged has set
        // inputText.
        for (int i = 0; i < inputLength; i++){
            // The cell centre is shifted 15 px left, and the baseline sits 15 px below the
            // vertical middle. With 93 px cells, character 0 is drawn at x = 46 - 15 = 31.
            int x = cellWidth / 2 + (cellWidth + cellSpacing) * i - 15;
            int y = viewHeight / 2 + 15;
            if (!masked){ //显示文字本容模式
                canvas.drawText(String.valueOf(inputText.charAt(i)), x, y, textPaint);
            }else { //显示掩码模式

                canvas.drawCircle(x, y, 10, maskPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        inputLength = text.toString().length();      //获得输入的长度
        inputText = text.toString(); //获得输入的内容
        invalidate();               //重绘
        // Fires on every change that leaves the length equal to pwdLength. Deleting the last
        // character and typing it again therefore calls the listener again.
        if (inputLength == pwdLength && inputFinishListener != null) {//输入完成的回调
            inputFinishListener.onInputFinish(text.toString());
        }
    }

    public int getPwdLength() {
        return pwdLength;
    }

    /**
     * The new length is used at the next draw and the next text change.
     */
    public void setPwdLength(int pwdLength) {
        this.pwdLength = pwdLength;
    }

    public void setOnInputFinishListener(OnInputFinishListener inputFinishListener){
        this.inputFinishListener = inputFinishListener;
    }

    //输入完成的回调
    public interface OnInputFinishListener{
        public void onInputFinish(String psw);
    }

}
