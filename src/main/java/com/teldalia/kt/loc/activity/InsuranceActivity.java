/*
 * Shows the insurance offer for the current wearer. On start it sends a policy check over the
 * socket with the wearer's IMEI and waits for a broadcast. A reply with status "0" copies
 * LoveSdk's i into canInsure and j into insuranceCompany. The join or check button then appears,
 * and a worker thread downloads the company's ad image, scaled to the image view's width. The
 * handler then shows that image, or a default one, on the main thread. The reply's message is kept
 * for later toasts, and the button either does nothing on join or opens InsuranceCheckActivity.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InsuranceActivity extends CustomTitleBarActivity implements View.OnClickListener {
	private Bitmap advImage;

	private Wearer mWearer;
	private String mImei;
	private InsuranceCompany insuranceCompany;
	private boolean canInsure;
	private String msg;

	private TextView mBtnJoinORCheck;
	private ImageView mIvInsurance;
	private RelativeLayout.LayoutParams mLayoutParams;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        findView();
        initWearer();
        // initData shows a loading dialog and sends the policy check with mImei. mImei stays null
        // when no wearer is set. The receiver is in place first, so a quick answer is not missed.
        initReceiver();
        initData();
        // Adds this screen to the app-wide activity list; onDestroy removes it again.
        AppUtils.activityS.add(this);
	}
	
	private void initWearer() {
		mWearer = LoveSdk.getLoveSdk().currentWearer;
		if (mWearer != null) {
			mImei = mWearer.imei;
		}
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.babyband.insurancepolicycheck");
		// Only senders that hold RECEIVER_PERMISSION can deliver here; onDestroy unregisters the
		// receiver.
		registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("I");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("I");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDlg();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	private void initData() {
		showProgressDlg(getString(com.teldalia.kt.R.string.common_loading));
		SocketManager.addInsurancePolicyCheckPkg(mImei);
	}

	private void findView() {
        setTitle(getString(R.string.insurance_title));
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);
		mBtnJoinORCheck = (TextView) findViewById(R.id.btn_join_or_check);
		mBtnJoinORCheck.setOnClickListener(this);
		// Hidden until a reply arrives; updateUI shows it.
		mBtnJoinORCheck.setVisibility(View.GONE);
		mIvInsurance = (ImageView) findViewById(R.id.iv_advertisement);
	}

	private void updateUI() {
		mBtnJoinORCheck.setVisibility(View.VISIBLE);
		// canInsure picks the label: join when true, check otherwise.
		if (canInsure) {
			mBtnJoinORCheck.setText(getString(R.string.insurance_join));
		} else {
			mBtnJoinORCheck.setText(getString(R.string.insurance_check));
		}
		// The download runs off the main thread, since Android does not allow network calls there;
		// results come back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only URLs containing "http" (which https also matches) are fetched; any other
				// value uses the default image.
				if (insuranceCompany != null && insuranceCompany.adUrl != null && insuranceCompany.adUrl.contains("http")) {
					advImage = getImageBitmap(insuranceCompany.adUrl);
				} else {
					advImage = null;
				}

				if (advImage != null) {
					int width = advImage.getWidth();
					int height = advImage.getHeight();
					// Keeps the picture's proportions at the view's width, in integer math: a
					// 600x300 image in a 360-wide view gets 360x180.
					mLayoutParams = new RelativeLayout.LayoutParams(mIvInsurance.getWidth(), height * mIvInsurance.getWidth() / width);
				} else {
					dismissProgressDlg();
					advImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_image_false);
				}
				// Message 0 runs changeTextView on the main thread, where views may be changed.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		} else if (v.getId() == R.id.btn_join_or_check) {
			joinCheck();
		}
	}

	private void joinCheck() {
		if (!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (canInsure) {
				toShare();
			} else {
				// Without LoveSdk's h, with its id 0 or its IMEI null, the check screen is not
				// opened; the user sees the last reply message, or a load-failed text when there
				// was none.
				if (LoveSdk.getLoveSdk().h == null || LoveSdk.getLoveSdk().h.getId() == 0 || LoveSdk.getLoveSdk().h.getImei() == null) {
					if (msg == null || msg.isEmpty()) {
						Toast.makeText(this, getString(R.string.insurance_load_faild), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(this, InsuranceCheckActivity.class);
					// CLEAR_TOP reuses a check screen already in the task instead of stacking a
					// second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

		}
	}
	
	private void toShare() {

	}

	private void toBack() {
		finish();
	}

	// 根据地址获取网络图片
	private Bitmap getImageBitmap(String url) {
		// Returns null when the URL is malformed, the connection fails or the stream cannot be
		// decoded; callers then use the default image.
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return bitmap;
	}

	private void changeTextView() {
		dismissProgressDlg();
		// Layout params exist only after a successful download, so the default image keeps the
		// view's layout.
		if (mLayoutParams != null) {
			mIvInsurance.setLayoutParams(mLayoutParams);
			mIvInsurance.setImageBitmap(advImage);
		} else {
			mIvInsurance.setImageBitmap(advImage);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.teldalia.kt.babyband.insurancepolicycheck")) {
				String status = intent.getStringExtra("status");
				// Only status "0" updates the state and the UI; other replies leave the button
				// hidden.
				if ("0".equals(status)) {
					canInsure = LoveSdk.getLoveSdk().i;
					insuranceCompany = LoveSdk.getLoveSdk().j;
					updateUI();
				}
				// The message is stored on every reply, even as null, so joinCheck shows the
				// latest one.
				String message = msg = intent.getStringExtra("msg");
				if (message != null && !message.isEmpty()) {
					Toast.makeText(InsuranceActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				changeTextView();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen here instead of going through the default key handling.
			toBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
