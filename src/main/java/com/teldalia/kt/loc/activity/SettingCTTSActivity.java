/*
 * Shows and manages the contact list of the current wearer, backed by a SettingCTTSPresenter that
 * loads, saves, edits and deletes entries and reports back through the ISettingCTTSView callbacks.
 * The presenter is created first, findView then builds the list with its footer and adapter, and
 * only then is the wearer loaded from the launching intent. Data reaches the screen through
 * notifyAdapterDataChanged into the adapter, whose setData also mirrors every entry into numList,
 * which row clicks read by position. Adding and editing go through AddContactsActivity under one
 * request code, while unbinding and admin transfer send packets straight through SocketManager.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.ISettingCTTSView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.SettingCTTSPresenter;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.widget.CttsOperatDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The MyDialog listener on the activity itself serves only the leave-confirm dialog built in
 * toBack; the rename dialog and confirm dialogs carry their own anonymous listeners.
 */
public class SettingCTTSActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ISettingCTTSView, MyDialog.OnMyDialogListener {
	
	private View view;
	
	private MyDialog mEditHintDialog;
	
	private ListView mFamilyNumList;
	
	private NewFamilyNumAdapter mNewFamilyNumAdapter;
	private boolean isDeleteState = false;
	public List<NewFamilyNumData> familyList = new ArrayList<NewFamilyNumData>();
	/**
	 * Request code shared by all three launches of AddContactsActivity, so onActivityResult treats
	 * add, edit and relation-add results the same way except for the isRelation flag.
	 */
	public static final int NEW_FAMILY_NUM = 999;
	
	private SettingCTTSPresenter settingCTTSPresenter;
	
