/*
 * Shows a switch for SMS receiving and a list of phone-bill records, both driven by
 * SettingSMSReceivePresenter. The activity creates the presenter in onCreate and passes it the
 * launching intent. The presenter then calls back through the view methods to set the switch
 * image, fill the list and show progress dialogs and toasts. The title-bar right button has two
 * roles: normally it opens PhoneBillOperationDialog, whose edit and deleteAll callbacks come back
 * here. After edit() turns on selection mode, it instead deletes the selected records and leaves
 * selection mode. The activity registers itself in AppUtils.activityS on create and removes itself
 * on destroy.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.adapter.PhoneBillAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.inf.ISettingSMSReceiveView;
import com.teldalia.kt.loc.presenter.SettingSMSReceivePresenter;
import com.teldalia.kt.loc.widget.PhoneBillOperationDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingSMSReceiveActivity extends CustomTitleBarActivity implements View.OnClickListener,ISettingSMSReceiveView, PhoneBillOperationDialog.OnOperatListener {

    private ImageView mBtnOnOff;
    private ImageView mBtnExplain;
    /**
     * Set to null in onDestroy, which is why clicks and dialog callbacks check it before use.
     */
    private SettingSMSReceivePresenter mPresenter;

    private RecyclerView mBillListView;
    private PhoneBillAdapter mBillAdapter;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView centerView;

    private PhoneBillOperationDialog mOperationDlg;

    /**
     * The right button starts hidden; updateData shows it only once there is at least one record.
     */
    private void initTitleBar(){
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.sms_receive);
        mLeftImageView.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
        mRightImageView.setImageResource(R.drawable.btn_more);
    }

    private void findView(){
        initTitleBar();
        mBtnOnOff = (ImageView) findViewById(R.id.sms_switch);
        mBtnOnOff.setOnClickListener(this);

        mBtnExplain = (ImageView) findViewById(R.id.sms_r_desc);
        mBtnExplain.setOnClickListener(this);

        mBillListView = (RecyclerView) findViewById(R.id.phone_bill_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mBillListView.setLayoutManager(manager);
        mBillAdapter = new PhoneBillAdapter();
        mBillAdapter.setShowTitle(false);
        mBillAdapter.setShowPhone(true);
        mBillListView.setAdapter(mBillAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_smsreceive);
        mPresenter = new SettingSMSReceivePresenter(this, this, this.getClass().getName());
        findView();

        // Runs after findView, so any view callback the presenter makes while reading the intent
        // finds the switch and list already bound.
        mPresenter.loadFromIntent(getIntent());
        AppUtils.activityS.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
            toBack();
        }else if (i == R.id.sms_switch){
            if (mPresenter != null) {
                // A current value of 0 becomes 1 and logs KQDS; any other value becomes 0 and logs
                // GBDS. For example, getSmsSwitch() returning 1 gives newSwitch 0. The image
                // changes at once, before the presenter sends the new value.
                int newSwitch = 0;
                if (mPresenter.getSmsSwitch() == 0) {
                    newSwitch = 1;
                    // 友盟统计短信转发开启按钮
                    MobclickAgent.onEvent(this,"KQDS");
                } else {
                    // 友盟统计短信转发关闭按钮
                    MobclickAgent.onEvent(this,"GBDS");
                }
                updateBtnStatus(newSwitch);
                mPresenter.sendSmsSwitch(newSwitch);
            }
        }else if (i == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            // In selection mode the button acts as delete; otherwise it opens the operation
            // dialog.
            if (mBillAdapter != null && mBillAdapter.isSelectionMode()) {
                //执行删除
                if (mPresenter != null) {
                    mPresenter.deleteRecords(mBillAdapter.getSelectedIds());
                    // Restores the more icon and leaves selection mode, so the next press opens
                    // the dialog again. This happens only when a presenter exists.
                    mRightImageView.setImageResource(R.drawable.btn_more);
                    mBillAdapter.setSelectionMode(false);
                }
            } else {
                mOperationDlg = new PhoneBillOperationDialog(this).builder();
                mOperationDlg.setOnOperatListener(this);
                mOperationDlg.show();
            }
        }else if (i == R.id.sms_r_desc) {
            showExplaination();
        }
    }
    @Override
    public void updateBtnStatus(int status) {
        // Only 0 and 1 change the image; any other status leaves the current image as it is.
        if (status == 0) {
            mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.kaiguan_guan);
        } else if (status == 1) {
            mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.kaiguan_kai);
        }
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
    public void notifyToBack() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and then cleared, so later callbacks that check mPresenter do
        // nothing.
        mPresenter.release();
        mPresenter = null;
        AppUtils.activityS.remove(this);
    }

    @Override
    public void updateData(List<PhoneBillBean> beanList) {
        // The list goes to the adapter as given, null included; the right button is shown only for
        // a non-empty list.
        mBillAdapter.setBeans(beanList);
        if (beanList != null && beanList.size() > 0) {
            mRightImageView.setVisibility(View.VISIBLE);
        }else {
            mRightImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void edit() {
        // Called from the operation dialog. It turns on row selection and swaps in the delete
        // icon, so the next right-button press deletes the selected ids.
        if (mBillAdapter != null) {
            mBillAdapter.setSelectionMode(true);
            mRightImageView.setImageResource(R.drawable.pr_delete);
        }
    }

    @Override
    public void deleteAll() {
        // Records are cleared only on OK, and only while a presenter exists; cancel does nothing.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(getString(R.string.text_record_del_hint), getString(com.teldalia.kt.R.string.btn_del), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                if (mPresenter != null) {
                    mPresenter.clearRecords();
                }
            }
        }).show();
    }
    private void showExplaination() {
        ConfirmDialog mConfirmDialog = new ConfirmDialog(this);
        // Both callbacks are empty; the dialog only shows the explanation text.
        mConfirmDialog.createOkDialog(getString(R.string.sms_receive_explain),getString(com.teldalia.kt.R.string.dialog_info), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {
            }
            @Override
            public void clickOK() {
            }
        }).show();//弹出新建对话框
    }

    @Override
    public void notifyShowDialog(String msg) {
        // A null or empty message falls back to the common loading text.
        showProgressDlg(TextUtils.isEmpty(msg) ? getString(com.teldalia.kt.R.string.common_loading) : msg);
    }

    @Override
    public void notifyShowDialog(int resId) {
        showProgressDlg(getString(resId));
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
    public void notifyToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyFinish() {
        this.finish();
    }
}
