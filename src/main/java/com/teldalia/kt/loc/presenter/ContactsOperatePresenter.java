/*
 * Drives a screen that adds a new contact or edits an existing one for the current wearer,
 * including choosing an avatar from the camera or gallery and passing it through a crop step.
 * init() copies the wearer's contact list out of LoveSdk.familyNumMap and, when the launching
 * intent carries a "position" extra, picks the item to edit. saveContact validates the input and
 * may upload the cropped picture through UploadUtil, whose result comes back on the handler.
 * syncContact then writes the item into the local list copy and sends the filtered list over the
 * socket, while the receiver registered in the constructor handles the server's reply and only
 * then writes the list back into familyNumMap. init must run before saveContact or putColor, since
 * it resolves the wearer and creates colorMap.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IContactsOperateView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增或编辑联系人
 */
public class ContactsOperatePresenter implements BasePresenter {
    /**
     * Request codes for activity results; startCrop launches the crop screen with
     * PHOTO_REQUEST_CUT.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 裁剪

    /**
     * Both are fixed files under Utils.IMAGE_TEMP, so every capture and crop reuses the same two
     * paths.
     */
    private File cameraFile; // 照相机照的照片
    private File cropFile; // 剪辑后的照片

    private Bitmap photo;//显示用
    /**
     * Path of the cropped avatar; only onImageResult sets it, and while it is empty saveContact
     * has no new photo to upload.
     */
    private String picPath = "";
    private Activity activity;
    private Context context;

    private Wearer wearer;
    /**
     * Index into the relation pictures; the last index of RelationData.imageId1 marks a custom
     * photo, which makes saveContact upload or reuse an avatar instead of a built-in picture.
     */
    private int selectedPicId;
    private NewFamilyNumData currentItem;
    private String[] relations;
    private IContactsOperateView view;
    private String imei;
    /**
     * Working copy of the wearer's contacts; edits land here first and reach familyNumMap only
     * after the server replies with status "0".
     */
    private List<NewFamilyNumData> familyNumList = new ArrayList<>();//CTTS联系人信息列表
    private String name;
    private String mobile;
    private String familyMobile;
    /**
     * Maps a picture index to a color resource id that marks the selected picture.
     */
    private SparseIntArray colorMap;
    /**
     * Index of the edited contact in familyNumList; for a new contact syncContact sets it to the
     * appended slot.
     */
    private int position;
    /**
     * True until syncContact appends the new item; it then becomes false, so a second save
     * replaces the item at position instead of appending it again.
     */
    private boolean isNewContact;

    /**
     * The receiver is registered here, so onDestroy must run to unregister it.
     */
    public ContactsOperatePresenter(final Activity activity, IContactsOperateView view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
        initReceiver();
    }

    public NewFamilyNumData getCurrentItem() {
        return currentItem;
    }

    public int getPicCount() {
        // The count depends on FunUtils.isB200 for imei, which is only set in init; before that
        // imei is null.
        return FunUtils.isB200(imei) ? RelationData.imageId2.length : RelationData.imageId1.length;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregisters from the application context used in initReceiver; after this, view is null.
        context.unregisterReceiver(receiver);

        context = null;
        view = null;
    }


    public String getName() {
        return name;
    }

    public void putColor(int pic, int color) {
        // SparseIntArray.append replaces the value when the key already exists, so this recolors a
        // picture index.
        colorMap.append(pic, color);
    }

    public String[] getRelations() {
        return relations;
    }

    public void setPicId(int position) {
        this.selectedPicId = position;
    }

    public String getPicPath() {
        return picPath;
    }

    public SparseIntArray getColors() {
        return colorMap;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Receives the upload outcome from UploadUtil.uploadPic: what 0 saves the contact with the
     * string in obj as its avatar, and what 1 saves it with an empty avatar. The handler runs on
     * the thread that created the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String response = (String) msg.obj;//avatar
                if (currentItem != null)
                    syncContact(response);
            } else if (msg.what == 1) {
                if (currentItem != null)
                    syncContact("");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void init() {
        // Any leftover file from an earlier run is deleted and the File object is recreated, so an
        // old image is not read as a new capture or crop.
        cameraFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");

        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
            cameraFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }

        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
            cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        }

