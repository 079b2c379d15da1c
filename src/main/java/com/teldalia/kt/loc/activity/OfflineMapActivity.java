/*
 * Lists offline map cities with a button on each row whose label and action depend on the city's
 * download state, and forwards taps to the presenter to download, resume or remove a city. The
 * presenter is created and initialised in onCreate and refreshes the list on every onResume; it
 * builds the adapter through notifyCreateAdapter and later swaps the list through
 * notifyAdapterDataChanged. The right title button opens OfflineMapListActivity, and whatever it
 * returns is passed to the presenter. Progress dialogs and toasts are shown when the presenter
 * asks for them through the view callbacks.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IOfflineMapView;
import com.teldalia.kt.loc.presenter.OfflineMapPresenter;
import com.teldalia.kt.res.ConfirmDialog;

import java.util.List;
import java.util.Map;

public class OfflineMapActivity extends CustomTitleBarActivity implements View.OnClickListener,IOfflineMapView {
    private ListView mOffline_map_list;
    private OfflineMapAdapter mAdapter;
    private OfflineMapPresenter offlineMapPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);

        offlineMapPresenter = new OfflineMapPresenter(getApplicationContext(),this);

        offlineMapPresenter.init();

        new MapView(this);

        offlineMapPresenter.regeocodeWearers();

        findView();

    }

    public void findView() {
        setTitle(R.string.offline_map);
        mLeftImageView.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.addmap);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mOffline_map_list = (ListView) findViewById(R.id.offline_map_list);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        }else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton){
            Intent mIntent = new Intent(this,OfflineMapListActivity.class);
            // Request code 100 is sent, but onActivityResult does not check it.
            startActivityForResult(mIntent,100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code or result code; the presenter gets
        // resultCode and a data intent that may be null when nothing was set. Android delivers
        // this before onResume, so onCityResult runs before the refreshList there.
        offlineMapPresenter.onCityResult(resultCode,data);
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(OfflineMapActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyCreateAdapter(List<Map<String, OfflineMapCity>> lists) {
        mAdapter = new OfflineMapAdapter(lists);
        mOffline_map_list.setAdapter(mAdapter);
    }

    @Override
    public void notifyAdapterDataChanged(List<Map<String, OfflineMapCity>> lists) {
        // Updates are ignored until notifyCreateAdapter has created the adapter.
        if(mAdapter!=null)mAdapter.setInfo(lists);
    }

    static class ViewHolder {
        TextView city_name;
        TextView download_btn;
    }

    /**
     * Each item is a map whose "city" key holds an OfflineMapCity; the adapter keeps the caller's
     * list reference and does not copy it.
     */
    class OfflineMapAdapter extends BaseAdapter{

        List<Map<String,OfflineMapCity>> list;

        public  OfflineMapAdapter(List<Map<String, OfflineMapCity>> list){
            this.list = list;
        }

        public void setInfo(List<Map<String, OfflineMapCity>> list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(OfflineMapActivity.this);
                convertView = inflater.inflate(R.layout.layout_offlinemap_list_item,null);
                holder.city_name = (TextView) convertView.findViewById(R.id.offline_city_name);
                holder.download_btn = (TextView) convertView.findViewById(R.id.offline_download_btn);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A row with no "city" entry skips all binding and is returned as it was inflated or
            // recycled, so it may still show another city's text.
            if(list.get(position).get("city") != null){
                final String cityName = list.get(position).get("city").getCity();
                holder.city_name.setText(cityName);
                // The state number chooses the button. 7 shows "download". -1, 3 and 101 show
                // "continue download". 4 shows "complete" with a remove prompt. 0 and 1 show
                // "downloading" and are disabled. 2 shows "waiting" and is disabled. Any other
                // value shows "download" behind a confirmation.
                int mapState = list.get(position).get("city").getState();
                // A final copy is needed because holder is assigned more than once, so the
                // anonymous listeners cannot capture it directly.
                final ViewHolder holder1 = holder;
                if(mapState == 7){
                    holder.download_btn.setEnabled(true);
                    holder.download_btn.setText(R.string.download);
                    // The listener is set again on each bind so a recycled row does not keep a
                    // listener tied to an earlier city and position.
                    holder.download_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The label and enabled state change only after setSelectedCity
                                // returns; if it throws, the button stays enabled with its
                                // "download" label.
                                offlineMapPresenter.setSelectedCity(cityName,position);
                                holder1.download_btn.setText(R.string.is_download);
                                holder1.download_btn.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if(mapState == -1 ||
                        mapState == 3 ||
                        mapState == 101){
                    holder.download_btn.setEnabled(true);
                    holder.download_btn.setText(R.string.continue_download);
                    holder.download_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Here the button switches to "downloading" and is disabled before the
                            // call, so it stays disabled even if downloadCity throws.
                            holder1.download_btn.setText(R.string.is_download);
                            holder1.download_btn.setEnabled(false);
                            try {
                                offlineMapPresenter.downloadCity(cityName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if(mapState == 4){
                    holder.download_btn.setEnabled(true);
                    holder.download_btn.setText(R.string.complete_download);
                    holder.download_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first; only OK removes the city, passing both
                            // its name and its row position, and cancel does nothing.
                            new ConfirmDialog(OfflineMapActivity.this).createDialog(
                                    getString(R.string.clear_map_hint),
                                    getString(com.teldalia.kt.R.string.dialog_title),
                                    new ConfirmDialog.OnBttonClick() {
                                @Override
                                public void clickcan() {

                                }

                                @Override
                                public void clickOK() {
                                    offlineMapPresenter.removeCity(cityName,position);
                                }
                            }).show();
                        }
                    });
                }else if(mapState == 1||
                        mapState == 0){
                    holder.download_btn.setEnabled(false);
                    holder.download_btn.setText(R.string.is_download);

                }else if(mapState == 2){
                    holder.download_btn.setEnabled(false);
                    holder.download_btn.setText(R.string.wait_download);
                }else{
                    holder.download_btn.setEnabled(true);
                    holder.download_btn.setText(R.string.download);
                    holder.download_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new ConfirmDialog(OfflineMapActivity.this).createDialog(
                                    getString(R.string.confirm_download),
                                    getString(com.teldalia.kt.R.string.dialog_title),
                                    new ConfirmDialog.OnBttonClick() {
                                @Override
                                public void clickcan() {

                                }

                                @Override
                                public void clickOK() {
                                    // The label changes before the calls, but the button is
                                    // disabled only if both downloadCity and addDownloadCity
                                    // return without throwing.
                                    holder1.download_btn.setText(R.string.is_download);
                                    try {
                                        offlineMapPresenter.downloadCity(cityName);
                                        offlineMapPresenter.addDownloadCity(cityName);
                                        holder1.download_btn.setEnabled(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                    });
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        offlineMapPresenter.release();
        offlineMapPresenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and each return from the
        // city picker.
        offlineMapPresenter.refreshList();
    }


}
