package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;

/** A small waiting dialog: a turning image and a line of text. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    /** Builds the dialog around the given image, which turns while the dialog is shown. */
    public CustomProgressDialog createDialog(int drawableId) {
        setContentView(R.layout.refresh_dialog);
        ImageView image = (ImageView) findViewById(R.id.loadingImageView);
        image.setImageResource(drawableId);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
        return this;
    }

    /** The text under the image; null or empty hides it. */
    public CustomProgressDialog setMessage(String strMessage) {
        TextView msg = (TextView) findViewById(R.id.tv_loadingmsg);
        if (msg != null) {
            msg.setText(strMessage);
            msg.setVisibility(TextUtils.isEmpty(strMessage) ? View.GONE : View.VISIBLE);
        }
        return this;
    }
}
