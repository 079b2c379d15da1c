/*
 * Lets the user make a watch ring, showing the watch's name, model name and user head image as the
 * presenter reports them. The presenter is created after the views are found and started at once,
 * so its callbacks can fill the widgets. Tapping the call area opens a confirmation dialog and, on
 * OK, starts the presenter's countdown. The presenter then reports the seconds left through
 * notifyShowTime and resets the button through updateFindWatchTv. onDestroy releases the presenter
 * and clears it, and onClick checks for that before acting.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IFindWatchView;
import com.teldalia.kt.loc.presenter.FindWatchPresenter;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

public class FindWatchActivity extends CustomTitleBarActivity implements View.OnClickListener, IFindWatchView {

    private ImageView device_img;
    private TextView monitor_object;
    private TextView listen_type_name;
    private TextView find_watch_tv;
    private CircleImageView listen_head_Img;
    private ImageView gender_icon;
    private RelativeLayout find_watch_ll;
    /**
     * These private fields share their names with the title-bar fields that CustomTitleBarActivity
     * subclasses assign, so initTitleBar fills these copies and leaves the base class's fields
     * untouched.
     */
    private ImageView mLeftImageView;
    private TextView centerView;
    private FindWatchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_watch);
        findView();
        // The class name is passed along with the context and the view callbacks.
        presenter = new FindWatchPresenter(this, this, getClass().getName());
        presenter.start();

    }

    private void findView() {
        initTitleBar();
        find_watch_ll = (RelativeLayout) findViewById(R.id.find_watch_ll);
        find_watch_ll.setOnClickListener(this);

        device_img = (ImageView) findViewById(R.id.device_img);
        monitor_object = (TextView) findViewById(R.id.monitor_object);
        listen_type_name = (TextView) findViewById(R.id.listen_type_name);
        find_watch_tv = (TextView) findViewById(R.id.find_watch_tv);
        listen_head_Img = (CircleImageView) findViewById(R.id.listen_head_Img);
    }

    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.find_watch_title);
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == R.id.find_watch_ll) {
            // While a countdown is running the tap does nothing, so a second call cannot be
            // started on top of it.
            if (null != presenter && !presenter.isCounting()) {
                // 弹出提示框
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.createDialog(getString(R.string.find_watch_dialog), FindWatchActivity.this.getString(com.teldalia.kt.R.string.title_warning), new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // Sends the analytics event "ZSB" and shows the progress dialog before the
                        // countdown starts; notifyDismissDialog closes that dialog.
                        MobclickAgent.onEvent(FindWatchActivity.this, "ZSB");
                        FindWatchActivity.this.showProgressDlg(FindWatchActivity.this.getString(com.teldalia.kt.R.string.is_sending));
                        presenter.startCountdown();
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // Clearing the reference makes any later onClick skip the dialog.
        presenter = null;
    }

    @Override
    public void updateDeviceIcon(int deviceImgId) {
    }

    @Override
    public void updateUserHead(Bitmap userHeadBitmap) {
        listen_head_Img.setImageBitmap(userHeadBitmap);
    }

    @Override
    public void updateWatchName(String watchName) {
        monitor_object.setText(watchName);
    }

    @Override
    public void updateDeviceClassName(String deviceClassName) {
        // deviceClassName must not be null. A name ending in "b" loses that "b", so "X5b" shows as
        // "X5".
        if (deviceClassName.endsWith("b")) {
            deviceClassName = deviceClassName.substring(0, deviceClassName.length() - 1);
        }
        listen_type_name.setText(deviceClassName);
    }

    @Override
    public void updateUserGender(int deviceImgId) {
    }

    @Override
    public void notifyShowDialog(String msgInfo) {
        showProgressDlg(msgInfo);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msgInfo) {
        Toast.makeText(this, msgInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowTime(int remaintime) {
        // Switches to the pressed background and shows the seconds left; with 30 the text reads
        // "正在呼叫 30秒".
        find_watch_ll.setBackgroundResource(R.drawable.find_p);
        find_watch_tv.setText("正在呼叫 " + remaintime + "秒");
    }

    @Override
    public void updateFindWatchTv() {
        // Restores the idle background and the title text once the presenter ends the countdown.
        find_watch_ll.setBackgroundResource(R.drawable.find_n);
        find_watch_tv.setText(com.teldalia.kt.R.string.find_watch_title);
    }
}
