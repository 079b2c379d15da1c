package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the settings menus (layout_getmore3): icon, title and the right-hand image. A row whose
 * image is a switch shows the state the screen gives through Arrow.
 */
class SettingMenuAdapter extends BaseAdapter {
	interface Arrow {
		int arrowOf(GetMoreData item);
	}

	private final Context context;
	private final Arrow arrow;
	private List<GetMoreData> items = new ArrayList<GetMoreData>();

	SettingMenuAdapter(Context context, Arrow arrow) {
		this.context = context;
		this.arrow = arrow;
	}

	void setItems(List<GetMoreData> items) {
		this.items = items == null ? new ArrayList<GetMoreData>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GetMoreData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_getmore3, parent, false);
		}
		GetMoreData item = items.get(position);
		((TextView) convertView.findViewById(R.id.getmore3_item_name)).setText(item.nameId);
		((ImageView) convertView.findViewById(R.id.getmore3_item_icon)).setImageResource(item.iconId);
		((ImageView) convertView.findViewById(R.id.getmore3_item_arrow)).setImageResource(arrow == null ? item.arrowId : arrow.arrowOf(item));
		return convertView;
	}
}
