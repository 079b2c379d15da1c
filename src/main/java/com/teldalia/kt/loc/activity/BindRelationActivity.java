/*
 * Screen where the user picks a relation avatar from a grid and enters a relation name, phone
 * number and short number, then hands them to a BindRelationPresenter for submission. onCreate
 * builds the presenter and has it read the launching intent before initView wires the title bar,
 * grid and text fields and pre-fills them from the presenter's family-number record or bind
 * arguments. Cell highlighting lives in the presenter's color map: click handlers call setColor,
 * then refresh the adapter, whose getView reads the map back per position. Photo results arrive in
 * onActivityResult and go to the presenter, which answers through the IBindRelationView callbacks,
 * ending with notifyIntent returning the choice to the caller.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IBindRelationView;
import com.teldalia.kt.loc.presenter.BindRelationPresenter;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.RemindEdittext;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Implements IBindRelationView so the presenter can drive dialogs, toasts, grid refreshes and
 * finishing; showProgressDlg and dismissProgressDlg used below come from CustomTitleBarActivity.
 */
public class BindRelationActivity extends CustomTitleBarActivity implements IBindRelationView {

    private GridView mCttsGridView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView centerView;
    private ClearEditText mDeviceRelationEt;
    private RemindEdittext mDevicePhoneNumEt;
    /**
     * Short-number field, sent as the third argument of submitWearer.
     */
    private EditText device_phone_short_et;
    private ImgAdapter imgAdapter;
    /**
     * Request codes matched in onActivityResult: camera capture, gallery pick and crop result.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3; // 结果

    private BindRelationPresenter mPresenter;
    /**
     * Set in notifyShowWaitDialog; each call builds a new dialog and replaces this reference.
     */
    private MyDialog mWhatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_relation);
        // The activity is passed for each of the presenter's three constructor parameters.
        mPresenter = new BindRelationPresenter(this, this, this);
        // Must run before initView, because initView reads getFamilyNumData, isFromBind, getName
        // and friends, and the adapter's getCount asks the presenter for getImageCount.
        mPresenter.loadArguments(getIntent());
        initView();
    }

    /**
     * init title bar
     *
     */
    private void initTitleBar() {
        // Title bar views come from the shared com.teldalia.kt.R, not this module's R.
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.set_familynum_new_name1);
        // Both title buttons route to onClick, which tells them apart by view id.
        mLeftImageView.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.btn_save);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);
    }

    private void initView() {
        initTitleBar();

        mCttsGridView = (GridView) findViewById(R.id.ctts_gridview);
        // Replaces the default grid selector with plain white, so the visible highlight is the one
        // drawn from the presenter's color map.
        mCttsGridView.setSelector(new ColorDrawable(this.getResources().getColor(com.teldalia.kt.R.color.white)));
        //text
        mDeviceRelationEt = (ClearEditText) findViewById(R.id.device_relation_et);
        //number
        mDevicePhoneNumEt = (RemindEdittext) findViewById(R.id.device_phone_num_et);
        //short number
        device_phone_short_et = (EditText) findViewById(R.id.device_phone_short_et);

        // The phone field cannot take focus, so it cannot be typed into; touching it reaches the
        // RemindEdittext listener, which asks the presenter to show its wait dialog.
        mDevicePhoneNumEt.setFocusable(false);
        mDevicePhoneNumEt.setFocusableInTouchMode(false);
        mDevicePhoneNumEt.setOnRemindEditListener(new RemindEdittext.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                if (mPresenter != null)
                    mPresenter.showWaitDialog();
            }
        });

        imgAdapter = new ImgAdapter(this);
        mCttsGridView.setAdapter(imgAdapter);
        mCttsGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Marks only the clicked cell as selected and resets all others to white;
                        // clicking 3 colors index 3 and whitens 0 to 2 and 4 up to getCount() - 1.
                        for (int i = 0; i < imgAdapter.getCount(); i++) {
                            if (position == i)
                                mPresenter.setColor(i, com.teldalia.kt.R.color.color_relation_select1);
                            else
                                mPresenter.setColor(i, com.teldalia.kt.R.color.white);
                        }
                        // Cells 0 to 5 fill the name by priority: existing record name, then
                        // presenter name, then the preset label at that index, so clicking 2 with
                        // no record and no name shows getRelations()[2]. Cells 6 and up never use
                        // a preset label, so the typed text stays when neither source exists.
                        if (position < 6) {
                            if (mPresenter.getFamilyNumData() != null)
                                mDeviceRelationEt.setText(mPresenter.getFamilyNumData().name);
                            else if (!TextUtils.isEmpty(mPresenter.getName())) {
                                mDeviceRelationEt.setText(mPresenter.getName());
                            } else {
                                mDeviceRelationEt.setText(mPresenter.getRelations()[position]);
                            }
                        } else {
                            if (mPresenter.getFamilyNumData() != null)
                                mDeviceRelationEt.setText(mPresenter.getFamilyNumData().name);
                            else if (!TextUtils.isEmpty(mPresenter.getName())) {
                                mDeviceRelationEt.setText(mPresenter.getName());
                            }
                        }
                        // 刷新UI，获取新视图
                        imgAdapter.notifyDataSetChanged();
                        // Remembers the chosen cell for submission and for the custom-avatar
                        // checks in getView.
                        mPresenter.setPicIndex(position);
                        // Index 11 opens the photo chooser; the adapter treats cttsImageId.length
                        // - 1 as the custom cell, so both agree only when that array has 12
                        // entries.
                        if (position == 11) {
                            SelectImageDialog photoDialog = new SelectImageDialog(BindRelationActivity.this);
                            photoDialog.show();
                        }
                    }
                });

        mDeviceRelationEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim() never returns null and != compares references, so the length check is
                // what skips empty text.
                if (s.toString().trim() != null
                        && s.toString().trim() != ""
                        && s.toString().trim().length() > 0) {
                    // Non-empty text rejected by StringEditRegExp only triggers a toast; the text
                    // stays in the field.
                    if (!RegExp.StringEditRegExp(s.toString().trim())) {
                        Toast.makeText(BindRelationActivity.this, getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Editing an existing record: pre-fill all three fields and highlight its cell.
        NewFamilyNumData numData = mPresenter.getFamilyNumData();
        if (numData != null) {
            mDeviceRelationEt.setText(numData.name);
            mDevicePhoneNumEt.setText(numData.mobile);
            device_phone_short_et.setText(numData.familyMobile);
            // Without an avatar the stored picId is highlighted, and picId -1 leaves every cell
            // white; with an avatar cell 11 is highlighted whatever picId holds. For example,
            // empty avatar and picId 4 selects cell 4.
            for (int i = 0; i < 12; i++) {
                if (TextUtils.isEmpty(numData.avatar)) {
                    if (numData.picId != -1 && i == numData.picId) {
                        mPresenter.setColor(i, com.teldalia.kt.R.color.color_relation_select1);
                    } else {
                        mPresenter.setColor(i, com.teldalia.kt.R.color.white);
                    }
                } else {
                    if (i == 11) {
                        mPresenter.setColor(11, com.teldalia.kt.R.color.color_relation_select1);
                    } else {
                        mPresenter.setColor(i, com.teldalia.kt.R.color.white);
                    }
                }
            }
        }
        // Applied after the record pre-fill, so non-empty bind arguments override it field by
        // field.
        if (mPresenter.isFromBind() && !TextUtils.isEmpty(mPresenter.getName())) {
            mDeviceRelationEt.setText(mPresenter.getName());
        }
        if (mPresenter.isFromBind() && !TextUtils.isEmpty(mPresenter.getPhoneNum())) {
            mDevicePhoneNumEt.setText(mPresenter.getPhoneNum());
        }
        if (mPresenter.isFromBind() && !TextUtils.isEmpty(mPresenter.getFamilyNum())) {
            device_phone_short_et.setText(mPresenter.getFamilyNum());
        }
    }

    /**
     * activity result
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera result is forwarded only on RESULT_OK, with no intent passed.
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onTakePhotoResult();
                }
                break;

            // Forwarded for any resultCode, including a null data intent.
            case PHOTO_REQUEST_GALLERY:
                // 相册数据
                mPresenter.onGalleryResult(data);
                break;
            // Crop results are forwarded only when an intent came back.
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    mPresenter.onCropResult(data);
                }
                break;
            default:
        }
    }

    /**
     * listener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            // final so the anonymous listener can dismiss this same dialog.
            final MyDialog mEditHintDialog;
            // Back asks for confirmation: OK dismisses and finishes without submitting, Cancel
            // just closes the dialog.
            mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.objectmsg_edit_hint));
            mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {
                    mEditHintDialog.dismiss();
                    finish();
                }

                @Override
                public void doCancel() {
                    mEditHintDialog.dismiss();
                }
            });
            mEditHintDialog.show();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            //Statistical analysis
            MobclickAgent.onEvent(this, "JHGX");
            // Sends the trimmed name, phone and short number; validation and the reply are up to
            // the presenter.
            mPresenter.submitWearer(mDeviceRelationEt.getText().toString().trim(),
                    mDevicePhoneNumEt.getText().toString().trim(), device_phone_short_et.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources once the activity is gone.
        mPresenter.onDestroy();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    /**
     * Resource-id variant has an empty body, so messages given as ids show nothing.
     */
    @Override
    public void notifyShowDialog(int resId) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty body: toasts given as resource ids are not shown.
     */
    @Override
    public void notifyToast(int resId) {

    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyShowWaitDialog(String msg) {
        // Dialog with the shared title and msg as body; the third argument is an empty string.
        mWhatDialog = new MyDialog(this).createDialog(getResources().getString(com.teldalia.kt.R.string.dialog_title),
                msg, "");
        mWhatDialog.show();
    }

    @Override
    public void adapterNotify() {
        // imgAdapter is only set in initView, which runs after loadArguments, so earlier calls are
        // skipped.
        if (imgAdapter != null) imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    /**
     * Returns the result to the caller under the keys photoIndex, name, num (the familly argument)
     * and imgurl, then closes.
     */
    @Override
    public void notifyIntent(int picIndex, String name, String imageUrl, String familly) {
        Intent it = new Intent();
        it.putExtra("photoIndex", picIndex);
        it.putExtra("name", name);
        it.putExtra("num", familly);
        it.putExtra("imgurl", imageUrl);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /*
    头像列表适配器
     */
    public class ImgAdapter extends BaseAdapter {

        /**
         * Grid adapter whose cells depend only on position; getItem and getItemId return fixed
         * values because the click handler uses position alone.
         */
        private Context mContext;
        private LayoutInflater inflater;

        public ImgAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mPresenter.getImageCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views once per new cell; the second icon and the name
            // are hidden, so a cell shows one icon on a colored background.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_name);
                holder.itemName.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Needs a color-map entry for every position the grid shows; these are filled through
            // setColor.
            holder.itemRL.setBackgroundResource(mPresenter.getColorMap().get(position));
            try {
                // The last preset index is the custom-avatar cell; both branches set the same
                // placeholder, so selection does not change it, while other cells show their
                // preset drawable.
                if (position == RelationData.cttsImageId.length - 1) {
                    if (mPresenter.getColorMap().get(position) == com.teldalia.kt.R.color.color_relation_select1) {
                        holder.itemIcon1.setBackgroundResource(R.drawable.public_head_custom);
                    } else {
                        holder.itemIcon1.setBackgroundResource(R.drawable.public_head_custom);
                    }
                } else {
                    holder.itemIcon1.setBackgroundResource(RelationData.cttsImageId[position]);
                }
                // Custom cell image priority: presenter bitmap, then getImgUrl, then the record's
                // avatar under Utils.URL_PIC_DOWNLOAD, then the wearer's imageServer plus
                // avatarFn. Each clears the placeholder background first so the photo is not drawn
                // over it; if none applies the placeholder stays.
                if (position == RelationData.cttsImageId.length - 1) {
                    if (mPresenter.getBitmap() != null) {
                        holder.itemIcon1.setBackgroundDrawable(null);
                        holder.itemIcon1.setImageBitmap(mPresenter.getBitmap());
                    } else if (!TextUtils.isEmpty(mPresenter.getImgUrl())) {
                        holder.itemIcon1.setBackgroundDrawable(null);
                        // getImgUrl may be a local path or a remote address; an existing file is
                        // decoded directly, otherwise Glide loads it, showing icon_new_fn0 on
                        // error or null.
                        File file = new File(mPresenter.getImgUrl());
                        if (file.exists()) {
                            holder.itemIcon1.setImageBitmap(BindRelationPresenter.getLoacalBitmap(mPresenter.getImgUrl()));
                        } else {
                            Glide.with(BindRelationActivity.this).load(mPresenter.getImgUrl()).error(com.teldalia.kt.R.drawable.icon_new_fn0).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                        }
                    } else if (mPresenter.getFamilyNumData() != null && !TextUtils.isEmpty(mPresenter.getFamilyNumData().avatar)) {
                        holder.itemIcon1.setBackgroundDrawable(null);
                        Glide.with(BindRelationActivity.this).load(Utils.URL_PIC_DOWNLOAD + mPresenter.getFamilyNumData().avatar).error(com.teldalia.kt.R.drawable.icon_new_fn0).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                    } else if (mPresenter.isFromBind() && mPresenter.isEdit() && mPresenter.getPicIndex() == mPresenter.getWearer().relationshipPic && mPresenter.getWearer().relationshipPic == RelationData.cttsImageId.length - 1 && !TextUtils.isEmpty(mPresenter.getWearer().imageServer) && !TextUtils.isEmpty(mPresenter.getWearer().avatarFn)) {
                        holder.itemIcon1.setBackgroundDrawable(null);
                        Glide.with(BindRelationActivity.this).load(mPresenter.getWearer().imageServer + mPresenter.getWearer().avatarFn).error(com.teldalia.kt.R.drawable.icon_new_fn0).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                    }
                }
            } catch (Exception e) {
                // image loading failures are ignored
            }
            return convertView;

        }
    }

    /**
     * Holds the four child views of a recycled cell, stored in its tag.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }
}
