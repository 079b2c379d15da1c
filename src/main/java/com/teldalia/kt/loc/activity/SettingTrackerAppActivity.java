/*
 * Lets the user pick one of three tracker app modes and, for the third, switch individual apps on
 * or off. The presenter is created after initView and asked for the current status. It answers
 * through notifyUpdateView, which marks the current mode and builds the hints for the first two
 * modes from the presenter's appList. The mode rows map to check codes 2, 3 and 4. Picking the
 * third row swaps the mode panel for an app list bound to the presenter's own appList, so switch
 * taps edit those beans in place. The presenter flag showModeChoiceAfterSet decides whether back
 * and the left button return to the mode panel or leave the screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.inf.ISettingTrackerAppView;
import com.teldalia.kt.loc.presenter.SettingTrackerAppPresenter;

import java.util.ArrayList;
import java.util.List;

public class SettingTrackerAppActivity extends CustomTitleBarActivity implements ISettingTrackerAppView {
    private LinearLayout mAppModeLl;
    private RelativeLayout mMode1Rl;
    private RelativeLayout mMode2Rl;
    private RelativeLayout mMode3Rl;
    private ListView mAppList;
    private AppAdapter mAdapter;
    private ImageView modeCheck1;
    private ImageView modeCheck2;
    private ImageView modeCheck3;
    private TextView mTvMode1Hint;
    private TextView mTvMode2Hint;

    private TextView centerView;
    private ImageView mLeftImageView;
    private TextView rightViewText;
    private ImageView mRightImageView;
    private SettingTrackerAppPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_app_set);

        initView();

        // Created after initView, so view callbacks triggered by requestStatus find every view
        // bound.
        mPresenter = new SettingTrackerAppPresenter(this, this, this.getClass().getName());

        mPresenter.requestStatus();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The right side uses the save image button, which onClick handles. The text button gets text
     * and a listener but stays hidden.
     */
    private void initTitleBar(){
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.setting_mode);
        mLeftImageView.setOnClickListener(this);

        rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightViewText.setVisibility(View.GONE);
        rightViewText.setText(getString(com.teldalia.kt.R.string.btn_save));
        rightViewText.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.btn_save);
        mRightImageView.setOnClickListener(this);

    }

    private void initView() {
        initTitleBar();
        modeCheck1 = (ImageView) findViewById(R.id.mode_check1);
        modeCheck2 = (ImageView) findViewById(R.id.mode_check2);
        modeCheck3 = (ImageView) findViewById(R.id.mode_check3);
        mTvMode2Hint = (TextView) findViewById(R.id.tv_mode2_hint);
        mTvMode1Hint = (TextView) findViewById(R.id.tv_mode1_hint);
        mAppModeLl = (LinearLayout) findViewById(R.id.app_mode_ll);
        mAppModeLl.setOnClickListener(this);
        mAppList = (ListView) findViewById(R.id.app_list);
        mMode1Rl = (RelativeLayout) findViewById(R.id.mode1_rl);
        mMode1Rl.setOnClickListener(this);
        mMode2Rl = (RelativeLayout) findViewById(R.id.mode2_rl);
        mMode2Rl.setOnClickListener(this);
        mMode3Rl = (RelativeLayout) findViewById(R.id.mode3_rl);
        mMode3Rl.setOnClickListener(this);

        mAdapter = new AppAdapter(this);
        mAppList.setAdapter(mAdapter);
    }

    @Override
    public void showModeChoiceView() {
        // Does nothing unless the presenter's flag is set. Otherwise it restores the mode panel,
        // re-marks the presenter's current mode, resets the title and clears the flag, so a second
        // back press leaves the screen.
        if (mPresenter != null && mPresenter.showModeChoiceAfterSet) {
            mAppModeLl.setVisibility(View.VISIBLE);
            mAppList.setVisibility(View.GONE);
            updateCheckStatus(mPresenter.getTrackerAppStatus().mode);
            setTitle(com.teldalia.kt.R.string.setting_mode);
            mPresenter.showModeChoiceAfterSet = false;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            // With the flag set, the left button returns to the mode panel instead of finishing.
            if (mPresenter != null && mPresenter.showModeChoiceAfterSet) {
                showModeChoiceView();
            }else {
                this.finish();
            }

        }
        else if (i == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            // Asks the presenter to send the settings it holds; the check marks are not re-read
            // here.
            mPresenter.sendSettings();
        }

        else if (i == R.id.mode1_rl) {
            // Rows 1, 2 and 3 pass check codes 2, 3 and 4 to updateCheckStatus, while the
            // presenter receives its own MODE constants.
            updateCheckStatus(2);
            mPresenter.setMode(SettingTrackerAppPresenter.MODE1);
        }

        else if (i == R.id.mode2_rl) {
            updateCheckStatus(3);
            mPresenter.setMode(SettingTrackerAppPresenter.MODE2);
        }

        else if (i == R.id.mode3_rl) {
            updateCheckStatus(4);
            mPresenter.setMode(SettingTrackerAppPresenter.MODE3);
            // The third mode also opens the app list. It hands the presenter's list to the
            // adapter, so per-app toggles change the beans the presenter holds.
            setTitle(R.string.setting_mode3);
            mAppModeLl.setVisibility(View.GONE);
            mAppList.setVisibility(View.VISIBLE);
            mAdapter.setData(mPresenter.appList);
        }
    }

    @Override
    public void notifyUpdateView(TrackerAppStatus status) {
        // A null status leaves every view unchanged.
        if (status != null) {
            updateCheckStatus(status.mode);
            StringBuffer mode1Str = new StringBuffer();
            mode1Str.append(getString(R.string.setting_mode1_hint));
            StringBuffer mode2Str = new StringBuffer();
            mode2Str.append(getString(R.string.setting_mode2_hint));
            // Apps with category 1 are added to the first hint; every other category goes to the
            // second. For example, A in category 1 and B, C in category 2 give "<hint1>A," and
            // "<hint2>B,C,".
            if (mPresenter != null && mPresenter.appList != null) {
                for (TrackerAppStatus.AppStatusBean health : mPresenter.appList) {
                    if (health.category == 1) {
                        mode1Str.append(health.nameCn).append(",");
                    }else {
                        mode2Str.append(health.nameCn).append(",");
                    }
                }
            }
            // Drops the trailing comma. For example, names A and B give "<hint>A,B," and then
            // "<hint>A,B"; a hint with no names stays whole.
            String mode1S = mode1Str.substring(0,mode1Str.length()-(mode1Str.toString().endsWith(",") ? 1 : 0));
            String mode2S = mode2Str.substring(0,mode2Str.length()-(mode2Str.toString().endsWith(",") ? 1 : 0));
            mTvMode1Hint.setText(mode1S);
            mTvMode2Hint.setText(mode2S);
        }
    }

    /**
     * Exactly one of the three checks shows the pressed image for codes 2, 3 and 4. Any other
     * value leaves all three as they were.
     */
    private void updateCheckStatus(int mode) {
        if (mode == 2) {
            modeCheck1.setImageResource(R.drawable.btn_check_p);
            modeCheck2.setImageResource(R.drawable.btn_check_n);
            modeCheck3.setImageResource(R.drawable.btn_check_n);
        } else if (mode == 3) {
            modeCheck1.setImageResource(R.drawable.btn_check_n);
            modeCheck2.setImageResource(R.drawable.btn_check_p);
            modeCheck3.setImageResource(R.drawable.btn_check_n);
        }else if (mode == 4) {
            modeCheck1.setImageResource(R.drawable.btn_check_n);
            modeCheck2.setImageResource(R.drawable.btn_check_n);
            modeCheck3.setImageResource(R.drawable.btn_check_p);
        }

    }
