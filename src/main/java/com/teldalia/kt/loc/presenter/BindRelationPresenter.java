/*
 * Backs a screen that adds a new wearer or edits an existing one, together with the family number,
 * note, relationship picture and optional avatar photo. loadArguments reads the launching intent's
 * extras into fields, clears the temp image files and builds the picture-selection color map.
 * Photos from the camera or gallery go through the system crop activity, and onCropResult keeps
 * the cropped file path. submitWearer validates the input, then either queues an add/update socket
 * packet directly or first uploads the photo over HTTP and lets uploadHandler queue it with the
 * returned file name. wearerReceiver reacts to the server's result broadcasts, may then push a
 * local avatar file over the socket, and finally reports success through the view.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBindRelationView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The receiver is registered in the constructor and unregistered only in onDestroy, so each
 * instance must be destroyed exactly once; a second onDestroy would make unregisterReceiver throw.
 */
public class BindRelationPresenter implements BasePresenter {

    /**
     * Only PHOTO_REQUEST_CUT is sent from inside this class, by startCrop.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    private Context context;
    private Activity activity;
    private IBindRelationView view;
    /**
     * Gates all sending in submitWearer: when false, input is still validated but no packet or
     * upload follows. It also decides whether imei is read from the intent.
     */
    private boolean isFromBind = false;
    private String familyNum;
    /**
     * markPicId, userMobile and relationshipName are copied from the stored wearer in the edit
     * path and passed back unchanged to setWearer.
     */
    private int markPicId = 0;
    private String userMobile = "";
    private String relationshipName = "";
    private String imei = "";
    /**
     * Chooses an add packet or an update packet in submitWearer and saveAvatarFileName, and the
     * success toast in finishUpdate.
     */
    private boolean isAdd = false;
    private boolean isEdit = false;
    /**
     * In the edit path, true keeps the wearer's own profile fields, and false replaces them with
     * the default* values from the intent.
     */
    private boolean isFromCm = false;
    private String phoneNum = "";
    private int position;
    private String imgUrl = "";
    /**
     * Preview image decoded from imgUrl when loadArguments finds the file, or from the crop output
     * after onCropResult.
     */
    private Bitmap bitmap;
    private String name;
    private boolean useDefaultPic = false;
    private NewFamilyNumData familyNumData;
    /**
     * Selected picture slot, 8 unless the intent says otherwise. The last index of
     * RelationData.cttsImageId is the custom-photo slot; any other index makes the edit path drop
     * imgUrl.
     */
    private int picIndex = 8;
    /**
     * Maps slot index to a color resource: the selected slot gets the highlight color, the rest
     * white.
     */
    private SparseIntArray colorMap;
    private String[] relations;
    /**
     * Profile values passed in by the caller. defaultCode is required for adding, and
     * defaultImgUrl, when non-empty, is a local file sent over the socket after the add or update
     * succeeds.
     */
    private String defaultCode, defaultImgUrl, defaultName, defaultGender, defaultHeight, defaultWeight, defaultWatchNum,
            defaultBirth;
    private String newFamilyNum;
    private String newFamilyNote;
    /**
     * Fixed file names under Utils.IMAGE_TEMP, so each capture or crop overwrites the previous
     * one.
     */
    private File cameraImageFile;
    private File cropOutputFile;
    /**
     * Position in LoveSdk's wearerData.mWearers of the wearer being edited.
     */
    private int index = 0;
    /**
     * Built in the add path or taken from the SDK list in the edit path; wearerReceiver and
     * saveAvatarFileName both read it afterwards.
     */
    private Wearer wearer;
    private String wearerCode;

    public String getFamilyNum() {
        return familyNum;
    }

