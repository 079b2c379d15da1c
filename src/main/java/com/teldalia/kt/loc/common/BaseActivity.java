/*
 * Provides a base Activity that turns app-specific alert, device and Bluetooth broadcasts into
 * dialogs, toasts, navigation or SDK calls, and otherwise leaves the framework lifecycle
 * unchanged. onCreate registers one receiver per instance and onDestroy unregisters it. onResume
 * and onPause toggle the shared static LoveAroundService.isActivityPager flag, and
 * onWindowFocusChanged keeps isFocus for the watch and hit alerts. It also owns one progress
 * dialog, lets subclasses intercept the back key, and supplies empty NetTask.IHttpHandler
 * callbacks that subclasses override when this activity is passed as the handler to a network
 * action.
 */
package com.teldalia.kt.loc.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseActivity extends Activity implements View.OnClickListener, NetTask.IHttpHandler{
	
	/**
	 * Because getClass() resolves to the concrete subclass, this holds the subclass's simple name,
	 * not "BaseActivity"; finalize matches entries of mActivitys against it.
	 */
	private String className = getClass().getSimpleName();

	/**
	 * Static, so one collection is shared by every instance; the ArrayList argument only seeds it
	 * empty, and the concurrent queue lets finalize remove entries through its iterator.
	 */
	private static final Collection<String> mActivitys = new ConcurrentLinkedQueue<String>(new ArrayList<String>());
	static final String TAG = "BaseActivity";
	protected CustomProgressDialog dialog;
	/**
	 * isFocus mirrors the window focus and is checked, with the top-activity test, before watch
	 * and hit alerts are shown.
	 */
	boolean isFocus,isMoveToBG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushAgent.getInstance(this).onAppStart();

		// Registration here is paired with unregisterReceiver in onDestroy, so the receiver is
		// active from creation until destruction, not just while visible.
		initReceiver();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// During a switch between two of these activities the old one pauses before the new one
		// resumes, so false is written first and true last, leaving the flag true.
		LoveAroundService.isActivityPager = true;

		LoveSdk.getLoveSdk().onActivityResumed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			 isFocus = true;
		} else {
			 isFocus = false;
		}
	}
	
	/**
	 * onNewIntent()方法只在启动模式为singleTop和singleTask或singleInstance时才会被调用，同时在这两种模式下
	 * 当前Activity实例不会被重新创建（启动），这一点和onRestart()函数在调用情况前提不一样
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LoveAroundService.isActivityPager = false;
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog before the activity is gone keeps a still-showing dialog from staying
		// attached to a destroyed window.
		dismissProgressDlg();
		unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		// A true result from the subclass hook consumes the key and skips the default handling
		// entirely.
		boolean b = onBackEvent();
		if (!b) {
			// If the default back handling throws, the activity is finished instead, so pressing
			// back still leaves the screen.
			try {
				super.onBackPressed();
			} catch (Throwable t) {
				finish();
			}
		}
	}
	
	/**
	 * 返回键被点击
	 * @return 是否已处理
	 */
	protected boolean onBackEvent(){
		return false;
	}
	
	/**
	 * 目标组件是否为空或不属于本应用
	 * @return
	 */
	public static boolean isMoveTaskToBack(Context context,Intent data){
		// For example, an implicit share intent with no component returns true, while an intent
		// built with setClassName(context, ...) for this app returns false.
		if(data.getComponent() == null || !data.getComponent().getPackageName().equals(context.getPackageName())){
			return true;
		}
		return false;
	}
	
	/**
	 * Only returns the back label string; subclasses override it to show a different label.
	 */
	protected String setLastActivityName() {
		return getString(R.string.btn_back);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The break removes just the first entry equal to this class name, so with two entries for
		// the same class only one goes per finalized instance.
		for(Iterator iter = mActivitys.iterator(); iter.hasNext();) {
			String name = (String)iter.next();
			if(className.equals(name)){
				iter.remove();
				break ;
			}
		}
	}
	
	
	/**
	 * return Activity stack, used for debug
	 * @return
	 */
	public static String getActivitys() {
		// Uses the collection's own toString, e.g. "[MainActivity, SettingsActivity]".
		return mActivitys.toString();
	}
	
	/**
	 * 获取标题栏的高度
	 * @return
	 */
	public int getTitleBarHeight(){
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen
		// density.
		return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	/**
	 * super is not called, so nothing is written to outState and no view state is saved through
	 * this bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	protected void setContentBackgroundResource(int resId) {
		// android.R.id.content is the container holding the view passed to setContentView, so the
		// background sits behind the whole layout.
		findViewById(android.R.id.content).setBackgroundResource(resId);
	}
	
	/**
	 * Empty so subclasses that register this activity as a click listener supply their own
	 * handling.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	public void uploadWearInfoToServer(Wearer w){
			// Each wearer has a preference flag under "key_uploadinfo" plus its imei, e.g.
			// "key_uploadinfo123"; only the value 1 skips the upload, and a missing flag reads as
			// 0. This activity is both the context and the handler, so the results come back
			// through the Notice callbacks below.
			if(null != w){
				String value = w.imei;
				int status = Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + value, 0, 0);
				if(status != 1){
					BindInfoAction uploadAction = new BindInfoAction(this, w, this);
					uploadAction.sendMessage(false, "");
				}
			}else{
				// With a null argument every wearer known to the SDK is checked the same way; a
				// null wearer list does nothing.
				if(LoveSdk.getLoveSdk().getWearers() != null){
					for(Wearer wear : LoveSdk.getLoveSdk().getWearers()){
						int  status2 = Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wear.imei, 0, 0);
						if(status2 != 1){
							BindInfoAction uploadAction = new BindInfoAction(this, wear, this);
							uploadAction.sendMessage(false, "");
						}
					}
				}
			}
	}
	
	/**
	 * 注册广播接收器
	 */
	private void initReceiver(){
        // One filter covers every action handled by the receiver below, so any action added there
        // must also be added here.
        IntentFilter filter = new IntentFilter(); 
        filter.addAction("com.teldalia.kt.babyband.kot");
        filter.addAction("com.teldalia.kt.babyband.trackershutdownpush");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("com.teldalia.kt.babyband.ACTION_BLE_CONNECTED");
        filter.addAction("com.teldalia.kt.babyband.ACTION_BLE_DISCONNECTED");
        
        filter.addAction("com.teldalia.kt.babyband.newlocalertlogpush");
        filter.addAction("com.teldalia.kt.babyband.ACTION_BLE_FIND_AND_CONNECTING");
        filter.addAction("com.teldalia.kt.babyband.ACTION_BLE_RSSI_POSITIVE");
        filter.addAction("com.teldalia.kt.babyband.ACTION_BLE_CANNOT_FIND_WATCH");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        
        filter.addAction("com.teldalia.kt.babyband.positionnotify");
        filter.addAction("com.teldalia.kt.babyband.outofarea");
        filter.addAction("com.teldalia.kt.babyband.hitnotify");
        filter.addAction("com.teldalia.kt.babyband.powernotify");
        filter.addAction("com.teldalia.kt.babyband.watchnotify");
        filter.addAction("com.teldalia.kt.babyband.relogin");
        filter.addAction("com.teldalia.kt.babyband.localertnotify");
        filter.addAction("com.teldalia.kt.babyband.newlocalertnotify");
        filter.addAction("com.teldalia.kt.babyband.trackerblufriendspush");
        filter.addAction("com.teldalia.kt.babyband.wearerboundpush");
        filter.addAction("com.teldalia.kt.babyband.x2alertmessage");
        filter.addAction("com.teldalia.kt.babyband.binddevice");
        filter.addAction("com.teldalia.kt.babyband.alertmsg");
        // From API 33 the receiver is registered as not exported, so only this app's and system
        // broadcasts reach it; below that, senders must hold SendBroadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
	}
	
	/**
	 * 广播接收器
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch reads its own extras. Most act only when this concrete class is the top
			// activity, so when several of these activities are alive, only the visible one shows
			// the alert.
			String action = intent.getAction();
			
			if("com.teldalia.kt.babyband.x2alertmessage".equals(action)){
			    String msg = intent.getStringExtra("msg");
			    if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
			        LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),msg);
			    }
			}else if("com.teldalia.kt.babyband.wearerboundpush".equals(action)){
				String msg = intent.getStringExtra("status");
				// A status of "1" finishes every live instance that receives it, not only the top
				// one.
				if(msg.equals("1")){
					finish();
				}
			}else if("com.teldalia.kt.babyband.newlocalertnotify".equals(action)){
				String msg = intent.getStringExtra("status");
				String msg2 = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// The message is the msg extra, a space, then the status extra; e.g. "Alert"
					// and "late" give "Alert late".
					LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),msg2 + " "+ msg);
				}
			}else if("com.teldalia.kt.babyband.newlocalertlogpush".equals(action)){
				String msg = intent.getStringExtra("status");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning), msg);
				}
			}else if("com.teldalia.kt.babyband.trackershutdownpush".equals(action)){
				String msg = intent.getStringExtra("status");
				String uuid = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
				// The wearer name is quoted and placed before the status text; e.g. name Tom and
				// status " off" give "\"Tom\" off".
				String name = "\"" + LoveSdk.getLoveSdk().getWearerNameByImei(uuid) + "\"";
				LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),name + msg);
				}
			}else if("com.teldalia.kt.babyband.localertnotify".equals(action)){
				String msg = intent.getStringExtra("status");
				String uuid = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// Status codes "0" to "3" each pick one template and fill it with the msg
					// extra; any other status shows nothing.
					if(msg.equals("0")){
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),String.format(context.getString(R.string.localert_latetschool_notify), uuid));
					}else if(msg.equals("1")){
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),String.format(context.getString(R.string.localert_school_notify), uuid));
					}else if(msg.equals("2")){
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),String.format(context.getString(R.string.localert_latetohome_notify), uuid));
					}else if(msg.equals("3")){
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),String.format(context.getString(R.string.localert_home_notify), uuid));
					}
				}
			}else if("com.teldalia.kt.babyband.trackerblufriendspush".equals(action)){
				String msg = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// A null or empty message shows no toast.
					if(!TextUtils.isEmpty(msg))
						Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}else if("com.teldalia.kt.babyband.relogin".equals(action)){

				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					Intent intent2 = new Intent();
					intent2.setClassName(BaseActivity.this, "com.teldalia.kt.loc.activity.LoginActivity");
					// CLEAR_TOP means that if the login screen is already in the task, the
					// activities above it are finished and it is brought to the front.
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					BaseActivity.this.startActivity(intent2);
				}
				
			}else if("com.teldalia.kt.babyband.watchnotify".equals(action)){
				Log.i(TAG, TAG + "onReceive ACTION_NOTIFY_WATCH");
				String phone = intent.getStringExtra("name");
				String uuid = intent.getStringExtra("imei");
				// Unlike most branches, this also requires window focus, so the alert is held back
				// while another window, such as a dialog, has focus.
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName()) && isFocus){
					LoveSdk.getLoveSdk().notifyWatch(BaseActivity.this,phone,uuid);
				}
				
			}else if("com.teldalia.kt.babyband.powernotify".equals(action)){
				String phone = intent.getStringExtra("name");
				// A missing power extra reads as 0.
				int level = intent.getIntExtra("power", 0);
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					LoveSdk.getLoveSdk().notifyLowPower(BaseActivity.this, level, phone);
				}
				
			}else if("com.teldalia.kt.babyband.outofarea".equals(action)){
				String uuid2 = intent.getStringExtra("imei");
				String uuid = LoveSdk.getLoveSdk().getWearerNameByImei(uuid2);
				String msg = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// When the check for this imei is true, the server text is shown as is;
					// otherwise the text is built as the template filled with the wearer name,
					// then the message, then a fixed suffix.
					if(FunUtils.isAlarmByServer(uuid2)){
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),msg);
					}else{
						LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),String.format(context.getString(R.string.out_of_areas), uuid) + msg + context.getString(R.string.out_of_areas2));
					}
				}
			}else if("com.teldalia.kt.babyband.alertmsg".equals(action)){
				String uuid = intent.getStringExtra("imei");
				uuid = LoveSdk.getLoveSdk().getWearerNameByImei(uuid);
				String msg = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),msg);
				}
			}else if("com.teldalia.kt.babyband.positionnotify".equals(action)){
				String msg = intent.getStringExtra("msg");
				String imei = intent.getStringExtra("imei");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// The template is filled with the raw imei extra, not a wearer name, and is
					// appended after the message.
					LoveSdk.getLoveSdk().showNotifiDialog(BaseActivity.this,getString(R.string.title_warning),msg+String.format(context.getString(R.string.position_to_notify), imei));
				}
			}else if("com.teldalia.kt.babyband.hitnotify".equals(action)){
				String phone = intent.getStringExtra("name");
				String uuid = intent.getStringExtra("imei");
				int level = intent.getIntExtra("level", 0);
				
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName()) && isFocus){
					LoveSdk.getLoveSdk().notifyHit(BaseActivity.this, level,phone,uuid);
				}
			}else if("com.teldalia.kt.babyband.binddevice".equals(action)){
			    String content=intent.getStringExtra("content");
                String wearerId=intent.getStringExtra("wearerId");
                // A missing memberId reads as 0 and is passed on as the string "0".
                long memberId=intent.getLongExtra("memberId",0);
                if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
                    LoveSdk.getLoveSdk().a(BaseActivity.this,context.getString(R.string.title_warning), content,memberId+"", wearerId);
                }
			}else if("com.teldalia.kt.babyband.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)){
				String deviceName = intent.getStringExtra("deviceName");
				Log.i("BLES","BaseActivity" + "onReceive ACTION_BLE_CANNOT_FIND_WATCH == " + deviceName);
				// A null device name is ignored even when this activity is on top.
				if(deviceName != null && ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
			        LoveSdk.getLoveSdk().notifyCannotFindWatch(BaseActivity.this,deviceName);
				}
			}else if("com.teldalia.kt.babyband.ACTION_BLE_CONNECTED".equals(action)){
			    String deviceName=intent.getStringExtra("deviceName");
                // No top-activity check here, so every live instance makes this call.
                LoveSdk.getLoveSdk().notifyBleConnected(BaseActivity.this,deviceName);
			}else if("com.teldalia.kt.babyband.ACTION_BLE_DISCONNECTED".equals(action)){
				String deviceName=intent.getStringExtra("deviceName");
				Log.i("BLES", "BaseActivity" + "onReceive ACTION_BLE_DISCONNECTED == " + deviceName);
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					LoveSdk.getLoveSdk().notifyBleDisconnected(BaseActivity.this,deviceName);
				}
			}else if("com.teldalia.kt.babyband.ACTION_BLE_FIND_AND_CONNECTING".equals(action)){
			    String deviceName=intent.getStringExtra("deviceName");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					// Reuses the same call as the connected action.
					LoveSdk.getLoveSdk().notifyBleConnected(BaseActivity.this,deviceName);
				}
			}else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				// Reads the adapter's current state rather than the intent's extra. Only STATE_OFF
				// acts, so transitional states such as turning off are ignored. For each wearer
				// whose "blueSwh" value is 2, its imei is passed to r.
				if(BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON ){
					 if(BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF){
						 if(LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().trackerData != null){
							 for(Wearer w: LoveSdk.getLoveSdk().getWearers()){
								 if(LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(w.imei,"blueSwh") ==  2){
									 LoveSdk.getLoveSdk().r(w.imei);
								 }
							 }
						 }
					 }
				 }
			}else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
				String homekey = intent.getStringExtra("reason");
				// Only the "homekey" reason triggers the background broadcast; other reasons, or a
				// missing one, are ignored.
				if((homekey != null) && homekey.equals("homekey")){
					SendBroadcasts.sendBleRunBackground(getApplicationContext(), true);
					}
			}else if("com.teldalia.kt.babyband.kot".equals(action)){
				String msg = intent.getStringExtra("msg");
				if(ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())){
					LoveSdk.getLoveSdk().handleKickOff(BaseActivity.this,msg);
				}
			}
		}
	};
	
	
	public void showProgressDlg( String strMsg) {
		// Dismissing first keeps at most one dialog referenced, so a second call replaces the
		// first dialog instead of leaving it on screen.
		dismissProgressDlg();
		dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal);
		dialog.setMessage(strMsg);
		dialog.show();
	}
	
	public void dismissProgressDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even if the dialog was already hidden, so the next show always
		// builds a fresh dialog.
		dialog = null;
	}

	/**
	 * These four handlers are empty; subclasses that start network actions with this activity as
	 * the handler override the ones they need.
	 */
	@Override
	public void NoticeSuccess(KtAction action) {

	}
	
	@Override
	public void NoticeError(KtAction action, int error) {

	}

	@Override
	public void NoticeHttpError(KtAction action, int error) {
	}
	
	@Override
	public void NoticeUpDateSuccess(KtAction action) {

	}
}