/**
 * Caches a row's three views in the row's tag, so recycled rows skip findViewById.
 */
static public class ViewHolder{
    private TextView mAppName;
    private TextView mAppState;
    private ImageView mAppStatus;
}
    /**
     * Holds the list passed to setData by reference. getItem and getItemId return fixed values, so
     * the list only feeds getView.
     */
    public class AppAdapter extends BaseAdapter{
        private List<TrackerAppStatus.AppStatusBean> mAppList;
        private Context mContext;
        private LayoutInflater inflater;
        public AppAdapter(Context context) {
            mAppList = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is allowed: getCount then reports 0 rows.
         */
        public void setData(List<TrackerAppStatus.AppStatusBean> list) {
            this.mAppList = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mAppList != null ? mAppList.size():0;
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
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_tapp_item,null);
                holder.mAppStatus = (ImageView) convertView.findViewById(R.id.btn_open);
                holder.mAppName = (TextView) convertView.findViewById(R.id.app_name);
                holder.mAppState = (TextView) convertView.findViewById(R.id.app_status);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TrackerAppStatus.AppStatusBean data = mAppList.get(position);
            if (data != null) {
                holder.mAppName.setText(data.nameCn);
                // Rows with requiredFlag 1 show the status text and hide the switch. Other rows
                // show the switch, on when status is 1 and off for any other value.
                if (data.requiredFlag == 1) {
                    holder.mAppState.setVisibility(View.VISIBLE);
                    holder.mAppStatus.setVisibility(View.GONE);
                }else{
                    holder.mAppState.setVisibility(View.GONE);
                    holder.mAppStatus.setVisibility(View.VISIBLE);
                    if (data.status == 1) {
                        holder.mAppStatus.setImageResource(com.teldalia.kt.R.drawable.kaiguan_kai);
                    }else {
                        holder.mAppStatus.setImageResource(com.teldalia.kt.R.drawable.kaiguan_guan);
                    }
                }

                // The listener is attached again on every bind, so it always captures this row's
                // bean. A tap flips status between 1 and 0 and updates the image directly. For
                // example, status 2 shows off, and one tap sets it to 1 and shows on.
                final ViewHolder holder1 = holder;
                holder.mAppStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    if (data.status == 1) {
                        data.status = 0;
                        holder1.mAppStatus.setImageResource(com.teldalia.kt.R.drawable.kaiguan_guan);
                    }else {
                        data.status = 1;
                        holder1.mAppStatus.setImageResource(com.teldalia.kt.R.drawable.kaiguan_kai);
                    }
                    }
                });
            }
            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the flag set, back returns to the mode panel and consumes the key; otherwise
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPresenter != null && mPresenter.showModeChoiceAfterSet) {
                showModeChoiceView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter tear down after the activity's own teardown.
        mPresenter.onDestroy();
    }
}