    /**
     * Registers the broadcast receiver at once, so result broadcasts can arrive even before
     * loadArguments has run.
     */
    public BindRelationPresenter(Context context, Activity activity, IBindRelationView view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        registerReceiver();
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.wearerupdate");
        filter.addAction("com.teldalia.kt.babyband.weareravatarupload");
        filter.addAction("com.teldalia.kt.babyband.weareradd");
        // With a broadcast permission given, only senders holding
        // SendBroadcasts.RECEIVER_PERMISSION reach this receiver; the null scheduler makes
        // onReceive run on the main thread.
        context.registerReceiver(wearerReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    /**
     * Handles the update, add and avatar-upload result broadcasts. A status extra of "0" means
     * success; anything else dismisses the dialog and shows the server message.
     */
    BroadcastReceiver wearerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            if (actionStr.equals("com.teldalia.kt.babyband.wearerupdate")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().wearerUpdated = true;
                    // 成功
                    if (defaultImgUrl != null && defaultImgUrl.length() > 0 && wearer != null) {
                        uploadWearerAvatar(wearer.getWearerId(), defaultImgUrl);
                    } else {
                        view.notifyDismissDialog();
                        finishUpdate();
                    }
                } else {
                    // 失败
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    // The literal text "null" is treated like a missing message, so no toast is
                    // shown for it.
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if (actionStr.equals("com.teldalia.kt.babyband.weareradd")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().wearerAdded = true;
                    //成功

                    if (LoveSdk.getLoveSdk().getWearers() != null && wearer!=null) {
                        // The last wearer in the SDK list is taken as the one just added. It keeps
                        // its server id and name, and gets the gender, height, weight and other
                        // fields from the locally built wearer.
                        Wearer wearerTmp = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                        wearerTmp.setWearer(wearerTmp.getWearerId(), wearerTmp.getWearerName(), wearer.gender, wearer.height, wearer.weight,
                                wearer.dob, wearer.mobile, wearer.userMobile, wearer.imei, wearer.markPicID, wearer.relationship, wearer.relationshipPic, wearer.relationshipName);
                    }
                    // Queues a location query for the new wearer's imei. For an imei of 12345, the
                    // content is "kt*cxwz*12345*".
                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                        String cmd = LongSocketCmd.CMD_CXWZ;
                        String content = "kt*cxwz*" + imei + "*";
                        SocketManager.addCMDSendPkg(cmd, imei, content);
                    }
                    if (defaultImgUrl != null && defaultImgUrl.length() > 0) {
                        // The avatar goes to the last entry of wearerData.mWearers, the wearer
                        // just added.
                        uploadWearerAvatar(LoveSdk.getLoveSdk().wearerData.mWearers.get(LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1).getWearerId(), defaultImgUrl);
                    } else {
                        // Without an avatar the add ends here: finishUpdate is not called, so
                        // view.notifyIntent is skipped and the view is told to go back instead.
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.add_childsuccess));
                        view.notifyToBack();
                    }
                } else {
                    //失败
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if (actionStr.equals("com.teldalia.kt.babyband.weareravatarupload")) {
                String status = intent.getStringExtra("status");
                // finishUpdate uses isAdd to pick between the add and update success texts.
                if ("0".equals(status)) {
                    view.notifyDismissDialog();
                    finishUpdate();
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };


    /**
     * The whole file is read into memory. When it can't be read, the dialog is dismissed and a
     * toast shown; no packet is queued, so no avatarupload broadcast follows.
     */
    private void uploadWearerAvatar(String wearerId, String avatarPic) {
        //上传
        File file = new File(avatarPic);
        byte[] bytes = FileUtils.file2Bytes(file);
        if (bytes == null) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
        } else {
            // Sends the file's name, its length and its full content as one packet. The server's
            // answer comes back as the weareravatarupload broadcast.
            SocketManager.addWearerAvatarUploadPkg(wearerId, file.getName(), file.length(), bytes);
        }

    }

    ;

    /**
     * 关系操作，包含添加，更新结束。
     */
    private void finishUpdate() {

        // Reports the values the user submitted (picIndex, name, imgUrl, newFamilyNum) back to the
        // view after the toast.
        if (!isAdd) {
            view.notifyToast(context.getString(R.string.update_childsuccess));
        } else {
            view.notifyToast(context.getString(R.string.add_childsuccess));
        }
        view.notifyIntent(picIndex, name, imgUrl, newFamilyNum);
    }

    @Override
    public void onStart() {

    }

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed in finally
     * on both paths.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Must run before getColorMap, setColor or getRelations are used, because colorMap and
     * relations are created here.
     */
    public void loadArguments(Intent intent) {
        cameraImageFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        // Leftover capture and crop files from an earlier session are deleted, so an old image is
        // not taken as a fresh result.
        if (cameraImageFile != null && cameraImageFile.exists()) {
            cameraImageFile.delete();
            cameraImageFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }
        if (cropOutputFile != null && cropOutputFile.exists()) {
            cropOutputFile.delete();
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        }
        relations = context.getResources().getStringArray(R.array.relations_array2);
        // Each extra is read only when its key exists, so absent keys leave the field defaults in
        // place, for example picIndex 8 and isAdd false.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("position")) {
                position = intent.getIntExtra("position", 0);
            }
            if (intent.getExtras().containsKey("isFromBind")) {
                isFromBind = intent.getBooleanExtra("isFromBind", false);
            }
            if (intent.getExtras().containsKey("isEdit")) {
                isEdit = intent.getBooleanExtra("isEdit", false);
            }
            if (intent.getExtras().containsKey("isFromCM")) {
                isFromCm = intent.getBooleanExtra("isFromCM", false);
            }
            if (intent.getExtras().containsKey("phoneNum")) {
                phoneNum = intent.getStringExtra("phoneNum");
            }
            if (intent.getExtras().containsKey("imgurl")) {
                imgUrl = intent.getStringExtra("imgurl");
            }
            if (intent.getExtras().containsKey("familyNum")) {
                familyNum = intent.getStringExtra("familyNum");
            }
            if (intent.getExtras().containsKey("isAdd")) {
                isAdd = intent.getBooleanExtra("isAdd", false);
            }
            if (intent.getExtras().containsKey("name")) {
                name = intent.getStringExtra("name");
            }
            if (intent.getExtras().containsKey("photoIndex")) {
                picIndex = intent.getIntExtra("photoIndex", 8);
            }
            if (intent.getExtras().containsKey("index")) {
                index = intent.getIntExtra("index", 0);
            }
            if (intent.getExtras().containsKey("dName")) {
                defaultName = intent.getStringExtra("dName");
            }
            if (intent.getExtras().containsKey("dGender")) {
                defaultGender = intent.getStringExtra("dGender");
            }
            if (intent.getExtras().containsKey("dHeight")) {
                defaultHeight = intent.getStringExtra("dHeight");
            }
            if (intent.getExtras().containsKey("dBirth")) {
                defaultBirth = intent.getStringExtra("dBirth");
            }
            if (intent.getExtras().containsKey("dWeight")) {
                defaultWeight = intent.getStringExtra("dWeight");
            }
            if (intent.getExtras().containsKey("dWatchNum")) {
                defaultWatchNum = intent.getStringExtra("dWatchNum");
            }
            if (intent.getExtras().containsKey("dCode")) {
                defaultCode = intent.getStringExtra("dCode");
            }
            if (intent.getExtras().containsKey("dImgUrl")) {
                defaultImgUrl = intent.getStringExtra("dImgUrl");
            }
            // imei is only read in the bind flow; otherwise it stays "", which getImageCount also
            // relies on.
            if (isFromBind) {
                imei = intent.getStringExtra("imei");
            }
        }
        // A picId of -1 maps to the custom-photo slot. If cttsImageId held 12 ids, picIndex would
        // become 11.
        if (familyNumData != null) {
            if (familyNumData.picId != -1) {
                picIndex = familyNumData.picId;
            } else {
                int idNum = 0;
                idNum = RelationData.cttsImageId.length - 1;
                picIndex = idNum;
            }
            useDefaultPic = false;
        } else {
            useDefaultPic = true;
        }
        // The preview is decoded only when imgUrl names an existing file; otherwise bitmap stays
        // null.
        if (!TextUtils.isEmpty(imgUrl) && new File(imgUrl).exists()) {
            bitmap = BitmapFactory.decodeFile(imgUrl, null);
        }
        colorMap = new SparseIntArray();
        // Keys 0 to 11 are filled. With picIndex 8, only key 8 gets color_relation_select1; a
        // picIndex outside 0 to 11 leaves every slot white.
        for (int i = 0; i < 12; i++) {
            if (picIndex == i) {
                colorMap.append(i, R.color.color_relation_select1);
            } else {
                colorMap.append(i, R.color.white);
            }
        }

    }

    /**
     * The capture file is passed to the crop step without checking that the camera actually wrote
     * it.
     */
    public void onTakePhotoResult() {
        if (cameraImageFile != null) {
            startCrop(Uri.fromFile(cameraImageFile));
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(cameraImageFile));
        }
    }

    /**
     * A null intent or a result without a data Uri is ignored, so no crop starts.
     */
    public void onGalleryResult(Intent intent) {
        if (intent != null) {
            if (intent.getData() != null) {
                startCrop(intent.getData());
            }

        }
    }

    /**
     * A result with extras takes the crop file path and decodes a preview from it. A result that
     * carries only a data Uri sets imgUrl to the crop file without decoding a new bitmap.
     */
    public void onCropResult(Intent intent) {
        if (intent.getExtras() != null) {
            if (cropOutputFile != null) {
                imgUrl = cropOutputFile.getAbsolutePath();

                bitmap = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }
            view.adapterNotify();
        } else if (intent.getData() != null) {
            imgUrl = cropOutputFile.getAbsolutePath();
            view.adapterNotify();
        }

    }

    /**
     * Asks for a square 136 by 136 JPEG written to cropOutputFile. Any exception, such as no
     * activity handling the crop action, is only logged, so no PHOTO_REQUEST_CUT result follows.
     */
    private void startCrop(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra("output", Uri.fromFile(cropOutputFile));
            Log.e("tag", "outPut字段：" + MediaStore.EXTRA_OUTPUT + ",MediaStore.ACTION_IMAGE_CAPTURE=" + MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception ex) {
            Log.e("AddContactsActivity", ex.toString());
        }

    }

    /**
     * Checks run in order and the first failure shows a toast and returns: the name must be
     * non-empty and pass StringEditRegExp after trimming. The number must be non-empty, at least 2
     * characters and pass MobileNoRegExp. The custom slot is rejected when imgUrl is empty,
     * familyNumData exists with an empty avatar, and a wearer is already set.
     */
    public void submitWearer(String name, String newNum, String note) {
        this.name = name;
        newFamilyNum = newNum;
        newFamilyNote = note;

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, this.context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
        } else if (!RegExp.StringEditRegExp(this.name.trim())) {
            Toast.makeText(context, this.context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newFamilyNum)) {
            Toast.makeText(context, this.context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
        } else if (newFamilyNum.length() < 2) {
            Toast.makeText(context, this.context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
        } else if (!RegExp.MobileNoRegExp(newFamilyNum)) {
            Toast.makeText(context, this.context.getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
        } else if ((picIndex == RelationData.cttsImageId.length - 1) && (TextUtils.isEmpty(imgUrl) && (familyNumData != null && TextUtils.isEmpty(familyNumData.avatar))) && wearer != null) {
            Toast.makeText(context, this.context.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
        } else {
            if (isFromBind) {
                // Add path: a missing defaultCode stops here with a hint.
                if (isAdd) {
                    wearerCode = defaultCode;
                    if (TextUtils.isEmpty(wearerCode)) {
                        view.notifyToast(context.getString(R.string.addobject_code_hint));
                        return;
                    }
                    // Float.parseFloat throws NumberFormatException on non-numeric text. Empty
                    // height and weight become 120 and 25.
                    float height = TextUtils.isEmpty(defaultHeight) ? 0f : Float.parseFloat(defaultHeight);
                    float weight = TextUtils.isEmpty(defaultWeight) ? 0f : Float.parseFloat(defaultWeight);

                    if (TextUtils.isEmpty(defaultHeight)) {
                        height = 120f;
                    }
                    if (TextUtils.isEmpty(defaultWeight)) {
                        weight = 25f;
                    }
                    int sex = 0;
                    if (TextUtils.isEmpty(defaultGender)) {
                        sex = 0;
                    }
                    // sex is 1 only when defaultGender equals the localized boy string, and 0 for
                    // anything else, including empty.
                    if (context.getString(R.string.objectmsg_boy).equals(defaultGender)) {
                        sex = 1;
                    }
                    // defaultBirth must be non-null here. Dashes are stripped, so a yyyy-MM-dd
                    // value becomes yyyyMMdd.
                    defaultBirth = defaultBirth.replace("-", "");
                    // The id is empty because the server assigns it, and picIndex is passed for
                    // two of the arguments.
                    wearer = new Wearer("", defaultName, sex, height, weight, defaultBirth, defaultWatchNum, newFamilyNum,
                            imei, 0, picIndex, picIndex, this.name);
                    // With no photo the add packet is queued now. Otherwise the photo is uploaded
                    // over HTTP first, and uploadHandler queues the add packet with the returned
                    // file name.
                    if (TextUtils.isEmpty(imgUrl)) {
                        SocketManager.addWearerAddPkg(wearer, wearerCode, "");
                    } else {
                        UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, uploadHandler);
                    }
                    // The dialog shown in both branches is dismissed by wearerReceiver or by a
                    // failed avatar read.
                    view.notifyShowDialog(this.context.getString(R.string.tips_network_waiting));
                } else {
                    // Edit path: a stock picture clears imgUrl, so a previously picked photo is
                    // not uploaded.
                    if (picIndex != (RelationData.cttsImageId.length - 1)) { //更换成默认头像或修改了上传的头像
                        imgUrl = "";
                    }
                    List<Wearer> mWearers = LoveSdk.getLoveSdk().wearerData.mWearers;
                    // index comes from the intent and must lie within mWearers, or get throws.
                    wearer = mWearers.get(index);
                    markPicId = mWearers.get(index).markPicID;
                    userMobile = mWearers.get(index).userMobile == null ? "" : mWearers.get(index).userMobile;
                    relationshipName = mWearers.get(index).relationshipName == null ? "" : mWearers.get(index).relationshipName;
                    // The old family number is kept in prevFamilyMobile before setWearer
                    // overwrites familyMobile, so the update carries both values.
                    if (!TextUtils.isEmpty(wearer.familyMobile)) {
                        wearer.prevFamilyMobile = wearer.familyMobile;
                    } else {
                        wearer.prevFamilyMobile = "";
                    }
                    // Slots 0 to 10 are stock pictures, so the custom avatar file name is cleared.
                    // With picIndex 3 it is emptied, and with 11 it is kept.
                    if (picIndex >= 0 && picIndex < 11) {
                        wearer.avatarFn = "";
                    }
                    if (isFromCm) {
                        wearer.setWearer(wearer.getWearerId(), wearer.name, wearer.gender, wearer.height, wearer.weight, wearer.dob,
                                wearer.mobile, newFamilyNum, userMobile, wearer.imei, markPicId, picIndex, picIndex, this.name,
                                wearer.prevFamilyMobile,newFamilyNote);
                    } else {
                        float height = 0;
                        // Only the integer part is kept, and empty or zero stays 0, unlike the 120
                        // and 25 defaults in the add path. For example, "120.7" gives 120.
                        if (!TextUtils.isEmpty(defaultHeight) && Float.valueOf(defaultHeight).intValue() != 0) {
                            height = Float.valueOf(defaultHeight).intValue();
                        }
                        float weight = 0;
                        if (!TextUtils.isEmpty(defaultWeight) && Float.valueOf(defaultWeight).intValue() != 0) {
                            weight = Float.valueOf(defaultWeight).intValue();
                        }
                        int sex = 0;
                        if (TextUtils.isEmpty(defaultGender)) {
                            sex = 0;
                        }
                        if (context.getString(R.string.objectmsg_boy).equals(defaultGender)) {
                            sex = 1;
                        }
                        defaultBirth = defaultBirth.replace("-", "");
                        wearer.setWearer(wearer.getWearerId(), defaultName, sex, height, weight, defaultBirth,
                                wearer.mobile, newFamilyNum, userMobile, wearer.imei, markPicId, picIndex, picIndex, this.name,
                                wearer.prevFamilyMobile, newFamilyNote);
                        if (picIndex >= 0 && picIndex < 11) {
                            wearer.avatarFn = "";
                        }
                    }
                    // Update type 2 is queued directly when there is no photo path or the file is
                    // gone; otherwise the upload runs first and uploadHandler queues the update.
                    if (TextUtils.isEmpty(imgUrl)) {
                        SocketManager.addWearerUpdatePkg(wearer, 2);
                    } else {
                        if (new File(imgUrl).exists()) {
                            UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, uploadHandler);
                        } else {
                            SocketManager.addWearerUpdatePkg(wearer, 2);
                        }
                    }
                    view.notifyShowDialog(this.context.getString(R.string.tips_network_waiting));
                }
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler emptyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Created with the no-argument constructor, it runs on the looper of the thread that built the
     * presenter. A what of 0 carries the uploaded file name in obj; 1 sends the packet with an
     * empty name, so the profile is still saved without a new avatar.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0x00) {
                String strPicName = (String) msg.obj;
                saveAvatarFileName(strPicName);
            } else if (msg.what == 0x01) {
                saveAvatarFileName("");
            }
            super.handleMessage(msg);
        }
    };

    private void setFamilyAvatar(String pathName) {
        familyNumData.avatar = pathName;
    }

    /**
     * Relies on wearer, and in the add path wearerCode, having been set by submitWearer before the
     * upload began.
     */
    private void saveAvatarFileName(String strPicName) {
        wearer.avatarFn = strPicName;

        if (isAdd) {
            SocketManager.addWearerAddPkg(wearer, wearerCode, "");
        } else {
            SocketManager.addWearerUpdatePkg(wearer, 2);
        }
    }

    public void showWaitDialog() {
        String content = this.context.getResources().getString(R.string.add_mobile_what_hint);
        view.notifyShowWaitDialog(content);
    }

    public String[] getRelations() {
        return relations;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Unregisters the receiver from the constructor and drops the view and activity references.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(wearerReceiver);
        context = null;
        activity = null;
        view = null;
    }

    public SparseIntArray getColorMap() {
        return colorMap;
    }

    /**
     * Does not touch colorMap; setColor changes highlighting separately.
     */
    public void setPicIndex(int index) {
        picIndex = index;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * imei is "" outside the bind flow, so FunUtils.isB200 then gets an empty string.
     */
    public int getImageCount() {
        return FunUtils.isB200(imei) ? RelationData.newFNImageId.length : RelationData.cttsImageId.length;
    }

    /**
     * SparseIntArray.append replaces the value when the key already exists, so this recolors a
     * slot in place.
     */
    public void setColor(int index1, int index2) {
        colorMap.append(index1, index2);
    }

    public boolean isFromBind() {
        return isFromBind;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public NewFamilyNumData getFamilyNumData() {
        return familyNumData;
    }
}
