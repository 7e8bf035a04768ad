package com.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.baseproduct.R;

/**
 * Plain ImageView carrying angle, position and name for callers. Only name can come from XML.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private float angle = 0;
    /**
     * Angle and position start at 0 until set.
     */
    private int position = 0;
    private String name;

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
        }

    }
}
