package com.teldalia.kt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.res.CustomProgressDialog;

/**
 * Base of the screens with the common title bar (layout custom_commen_title, set as the window's
 * custom title): back button on the left, title in the middle, an image and two text buttons on the
 * right. The bar's views are bound in setContentView, so subclasses can use them right after it.
 */
public class CustomTitleBarActivity extends BaseActivity implements View.OnClickListener {

    protected RelativeLayout rlCommenTitle;
    protected ImageView mLeftImageView;
    protected ImageView mRightImageView;
    protected TextView centerView;
    protected TextView rightViewText;
    protected TextView ivTitleBtnRightTText;
    protected CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    private void initTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_commen_title);
        centerView = (TextView) findViewById(R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
        ivTitleBtnRightTText = (TextView) findViewById(R.id.ivTitleBtnRightTText);
        rlCommenTitle = centerView == null ? null : (RelativeLayout) centerView.getParent();
        if (mLeftImageView != null) {
            mLeftImageView.setOnClickListener(this);
        }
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

    /** The left (back) button finishes the screen unless a subclass handles it. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            finish();
        }
    }

    public void showProgressDlg(String strMsg) {
        dismissProgressDlg();
        if (isFinishing()) {
            return;
        }
        dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal);
        dialog.setMessage(strMsg);
        dialog.show();
    }

    public void dismissProgressDlg() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
            // the window may already be gone
        }
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDlg();
        super.onDestroy();
    }
}
