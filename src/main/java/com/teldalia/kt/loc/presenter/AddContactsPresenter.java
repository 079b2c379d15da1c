/*
 * Drives a screen that adds or edits either a family-number contact of the current wearer or, when
 * the "relation" extra is set, the wearer's own relation entry. loadData must run first: it reads
 * the wearer and that wearer's family-number list from LoveSdk, takes mode flags and prefill
 * values from the launching intent, and builds the slot highlight colours. submit validates the
 * fields and then takes one of three paths. In the bind flow it hands the choice back through the
 * view; otherwise it sends a family-number set or a wearer update over the socket, uploading a
 * cropped custom photo first when one was picked. Results come back asynchronously through
 * uploadHandler and through statusReceiver, which the constructor registers and release
 * unregisters.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IAddContactsView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddContactsPresenter {
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Request code that cropPhoto uses when it launches the crop activity.
     */
    public static final int PHOTO_REQUEST_CUT = 3;
    // Receives the result of the avatar upload: what 0 carries the uploaded file name, what 1 means failure
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String filename = (String) msg.obj;
                // isRelation picks what gets saved: the wearer's own avatar, or the family-number
                // entry that submit prepared.
                if (isRelation) {
                    updateWearerAvatar(filename);
                } else {
                    if (familyNum != null) saveFamilyNumAvatar(filename);
                }
            } else if (msg.what == 1) {
                // A failed upload still saves, with an empty avatar name, so the other edited
                // fields are still sent.
                if (isRelation) {
                    updateWearerAvatar("");
                } else {
                    if (familyNum != null) saveFamilyNumAvatar("");
                }
            }

            super.handleMessage(msg);
        }

    };
    /**
     * Background colour resource for each image slot 0 to 11; the slot equal to photoIndex gets
     * the selection colour and all others get white.
     */
    private SparseIntArray colorArray;
    private IAddContactsView view;
    private Activity activity;
    private Context context;
    private String contactName;
    private String contactMobile;
    private String contactFamilyMobile;
    private Bitmap photo;
    /**
     * True when no existing entry was found at the intent's position. It chooses between add and
     * update JSON and decides how familyNumList is changed.
     */
    private boolean isNew = true;
    /**
     * Entry being edited, taken from familyNumList at position, or created in submit when adding.
     */
    private NewFamilyNumData familyNum;
    private Wearer wearer;
    private boolean isFromBind = false;
    private boolean isAdd = false;
    private boolean isEdit = false;
    private String[] relations;
    /**
     * Index of the edited entry in familyNumList, read from the intent's position extra.
     */
    private int position = 0;
    private File takePhotoFile;
    private File cropOutputFile;
    /**
     * IMEI that getImageCount uses to choose the image set; the bind flow replaces it with the
     * intent's imei extra.
     */
    private String imei = "";
    /**
     * Selected avatar slot; the last index of RelationData.cttsImageId is the custom-photo slot.
     */
    private int photoIndex = 8;
    private boolean isRelation = false;
    /**
     * When the map has a list for this wearer, this field refers to that same list, so the changes
     * made by saveFamilyNumAvatar show up in LoveSdk too.
     */
    private List<NewFamilyNumData> familyNumList = new ArrayList<NewFamilyNumData>();
    /**
     * Local path of the custom photo, from the intent's imgurl extra or from the crop output file.
     */
    private String imgUrl = "";
    /**
     * Handles server replies to both saves. Status "0" closes the screen with a result, an offline
     * status shows toast kind 1, and any other status shows the server msg as kind 2.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.newfamilynumberset")) {
                // Only the family-number reply dismisses the progress dialog here.
                view.notifyDismiss();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyFinishByResult();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        view.notifyToast(1, null);
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(2, msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerupdate")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyFinishByResult();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        view.notifyToast(1, null);
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(2, msg);
                    }
                }
            }
        }

    };

    public String getContactName() {
        return contactName;
    }

    public NewFamilyNumData getFamilyNum() {
        return familyNum;
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Keeps the application context for resources and receiver registration; the receiver stays
     * registered until release.
     */
    public AddContactsPresenter(Activity activity, IAddContactsView view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
        registerReceivers();
    }

    public boolean isFromBind() {
        return isFromBind;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public SparseIntArray getColorArray() {
        return colorArray;
    }

    public String[] getRelations() {
        return relations;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public int getPhotoIndex() {
        return this.photoIndex;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void disableEditTextIfRelation() {
        if (isRelation) {
            view.notifyEdittextEditable(false);
        }
    }

    /**
     * Must run before submit, getImageCount or getColorArray, since it sets wearer, familyNumList,
     * the mode flags and colorArray.
     */
    public void loadData() {
        takePhotoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        // Removes files left from an earlier session so an old photo at these paths is not decoded
        // as the new choice.
        if (takePhotoFile != null && takePhotoFile.exists()) {
            takePhotoFile.delete();
            takePhotoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        }
        if (cropOutputFile != null && cropOutputFile.exists()) {
            cropOutputFile.delete();
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
        }
        relations = context.getResources().getStringArray(R.array.relations_array2);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Without a current wearer or a family-number map there is nothing to edit, so the screen
        // closes before any other field is set.
        if (wearer == null) {
            view.notifyFinish();
            return;
        }
        if (LoveSdk.getLoveSdk().newFamilyNumberMap == null) {
            view.notifyFinish();
            return;
        }
        familyNumList = LoveSdk.getLoveSdk().newFamilyNumberMap.get(wearer.imei);
        if (familyNumList == null) familyNumList = new ArrayList<NewFamilyNumData>();
        imei = wearer.imei;
        // Each extra is read only when present, so absent keys keep the field defaults.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            if (activity.getIntent().getExtras().containsKey("position")) {
                position = activity.getIntent().getIntExtra("position", 0);
                // An out-of-range position leaves familyNum null, and the screen then behaves as
                // an add.
                if (familyNumList.size() > position) familyNum = familyNumList.get(position);
            }
            if (activity.getIntent().getExtras().containsKey("isFromBind")) {
                isFromBind = activity.getIntent().getBooleanExtra("isFromBind", false);
            }
            if (activity.getIntent().getExtras().containsKey("isAdd")) {
                isAdd = activity.getIntent().getBooleanExtra("isAdd", false);
            }
            if (activity.getIntent().getExtras().containsKey("isEdit")) {
                isEdit = activity.getIntent().getBooleanExtra("isEdit", false);
            }
            if (activity.getIntent().getExtras().containsKey("imgurl")) {
                imgUrl = activity.getIntent().getStringExtra("imgurl");
            }
            if (activity.getIntent().getExtras().containsKey("name")) {
                contactName = activity.getIntent().getStringExtra("name");
            }
            if (activity.getIntent().getExtras().containsKey("photoIndex")) {
                photoIndex = activity.getIntent().getIntExtra("photoIndex", 8);
            }
            // In the bind flow the imei extra replaces the wearer's IMEI, which changes the result
            // of getImageCount.
            if (isFromBind) {
                imei = activity.getIntent().getStringExtra("imei");
            }
            if (activity.getIntent().getExtras().containsKey("relation")) {
                isRelation = activity.getIntent().getBooleanExtra("relation", false);
            }
        }
        if (view != null) {
            view.updateTitle(isAdd);
        }
        if (familyNum != null) {
            // A picId of -1 maps to the last slot, the custom photo; for example, if cttsImageId
            // had 12 entries, photoIndex becomes 11.
            if (familyNum.picId != -1) {
                photoIndex = familyNum.picId;
            } else {
                photoIndex = RelationData.cttsImageId.length - 1;
            }
            isNew = false;
        } else {
            isNew = true;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            photo = BitmapFactory.decodeFile(imgUrl, null);
        }
        // Always fills slots 0 to 11 whatever getImageCount returns; for example, photoIndex 3
        // colours slot 3 with the selection colour and the other eleven white.
        colorArray = new SparseIntArray();
        for (int i = 0; i < 12; i++) {
            if (photoIndex == i) {
                colorArray.append(i, R.color.color_relation_select1);
            } else {
                colorArray.append(i, R.color.white);
            }
        }
    }

    /**
     * When FunUtils.isB200 accepts the IMEI, the count comes from newFNImageId; otherwise it comes
     * from cttsImageId.
     */
    public int getImageCount() {
        if (FunUtils.isB200(imei)) {
            return RelationData.newFNImageId.length;
        } else {
            return RelationData.cttsImageId.length;
        }
    }

    /**
     * append on a key that already exists replaces its value, so callers can recolour a slot.
     */
    public void setColorAt(int position, int color) {
        colorArray.append(position, color);
    }

    /**
     * Sets avatar on familyNum, merges the entry into familyNumList and sends an add or update
     * package. Without network it only shows an error and changes nothing.
     */
    private void saveFamilyNumAvatar(String avatar) {
        if (context != null && !SocketUtils.hasNetwork(context)) {
            view.notifyToast(2, context.getString(R.string.err_network));
        } else {
            familyNum.avatar = avatar;
            if (isNew) {
                // Guards against appending the same entry twice when submit runs again for it.
                if (!familyNumList.contains(familyNum)) familyNumList.add(familyNum);
            } else {
                if (familyNumList == null) return;
                // An existing entry replaces the item at position; if the list no longer reaches
                // that index, nothing is sent.
                if (familyNumList.size() > position) {
                    familyNumList.remove(position);
                    familyNumList.add(position, familyNum);
                } else {
                    return;
                }
            }
            List<NewFamilyNumData> nfnList = new ArrayList<NewFamilyNumData>();
            Iterator<NewFamilyNumData> iterator = familyNumList.iterator();
            while (iterator.hasNext()) {
                NewFamilyNumData nfn = iterator.next();
                if (nfn.source != 3) {
                    nfnList.add(nfn);
                }
            }
            // Errors from showing the dialog are ignored, so the package is still sent.
            try {
                view.notifyShowDialog(context.getString(R.string.setting));
            } catch (Exception e) {
            }
            // Only the single entry is sent, as add or update JSON for the wearer's IMEI; the
            // reply arrives in statusReceiver.
            if (isNew) {
                SocketManager.addCTTSSetExPkg(familyNum.getAddJson(wearer.imei));
            } else {
                SocketManager.addCTTSSetExPkg(familyNum.getUpdateJson(wearer.imei));
            }
        }
    }


    /**
     * Checks run in order and the first one that fails shows its toast and stops; nothing is
     * stored or sent in that case.
     */
    public void submit(String name, String number, String familyNumber) {
        this.contactName = name;
        this.contactMobile = number;
        this.contactFamilyMobile = familyNumber;
        if (!isRelation) {
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
            } else if (!RegExp.StringEditRegExp(contactName.trim())) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(contactMobile) && !isFromBind) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else if (contactMobile.length() < 2 && !isFromBind) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else if (photoIndex == RelationData.cttsImageId.length - 1
                    && TextUtils.isEmpty(imgUrl)
                    && (familyNum == null || TextUtils.isEmpty(familyNum.avatar)) && wearer != null) {
                // The custom-photo slot needs an image: either a newly cropped one or an avatar
                // already saved on the entry.
                Toast.makeText(context, context.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
            } else {
                // When adding, a number that another entry already uses is rejected; entries with
                // an empty name or mobile are left out of the comparison.
                if (isAdd) {
                    List<NewFamilyNumData> familyList = LoveSdk.getLoveSdk().newFamilyNumberMap.get(wearer.imei);
                    if (familyList == null) familyList = familyNumList;
                    List<NewFamilyNumData> tempList = new ArrayList<NewFamilyNumData>();
                    for (NewFamilyNumData temp : familyList) {
                        if (!TextUtils.isEmpty(temp.name) && !TextUtils.isEmpty(temp.mobile)) {
                            tempList.add(temp);
                        }
                    }
                    for (NewFamilyNumData data : tempList) {
                        String mobile = data.mobile;
                        // Reference comparison keeps the edited entry from clashing with itself.
                        if (data != familyNum && mobile.equals(contactMobile)) {
                            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The bind flow saves nothing here. It returns slot, name and photo path through
                // the view, and clears the path unless the custom slot is chosen.
                if (isFromBind) {
                    if (photoIndex != RelationData.cttsImageId.length - 1) {
                        imgUrl = "";
                    }
                    view.notifyIntent(photoIndex, contactName, imgUrl);
                } else {
                    if (familyNum == null) {
                        // A new entry takes the list size as its first argument; for example, 3
                        // existing entries give 3.
                        familyNum = new NewFamilyNumData(familyNumList != null ? familyNumList.size() : 1, contactMobile, contactFamilyMobile, contactName, "", 1, 2);
                    } else {
                        familyNum.mobile = contactMobile;
                        familyNum.name = contactName;
                        familyNum.familyMobile = contactFamilyMobile;
                    }
                    // For the custom slot, a new crop is uploaded and saved from uploadHandler,
                    // and without one the stored avatar is kept. A built-in slot saves with an
                    // empty avatar.
                    if (photoIndex == RelationData.cttsImageId.length - 1) {
                        familyNum.picId = RelationData.cttsImageId.length - 1;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, uploadHandler);
                        } else {
                            saveFamilyNumAvatar(familyNum.avatar);
                        }
                    } else {
                        familyNum.picId = photoIndex;
                        saveFamilyNumAvatar("");
                    }
                }
            }
        } else {
            // Relation mode applies the same name and number checks without the bind exception,
            // and updates the wearer instead of a family entry.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
            } else if (!RegExp.StringEditRegExp(contactName.trim())) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(contactMobile)) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else if (contactMobile.length() < 2) {
                Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            } else {
                if (wearer != null) {
                    // The current numbers are copied into the prev fields before setWearer writes
                    // the new number and family number.
                    if (!TextUtils.isEmpty(wearer.userMobile)) {
                        wearer.prevUserMobile = wearer.userMobile;
                    } else {
                        wearer.prevUserMobile = "";
                    }
                    if (!TextUtils.isEmpty(wearer.familyMobile)) {
                        wearer.prevFamilyMobile = wearer.familyMobile;
                    } else {
                        wearer.prevFamilyMobile = "";
                    }
                    wearer.setWearer(wearer.getWearerId(), wearer.name, wearer.gender, wearer.height, wearer.weight, wearer.dob, wearer.mobile, number, wearer.prevUserMobile,
                            wearer.imei, wearer.markPicID, photoIndex, photoIndex, contactName, wearer.prevFamilyMobile, familyNumber);
                    // For photoIndex 0 through 10 the stored custom avatar name is cleared.
                    if (photoIndex >= 0 && photoIndex < 11) {
                        wearer.avatarFn = "";
                    }
                    // With a picked photo, the update is sent from uploadHandler after the upload
                    // finishes; otherwise it is sent at once.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        UploadUtil.uploadPic(imgUrl, Utils.URL_PIC_UPLOAD, uploadHandler);
                    } else {
                        SocketManager.addWearerUpdatePkg(wearer, 2);
                    }
                    view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                }
            }
        }
    }

    private void updateWearerAvatar(String avatar) {
        wearer.avatarFn = avatar;
        SocketManager.addWearerUpdatePkg(wearer, 2);
    }

    /**
     * The permission argument accepts broadcasts only from senders holding
     * SendBroadcasts.RECEIVER_PERMISSION.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.wearerupdate");
        filter.addAction("com.teldalia.kt.babyband.newfamilynumberset");
        context.registerReceiver(statusReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    /**
     * When extras are present, the image is read from cropOutputFile, which cropPhoto set as the
     * output; a data Uri alone only records that path.
     */
    public void onGalleryOrCameraResult(Intent data) {
        if (data.getExtras() != null) {
            if (cropOutputFile != null) {
                imgUrl = cropOutputFile.getAbsolutePath();
                photo = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
            } else {
                Log.e("tag", "outFile==null");
                cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            }
            view.adapterNotify();
        } else if (data.getData() != null) {
            imgUrl = cropOutputFile.getAbsolutePath();
            view.adapterNotify();
        }
    }

    /**
     * Requests a square 136x136 JPEG crop written to cropOutputFile; if starting the activity
     * throws, the error is logged and nothing else happens.
     */
    private void cropPhoto(Uri inputUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra("output", Uri.fromFile(cropOutputFile));
            Log.e("tag", "outPut\u5b57\u6bb5\uff1aoutput,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            Log.e("AddContactsActivity", e.toString());
        }
    }

    /**
     * Passes the camera output in takePhotoFile on to the crop step.
     */
    public void onTakePhotoResult() {
        if (takePhotoFile != null) {
            cropPhoto(Uri.fromFile(takePhotoFile));
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(takePhotoFile));
        }
    }

    /**
     * Sends the returned image Uri on to cropping; a null intent or a missing Uri is ignored.
     */
    public void onCropRequestResult(Intent data) {
        if (data != null) {
            if (data.getData() != null) {
                cropPhoto(data.getData());
            }
        }
    }

    /**
     * Reads the picked contact's display name and id, then queries that contact's phone rows; the
     * view receives the name once for each number, in query order.
     */
    public void importContact(Intent data, Activity activity) {
        try {
            ContentResolver reContentResolverol = activity.getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            try {
                while (phone.moveToNext()) {
                    String usernumber =
                            phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (view != null) {
                        view.updateContactsNameAndNum(name, usernumber);
                    }
                }
            } finally {
                if (phone != null) phone.close();
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Drops pending upload messages and unregisters the receiver before clearing the references,
     * so no later result reaches the released view.
     */
    public void release() {
        uploadHandler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(statusReceiver);
        context = null;
        activity = null;
        view = null;
    }
}
