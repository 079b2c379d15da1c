package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.teldalia.kt.R;

/**
 * An EditText with a "what is this?" icon at its right end. Tapping the icon, or anywhere on the
 * field while it cannot take focus, calls OnRemindEditListener.onRemindToast, so the screen can
 * explain the field.
 */
public class RemindEdittext extends EditText {

    public interface OnRemindEditListener {
        void onRemindToast();
    }

    private OnRemindEditListener listener;

    public RemindEdittext(Context context) {
        this(context, null);
    }

    public RemindEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RemindEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable[] d = getCompoundDrawables();
        if (d[2] == null) {
            Drawable what = getResources().getDrawable(R.drawable.what);
            int size = (int) (getTextSize() * 1.2f);
            what.setBounds(0, 0, size, size);
            setCompoundDrawables(d[0], d[1], what, d[3]);
        }
    }

    public void setOnRemindEditListener(OnRemindEditListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null
                && (!isFocusable() || event.getX() >= getWidth() - getTotalPaddingRight())) {
            listener.onRemindToast();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
