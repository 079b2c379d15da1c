/*
 * Lets the user add a child wearer by hand, or edit one, using the shared child-profile layout
 * with extra rows for gender, my number, relation, a one-time code and a status line.
 * HandAddChildPresenter does the work and calls back through the IHandAddChildView methods.
 * Several of those callbacks fill a different field than their names say, so match each one by its
 * body. Picked photos go through the take, gallery and crop request codes. Relation choices go
 * through RelationDialogActivity (requests 114 and 115) or BindRelationActivity (request 116), and
 * their results come back to onActivityResult. In edit mode a save returns RESULT_OK and closes
 * the screen; in add mode it clears the main inputs for the next child.
 */
package com.teldalia.kt.loc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IHandAddChildView;
import com.teldalia.kt.loc.presenter.HandAddChildPresenter;
import com.teldalia.kt.loc.widget.NewRelationDialog;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.teldalia.kt.res.SelectImageDialog;

import java.util.List;

public class HandAddChildActivity extends CustomTitleBarActivity implements IHandAddChildView, DatePickerDialog.OnDateSetListener {

    /**
     * 返回码：拍照上传
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    /**
     * 返回码：选择文件上传
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 返回码：裁剪文件上传
     */
    public static final int PHOTO_REQUEST_CUT = 3;
    /**
     * 单选选择与我关系
     */
    private static final int SELECT_RELATION_VERSIONS4 = 114;
    /**
     * 115 is the relation grid for watches with third-party relations; 116 is the reply from
     * BindRelationActivity, which can also carry my number and a photo URL.
     */
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;

    /**
     * Holds whichever MyDialog was shown last, either the field hint or the code confirmation;
     * onDestroy dismisses it if it is still showing.
     */
    private MyDialog mEditHintDialog;                    //修改生日性别弹出框

    private RoundBGRelativeLayout mPhotoObject;            //小孩头像
    private ImageView mPhotoRelation;                    //与我的关系
    private TextView mRelationNameEt;                    //与我的关系
    private TextView mBtnRelation;

    private TextView mTextSex;                            //显示性别
    private TextView mTextBirthday;                        //显示生日
    private RelativeLayout mRelationRl1;                    //与我的关系
    private RelativeLayout mRelationRl2;                    //与我的关系
    private RelativeLayout mRlCode;

    private HandAddChildPresenter handAddChildPresenter;

