package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IMyNoticeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's notices (the lovearound_notice table that TrackerNoticePush fills), newest first, 30
 * at a time. Tapping a notice marks it read and opens what it is about: a tariff notice the charge
 * query, a contacts notice the contacts, a notice with a position the map at that point.
 */
public class MyNoticeActivity extends CustomTitleBarActivity implements IMyNoticeView, AdapterView.OnItemClickListener {

    private final List<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
    private final NoticeAdapter adapter = new NoticeAdapter();
    private String user;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotice);
        setTitle(R.string.my_notice_tv);
        // The same user key as the home screen's unread count (MainPresenter.updateDataState).
        user = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
        emptyView = (TextView) findViewById(R.id.tv_notice_empty);
        ListView listView = (ListView) findViewById(R.id.lv_notice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        notifyAdapterDataChanged(LoveAroundDataBase.getInstance(this).queryNotices(null, user, 0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TrackerNoticeData notice = notices.get(position);
        LoveAroundDataBase.getInstance(this).markNoticeUnread(user, notice.imei, String.valueOf(notice.id),
                new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... obj) {
                        notice.unread = 1;
                        notifyAdapterFresh();
                    }

                    @Override
                    public void err(int... code) {
                    }
                });
        String fn = notice.functionName == null ? "" : notice.functionName.toUpperCase();
        double lat = parse(notice.latitude), lon = parse(notice.longitude);
        if (fn.contains("TARIFF")) {
            notifyToQueryCharge(notice.imei);
        } else if (fn.contains("CTTS")) {
            notifyToCtts(notice.imei);
        } else if (lat != 0 || lon != 0) {
            notifyGo2AlertAmapActivity(lat, lon, notice.content, true, notice.title);
        }
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void notifyToast(String str) {
        showToast(str);
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifyShowDialog(String str) {
        showProgressDlg(str);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /** One page is shown; the list has no footer. */
    @Override
    public void notifyAddFooterView() {
    }

    @Override
    public void notifyRemoveFooterView() {
    }

    @Override
    public void notifyAdapterFresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyUmengEvent() {
    }

    @Override
    public void updateRightViewText(String txt) {
        rightViewText.setText(txt);
    }

    @Override
    public void notifyGo2AlertAmapActivity(double latitude, double longitude, String address, boolean isGps, String name) {
        openMap("com.teldalia.kt.loc.activity.LocationAMapActivity", latitude, longitude, address, isGps, name);
    }

    @Override
    public void notifyGo2CommonGMapActivity(double latitude, double longitude, String address, boolean isGps, String name) {
        openMap("com.teldalia.kt.loc.activity.LocationGMapActivity", latitude, longitude, address, isGps, name);
    }

    private void openMap(String className, double latitude, double longitude, String address, boolean isGps, String name) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        intent.putExtra("isGps", isGps);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void notifyToQueryCharge(String imei) {
        openForWatch("com.teldalia.kt.loc.activity.QueryChargeActivity", imei);
    }

    @Override
    public void notifyToCtts(String imei) {
        openForWatch("com.teldalia.kt.loc.activity.SettingCTTSActivity", imei);
    }

    private void openForWatch(String className, String imei) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    @Override
    public void notifyAdapterDataChanged(List<TrackerNoticeData> list) {
        notices.clear();
        notices.addAll(list);
        notifyAdapterFresh();
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return notices.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.layout_notice_item, parent, false);
            TrackerNoticeData n = notices.get(position);
            TextView title = (TextView) v.findViewById(R.id.tv_notice_title);
            title.setText(n.title);
            // Unread notices (n_unread 0) stand out in bold.
            title.setTypeface(null, n.unread == 0 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            ((TextView) v.findViewById(R.id.tv_notice_content)).setText(n.content);
            ((TextView) v.findViewById(R.id.tv_notice_time)).setText(n.operationTime);
            return v;
        }
    }
}
