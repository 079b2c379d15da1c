/*
 * A title-bar screen shows a grid of relationship choices for the current wearer and passes every
 * user action to a RelationDialogPresenter, for which it acts as the IRelationDialogView. onCreate
 * builds the presenter from the launch intent's extras before the grid and its adapter are set up.
 * Grid taps, the save button and the name-entry dialog's OK and cancel all route into the
 * presenter. The presenter answers through the notify methods to show a toast, redraw the grid,
 * open the dialog or finish with a result. The current wearer held by LoveSdk decides which of the
 * first six cells shows their second icon.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IRelationDialogView;
import com.teldalia.kt.loc.presenter.RelationDialogPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.Utils;

public class RelationDialogActivity extends CustomTitleBarActivity implements IRelationDialogView {
    private GridView mGridview;
    private imgAdapter imgAdapter;
    private MyDialog mEditNameDialog;

    private RelationDialogPresenter relationDialogPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_dialog);
        relationDialogPresenter = new RelationDialogPresenter(getApplicationContext(), this);
        // initData runs before findView so the presenter's background ids and names are loaded
        // before the adapter created there draws any cell.
        relationDialogPresenter.initData(getIntent().getExtras());
        findView();
    }

    private void findView() {
        setTitle(getString(R.string.ac_relation_dialog_title));
        // The base class's left button and right text view both call this activity's onClick,
        // which tells them apart by view id.
        this.mLeftImageView.setVisibility(View.VISIBLE);
        this.mLeftImageView.setOnClickListener(this);
        this.rightViewText.setVisibility(View.VISIBLE);
        this.rightViewText.setText(getString(com.teldalia.kt.R.string.setting_save));
        this.rightViewText.setOnClickListener(this);

        mGridview = (GridView) findViewById(R.id.ac_relation_dialog_gridview);
        // The selector paints the gray line colour behind a pressed cell.
        mGridview.setSelector(new ColorDrawable(getResources().getColor(com.teldalia.kt.R.color.color_gray_line)));
        imgAdapter = new imgAdapter(this);
        mGridview.setAdapter(imgAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter receives the tapped position and the grid's child count, which
                // counts only the cell views currently attached to the grid.
                relationDialogPresenter.onItemClick(position, mGridview.getChildCount());
            }
        });
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack(Intent intent) {
        // RESULT_OK and the presenter's intent are set before finishing, so the caller receives
        // them in its onActivityResult.
        setResult(RESULT_OK, intent);
        toBack();
    }

    @Override
    public void notifyAdapterDataChanged() {
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyShowMyDialog(final int position) {
        // A new dialog is built on each call and replaces mEditNameDialog, so
        // dismissEditNameDialog can only reach the latest one.
        mEditNameDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.ac_relation_dialog_hint2));
        // The entry limit is 20 characters when Utils.IS_FOREIGN_VERSION is set and 4 otherwise.
        if (Utils.IS_FOREIGN_VERSION) {
            mEditNameDialog.setEditTextLength(20);
        } else {
            mEditNameDialog.setEditTextLength(4);
        }
        mEditNameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // position is captured as final so OK reports the cell that opened the dialog, and
                // the entered text is trimmed before the presenter sees it.
                relationDialogPresenter.onOk(mEditNameDialog.getEditText().toString().trim(), position);
            }

            @Override
            public void doCancel() {
                relationDialogPresenter.onCancel();
            }
        });
        mEditNameDialog.show();
    }

    @Override
    public void dismissEditNameDialog() {
        // Skips the dismiss while the activity is finishing, before any dialog has been built, or
        // when the dialog is already hidden.
        if (!this.isFinishing() && null != mEditNameDialog && mEditNameDialog.isShowing()) {
            mEditNameDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Save goes to the presenter, while the left button finishes without setting any result.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            relationDialogPresenter.onSave();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            this.toBack();
        }
    }

    private void toBack() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter cleans up first, then the reference is dropped.
        relationDialogPresenter.onDestroy();
        relationDialogPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly with no result set and returns false, while other keys get the
        // default handling.
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.toBack();
            isBack = false;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * The cell count is the length of RelationData.imageId1, and getItem and getItemId carry no
     * data, so cells are identified only by position.
     */
    public class imgAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public imgAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return RelationData.imageId1.length;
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) view.findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) view.findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) view.findViewById(R.id.relation_dialog_item_icon2);
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) view.findViewById(com.teldalia.kt.R.id.relation_dialog_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The presenter's background and name lists are indexed by the same position, so each
            // must hold at least as many entries as imageId1.
            holder.itemRL.setBackgroundResource(relationDialogPresenter.getBackgroundIds().get(position));
            holder.itemIcon1.setBackgroundResource(RelationData.imageId1[position]);
            holder.itemName.setText(relationDialogPresenter.getNames().get(position));
            // Only positions 0 to 5 can show the second icon, and only while LoveSdk has a current
            // wearer. Every branch sets the visibility explicitly, because a recycled view may
            // still carry VISIBLE from an earlier cell.
            if (position < 6 && LoveSdk.getLoveSdk().currentWearer != null) {
                if (relationDialogPresenter.isSelected(LoveSdk.getLoveSdk().currentWearer.relationship, position)) {
                    holder.itemIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.itemIcon2.setVisibility(View.GONE);
                }
            } else {
                holder.itemIcon2.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Caches a cell's child views in its tag, so findViewById runs only when a cell is first
     * inflated.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }
}