        relations = context.getResources().getStringArray(R.array.relations_public);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Without a current wearer or a loaded family-number map, the screen is closed and the
        // rest of init is skipped, which leaves colorMap null.
        if (wearer == null) {
            view.notifyFinish();
            return;
        }
        if (LoveSdk.getLoveSdk().familyNumMap == null) {
            view.notifyFinish();
            return;
        }
        familyNumList = LoveSdk.getLoveSdk().familyNumMap.get(wearer.imei);
        // The list is copied so that edits do not touch the cached list before the server
        // confirms; a wearer with no entry gets an empty list.
        familyNumList = familyNumList == null ? new ArrayList<NewFamilyNumData>() : new ArrayList<>(familyNumList);
        imei = wearer.imei;
        // Edit mode needs a "position" extra, and a position past the end leaves currentItem null,
        // so the save takes the new-contact path. Extras without "position" update no title at
        // all.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            if (activity.getIntent().getExtras().containsKey("position")) {//edit
                position = activity.getIntent().getIntExtra("position", 0);
                view.updateTitle("edit");
                if (familyNumList.size() > position) {
                    currentItem = familyNumList.get(position);
                }
            }
        } else {
            view.updateTitle("add");
        }
        if (currentItem != null) {
            // A picId of -1 on an existing contact is mapped to the custom-photo index,
            // imageId1.length - 1.
            if (currentItem.picId != -1)
                selectedPicId = currentItem.picId;
            else
                selectedPicId = RelationData.imageId1.length - 1;
            isNewContact = false;
        } else {
            isNewContact = true;
        }
        // picPath starts empty and only onImageResult fills it, so a preview is decoded here only
        // when init runs after a crop.
        if (!TextUtils.isEmpty(picPath))
            photo = BitmapFactory.decodeFile(picPath, null);
        colorMap = new SparseIntArray();
        // Fills keys 0 to 14 whatever getPicCount returns; for example, with selectedPicId 3 only
        // key 3 gets the highlight color and the other fourteen are gray.
        for (int i = 0; i < 15; i++) {
            if (selectedPicId == i)
                colorMap.append(i, R.color.color_relation_select);
            else
                colorMap.append(i, R.color.color_gray_line);
        }
    }

    /**
     * Handles the reply to the contact-list set. Status "0" commits familyNumList to familyNumMap
     * and finishes the screen with a result. An offline status shows toast type 1, and anything
     * else shows type 2 with the server's msg.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldalia.kt.babyband.newfamilynumberset")) {
                view.notifyDismiss();//对话框

                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {//同步成功
                    // Replaces the cached list with the working copy, which already holds the new
                    // or edited item.
                    LoveSdk.getLoveSdk().familyNumMap.put(wearer.imei, familyNumList);

                    view.notifyFinishByResult();
                } else if (Utils.isNotOnLine(status)) {//不在线
                    view.notifyToast(1, null);
                } else {
                    String msg = intent.getStringExtra("msg");//服务器端的校验-异常
                    view.notifyToast(2, msg);
                }
            }
        }
    };

    /**
     * 保存
     */
    public void saveContact(String ctts, String relation, String phone) {
        // The relation argument is stored as mobile and the phone argument as familyMobile, and
        // both are written to the contact under those field names.
        name = ctts;
        mobile = relation;
        familyMobile = phone;

        // Checks run in order: empty name, a name rejected by RegExp.StringEditRegExp, empty
        // mobile, mobile shorter than 2 characters, then a missing photo; only the first failing
        // check shows its toast.
        if (name != "" && name.length() > 0) {
            if (!RegExp.StringEditRegExp(name.trim())) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else if (mobile.length() < 2) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else if (selectedPicId == RelationData.imageId1.length - 1 && TextUtils.isEmpty(picPath) && currentItem != null && TextUtils.isEmpty(currentItem.avatar) && wearer != null) {
                Toast.makeText(context, context.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
            } else {
                if (currentItem == null) {
                    // A new item gets the current list size as its first argument, for example 3
                    // when three contacts exist.
                    currentItem = new NewFamilyNumData(familyNumList != null ? familyNumList.size() : 1, mobile, familyMobile, name, "", 1);
                } else {
                    currentItem.mobile = mobile;
                    currentItem.name = name;
                    currentItem.familyMobile = familyMobile;
                }
                // For a custom photo, a fresh crop is uploaded and syncContact runs later from the
                // handler; otherwise the stored avatar is kept. A built-in picture clears the
                // avatar to "".
                if (selectedPicId == RelationData.imageId1.length - 1) {
                    currentItem.picId = RelationData.imageId1.length - 1;
                    if (!TextUtils.isEmpty(picPath)) {
                        UploadUtil.uploadPic(picPath, Utils.URL_PIC_UPLOAD, handler);//异步请求之后-> 返回-handler请求结果,最后调用syncContact方法
                    } else {
                        syncContact(currentItem.avatar);
                    }
                } else {
                    currentItem.picId = selectedPicId;
                    syncContact("");
                }
            }
        } else {
            Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存联系人-请求
     */
    private void syncContact(String url) {
        // Sets the avatar to the given url; built-in pictures pass "".
        currentItem.avatar = url;//新增或保存
        // A new item is appended once and position becomes its index, for example 3 in a list that
        // held 3. An edit replaces the element at position, which keeps the order. If position is
        // out of range, nothing is sent.
        if (isNewContact) {
            familyNumList.add(currentItem);
            position = familyNumList.size() - 1;
            isNewContact = false;
        } else if (familyNumList != null && familyNumList.size() > position) {
            familyNumList.remove(position);//先移除再添加-编辑一个联系人
            familyNumList.add(position, currentItem);
        } else {
            return;
        }
        // Entries with source 3 are left out of the packet but stay in familyNumList, which is
        // what gets cached on success.
        List<NewFamilyNumData> list = new ArrayList<>();
        for (NewFamilyNumData myNum : familyNumList) {
            if (myNum.source != 3)
                list.add(myNum);
        }
        // view is null after onDestroy; an upload result handled after that still sends the packet
        // but shows no dialog.
        if (view != null)
            view.notifyShowDialog(context.getString(R.string.setting));
        SocketManager.addCTTSSetPkg(wearer.imei, list);
    }

    //裁剪后回到界面，调用此方法
    public void onImageResult(Intent data) {
        // With extras present, the image is read from cropFile, which startCrop passed as the
        // output Uri, and picPath then makes saveContact upload it. A result carrying only a data
        // Uri also takes cropFile's path, but no preview is decoded.
        if (data.getExtras() != null) {
            if (cropFile != null) {
                picPath = cropFile.getAbsolutePath();
                photo = BitmapFactory.decodeFile(cropFile.getAbsolutePath());

            } else {
                Log.e("tag", "outFile==null");
                cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");

            }
            view.adapterNotify();
        } else if (data.getData() != null) {
            picPath = cropFile.getAbsolutePath();
            view.adapterNotify();
        }
    }

    /**
     * 相机拍照-返回
     */
    public void onCameraResult() {
        // Crops the fixed camera file; nothing here checks that the camera wrote to it.
        if (cameraFile != null) {
            startCrop(Uri.fromFile(cameraFile));// 裁剪照片
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(cameraFile));
        }
    }

    /**
     * 相册-返回
     */
    public void onGalleryResult(Intent data) {
        // The gallery's content Uri goes straight to the crop step; a null intent or a null Uri is
        // ignored.
        if (data != null && data.getData() != null) {
            startCrop(data.getData());// 裁剪照片
        }
    }

    /**
     * 裁剪照片
     */
    private void startCrop(Uri uri) {
        // Requests a 1:1 crop scaled to 136 by 136 pixels and written as JPEG to cropFile. If no
        // activity handles the intent, the exception is only logged.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");// 发送裁剪信号
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra("output", Uri.fromFile(cropFile));// 将剪切的图片保存到目标Uri中
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            Log.e("AddContactsActivity", e.toString());
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.newfamilynumberset");

        // Uses SendBroadcasts.RECEIVER_PERMISSION, so only senders holding that permission reach
        // the receiver.
        context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }
}
