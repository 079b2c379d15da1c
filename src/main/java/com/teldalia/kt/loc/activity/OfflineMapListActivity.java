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
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * All cities that have an offline map, with their download state. A row's button downloads the
 * city (or resumes it) and pauses a running download; tapping the city returns it to
 * OfflineMapActivity (result 200, "cityName"), which lists it from then on. The city is kept in
 * the same saved list ("key_offline_maps_set" / "download_map") that OfflineMapActivity reads.
 * Downloads still running when the screen closes are paused; OfflineMapActivity continues them.
 */
public class OfflineMapListActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener,
        OfflineMapManager.OfflineMapDownloadListener {
    private OfflineMapManager manager;
    private List<OfflineMapCity> cities;
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinemaplist);
        setTitle(R.string.offline_map_list);
        manager = new OfflineMapManager(this, this);
        cities = manager.getOfflineMapCityList();
        ListView list = (ListView) findViewById(R.id.offlinemaplist_list);
        adapter = new CityAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = cities.get(position).getCity();
        keep(name);
        setResult(200, new Intent().putExtra("cityName", name));
        finish();
    }

    /** Adds the city to the saved list unless it is there. */
    private void keep(String name) {
        SharedPreferences prefs = getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString("download_map", "[]"));
            for (int i = 0; i < array.length(); i++) {
                if (name.equals(array.getJSONObject(i).optString("city"))) return;
            }
            array.put(new JSONObject().put("city", name).put("state", 0));
            prefs.edit().putString("download_map", array.toString()).commit();
        } catch (Exception e) {
            // a broken saved list is left alone
        }
    }

    private static boolean running(int state) {
        return state == OfflineMapStatus.LOADING || state == OfflineMapStatus.WAITING || state == OfflineMapStatus.UNZIP;
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        adapter.notifyDataSetChanged();
    }

    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineMapListActivity.this).inflate(R.layout.layout_offlinemap_list_item, parent, false);
            }
            final OfflineMapCity city = cities.get(position);
            int state = city.getState();
            ((TextView) convertView.findViewById(R.id.offline_city_name)).setText(String.format(Locale.US, "%s  %.1fM",
                    city.getCity(), city.getSize() / 1048576.0));
            TextView button = (TextView) convertView.findViewById(R.id.offline_download_btn);
            button.setEnabled(state != OfflineMapStatus.SUCCESS);
            if (state == OfflineMapStatus.SUCCESS) {
                button.setText(R.string.complete_download);
            } else if (running(state)) {
                button.setText(getString(R.string.offline_map_pause, city.getcompleteCode()));
            } else {
                button.setText(city.getcompleteCode() > 0 ? R.string.continue_download : R.string.download);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (running(city.getState())) {
                        manager.pause();
                    } else {
                        keep(city.getCity());
                        manager.downloadByCityName(city.getCity());
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        manager.pause();
        manager.destroy();
        super.onDestroy();
    }
}
