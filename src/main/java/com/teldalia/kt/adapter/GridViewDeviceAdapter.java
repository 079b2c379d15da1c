package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * The home screen's function grid: one cell per function, a label (string res id) over an icon
 * (drawable res id), both lists in the same order. The chat cell counts the current wearer's
 * unplayed voice messages and the album cells its unseen photos, recordings and videos; the
 * counts are read again on each redraw (MainActivity.refreshMessages).
 */
public class GridViewDeviceAdapter extends BaseAdapter {
    private final Context context;
    private List<Integer> names;
    private List<Integer> icons;

    public GridViewDeviceAdapter(Context context, List<Integer> names, List<Integer> icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    public void updateLists(List<Integer> names, List<Integer> icons) {
        this.names = names;
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (names == null || icons == null) {
            return 0;
        }
        return Math.min(names.size(), icons.size());
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_items, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_imv);
            holder.name = (TextView) convertView.findViewById(R.id.item_tv);
            holder.badge = (TextView) convertView.findViewById(R.id.unread_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int name = names.get(position);
        holder.icon.setImageResource(icons.get(position));
        holder.name.setText(name);
        showBadge(holder.badge, unreadCount(name));
        return convertView;
    }

    private int unreadCount(int name) {
        if (LoveSdk.getLoveSdk().currentWearer == null) {
            return 0;
        }
        String imei = LoveSdk.getLoveSdk().currentWearer.imei;
        String user = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
        if (name == R.string.function_record) {
            return db.countUnplayedOtherVoices(user, imei);
        } else if (name == R.string.function_pic_rec || name == R.string.function_pic_rec1) {
            return db.countUnplayedType6Voices(user, imei) + db.countUnplayedType7Voices(user, imei)
                    + db.countUnplayedType10Voices(user, imei);
        }
        return 0;
    }

    /** One, two and three-place counts get a wider red back; above 99 it reads "99+". */
    private void showBadge(TextView badge, int count) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setVisibility(View.VISIBLE);
        if (count < 10) {
            badge.setBackgroundResource(R.drawable.ic_unread_bg1);
            badge.setText(String.valueOf(count));
        } else if (count < 100) {
            badge.setBackgroundResource(R.drawable.ic_unread_bg2);
            badge.setText(String.valueOf(count));
        } else {
            badge.setBackgroundResource(R.drawable.ic_unread_bg3);
            badge.setText("99+");
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView badge;
    }
}
