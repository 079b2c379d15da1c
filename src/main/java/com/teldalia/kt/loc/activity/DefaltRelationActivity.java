/*
 * Lets the user pick a relation icon for a device and enter a name, with a presenter holding the
 * data and deciding what the screen shows. onCreate builds the presenter, wires the views, then
 * passes the launching intent to the presenter, which calls back into the view methods below to
 * fill the name field, set the title, switch panels or open BBindInfoActivity. The grid's count
 * and colors are read from the presenter, so the presenter exists before the adapter is set. Each
 * name edit is checked against RegExp, and button taps hand the trimmed name to the presenter.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IDefaltRelationView;
import com.teldalia.kt.loc.presenter.DefaltRelationPresenter;
import com.teldalia.kt.utils.RegExp;

/**
 * 新绑定设备的界面
 */
public class DefaltRelationActivity extends CustomTitleBarActivity implements IDefaltRelationView {
    /**
     * Grid of relation icons; a tap passes only the position to presenter.selectRelation.
     */
    private GridView bb_gridview;
    private ImgAdapter imgAdapter;
    private EditText bb_add_name;
    private TextView bind_next;
    private RelativeLayout bind_gv_rl;
    /**
     * Shown in place of bind_gv_rl when notifyViewChange(false) is called.
     */
    private RelativeLayout apply_bing_rl;
    private TextView apply_bind;
    private TextView send_apply_hao;
    /**
     * Hidden by notifySendApplySuccess, which then shows send_apply_ll.
     */
    private LinearLayout edit_relation_rl;
    private LinearLayout send_apply_ll;

    private DefaltRelationPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defalt_relation);
        // Must be created before findView, because the adapter set there asks the presenter for
        // its count and colors.
        presenter = new DefaltRelationPresenter(this, this);
        findView();
        // Runs after findView so that any view callback the presenter makes here finds the widgets
        // already assigned.
        presenter.applyArguments(getIntent());

    }

    private void findView() {
        initTitleBar();
        bb_gridview = (GridView) findViewById(R.id.bb_gridview);
        bb_add_name = (EditText) findViewById(R.id.bind_editname);
        bind_next = (TextView) findViewById(R.id.bind_next);
        apply_bind = (TextView) findViewById(R.id.apply_bind);
        apply_bing_rl = (RelativeLayout) findViewById(R.id.apply_bing_rl);
        bind_gv_rl = (RelativeLayout) findViewById(R.id.bind_gv_rl);
        send_apply_hao = (TextView) findViewById(R.id.send_apply_hao);
        edit_relation_rl = (LinearLayout) findViewById(R.id.edit_relation_rl);
        send_apply_ll = (LinearLayout) findViewById(R.id.send_apply_ll);
        bind_next.setOnClickListener(this);
        apply_bind.setOnClickListener(this);
        send_apply_hao.setOnClickListener(this);

        ///设置图标
        imgAdapter = new ImgAdapter(this);
        bb_gridview.setAdapter(imgAdapter);

        bb_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectRelation(position);
            }
        });

        bb_add_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text is checked, so clearing the field or typing spaces shows no
                // toast.
                if (s.toString().trim() != null && s.toString().trim() != ""
                        && s.toString().trim().length() > 0
                        ) {
                    boolean ok = RegExp.StringEditRegExp(s.toString().trim());
                    // A failed check only shows the hint; the text stays in the field and nothing
                    // is blocked.
                    if (!ok) {
                        Toast.makeText(DefaltRelationActivity.this, getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private void initTitleBar() {
        // Assigns the title-bar fields inherited from CustomTitleBarActivity; the right-hand text
        // starts hidden.
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        ivTitleBtnRightTText = (TextView) findViewById(R.id.ivTitleBtnRightTText);
        ivTitleBtnRightTText.setVisibility(View.GONE);
        ivTitleBtnRightTText.setText("下一步");
        ivTitleBtnRightTText.setEnabled(true);
        ivTitleBtnRightTText.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Title-bar ids come from the shared com.teldalia.kt.R resources, while the screen's own
        // views use this module's R.
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == R.id.bind_next) {
            // The "next" button sends the trimmed name to submitApply, while apply_bind below
            // sends it to submitWearerFinal.
            presenter.submitApply(bb_add_name.getText().toString().trim());
        } else if (id == R.id.apply_bind) {
            presenter.submitWearerFinal(bb_add_name.getText().toString().trim());
        } else if (id == R.id.send_apply_hao) {
            // The button on the sent-confirmation panel just closes the screen.
            finish();
        }
    }

    /**
     * Inner, not static, so it can ask the activity's presenter for the item count and each cell's
     * color.
     */
    public class ImgAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public ImgAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return presenter.getImageCount();
        }

        @Override
        public Object getItem(int position) {
            // No item objects are used; clicks work from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelationShipActivity.ViewHolder holder;
            if (convertView == null) {
                // Reuses the holder type declared in RelationShipActivity, not the ViewHolder
                // below, so the tag read back for recycled views is of that type.
                holder = new RelationShipActivity.ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(
                        com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) convertView
                        .findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) convertView
                        .findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon);

                holder.itemIcon2 = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
                // The second icon and the name label are hidden, so each cell shows only its
                // background color and main icon.
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_name);
                holder.itemName.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (RelationShipActivity.ViewHolder) convertView
                        .getTag();
            }

            // Position indexes both the presenter's color map and RelationData.imageId2, so every
            // position below getImageCount needs an entry in each; position 3 takes its color from
            // key 3 and its icon from imageId2[3].
            holder.itemRL.setBackgroundResource(presenter.getColorMap().get(position));
            holder.itemIcon1.setBackgroundResource(RelationData.imageId2[position]);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
        RelativeLayout itemRL;
    }

    @Override
    public void notifyShowDialog(String msgInfo) {
        showProgressDlg(msgInfo);
    }

    @Override
    public void notifyShowDialog(int resId) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msgInfo) {
        Toast.makeText(this, msgInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToast(int msgInfoId) {

    }

    @Override
    public void notifyFinish() {
        this.finish();
    }

    @Override
    public void updateNameEtUI(String content) {
        bb_add_name.setText(content);
    }

    @Override
    public void updateTitle(String title) {
        this.centerView.setText(title);
    }

    @Override
    public void notifyViewChange(boolean isSelectRelation) {
        // Exactly one panel is visible at a time: true shows the icon grid, false shows the apply
        // panel.
        if (isSelectRelation) {
            bind_gv_rl.setVisibility(View.VISIBLE);
            apply_bing_rl.setVisibility(View.GONE);
        } else {
            bind_gv_rl.setVisibility(View.GONE);
            apply_bing_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Guards calls that could arrive before findView has created the adapter.
        if (null != imgAdapter) {
            imgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySendApplySuccess() {
        edit_relation_rl.setVisibility(View.GONE);
        send_apply_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyGo2BBindInfoActivity(String imei, int relationOrder, String iconContent) {
        // The relation order goes out under the key "relationshipPic" and the name under
        // "relationshipName".
        Intent intent = new Intent(this, BBindInfoActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("relationshipPic", relationOrder);
        intent.putExtra("relationshipName", iconContent);
        startActivity(intent);
        // Finishing here means Back from BBindInfoActivity does not return to this screen.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, so the presenter stays usable until the base class has
        // finished tearing down.
        presenter.release();
    }
}
