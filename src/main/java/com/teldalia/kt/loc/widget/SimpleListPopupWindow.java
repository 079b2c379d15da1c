package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldalia.kt.R;

import java.util.List;

/** A drop-down list of strings; picking one hands it to OnItemClick and closes the popup. */
public class SimpleListPopupWindow extends PopupWindow {

    public interface OnItemClick {
        void onItemClick(String object);
    }

    public SimpleListPopupWindow(Context context, final List<String> items, final OnItemClick onItemClick) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_simple_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        ListView list = (ListView) getContentView().findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_simple_text, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemClick != null) {
                    onItemClick.onItemClick(items.get(position));
                }
            }
        });
    }
}
