/*
 * Drives a charge and flow query screen as a passive view for QueryChargePresenter. onCreate
 * builds the presenter, binds every widget in findView, and only then hands the intent extras to
 * the presenter, so the view fields are set before the presenter gets its input. Button clicks go
 * to presenter methods, and the presenter updates the screen through the IQueryChargeView
 * callbacks below, which set text, colour, enabled state and visibility. On pause the presenter's
 * i() runs; on destroy h() runs and the presenter reference is cleared.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IQueryChargeView;
import com.teldalia.kt.loc.presenter.QueryChargePresenter;
import com.teldalia.kt.loc.widget.SimpleListPopupWindow;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QueryChargeActivity extends CustomTitleBarActivity implements View.OnClickListener, IQueryChargeView, SimpleListPopupWindow.OnItemClick {
    private TextView mObjectName;
    private TextView mTvCharge;
    private TextView mTvFlow;
    private TextView mTvTimeHint;

    private RelativeLayout mQueryChargeRl;
    private RelativeLayout mQueryFlowRl;
    private TextView mBtnQCharge;
    private TextView mBtnQFlow;
    private CustomProgressDialog dialog;
    private ImageView mChangeToInput;
    private LinearLayout mBtnPanel;
    private ImageView mChangeToSel;
    private RelativeLayout mInputPanel;
    private TextView mBtnSend;
    private EditText mEditText;
    private TextView mQueryLogTv;
    private SimpleListPopupWindow mPopupWindow;

    private QueryChargePresenter queryChargePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_charge);

        // The presenter gets the application context rather than the activity, and this activity
        // as its view interface.
        queryChargePresenter = new QueryChargePresenter(getApplicationContext(), this);

        findView();

        // getExtras returns null when the intent carries no extras, and that null is passed to the
        // presenter unchanged.
        Bundle extras = getIntent().getExtras();
        queryChargePresenter.a(extras);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking under "QC", paired with onPageEnd in onPause so each visible period
        // is counted once.
        MobclickAgent.onPageStart("QC");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QC");
        MobclickAgent.onPause(this);

        // Runs on every pause, after the analytics calls, not only when the activity is finishing.
        queryChargePresenter.i();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // h() runs before the reference is dropped, so the presenter sees the destroy before it
        // becomes unreachable from here.
        queryChargePresenter.h();
        queryChargePresenter = null;
    }

    private void findView() {
        setTitle(getString(R.string.setting_queryf_title));
        // mLeftImageView comes from CustomTitleBarActivity, and its clicks are matched in onClick
        // by the shared title-button id.
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);

        mObjectName = (TextView) findViewById(R.id.queryf_objectname);
        mTvCharge = (TextView) findViewById(R.id.queryf_charge_tv);
        mTvFlow = (TextView) findViewById(R.id.queryf_flow_tv);
        mTvTimeHint = (TextView) findViewById(R.id.queryf_hint);
        mQueryChargeRl = (RelativeLayout) findViewById(R.id.rl_queryf_charge);
        mQueryFlowRl = (RelativeLayout) findViewById(R.id.rl_queryf_flow);

        mBtnQCharge = (TextView) findViewById(R.id.btn_queryf_charge);
        mBtnQCharge.setOnClickListener(this);
        mBtnQFlow = (TextView) findViewById(R.id.btn_queryf_flow);
        mBtnQFlow.setOnClickListener(this);

        mChangeToInput = (ImageView) findViewById(R.id.btn_change_input);
        mChangeToInput.setOnClickListener(this);
        mBtnPanel = (LinearLayout) findViewById(R.id.ll_queryf_charge);
        mChangeToSel = (ImageView) findViewById(R.id.btn_change_sel);
        mChangeToSel.setOnClickListener(this);
        mInputPanel = (RelativeLayout) findViewById(R.id.rl_queryf_input);
        mBtnSend = (TextView) findViewById(R.id.btn_send_code);
        mBtnSend.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.queryf_et);

        // The log view has no listener and changes only through updateQueryLogTv.
        mQueryLogTv = (TextView) findViewById(R.id.queryf_log);
    }

    @Override
    public void onClick(View view) {
        // The title button id belongs to com.teldalia.kt.R, while the other ids use this module's R.
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (view.getId() == R.id.btn_queryf_charge) {
            // Each query button logs its Umeng event id ("CHF" or "CLL") before calling the
            // presenter.
            MobclickAgent.onEvent(this, "CHF");
            queryChargePresenter.d();
        } else if (view.getId() == R.id.btn_queryf_flow) {
            MobclickAgent.onEvent(this, "CLL");
            queryChargePresenter.e();
        } else if (view.getId() == R.id.btn_change_input) {
            queryChargePresenter.f();
        } else if (view.getId() == R.id.btn_change_sel) {
            queryChargePresenter.g();
        } else if (view.getId() == R.id.btn_send_code) {
            // The input is trimmed before it is sent, so "  abc " reaches the presenter as "abc".
            // The field's window token goes along with it.
            queryChargePresenter.a(mEditText.getText().toString().trim(), mEditText.getWindowToken());
        }
    }

    private void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false without calling super. All other keys keep
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyShowDialog(String msg) {
    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack(Intent intent) {

    }

    @Override
    public void updateObjectName(String objectName) {
        mObjectName.setText(objectName);
    }

    @Override
    public void dismissCustomProgressDialog() {
        // Dismisses only while the activity is not finishing and a dialog exists and is showing;
        // otherwise the call does nothing.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void updateQueryChargeRlVisible(int visibility) {
        mQueryChargeRl.setVisibility(visibility);
    }

    @Override
    public void updateQueryFlowRlVisible(int visibility) {
        mQueryFlowRl.setVisibility(visibility);
    }

    @Override
    public void updateBtnQChargeUI(boolean enabled, int textColor) {
        mBtnQCharge.setEnabled(enabled);
        mBtnQCharge.setTextColor(textColor);
    }

    @Override
    public void updateBtnQChargeText(String charge) {
        mBtnQCharge.setText(charge);
    }

    @Override
    public void updateBtnQFlowUI(boolean enabled, int textColor) {
        mBtnQFlow.setEnabled(enabled);
        mBtnQFlow.setTextColor(textColor);
    }

    @Override
    public void updateBtnQFlowText(String flow) {
        mBtnQFlow.setText(flow);
    }

    @Override
    public void updateQueryLogTv(StringBuffer logText) {
        mQueryLogTv.setText(logText);
    }

    @Override
    public void updateBtnSendUI(boolean enabled, int textColor) {
        mBtnSend.setEnabled(enabled);
        mBtnSend.setTextColor(textColor);
    }

    @Override
    public void notifyShowPopup(List<String> keyArray) {
        // Works as a toggle: if a popup is already showing, this call only closes it and builds no
        // new one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // A new popup is built on each opening call, with this activity as the item listener. It
        // is shown below mEditText, offset 5dp on both axes.
        mPopupWindow = new SimpleListPopupWindow(this, keyArray, this);

        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(mEditText, Utils.dip2px(QueryChargeActivity.this, 5.0F), Utils.dip2px(QueryChargeActivity.this, 5.0F));
        } else {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void updateTvChargeText(String log) {
        mTvCharge.setText(log);
    }

    @Override
    public void updateTvChargeColor(int color) {
        mTvCharge.setTextColor(color);
    }

    @Override
    public void updateTvFlowText(String log) {
        mTvFlow.setText(log);
    }

    @Override
    public void updateTvFlowColor(int color) {
        mTvFlow.setTextColor(color);
    }

    @Override
    public void updateTvTimeHintText(String text) {
        mTvTimeHint.setText(text);
    }

    @Override
    public void notifyDelayResetStatus() {
        // The delayed reset calls the presenter's a() then c(), in that order, and is skipped
        // entirely once the activity is finishing.
        if (!isFinishing()) {
            queryChargePresenter.a();
            queryChargePresenter.c();
        }
    }

    @Override
    public void updatePanel(int btnVisibility, int panelVisibility) {
        // Both visibilities come from the caller, so the button row and the input panel can be
        // shown, hidden or swapped in a single call.
        mBtnPanel.setVisibility(btnVisibility);
        mInputPanel.setVisibility(panelVisibility);
    }

    @Override
    public void onItemClick(String object) {
        // Null or empty picks leave the field unchanged. A picked "abc" fills the field and puts
        // the cursor at 3, the end of the text.
        if (!TextUtils.isEmpty(object)) {
            mEditText.setText(object);
            mEditText.setSelection(object.length());
        }
    }
}
