/*
 * Drives a child-profile screen through IChildMessageView. It reads the selected tracker wearer
 * from the shared LoveSdk wearer list, pushes its sex, battery, signal, photo, personal details
 * and guardian relation to the view, and turns edits into socket packages sent through
 * SocketManager. Server replies come back as broadcasts to the receiver registered in the
 * constructor, which finishes the update, avatar-upload and delete flows and reports through
 * toasts and dialogs. Call order matters: construct, optionally set the wearer index, call
 * initData before any editing or photo call, and call release once when the screen goes away. The
 * wearers list and wearerIndex are the state that many methods read.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IChildMessageView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAlertUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 宝贝信息
 */
public class ChildMessagePresenter {

	/**
	 * Screen callbacks; release sets this to null, so calls made after release fail.
	 */
	private IChildMessageView view;

	private Context context;

	private String activityName;

	/**
	 * Once assigned, this is the same list object as LoveSdk.getLoveSdk().wearerHolder.mWearers,
	 * so removing an entry here also removes it from the SDK holder. initData, isNameAvailable and
	 * both update methods reassign it from the holder.
	 */
	private List<Wearer> wearers;

	/**
	 * Position of the displayed wearer in wearers. Only initData, refreshPower and deleteWearer
	 * compare it with the list size; every other wearers.get(wearerIndex) assumes it is in range.
	 */
	private int wearerIndex;
	/**
	 * Localized boy or girl string set by updateChildView. onPhotoResult compares it with the boy
	 * string, so updateChildView must have run first.
	 */
	private String childSex;

	private Drawable powerDrawable, signalDrawable;

	/**
	 * Battery percent and signal level copied from trackerStatusMap for the current IMEI.
	 * updateChildView turns them into icons; they keep their last values when the map has no
	 * entry.
	 */
	private int power = 0, signal;

	/**
	 * Localized relation names indexed by Wearer.relationship. Under Utils.isODM the constructor
	 * swaps which resource array each field receives.
	 */
	private String[] relationNames, relationNames2, publicRelationNames;

	private RelationData relationData;
	
	// relation pic and name
	private int markPicId = 0;// 头像数组id
	private String userMobile = "";// 监护人手机
	private String relationshipName = "";// 监护人
	private int relationshipPic;
	/**
	 * Local path of a newly cropped head image waiting to be uploaded. When it is non-empty, the
	 * wearerupdate success handler uploads it before reporting success; when it is empty, the
	 * saved or default photo is shown.
	 */
	private String avatarPath = "";// 新选取的头像
	/**
	 * Rebuilt from newFamilyNumberMap by the family-number query handler and used only to decide
	 * whether deletion may go ahead.
	 */
	private List<NewFamilyNumData> familyNumbers = new ArrayList<NewFamilyNumData>();

	/**
	 * photoFile is the camera capture file and cropFile the crop target, both in Utils.IMAGE_TEMP;
	 * cropPhoto recreates cropFile on every call.
	 */
	private File photoFile, cropFile;
	
	/**
	 * When true, finishOrBack closes the screen; otherwise it sends the view navigation code 3.
	 */
	private boolean finishOnExit = false;
	
	/**
	 * Loads the relation-name arrays and registers the broadcast receiver right away, so every
	 * instance must later go through release to unregister it.
	 */
	public ChildMessagePresenter(Context c, String activityName, IChildMessageView view) {
		
		this.context = c;
		this.activityName = activityName;
		this.view = view;

		if (Utils.isODM) {
			relationNames2 = context.getResources().getStringArray(R.array.relations_array);
			relationNames = context.getResources().getStringArray(R.array.relations_array2);
			publicRelationNames = context.getResources().getStringArray(R.array.relations_public);
		} else {
			relationNames = context.getResources().getStringArray(R.array.relations_array);
			relationNames2 = context.getResources().getStringArray(R.array.relations_array2);
		}
		
		// The receiver is live before initData fills wearers, so a broadcast that arrives early
		// meets a null list. The wearerdel handler checks for that; the other handlers throw into
		// onReceive's catch.
		registerReceiver();
	}
	
	public void setWearerIndex(int  index) {
		this.wearerIndex = index;
	}
	
	public int getWearerIndex() {
		return wearerIndex;
	}
	
	public void setFinishOnExit(boolean finish) {
		this.finishOnExit = finish;
	}

