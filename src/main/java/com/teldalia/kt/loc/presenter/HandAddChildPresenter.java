/*
 * Runs the form for adding a new wearer or editing an existing one, and relays its requests to
 * SocketManager and its results back to an IHandAddChildView. The constructor registers a
 * broadcast receiver. loadArguments chooses between add and edit mode and fills the form.
 * saveWearer validates the input and queues an add or update packet. If a custom relation picture
 * was chosen, saveWearer first uploads it through UploadUtil, and uploadHandler sends the packet
 * once that upload finishes. Server replies arrive as broadcasts: a successful add or update may
 * trigger an avatar upload, whose own reply stores the head image and refreshes the view.
 * createCodeTimer must run before a verification-code reply arrives, and destroy must be called to
 * unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IHandAddChildView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.NewRelationDialog;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the form state shared across calls (mode, selected relation, picked images, the wearer
 * being saved), so call order matters: the photo files and mode exist only after loadArguments.
 */
public class HandAddChildPresenter {

    private static final int SELECT_RELATION_VERSIONS4 = 114;
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;

    /**
     * Wearer being saved. In edit mode it is the cached list entry. In add mode saveWearer builds
     * a fresh object, and the add broadcast later copies its fields into the server-created entry.
     */
    private Wearer editingWearer;
    /**
     * Camera capture target that onTakePhoto hands to the cropper. It stays null until
     * loadArguments runs.
     */
    private File tempPhotoFile;
    private String[] relationNames;
    private String birthday;
    /**
     * File the crop activity writes into; handlePhotoResult decodes it. It is recreated with the
     * same name by loadArguments and startCrop.
     */
    private File cropOutputFile;
    private RelationData relationData;
    /**
     * Sent with every add packet, both directly and after an upload.
     */
    private String addToken;
    /**
     * Keeps the verification code while a relation picture uploads, so applyAvatarFileName can
     * still send the add packet afterwards.
     */
    private String uploadCode;
    /**
     * Path of the cropped avatar. Empty means no new avatar, so the add or update replies finish
     * at once instead of starting an avatar upload.
     */
    private String localHeadPath = "";
    private Context context;
    private IHandAddChildView view;
    private boolean isEdit;
    /**
     * Position of the edited wearer in the cached list. -1 means add mode, which checkNameUnique
     * relies on to compare against every entry.
     */
    private int editIndex = -1;
    /**
     * Index of the default relation shown by refreshRelation. The constructor sets it to 8 or 11,
     * and edit mode overwrites it with the wearer's relationship.
     */
    private int relationIndex = 8;
    /**
     * Relationship picture as loaded. saveWearer compares it with the current selection to tell
     * whether the relation changed.
     */
    private int relationPicIndex;
    private List<Wearer> wearers;
    /**
     * Original mobile and relation name of the edited wearer, kept for the same change check in
     * saveWearer.
     */
    private String userMobile = "";
    private String relationshipName = "";
    /**
     * Custom relation picture chosen in setAvatar. When non-empty, saveWearer uploads it before
     * sending the add or update packet.
     */
    private String uploadPicPath = "";
    private boolean hasAddedWearer = false;
    private CodeCountDownTimer codeTimer;
    /**
     * Stays true until the first successful relation query reply. showRelationPicker only sends a
     * query while it is true.
     */
    private boolean isFirstRelationQuery = true;
    /**
     * Dispatches on the intent action. Every reply carries "status", where "0" means success. On
     * failure the "msg" extra is shown, unless it is empty or the literal text "null".
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        private String trackerImei;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (action.equals("com.teldalia.kt.babyband.weareradd")) {
                    if ("0".equals(intent.getStringExtra("status"))) {
                        LoveSdk.getLoveSdk().wearerAdded = true;
                        // The newest wearer is assumed to be the last cached entry. Its
                        // server-assigned id and name are kept, and the remaining fields come from
                        // editingWearer.
                        if (LoveSdk.getLoveSdk().getWearers() != null && editingWearer != null) {
                            Wearer wearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                            //更新缓存中的数据
                            wearer.setWearer(wearer.getWearerId(), wearer.getWearerName(), editingWearer.gender, editingWearer.height, editingWearer.weight,
                                    editingWearer.dob, editingWearer.mobile, editingWearer.userMobile, editingWearer.imei, editingWearer.markPicID, editingWearer.relationship, editingWearer.relationshipPic, editingWearer.relationshipName);

                            if (Utils.currentProducts == "C001") {
                                view.fillWearerInfo(wearer);
                            }
                        }
                        // Queues a CMD_CXWZ packet for the newest wearer's IMEI, with the IMEI
                        // embedded in the command text.
                        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                            String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, imei, "kt*cxwz*" + imei + "*");
                        }
                        // With an avatar picked, finishing is deferred until the
                        // weareravatarupload reply arrives; without one the form is cleared and
                        // success is shown now.
                        if (localHeadPath != null && localHeadPath.length() > 0) {
                            uploadAvatar(LoveSdk.getLoveSdk().wearerData.mWearers.get(LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1).getWearerId());
                        } else {
                            view.clearInputFields();
                            view.setStatusText(context.getString(R.string.add_childsuccess));
                            if (Utils.IS_SDK) {
                            }
                            view.notifyDataChanged();
                        }
                    } else {
                        view.clearInputFields();
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.setStatusText(msg);
                        }
                    }
                } else if (action.equals("com.teldalia.kt.babyband.wearerupdate")) {
                    // Same as the add path: a pending avatar upload postpones onSaveFinished until
                    // its own reply.
                    if ("0".equals(intent.getStringExtra("status"))) {
                        LoveSdk.getLoveSdk().wearerUpdated = true;
                        if (localHeadPath != null && localHeadPath.length() > 0 && editingWearer != null) {
                            uploadAvatar(editingWearer.getWearerId());
                        } else {
                            view.clearInputFields();
                            onSaveFinished();
                        }
                    } else {
                        view.clearInputFields();
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.setStatusText(msg);
                        }
                    }
                } else if (action.equals("com.teldalia.kt.babyband.gettrackervc")) {
                    // Reply to the verification-code request. On success the 60-second countdown
                    // starts, so codeTimer must already exist via createCodeTimer.
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        codeTimer.start();
                        trackerImei = intent.getStringExtra("imei");
                        if (trackerImei != null && trackerImei != "") {
                            view.setHeightText(trackerImei);
                        }
                        view.setStatusText(context.getString(R.string.getcode_success));
                    } else {
                        // Offline status from Utils.isNotOnLine takes priority over the server
                        // message.
                        if (Utils.isNotOnLine(status)) {
                            view.setStatusText(context.getString(R.string.wears_online));
                        } else {
                            String msg = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                                view.setStatusText(msg);
                            }
                        }
                    }
                    // Runs for both success and failure of the code request.
                    view.clearInputFields();
                } else if (action.equals("com.teldalia.kt.babyband.weareravatarupload")) {
                    // Add mode: the new wearer is the last entry, and editIndex is moved to it so
                    // later head-image lookups find that wearer. The bitmap is then cached and its
                    // file copied by saveHeadImage.
                    if ("0".equals(intent.getStringExtra("status"))) {//上传头像成功返回
                        Wearer wearer;
                        if (!isEdit) {
                            wearer = LoveSdk.getLoveSdk().wearerData.mWearers.get(LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1);
                            editIndex = LoveSdk.getLoveSdk().wearerData.mWearers.size() - 1;
                        } else {
                            wearer = LoveSdk.getLoveSdk().wearerData.mWearers.get(editIndex);
                        }
                        if (wearer != null) {
                            saveHeadImage(wearer.getWearerId());
                        }
                        view.clearInputFields();
                        onSaveFinished();
                    } else {
                        view.clearInputFields();
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.setStatusText(msg);
                        }
                    }
                } else if (action.equals("com.teldalia.kt.babyband.trackerrelationquery")) {
                    // A success reply whose relationTracker lacks a productId counts as not
                    // queried. The IMEI hint shows only on the first such reply, and later taps
                    // send no new query because isFirstRelationQuery becomes false.
                    if ("0".equals(intent.getStringExtra("status"))) {
                        relationQueried = true;
                        if (!(LoveSdk.getLoveSdk().relationTracker != null && LoveSdk.getLoveSdk().relationTracker.productId != null)) {
                            relationQueried = false;
                            if (isFirstRelationQuery) {
                                view.setStatusText(context.getString(R.string.addobject_imei_hint));
                            }
                            isFirstRelationQuery = false;
                            return;
                        }
                        // In add mode the default relation name and picture follow tracker
                        // capability, checked in this order: CTTS, third-party relation,
                        // generation 4, then the plain tables. The IMEI comes from relationTracker
                        // when present, otherwise from the imei field.
                        if (!isEdit) {
                            if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei)) {
                                view.setTextWithLimit(relationData.getNameByNameId2(), relationData.getPhotoByPhotoId4());
                            } else if (FunUtils.isSupport3rdRelation(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei)) {
                                view.setTextWithLimit(relationData.getNameByNameId2(), relationData.getPhotoByPhotoId3());
                            } else if (FunUtils.getGeneration(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei) == 4) {
                                view.setTextWithLimit(relationData.getNameByNameId2(), relationData.getPhotoByPhotoId2());
                            } else {
                                view.setTextWithLimit(relationData.getNameByNameId(), relationData.getPhotoByPhotoId());

                            }
                        }
                        isFirstRelationQuery = false;
                    } else {
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.setStatusText(msg);
                        }
                        // A failed reply leaves isFirstRelationQuery untouched, so the next picker
                        // tap queries again.
                        relationQueried = false;
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Tracker IMEI. It comes from the edited wearer in initForm, or from the typed value in
     * showRelationPicker or requestCodeForImei, and requestDynamicCode sends it.
     */
    private String imei;
    /**
     * 1 means boy and 0 means girl, as set by initForm and toggleGender; saveWearer forces 0 when
     * the sex field is empty.
     */
    private int gender;
    private boolean isBoy = true;
    private int markPicId = 0;
    /**
     * Set by a successful relation query reply. Once true, showRelationPicker opens the picker
     * instead of querying.
     */
    private boolean relationQueried = false;

