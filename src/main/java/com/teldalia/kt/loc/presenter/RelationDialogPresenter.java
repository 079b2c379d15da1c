package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IRelationDialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relationship grid: one cell per RelationData.imageId1 picture, named from relations_public. The
 * last cell asks for a custom name. Saving returns photoIndex, nameIndex, name and num.
 */
public class RelationDialogPresenter {
    private Context context;
    private IRelationDialogView view;
    private List<String> names = new ArrayList<String>();
    private List<Integer> backgroundIds = new ArrayList<Integer>();
    private int selectedPos = -1;
    private String num = "";

    public RelationDialogPresenter(Context context, IRelationDialogView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Optional extras: nameIndex and name (the current choice) and num (passed back unchanged).
     */
    public void initData(Bundle extras) {
        names = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.relations_public)));
        if (extras != null) {
            num = extras.getString("num", "");
            int index = extras.getInt("nameIndex", -1);
            if (index >= 0 && index < RelationData.imageId1.length) {
                selectedPos = index;
                String name = extras.getString("name");
                if (index == RelationData.imageId1.length - 1 && !TextUtils.isEmpty(name)) {
                    names.set(index, name);
                }
            }
        }
        updateBackgrounds();
    }

    private void updateBackgrounds() {
        backgroundIds.clear();
        for (int i = 0; i < RelationData.imageId1.length; i++) {
            backgroundIds.add(i == selectedPos ? R.color.color_relation_select1 : R.color.white);
        }
    }

    private void select(int position) {
        selectedPos = position;
        updateBackgrounds();
        if (view != null) view.notifyAdapterDataChanged();
    }

    /**
     * The last cell of the grid is the custom one and opens the name dialog; any other cell is selected.
     */
    public void onItemClick(int position, int childCount) {
        if (view == null) return;
        if (position == RelationData.imageId1.length - 1) {
            view.notifyShowMyDialog(position);
        } else {
            select(position);
        }
    }

    public void onOk(String name, int position) {
        if (view == null) return;
        if (TextUtils.isEmpty(name)) {
            view.notifyToast(context.getString(R.string.ac_relation_dialog_hint2));
            return;
        }
        names.set(position, name);
        view.dismissEditNameDialog();
        select(position);
    }

    public void onCancel() {
        if (view != null) view.dismissEditNameDialog();
    }

    /**
     * photoIndex indexes RelationData.imageId, so cells past its end use its last picture.
     */
    public void onSave() {
        if (view == null) return;
        if (selectedPos == -1) {
            view.notifyToast(context.getString(R.string.addobject_relation_hint2));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("photoIndex", Math.min(selectedPos, RelationData.imageId.length - 1));
        intent.putExtra("nameIndex", selectedPos);
        intent.putExtra("name", names.get(selectedPos));
        intent.putExtra("num", num);
        view.notifyToBack(intent);
    }

    public boolean isSelected(int relationship, int position) {
        return selectedPos == -1 ? relationship == position : selectedPos == position;
    }

    public List<Integer> getBackgroundIds() {
        return backgroundIds;
    }

    public List<String> getNames() {
        return names;
    }

    public void onDestroy() {
        context = null;
        view = null;
    }
}
