/*
 * Shows the location-alert (school safety) screen for a watch: on/off state, the configured time
 * periods, home and school addresses and a log entry. findView and setOnClickListener build and
 * wire the views, then NewLocAlertPresenter does the work and calls back through the
 * INewLocAlertView methods (update* and notify*) to set text, colors, visibility, dialogs and
 * toasts. Clicks either start another activity here or are handed to the presenter, which may
 * answer later, for example through notifyLocalertSchool. The presenter field is shared by the
 * lifecycle methods and is nulled in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.inf.INewLocAlertView;
import com.teldalia.kt.loc.presenter.NewLocAlertPresenter;
import com.teldalia.kt.loc.widget.MySeekBar;
import com.teldalia.kt.res.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewLocAlertActivity extends CustomTitleBarActivity implements View.OnClickListener, INewLocAlertView {
    /**
     * Reused by every navigation in onClick and notifyLocalertSchool; it only holds the last
     * Intent built.
     */
    private Intent intent;
    // 校园安全开关，已设置、已停用、已关闭状态显示控件
    private TextView mTvLocAlertState;
    private ImageView open_state_img;
    // 时间段显示控件
    private TextView mTvInSchoolAM;
    private TextView mTvNoonBreakAM;
    private TextView mTvInSchoolPM;
    private TextView mTvOutSchoolPM;
    private TextView mTvInHomePM;
    private TextView mTvToSchoolWeek;
    // 左侧标题
    private TextView tvInSchoolAM;
    private TextView tvNoonBreakAM;
    private TextView tvInSchoolPM;
    private TextView tvOutSchoolPM;
    private TextView tvInHomePM;
    private MySeekBar mShowSeekBar;
    // 功能入口布局
    private RelativeLayout mBtnItemHome;
    private RelativeLayout mBtnItemSchool;
    private RelativeLayout mLogItemRl;
    // 功能入口地址
    private TextView mTvHomeAddress;
    private TextView mTvSchoolAddress;
    // 日志入口
    private TextView tvLogItem;
    private ImageView tvLogItemImg;
    private TextView rightView;
    // 一键开启校园安全
    private TextView mBtnOnAlert;
    /**
     * Created in onCreate and released and nulled in onDestroy; onRestart checks for null before
     * using it, onPause does not.
     */
    private NewLocAlertPresenter newLocAlertPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert);

        // The presenter gets the application context rather than the activity, while the view
        // callbacks come back to this activity as INewLocAlertView.
        newLocAlertPresenter = new NewLocAlertPresenter(getApplicationContext(), this);
        findView();
        setOnClickListener();
        // These calls come after findView and setOnClickListener, so any callback the presenter
        // makes already finds its views assigned. A restart calls a() again, followed by d()
        // instead of b().
        newLocAlertPresenter.a();
        newLocAlertPresenter.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // h() is called before the reference is dropped; once null, the guard in onRestart skips
        // the presenter.
        newLocAlertPresenter.h();
        newLocAlertPresenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name "JXTX" must match the onPageEnd call in onPause so each visit is timed as
        // one page.
        MobclickAgent.onPageStart("JXTX");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter's c() runs before the analytics page ends.
        newLocAlertPresenter.c();
        MobclickAgent.onPageEnd("JXTX");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (newLocAlertPresenter != null) {
            newLocAlertPresenter.a();
            newLocAlertPresenter.d();
        }
    }

    // -------------------------自定义方法---------------------------/
    // 初始化控件
    private void findView() {
        // The title string and the left button come from the shared com.teldalia.kt.R resources,
        // while the layout views use this module's R.
        setTitle(getResources().getString(com.teldalia.kt.R.string.locationalert_title));
        mLeftImageView.setVisibility(View.VISIBLE);
        // 右侧设置时间段
        rightView = (TextView) findViewById(R.id.ivTitleBtnRightTText);
        rightView.setText("编辑时间");
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        // 显示手表校园安全状态
        open_state_img = (ImageView) findViewById(R.id.open_state_img);
        mTvLocAlertState = (TextView) findViewById(R.id.new_localert_alarm_set_state);
        // 显示手表设置的时间段
        mTvInSchoolAM = (TextView) findViewById(R.id.new_localert_alarm_inschool_time_am);
        mTvNoonBreakAM = (TextView) findViewById(R.id.new_localert_alarm_noonbreak_time_am);
        mTvInSchoolPM = (TextView) findViewById(R.id.new_localert_alarm_inschool_time_pm);
        mTvOutSchoolPM = (TextView) findViewById(R.id.new_localert_alarm_outschool_time_pm);
        mTvInHomePM = (TextView) findViewById(R.id.new_localert_alarm_inhome_time_pm);
        mTvToSchoolWeek = (TextView) findViewById(R.id.new_localert_alarm_toschool_time_week);
        tvInSchoolAM = (TextView) findViewById(R.id.tv_new_localert_alarm_inschool_time_am);
        tvNoonBreakAM = (TextView) findViewById(R.id.tv_new_localert_alarm_noonbreak_time_am);
        tvInSchoolPM = (TextView) findViewById(R.id.tv_new_localert_alarm_inschool_time_pm);
        tvOutSchoolPM = (TextView) findViewById(R.id.tv_new_localert_alarm_outschool_time_pm);
        tvInHomePM = (TextView) findViewById(R.id.tv_new_localert_alarm_inhome_time_pm);
        // 进度条初始值
        mShowSeekBar = (MySeekBar) findViewById(R.id.new_localert_alarm_seekbar);
        // The bar starts at 1 until the presenter calls updateSeekBar; getSeekBarProgress returns
        // this value to the presenter.
        mShowSeekBar.setProgress(1);
        // 日志入口及入口地址
        mLogItemRl = (RelativeLayout) findViewById(R.id.new_localert_item_log);
        tvLogItem = (TextView) findViewById(R.id.new_localert_item_log_tv);
        tvLogItemImg = (ImageView) findViewById(R.id.new_localert_item_log_img);
        mBtnItemHome = (RelativeLayout) findViewById(R.id.new_localert_item_home);
        mBtnItemSchool = (RelativeLayout) findViewById(R.id.new_localert_item_school);
        mTvHomeAddress = (TextView) findViewById(R.id.new_localert_item_home_address);
        mTvSchoolAddress = (TextView) findViewById(R.id.new_localert_item_school_address);
        // “一键设置校园安全”按钮
        mBtnOnAlert = (TextView) findViewById(R.id.new_localert_on_btn);
    }

    // 设置控件监听事件
    private void setOnClickListener() {
        // mLeftImageView is inherited from CustomTitleBarActivity; onClick matches it by the
        // library id ivTitleBtnLeftButton.
        mLeftImageView.setOnClickListener(this);
        mBtnItemHome.setOnClickListener(this);
        mBtnItemSchool.setOnClickListener(this);
        mBtnOnAlert.setOnClickListener(this);
        mLogItemRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; a view whose id matches none of these branches does
        // nothing.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.new_localert_item_home) {
            // 跳转到设置家庭地址页面
            intent = new Intent(this, NewLocAlertSetHomeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.new_localert_item_school) {
            // The school item does not open a page here; the presenter's f() is called, and
            // notifyLocalertSchool is the callback that starts the school page.
            newLocAlertPresenter.f();
        } else if (v.getId() == R.id.new_localert_on_btn) {
            // The one-key switch is handed to the presenter's g().
            newLocAlertPresenter.g();
        } else if (v.getId() == R.id.new_localert_item_log) {
            // 跳到查看日志功能
            intent = new Intent(this, NewLocAlertLogActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ivTitleBtnRightTText) {
            // 跳转到设置时段页面
            intent = new Intent(this, NewLocAlertSetTimeActivity.class);
            startActivity(intent);
        }
    }

    private void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key b stays false after finish() is called; every other key goes to the
        // superclass and its result is returned.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void notifyLocalertSchool(List<NewLocalertData> localertList) {
        intent = new Intent(NewLocAlertActivity.this, NewLocAlertSetSchoolActivity.class);
        // A null or empty list opens the school page with no extras. For a non-empty list only the
        // first entry's id is passed, with isEdit set to true; the other entries are ignored.
        if (localertList != null && localertList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", true);// 如果可以获取到学校地址，进入设置学校页面，则传入编辑标识
            bundle.putString("id", localertList.get(0).id);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyShowMyDialog() {
        // Confirmation dialog: the title comes from the shared resources, the message from this
        // module.
        final MyDialog mDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.localert_setonhint));
        mDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                // OK calls the presenter's e() and then closes the dialog; Cancel only closes it.
                newLocAlertPresenter.e();
                mDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void notifyLogItemRlVisible(boolean isShow) {
        if (isShow) {
            // The "JXXX" analytics event is sent each time the log entry is shown, not once per
            // visit.
            MobclickAgent.onEvent(this, "JXXX");
            mLogItemRl.setVisibility(View.VISIBLE);
        } else {
            mLogItemRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyAlarmByServer() {
        // Both the noon-break label row and its value row are hidden. INVISIBLE keeps their space,
        // so the rows below do not move up.
        LinearLayout ll = (LinearLayout) findViewById(R.id.tv_new_localert_alarm_noonbreak_time_ll);
        ll.setVisibility(View.INVISIBLE);
        ll = (LinearLayout) findViewById(R.id.new_localert_alarm_noonbreak_time_ll);
        ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateTvLocAlertState(int progress) {
        // Only progress 1, 2 and 3 are handled; any other value leaves the text and icon as they
        // were. For example, progress 2 sets hint2 in the title color and is the only case that
        // shows open_state_img.
        if (progress == 1) {
            mTvLocAlertState.setText(getResources().getString(R.string.new_localert_set_btn_state));
            mTvLocAlertState.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_title));
            open_state_img.setVisibility(View.GONE);
        } else if (progress == 2) {
            mTvLocAlertState.setText(getResources().getString(R.string.new_localert_set_btn_hint2));
            mTvLocAlertState.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_title));
            open_state_img.setVisibility(View.VISIBLE);
        } else if (progress == 3) {
            mTvLocAlertState.setText(getResources().getString(R.string.new_localert_set_btn_hint1));
            mTvLocAlertState.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_title));
            open_state_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBtnOnAlertUI(int progress) {
        // Progress 1 shows the "off" label with icon08, while 2 and 3 both show the "on" label
        // with icon09; other values change nothing.
        if (progress == 1) {
            mBtnOnAlert.setText(getResources().getString(R.string.new_localert_set_btn_off));
            tvLogItemImg.setBackgroundResource(R.drawable.new_localert_icon08);
        } else if (progress == 2) {
            mBtnOnAlert.setText(getResources().getString(R.string.new_localert_set_btn_on));
            tvLogItemImg.setBackgroundResource(R.drawable.new_localert_icon09);
        } else if (progress == 3) {
            mBtnOnAlert.setText(getResources().getString(R.string.new_localert_set_btn_on));
            tvLogItemImg.setBackgroundResource(R.drawable.new_localert_icon09);
        }
    }

    @Override
    public int getSeekBarProgress() {
        // Lets the presenter read the current state from the bar, which is 1 unless updateSeekBar
        // has changed it.
        return mShowSeekBar.getProgress();
    }

    @Override
    public void updateInSchoolAM(String s1, String s2) {
        // The second string goes to the noon-break view, not to another in-school field.
        mTvInSchoolAM.setText(s1);
        mTvNoonBreakAM.setText(s2);
    }

    @Override
    public void updateInSchoolPM(String s1, String s2) {
        // s1 fills the afternoon in-school time and s2 the out-of-school time.
        mTvInSchoolPM.setText(s1);
        mTvOutSchoolPM.setText(s2);
    }

    @Override
    public void updateTvInHomePM(String s1) {
        // Evening at-home time; it has a label view (tvInHomePM) that notifyIsOpenRemind colors
        // along with it.
        mTvInHomePM.setText(s1);
    }

    @Override
    public void updateTvHomeAddress(String address) {
        mTvHomeAddress.setText(address);
    }

    @Override
    public void updateTvSchoolAddress(String address) {
        mTvSchoolAddress.setText(address);
    }

    /**
     * The to-school week text has no matching label view on the left.
     */
    @Override
    public void updateToSchoolWeek(String s1) {
        mTvToSchoolWeek.setText(s1);
    }

    @Override
    public void updateLogItem(String msg) {
        tvLogItem.setText(msg);
    }

    @Override
    public void updateSeekBar(int progress) {
        // Also changes what getSeekBarProgress returns afterwards.
        mShowSeekBar.setProgress(progress);
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        // Short toast built from the activity context.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyUmengClickEvent(boolean isOnOpen) {
        // true logs "KQJX" for turning school safety on, false logs "GBJX" for the one-key off.
        if (isOnOpen) {
            MobclickAgent.onEvent(NewLocAlertActivity.this, "KQJX");//开启校园安全
        } else {
            MobclickAgent.onEvent(NewLocAlertActivity.this, "GBJX");//点击一键关闭
        }
    }

    @Override
    public void notifyIsOpenRemind(boolean isOpenRemind) {
        // Recolors eleven views, five left labels and six values (the week text has no label):
        // white when the reminder is on, res_text_hint when it is off.
        if (isOpenRemind) {
            tvInSchoolAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            tvNoonBreakAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            tvInSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            tvOutSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            tvInHomePM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvInSchoolAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvNoonBreakAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvInSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvOutSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvInHomePM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
            mTvToSchoolWeek.setTextColor(getResources().getColor(com.teldalia.kt.R.color.white));
        } else {
            tvInSchoolAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            tvNoonBreakAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            tvInSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            tvOutSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            tvInHomePM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvInSchoolAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvNoonBreakAM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvInSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvOutSchoolPM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvInHomePM.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
            mTvToSchoolWeek.setTextColor(getResources().getColor(com.teldalia.kt.R.color.res_text_hint));
        }
    }
}