	//是否通过关联方式添加联系人
	private boolean isRelation = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_familynumlists);
		// Built before anything else because findView's listeners and the intent load right after
		// both call into it.
		settingCTTSPresenter = new SettingCTTSPresenter(getApplicationContext(),getClass().getName(),this);
		findView();		
		// Runs after findView so the adapter exists when the presenter pushes its first list
		// through notifyAdapterDataChanged.
		settingCTTSPresenter.loadWearerFromIntent(getIntent());
		// Registered in the shared AppUtils.activityS list here and removed again in onDestroy,
		// keeping the two calls paired.
		AppUtils.activityS.add(SettingCTTSActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// span opens and closes.
		MobclickAgent.onPageStart("LXR");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LXR");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter and drops the reference.
		settingCTTSPresenter.release();
		settingCTTSPresenter = null;
		AppUtils.activityS.remove(SettingCTTSActivity.this);
	}
	
	private void findView(){
		//设置头部标题及按钮等
		setTitle(getString(com.teldalia.kt.R.string.set_familynum_ctts));
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);
		// The save text stays hidden but keeps its click listener, which onClick routes to
		// saveFamilyNums.
		rightViewText.setVisibility(View.GONE);
		rightViewText.setText(getString(com.teldalia.kt.R.string.setting_save));
		rightViewText.setOnClickListener(this);
		
		mFamilyNumList = (ListView)this.findViewById(R.id.familynum_lists);
		
		mNewFamilyNumAdapter = new NewFamilyNumAdapter(this);
		// The footer works as the add button through its own listener, so the row click handler
		// only receives positions of real entries.
		View view = LayoutInflater.from(this).inflate(R.layout.newfn_list_footer, null);
		view.setOnClickListener(new addFamilyNumOnClickListener());
		// Added before setAdapter, which older platform versions require for header and footer
		// views.
		mFamilyNumList.addFooterView(view);
		mFamilyNumList.setAdapter(mNewFamilyNumAdapter);
		mFamilyNumList.setOnItemClickListener(this);
	}
	
	@Override
	public void notifyShowDialog(String message) {
		showProgressDlg(message);
	}
	
	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyToBack() {
		finish();
	}
	
	@Override
	public void notifyShowFriendEditDlg(final NewFamilyNumData data) {
		// Builds a fresh rename dialog each call; it is prefilled with the current name, or shows
		// a hint when the name is empty.
		final MyDialog mEditNameDialog = new MyDialog(this).createDialog(getString(R.string.friends_blu_hint));
		if (Utils.IS_FOREIGN_VERSION) {
			// Name length cap depends on the build flag: 20 characters when IS_FOREIGN_VERSION is
			// set, 5 otherwise.
			mEditNameDialog.setEditTextLength(20);
		} else {
			mEditNameDialog.setEditTextLength(5);
		}
		if(!TextUtils.isEmpty(data.name)){
			mEditNameDialog.setEditText(data.name);
		}else{
			mEditNameDialog.setEditTextHint(getString(R.string.friends_blu_name_hint2));
		}
		mEditNameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener(){

			private byte[] picBytes = null;
			
			@Override
			public void doOk() {
				// The dialog is dismissed before validation, so a rejected name closes it and the
				// user has to reopen it from the list.
				if(!SettingCTTSActivity.this.isFinishing() && mEditNameDialog != null && mEditNameDialog.isShowing()){
					mEditNameDialog.dismiss();
				}
				// Trimmed first, so input of only spaces such as "   " becomes empty and gets the
				// empty-name toast.
				String name = mEditNameDialog.getEditText().toString().trim();
				if (name == null || name == "" || name.length() <= 0) {
					Toast.makeText(SettingCTTSActivity.this, getResources().getString(R.string.friends_blu_name_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!RegExp.PersonNameRegExp(name)) {
					Toast.makeText(SettingCTTSActivity.this, getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				
				showProgressDlg(getString(com.teldalia.kt.R.string.tips_network_waiting));
				// Sends the rename with -1 in the third argument, keeping the entry's id, friend
				// IMEI and mobile; the progress dialog stays up until notifyDismissDialog is
				// called.
				settingCTTSPresenter.updateTrackerBluFriend(data.id, data.friendImei, -1, name,data.mobile);
			}

			@Override
			public void doCancel() {
				if(!SettingCTTSActivity.this.isFinishing() && mEditNameDialog != null && mEditNameDialog.isShowing()){
					mEditNameDialog.dismiss();
				}
			}
			
		});
		mEditNameDialog.show();
	}
	
	@Override
	public void notifyGo2AddContactsActivity(int position) {
		Intent intent = new Intent(this,AddContactsActivity.class);
		intent.putExtra("position", position);
		startActivityForResult(intent, NEW_FAMILY_NUM);
	}
	
	@Override
	public void notifyGo2AddContactsActivityByRela(int position) {
		Intent intent = new Intent(this,AddContactsActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("relation", true);
		// Set before launching so onActivityResult knows to reload the wearer rather than just
		// refresh the list; a cancelled result clears it again.
		isRelation = true;
		startActivityForResult(intent, NEW_FAMILY_NUM);
	}
	
	@Override
	public void notifyAdapterDataChanged(List<NewFamilyNumData> list) {
		// Guarded because the adapter only exists once findView has run.
		if(mNewFamilyNumAdapter != null) mNewFamilyNumAdapter.setData(list);
	}

	private CttsOperatDialog operatDialog;

	/**
	 * Mirror of the adapter's list, filled only by NewFamilyNumAdapter.setData, so an index here
	 * matches the row position shown.
	 */
	private List<NewFamilyNumData> numList = new ArrayList<NewFamilyNumData>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// A new operation dialog is built per click from the row at that position; the field keeps
		// it so the listener callbacks can dismiss it.
		operatDialog = new CttsOperatDialog(this).setData(numList.get(position));
		operatDialog.setOperatListener(new CttsOperatDialog.OnCttsOperatListener() {
			@Override
			public void editCtts() {
				settingCTTSPresenter.onFamilyNumEdit(position);
				operatDialog.dismiss();
			}

			@Override
			public void deleteCtts(int source, NewFamilyNumData newFamilyNumData) {
				if(source == 3){//如果是手表端添加的好友,需要走解绑流程
					// Unbinding needs the current wearer's IMEI plus the row's wearer and member
					// ids; the confirm dialog below is skipped for this source.
					showUnBindDlg(LoveSdk.getLoveSdk().getCurrentWearer().imei,newFamilyNumData.wearerId, newFamilyNumData.memberId);
				} else {
					ConfirmDialog confirmDialog = new ConfirmDialog(SettingCTTSActivity.this).createDialog(getString(R.string.text_record_del_hint), getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
						@Override
						public void clickcan() {
						}

						@Override
						public void clickOK() {
							// Works on a copy of numList so the row can be removed before the
							// adapter is refreshed; setData then rewrites numList from that copy.
							NewFamilyNumData newFamilyNumData = null;
							List<NewFamilyNumData> list = new ArrayList<NewFamilyNumData>();
							List<NewFamilyNumData> ctts_data = new ArrayList<NewFamilyNumData>();
							list.addAll(numList);
							if (numList != null) {
								// Bounds check guards against the list shrinking between the click
								// and the confirmation.
								if (numList.size() > position) {
									// Rows with source 3 are queued by friend IMEI and leave
									// newFamilyNumData null for deleteFamilyNum; any other row
									// passes the removed entry itself.
									if (numList.get(position).source == 3) {
										settingCTTSPresenter.addPendingDelId(numList.get(position).friendImei);
									} else {
										newFamilyNumData = numList.get(position);
									}
									// Example: with three rows and position 1, the list keeps rows
									// 0 and 2 and the screen updates before the presenter call
									// returns.
									list.remove(position);
									mNewFamilyNumAdapter.setData(list);
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).type != 1 && TextUtils.isEmpty(list.get(j).memberId)) {
											ctts_data.add(list.get(j));
										}
									}
									settingCTTSPresenter.deleteFamilyNum(newFamilyNumData);
								}
							}
						}
					});
					confirmDialog.show();
				}
				// Runs right after the confirm dialog is shown, without waiting for the user's
				// choice.
				operatDialog.dismiss();
			}

			@Override
			public void transferCtts(NewFamilyNumData data) {
				// Admin transfer takes the same id triple as unbinding and goes through its own
				// confirm dialog.
				showAssignmentDlg(LoveSdk.getLoveSdk().getCurrentWearer().imei,data.wearerId, data.memberId);
				operatDialog.dismiss();
			}
		});
		operatDialog.show();
	}
	
	
	
	class addFamilyNumOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Caps the list at 60 entries, counted on the adapter's list, so the 61st add shows a
			// toast instead of opening the add screen.
			if(mNewFamilyNumAdapter.mNewFamilyList != null && mNewFamilyNumAdapter.mNewFamilyList.size() >= 60){
				Toast.makeText(SettingCTTSActivity.this, getString(com.teldalia.kt.R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(SettingCTTSActivity.this,AddContactsActivity.class);
				// The isAdd extra marks a plain add, unlike the edit and relation launches that
				// pass a position.
				intent.putExtra("isAdd", true);
				startActivityForResult(intent, NEW_FAMILY_NUM);
			}
		}
		
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
	    // Any non-OK result for this request clears the relation flag so a later plain edit does
	    // not trigger a wearer reload.
	    if (resultCode != RESULT_OK && requestCode == NEW_FAMILY_NUM) isRelation = false;
	    if (resultCode == RESULT_OK && requestCode == NEW_FAMILY_NUM) {
			MobclickAgent.onEvent(this,"TJLXR");
			if(isRelation){
				// A relation add reloads the wearer with a null intent instead of refreshing the
				// list, then clears the flag.
				settingCTTSPresenter.loadWearerFromIntent((Intent) null);
				isRelation = false;
			}else{
				settingCTTSPresenter.refreshFamilyNums();
			}
	    }  
	}
	
	/**
	 * Caches a row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder{
		TextView TvItemNum;
		CircleImageView itemIcon;
		TextView itemIconNum;
		TextView TvItemName;
		TextView TvShortNum;
		ImageView itemType;
		ImageView edit_arrow;
		TextView CttsHintMy;
		TextView CttsHintAdmin;
		TextView CttsHintFri;
		LinearLayout apply_ll;
		TextView refuse_bind_imv;
		TextView ok_bind_imv;
	}
	
	/**
	 * Keeps its own copy of the entries and mirrors it into the activity's numList on every
	 * setData, so row clicks and rendering stay in step.
	 */
	public class NewFamilyNumAdapter extends BaseAdapter{
		
		private Context mContext;
		private LayoutInflater inflater;
		public List<NewFamilyNumData> mNewFamilyList = new ArrayList<NewFamilyNumData>();
		
		public NewFamilyNumAdapter(Context context){
			mContext = context;
		}
		
		/**
		 * Copies the given list rather than keeping it, so later changes to the caller's list do
		 * not reach the screen until setData is called again.
		 */
		public void setData(List<NewFamilyNumData> list){
			if(mNewFamilyList == null) mNewFamilyList = new ArrayList<NewFamilyNumData>();
			mNewFamilyList.clear();
			mNewFamilyList.addAll(list);
			numList.clear();
			numList.addAll(mNewFamilyList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mNewFamilyList != null && mNewFamilyList.size() > 0 ? mNewFamilyList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null and 0; callers work from positions into mNewFamilyList or numList
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.layout_ccts_item, null);
				holder.TvItemNum = (TextView)convertView.findViewById(R.id.new_familynum_item_tv_num);
				holder.itemIcon = (CircleImageView) convertView.findViewById(R.id.new_familynum_item_icon);
				holder.itemIconNum = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
				holder.TvItemName = (TextView)convertView.findViewById(R.id.new_familynum_item_name);
				holder.TvShortNum = (TextView) convertView.findViewById(R.id.ctts_short_num);
				holder.edit_arrow = (ImageView)convertView.findViewById(R.id.edit_arrow);
				holder.itemType = (ImageView)convertView.findViewById(R.id.new_familynum_item_type);
				holder.CttsHintMy = (TextView)convertView.findViewById(R.id.ctts_hint_my);
				holder.CttsHintAdmin = (TextView)convertView.findViewById(R.id.ctts_hint_admin);
				holder.CttsHintFri = (TextView)convertView.findViewById(R.id.ctts_hint_friend);
				holder.apply_ll = (LinearLayout) convertView.findViewById(R.id.apply_ll);
				holder.refuse_bind_imv = (TextView) convertView.findViewById(R.id.refuse_bind_imv);
				holder.ok_bind_imv = (TextView) convertView.findViewById(R.id.ok_bind_imv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			final NewFamilyNumData data = mNewFamilyList.get(position);
			if (data != null) {
				// Built-in pictures apply only for picId 0 to 10 on rows whose source is not 3;
				// for example picId 4 uses cttsImageId[4], while picId 12 or a source-3 row loads
				// the avatar URL through Glide with a default error image.
				if(data.picId >= 0 && data.picId < 11 && data.source != 3){
					final int resId;
					// Falls back to a default drawable when picId is in range but past the end of
					// cttsImageId.
					if (data.picId < RelationData.cttsImageId.length) {
						resId = RelationData.cttsImageId[mNewFamilyList.get(position).picId];
					} else {
						resId = com.teldalia.kt.R.drawable.icon_new_fn0;
					}

					Bitmap bmp= BitmapFactory.decodeResource(mContext.getResources(), resId);
					holder.itemIcon.setImageDrawable(new BitmapDrawable(bmp));
				} else {
					Glide.with(SettingCTTSActivity.this).load(Utils.URL_PIC_DOWNLOAD+mNewFamilyList.get(position).avatar).crossFade().error(com.teldalia.kt.R.drawable.icon_new_fn10).into(holder.itemIcon);
				}
			}

			// A row with a member id that is not yet enabled is a pending request, so the accept
			// and refuse buttons replace the type icon.
			if (!data.enabled && !TextUtils.isEmpty(data.memberId)) {
				holder.apply_ll.setVisibility(View.VISIBLE);
				holder.itemType.setVisibility(View.GONE);
			} else {
				holder.itemType.setVisibility(View.VISIBLE);
				holder.apply_ll.setVisibility(View.GONE);
			}

			holder.refuse_bind_imv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refusing sends the apply reply with false straight over the socket, without
					// a confirm step.
					SocketManager.addBBApplyAddPkg(data.memberId, false, 0, "",data.wearerId);
				}
			});

			holder.ok_bind_imv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting opens the relation screen with the approval extras and the row's
					// member and wearer ids instead of replying here.
					Intent intent = new Intent(SettingCTTSActivity.this, DefaltRelationActivity.class);
					intent.putExtra("memberId", data.memberId);
					intent.putExtra("approval", true);
					intent.putExtra("isApply", true);
					intent.putExtra("fromType", 1);
					intent.putExtra("wearerId", data.wearerId);
					startActivity(intent);
				}
			});

			String number = mNewFamilyList.get(position).mobile;
			if (!TextUtils.isEmpty(mNewFamilyList.get(position).familyMobile)) {
				holder.TvShortNum.setVisibility(View.VISIBLE);
				holder.TvShortNum.setText("短号"+ mNewFamilyList.get(position).familyMobile);
			} else {
				holder.TvShortNum.setVisibility(View.GONE);
			}
			holder.TvItemNum.setText(number);
			holder.TvItemName.setText(mNewFamilyList.get(position).name);
			// The badge shows a one-based index, so the first row reads 1.
			holder.itemIconNum.setText(String.valueOf(position + 1));

			if (data.isAdmin == 1) {
				holder.CttsHintAdmin.setVisibility(View.VISIBLE);
			} else {
				holder.CttsHintAdmin.setVisibility(View.GONE);
			}

			if (data.source == 3) {
				holder.CttsHintFri.setVisibility(View.VISIBLE);
			} else {
				holder.CttsHintFri.setVisibility(View.GONE);
			}
			// Hidden first so a recycled row never keeps the label; it is shown only when the
			// row's member id matches the current member, and an exception during the check leaves
			// it hidden.
			holder.CttsHintMy.setVisibility(View.GONE);
			try {
				if (!TextUtils.isEmpty(data.memberId)) {
					if (data.memberId.equals(LoveSdk.getLoveSdk().getCurrentMemberId())) {
						holder.CttsHintMy.setVisibility(View.VISIBLE);
					} else {
						holder.CttsHintMy.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}

			// Icon priority: admin, then type 1, then type 2 with a member id, then source 3, then
			// type 2 without a member id; a row matching none keeps the image already on the
			// reused view.
			if (data.isAdmin == 1) {
				holder.itemType.setImageResource(R.drawable.ctts_admin);
			} else if (data.type == 1) {
				holder.itemType.setImageResource(R.drawable.ctts_app);
			} else if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
				holder.itemType.setImageResource(R.drawable.ctts_app);
			} else if (data.source == 3) {
				holder.itemType.setImageResource(R.drawable.ctts_watch);
			} else if (data.type == 2 && TextUtils.isEmpty(data.memberId)) {
				holder.itemType.setImageResource(R.drawable.ctts_phone);
			}

			// An admin wearer sees the edit arrow on every row, others only on their own row; when
			// there is no current wearer the arrow is left as the reused view had it.
			if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
				if (LoveSdk.getLoveSdk().getCurrentWearer().isAdmin == 1) {
					holder.edit_arrow.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(data.memberId)) {
						if (data.memberId.equals(LoveSdk.getLoveSdk().getCurrentMemberId())) {
							holder.edit_arrow.setVisibility(View.VISIBLE);
						} else {
							holder.edit_arrow.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.edit_arrow.setVisibility(View.INVISIBLE);
					}
				}
			}

			// Watch-source rows and phone-only rows (type 2 without a member id) show the arrow
			// whatever the wearer's role.
			if(data.source == 3){
				holder.edit_arrow.setVisibility(View.VISIBLE);
			}else if(data.type == 2 && TextUtils.isEmpty(data.memberId)){
				holder.edit_arrow.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
	}
	
	public boolean isNeedSave() {
		// Returning false sends toBack straight to finish, skipping the leave-confirm dialog.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText){
			if(mNewFamilyNumAdapter.mNewFamilyList != null){
				// Saves the adapter's current list, which already reflects any local deletions.
				settingCTTSPresenter.saveFamilyNums(mNewFamilyNumAdapter.mNewFamilyList);
			}
		}else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
			toBack();
		}
	}
	
	private void toBack(){
		if(isNeedSave()){
			mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.set_familynum_hint3));
			mEditHintDialog.setMyDialogListener(this);
			mEditHintDialog.show();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through toBack and returns false; every other key gets the default handling.
		boolean b = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			toBack();
		}else{
			b = super.onKeyDown(keyCode, event); 
		}
		return b; 
	}

	@Override
	public void doOk() {
		// OK on the leave-confirm dialog closes it and the screen; doCancel below only closes the
		// dialog.
		if(mEditHintDialog != null && mEditHintDialog.isShowing()){
			mEditHintDialog.dismiss();
		}
		finish();
	}

	@Override
	public void doCancel() {
		if(mEditHintDialog != null && mEditHintDialog.isShowing()){
			mEditHintDialog.dismiss();
		}
	}

	public void showUnBindDlg(final String imei, final String wearId, final String memId) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this).createDialog(getString(R.string.setting_fm_unbind_hint), getString(R.string.setting_fm_unbind), getString(R.string.btn_ok), getString(com.teldalia.kt.R.string.btn_cancel),new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {
            }

            @Override
            public void clickOK() {
                // The network is checked first; without it only a toast is shown and no packet is
                // queued.
                if (SocketUtils.hasNetwork(SettingCTTSActivity.this)) {
                    SocketManager.addWearerUnbindPkd(imei, wearId, memId);
                    // The progress dialog appears only after the unbind packet is queued.
                    showProgressDlg(getString(com.teldalia.kt.R.string.setting));
                } else {
                    notifyToast(SettingCTTSActivity.this.getString(com.teldalia.kt.R.string.err_network));
                }
            }
        });
        confirmDialog.show();
    }

	@Override
	public void notifyUmeng() {
		// Logs the analytics event "JBSB" when the presenter calls this back.
		MobclickAgent.onEvent(this,"JBSB");
	}

	public void showAssignmentDlg(final String imei, final String wearId, final String memberId) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this).createDialog(getString(R.string.setting_fm_assignment_hint), getString(R.string.setting_fm_assignment), getString(R.string.btn_ok), getString(com.teldalia.kt.R.string.btn_cancel),new ConfirmDialog.OnBttonClick() {
			@Override
			public void clickcan() {
			}

			@Override
			public void clickOK() {
				// Same network check and progress pattern as showUnBindDlg, but it queues an admin
				// change packet for the given member.
				if (SocketUtils.hasNetwork(SettingCTTSActivity.this)) {
					SocketManager.addWearerAdminChangePkg(imei, wearId, memberId);
					showProgressDlg(getString(com.teldalia.kt.R.string.setting));
				} else {
					notifyToast(SettingCTTSActivity.this.getString(com.teldalia.kt.R.string.err_network));
				}
			}
		});
		confirmDialog.show();
	}
}
