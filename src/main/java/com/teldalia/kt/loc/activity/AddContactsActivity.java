/*
 * Screen for adding or editing one contact entry with a name, phone number, short number and an
 * avatar picked from a grid of cells. AddContactsPresenter holds the data and does the submitting,
 * and it answers through the IAddContactsView callbacks at the bottom (finish, toasts, progress
 * dialog, grid refresh, result intents). The grid adapter reads each cell's background color, the
 * cell count and the custom photo or URL from the presenter, and the item click listener writes
 * the selection colors and the chosen index back into it. onCreate needs this order: the presenter
 * exists before initTitleBar queries isFromBind, loadData runs before initView reads the family
 * number, and disableEditTextIfRelation runs once the fields are bound. Camera, crop, gallery and
 * system-contacts results come back through onActivityResult and are passed to the presenter.
 */
package com.teldalia.kt.loc.activity;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IAddContactsView;
import com.teldalia.kt.loc.presenter.AddContactsPresenter;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AddContactsActivity extends CustomTitleBarActivity implements IAddContactsView {
    public static final int PHOTO_REQUEST_CUT = 3;// 裁剪头像返回
    public static final int PHOTO_REQUEST_GALLERY = 2;// 相册返回
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 相机返回
    public static final int SYSTEM_CONTACTS = 4;//系统联系人


    private AddContactsPresenter addContactsPresenter;
    private TextView centerView;
    private RelativeLayout choose_contacts;
    private ImgAdapter imgAdapter;
    private GridView mGridview;
    private ImageView mLeftImageView;
    private EditText nameEt;
    private TextView nameTv;
    private EditText phoneEt;
    private EditText shortPhoneEt;
    private RelativeLayout shortPhoneRl;
    private ImageView mRightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontacts);
        // The activity is passed in twice, once per constructor parameter. initTitleBar calls
        // isFromBind on the presenter, so the presenter must be created before it.
        addContactsPresenter = new AddContactsPresenter(this, this);
        initTitleBar();
        addContactsPresenter.loadData();
        initView();
        addContactsPresenter.disableEditTextIfRelation();
    }

    private void initTitleBar() {
        // The title bar views use ids from the shared com.teldalia.kt.R rather than this module's
        // R. Both buttons are routed to onClick.
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.set_familynum_ctts_add_hint);
        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.btn_save);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        // This overrides the title set a few lines above, giving the photo hint in bind mode and
        // the add hint otherwise.
        if (addContactsPresenter.isFromBind()) {
            centerView.setText(com.teldalia.kt.R.string.set_familynum_photo_hint);
        } else {
            centerView.setText(getString(R.string.set_familynum_ctts_add_hint));
        }
    }

    private void initView() {
        nameTv = (TextView) findViewById(R.id.add_name_tv);
        nameEt = (EditText) findViewById(R.id.add_name);
        phoneEt = (EditText) findViewById(R.id.add_phone);
        shortPhoneEt = (EditText) findViewById(R.id.add_ctt_short_phone);
        shortPhoneRl = (RelativeLayout) findViewById(R.id.addcontacts_shortphonerl);
        // In bind mode only the name and the avatar are edited, so the phone and short-number rows
        // are hidden and the name field is relabelled.
        if (addContactsPresenter.isFromBind()) {
            findViewById(R.id.addcontacts_phonerl).setVisibility(View.GONE);
            shortPhoneRl.setVisibility(View.GONE);
            nameTv.setText(R.string.set_familynum_new_name);
            nameEt.setHint(com.teldalia.kt.R.string.set_familynum_new_name_hint);
        }
        mGridview = (GridView) findViewById(R.id.ctts_gridview);
        // A white selector hides the default press highlight, so selection shows only through the
        // per-cell background colors kept by the presenter.
        mGridview.setSelector(new ColorDrawable(getResources().getColor(com.teldalia.kt.R.color.white)));
        imgAdapter = new ImgAdapter(this);
        mGridview.setAdapter(imgAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // Gives the tapped cell the selection color and every other cell white. getView
                // later reads these colors back from the presenter's color array.
                for (int i = 0; i < imgAdapter.getCount(); i++) {
                    if (position == i) {
                        addContactsPresenter.setColorAt(i, com.teldalia.kt.R.color.color_relation_select1);
                    } else {
                        addContactsPresenter.setColorAt(i, com.teldalia.kt.R.color.white);
                    }
                }
                // Name fill order is the existing entry's name, then an imported contact name,
                // then, for the first six cells only, the relation label at that index. For
                // example, tapping cell 2 with neither of the first two set fills in
                // getRelations()[2]. Cells 6 and above leave the field unchanged when neither name
                // exists.
                if (position < 6) {
                    if (addContactsPresenter.getFamilyNum() != null) {
                        nameEt.setText(addContactsPresenter.getFamilyNum().name);
                    } else if (!TextUtils.isEmpty(addContactsPresenter.getContactName())) {
                        nameEt.setText(addContactsPresenter.getContactName());
                    } else {
                        nameEt.setText(addContactsPresenter.getRelations()[position]);
                    }
                } else if (addContactsPresenter.getFamilyNum() != null) {
                    nameEt.setText(addContactsPresenter.getFamilyNum().name);
                } else if (!TextUtils.isEmpty(addContactsPresenter.getContactName())) {
                    nameEt.setText(addContactsPresenter.getContactName());
                }
                imgAdapter.notifyDataSetChanged();
                addContactsPresenter.setPhotoIndex(position);
                // Cell 11 is the custom-photo cell, so tapping it also opens the image picker
                // dialog after the index is recorded.
                if (position == 11) {
                    new SelectImageDialog(AddContactsActivity.this).show();
                }
            }
        });

        nameEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Empty or whitespace-only text returns quietly. Non-empty text that fails
                // RegExp.StringEditRegExp only shows a hint toast and is left in the field.
                if (editable.toString().trim() == null || editable.toString().trim() == "" || editable.toString().trim().length() <= 0 || RegExp.StringEditRegExp(editable.toString().trim())) {
                    return;
                }
                Toast.makeText(AddContactsActivity.this, AddContactsActivity.this.getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            }
        });
        // When editing an existing entry, the fields are prefilled and exactly one of the 12 cells
        // is marked. With no avatar it is the cell at picId (none if picId is -1); with an avatar
        // it is cell 11. For example, an empty avatar with picId 3 selects cell 3 and whitens the
        // rest.
        NewFamilyNumData familyNum = addContactsPresenter.getFamilyNum();
        if (familyNum != null) {
            nameEt.setText(familyNum.name);
            phoneEt.setText(familyNum.mobile);
            shortPhoneEt.setText(familyNum.familyMobile);
            for (int i = 0; i < 12; i++) {
                if (TextUtils.isEmpty(familyNum.avatar) && familyNum.picId != -1 && i == familyNum.picId) {
                    addContactsPresenter.setColorAt(i, com.teldalia.kt.R.color.color_relation_select1);
                } else if (!TextUtils.isEmpty(familyNum.avatar) && i == 11) {
                    addContactsPresenter.setColorAt(11, com.teldalia.kt.R.color.color_relation_select1);
                } else {
                    addContactsPresenter.setColorAt(i, com.teldalia.kt.R.color.white);
                }
            }
        }
        // In bind mode an imported contact name takes precedence over whatever was prefilled.
        if (addContactsPresenter.isFromBind() && !TextUtils.isEmpty(addContactsPresenter.getContactName())) {
            nameEt.setText(addContactsPresenter.getContactName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end for "FNE" are paired with onResume and onPause so each visit is
        // measured once.
        MobclickAgent.onPageStart("FNE");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FNE");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            // Sends the trimmed field texts to the presenter. Validation and the progress dialog,
            // toast or finish callbacks come from the presenter's side.
            addContactsPresenter.submit(nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(), shortPhoneEt.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the reference is dropped, and super.onDestroy runs
        // last.
        addContactsPresenter.release();
        addContactsPresenter = null;
        super.onDestroy();
    }

    /**
     * Draws the avatar grid. The cell count comes from the presenter, and getItem and getItemId
     * are not used for selection.
     */
    public class ImgAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public ImgAdapter(Context context) {
            this.mContext = context;
        }

        public int getCount() {
            return addContactsPresenter.getImageCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view. The second icon and the
            // name label are hidden once, and later reuse goes through the tag holder.
            if (convertView == null) {
                holder = new ViewHolder();
                this.inflater = LayoutInflater.from(this.mContext);
                convertView = this.inflater.inflate(com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = ((RelativeLayout) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl));
                holder.itemIcon1 = ((ImageView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon));
                holder.itemIcon2 = ((ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2));
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = ((TextView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_name));
                holder.itemName.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The presenter's color array must have an entry for every position up to
            // getImageCount, because each cell reads its background from it.
            holder.itemRL.setBackgroundResource(addContactsPresenter.getColorArray().get(position));
            // The last index of cttsImageId is the custom-photo cell and gets a placeholder head
            // drawable. Every other cell shows its built-in relation image.
            if (position == RelationData.cttsImageId.length - 1) {
                if (addContactsPresenter.getColorArray().get(position) == com.teldalia.kt.R.color.color_relation_select1) {
                    holder.itemIcon1.setBackgroundResource(R.drawable.public_head_custom);
                } else {
                    holder.itemIcon1.setBackgroundResource(R.drawable.public_head_custom);
                }
            } else {
                holder.itemIcon1.setBackgroundResource(RelationData.cttsImageId[position]);
            }
            // For the custom cell the image comes from the first source present: a local bitmap,
            // then imgUrl with the memory cache skipped, then the entry's avatar under
            // URL_PIC_DOWNLOAD with no disk cache, then the wearer's server avatar. Each branch
            // clears the background so the placeholder does not show behind the loaded image, and
            // icon_new_fn0 is shown on error or a null URL.
            if (position == RelationData.cttsImageId.length - 1) {
                if (addContactsPresenter.getPhoto() != null) {
                    holder.itemIcon1.setBackgroundDrawable(null);
                    holder.itemIcon1.setImageBitmap(addContactsPresenter.getPhoto());
                } else if (!TextUtils.isEmpty(addContactsPresenter.getImgUrl())) {
                    holder.itemIcon1.setBackgroundDrawable(null);
                    Glide.with(AddContactsActivity.this).load(addContactsPresenter.getImgUrl()).error(com.teldalia.kt.R.drawable.icon_new_fn0).skipMemoryCache(true).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                } else if (addContactsPresenter.getFamilyNum() != null && !TextUtils.isEmpty(addContactsPresenter.getFamilyNum().avatar)) {
                    holder.itemIcon1.setBackgroundDrawable(null);
                    Glide.with(AddContactsActivity.this).load(Utils.URL_PIC_DOWNLOAD + addContactsPresenter.getFamilyNum().avatar).diskCacheStrategy(DiskCacheStrategy.NONE).error(com.teldalia.kt.R.drawable.icon_new_fn0).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                } else if (addContactsPresenter.isFromBind() && addContactsPresenter.isEdit() && addContactsPresenter.getPhotoIndex() == addContactsPresenter.getWearer().relationshipPic && addContactsPresenter.getWearer().relationshipPic == RelationData.cttsImageId.length - 1 && !TextUtils.isEmpty(addContactsPresenter.getWearer().imageServer) && !TextUtils.isEmpty(addContactsPresenter.getWearer().avatarFn)) {
                    holder.itemIcon1.setBackgroundDrawable(null);
                    Glide.with(AddContactsActivity.this).load(addContactsPresenter.getWearer().imageServer + addContactsPresenter.getWearer().avatarFn).error(com.teldalia.kt.R.drawable.icon_new_fn0).fallback(com.teldalia.kt.R.drawable.icon_new_fn0).into(holder.itemIcon1);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a cell's child views so a recycled view skips findViewById.
     */
    static class ViewHolder {
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
        RelativeLayout itemRL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled only on RESULT_OK. A crop result with null data is ignored, a
        // gallery result is passed on even when data is null, and a contacts result with null data
        // returns early.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    addContactsPresenter.onTakePhotoResult();
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data == null) {
                    break;
                } else {
                    addContactsPresenter.onGalleryOrCameraResult(data);
                    break;
                }
            case PHOTO_REQUEST_GALLERY:
                addContactsPresenter.onCropRequestResult(data);
                break;
            case SYSTEM_CONTACTS:
                if (data != null) {
                    addContactsPresenter.importContact(data, this);
                    break;
                } else {
                    return;
                }
        }
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void adapterNotify() {
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyFinishByResult() {
        // The result is set before finish, so the caller receives RESULT_OK with no extras. The
        // toast still appears because it uses the application-level window.
        setResult(RESULT_OK);
        finish();
        Toast.makeText(this, getString(com.teldalia.kt.R.string.setting_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToast(int type, String msg) {
        // Type 1 formats the not-online message with the current wearer's name, and type 2 shows
        // msg as given. Any other type shows nothing.
        if (type == 1) {
            Toast.makeText(this, String.format(getString(com.teldalia.kt.R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName()), Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notifyIntent(int photoIndex, String name, String imgUrl) {
        // Returns the chosen cell index, the name and the image URL to the calling screen under
        // the keys "photoIndex", "name" and "imgurl".
        Intent intent = new Intent();
        intent.putExtra("photoIndex", photoIndex);
        intent.putExtra("name", name);
        intent.putExtra("imgurl", imgUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void notifyDismiss() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void updateContactsNameAndNum(String contactName, String contactNumber) {
        // Spaces are stripped from both values, so "12 34 56" becomes "123456". The name is filled
        // only if the field is empty, but the phone is always overwritten.
        String name = contactName.replaceAll(" ", "");
        String phone = contactNumber.replaceAll(" ", "");
        if (TextUtils.isEmpty(nameEt.getText())) nameEt.setText(name);
        phoneEt.setText(phone);
    }


    @Override
    public void notifyEdittextEditable(boolean editable) {
        // This only locks the phone field; passing true does not make it editable again.
        if (!editable) {
            phoneEt.setFocusableInTouchMode(false);
            phoneEt.setFocusable(false);
        }
    }

    @Override
    public void updateTitle(boolean flag) {
        // true shows the add title and false shows the edit title.
        if (flag) {
            centerView.setText(getString(R.string.set_familynum_ctts_add_hint));
        } else {
            centerView.setText(getString(R.string.set_familynum_ctts_edit_hint));
        }
    }
}
