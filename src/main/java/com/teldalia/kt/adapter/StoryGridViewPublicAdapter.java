package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.StoryChildTagBean;

import java.util.List;

/**
 * The story category grid: one tile per category, icon over title, in the order the presenter
 * gives (a tile's position is the category index it opens). setData stores the server's tag list;
 * the tiles stay the fixed categories.
 */
public class StoryGridViewPublicAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final String[] titles;
    private List<StoryChildTagBean> tags;

    public StoryGridViewPublicAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    /** Only stores the list; the caller then calls notifyDataSetChanged. */
    public void setData(List<StoryChildTagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return Math.min(icons.length, titles.length);
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_story_grid, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_imv);
            holder.title = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
