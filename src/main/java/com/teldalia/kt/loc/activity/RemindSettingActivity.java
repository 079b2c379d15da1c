/*
 * Lists reminder-related setting entries and forwards the user's choice to a
 * RemindSettingPresenter, which answers through IRemindSettingView callbacks. onCreate builds the
 * presenter and finds the list view, then asks the presenter to load data. The presenter supplies
 * the rows through notifyCreateAdapter and wearer parameters through notifyAdapterDateChanged. A
 * tapped row is identified by its displayed label, and the presenter then picks which of four
 * settings screens to open through the notifyGo2 methods.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.IRemindSettingView;
import com.teldalia.kt.loc.presenter.RemindSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class RemindSettingActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IRemindSettingView {

    private ListView remind_set_list;

    private RemindSetAdapter remindSetAdapter;

    private Intent mIntent;

    private RemindSettingPresenter remindSettingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        // The presenter receives the application context, this class's name and this activity as
        // its view.
        remindSettingPresenter = new RemindSettingPresenter(getApplicationContext(), getClass().getName(), this);
        findView();
        // loadData runs after findView, because notifyCreateAdapter needs remind_set_list to exist
        // when it sets the adapter.
        remindSettingPresenter.loadData();
    }

    private void findView() {
        this.centerView.setText(R.string.remind_setting);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        this.remind_set_list = (ListView) this.findViewById(R.id.remind_set_list);
        this.remind_set_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter receives the row's shown label, trimmed, instead of its position, so
        // matching depends on the text the adapter set from nameId.
        TextView item_name = (TextView) view.findViewById(R.id.getmore3_item_name);
        String itemName = item_name.getText().toString().trim();
        remindSettingPresenter.onItemSelected(itemName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            this.toBack();
        }

    }

    private void toBack() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed before the presenter is torn down and its reference
        // dropped.
        this.dismissProgressDlg();
        remindSettingPresenter.onDestroy();
        remindSettingPresenter = null;
    }

    @Override
    public void notifyCreateAdapter(List<GetMoreData> itemList) {
        // Each call builds a new adapter that replaces the previous one, and its wearer parameter
        // list starts empty until setData is called.
        remindSetAdapter = new RemindSetAdapter(this, itemList);
        remind_set_list.setAdapter(remindSetAdapter);
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyGo2SettingAlarmRingActivity() {
        // Each notifyGo2 method reuses the mIntent field and leaves this screen on the back stack,
        // so Back returns here.
        mIntent = new Intent(RemindSettingActivity.this, SettingAlarmRingActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void notifyGo2SettingCrashActivity() {
        mIntent = new Intent(RemindSettingActivity.this, SettingCrashActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void notifyGo2SettingFallOffSwitchActivity() {
        mIntent = new Intent(RemindSettingActivity.this, SettingFallOffSwitchActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void notifyGo2PostRemindActivity() {
        mIntent = new Intent(RemindSettingActivity.this, PostRemindActivity.class);
        startActivity(mIntent);
    }

    /**
     * Must come after notifyCreateAdapter, since remindSetAdapter is only created there.
     */
    @Override
    public void notifyAdapterDateChanged(List<WearerPara> mWearerSets) {
        remindSetAdapter.setData(mWearerSets);
    }

    /**
     * Holds the row entries and the wearer parameters, and each setter replaces its list and asks
     * the list view to redraw.
     */
    class RemindSetAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<GetMoreData> itemList2 = new ArrayList<GetMoreData>();
        private List<WearerPara> mWearerSets2 = new ArrayList<WearerPara>();

        public RemindSetAdapter(Context mContext, List<GetMoreData> itemList2) {
            super();
            this.mContext = mContext;
            // The caller's list is kept as given, so getCount reflects its current size.
            this.itemList2 = itemList2;
        }

        public void setItemData(List<GetMoreData> itemList2) {
            this.itemList2 = itemList2;
            this.notifyDataSetChanged();
        }

        public void setData(List<WearerPara> mWearerSets2) {
            this.mWearerSets2 = mWearerSets2;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemList2.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList2;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a row and its holder only when no recycled view is offered, and otherwise reads
         * the holder back from the view's tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.layout_getmore3, null);
                holder.getmore3_item_name = (TextView) view.findViewById(R.id.getmore3_item_name);
                holder.getmore3_item_icon = (ImageView) view.findViewById(R.id.getmore3_item_icon);
                holder.getmore3_item_arrow = (ImageView) view.findViewById(R.id.getmore3_item_arrow);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // All three row values are reset from the entry at this position, so a recycled row
            // keeps nothing from its earlier use.
            holder.getmore3_item_name.setText(itemList2.get(position).nameId);
            holder.getmore3_item_icon.setImageResource(itemList2.get(position).iconId);
            holder.getmore3_item_arrow.setImageResource(itemList2.get(position).arrowId);
            return view;
        }
    }

    /**
     * Caches a row's name, icon and arrow views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView getmore3_item_name;
        ImageView getmore3_item_icon;
        ImageView getmore3_item_arrow;
    }

}
