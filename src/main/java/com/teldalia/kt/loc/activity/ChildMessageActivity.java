/*
 * Shows one wearer's profile as a read-only card and swaps it for an edit form on request. The
 * presenter loads the data and pushes each value back through the IChildMessageView callbacks.
 * Those callbacks both fill the views and cache the values in the m* fields that editChildInfo
 * later copies into the form. The save button sends the trimmed form values to updateWearer. The
 * discard-edits and delete confirmations share one dialog listener, told apart by isDelete.
 * onActivityResult routes photo and relation-picker results either to the presenter or to the
 * guardian views.
 */
package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IChildMessageView;
import com.teldalia.kt.loc.presenter.ChildMessagePresenter;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.RemindEdittext;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *  孩子信息主界面
 */

public class ChildMessageActivity extends CustomTitleBarActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, IChildMessageView,
        MyDialog.OnMyDialogListener {

    /**
     * Request codes matched in onActivityResult. PHOTO_REQUEST_CUT is also the code used when
     * notifyStartActivityForResult or notifyGo2AddContactsActivity is called with type 1, so those
     * results also reach presenter.onPhotoResult.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * The read-only container and the edit container are toggled as a pair: onClick shows the edit
     * one, and doOk in its non-delete branch restores the read-only one.
     */
    private LinearLayout mDeviceInfoLook;//查看设备信息
    private LinearLayout mDeviceInfoEdit;//编辑设备信息
    private RelativeLayout mBtnQRCode;//右侧二维码
    private CircleImageView mPhotoObject;// 头像
    private RelativeLayout mShowInfo;
    private TextView mShowMore;
    private TextView mTextChildName;// 设备名称
    private TextView mDeviceName;// 设备名称
    private TextView mTextBattery;// 电池
    private TextView mTextBatteryNum;// 电池
    private TextView mTextSignal;// 信号
    private TextView mTextChildSex;// 性别
    private TextView mTextChildHeight;// 身高
    private TextView mTextChildBirthday;// 出生日期
    private TextView mTextChildWeight;// 体重
    private TextView mTextChildWatchNum;// 手表号码
    private TextView mTextChildMobileNum;// 手机号码
    private TextView mDeleteDevice;
    private TextView mDeviceClassTv;
    private TextView mTextChildIMEI;// IMEI
    private TextView mTextGuardianName;// 监护人名称
    private LinearLayout mChildHintLl;
    private ImageView mPhotoGuardian;// 关系人头像
    private RelativeLayout mRelationPo;// 关系人头像

    private TextView mUntieDevice;//解除绑定

    private ImageView mLeftImageView; //标题栏左图片
    private ImageView mRightImageView; //标题栏右图片
    private TextView centerView; //标题栏中间文字

    private CircleImageView mPhotoEdit;//头像
    private RelativeLayout mPhotoAdd;//头像

    private RadioGroup mRadioGender;//孩子性别
    private RadioButton mChildBoyCb;//男孩
    private RadioButton mChildGirlCb;//女孩
    private TextView mDeviceBirthTv;//孩子生日
    private ClearEditText mDeviceNameEt;//手表名称
    private ClearEditText mDeviceImeiEt;//手表编号
    private RemindEdittext mDevicePhoneEt;//电话号码
    private ClearEditText mDeviceHeighEt;//身高
    private ClearEditText mDeviceWeightEt;//体重

    private ChildMessagePresenter childMessagePresenter;
    private RelativeLayout mRelationRl1;//添加亲情号码

    private Intent intent;
    private LinearLayout mEditInfo;

    private MyDialog mDeleteObjectDialog;//删除设备提示dialog
    private MyDialog mWhatDialog;
    private MyDialog mEditHintDialog;//编辑提示

    /**
     * isEdit decides whether the save button acts and whether the back button asks before leaving.
     * isDelete tells doOk and doCancel that the open dialog is the delete confirmation rather than
     * the discard-edits one.
     */
    private boolean isEdit = false;
    private boolean isDelete = false;

    /**
     * Set by updateTextChildSex and read by editChildInfo to choose which radio button starts
     * checked.
     */
    boolean isBoy = false;
    /**
     * Gender label sent to updateWearer. Only editChildInfo and updateTextChildEditSex write it;
     * the radio listener reports changes to the presenter instead.
     */
    String genderTv = "";

    /**
     * Copies of the last values the presenter pushed. editChildInfo prefills the form from them,
     * so they must be set before the user enters edit mode.
     */
    private Bitmap mHeadBt = null;
    private String mName = "";
    private String mHeight = "";
    private String mBirthday = "";
    private String mWeight = "";
    private String mDeviceNum = "";
    private String mPhoneNum = "";
    private String mImei = "";

    /**
     * Guardian avatar address, handed to goToAddContacts when the guardian row is tapped. The
     * relation picker result can overwrite it.
     */
    String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childmessage);

        // The presenter receives the application context, this class's name and this activity as
        // its view.
        childMessagePresenter = new ChildMessagePresenter(this.getApplicationContext(),this.getClass().getName(),this);
        findView();
        setOnClickListener();

        // The wearer index and the finish-on-exit flag are both passed to the presenter before
        // initData and loadRelationData run. Missing extras leave the presenter's own values in
        // place.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("position")) { //获取设备下标
                childMessagePresenter.setWearerIndex(mBundle.getInt("position"));
            }
            if (mBundle.containsKey("ISFROMGETMORE")) {
                childMessagePresenter.setFinishOnExit(mBundle.getBoolean("ISFROMGETMORE"));
            }
        }
        childMessagePresenter.initData();
        childMessagePresenter.loadRelationData();
        initDeviceClassName();
        // Registers this activity in AppUtils.activityS; onDestroy removes it again.
        AppUtils.activityS.add(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session statistics, paired with the matching calls in onPause.
        MobclickAgent.onPageStart("SBCK"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SBCK");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 关闭进度条 */
        dismissProgressDlg();
        // The presenter is released and then nulled. The null checks in the remind listener, the
        // save branch and onActivityResult rely on this.
        childMessagePresenter.release();
        childMessagePresenter = null;
        AppUtils.activityS.remove(this);
    }


    /**
     * Both menu hooks only delegate to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * 初始化控件
     */
    private void findView() {
        initTitleBar();

        mRelationPo = (RelativeLayout) findViewById(R.id.relation_po);
        mRelationPo.setOnClickListener(this);

        mDeviceInfoLook = (LinearLayout) findViewById(R.id.device_info_look);

        // The code row stays hidden for the whole life of the screen.
        RelativeLayout mCodeRlyout = (RelativeLayout) findViewById(R.id.objectmsg_code_rl);
        mCodeRlyout.setVisibility(View.GONE);

        mDeviceInfoEdit = (LinearLayout) findViewById(R.id.device_info_edit);
        mEditInfo = (LinearLayout) findViewById(R.id.edit_info);

        mPhotoObject = (CircleImageView) findViewById(R.id.objectmsg_photo);
        // The same default bitmap fills both the read-only and the edit avatar until
        // updatePhotoObject replaces it.
        Bitmap photo = BitmapFactory.decodeResource(this.getResources(),
                com.teldalia.kt.R.drawable.default_img_girl);
        mPhotoObject.setImageBitmap(photo);
        mShowInfo = (RelativeLayout) findViewById(R.id.show_info);
        mShowMore = (TextView) findViewById(R.id.show_more);
        mChildHintLl = (LinearLayout) findViewById(R.id.child_message_hint_ll);
        mTextChildName = (TextView) findViewById(R.id.objectmsg_name);
        mDeviceName = (TextView) findViewById(R.id.device_name);
        // mGenderIcon is declared further down but must be bound here before updateTextChildSex
        // can use it.
        mGenderIcon = (ImageView) findViewById(R.id.gender_icon);
        mTextBattery = (TextView) findViewById(R.id.objectmsg_battery);
        // The battery views are hidden, although updateTextBattery still writes into them.
        mTextBattery.setVisibility(View.GONE);
        mTextBatteryNum = (TextView) findViewById(R.id.objectmsg_battery_num);
        mTextBatteryNum.setVisibility(View.GONE);
        mTextSignal = (TextView) findViewById(R.id.objectmsg_signal);
        mBtnQRCode = (RelativeLayout) findViewById(R.id.objectmsg_qrcode);
        mTextChildSex = (TextView) findViewById(R.id.objectmsg_gender);
        mTextChildHeight = (TextView) findViewById(R.id.objectmsg_height);
        mTextChildBirthday = (TextView) findViewById(R.id.objectmsg_birthday);
        mTextChildWeight = (TextView) findViewById(R.id.objectmsg_weight);
        mTextChildWatchNum = (TextView) findViewById(R.id.objectmsg_watchphone);
        mTextChildMobileNum = (TextView) findViewById(R.id.objectmsg_phone);
        mTextChildIMEI = (TextView) findViewById(R.id.objectmsg_imei);
        mTextGuardianName = (TextView) findViewById(R.id.objectmsg_relation);
        mPhotoGuardian = (ImageView) findViewById(R.id.objectmsg_myphoto);
        mDeviceClassTv = (TextView) findViewById(R.id.device_class_tv);
        mPhotoEdit = (CircleImageView) findViewById(R.id.objectmsg_photo_edit);
        mPhotoEdit.setImageBitmap(photo);
        mPhotoAdd = (RelativeLayout) findViewById(R.id.objectmsg_photo_add);
        mDeviceNameEt = (ClearEditText) findViewById(R.id.device_name_et);
        mDeviceImeiEt = (ClearEditText) findViewById(R.id.device_imei_et);
        mDevicePhoneEt = (RemindEdittext) findViewById(R.id.device_phone_et);
        // Checks for null because this listener can fire after onDestroy has nulled the presenter.
        mDevicePhoneEt.setOnRemindEditListener(new RemindEdittext.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                if (childMessagePresenter != null) {
                    childMessagePresenter.showWaitDialog(true);
                }
            }
        });
        mRadioGender = (RadioGroup) findViewById(R.id.radio_gender);
        mChildBoyCb = (RadioButton) findViewById(R.id.child_boy_cb);
        mChildGirlCb = (RadioButton) findViewById(R.id.child_girl_cb);
        // Maps the checked button to presenter.setSex(true or false); other ids are ignored. Calls
        // to setChecked in editChildInfo and updateTextChildEditSex also fire this listener.
        mRadioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == mChildBoyCb.getId()) {
                    childMessagePresenter.setSex(true);
                } else if (checkedId == mChildGirlCb.getId()) {
                    childMessagePresenter.setSex(false);
                }
            }
        });
        mDeviceHeighEt = (ClearEditText) findViewById(R.id.device_heigh_et);
        mDeviceWeightEt = (ClearEditText) findViewById(R.id.device_weight_et);

        mDeleteDevice = (TextView) findViewById(R.id.delete_device);
        mDeviceBirthTv = (TextView) findViewById(R.id.device_birth_tv);
        mDeviceBirthTv.setOnClickListener(this);
    }
    /**
     * Request codes for BindRelationActivity. notifyGo2AddContactsActivity maps type 2 to 116,
     * type 3 to 115 and type 4 to 114. onActivityResult also handles 117.
     */
    private static final int SELECT_RELATION_VERSIONS4 = 114;
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;
    private static final int SELECT_RELATION_VERSIONS7 = 117;

    /**
     * The name is lowercased before the check, so an upper-case B counts too. A trailing 'b' is
     * dropped, e.g. "k2b" becomes "k2".
     */
    private void initDeviceClassName() { //初始化设备类型
        // "--" stays when there is no current wearer or deviceTypes has no entry for its imei.
        String name = "--";
        if(LoveSdk.getLoveSdk().currentWearer != null) {
            // The model type is looked up by the current wearer's imei.
            String type = LoveSdk.getLoveSdk().deviceTypes.get(LoveSdk.getLoveSdk().currentWearer.imei);
            if (type != null) name = type.toLowerCase();
        }
        // 带 "b" 的型号去掉最后一个字符
        if(name.endsWith("b")){
            name = name.substring(0,name.length()-1);
        }
        mDeviceClassTv.setText(name);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The title bar ids and some strings come from com.teldalia.kt.R, while the layout ids
        // come from this module's R.
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(getString(R.string.objectmsg_title_new));

        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        // The save button starts hidden and is shown only when edit mode opens.
        mRightImageView.setImageResource(R.drawable.btn_save);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);

        // The untie link is visible in read-only mode. The show_info edit path hides it; the
        // edit_info path does not.
        mUntieDevice = (TextView) findViewById(R.id.txt_untie_device);
        mUntieDevice.setVisibility(View.VISIBLE);
        mUntieDevice.setOnClickListener(this);
    }

    /**
     * 设置控件点击监听
     */
    private void setOnClickListener() {
        // Every listener is this activity, so onClick tells the sources apart by view id.
        mBtnQRCode.setOnClickListener(this);
        mShowInfo.setOnClickListener(this);
        mEditInfo.setOnClickListener(this);
        mPhotoAdd.setOnClickListener(this);
        mDeleteDevice.setOnClickListener(this);
    }


    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {

       // Saves only while editing and while the presenter is still alive. The phone number comes
       // from the edit field, but the second number is the cached mPhoneNum and the guardian name
       // is read from the read-only view. One argument is always an empty string.
       if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
           if (isEdit && childMessagePresenter != null) {
               MobclickAgent.onEvent(this,"ZLBC");
               childMessagePresenter.updateWearer(mDeviceNameEt.getText().toString().trim(),
                       mDeviceBirthTv.getText().toString().trim(), mDeviceHeighEt.getText().toString().trim(),
                       mDeviceWeightEt.getText().toString().trim(), genderTv,
                       mDevicePhoneEt.getText().toString().trim(), mPhoneNum,
                       mDeviceImeiEt.getText().toString().trim(), "", mTextGuardianName.getText().toString().trim());
           }
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            // Leaving while editing goes through a confirmation. doOk then discards the edits
            // rather than closing the screen.
            if (isEdit) {
                mEditHintDialog = new MyDialog(
                                this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),
                        getString(R.string.objectmsg_edit_hint));

                mEditHintDialog.setMyDialogListener(this);
                mEditHintDialog.show();
            } else {
                toBack();
            }
        } else if (v.getId() == R.id.txt_untie_device) {
            // The untie link and the delete row both open the same delete confirmation. isDelete
            // must be set first so that doOk takes the delete branch.
            isDelete = true;
            mDeleteObjectDialog = new MyDialog(
                    this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),
                    getString(R.string.delete_objecthint));
            mDeleteObjectDialog.setMyDialogListener(this);
            mDeleteObjectDialog.show();
        } else if (v.getId() == R.id.objectmsg_qrcode) {
            childMessagePresenter.callWatch();
        } else if (v.getId() == R.id.show_info) {
            // Both edit entries set isEdit and prefill the form; only this one also hides the
            // untie link.
            isEdit = true;
            mDeviceInfoLook.setVisibility(View.GONE);
            mUntieDevice.setVisibility(View.GONE);

            mRightImageView.setVisibility(View.VISIBLE);
            mDeviceInfoEdit.setVisibility(View.VISIBLE);
            editChildInfo();
        } else if (v.getId() == R.id.edit_info) {
            isEdit = true;
            mDeviceInfoLook.setVisibility(View.GONE);
            mRightImageView.setVisibility(View.VISIBLE);
            mDeviceInfoEdit.setVisibility(View.VISIBLE);
            editChildInfo();
        } else if (v.getId() == R.id.objectmsg_photo_add) {
            new SelectImageDialog(this).show();

        } else if (v.getId() == R.id.delete_device) {
            isDelete = true;
            mDeleteObjectDialog = new MyDialog(
                    this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),
                    getString(R.string.delete_objecthint));
            mDeleteObjectDialog.setMyDialogListener(this);
            mDeleteObjectDialog.show();
        }else if(v.getId()==R.id.device_birth_tv){
            // Passes the birthday text currently shown so the picker can start from it.
            childMessagePresenter.showBirthdayPicker(mDeviceBirthTv.getText().toString().trim());
        }else if(v.getId() == R.id.relation_po){

            // Sends the guardian name as displayed together with the stored avatar address.
            childMessagePresenter.goToAddContacts(mTextGuardianName.getText().toString().trim(),imgUrl);
        }


    }



    @Override
    public void showDatePickerDialog(String[] birthdayArray, boolean isPickBirthday) {
        // birthdayArray holds year, month and day strings, with the month counted from 1.
        // DatePickerDialog counts months from 0, so {"2015","06","09"} opens on 2015-06-09 with
        // month index 5. A non-numeric part makes parseInt throw NumberFormatException.
        if (isPickBirthday) {
            new DatePickerDialog(ChildMessageActivity.this, AlertDialog.THEME_HOLO_LIGHT,
                    this, Integer.parseInt(birthdayArray[0]),
                    Integer.parseInt(birthdayArray[1]) - 1, Integer.parseInt(birthdayArray[2]))
                    .show();
        } else {
            // Without a birthday the picker opens on month index 3 of 2014, which is April 1.
            new DatePickerDialog(ChildMessageActivity.this, AlertDialog.THEME_HOLO_LIGHT,
                    this, 2014, 3, 1).show();
        }
    }

    @Override
    public void notifyStartActivityForResult(Intent intent, int type) {
        // Only type 1 starts anything; any other type is ignored.
        if (type == 1) {
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    @Override
    public void notifyShowWaitDialog(String message) {
        // Each call builds a new dialog and keeps only the latest in mWhatDialog; nothing here
        // dismisses it.
        mWhatDialog = new MyDialog(
                this).createDialog(
                getResources().getString(com.teldalia.kt.R.string.dialog_title),
                message, "");
        mWhatDialog.show();
    }

    @Override
    public void notifyGo2AddContactsActivity(int photoIndex, String name, String imgUrl, String imei,
            boolean isFromBind, boolean isEditing, int type, String familyNum) {
        // The phone number comes from the cached mPhoneNum and not from the name argument. isAdd
        // false with isFromCM true marks an edit that starts from this screen.
        Intent intent = new Intent(this, BindRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", photoIndex);
        bundle.putString("name", name);
        bundle.putString("imgurl", imgUrl);
        bundle.putString("phoneNum", mPhoneNum);
        bundle.putBoolean("isAdd", false);
        bundle.putBoolean("isFromCM", true);
        bundle.putInt("index", childMessagePresenter.getWearerIndex());
        bundle.putString("imei", imei);
        bundle.putBoolean("isFromBind", isFromBind);
        bundle.putBoolean("isEdit", isEditing);
        bundle.putString("familyNum", familyNum);
        intent.putExtras(bundle);
        // The request code chosen here decides which onActivityResult branch reads the result.
        // Types outside 1 to 4 build the intent but never start it.
        if (type == 1) {
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } else if (type == 2) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS6);
        } else if (type == 3) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS5);
        } else if (type == 4) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS4);
        }
    }

    //**************************************编辑信息*****************************************************//

    private void editChildInfo() {
        // Fills the form from the cached values. The IMEI is shown but disabled, so updateWearer
        // gets back the value it was given. Choosing a radio button also resets genderTv to the
        // matching label.
        mPhotoEdit.setImageBitmap(mHeadBt);
        mDeviceNameEt.setText(mName);
        mDeviceImeiEt.setText(mImei);
        mDeviceImeiEt.setEnabled(false);
        mDevicePhoneEt.setText(mDeviceNum);
        if (isBoy) {
            genderTv = getString(com.teldalia.kt.R.string.objectmsg_boy);
            mChildBoyCb.setChecked(true);
        } else {
            genderTv = getString(com.teldalia.kt.R.string.objectmsg_girl);
            mChildGirlCb.setChecked(true);
        }
        mDeviceHeighEt.setText(mHeight);
        mDeviceWeightEt.setText(mWeight);
        mDeviceBirthTv.setText(mBirthday);
        centerView.setText(R.string.edit_device_name);
    }

    /**
     * 点击返回所做动作
     */
    private void toBack() {
        // Whether to finish or go back is left to the presenter.
        childMessagePresenter.finishOrBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key finishes at once, skipping the discard-edits confirmation used by
        // the title back button, and the method returns false for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * 点击对话框中的确定
     */
    @Override
    public void doOk() {
        // With isDelete set, a progress dialog is shown, the presenter deletes the wearer and the
        // flag is cleared. Otherwise the pending edits are dropped: the title is restored, the
        // presenter's avatar path is cleared and the read-only view comes back.
        if (isDelete) {
            if (mDeleteObjectDialog != null && mDeleteObjectDialog.isShowing()) {
                mDeleteObjectDialog.dismiss();
            }
            showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
            childMessagePresenter.deleteWearer();
            isDelete = false;
        } else {
            if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
                mEditHintDialog.dismiss();
            }
            isEdit = false;
            centerView.setText(getString(R.string.objectmsg_title_new));
            childMessagePresenter.clearAvatarPath();
            mDeviceInfoLook.setVisibility(View.VISIBLE);
            mUntieDevice.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.GONE);
            mDeviceInfoEdit.setVisibility(View.GONE);
        }

    }


    /**
     * 点击对话框中的取消
     */
    @Override
    public void doCancel() {
        // Cancel always clears isDelete and dismisses whichever confirmation is showing.
        isDelete = false;
        if (mDeleteObjectDialog != null && mDeleteObjectDialog.isShowing()) {
            mDeleteObjectDialog.dismiss();
        }
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
            mEditHintDialog.dismiss();
        }
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void updateTextSignal(boolean isUse) {
        // Hides the signal view whatever isUse says.
        mTextSignal.setVisibility(View.GONE);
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
        // 0 is Toast.LENGTH_SHORT. msg must not be null, because equals is called on it. Only the
        // exact localized success text logs the event and finishes.
        Toast.makeText(this, msg, 0).show();
        if (msg.equals(getString(com.teldalia.kt.R.string.update_childsuccess))) {
            MobclickAgent.onEvent(this,"JBSB");
            finish();
        }
    }

    @Override
    public void notifyIntent(int code,int intendCode) {
        // Codes 1 and 2 open the scan or the map screen and then call AppUtils.removeAllActivitys.
        // Code 3 returns isDeleted=true with RESULT_OK to the caller. Other codes do nothing, and
        // intendCode is not read.
        if (code == 1) {
            startActivity(new Intent(this, ScanCodeAddActivity.class));
            AppUtils.removeAllActivitys();
        } else if (code == 2) {
            startActivity(new Intent(this, LocationAMapActivity.class));
            AppUtils.removeAllActivitys();
        } else if(code == 3){
            Intent data = new Intent();
            data.putExtra("isDeleted", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void notifyIntent(String imei) {
        // Opens the QR screen for the given imei.
        Intent mIntentCode = new Intent(this, QRCodeActivity.class);
        mIntentCode.putExtra("imei", imei);
        startActivity(mIntentCode);
    }

    @Override
    public void updateTextChildSex(String text) {
        mTextChildSex.setText(text);
        // Any text other than the localized boy label, including null, is treated as a girl, and
        // isBoy is set to false.
        if (getString(com.teldalia.kt.R.string.objectmsg_boy).equals(text)) {
            isBoy = true;
            mGenderIcon.setImageResource(R.drawable.gender_boy);
        } else {
            isBoy = false;
            mGenderIcon.setImageResource(R.drawable.gender_girl);
        }
    }

    @Override
    public void updateTextChildEditSex(boolean isBoy) {
        // The parameter hides the field, so this sets the radio button and genderTv but leaves the
        // isBoy field unchanged.
        if (isBoy) {
            genderTv = getString(com.teldalia.kt.R.string.objectmsg_boy);
            mChildBoyCb.setChecked(true);
        } else {
            genderTv = getString(com.teldalia.kt.R.string.objectmsg_girl);
            mChildGirlCb.setChecked(true);
        }
    }

    @Override
    public void updateTextBattery(Drawable drawable, int progress, String text) {
        // The progress goes out as a percentage, so 80 shows as "80%".
        mTextBattery.setText(text);
        mTextBatteryNum.setText(progress + "%");
    }

    @Override
    public void updateTextSignal(Drawable drawable, String text) {
        // setCompoundDrawables draws with the drawable's existing bounds, so the caller must set
        // them beforehand or the icon will not show.
        mTextSignal.setCompoundDrawables(null, null, drawable, null);
        mTextSignal.setText(text);
    }

    @Override
    public void updatePhotoObject(Bitmap bitmap) {
        // Caching the bitmap lets editChildInfo show the same avatar in the form later.
        mHeadBt = bitmap;
        mPhotoObject.setImageBitmap(bitmap);
        mPhotoEdit.setImageBitmap(bitmap);
    }

    @Override
    public void updatePhotoEditObject(Bitmap bitmap) {
        // Only the edit avatar changes; mHeadBt and the read-only avatar keep the previous
        // picture.
        mPhotoEdit.setImageBitmap(bitmap);
    }

    @Override
    public void updatePhotoObject(int icon) {
        // Decodes the resource, then treats it like a bitmap pushed by the presenter.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
        mHeadBt = bitmap;
        mPhotoObject.setImageBitmap(bitmap);
        mPhotoEdit.setImageBitmap(bitmap);
    }

    @Override
    public void updateTextChildName(String text) {
        // The name appears in two read-only views and the edit field, and is also cached for
        // editChildInfo.
        mName = text;
        mTextChildName.setText(text);
        mDeviceName.setText(text);
        mDeviceNameEt.setText(text);
    }

    @Override
    public void updateTextChildHeight(String text) {
        mHeight = text;
        mTextChildHeight.setText(text);
    }

    @Override
    public void updateTextChildBirthday(String text) {
        mBirthday = text;
        mTextChildBirthday.setText(text);
    }

    @Override
    public void updateTextChildWeight(String text) {
        mWeight = text;
        mTextChildWeight.setText(text);
    }

    @Override
    public void updateTextChildWatchNum(String text) {
        // mDeviceNum is the value that editChildInfo copies into the editable phone field.
        mDeviceNum = text;
        mTextChildWatchNum.setText(text);
    }

    @Override
    public void updateTextChildMobileNum(String text) {
        // mPhoneNum is passed unchanged to updateWearer and to BindRelationActivity as phoneNum.
        mPhoneNum = text;
        mTextChildMobileNum.setText(text);
    }

    @Override
    public String updateTextChildIMEI(String text) {
        // Returns the displayed text trimmed, so " 1234 " is stored as given but returned as
        // "1234".
        mImei = text;
        mTextChildIMEI.setText(text);
        return mTextChildIMEI.getText().toString().trim();
    }

    @Override
    public void updateClidePhotoGuardian(String url) {
        // The address is stored before loading so that goToAddContacts sends the same one.
        imgUrl = url;
        // An existing file path is decoded locally. Anything else, such as a remote address, goes
        // through Glide with icon_new_fn0 as the fallback.
        if(!new File(url).exists()) {
            Glide.with(this).load(url).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(mPhotoGuardian);
        }else{
            Bitmap bitmap = getLoacalBitmap(url);
            mPhotoGuardian.setImageBitmap(bitmap);
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing, can't be read or can't be decoded. The stream is
        // closed in the finally block even if decoding throws.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            } finally {
                fis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void updateSourcePhotoGuardian(int id) {
        mPhotoGuardian.setImageResource(id);
    }

    @Override
    public void updateTextGuardianName(String text) {
        mTextGuardianName.setText(text);
    }

    private ImageView mGenderIcon;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Builds a yyyy-MM-dd string with zero padding. The month arrives 0-based, so year 2015,
        // month 4, day 7 becomes "2015-05-07".
        mDeviceBirthTv.setText(
                new StringBuilder().append(year).append("-")
                .append((month + 1) > 9 ? (month + 1) : ("0" + (month + 1)))
                .append("-")
                .append((day > 9 ? day : "0" + day)).toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // Only a confirmed capture goes on to cropping.
                    childMessagePresenter.startCropFromCamera();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // No check on the result code: the gallery result is used whenever it carries a
                // Uri.
                if (data != null) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        childMessagePresenter.cropPhoto(uri);

                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                // Any returned data, including results from BindRelationActivity started with type
                // 1, goes to presenter.onPhotoResult.
                if (data != null) {
                    childMessagePresenter.onPhotoResult(data);
                }
                break;
            case SELECT_RELATION_VERSIONS4://选择关系人返回
                // getInt returns 0 when photoIndex is absent. An index outside
                // RelationData.newImageId throws ArrayIndexOutOfBoundsException.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    int newPhotoPosition = bundle.getInt("photoIndex");
                    updateSourcePhotoGuardian(RelationData.newImageId[newPhotoPosition]);
                    String name = data.getExtras().getString("name");
                    String phoneNum = data.getExtras().getString("num");
                    updateTextChildMobileNum(phoneNum);
                    updateTextGuardianName(name);
                }
                break;
            case SELECT_RELATION_VERSIONS5://选择关系人返回
                // Same handling as the previous case, but the avatar comes from
                // RelationData.newFNImageId.
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    int fnPosition = mBundle.getInt("photoIndex");
                    updateSourcePhotoGuardian(RelationData.newFNImageId[fnPosition]);
                    String name = data.getExtras().getString("name");
                    String phoneNum = data.getExtras().getString("num");
                    updateTextChildMobileNum(phoneNum);
                    updateTextGuardianName(name);
                }
                break;
            case SELECT_RELATION_VERSIONS6://选择关系人返回
                // Unlike the other relation cases, this one also requires RESULT_OK. A non-empty
                // imgurl loads through updateClidePhotoGuardian. Otherwise the built-in icon at
                // photoIndex is used, except for the last index: with five icons, index 4 leaves
                // the current picture unchanged.
                if (data != null && resultCode == RESULT_OK) {
                    Bundle mBundle = data.getExtras();
                    int ctttPosition = mBundle.getInt("photoIndex");
                    String mPhoneNum = mBundle.getString("num");
                    String imgUrl = mBundle.getString("imgurl");
                    updateTextChildMobileNum(mPhoneNum);
                    // The field is overwritten even with an empty or null value, and
                    // goToAddContacts will later send that value.
                    this.imgUrl = imgUrl;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        updateClidePhotoGuardian(imgUrl);
                    } else if (ctttPosition != RelationData.cttsImageId.length - 1) {
                        updateSourcePhotoGuardian(RelationData.cttsImageId[ctttPosition]);
                    }
                    updateTextGuardianName(data.getExtras().getString("name"));
                }
                break;
            case SELECT_RELATION_VERSIONS7:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    int photoPosition = bundle.getInt("photoIndex");
                    // Besides updating the views, this case passes both the photo index and the
                    // label index to the presenter when it is still alive.
                    int labelPosition = bundle.getInt("nameIndex");
                    updateSourcePhotoGuardian(RelationData.imageId[photoPosition]);
                    String name = data.getExtras().getString("name");
                    String phoneNum = data.getExtras().getString("num");
                    updateTextChildMobileNum(phoneNum);
                    updateTextGuardianName(name);
                    if (childMessagePresenter != null) {
                        childMessagePresenter.setRelationIds(photoPosition,labelPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

}
