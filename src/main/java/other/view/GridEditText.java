/*
 * Edit text that draws its own content: pwdLength rounded cells across the width, with each typed
 * character drawn in its cell, or a dot when maskMode is set. onTextChanged caches the text,
 * forces a redraw, and passes the whole text to the listener whenever its length becomes exactly
 * pwdLength.
 */
package other.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 功能描述：格子样式的密码输入框
 */
public class GridEditText extends AppCompatEditText {

    private Context context;
    /** 单元格之间的边距 */
    private final int CELL_SPACING = 8;
    /** 圆角 */
    private final int CORNER_RADIUS = 10;
    /** 密码长度 */
    private int pwdLength = 7;
    /** 绘制没一个单元格的矩形 */
    private RectF cellRect;
    /** 单元格的画笔 */
    private Paint cellPaint;
    /** 字体画笔 */
    private Paint textPaint;
    /** real text */
    private String text;
    /** length of text */
    private int textLength;
    /** view的宽度 */
    private int viewWidth;

    private int viewHeight;
    /** 是否以圆点显示 */
    private boolean maskMode = false;
    /** 点点的画笔 */
    private Paint circlePaint;
    /** 监听 */
    private OnInputFinishListener inputFinishListener;

    public GridEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* 点点的画笔 */
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#cc0099"));
        //图形填充样式
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(32);
        /* 单元格 */
        cellPaint = new Paint();
        //图形填充样式
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.parseColor("#F3F3F3"));
        //是否抗锯齿
        cellPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so the cells follow layout changes.
        viewWidth = getWidth();
        viewHeight = getHeight();
        //绘制文本框背景
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white fill covers whatever super.onDraw drew, before the cells are painted on top.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        //绘制格子
        //View的宽度-（格子之间间距的宽度）=格子的宽度
         int cellWidth = (viewWidth - CELL_SPACING *(pwdLength - 1)) / pwdLength;
        //绘制 n 个格子的背景
        //格子的宽度+格子之间间距的宽度=每个格子左边距
        for(int i = 0; i < pwdLength; i++){
            // With width 700, 7 cells and spacing 8, the cell width is (700 - 48) / 7 = 93 after
            // integer division. Cell i then spans i*101 to i*101 + 93, inset 2 px at top and
            // bottom.
            cellRect = new RectF(i*(cellWidth + CELL_SPACING), 2, i*(cellWidth + CELL_SPACING) +
                    cellWidth, viewHeight - 2);
            //画圆角矩形
            canvas.drawRoundRect(cellRect, CORNER_RADIUS, CORNER_RADIUS, cellPaint);
        }
        //这块根据输入的文本长度绘制圆点或者显示文本
        for(int i = 0; i < textLength; i++){
            // Only the first textLength cells get content. x is the cell centre less a fixed 15
            // px, and y is the middle plus 15.
            if(!maskMode){
                //绘制的文字 居中
                canvas.drawText(String.valueOf(text.charAt(i)) , (cellWidth / 2 + i*(cellWidth + CELL_SPACING)) - 15,
                        viewHeight / 2 + 15, textPaint);
            }else {
                canvas.drawCircle((cellWidth / 2 + i*(cellWidth + CELL_SPACING)) - 15, viewHeight / 2 + 15,
                        10, circlePaint);

            }

        }
    }

    /**
     * 通过设置Text来改变绘制内容
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text and its length are cached because onDraw reads these fields, not the widget's
        // own text.
        textLength = text.toString().length();
        this.text = text.toString();
        //每次都重新绘制
        invalidate();
        // Fires each time the length becomes exactly pwdLength, with the whole text.
        if(textLength == pwdLength){
            if (null != inputFinishListener){
                inputFinishListener.onInputFinish(text.toString());
            }
        }
    }

    public int getPwdLength() {
        return pwdLength;
    }

    /* 设置密码长度 */
    public void setPwdLength(int pwdLength) {
        // The new length is used from the next draw and the next text change.
        this.pwdLength = pwdLength;
    }

    /* 输入完成时调用 */
    public interface OnInputFinishListener{
        void onInputFinish(String text);
    }
    /* 如果想要做什么,请设置这个监听 */
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener){
        // Optional; without it, a full entry is only drawn.
        this.inputFinishListener = onInputFinishListener;
    }

}
