package com.teldalia.kt.loc.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Only the cell holder of the relation grids is used (DefaltRelationActivity); the screen itself
 * is not part of this app.
 */
public class RelationShipActivity {

    public static class ViewHolder {
        public RelativeLayout itemRL;
        public ImageView itemIcon1;
        public ImageView itemIcon2;
        public TextView itemName;
    }
}
