package com.teldalia.kt.loc.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;

/**
 * Title-bar base of the settings screens built on loc.common.BaseActivity: the common title bar
 * (custom_commen_title as the window's custom title) plus the dialog/toast/finish calls a view
 * interface of the presenters asks for (notifyShowDialog, notifyDismissDialog, notifyToast,
 * notifyFinish).
 */
public class CustomTitleBarActivity extends BaseActivity {

    protected RelativeLayout rlCommenTitle;
    protected ImageView mLeftImageView;
    protected ImageView mRightImageView;
    protected TextView centerView;
    protected TextView rightViewText;
    protected TextView ivTitleBtnRightTText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_commen_title);
        centerView = (TextView) findViewById(R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
        ivTitleBtnRightTText = (TextView) findViewById(R.id.ivTitleBtnRightTText);
        rlCommenTitle = centerView == null ? null : (RelativeLayout) centerView.getParent();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (centerView != null) {
            centerView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    public void notifyShowDialog(String msg) {
        showProgressDlg(TextUtils.isEmpty(msg) ? getString(R.string.tips_network_waiting) : msg);
    }

    public void notifyShowDialog(int resId) {
        notifyShowDialog(getString(resId));
    }

    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    public void notifyToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void notifyToast(int resId) {
        notifyToast(getString(resId));
    }

    public void notifyFinish() {
        finish();
    }
}
