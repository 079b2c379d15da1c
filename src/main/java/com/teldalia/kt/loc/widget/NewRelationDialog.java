package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.utils.Utils;

/**
 * Picks the relation (father, mother, ...) from a grid of avatars with names. A tap reports the
 * index to onRelationSelected and closes the dialog; every close ends with onDismiss.
 */
public class NewRelationDialog extends Dialog {

    public interface NewDialogDismiss {
        void onRelationSelected(int index);

        void onDismiss();
    }

    private final RelationData relationData;
    private NewDialogDismiss listener;

    public NewRelationDialog(Context context, RelationData relationData) {
        super(context, R.style.CustomDialog);
        this.relationData = relationData;
        setContentView(R.layout.relation_dialog);
        com.teldalia.kt.res.Utils.setParams(getWindow().getAttributes(), context, 0.9);
        final int[] photos = Utils.isODM ? RelationData.imageId1 : RelationData.newImageId;
        final int count = Math.min(photos.length, relationData.nameArraysStrings.length);
        GridView grid = (GridView) findViewById(R.id.dialog_objectrelation_content);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return NewRelationDialog.this.relationData.nameArraysStrings[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.relation_dialog_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.relation_dialog_item_icon)).setImageResource(photos[position]);
                ((TextView) convertView.findViewById(R.id.relation_dialog_item_name)).setText((String) getItem(position));
                convertView.findViewById(R.id.relation_dialog_item_icon2).setVisibility(
                        position == NewRelationDialog.this.relationData.getPhotoId() ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onRelationSelected(position);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_objectrelation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(NewDialogDismiss listener) {
        this.listener = listener;
    }
}