	/**
	 * Picks the wearer index and draws the profile from shared SDK state. If the list is missing
	 * or the index is past its end, the view is told to finish and nothing else is set up. Must
	 * run before startCropFromCamera and onPhotoResult, which need photoFile, cropFile and
	 * childSex.
	 */
	public void initData() {
		photoFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
		cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");

		if (LoveSdk.getLoveSdk().wearerHolder != null) {
			wearers = LoveSdk.getLoveSdk().wearerHolder.mWearers;
		}

		// In SDK builds the wearer chosen by the SDK overrides any index passed to setWearerIndex,
		// as long as its IMEI is in the list; an unknown IMEI keeps the earlier index.
		if (Utils.IS_SDK && LoveSdk.getLoveSdk().getSdkWearer() != null) {
			if (findWearerIndex(LoveSdk.getLoveSdk().getSdkWearer().imei) != -1) {
				wearerIndex = findWearerIndex(LoveSdk.getLoveSdk().getSdkWearer().imei);
			}
		}
		// Example: with three wearers, index 3 finishes the screen and index 2 carries on.
		if (wearers == null || wearers.size() <= wearerIndex) {
			view.notifyFinish();
			return;
		} else {
			if (wearers != null && wearers.size() > 0) {
				// Power and signal are refreshed only when the status map has an entry for this
				// IMEI. Otherwise the defaults of 0 are drawn, which give icon_power_0 and
				// icon_signal_0.
				if (LoveSdk.getLoveSdk().trackerStatusMap != null && LoveSdk.getLoveSdk().trackerStatusMap.size() > 0 && LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei) != null) {
					power = LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei).power;
					signal = LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei).getSignal();
				}
				// Trackers whose generation number is above 3 get the view's signal text in its
				// true state; generation 3 or lower get false.
				if (FunUtils.getGeneration(wearers.get(wearerIndex).imei) > 3) {
					view.updateTextSignal(true);
				} else {
					view.updateTextSignal(false);
				}
				// Any exception from updateChildView is swallowed, for example an index past a
				// picture table, and the view is left partly filled.
				try {
					updateChildView();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Builds the RelationData used for relation selection. Name and photo first point at the last
	 * entry of RelationData.imageId. The photo then follows the wearer's stored relationshipPic,
	 * and some tracker types also pass it to setNameId2. Finally relationship is passed to
	 * setNameId2. Needs wearers from initData; if it is null, the exception is swallowed and the
	 * initial ids remain.
	 */
	public void loadRelationData() {
		relationData = new RelationData(context);
		relationData.setNameId(RelationData.imageId.length - 1);
		relationData.setPhotoId(RelationData.imageId.length - 1);
		try{
			// CTTS-capable trackers switch photoIds to cttsImageId before setPhotoId receives the
			// stored picture index.
			if (FunUtils.isTrackerSupportCTTS(wearers.get(wearerIndex).imei)) {
				relationData.photoIds = RelationData.cttsImageId;
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
			} else if(FunUtils.isSupport3rdRelation(wearers.get(wearerIndex).imei)){
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				relationData.setNameId2(wearers.get(wearerIndex).relationshipPic);	
			} else if (FunUtils.getGeneration(wearers.get(wearerIndex).imei) == 4) {
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				relationData.setNameId2(wearers.get(wearerIndex).relationshipPic);
			} else {
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
			}
			relationData.setNameId2(wearers.get(wearerIndex).relationship);
		}catch (Exception e) {
			
		}
	}

	/**
	 * Listens for five actions: the wearer delete result, the low-battery push and query, the
	 * wearer update result and the avatar upload result.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.wearerdel");// 删除宝贝
		filter.addAction("com.teldalia.kt.babyband.trackerldpush");// 手表推送低电量
		filter.addAction("com.teldalia.kt.babyband.trackerldget");// 手表低电量查询
		filter.addAction("com.teldalia.kt.babyband.wearerupdate");// 用户信息/手表信息更新
		filter.addAction("com.teldalia.kt.babyband.weareravatarupload");// 用户头像更新
		// From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered. On older versions, senders must hold
		// SendBroadcasts.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		// Dispatches on the action string. A status extra of "0" means success; other values lead
		// to the msg extra being shown. All branches share one try, so an exception in a handler
		// is swallowed and that handler's remaining steps are skipped.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				// The selected wearer's alert logs, SDK cache, stored voice rows and setting flag
				// are cleared before the removal, because afterwards wearerIndex no longer points
				// at it.
				if (action.equals("com.teldalia.kt.babyband.wearerdel")) {
					view.notifyDismissDialog();
					if ("0".equals(intent.getStringExtra("status"))) {
						if (wearers != null && wearers.size() > 0) {
							LocAlertUtil.clearLogType(context, wearers.get(wearerIndex).imei);
							LoveSdk.getLoveSdk().clearWearerCache(wearers.get(wearerIndex).imei);
							LocationAlertUtil.clearLogTypeInfo(context, wearers.get(wearerIndex).imei);

							// 清空语音
							LoveAroundDataBase.getInstance(context).deleteRowsByField("v_imei", wearers.get(wearerIndex).imei, "lovearound_voice", null);
							if (LoveSdk.getLoveSdk().hasWearerSetting(wearers.get(wearerIndex).imei)) {
								LoveSdk.getLoveSdk().setWearerSetting(context, wearers.get(wearerIndex).imei, false);
							}

							// The removal also shrinks the SDK holder's list, since both are the
							// same object. The current wearer then becomes the first remaining
							// one, or null when none remain.
							wearers.remove(wearerIndex);
							if (wearers.size() > 0) {
								LoveSdk.getLoveSdk().currentWearer = wearers.get(0);
							} else {
								LoveSdk.getLoveSdk().currentWearer = null;
							}
						}
						LoveSdk.getLoveSdk().wearersChanged = true;
						view.notifyToast(context.getString(R.string.deleted_childsuccess));
						// In SDK mode the view gets navigation code 1 when the SDK wearer list is
						// now empty and code 2 otherwise; finishOrBack runs after that.
						if (Utils.IS_SDK) {
							if (LoveSdk.getLoveSdk().getWearerList() == null || LoveSdk.getLoveSdk().getWearerList().size() <= 0) {
								view.notifyIntent(1, 0);
							} else {
								view.notifyIntent(2, 0);
							}
						}
						finishOrBack();
					} else {
						String msg = intent.getStringExtra("msg");
						view.notifyToast(msg);
					}
				} else if (action.equals("com.teldalia.kt.babyband.trackerldpush")) {// 手表推送低电量
					refreshPower();
				} else if (action.equals("com.teldalia.kt.babyband.wearerupdate")) {// 用户信息/手表信息更新
					// Update results are ignored unless this screen's activity is on top.
					if (!ActivityTaskUtil.isTopActivity(context, activityName)) {
						return;
					}
					if ("0".equals(intent.getStringExtra("status"))) {
						LoveSdk.getLoveSdk().wearerUpdated = true;
						// With a new avatar pending, success is reported only when the avatar
						// upload broadcast arrives, so the waiting dialog stays open here.
						if (avatarPath != null && avatarPath.length() > 0 && wearers.get(wearerIndex) != null) {
							uploadAvatar(wearers.get(wearerIndex).getWearerId());
						} else {
							view.notifyDismissDialog();
							showUpdateSuccess();
						}
					} else {
						view.notifyDismissDialog();
						String msg = intent.getStringExtra("msg");
						// A msg that is null, empty or the literal text "null" is not shown; only
						// the dialog is dismissed.
						if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
							view.notifyToast(msg);
						}
					}
				} else if (action.equals("com.teldalia.kt.babyband.weareravatarupload")) {// 头像图片上传
					if ("0".equals(intent.getStringExtra("status"))) {
						// Reads the wearer straight from the SDK holder list, which is the same
						// list as wearers once initData has run.
						Wearer wearer = LoveSdk.getLoveSdk().wearerHolder.mWearers.get(wearerIndex);
						if (wearer != null) {
							// Caches the new image and copies its file under the wearer id before
							// the success toast, so the profile can show the uploaded photo
							// without fetching it.
							saveHeadImage(wearer.getWearerId());
						}
						view.notifyDismissDialog();
						showUpdateSuccess();
					} else {
						view.notifyDismissDialog();
						String msg = intent.getStringExtra("msg");
						if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
							view.notifyToast(msg);
						}
					}
				} else if (action.equals("com.teldalia.kt.babyband.newfamilynumberquery")) {
					if (!ActivityTaskUtil.isTopActivity(context, activityName)) {
						return;
					}
					if (familyNumbers != null) {
						familyNumbers.clear();
					} else {
						familyNumbers = new ArrayList<NewFamilyNumData>();
					}

					if (wearers.get(wearerIndex) == null || TextUtils.isEmpty(wearers.get(wearerIndex).imei)) {
						return;
					}
					List<NewFamilyNumData> list = LoveSdk.getLoveSdk().newFamilyNumberMap.get(wearers.get(wearerIndex).imei);
					if (list != null) {
						familyNumbers = new ArrayList<NewFamilyNumData>();
						for (NewFamilyNumData data : list) {
							if (TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.mobile)) {
								continue;
							}
							familyNumbers.add(data);
						}
					}
					if (familyNumbers == null || familyNumbers.size() <= 0) {
						return;
					}

					boolean finded = false;
					for (NewFamilyNumData d : familyNumbers) {
						// A disabled entry that carries a memberId counts as a binding request not
						// yet approved.
						if (!d.enabled && d.memberId != null) {
							finded = true;
							break;
						}
					}

					// 如果有正在审批的条目
					if (finded) {
						view.notifyDismissDialog();
						view.notifyToast("请先处理联系人里的绑定申请,之后在进行解绑操作!");
						return;
					}
					// The delete outcome comes back as the wearerdel broadcast handled above.
					deleteWearer();
				}
			} catch (Exception e) {
				e.getCause();
			}
		}
	};

	/**
	 * Puts the decoded avatar into the SDK head-image map and copies the file to Utils.HEAD_PATH +
	 * wearerId + ".jpg"; for example, id 42 gives HEAD_PATH + "42.jpg". A file that does not
	 * decode is still copied. Failures are swallowed.
	 */
	private void saveHeadImage(String wearerId) {
		try {
			if (avatarPath != null && !"".equals(avatarPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
				if (bitmap != null) {
					LoveSdk.getLoveSdk().mHeadImgMap.put(wearerId, bitmap);
				}
				File headImgFile = new File(Utils.HEAD_PATH + wearerId + ".jpg");
				FileUtils.fileChannelCopy(new File(avatarPath), headImgFile);
			}
		} catch (Exception e) {
		}
	}

	private void showUpdateSuccess() {
		view.notifyToast(context.getString(R.string.update_childsuccess));
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar(String wearerId) {
		// If file2Bytes returns null, an error toast is shown instead of uploading. Otherwise the
		// package carries the file's name, its length and the bytes from a second file2Bytes call.
		File uploadfile = new File(avatarPath);
		if (FileUtils.file2Bytes(uploadfile) == null) {
			view.notifyToast(context.getString(R.string.objectmsg_head_error));
		} else {
			SocketManager.addWearerAvatarUploadPkg(wearerId, uploadfile.getName(), uploadfile.length(), FileUtils.file2Bytes(uploadfile));
		}
	}

	/**
	 * Returns the position of the first wearer whose IMEI equals imei. Returns -1 when none
	 * matches or the list is null or empty. imei must not be null.
	 */
	private int findWearerIndex(String imei) {
		if (wearers != null && wearers.size() > 0) {
			for (int i = 0; i < wearers.size(); i++) {
				if (imei.equals(wearers.get(i).imei)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 显示select birthday dialog */
	@SuppressLint("InlinedApi")
	@TargetApi(11)
	public void showBirthdayPicker(String birthday) {
		// Example: "2015-03-09" splits into three parts, and the dialog gets them with true. A
		// string without two dashes, such as an empty one, passes its parts with false.
		String[] arrBirthday = birthday.split("-");

		if (arrBirthday.length == 3) {
			view.showDatePickerDialog(arrBirthday, true);
		} else {
			view.showDatePickerDialog(arrBirthday, false);
		}
	}

	/** 选择性别,如果设置过客户图片，则不设置默认图片 */
	public void setSex(boolean isBoy) {
		// Choosing a sex only changes the default photo; setDefaultPhoto leaves a cached or newly
		// chosen photo in place.
		if (isBoy) {
			view.updateTextChildEditSex(true);
			setDefaultPhoto(1);
		} else {
			view.updateTextChildEditSex(false);
			setDefaultPhoto(0);
		}
	}

	/**
	 * sex 1 selects default_img and any other value default_img_girl. Nothing is drawn when a head
	 * image is cached under the wearer id or a new avatar is pending.
	 */
	private void setDefaultPhoto(int sex) {
		Bitmap bitmap = null;
		try {
			bitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
		} catch (Exception e) {
		}
		if (bitmap == null && TextUtils.isEmpty(avatarPath)) {
			if (sex == 1) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
				view.updatePhotoEditObject(bitmap);
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
				view.updatePhotoEditObject(bitmap);
			}
		}
	}

	/**
	 * With avatarPath empty, the next successful update skips the avatar upload, and
	 * setDefaultPhoto may draw defaults again.
	 */
	public void clearAvatarPath() {
		this.avatarPath = "";
	}

	public void goToAddContacts(String name, String watchNum) {
		if (FunUtils.isTrackerSupportCTTS(wearers.get(wearerIndex).imei)) {
			view.notifyGo2AddContactsActivity(wearers.get(wearerIndex).relationshipPic, name, watchNum, LoveSdk.getLoveSdk().contactsWearer != null ? LoveSdk.getLoveSdk().contactsWearer.imei : wearers.get(wearerIndex).imei, true, true, 2, wearers.get(wearerIndex).familyMobile);
		} else if (!FunUtils.isSupport3rdRelation(wearers.get(wearerIndex).imei)) {
			if (FunUtils.getGeneration(wearers.get(wearerIndex).imei) == 4) {
			}
		}
	}

	/**
	 * Requires loadRelationData to have run, since relationData is null until then.
	 */
	public void setRelationIds(final int resourceId, final int nameId) {
		relationData.setPhotoId(resourceId);
		relationData.setNameId(nameId);
	}

	/**
	 * 不带社交号时修改宝贝信息
	 * */
	public void updateWearer(String childName, String birthday, String height, String weight, String childSex, String childWatch, String guardianNum, String imei, String grc, String grn) {
		// Validates the edit form, writes the values into the shared Wearer and sends an update
		// package. The reply arrives as the wearerupdate broadcast, which dismisses the waiting
		// dialog. Without a network connection only a toast is shown.
		if (!SocketUtils.hasNetwork(context)) {
			view.notifyToast(context.getString(R.string.err_network));
		} else {
			try {
				String mRegisterDOB;
				float mHeight;
				float mWeight;
				int mChildSex;
				// The birthday is stored without dashes, so "2015-03-09" becomes "20150309", the
				// form updateChildView slices back apart. Empty height or weight default to 120
				// and 25. A non-numeric value throws, and the catch below drops the whole update
				// without a message.
				mRegisterDOB = birthday.replace("-", "");
				mHeight = (height == "" || height.length() <= 0) ? 120f : Float.parseFloat(height);
				mWeight = (weight == "" || weight.length() <= 0) ? 25f : Float.parseFloat(weight);
				// Sex is 1 only when the text equals the localized boy string; any other text
				// gives 0.
				mChildSex = childSex.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;
				String groupRelationInfo = "";
				// grn is used only when an IMEI is given, so an empty IMEI fails the relation
				// check before reaching the IMEI check.
				if (!TextUtils.isEmpty(imei)) {
					groupRelationInfo = grn;
				}
				// The checks run in order and stop at the first failure, each with its own toast:
				// name present, name pattern, name unused by other wearers, watch number present,
				// relation present, then an IMEI of 15 characters that passes RegExp.IMEIRegExp.
				if (TextUtils.isEmpty(childName)) {
					view.notifyToast(context.getString(R.string.addobject_name_hint));
				} else if (!RegExp.PersonNameRegExp(childName)) {
					view.notifyToast(context.getString(R.string.edit_hint_personname));
				} else if (!isNameAvailable(childName)) {
					view.notifyToast(context.getString(R.string.addobject_checkname_hint));
				} else if (TextUtils.isEmpty(childWatch)) {
					view.notifyToast(context.getString(R.string.addobject_wphone_hint));
				} else if (TextUtils.isEmpty(groupRelationInfo)) {
					view.notifyToast(context.getString(R.string.addobject_relation_hint2));
				} else if (!TextUtils.isEmpty(imei) && imei.length() == 15) {
					if (!RegExp.IMEIRegExp(imei)) {
						view.notifyToast(context.getString(R.string.edit_hint_imei));
						return;
					}
					if (childName.length() > 0 && imei.length() > 0 && childWatch.length() > 0 && imei.length() > 0 && imei.length() == 15) {
						// The guardian fields are read again from the current wearer just before
						// writing, so values from an earlier call are not reused.
						if (LoveSdk.getLoveSdk().wearerHolder != null) {
							wearers = LoveSdk.getLoveSdk().wearerHolder.mWearers;
							if (wearers != null && wearers.size() > 0) {
								markPicId = wearers.get(wearerIndex).markPicID;
								userMobile = (wearers.get(wearerIndex).userMobile == null) ? "" : wearers.get(wearerIndex).userMobile;
								relationshipName = (wearers.get(wearerIndex).relationshipName == null) ? "" : wearers.get(wearerIndex).relationshipName;
								relationshipPic = wearers.get(wearerIndex).relationshipPic;
							}
						}
						Wearer wearer = wearers.get(wearerIndex);
						// When neither the guardian number nor the relation changed, the stored
						// userMobile passed to setWearer is emptied.
						if (userMobile.equals(guardianNum) && relationshipName.equals(groupRelationInfo)) {
							userMobile = "";
						}
						// The Wearer in the shared list is changed in place before the server
						// answers, so the list holds the new values even if the update later
						// fails.
						wearer.setWearer(wearer.getWearerId(), childName, mChildSex, mHeight, mWeight, mRegisterDOB, childWatch, guardianNum, userMobile, imei, markPicId, wearer.relationship,
								wearer.relationshipPic, groupRelationInfo, wearer.prevFamilyMobile, wearer.familyMobile);
						SocketManager.addWearerUpdatePkg(wearer, 1);
						view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
					}
				} else {
					view.notifyToast(context.getString(R.string.addobject_imei_hint));
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 带社交号时修改宝贝信息
	 * */
	public void updateWearerWithMobile(String childName, String birthday, String height, String weight, String childSex, String childWatch, String guardianNum, String imei, String grc, String grn) {
		// Same flow as updateWearer, except that a guardian number is also required and must be at
		// least two characters long.
		if (!SocketUtils.hasNetwork(context)) {
			view.notifyToast(context.getString(R.string.err_network));
		} else {
			try {
				String mRegisterDOB;
				float mHeight;
				float mWeight;
				int mChildSex;
				mRegisterDOB = birthday.replace("-", "");
				mHeight = (height == "" || height.length() <= 0) ? 120f : Float.parseFloat(height);
				mWeight = (weight == "" || weight.length() <= 0) ? 25f : Float.parseFloat(weight);
				mChildSex = childSex.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;
				String groupRelationInfo = "";
				if (!TextUtils.isEmpty(imei)) {
					groupRelationInfo = grn;
				}
				
				if (TextUtils.isEmpty(childName)) {
					view.notifyToast(context.getString(R.string.addobject_name_hint));
				} else if (!RegExp.PersonNameRegExp(childName)) {
					view.notifyToast(context.getString(R.string.edit_hint_personname));
				} else if (!isNameAvailable(childName)) {
					view.notifyToast(context.getString(R.string.addobject_checkname_hint));
				} else if (TextUtils.isEmpty(childWatch)) {
					view.notifyToast(context.getString(R.string.addobject_wphone_hint));
				} else if (TextUtils.isEmpty(guardianNum)) {
					view.notifyToast(context.getString(R.string.addobject_mphone_hint));
				} else if(guardianNum.length()<2){
					view.notifyToast(context.getString(R.string.addobject_mphone_hint));
				}else if (TextUtils.isEmpty(groupRelationInfo)) {
					view.notifyToast(context.getString(R.string.addobject_relation_hint2));
				} else if (!TextUtils.isEmpty(imei) && imei.length() == 15) {
					if (!RegExp.IMEIRegExp(imei)) {
						view.notifyToast(context.getString(R.string.edit_hint_imei));
						return;
					}
					
					if (childName.length() > 0 && imei.length() > 0 && childWatch.length() > 0 && imei.length() > 0 && imei.length() == 15) {
						if (LoveSdk.getLoveSdk().wearerHolder != null) {
							wearers = LoveSdk.getLoveSdk().wearerHolder.mWearers;
							if (wearers != null && wearers.size() > 0) {
								markPicId = wearers.get(wearerIndex).markPicID;
								userMobile = (wearers.get(wearerIndex).userMobile == null) ? "" : wearers.get(wearerIndex).userMobile;
								relationshipName = (wearers.get(wearerIndex).relationshipName == null) ? "" : wearers.get(wearerIndex).relationshipName;
								relationshipPic = wearers.get(wearerIndex).relationshipPic;
							}
						}
						Wearer wearer = wearers.get(wearerIndex);
						if (userMobile.equals(guardianNum) && relationshipName.equals(groupRelationInfo)) {
							userMobile = "";
						}
						wearer.setWearer(wearer.getWearerId(), childName, mChildSex, mHeight, mWeight, mRegisterDOB, childWatch, guardianNum, userMobile, imei, markPicId, wearer.relationship,
								wearer.relationshipPic, groupRelationInfo, wearer.prevFamilyMobile, wearer.familyMobile);
						SocketManager.addWearerUpdatePkg(wearer, 1);
						view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
					}
				} else {
					view.notifyToast(context.getString(R.string.addobject_imei_hint));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false only when a wearer other than the one at wearerIndex has the name first in
	 * list order. The scan stops at the first match. Example: with names [A, B, A], index 0 and
	 * name A return true at position 0 without reaching position 2, while index 2 and name A
	 * return false at position 0. Also reassigns wearers from the SDK holder.
	 */
	public boolean isNameAvailable(String childName) {
		boolean flag = true;
		if (LoveSdk.getLoveSdk().wearerHolder != null) {
			wearers = LoveSdk.getLoveSdk().wearerHolder.mWearers;
			if (wearers != null && wearers.size() > 0) {
				for (int i = 0; i < wearers.size(); i++) {
					if (wearerIndex >= 0) {
						if (wearerIndex == i) {
							if (wearers.get(i).name.equals(childName)) {
								return true;
							}
						} else {
							if (wearers.get(i).name.equals(childName)) {
								return false;
							}
						}
					} else if (wearerIndex < 0) {
						if (wearers.get(i).name.equals(childName)) {
							return false;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Picks the hint for either the watch number or the guardian number, and shows it only while a
	 * view is attached.
	 */
	public void showWaitDialog(boolean isWatch) {
		String relationNum;
		if (isWatch) {
			relationNum = context.getResources().getString(R.string.add_watchmobile_what_hint);
		} else {
			relationNum = context.getResources().getString(R.string.add_mobile_what_hint);
		}
		
		if(view != null){
			view.notifyShowWaitDialog(relationNum);
		}
	}

	/**
	 * Starts cropping the camera capture in photoFile; does nothing until initData has set
	 * photoFile.
	 */
	public void startCropFromCamera() {
		if (photoFile != null) {
			cropPhoto(Uri.fromFile(photoFile));
			Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(photoFile));
		}

	}

	/**
	 * Handles the crop result. A decodable cropFile becomes the pending avatar and is shown;
	 * otherwise the cached or default photo returns and avatarPath is cleared. data must not be
	 * null, and childSex must already be set by updateChildView.
	 */
	public void onPhotoResult(Intent data) {
		if (data.getExtras() != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
			// With no decodable image at cropFile, the wearer's cached head image wins, then a
			// default picked by the sex text.
			if (bitmap == null) {
				Bitmap objectBitmap = null;
				try {
					objectBitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
				} catch (Exception e) {
				}

				if (objectBitmap != null) {
					view.updatePhotoEditObject(objectBitmap);
				} else {
					if (childSex.equals(context.getString(R.string.objectmsg_boy))) {
						Bitmap boyPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.public_head_defaultboy);
						view.updatePhotoEditObject(boyPhoto);
					} else {
						Bitmap girlPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.public_head_defaultgirl);
						view.updatePhotoEditObject(girlPhoto);
					}
				}
				avatarPath = "";
			} else {
				// When the result carries a data URI, the path still points at cropFile whenever
				// it exists, and the preview is read from it scaled to 136 by 136.
				if (data.getData() != null) {
					if (cropFile != null) {
						avatarPath = cropFile.getAbsolutePath();
					} else {
						avatarPath = data.getDataString();
					}
					if (!TextUtils.isEmpty(avatarPath)) {
						view.updatePhotoEditObject(BitmapUtils.getBitmapFromFile(cropFile, 136, 136));
					}
				} else {
					view.updatePhotoEditObject(bitmap);
					if (cropFile != null) {
						avatarPath = cropFile.getAbsolutePath();
					} else {
						Log.e("tag", "outFile==null");
						cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
					}
				}
			}
		} else {
			// Without extras, only a result carrying a data URI changes the pending avatar;
			// otherwise nothing happens.
			if (data.getData() != null) {
				if (cropFile != null) {
					avatarPath = cropFile.getAbsolutePath();
				} else {
					avatarPath = data.getDataString();
				}
				if (!TextUtils.isEmpty(avatarPath)) {
					view.updatePhotoEditObject(BitmapUtils.getBitmapFromFile(cropFile, 136, 136));
				}
			}
		}
	}

	/**
	 * Asks a crop activity for a square 136 by 136 JPEG written to IMAGE_TEMP/yu.jpg, with no
	 * bitmap in the result, so onPhotoResult reads the image from cropFile. The view starts it
	 * with request code 1.
	 */
	public void cropPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 136);
			intent.putExtra("outputY", 136);
			cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
			intent.putExtra("output", Uri.fromFile(cropFile));
			Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			view.notifyStartActivityForResult(intent, 1);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a low-battery push. Takes the latest power and signal for the current IMEI and
	 * redraws the whole profile, not only the icons.
	 */
	private void refreshPower() {
		if (wearers == null || wearers.size() <= wearerIndex) {
			return;
		}
		if (LoveSdk.getLoveSdk().trackerStatusMap != null && LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei) != null) {
			power = LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei).power;
			signal = LoveSdk.getLoveSdk().trackerStatusMap.get(wearers.get(wearerIndex).imei).getSignal();
		}
		try {
			updateChildView();
		} catch (Exception e) {
		}
	}

	private void requestAvatar() {

		String newwearerId = "122456212971776";
		SocketManager.addWearerAvatarGetPkg(newwearerId);
	}

	/**
	 * Redraws the full profile from the current wearer and the cached power and signal, and sets
	 * childSex for later photo handling. A null wearer or an index past a table throws to the
	 * caller.
	 */
	private void updateChildView() throws Exception {
		//child sex
        if (wearers.get(wearerIndex).gender == 1) {
            childSex = context.getString(R.string.objectmsg_boy);
        } else if (wearers.get(wearerIndex).gender == 0) {
            childSex = context.getString(R.string.objectmsg_girl);
        } else {
            childSex = context.getString(R.string.objectmsg_girl);
        }
		view.updateTextChildSex(childSex);
		
		//power
        if (power >= 0 && power < 25) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_0);
        } else if (power >= 25 && power < 50) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_1);
        } else if (power >= 50 && power < 75) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_2);
        } else if (power >= 75 && power <= 100) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_3);
        }

		powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
		view.updateTextBattery(powerDrawable, power, context.getString(R.string.objectmsg_battery));

		//signal
		switch (signal) {
			case 2:
				signalDrawable = context.getResources().getDrawable(R.drawable.icon_signal_1);
				break;
			case 3:
				signalDrawable = context.getResources().getDrawable(R.drawable.icon_signal_2);
				break;
			case 4:
				signalDrawable = context.getResources().getDrawable(R.drawable.icon_signal_3);
				break;
			case 5:
				signalDrawable = context.getResources().getDrawable(R.drawable.icon_signal_4);
				break;
			default:
				signalDrawable = context.getResources().getDrawable(R.drawable.icon_signal_0);
				break;
		}
		signalDrawable.setBounds(0, 0, signalDrawable.getMinimumWidth(), signalDrawable.getMinimumHeight());
		view.updateTextSignal(signalDrawable, context.getString(R.string.objectmsg_signal));

		//photo
		Bitmap bitmap = null;
		try {
			bitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).id);
		} catch (Exception e) {
		}
		// Without a cached image, gender 0 shows the girl default and any other gender shows the
		// boy default.
		if (bitmap != null) {
			view.updatePhotoObject(bitmap);
		} else {
			if (wearers.get(wearerIndex).gender == 0) {
				view.updatePhotoObject(R.drawable.default_img_girl);
			} else {
				view.updatePhotoObject(R.drawable.default_img);
			}
		}

		if (wearers.get(wearerIndex).id != null) {
			view.updateTextChildName(wearers.get(wearerIndex).name);
		} else {
			view.updateTextChildName("");
		}
		// Height and weight are shown truncated to whole numbers, so 120.7 shows "120"; negative
		// values show blank.
		if (wearers.get(wearerIndex).height >= 0) {
			view.updateTextChildHeight(String.valueOf((int) wearers.get(wearerIndex).height));
		} else {
			view.updateTextChildHeight("");
		}
		// dob is held as yyyyMMdd, so "20150309" shows "2015-03-09". An empty dob shows today's
		// date. A non-empty dob shorter than 8 characters throws.
		if (!TextUtils.isEmpty(wearers.get(wearerIndex).dob)) {
			String dateStr = wearers.get(wearerIndex).dob.substring(0, 4) + "-" + wearers.get(wearerIndex).dob.substring(4, 6) + "-" + wearers.get(wearerIndex).dob.substring(6, 8);
			view.updateTextChildBirthday(dateStr);
		} else {
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String dateStr = simpleDate.format(date);
			view.updateTextChildBirthday(dateStr);
		}
		if (wearers.get(wearerIndex).weight >= 0) {
			view.updateTextChildWeight(String.valueOf((int) wearers.get(wearerIndex).weight));
		} else {
			view.updateTextChildWeight("");
		}
		if (wearers.get(wearerIndex).mobile != null) {
			view.updateTextChildWatchNum(wearers.get(wearerIndex).mobile);
		} else {
			view.updateTextChildWatchNum("");
		}
		if (wearers.get(wearerIndex).userMobile != null) {
			view.updateTextChildMobileNum(wearers.get(wearerIndex).userMobile);
		} else {
			view.updateTextChildMobileNum("");
		}

		String imei;
		// When the wearer exists, the view's return value is replaced by the wearer's own IMEI, so
		// the tracker-type checks below use the stored IMEI.
		if (wearers.get(wearerIndex).imei != null) {
			imei =view.updateTextChildIMEI(wearers.get(wearerIndex).imei);
		} else {
			imei = view.updateTextChildIMEI("");
		}

		if(wearers.get(wearerIndex) != null){
			imei = wearers.get(wearerIndex).imei;
		}
		// The guardian photo and name depend on the tracker type, checked in this order: CTTS,
		// third-party relation support, generation 4, then all others. Each uses its own picture
		// table.
		if (FunUtils.isTrackerSupportCTTS(imei)) {
			if(Utils.isODM){
				// The last picture index marks a custom photo. With an avatarFn it is loaded from
				// imageServer + avatarFn; without one, icon_new_fn0 is shown. Any other index
				// picks a bundled image from the table.
				if (wearers.get(wearerIndex).relationshipPic == (RelationData.imageId1.length - 1) && !TextUtils.isEmpty(wearers.get(wearerIndex).avatarFn)) {
					view.updateClidePhotoGuardian(wearers.get(wearerIndex).imageServer + wearers.get(wearerIndex).avatarFn);
				} else if(wearers.get(wearerIndex).relationshipPic != (RelationData.imageId1.length - 1)) {
					view.updateSourcePhotoGuardian(RelationData.imageId1[wearers.get(wearerIndex).relationshipPic]);
				}else {
					view.updateSourcePhotoGuardian(R.drawable.icon_new_fn0);
				}
				view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
			}else {
				if ( wearers.get(wearerIndex).relationshipPic == (RelationData.cttsImageId.length - 1) && !TextUtils.isEmpty(wearers.get(wearerIndex).avatarFn)) {
					view.updateClidePhotoGuardian(wearers.get(wearerIndex).imageServer + wearers.get(wearerIndex).avatarFn);
				} else if(wearers.get(wearerIndex).relationshipPic != (RelationData.cttsImageId.length - 1)) {
					view.updateSourcePhotoGuardian(RelationData.cttsImageId[wearers.get(wearerIndex).relationshipPic]);
				}else {
					view.updateSourcePhotoGuardian(R.drawable.icon_new_fn0);
				}
				view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
			}
			
		} else if (FunUtils.isSupport3rdRelation(imei)) {
			// Because the constructor swaps the arrays under ODM, this branch and the generation-4
			// branch read the R.array.relations_array2 names in both builds. A relation code above
			// 5 with a non-empty name shows that name instead.
			if (Utils.isODM) {
				view.updateSourcePhotoGuardian(RelationData.imageId2[wearers.get(wearerIndex).relationshipPic]);
				if (wearers.get(wearerIndex).relationshipName != null && wearers.get(wearerIndex).relationshipName != "") {
					if (wearers.get(wearerIndex).relationship > 5) {
						view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
					}else{
						view.updateTextGuardianName(relationNames[wearers.get(wearerIndex).relationship]);
					}
				} else {
					view.updateTextGuardianName(relationNames[wearers.get(wearerIndex).relationship]);
				}
			} else {
				view.updateSourcePhotoGuardian(RelationData.newFNImageId[wearers.get(wearerIndex).relationshipPic]);
				if (wearers.get(wearerIndex).relationshipName != null && wearers.get(wearerIndex).relationshipName != "") {
					if (wearers.get(wearerIndex).relationship > 5) {
						view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
					}else{
						view.updateTextGuardianName(relationNames2[wearers.get(wearerIndex).relationship]);
					}
				} else {
					view.updateTextGuardianName(relationNames2[wearers.get(wearerIndex).relationship]);
				}
			}
		}else if (FunUtils.getGeneration(imei) == 4) {
			if (Utils.isODM) {
				view.updateSourcePhotoGuardian(RelationData.imageId2[wearers.get(wearerIndex).relationshipPic]);
				if (wearers.get(wearerIndex).relationshipName != null && wearers.get(wearerIndex).relationshipName != "") {
					if (wearers.get(wearerIndex).relationship > 5) {
						view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
					}else{
						view.updateTextGuardianName(relationNames[wearers.get(wearerIndex).relationship]);
					}
				} else {
					view.updateTextGuardianName(relationNames[wearers.get(wearerIndex).relationship]);
				}
			} else {
				view.updateSourcePhotoGuardian(RelationData.newImageId[wearers.get(wearerIndex).relationshipPic]);
				if (wearers.get(wearerIndex).relationshipName != null && wearers.get(wearerIndex).relationshipName != "") {
					if (wearers.get(wearerIndex).relationship > 5) {
						view.updateTextGuardianName(wearers.get(wearerIndex).relationshipName);
					}else{
						view.updateTextGuardianName(relationNames2[wearers.get(wearerIndex).relationship]);
					}
				} else {
					view.updateTextGuardianName(relationNames2[wearers.get(wearerIndex).relationship]);
				}
			}
		}else {
			// Through the same swap, this branch reads the R.array.relations_array names in both
			// builds, indexed by relationship.
			if (Utils.isODM) {
				view.updateSourcePhotoGuardian(RelationData.imageId2[wearers.get(wearerIndex).relationshipPic]);
				view.updateTextGuardianName(relationNames2[wearers.get(wearerIndex).relationship]);
			} else {
				view.updateSourcePhotoGuardian(RelationData.imageId[wearers.get(wearerIndex).relationshipPic]);
				view.updateTextGuardianName(relationNames[wearers.get(wearerIndex).relationship]);
			}
		}
	}

	/**
	 * Hands the current wearer's IMEI to the view after a network check; does nothing when the
	 * list is null or empty.
	 */
	public void callWatch() {
		if (!SocketUtils.hasNetwork(context)) {
			view.notifyToast(context.getString(R.string.err_network));
		} else {
			if (wearers == null || wearers.size() <= 0) {
				return;
			}
			view.notifyIntent(wearers.get(wearerIndex).imei);
		}
	}

	/**
	 * Called after a successful delete, when the screen no longer has a wearer to show.
	 */
	public void finishOrBack() {
		if (finishOnExit) {
			view.notifyFinish();
		} else {
			view.notifyIntent(3, 0);
		}
	}

	private void removeUserFamilyNumber(Wearer wearer) {
		if (wearer != null) {
			List<FamilyNumber> list = LoveSdk.getLoveSdk().familyNumberMap.get(wearer.imei);
			if (list != null && list.size() > 0) {
				for (FamilyNumber fn : list) {
					if (fn.mobile.equals(wearer.userMobile)) {
						fn.setFamilyNumber(fn.no, "");
					}
				}
			}
			SocketManager.addFamilyNumbersSetPkg(wearer.imei, list);
		}
	}

	/**
	 * Needs wearers from initData and a valid wearerIndex.
	 */
	public void queryCTTS() {
		SocketManager.addCTTSQueryPkg(wearers.get(wearerIndex).imei);
	}

	/**
	 * Sends the delete request directly, without the family-number check done in the query
	 * handler. The result arrives as the wearerdel broadcast.
	 */
	public void deleteWearer() {
		if (wearers == null || wearers.size() <= wearerIndex) {
			return;
		}
		SocketManager.addWearerDelPkg(wearers.get(wearerIndex).getWearerId());
	}

	/**
	 * Passes navigation code 4 along with the current index.
	 */
	public void openChildDetail() {
		view.notifyIntent(4, wearerIndex);
	}
	
	/**
	 * Must be called exactly once. A second call makes unregisterReceiver throw
	 * IllegalArgumentException, since the receiver is no longer registered. Afterwards the nulled
	 * context and view make the other methods fail.
	 */
	public void release(){
		context.unregisterReceiver(receiver);
		context = null;
		signalDrawable = null;
		powerDrawable = null;
		view = null;
	}
}
