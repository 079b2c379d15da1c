/*
 * Shows a "more" menu of device features for the current wearer and opens the matching screen when
 * a row is tapped. GetMorePresenter supplies the rows, and GetMore3Adapter draws each one with its
 * name, icon and arrow. A row can also get a red dot, driven by magic-lamp timestamps in shared
 * preferences and by the "needUpgrade" flag in the "upgrade_watch_info" file. Tapping a row picks
 * the target screen by comparing the row's visible text with string resources. When a screen
 * opened for a result returns, the rows are fetched again, so the dots can change. The presenter
 * is created in onCreate and released in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.inf.IGetMoreView;
import com.teldalia.kt.loc.presenter.GetMorePresenter;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GetMoreActivity3 extends CustomTitleBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IGetMoreView{
	private GetMorePresenter getMorePresenter;
	/**
	 * The adapter reads this file: a red dot appears on the upgrade row only when the file has any
	 * entry and "needUpgrade" is true.
	 */
	private SharedPreferences preferences;							//固件升级配置文件

	private Intent mIntent;

	private ListView getmore3_list;
	private List<GetMoreData> itemList;
	private GetMore3Adapter mGetMoreAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more3);
		// The presenter must exist before getMoreItems is called below, and before findView hands
		// that list to the adapter.
		getMorePresenter = new GetMorePresenter(getApplicationContext(), this);
		preferences = getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
        itemList = getMorePresenter.getMoreItems();
		findView();
	}

	@Override
    protected void onResume() {
        super.onResume();
		// Each page-start/onResume pair here is closed by the page-end/onPause pair in onPause, so
		// analytics records the time spent on this screen.
		MobclickAgent.onPageStart("MORE");
		MobclickAgent.onResume(this);
    }

	@Override
    protected void onPause() {
        super.onPause();
		MobclickAgent.onPageEnd("MORE");
		MobclickAgent.onPause(this);
    }

	private void findView() {
        centerView.setText(R.string.function_more);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);
        getmore3_list = (ListView) findViewById(R.id.getmore3_list);
		// Taps are handled by onItemClick below, which reads the tapped row's text.
		getmore3_list.setOnItemClickListener(this);
        mGetMoreAdapter = new GetMore3Adapter(this, itemList);
        getmore3_list.setAdapter(mGetMoreAdapter);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        itemList = getMorePresenter.getMoreItems();
        mGetMoreAdapter.updateInfo(itemList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView item_name = (TextView) view.findViewById(R.id.getmore3_item_name);
		// Routing goes by the displayed, trimmed title, so a row whose text matches none of the
		// strings below does nothing. Changing one of these string resources changes which screen
		// opens.
		String title = item_name.getText().toString().trim();
		if (title.equals(getString(com.teldalia.kt.R.string.getmore_explain))) {
			MobclickAgent.onEvent(this, "SMS");
			mIntent = new Intent(this, WebActivity.class);
			mIntent.putExtra("title", getString(com.teldalia.kt.R.string.getmore_explain));
			mIntent.putExtra("url", getMorePresenter.getInstructionUrl());
			startActivity(mIntent);
		} else if(title.equals(getString(R.string.getmore_shendeng))){
			mIntent = new Intent(this, SettingMagicLampActivity.class);
			startActivityForResult(mIntent, 100);
		}else if(title.equals(getString(R.string.communicate_setting))) {
			mIntent = new Intent(this, CommunicateSettingActivity.class);
			startActivity(mIntent);
		} else if(title.equals(getString(R.string.position_setting))) {
			mIntent = new Intent(this, PositionSettingActivity.class);
			startActivity(mIntent);
		} else if(title.equals(getString(R.string.remind_setting))) {
			mIntent = new Intent(this, RemindSettingActivity.class);
			startActivity(mIntent);
		} else if(title.equals(getString(R.string.function_setting))){
			mIntent = new Intent(this, FunctionSettingActivity.class);
			startActivity(mIntent);
		} else if(title.equals(getString(R.string.watch_upgrade)) || title.equals(getString(R.string.phone_upgrade))) {
			mIntent = new Intent(this, WatchUpgradeActivity.class);
			startActivityForResult(mIntent, 103);
		}else if(title.equals(getString(R.string.shortcut_setting))){
			mIntent = new Intent(this, FastTemplateActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.communicate_filter))){
			mIntent = new Intent(this, CommunicatefilterActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.set_alarm_title))){
			mIntent = new Intent(this, SettingAlarmRingActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.setting_callreminder))){
			mIntent = new Intent(this, SettingCallReminderActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.setting_mode))){
			mIntent = new Intent(this, SettingTrackerAppActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.setting_wificonnection))){
			mIntent = new Intent(this, SettingWifiConnectionActivity.class);
			startActivity(mIntent);
		}else if (title.equals(getString(com.teldalia.kt.R.string.find_watch_title))) {
			mIntent = new Intent(this, FindWatchActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(com.teldalia.kt.R.string.sms_receive))){
			mIntent = new Intent(this, SettingSMSReceiveActivity.class);
			startActivity(mIntent);
		}else if(title.equals(getString(R.string.getmore_insurance))){
			startActivity(new Intent(this, InsuranceActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
			toBack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getMorePresenter.release();
		getMorePresenter = null;
	}

	private void toBack() {
		finish();
	}

	/**
	 * Holds the four child views of one recycled row, so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder {
		TextView getmore3_item_name;          			 //名字
		ImageView getmore3_item_icon;                    //图标
		ImageView getmore3_item_arrow;               //右侧箭头
		ImageView getmore3_item_unread;				 //版本更新时更新提示红点
	}

	/**
	 * Draws the menu rows from the list it was last given; updateInfo swaps in a new list and
	 * redraws.
	 */
	class GetMore3Adapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<GetMoreData> items = new ArrayList<GetMoreData>();

		public GetMore3Adapter(Context context,  List<GetMoreData> items) {
			this.mContext = context;
			this.items =  items;
		}

		public void updateInfo( List<GetMoreData> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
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
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle; a recycled view brings
			// its holder back through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.layout_getmore3, null);
				holder.getmore3_item_name = (TextView) convertView.findViewById(R.id.getmore3_item_name);
				holder.getmore3_item_icon = (ImageView) convertView.findViewById(R.id.getmore3_item_icon);
				holder.getmore3_item_arrow = (ImageView) convertView.findViewById(R.id.getmore3_item_arrow);
				holder.getmore3_item_unread = (ImageView) convertView.findViewById(R.id.getmore3_item_unread);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.getmore3_item_name.setText(items.get(position).nameId);
			holder.getmore3_item_icon.setImageResource(items.get(position).iconId);
			holder.getmore3_item_arrow.setImageResource(items.get(position).arrowId);
			// Hidden first because recycled views may still show a dot from an earlier row.
			holder.getmore3_item_unread.setVisibility(View.GONE);		//默认不显示升级提示红点

			//神灯未读提示
			if (FunUtils.isTrackerSupportMagicLamp(getMorePresenter.getWearer().imei)) {
				if (items.get(position).nameId == R.string.getmore_shendeng) {
					// The dot shows when the wishes update time for this IMEI is later than the
					// read time. For example, update 2000 and read 1500 shows the dot; equal
					// values, or both missing (0), hide it.
					if (Utils.getLongSharedPreferences(GetMoreActivity3.this, "key_wishes_updatetime" + getMorePresenter.getWearer().imei, 0L, 0) >
							Utils.getLongSharedPreferences(GetMoreActivity3.this, "key_wishes_readtime" + getMorePresenter.getWearer().imei, 0L, 0)) {
						holder.getmore3_item_unread.setBackgroundResource(R.drawable.round_red);
						holder.getmore3_item_unread.setVisibility(View.VISIBLE);
					} else {
						holder.getmore3_item_unread.setVisibility(View.GONE);
					}
				} else {
					holder.getmore3_item_unread.setVisibility(View.GONE);
				}
			}

			//固件升级提示
			if (FunUtils.isTrackerSupportUpgradeWatch(getMorePresenter.getWearer().imei)) {
				if (items.get(position).nameId == R.string.watch_upgrade || items.get(position).nameId == R.string.phone_upgrade) {
					// If the upgrade file is empty, the dot stays hidden from the default above.
					if (!preferences.getAll().isEmpty()) {
						if (preferences.getBoolean("needUpgrade", false)) {
							holder.getmore3_item_unread.setVisibility(View.VISIBLE);
						} else {
							holder.getmore3_item_unread.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}
	}

	@Override
	public void notifyShowQueryDialog() {

	}

	@Override
	public void notifyAdapterUpdate() {

	}
}
