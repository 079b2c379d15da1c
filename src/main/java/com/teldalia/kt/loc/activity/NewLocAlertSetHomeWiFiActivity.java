/*
 * Shows the nearby Wi-Fi networks so the user can pick one as the home network, and returns the
 * chosen BSSID and SSID to the caller as the result extras "mac" and "ssid". The activity is the
 * view half of a presenter pair: it forwards the save button, the title "complete" text and list
 * taps to the presenter, and the presenter calls back through the view interface to fill the list,
 * move the selection, switch between the hint and the list, and deliver the result. The inner
 * WiFiAdapter keeps the filtered scan results with the saved mac and SSID, and tracks initIndex,
 * the row of the saved network. Steps in onCreate are ordered so that initData runs last, after
 * the adapter and every view reference exist, because callbacks from the presenter touch them.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeWiFiView;
import com.teldalia.kt.loc.presenter.NewLocAlertSetHomeWiFiPresenter;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeWiFiActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, INewLocAlertSetHomeWiFiView {
    private ListView mWiFiList;
    private WiFiAdapter mWiFiAdapter;
    private TextView mBtnSave;
    private RelativeLayout mWiFiHint;
    private TextView mBtnWiFiOn;
    private NewLocAlertSetHomeWiFiPresenter newLocAlertSetHomeWiFiPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_localert_set_home_wifi);
        newLocAlertSetHomeWiFiPresenter = new NewLocAlertSetHomeWiFiPresenter(getApplicationContext(), this);
        findView();
        setOnClickListener();
        // getExtras() returns null when the launching intent carried no extras, and that null goes
        // to the presenter unchanged.
        newLocAlertSetHomeWiFiPresenter.initData(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before its reference is dropped, so it can free whatever it
        // holds while it is still reachable.
        newLocAlertSetHomeWiFiPresenter.release();
        newLocAlertSetHomeWiFiPresenter = null;
    }

    /**
     * 获取控件
     */
    private void findView() {
        setTitle(getResources().getString(R.string.new_localert_title_set_homewifi));

        mLeftImageView.setVisibility(View.VISIBLE);
        rightViewText.setVisibility(View.VISIBLE);
        // The title-bar text and the title-bar ids come from the base package's R class, while
        // layouts and this screen's ids come from the module's own R class; mixing the two up
        // would resolve to the wrong resource.
        rightViewText.setText(getString(com.teldalia.kt.R.string.btn_complete));
        rightViewText.setOnClickListener(this);

        mWiFiList = (ListView) findViewById(R.id.new_localert_sethome_wifi_list);
        mBtnSave = (TextView) findViewById(R.id.new_localert_sethome_wifi_save);
        mWiFiHint = (RelativeLayout) findViewById(R.id.new_localert_sethome_wifi_hint);
        mBtnWiFiOn = (TextView) findViewById(R.id.new_localert_wifi_on);
        mWiFiAdapter = new WiFiAdapter(NewLocAlertSetHomeWiFiActivity.this);
        this.mWiFiList.setAdapter(mWiFiAdapter);
    }

    /**
     * 设置点击事件
     */
    private void setOnClickListener() {
        mLeftImageView.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        this.mWiFiList.setOnItemClickListener(this);
        mBtnWiFiOn.setOnClickListener(this);
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(NewLocAlertSetHomeWiFiActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pure pass-through; getView below decides how the three values change the rows.
     */
    @Override
    public void updateAdaptersSelectState(boolean initShowState, boolean isShowState, int index) {
        /**
         * 更新mac地址适配器选中状态
         */
        mWiFiAdapter.setSelectState(initShowState, isShowState, index);
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyBtnWiFiOn() {
        mBtnWiFiOn.setVisibility(View.GONE);
    }

    /**
     * Result contract for the caller: RESULT_OK with extras "mac" (the BSSID) and "ssid", then the
     * activity finishes.
     */
    @Override
    public void notifySavaWiFiData(String mac, String name) {
        Intent mIntent = new Intent();
        mIntent.putExtra("mac", mac);
        mIntent.putExtra("ssid", name);
        setResult(RESULT_OK, mIntent);
        toBack();
    }

    /**
     * Returns the adapter's initIndex: the row that matches the saved mac and SSID, -1 when none
     * does.
     */
    @Override
    public int updateWifiAdapterDataChanged(List<ScanResult> results, String oldMac, String oldSSID, WifiInfo wifiInfo) {
        // setData rebuilds initIndex from scratch, so the value returned here matches the new list
        // and not the previous scan.
        mWiFiAdapter.setData(results, oldMac, oldSSID, wifiInfo);
        return mWiFiAdapter.getInitIndex();
    }

    /**
     * Each argument is a View visibility constant (VISIBLE, INVISIBLE or GONE) passed straight to
     * setVisibility, so the presenter picks which of the hint, the list and the "complete" text
     * are shown.
     */
    @Override
    public void notifyWifiUI(int wifiHintVisible, int wifiListVisible, int rightViewTextVisible) {
        mWiFiHint.setVisibility(wifiHintVisible);
        mWiFiList.setVisibility(wifiListVisible);
        rightViewText.setVisibility(rightViewTextVisible);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText || v.getId() == R.id.new_localert_sethome_wifi_save) {
            newLocAlertSetHomeWiFiPresenter.save();
        } else if (v.getId() == R.id.new_localert_wifi_on) {
            // Opens the system Wi-Fi settings screen; no result is expected back.
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiIntent);
        }
    }

    private void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_value = false;
        // The back key finishes the activity directly and the method returns false; every other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            return_value = super.onKeyDown(keyCode, event);
        }
        return return_value;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes both the tapped row and the row of the saved network, so the presenter can
        // compare them.
        newLocAlertSetHomeWiFiPresenter.selectWifi(position, this.mWiFiAdapter.getInitIndex());
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    static class ViewHolder {
        ImageView itemIcon1;
        TextView itemName;
        ImageView itemIcon2;
        TextView itemName2;
        TextView itemName3;
    }

    /**
     * Draws rows in one of two modes chosen by initShowState. When it is false, the row matching
     * the saved mac and SSID is shown as chosen. When it is true, only row index changes: it is
     * marked when isShowState is true and cleared when it is false.
     */
    public class WiFiAdapter extends BaseAdapter {
        private boolean initShowState;
        private boolean isShowState;
        private int index;
        /**
         * Holds only scan results with a non-empty BSSID and SSID; positions in the list refer to
         * this filtered list, not to the scan results.
         */
        private List<ScanResult> wifilist = new ArrayList<ScanResult>();
        private WifiInfo wifiInfo;
        /**
         * -1 means no row matches the saved mac and SSID.
         */
        private int initIndex = -1;
        private String mac;
        private String ssid;
        private Context context;
        private LayoutInflater inflater;

        public WiFiAdapter(Context _context) {
            context = _context;
        }

        public void setData(List<ScanResult> results, String _mac, String _ssid, WifiInfo _wifiInfo) {
            wifilist.clear();
            initIndex = -1;
            // Example: results [A (empty SSID), B, C (matches the saved pair)] give wifilist [B,
            // C] and initIndex 1. If several rows match, the last one wins.
            for (ScanResult result : results) {
                if (result.BSSID != null && !result.BSSID.isEmpty() && result.SSID != null && !result.SSID.isEmpty()) {
                    wifilist.add(result);
                    if (result.BSSID.equals(_mac) && result.SSID.equals(_ssid)) initIndex = wifilist.size() - 1;
                }
            }
            mac = _mac;
            ssid = _ssid;
            wifiInfo = _wifiInfo;
            notifyDataSetChanged();
        }

        public void setSelectState(boolean initState, boolean state, int _index) {
            initShowState = initState;
            isShowState = state;
            index = _index;
            notifyDataSetChanged();
        }

        public int getCount() {
            return wifilist != null ? wifilist.size() : 0;
        }

        public Object getItem(int arg0) {
            // Rows are read from wifilist by position, so getItem and getItemId are not used for
            // binding.
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.layout_new_localert_set_home_wifi_item, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_mac);
                holder.itemName2 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_state);
                holder.itemName3 = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_onstate);
                holder.itemIcon1 = (ImageView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_btn);
                holder.itemIcon2 = (ImageView) convertView.findViewById(R.id.new_localert_set_home_item_wifi_states);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bound row is first reset to the unchosen icon with both labels hidden, because
            // a recycled convertView may still show the marks of its previous position.
            holder.itemName.setText(wifilist.get(position).SSID);
            holder.itemIcon1.setImageResource(com.teldalia.kt.R.drawable.no_choose);
            holder.itemName2.setVisibility(View.GONE);
            holder.itemName3.setVisibility(View.GONE);

            // Shows the "connected" label on the row whose BSSID equals the BSSID of the current
            // connection in wifiInfo.
            if (wifiInfo != null && wifiInfo.getBSSID() != null && wifiInfo.getBSSID() != "" && wifiInfo.getBSSID().equals(wifilist.get(position).BSSID)) {
                holder.itemName2.setVisibility(View.VISIBLE);
                holder.itemName2.setText(getResources().getString(R.string.new_localert_title_setwifi_state));
            }

            // Initial mode only. The saved row gets the chosen icon and label, and initIndex is
            // set to this position again while drawing.
            if ((!initShowState) && mac != null && mac != "" && mac.equals(wifilist.get(position).BSSID) && ssid != null && ssid != "" && ssid.equals(wifilist.get(position).SSID)) {
                holder.itemName3.setVisibility(View.VISIBLE);
                holder.itemIcon1.setImageResource(com.teldalia.kt.R.drawable.choose_con);
                holder.itemName3.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
                initIndex = position;
            }

            // Selection mode. The saved-row branch above is skipped, so only row index can appear
            // as chosen; every other row keeps the defaults set above.
            if (initShowState && isShowState && index == position) {
                holder.itemName3.setVisibility(View.VISIBLE);
                holder.itemIcon1.setImageResource(com.teldalia.kt.R.drawable.choose_con);
                holder.itemName3.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
            } else if (initShowState && (!isShowState) && index == position) {
                holder.itemIcon1.setImageResource(com.teldalia.kt.R.drawable.no_choose);
                holder.itemName3.setVisibility(View.GONE);
            }
            // ScanResult.level is in dBm and is usually negative, so the icon depends on its
            // absolute value. For example, -72 gives 72, which falls in the 60–80 band and uses
            // iconb_09_3. Values of 100 or more use _5, 80–99 use _4, 40–59 use _2, and values
            // under 40 use _1.
            if (Math.abs(wifilist.get(position).level) >= 100) {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_5);
            } else if (Math.abs(wifilist.get(position).level) < 100 && Math.abs(wifilist.get(position).level) >= 80) {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_4);
            } else if (Math.abs(wifilist.get(position).level) < 80 && Math.abs(wifilist.get(position).level) >= 60) {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_3);
            } else if (Math.abs(wifilist.get(position).level) < 60 && Math.abs(wifilist.get(position).level) >= 40) {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_2);
            } else if (Math.abs(wifilist.get(position).level) < 40) {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_1);
            } else {
                holder.itemIcon2.setImageResource(R.drawable.new_localert_iconb_09_5);
            }
            return convertView;
        }

        public int getInitIndex() {
            return initIndex;
        }
    }
}
