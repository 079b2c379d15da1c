/*
 * Form for entering a Wi-Fi name and password and saving them through
 * SettingWifiConnectionPresenter. The presenter is built with the application context and this
 * view, and init() runs after findView so its update callbacks find the fields bound. The name can
 * be typed or picked from WifiListPopupWindow, whose item click fills both fields. The presenter
 * drives the password visibility toggle, the connected icon, progress dialogs and toasts through
 * the view methods. Page analytics start in onResume and end in onPause.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingWifiConnectionView;
import com.teldalia.kt.loc.presenter.SettingWifiConnectionPresenter;
import com.teldalia.kt.loc.widget.WifiListPopupWindow;
import com.teldalia.kt.res.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class SettingWifiConnectionActivity extends CustomTitleBarActivity implements View.OnClickListener,ISettingWifiConnectionView,WifiListPopupWindow.OnItemClick {
    private EditText mWifiName;
    private EditText mWifiPassword;
    private ImageView mCansee;
    private ImageView mShowWifiListIv;
    private ImageView mConnectedIv;


    private WifiListPopupWindow mPopupWindow;

    private SettingWifiConnectionPresenter settingWifiConnectionPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi_connection);

        settingWifiConnectionPresenter = new SettingWifiConnectionPresenter(getApplicationContext(), this);
        findView();
        settingWifiConnectionPresenter.init();
    }

    /**
     * mLeftImageView and rightViewText are not declared here and come from CustomTitleBarActivity.
     */
    private void findView() {
        setTitle(getString(com.teldalia.kt.R.string.setting_wificonnection));
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(getString(com.teldalia.kt.R.string.setting_save));
        rightViewText.setOnClickListener(this);
        mCansee = (ImageView) findViewById(R.id.cansee);
        mCansee.setOnClickListener(this);
        mShowWifiListIv = (ImageView) findViewById(R.id.ic_wifi_showmore);
        mConnectedIv = (ImageView) findViewById(R.id.ic_connected);
        mShowWifiListIv.setOnClickListener(this);
        mWifiName = (EditText) findViewById(com.teldalia.kt.R.id.wifiName);
        mWifiPassword = (EditText) findViewById(R.id.wifiPassword);

        // Built once and reused; showPopupWindow toggles it.
        mPopupWindow = new WifiListPopupWindow(this, this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            // Both values are trimmed, so surrounding spaces are dropped before saving; for
            // example, " abc " is saved as "abc".
            settingWifiConnectionPresenter.saveWifi(mWifiName.getText().toString().trim(), mWifiPassword.getText().toString().trim());
        } else if (i == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (i == R.id.cansee) {
            // The presenter decides the new state and calls back notifyInfoVisible.
            settingWifiConnectionPresenter.switchPasswordVisible();
        } else if (i == R.id.ic_wifi_showmore) {
            showPopupWindow(mWifiName);
        }

    }

    public void showPopupWindow(View view) {
        // Shows the popup under the name field, raised by 10 pixels, or closes it if it is already
        // open.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(view,0,-10);
        }else {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onPageStart("WC");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WC");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and then cleared after the activity's own teardown.
        settingWifiConnectionPresenter.release();
        settingWifiConnectionPresenter = null;
        AppUtils.activityS.remove(this);
    }

    private void toBack() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns without passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(String wifiName, String password) {
        mWifiName.setText(wifiName);
        mWifiPassword.setText(password);
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyUmengClickEvent() {
        MobclickAgent.onEvent(this, "WIFI");
    }

    @Override
    public void notifyToBack() {
        toBack();
    }

    @Override
    public void updateWifiName(String name) {
        mWifiName.setText(name);
    }

    @Override
    public void updateWifiPassword(String password) {
        mWifiPassword.setText(password);
    }

    @Override
    public void updateConnectedIvBackground(int resource) {
        mConnectedIv.setImageResource(resource);
    }

    @Override
    public void notifyInfoVisible(boolean isVisible) {
        // true shows the password as plain text with the cansee icon; false masks it with the
        // notsee icon.
        if (isVisible) {
            mCansee.setImageResource(R.drawable.cansee);
            mWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mCansee.setImageResource(R.drawable.notsee);
            mWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
