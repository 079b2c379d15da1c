/*
 * Runs a camera scan screen for adding a wearer, with a ScanCodeAddPresenter doing display setup,
 * the camera's start and stop, and result handling. This activity serves as the presenter's
 * IScanCodeAddView and as the listener for the success dialog. The presenter is created in
 * onCreate with the WindowManager and gets the preview's SurfaceHolder in onResume and onPause. It
 * reads the crop frame's size and window position through the view callbacks. Depending on its
 * outcome, it calls back to open the binding, manual-add or child-info screens, or to show the
 * success dialog whose buttons lead on to HandAddChildActivity or, in SDK builds, the map screen.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IScanCodeAddView;
import com.teldalia.kt.loc.presenter.ScanCodeAddPresenter;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class ScanCodeAddActivity extends CustomTitleBarActivity implements View.OnClickListener, IScanCodeAddView, MyDialog.OnMyDialogListener {
    private SurfaceView scanPreview = null;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;

    private Intent intent;

    private MyDialog mEditMessageDialog;

    private ScanCodeAddPresenter scanCodeAddPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode_add);
        WindowManager manager = getWindowManager();
        scanCodeAddPresenter = new ScanCodeAddPresenter(getApplicationContext(), this, this);
        // Display setup gets the WindowManager before any view is found or the camera is started
        // in onResume.
        scanCodeAddPresenter.setupDisplay(manager);
        findView();
        // The activity registers in AppUtils.activityS here and removes itself again in onDestroy.
        AppUtils.activityS.add(this);
    }

    private void findView() {
        setTitle("" + this.getResources().getString(R.string.add_qrcode_title));
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        // The right text is hidden, but it still gets a label and a listener, and onClick maps its
        // id to the presenter's manual-add path.
        rightViewText.setVisibility(View.GONE);
        rightViewText.setText(getString(R.string.add_child_hand));
        rightViewText.setOnClickListener(this);

        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanPreview.setKeepScreenOn(true);
        scanPreview.setFocusable(true);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // X stays at 0 while Y moves from 0 to 0.9 of the parent's height. In a parent 400 px
        // tall, the line sweeps 360 px down over 4500 ms, then RESTART jumps it back to the top,
        // and a repeat count of -1 repeats it without end.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);

        TextView inputBtn = (TextView) findViewById(R.id.input_btn);
        inputBtn.setOnClickListener(this);
    }

    @Override
    public void doOk() {
        if (!ScanCodeAddActivity.this.isFinishing() && mEditMessageDialog.isShowing() && null != mEditMessageDialog) {
            mEditMessageDialog.dismiss();
        }
        // OK opens HandAddChildActivity in edit mode for the last wearer in LoveSdk's list. With 3
        // wearers the index is 2, and an empty list passes -1.
        intent = new Intent(ScanCodeAddActivity.this, HandAddChildActivity.class);
        intent.putExtra("index", LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1);
        intent.putExtra("isEdit", true);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void doCancel() {
        if (!ScanCodeAddActivity.this.isFinishing() && mEditMessageDialog.isShowing() && null != mEditMessageDialog) {
            mEditMessageDialog.dismiss();
        }
        // In SDK builds, cancel opens LocationAMapActivity and calls AppUtils.removeAllActivitys.
        // In every build it sets isNewWearerAdded before finishing.
        if (Utils.IS_SDK) {
            intent = new Intent(ScanCodeAddActivity.this, LocationAMapActivity.class);
            startActivity(intent);
            AppUtils.removeAllActivitys();
        }
        LoveSdk.getLoveSdk().isNewWearerAdded = true;
        ScanCodeAddActivity.this.finish();
    }

    @SuppressLint({"InlinedApi", "ShowToast"})
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            scanCodeAddPresenter.openHandAddChild();
        } else if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            this.toBack();
        } else if (view.getId() == R.id.input_btn) {
            // Manual input replaces this screen: InputToBindActivity starts and this one finishes.
            startActivity(new Intent(this, InputToBindActivity.class));
            finish();
        }
    }

    private void toBack() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes with no result set and returns false, while other keys get the default
            // handling.
            finish();
            isBack = false;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter, keyed by the request code given to
        // notifyStartActivityForResult.
        if (resultCode == RESULT_OK) {
            scanCodeAddPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page tracking for this screen, and onPause ends it.
        MobclickAgent.onPageStart("SMBD"); //统计页面
        MobclickAgent.onResume(this);
        // The presenter gets the preview surface's holder on each resume and again in onPause,
        // before super.onPause runs.
        scanCodeAddPresenter.onResume(scanPreview.getHolder());
    }

    @Override
    protected void onPause() {
        scanCodeAddPresenter.onPause(scanPreview.getHolder());
        super.onPause();
        MobclickAgent.onPageEnd("SMBD");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanCodeAddPresenter.onDestroy();
        scanCodeAddPresenter = null;
        AppUtils.activityS.remove(this);
    }

    @Override
    public void notifyShowMyDialog() {
        // This activity is the dialog's listener, so its buttons land in doOk and doCancel.
        mEditMessageDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.add_code_success_hint));
        mEditMessageDialog.setMyDialogListener(this);
        mEditMessageDialog.show();
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifySetResult(int result, Intent intent) {
        // This variant finishes after setting the result, while the one-argument variant only sets
        // RESULT_OK and leaves the screen open.
        setResult(result, intent);
        finish();
    }

    @Override
    public void notifySetResult(Intent intent) {
        setResult(RESULT_OK, intent);
    }

    @Override
    public void notifyGo2HandAddChildActivity() {
        intent = new Intent(this, HandAddChildActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyIsFinish(AlertDialog.Builder builder) {
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the builder is only passed on while the activity is still active.
        if (!isFinishing()) {
            scanCodeAddPresenter.showDialog(builder);
        }
    }

    @Override
    public int[] scanCropViewInfo() {
        // Width and height are in pixels and read 0 until the view has been laid out.
        return new int[]{scanCropView.getWidth(), scanCropView.getHeight()};
    }

    @Override
    public int[] scanContainerInfo() {
        return new int[]{scanContainer.getWidth(), scanContainer.getHeight()};
    }

    @Override
    public int[] notifyLocationInWindow(int[] location) {
        // getLocationInWindow writes x and y into the caller's array in place, so it needs at
        // least two elements, and the same array is returned.
        scanCropView.getLocationInWindow(location);
        return location;
    }

    @Override
    public void notifyStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void notifyGo2DefaltBindActivity(boolean isActive, String imei) {
        // Both device-binding paths log the same event, open DefaltRelationActivity with the admin
        // flag and IMEI, and finish. This one sends fromType 1 and notifyGo2BBDeviceInfoActivity
        // sends 2.
        MobclickAgent.onEvent(this, "BDSB"); // 统计
        Intent intent = new Intent(this, DefaltRelationActivity.class);
        intent.putExtra("admin", isActive);
        intent.putExtra("imei", imei);
        intent.putExtra("fromType", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyGo2BBDeviceInfoActivity(boolean isActive, String imei) {
        MobclickAgent.onEvent(this, "BDSB"); // 统计
        Intent startScanInfo = new Intent(this, DefaltRelationActivity.class);
        startScanInfo.putExtra("admin", isActive);
        startScanInfo.putExtra("imei", imei);
        startScanInfo.putExtra("fromType", 2);
        startActivity(startScanInfo);
        finish();
    }

    @Override
    public void notifyToInfo(int mGoPosition) {
        // ChildMessageActivity opens only when LoveSdk's wearer list is non-null and non-empty;
        // otherwise nothing happens and this screen stays open.
        if (LoveSdk.getLoveSdk().getWearerList() != null && LoveSdk.getLoveSdk().getWearerList().size() > 0) {
            Intent intent = new Intent(this, ChildMessageActivity.class);
            intent.putExtra("position", mGoPosition);
            intent.putExtra("ISFROMGETMORE", true);
            startActivity(intent);
        }
    }

}