    /**
     * Picks the ODM default relation index before anything reads it, and registers the receiver at
     * once, so each instance needs a matching destroy call.
     */
    public HandAddChildPresenter(Context context, IHandAddChildView view) {
        if (Utils.isODM) {
            relationIndex = 11;
        } else {
            relationIndex = 8;
        }
        this.context = context;
        this.view = view;
        relationData = new RelationData(context);

        registerReceivers();
    }


    /**
     * ODM builds read relations_public with imageId1, and other builds read relations_array with
     * imageId. relationIndex must be a valid index in the chosen arrays.
     */
    public void refreshRelation() {
        if (Utils.isODM) {
            relationNames = context.getResources().getStringArray(R.array.relations_public);
            view.showDefaultRelation(relationNames[relationIndex], RelationData.imageId1[relationIndex]);
        } else {
            relationNames = context.getResources().getStringArray(R.array.relations_array);
            view.showDefaultRelation(relationNames[relationIndex], RelationData.imageId[relationIndex]);
        }
    }

    /**
     * Must run before any photo or save call: it creates both temp files and fixes the mode. In
     * edit mode "index" must point into the cached wearer list, since every lookup uses
     * wearers.get(editIndex).
     */
    public void loadArguments(Bundle arguments) {
        tempPhotoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu.jpg");

        if (arguments != null) {
            if (arguments.containsKey("index")) {
                editIndex = arguments.getInt("index");
            }

            if (arguments.containsKey("isEdit")) {
                isEdit = arguments.getBoolean("isEdit");
            }
        }

        if (isEdit) {
            view.setTitleText(context.getString(R.string.objectmsg_edit_title));
            if (LoveSdk.getLoveSdk().wearerData != null) {
                wearers = LoveSdk.getLoveSdk().wearerData.mWearers;

                if (wearers != null && wearers.size() > 0) {
                    // markPicId and relationIndex are read before initForm fills the form.
                    markPicId = wearers.get(editIndex).markPicID;
                    relationIndex = wearers.get(editIndex).relationship;
                    initForm();
                    userMobile = wearers.get(editIndex).userMobile == null ? "" : wearers.get(editIndex).userMobile;
                    relationshipName = wearers.get(editIndex).relationshipName == null ? "" : wearers.get(editIndex).relationshipName;
                    relationPicIndex = wearers.get(editIndex).relationshipPic;

                    // Keeps a reference to the cached entry, so the later setWearer call in
                    // saveWearer edits the cache in place.
                    editingWearer = wearers.get(editIndex);
                }
            }

            view.setEditEnabled(true);
        } else {
            view.setEditEnabled(false);
            initForm();
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later the receiver is registered as not exported. Older
     * versions instead require senders to hold SendBroadcasts.RECEIVER_PERMISSION.
     */
    private void registerReceivers() {
        IntentFilter f = new IntentFilter();
        f.addAction("com.teldalia.kt.babyband.weareradd");
        f.addAction("com.teldalia.kt.babyband.wearerupdate");
        f.addAction("com.teldalia.kt.babyband.gettrackervc");
        f.addAction("com.teldalia.kt.babyband.weareravatarupload");
        f.addAction("com.teldalia.kt.babyband.trackerrelationquery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, f, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * 60 000 ms countdown with 1 000 ms ticks. Each tick passes the remaining milliseconds to the
     * view, and expiry finishes the activity.
     */
    public void createCodeTimer() {
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    public void requestRelations(String imei) {
        SocketManager.addGetTrackerRelationsPkg(imei);
    }

    /**
     * Chooses between the update and add success text by mode, then asks the view to refresh its
     * data.
     */
    private void onSaveFinished() {
        if (isEdit) {
            view.setStatusText(context.getString(R.string.update_childsuccess));
        } else {
            view.setStatusText(context.getString(R.string.add_childsuccess));
        }

        if (Utils.IS_SDK) {
        }

        view.notifyDataChanged();
    }

    /**
     * Caches the decoded avatar under wearerId and copies the file to HEAD_PATH plus id plus
     * ".jpg". For id "42" the copy is HEAD_PATH + "42.jpg". A bitmap that fails to decode is not
     * cached, but the copy still runs.
     */
    private void saveHeadImage(String wearerId) {
        try {
            if (null != localHeadPath && !"".equals(localHeadPath)) {
                Bitmap bmpHead = BitmapFactory.decodeFile(localHeadPath);
                if (null != bmpHead) {
                    LoveSdk.getLoveSdk();
                    LoveSdk.mHeadImgMap.put(wearerId, bmpHead);
                }
                File headFile = new File(Utils.HEAD_PATH + wearerId + ".jpg");
                FileUtils.fileChannelCopy(new File(localHeadPath), headFile);
            }
        } catch (Exception e) {
        }
    }

    private void initForm() {
        if (!isEdit) {
            // Add mode: the last index of the image table becomes both the name id and the photo
            // id, and the form gets today's date as yyyy-MM-dd.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (Utils.isODM) {
                relationData.setNameId(relationData.imageId1.length - 1);
                relationData.setPhotoId(relationData.imageId1.length - 1);
            } else {
                relationData.setNameId(relationData.imageId.length - 1);
                relationData.setPhotoId(relationData.imageId.length - 1);
            }
            view.fillRelationDataWithName(relationData, currentDate);

            //默认带出本机号码
            TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Pre-fills the number with the SIM line number, minus any "+86". Failing that, it
            // uses the stored account if it passes the mobile check, with "+86" and then any other
            // "+" removed.
            String phoneNumber = telephoneManager.getLine1Number();
            if (!TextUtils.isEmpty(phoneNumber)) {
                view.setSexText("" + phoneNumber.replace("+86", ""));
            } else {
                String myAccount = Utils.getStringSharedPreferences(context, "key_nameex",
                        SocketManager.loginMethod);
                if (RegExp.MobileNoRegExpEx(myAccount)) {
                    view.setSexText("" + myAccount.replace("+86", "").replace("+", ""));
                }
            }

        } else {
            // Only gender values 1 and 0 update the form; any other value leaves isBoy and gender
            // as they were.
            if (wearers.get(editIndex).gender == 1) {
                isBoy = true;
                gender = 1;
                view.setBirthdayText(context.getString(R.string.objectmsg_boy));
            } else if (wearers.get(editIndex).gender == 0) {
                isBoy = false;
                gender = 0;
                view.setBirthdayText(context.getString(R.string.objectmsg_girl));
            }
            // dob is stored as eight digits yyyyMMdd: "20150307" becomes "2015-03-07". A shorter
            // non-empty value throws in substring.
            if (!TextUtils.isEmpty(wearers.get(editIndex).dob)) {
                this.birthday = wearers.get(editIndex).dob.substring(0, 4) + "-" + wearers.get(editIndex).dob.substring(4, 6) + "-" + wearers.get(editIndex).dob.substring(6, 8);
            } else {
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                this.birthday = currentDate;
            }

            Bitmap photo = null;
            try {
                photo = LoveSdk.mHeadImgMap.get(wearers.get(editIndex).getWearerId());
            } catch (Exception e) {
            }
            if (photo != null) {
                view.setAvatarBitmap(photo);
            } else {
                if (wearers.get(editIndex).gender == 1) {
                    view.showErrorTip(R.drawable.default_img);
                } else {
                    view.showErrorTip(R.drawable.default_img_girl);
                }
            }
            // If the cached entry is null, the name returned by the view stands in as the IMEI.
            String wearerName = view.findWearerName(wearers, editIndex, birthday);
            imei = wearers.get(editIndex) != null ? wearers.get(editIndex).imei : wearerName;

            //展示添加的孩子的性别名字和头像
            if (FunUtils.isTrackerSupportCTTS(imei)) {
                // The last picture index is the custom slot. It shows imageServer plus avatarFn
                // when a file name exists, the built-in picture for any other index, and a
                // placeholder icon when the custom slot has no file.
                if (Utils.isODM) {
                    relationData.photoIds = relationData.imageId1;
                    relationData.setPhotoId(wearers.get(editIndex).relationshipPic);
                    //取图
                    if (wearers.get(editIndex).relationshipPic == relationData.imageId1.length - 1 && !TextUtils.isEmpty(wearers.get(editIndex).avatarFn)) {
                        view.setGuardianName(wearers.get(editIndex).imageServer + wearers.get(editIndex).avatarFn);
                    } else if (wearers.get(editIndex).relationshipPic != relationData.imageId1.length - 1) {
                        view.setPhotoBitmap(relationData.getPhotoByPhotoId4());
                    } else {
                        view.setPhotoBitmap(R.drawable.icon_new_fn0);
                    }
                    view.setChildNameText(wearers.get(editIndex).relationshipName);
                } else {
                    // Non-ODM CTTS uses cttsImageId with the same custom-slot rule as the ODM
                    // table.
                    relationData.photoIds = relationData.cttsImageId;
                    relationData.setPhotoId(wearers.get(editIndex).relationshipPic);
                    //取图
                    if (wearers.get(editIndex).relationshipPic == relationData.cttsImageId.length - 1 && !TextUtils.isEmpty(wearers.get(editIndex).avatarFn)) {
                        view.setGuardianName(wearers.get(editIndex).imageServer + wearers.get(editIndex).avatarFn);
                    } else if (wearers.get(editIndex).relationshipPic != relationData.cttsImageId.length - 1) {
                        view.setPhotoBitmap(relationData.getPhotoByPhotoId4());
                    } else {
                        view.setPhotoBitmap(R.drawable.icon_new_fn0);
                    }
                    view.setChildNameText(wearers.get(editIndex).relationshipName);
                }
            } else if (FunUtils.isSupport3rdRelation(imei)) {
                relationData.setPhotoId(wearers.get(editIndex).relationshipPic);
                relationData.setNameId2(wearers.get(editIndex).relationshipPic);
                view.setPhotoBitmap(relationData.getPhotoByPhotoId3());

                // A stored custom name is shown only when relationship is above 5; at 5 or below,
                // the built-in name for the picture index is used instead.
                if (wearers.get(editIndex).relationshipName != null && wearers.get(editIndex).relationshipName != "") {
                    if (wearers.get(editIndex).relationship > 5) {
                        view.setChildNameText(wearers.get(editIndex).relationshipName);
                    } else {
                        view.setChildNameText(relationData.getNameByNameId2());
                    }
                } else {
                    view.setChildNameText(relationData.getNameByNameId2());
                }
            } else if (FunUtils.getGeneration(imei) == 4) {
                relationData.setPhotoId(wearers.get(editIndex).relationshipPic);
                relationData.setNameId2(wearers.get(editIndex).relationshipPic);
                view.setPhotoBitmap(relationData.getPhotoByPhotoId2());
                if (wearers.get(editIndex).relationshipName != null && wearers.get(editIndex).relationshipName != "") {
                    if (wearers.get(editIndex).relationship > 5) {
                        view.setChildNameText(wearers.get(editIndex).relationshipName);
                    } else {
                        view.setChildNameText(relationData.getNameByNameId2());
                    }
                } else {
                    view.setChildNameText(relationData.getNameByNameId2());
                }
            } else {
                relationData.setPhotoId(wearers.get(editIndex).relationshipPic);
                view.setChildNameText(wearers.get(editIndex).relationshipName);
                view.setPhotoBitmap(relationData.getPhotoByPhotoId());
            }
            // Runs after every branch, so the name id finally follows relationship, not the
            // picture index set above.
            relationData.setNameId2(wearers.get(editIndex).relationship);
            view.setMobileText(wearers.get(editIndex).relationshipName);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing one's message is shown. Nothing is
     * sent unless all pass. A non-numeric height or weight throws in parseFloat and is caught, so
     * nothing is sent.
     */
    public void saveWearer(String name, String birthdayStr, String heightStr, String weightStr, String sexStr,
                           String watchNumStr, String mobileStr, String imeiStr, String fnRelationStr, String codeStr) {
        if (!SocketUtils.hasNetwork(context)) {
            view.setStatusText(context.getString(R.string.err_network));
            return;
        }
        try {
            // "2015-03-07" becomes "20150307", the stored dob format.
            String birthdayValue = birthdayStr.replace("-", "");
            float height = 0f;
            // An empty height defaults to 120 and an empty weight to 25.
            if (heightStr == "" || heightStr.length() <= 0) {
                height = 120.0F;
            } else {
                height = Float.parseFloat(heightStr);
            }
            float weight = 0f;
            if (weightStr == "" || weightStr.length() <= 0) {
                weight = 25.0F;
            } else {
                weight = Float.parseFloat(weightStr);
            }
            if (sexStr == "" || sexStr.length() <= 0) {
                gender = 0;
            }
            // The relation text counts only when an IMEI was entered, so an empty IMEI reports the
            // relation hint before the IMEI hint.
            String fnRelation = "";
            if (!TextUtils.isEmpty(imeiStr)) {
                fnRelation = fnRelationStr;
            }
            if (TextUtils.isEmpty(name)) {
                view.setStatusText(context.getString(R.string.addobject_name_hint));
            } else if (!RegExp.PersonNameRegExp(name)) {
                view.setStatusText(context.getString(R.string.edit_hint_personname));
            } else if (!checkNameUnique(name)) {
                view.setStatusText(context.getString(R.string.addobject_checkname_hint));
            } else if (TextUtils.isEmpty(watchNumStr)) {
                view.setStatusText(context.getString(R.string.addobject_wphone_hint));
            } else if (TextUtils.isEmpty(mobileStr)) {
                view.setStatusText(context.getString(R.string.addobject_mphone_hint));
            } else if (mobileStr.length() < 2) {
                view.setStatusText(context.getString(R.string.addobject_mphone_hint));
            } else if (TextUtils.isEmpty(fnRelation)) {
                view.setStatusText(context.getString(R.string.addobject_relation_hint2));
            } else if (TextUtils.isEmpty(imeiStr) || imeiStr.length() != 15) {
                view.setStatusText(context.getString(R.string.addobject_imei_hint));
            } else if (!RegExp.IMEIRegExp(imeiStr)) {
                view.setStatusText(context.getString(R.string.edit_hint_imei));
            } else if (name.length() <= 0 || imeiStr.length() <= 0 || watchNumStr.length() <= 0
                    || mobileStr.length() <= 0 || imeiStr.length() <= 0
                    || imeiStr.length() != 15) {
            } else {
                if (isEdit) {
                    editingWearer = wearers.get(editIndex);
                    //若手机号码未变，并且关系图片未更改，则置空
                    if (userMobile.equals(mobileStr) && relationshipName.equals(fnRelation) && relationPicIndex == relationData.getPhotoId() && TextUtils.isEmpty(uploadPicPath)) {
                        userMobile = "";
                    }

                    editingWearer.setWearer(editingWearer.getWearerId(), name, gender, height, weight, birthdayValue,
                            watchNumStr, mobileStr, userMobile, imeiStr, markPicId, relationData.getNameId(),
                            relationData.getPhotoId(), fnRelation, editingWearer.prevFamilyMobile, editingWearer.familyMobile);

                    //修改孩子
                    if (TextUtils.isEmpty(uploadPicPath)) {
                        SocketManager.addWearerUpdatePkg(editingWearer, 1);
                    } else {
                        //先上传头像,再更新孩子
                        UploadUtil.uploadPic(uploadPicPath, Utils.URL_PIC_UPLOAD, uploadHandler);
                    }
                } else {
                    // Only adding needs the verification code; editing skips this check.
                    if (codeStr == "" || codeStr.length() <= 0) {
                        view.setStatusText(context.getString(R.string.addobject_code_hint));
                        return;
                    }
                    // An empty id marks a wearer the server has not created yet. The weareradd
                    // reply supplies the real entry.
                    editingWearer = new Wearer("", name, gender, height, weight, birthdayValue, watchNumStr, mobileStr, imeiStr, markPicId,
                            relationData.getNameId(), relationData.getPhotoId(), fnRelation);
                    //添加孩子
                    if (TextUtils.isEmpty(uploadPicPath)) {
                        SocketManager.addWearerAddPkg(editingWearer, codeStr, addToken);
                    } else {
                        //先上传头像,再添加孩子
                        uploadCode = codeStr;
                        UploadUtil.uploadPic(uploadPicPath, Utils.URL_PIC_UPLOAD, uploadHandler);
                    }
                }
                // Shown once the packet or upload is queued. The progress dialog is shown only on
                // this fully valid path.
                view.showProgressDialog(context.getString(R.string.tips_network_waiting));
            }
        } catch (Exception e) {
        }
    }

    /**
     * On upload failure this is called with "", so an add or edit still goes ahead without an
     * avatar file name.
     */
    private void applyAvatarFileName(String imageFn) {
        editingWearer.avatarFn = imageFn;
        // Edit mode resends the update, and add mode resends the add packet with the code kept in
        // uploadCode. editingWearer must already be set by saveWearer.
        if (isEdit) {
            SocketManager.addWearerUpdatePkg(editingWearer, 1);
        } else {
            SocketManager.addWearerAddPkg(editingWearer, uploadCode, addToken);
        }
    }


    /**
     * What 0 carries the uploaded file name in obj, what 1 marks failure, and other codes are
     * ignored. The handler is bound to the Looper of the thread that builds the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String imageFn = (String) msg.obj;
                applyAvatarFileName(imageFn);
            } else if (msg.what == 1) {
                applyAvatarFileName("");
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Resends the add request for the wearer built by the last saveWearer, using a new code.
     */
    public void addWearerWithCode(String codeStr) {
        SocketManager.addWearerAddPkg(editingWearer, codeStr, addToken);
    }


    /**
     * Name and photo share one index. Non-ODM builds show newImageId, while selectFnRelation uses
     * newFNImageId.
     */
    public void selectRelation(int position) {
        relationData.setPhotoId(position);
        relationData.setNameId(position);
        if (Utils.isODM) {
            view.setPhotoBitmap(relationData.imageId1[relationData.getPhotoId()]);
        } else {
            view.setPhotoBitmap(relationData.newImageId[relationData.getPhotoId()]);
        }
    }

    public void selectFnRelation(int position) {
        relationData.setPhotoId(position);
        relationData.setNameId(position);
        if (Utils.isODM) {
            view.setPhotoBitmap(relationData.imageId1[relationData.getPhotoId()]);
        } else {
            view.setPhotoBitmap(relationData.newFNImageId[relationData.getPhotoId()]);
        }
    }

    /**
     * A chosen image path always wins the preview. With no path, a fixed relation picture clears
     * avatarFn, while the last index (the custom slot) leaves both preview and avatarFn unchanged.
     */
    public void setAvatar(int position, String imagePath) {
        uploadPicPath = imagePath;
        relationData.setPhotoId(position);
        relationData.setNameId2(position);
        if (Utils.isODM) {
            if (!TextUtils.isEmpty(uploadPicPath)) {
                view.setPhotoBitmap(BitmapFactory.decodeFile(uploadPicPath, null));
            } else if (position != relationData.imageId1.length - 1) {
                view.setPhotoBitmap(relationData.imageId1[relationData.getPhotoId()]);
                if (editingWearer != null) {
                    editingWearer.avatarFn = "";
                }
            }
        } else {
            if (!TextUtils.isEmpty(uploadPicPath)) {
                view.setPhotoBitmap(BitmapFactory.decodeFile(uploadPicPath, null));
            } else if (position != relationData.cttsImageId.length - 1) {
                view.setPhotoBitmap(relationData.cttsImageId[relationData.getPhotoId()]);
                if (editingWearer != null) {
                    editingWearer.avatarFn = "";
                }
            }
        }
    }

    /**
     * Returns the number of the family entry whose mobile equals the wearer's userMobile, or -1
     * when there is no wearer, no list or no match.
     */
    private int getFamilyNo(Wearer wearer) {
        if (wearer != null) {
            List<FamilyNumber> familyNumbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
            if (familyNumbers != null && familyNumbers.size() > 0) {
                for (FamilyNumber familyNumber : familyNumbers) {
                    if (familyNumber.mobile.equals(wearer.userMobile)) {
                        return familyNumber.no;
                    }
                }
            }
        }
        return -1;
    }

    public boolean isEditMode() {
        return isEdit;
    }

    /**
     * A null from file2Bytes means the file could not be read: an error is shown and nothing is
     * sent. Otherwise the name, length and bytes go in one packet.
     */
    private void uploadAvatar(String wearerId) {
        File file = new File(localHeadPath);
        if (FileUtils.file2Bytes(file) == null) {
            view.setStatusText(context.getString(R.string.objectmsg_head_error));
        } else {
            SocketManager.addWearerAvatarUploadPkg(wearerId, file.getName(), file.length(), FileUtils.file2Bytes(file));
        }
    }

    /**
     * Uses the imei field, so it must follow a call that set it.
     */
    public void requestDynamicCode() {
        if (!SocketUtils.hasNetwork(context)) {
            view.setStatusText(context.getString(R.string.err_network));
            return;
        }
        SocketManager.addDynamicCodeGetPkg(imei);
    }

    /**
     * data must be non-null. With extras, the crop output is decoded. If decoding fails, the
     * cached or gender default avatar is restored and localHeadPath is cleared, so no upload
     * follows.
     */
    public void handlePhotoResult(Intent data) {
        if (data.getExtras() != null) {
            Bitmap headshot = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());// 保存在sd卡中
            // 图片
            if (headshot == null) {
                // 显示头像
                Bitmap photo = null;
                try {
                    photo = LoveSdk.mHeadImgMap.get(wearers.get(editIndex).getWearerId());
                } catch (Exception e) {
                }
                if (photo != null) {
                    view.setAvatarBitmap(photo);
                } else {
                    if (gender == 1) {
                        view.showErrorTip(R.drawable.default_img);
                    } else {
                        view.showErrorTip(R.drawable.default_img_girl);
                    }
                }
                localHeadPath = "";
            } else {
                // A result URI with crop output present shows the file scaled to 136x136 and marks
                // it for upload.
                if (data.getData() != null) {
                    if (cropOutputFile != null) {
                        localHeadPath = cropOutputFile.getAbsolutePath();
                    } else {
                        localHeadPath = data.getDataString();
                    }
                    if (!TextUtils.isEmpty(localHeadPath)) {
                        view.setAvatarBitmap(BitmapUtils.getBitmapFromFile(cropOutputFile, 136, 136));
                    }
                } else {
                    view.setAvatarBitmap(headshot);
                    if (cropOutputFile != null) {
                        localHeadPath = cropOutputFile.getAbsolutePath();
                    } else {
                        Log.e("tag", "outFile==null");
                        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
                    }
                }
            }
        } else {
            // Without extras, only a result URI counts; otherwise the previous avatar state is
            // kept.
            if (data.getData() != null) {
                if (cropOutputFile != null) {
                    localHeadPath = cropOutputFile.getAbsolutePath();
                } else {
                    localHeadPath = data.getDataString();
                }
                if (!TextUtils.isEmpty(localHeadPath)) {
                    view.setAvatarBitmap(BitmapUtils.getBitmapFromFile(cropOutputFile, 136, 136));
                }
            }
        }

    }

    /**
     * Flips between boy (1) and girl (0), then refreshes the default head for the new gender.
     */
    public void toggleGender() {
        if (isBoy) {
            isBoy = false;
            gender = 0;
            view.setBirthdayText(context.getString(R.string.objectmsg_girl));
        } else {
            isBoy = true;
            gender = 1;
            view.setBirthdayText(context.getString(R.string.objectmsg_boy));
        }
        setDefaultHead(gender);
    }

    /**
     * Reloads the cached list, then scans it. Add mode fails on any match. Edit mode passes when
     * the match is the edited entry. With [A, B] and editIndex 0: "A" passes at i=0, and "B" fails
     * at i=1.
     */
    public boolean checkNameUnique(String nameStr) {
        if (LoveSdk.getLoveSdk().wearerData != null) {
            wearers = LoveSdk.getLoveSdk().wearerData.mWearers;
            if (wearers != null && wearers.size() > 0) {
                for (int i = 0; i < wearers.size(); i++) {
                    if (editIndex >= 0) {
                        if (editIndex == i) {
                            if (wearers.get(i).name.equals(nameStr)) {
                                return true;
                            }
                        } else if (wearers.get(i).name.equals(nameStr)) {
                            return false;
                        }
                    } else if (editIndex < 0 && wearers.get(i).name.equals(nameStr)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Requests a 1:1 crop scaled to 136x136, written as JPEG into cropOutputFile, with request
     * code 1. handlePhotoResult later reads that file.
     */
    public void startCrop(Uri sourceUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
            intent.putExtra("output", Uri.fromFile(cropOutputFile));
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            intent.putExtra("noFaceDetection", true);
            view.startIntentForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showBirthday(String birthdayDateStr) {
        String[] items = birthdayDateStr.split("-");

        if (items.length == 3) {
            view.showOptionsDialog(items, true);
        } else {
            view.showOptionsDialog(items, false);
        }
    }

    /**
     * Once relations are known, or in edit mode, the picker type follows tracker capability in the
     * same order as the query reply. Before that, a 15-character IMEI triggers a relation query,
     * and its reply opens the way for the next tap.
     */
    public void showRelationPicker(String nameStr, String imeiStr) {

        if (relationQueried || isEdit) {
            if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei)) {
                if (Utils.isODM) {
                    relationData.photoIds = relationData.imageId1;
                } else {
                    relationData.photoIds = relationData.cttsImageId;
                }
                view.saveChildInfo(relationData.getPhotoId(), isEdit ? nameStr : "",
                        uploadPicPath, LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei, true, isEdit, 2);
            } else if (FunUtils.isSupport3rdRelation(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei)) {
                //可选的图片+其中可自定义输入
                view.showToastWithCode(relationData.getPhotoId(), nameStr, 3);
            } else if (FunUtils.getGeneration(LoveSdk.getLoveSdk().relationTracker != null ? LoveSdk.getLoveSdk().relationTracker.imei : imei) == 4) {
                //4g 可自定义输入给孩子看 自定义关系
                view.showErrorDialogWithCode(relationData.getPhotoId(), nameStr, 4);
            } else {
                //原四代定制
                showRelationDialog();
            }
        } else {
            imei = imeiStr;
            if (imei.length() > 0 && imei.length() == 15) {
                // 判断是否为首次编辑
                if (isFirstRelationQuery) {
                    SocketManager.addGetTrackerRelationsPkg(imei);
                }
            } else {
                view.setStatusText(context.getString(R.string.addobject_imei_hint));
            }
        }
    }


    /**
     * Unlike showRelationPicker, this sends no relation query; a 15-character IMEI just opens the
     * code dialog.
     */
    public void requestCodeForImei(String imeiStr) {
        imei = imeiStr;
        //重新请求验证码时 不会再请求关系的
        if (imei.length() > 0 && imei.length() == 15) {
            view.showCodeDialog();
        } else {
            view.setStatusText(context.getString(R.string.addobject_imei_hint));
        }
    }

    private void showRelationDialog() {
        if (relationData != null) {
            view.fillRelationData(relationData);
        }
    }


    /**
     * A selection sets the name id and photo id to the same index, then shows the matching picture
     * and name.
     */
    private void openNewRelationDialog() {
        final NewRelationDialog dialog = new NewRelationDialog(context, relationData);
        dialog.setOnDismissListener(new NewRelationDialog.NewDialogDismiss() {

            @Override
            public void onRelationSelected(int index) {
                relationData.setPhotoId(index);
                relationData.setNameId(index);
                if (Utils.isODM) {
                    view.setPhotoBitmap(relationData.imageId1[relationData.getPhotoId()]);
                } else {
                    view.setPhotoBitmap(relationData.newImageId[relationData.getPhotoId()]);
                }
                view.setChildNameText(relationData.getNameByNameId());
            }

            @Override
            public void onDismiss() {
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * flag chooses the watch-number hint text over the mobile hint text.
     */
    public void showMobileHint(boolean flag) {
        String watchHint;
        if (flag) {
            watchHint = context.getResources().getString(R.string.add_watchmobile_what_hint);
        } else {
            watchHint = context.getResources().getString(R.string.add_mobile_what_hint);
        }

        view.setWatchNumText(watchHint);
    }


    /**
     * Crops the captured photo; nothing happens before loadArguments has created tempPhotoFile.
     */
    public void onTakePhoto() {
        if (tempPhotoFile != null) {
            startCrop(Uri.fromFile(tempPhotoFile));
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(tempPhotoFile));
        }
    }



    /**
     * Shows a default head only when no cached head exists and no avatar was picked. In add mode
     * the lookup throws or finds nothing, so the default for the gender appears.
     */
    private void setDefaultHead(int gender) {
        // 性别设置，若用户没有选择头像，则需要设置相应头像
        Bitmap photo = null;
        try {
            photo = LoveSdk.mHeadImgMap.get(
                    wearers.get(editIndex).getWearerId());
        } catch (Exception e) {
        }
        if (photo == null) {
            if (TextUtils.isEmpty(localHeadPath)) {
                if (gender == 1) {
                    view.showErrorTip(R.drawable.default_img);
                } else {
                    view.showErrorTip(R.drawable.default_img_girl);
                }
            }
        }
    }


    public InputFilter getInputFilter() {
        return decimalInputFilter;
    }

    /**
     * Number of decimal places the filter allows.
     */
    private static final int DECIMAL_DIGITS = 1;

    /**
     * Looks at the existing text's fraction. With "12.3" and "4" typed: b = 1 + 1 - 1 = 1, end - b
     * = 0, so an empty result rejects the digit. "12." splits to one part, so any input passes.
     */
    InputFilter decimalInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            CharSequence result = null;
            if (!"".equals(charSequence.toString())) {
                String[] str = spanned.toString().split("\\.");
                if (str.length > 1) {
                    int b = (str[1].length()) + 1 - DECIMAL_DIGITS;
                    if (b > 0 && (end - b) >= 0) {
                        result = charSequence.subSequence(start, (end - b));
                    }
                }
            }
            return result;
        }
    };

    /**
     * Drops pending upload messages and unregisters the receiver. After this the view is null,
     * which the timer callbacks check for.
     */
    public void destroy() {
        uploadHandler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * Drives the verification-code countdown. Both callbacks skip the view once destroy has
     * cleared it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.finishActivity();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                view.showLastSeenTime(millisUntilFinished);
            }

        }
    }
}