    private EditText mEditCode;
    private EditText mEditName;
    private EditText mEditIMEI;
    private EditText mEditMobileNum;
    private EditText mEditWatchNum;                        //手表ID
    private EditText mEditHeight;                        //身高
    private EditText mEditWeight;                        //体重
    private TextView mBtnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childmessage);
        // The views are looked up before the presenter is created, so presenter callbacks made
        // from the calls below find their fields already set.
        findView();
        handAddChildPresenter = new HandAddChildPresenter(this, this);
        handAddChildPresenter.createCodeTimer();
        Bundle extras = getIntent().getExtras();
        // editIndex keeps -1 when there are no extras or no "index" key; loadArguments still
        // receives the extras, even when they are null.
        if (extras != null) editIndex = extras.getInt("index", -1);
        handAddChildPresenter.loadArguments(extras);
        handAddChildPresenter.refreshRelation();
    }

    /** The index of the wearer edited ("index"), handed on to the relation screen. */
    private int editIndex = -1;
    private CircleImageView mAvatar;
    private TextView mStatusText;

    /**
     * The profile form of activity_childmessage (name, IMEI, watch number, height, weight,
     * birthday, avatar) plus this screen's own rows: gender, my number, relation, code, status.
     */
    private void findView() {
        mLeftImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.btn_save);
        mRightImageView.setVisibility(View.VISIBLE);
        // This title button is handled by onClick below, which saves the form; other ids go to the
        // superclass.
        mRightImageView.setOnClickListener(this);
        findViewById(R.id.device_info_look).setVisibility(View.GONE);
        findViewById(R.id.txt_untie_device).setVisibility(View.GONE);
        findViewById(R.id.delete_device).setVisibility(View.GONE);
        ((View) findViewById(R.id.radio_gender).getParent()).setVisibility(View.GONE);
        LinearLayout form = (LinearLayout) findViewById(R.id.device_info_edit);
        form.setVisibility(View.VISIBLE);
        // The extra rows are attached inside the form, so the lookups of the hand_* ids below can
        // find them; this must run before those lookups.
        LayoutInflater.from(this).inflate(R.layout.hand_add_child_extra, form, true);

        mAvatar = (CircleImageView) findViewById(R.id.objectmsg_photo_edit);
        mRelationRl1 = (RelativeLayout) findViewById(R.id.objectmsg_photo_add);
        mEditName = (EditText) findViewById(R.id.device_name_et);
        mEditIMEI = (EditText) findViewById(R.id.device_imei_et);
        mEditWatchNum = (EditText) findViewById(R.id.device_phone_et);
        mEditHeight = (EditText) findViewById(R.id.device_heigh_et);
        mEditWeight = (EditText) findViewById(R.id.device_weight_et);
        mTextBirthday = (TextView) findViewById(R.id.device_birth_tv);
        mTextSex = (TextView) findViewById(R.id.hand_sex_tv);
        mEditMobileNum = (EditText) findViewById(R.id.hand_mobile_et);
        mRelationRl2 = (RelativeLayout) findViewById(R.id.hand_relation_rl);
        mPhotoRelation = (ImageView) findViewById(R.id.hand_relation_iv);
        mRelationNameEt = (TextView) findViewById(R.id.hand_relation_name);
        mBtnRelation = (TextView) findViewById(R.id.hand_relation_btn);
        mRlCode = (RelativeLayout) findViewById(R.id.hand_code_rl);
        mEditCode = (EditText) findViewById(R.id.hand_code_et);
        mBtnCode = (TextView) findViewById(R.id.hand_code_btn);
        mStatusText = (TextView) findViewById(R.id.hand_status_tv);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFormClick(v);
            }
        };
        // One shared listener for these five views; onFormClick tells them apart by object
        // identity.
        for (View v : new View[]{mRelationRl1, mTextBirthday, mTextSex, mRelationRl2, mBtnCode}) {
            v.setOnClickListener(l);
        }
    }

    private void onFormClick(View v) {
        if (v == mRelationRl1) {
            new SelectImageDialog(this).show();
        } else if (v == mTextBirthday) {
            handAddChildPresenter.showBirthday(mTextBirthday.getText().toString().trim());
        } else if (v == mTextSex) {
            handAddChildPresenter.toggleGender();
        } else if (v == mRelationRl2) {
            // The relation picker gets the current relation name and the IMEI, so it can preselect
            // the name and choose a picker for that watch.
            handAddChildPresenter.showRelationPicker(mRelationNameEt.getText().toString().trim(), text(mEditIMEI));
        } else if (v == mBtnCode) {
            handAddChildPresenter.requestCodeForImei(text(mEditIMEI));
        }
    }

    /**
     * Returns the view's text with surrounding spaces removed, e.g. "  Tom " becomes "Tom"; an
     * empty field gives "".
     */
    private static String text(TextView v) {
        return v.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            // The ten values go in this fixed order (name, birthday, height, weight, gender, watch
            // number, my number, IMEI, relation, code), and the presenter's parameters must follow
            // the same order.
            handAddChildPresenter.saveWearer(text(mEditName), text(mTextBirthday), text(mEditHeight), text(mEditWeight),
                    text(mTextSex), text(mEditWatchNum), text(mEditMobileNum), text(mEditIMEI),
                    text(mRelationNameEt), text(mEditCode));
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A taken photo needs RESULT_OK; a gallery pick needs only a returned URI; a crop needs
        // only returned data. The relation branch further down needs RESULT_OK and extras.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (resultCode == RESULT_OK) handAddChildPresenter.onTakePhoto();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null && data.getData() != null) handAddChildPresenter.startCrop(data.getData());
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) handAddChildPresenter.handlePhotoResult(data);
        } else if (data != null && resultCode == RESULT_OK && data.getExtras() != null) {
            // The relation screens hand back photoIndex, name and, from BindRelationActivity,
            // num (my number) and imgurl (a picked photo).
            int photoIndex = data.getIntExtra("photoIndex", 0);
            if (requestCode == SELECT_RELATION_VERSIONS6) {
                handAddChildPresenter.setAvatar(photoIndex, data.getStringExtra("imgurl"));
                if (!TextUtils.isEmpty(data.getStringExtra("num"))) mEditMobileNum.setText(data.getStringExtra("num"));
            } else if (requestCode == SELECT_RELATION_VERSIONS5) {
                handAddChildPresenter.selectFnRelation(photoIndex);
            } else if (requestCode == SELECT_RELATION_VERSIONS4) {
                handAddChildPresenter.selectRelation(photoIndex);
            }
            // Runs for every relation reply that gets this far, so the shown relation name always
            // follows the last screen that answered.
            mRelationNameEt.setText(data.getStringExtra("name"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a hint or confirm dialog from outliving its window.
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) mEditHintDialog.dismiss();
        handAddChildPresenter.destroy();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Picker months start at 0, so month 0 is written as 01; months and days are zero-padded
        // to two digits in year-month-day order.
        mTextBirthday.setText(String.format("%d-%02d-%02d", year, month + 1, day));
    }

    /** The 60 s the watch's code is valid for have run out: the screen closes. */
    @Override
    public void finishActivity() {
        finish();
    }

    /** A child was added or its profile saved. */
    @Override
    public void notifyDataChanged() {
        // Each save reply ends the progress dialog first, whichever mode is active.
        hideProgressDialog();
        if (handAddChildPresenter.isEditMode()) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Birthday, gender, my number and the relation are kept, so only the per-child fields
            // must be typed again.
            for (TextView v : new TextView[]{mEditName, mEditIMEI, mEditWatchNum, mEditHeight, mEditWeight, mEditCode}) {
                v.setText("");
            }
        }
    }

    /** Request 1 is the crop of a taken or picked photo. */
    @Override
    public void startIntentForResult(Intent intent, int index) {
        try {
            // Index 1 asks for a crop and is mapped to PHOTO_REQUEST_CUT (3); any other index is
            // used as the request code as is, e.g. 2 stays the gallery pick.
            startActivityForResult(intent, index == 1 ? PHOTO_REQUEST_CUT : index);
        } catch (RuntimeException e) {
            // Starting fails with a runtime exception, such as when no app handles the intent; the
            // user then sees an error in the status line and a toast.
            setStatusText(getString(R.string.objectmsg_head_error));
        }
    }

    @Override
    public void refreshView() {
        mStatusText.setText("");
    }

    /** Fills the form with the wearer edited; returns its IMEI. */
    @Override
    public String findWearerName(List<Wearer> list, int type, String imei) {
        // Returns null for a null list, an index outside 0 to size-1 (a one-item list with index
        // 1, for example) or a null entry, and fills nothing.
        if (list == null || type < 0 || type >= list.size() || list.get(type) == null) {
            return null;
        }
        Wearer w = list.get(type);
        mEditName.setText(w.name);
        mEditIMEI.setText(w.imei);
        mEditWatchNum.setText(w.mobile);
        mEditMobileNum.setText(w.userMobile);
        // Height and weight are shown as whole numbers with the fraction cut off, e.g. 120.7
        // becomes "120"; zero or negative values leave the field empty.
        mEditHeight.setText(w.height > 0 ? String.valueOf((int) w.height) : "");
        mEditWeight.setText(w.weight > 0 ? String.valueOf((int) w.weight) : "");
        // The birthday field takes the third argument; fillWearerInfo passes the birthday already
        // shown, so filling keeps it.
        mTextBirthday.setText(imei);
        return w.imei;
    }

    @Override
    public void showLastSeenTime(long time) {
        mBtnCode.setEnabled(false);
        // The remaining time comes in milliseconds and is shown in whole seconds, e.g. 45000 shows
        // 45; the button stays disabled while the count is shown.
        mBtnCode.setText(getString(R.string.hand_code_left, (int) (time / 1000)));
    }

    /** Called after each reply: the wait ends and the one-time code is used up. */
    @Override
    public void clearInputFields() {
        hideProgressDialog();
        mEditCode.setText("");
    }

    /** Watches with third-party relations: the relation grid with a custom name (request 115). */
    @Override
    public void showToastWithCode(int code, String msg, int type) {
        // The code becomes the picker's nameIndex and msg the preset name.
        startRelationDialog(code, msg, SELECT_RELATION_VERSIONS5);
    }

    @Override
    public void showErrorTip(int type) {
        // The argument is a drawable resource id, decoded and shown as the avatar.
        mAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), type));
    }

    /** Generation 4 watches: the same grid (request 114). */
    @Override
    public void showErrorDialogWithCode(int code, String msg, int type) {
        startRelationDialog(code, msg, SELECT_RELATION_VERSIONS4);
    }

    private void startRelationDialog(int photoId, String name, int requestCode) {
        Intent intent = new Intent(this, RelationDialogActivity.class);
        intent.putExtra("nameIndex", photoId);
        intent.putExtra("name", name);
        // My current number goes with the request, so the relation screen can show or change it.
        intent.putExtra("num", text(mEditMobileNum));
        startActivityForResult(intent, requestCode);
    }

    /**
     * CTTS watches: BindRelationActivity picks my relation and, coming from here (isFromBind),
     * adds the child with this form's values or updates the edited one.
     */
    @Override
    public void saveChildInfo(int flag, String name, String phone, String talk, boolean library, boolean cliPhone, int checkMode) {
        // Parameter names do not match their use: phone is the photo URL, talk the IMEI, library
        // marks a call from binding, and cliPhone picks edit (true) or add (false).
        Intent intent = new Intent(this, BindRelationActivity.class);
        intent.putExtra("photoIndex", flag);
        intent.putExtra("name", name);
        intent.putExtra("imgurl", phone);
        intent.putExtra("imei", talk);
        intent.putExtra("isFromBind", library);
        intent.putExtra("isEdit", cliPhone);
        intent.putExtra("isAdd", !cliPhone);
        intent.putExtra("index", editIndex);
        // The form's current values go as d-prefixed extras, so BindRelationActivity can save the
        // child without coming back to this form first.
        intent.putExtra("phoneNum", text(mEditMobileNum));
        intent.putExtra("dName", text(mEditName));
        intent.putExtra("dGender", text(mTextSex));
        intent.putExtra("dHeight", text(mEditHeight));
        intent.putExtra("dWeight", text(mEditWeight));
        intent.putExtra("dBirth", text(mTextBirthday));
        intent.putExtra("dWatchNum", text(mEditWatchNum));
        intent.putExtra("dCode", text(mEditCode));
        startActivityForResult(intent, SELECT_RELATION_VERSIONS6);
    }

    /** The older relation grid. */
    @Override
    public void fillRelationData(RelationData relationData) {
        final NewRelationDialog dialog = new NewRelationDialog(this, relationData);
        dialog.setOnDismissListener(new NewRelationDialog.NewDialogDismiss() {
            @Override
            public void onRelationSelected(int index) {
                handAddChildPresenter.selectRelation(index);
                // An index beyond the name list clears the name instead of throwing.
                mRelationNameEt.setText(index < relationData.nameArraysStrings.length ? relationData.nameArraysStrings[index] : "");
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    /** Add mode: today's date as the birthday. */
    @Override
    public void fillRelationDataWithName(RelationData data, String devicename) {
        mTextBirthday.setText(devicename);
    }

    @Override
    public void fillWearerInfo(Wearer wearer) {
        // Wraps the wearer as a one-item list at index 0 and reuses findWearerName to fill the
        // form.
        findWearerName(java.util.Collections.singletonList(wearer), 0, mTextBirthday.getText().toString());
    }

    @Override
    public void setTextWithLimit(String text, int length) {
        mRelationNameEt.setText(text);
        // The second argument is used as a drawable resource id for the relation picture.
        mPhotoRelation.setImageResource(length);
    }

    @Override
    public void setChildNameText(String name) {
        mRelationNameEt.setText(name);
    }

    @Override
    public void setStatusText(String text, int color) {
        // Sets the colour first; the text itself goes through the one-argument overload, which
        // also shows a toast.
        mStatusText.setTextColor(color);
        setStatusText(text);
    }

    @Override
    public void setStatusText(String text) {
        mStatusText.setText(text);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDeviceIconRes(int resId) {
        mAvatar.setImageResource(resId);
    }

    @Override
    public void setImeiText(String IMEI) {
        mEditIMEI.setText(IMEI);
    }

    /** Explains what a number field is for. */
    @Override
    public void setWatchNumText(String watchNum) {
        mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), watchNum, "");
        mEditHintDialog.show();
    }

    /** The relation name, as the edited wearer has it. */
    @Override
    public void setMobileText(String mobile) {
        mRelationNameEt.setText(mobile);
    }

    /** The gender label. */
    @Override
    public void setBirthdayText(String birth) {
        mTextSex.setText(birth);
    }

    /** My phone number. */
    @Override
    public void setSexText(String gender) {
        mEditMobileNum.setText(gender);
    }

    /** The IMEI a code was sent for. */
    @Override
    public void setHeightText(String height) {
        mEditIMEI.setText(height);
    }

    @Override
    public void setWeightText(String weight) {
        mEditWeight.setText(weight);
    }

    /** The picture of my custom relation photo, by URL. */
    @Override
    public void setGuardianName(String el) {
        // Glide shows the fallback picture when the URL is null.
        Glide.with(this).load(el).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(mPhotoRelation);
    }

    @Override
    public void showProgressDialog(String str) {
        showProgressDlg(str);
    }

    @Override
    public void hideProgressDialog() {
        dismissProgressDlg();
    }

    /** The birthday picker, opened on the given yyyy, MM, dd when isadmin. */
    @Override
    public void showOptionsDialog(String[] strings, boolean isadmin) {
        try {
            // When isadmin is true, strings holds year, month and day; the month is moved down one
            // because picker months start at 0.
            if (isadmin) {
                new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, Integer.parseInt(strings[0]),
                        Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2])).show();
                return;
            }
        } catch (NumberFormatException e) {
        }
        // Reached when isadmin is false or a part is not a number; the picker then opens on a
        // fixed default date.
        new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, 2014, 3, 1).show();
    }

    @Override
    public void setPhotoBitmap(Bitmap mBitmap) {
        mPhotoRelation.setImageBitmap(mBitmap);
    }

    @Override
    public void setPhotoBitmap(int resId) {
        mPhotoRelation.setImageResource(resId);
    }

    @Override
    public void setAvatarBitmap(Bitmap avatarBitmap) {
        mAvatar.setImageBitmap(avatarBitmap);
    }

    @Override
    public void setChildEditSex(boolean flag) {
        // true shows the boy label, false the girl label.
        mTextSex.setText(flag ? R.string.objectmsg_boy : R.string.objectmsg_girl);
    }

    /** Editing: the IMEI stays, and no code is needed. */
    @Override
    public void setEditEnabled(boolean isEdit) {
        mEditIMEI.setEnabled(!isEdit);
        mRlCode.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        if (!isEdit) setTitleText(getString(R.string.objectmsg_title_new));
        // Both modes share the presenter's filter on height and weight; the title only changes
        // when adding.
        InputFilter[] filters = {handAddChildPresenter.getInputFilter()};
        mEditHeight.setFilters(filters);
        mEditWeight.setFilters(filters);
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }

    /** Asks before a code is sent to the watch. */
    @Override
    public void showCodeDialog() {
        mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.hand_code_confirm));
        mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // The dialog is dismissed before the request, so OK cannot send a second code from
                // the same dialog.
                mEditHintDialog.dismiss();
                handAddChildPresenter.requestDynamicCode();
            }

            @Override
            public void doCancel() {
                mEditHintDialog.dismiss();
            }
        });
        mEditHintDialog.show();
    }

    @Override
    public void showDefaultRelation(String name, int resId) {
        // Fills the default only while no relation name is shown, so a name the user picked or one
        // loaded for editing is kept.
        if (TextUtils.isEmpty(mRelationNameEt.getText())) {
            mRelationNameEt.setText(name);
            mPhotoRelation.setImageResource(resId);
        }
    }
}
