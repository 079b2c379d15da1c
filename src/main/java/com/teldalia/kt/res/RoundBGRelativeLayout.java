package com.teldalia.kt.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teldalia.kt.R;

/** A RelativeLayout on a rounded background (attributes custom_background and corner_radius). */
public class RoundBGRelativeLayout extends RelativeLayout {

    public RoundBGRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundBGRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBGRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundBGRelativeLayout, defStyle, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(a.getColor(R.styleable.RoundBGRelativeLayout_custom_background, Color.TRANSPARENT));
        bg.setCornerRadius(a.getDimension(R.styleable.RoundBGRelativeLayout_corner_radius, 0));
        a.recycle();
        setBackground(bg);
    }
}
