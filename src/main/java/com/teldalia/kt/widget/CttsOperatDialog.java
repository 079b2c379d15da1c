/*
 * Bottom-anchored dialog that offers edit, delete, move and cancel actions for one contact entry
 * and hands the chosen action to an OnCttsOperatListener. setData must run before show. It
 * inflates the layout, looks up the views and records an operationType for deletes. It also
 * decides which actions are visible from the current wearer's isAdmin flag and whether the entry
 * belongs to the logged-in user. show then checks the same facts again and may refuse to display
 * the dialog at all.
 */
package com.teldalia.kt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.Utils;

public class CttsOperatDialog extends Dialog implements View.OnClickListener {

    private TextView editText, titleText, nameText;
    private RelativeLayout editLayout, deleteLayout, cancelLayout, moveLayout;
    private OnCttsOperatListener listener;
    private Context context;
    private Wearer wearer;
    /**
     * 1 for source-3 entries, 2 for type-2 entries without a memberId and 3 for app-member
     * entries. It is passed back with deleteCtts and stays 0 when no branch in updateView matches.
     */
    private int operationType;
    private NewFamilyNumData familyNumData;
    private ImageView classifyIcon;

    public interface OnCttsOperatListener {
        void editCtts();

        void deleteCtts(int operationType, NewFamilyNumData data);

        void transferCtts(NewFamilyNumData data);
    }

    public void setOperatListener(OnCttsOperatListener listener) {
        this.listener = listener;
    }

    /**
     * Only applies the style; no layout exists until setData runs.
     */
    public CttsOperatDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * Returns this so callers can chain show(). show depends on the wearer and the entry stored
     * here, so this call has to come first.
     */
    public CttsOperatDialog setData(NewFamilyNumData data) {
        setContentView(R.layout.layout_ctts_operate);
        Utils.setParams(getWindow().getAttributes(), context,1.0);
        this.familyNumData = data;
        findViews();
        updateView(data);
        setClickListeners();
        onDataBound();
        setCanceledOnTouchOutside(false);
        // The dialog ignores outside taps and the system cancel, so the back key is handled by the
        // key listener below instead.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog. Returning false leaves the event to default handling,
                // which setCancelable(false) has turned off.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        return this;
    }


    private void findViews() {
        classifyIcon = (ImageView) findViewById(R.id.classify_icon);
        titleText = (TextView) findViewById(R.id.content_title);
        nameText = (TextView) findViewById(R.id.ctts_name);
        editLayout = (RelativeLayout) findViewById(R.id.ctts_edit_rl);
        editText = (TextView) findViewById(R.id.ctts_edit_tv);
        deleteLayout = (RelativeLayout) findViewById(R.id.ctts_delete_rl);
        cancelLayout = (RelativeLayout) findViewById(R.id.ctts_cancle_rl);
        moveLayout = (RelativeLayout) findViewById(R.id.ctts_move_rl);
    }

    /**
     * Falls back to the default wearer when none is current. For an admin, an entry that belongs
     * to another user (type 1, or type 2 with a memberId) shows move and hides edit. Every other
     * case shows edit and hides move.
     */
    private void updateView(NewFamilyNumData data) {
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        }
        if (wearer.isAdmin == 1) {
            if (data.type == 1) {
                if (LoveSdk.getLoveSdk().getUserId().equals(data.memberId)) {
                    moveLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    moveLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
            } else {
                if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
                    if (LoveSdk.getLoveSdk().getUserId().equals(data.memberId)) {
                        moveLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                    } else {
                        moveLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                    }
                } else {
                    moveLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            moveLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
        // Source 3 is checked first, so such an entry is labelled a friend even if its type is 2.
        // The delete row's visibility is decided only in the two operationType-3 branches;
        // otherwise it stays as the layout sets it.
        if (data.source == 3) {
            operationType = 1;
            classifyIcon.setImageResource(R.drawable.ctts_watch);
            titleText.setText(R.string.ctts_friend);
            editText.setText(R.string.ctts_note);
        } else if (data.type == 2 && TextUtils.isEmpty(data.memberId)) {
            operationType = 2;
            classifyIcon.setImageResource(R.drawable.ctts_phone);
            titleText.setText(R.string.ctts_contacts);
            editText.setText(R.string.ctts_edit);
        } else if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
            operationType = 3;
            classifyIcon.setImageResource(R.drawable.ctts_app);
            titleText.setText(R.string.ctts_contacts);
            editText.setText(R.string.ctts_edit);

            // Delete is offered only to an admin, and not for the admin's own entry. For example,
            // an admin viewing another member's type-1 entry sees move and delete but not edit.
            if (wearer.isAdmin == 1) {
                if (data.memberId.equals(LoveSdk.getLoveSdk().getUserId())) {
                    deleteLayout.setVisibility(View.GONE);
                } else {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        } else if (data.type == 1) {
            operationType = 3;
            classifyIcon.setImageResource(R.drawable.ctts_app);
            titleText.setText(R.string.ctts_contacts);
            editText.setText(R.string.ctts_edit);
            if (wearer.isAdmin == 1) {
                // Type-1 entries are expected to carry a memberId, because it is dereferenced here
                // without a check.
                if (data.memberId.equals(LoveSdk.getLoveSdk().getUserId())) {
                    deleteLayout.setVisibility(View.GONE);
                } else {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
        nameText.setText(data.name);
    }

    private void onDataBound() {

    }

    /**
     * Returns without showing in two cases: a non-admin looking at another user's member entry, or
     * an admin looking at a disabled entry that has a memberId. For example, a non-admin opening a
     * type-1 entry with someone else's memberId gets no dialog, and the caller gets no signal.
     */
    @Override
    public void show() {
        if (wearer.isAdmin != 1) {
            if (familyNumData.type == 1) {
                if (LoveSdk.getLoveSdk().getUserId().equals(familyNumData.memberId)) {
                    super.show();
                } else {
                    return;
                }
            } else {
                if (familyNumData.type == 2 && !TextUtils.isEmpty(familyNumData.memberId)) {
                    if (LoveSdk.getLoveSdk().getUserId().equals(familyNumData.memberId)) {
                        super.show();
                    } else {
                        return;
                    }
                } else {
                    super.show();
                }
            }
        } else {
            if (familyNumData.enabled || TextUtils.isEmpty(familyNumData.memberId)) {
                super.show();
            } else {
                return;
            }
        }
        super.show();
    }

    private void setClickListeners() {

        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
    }

    /**
     * Edit, delete and move only forward to the listener and leave the dialog open, so the
     * listener decides when to dismiss; with no listener set, those rows do nothing. Only cancel
     * closes the dialog here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ctts_edit_rl: {
                if (listener != null) {
                    listener.editCtts();
                }
                break;
            }

            case R.id.ctts_delete_rl: {
                if (listener != null) {
                    listener.deleteCtts(operationType, familyNumData);
                }
                break;
            }

            case R.id.ctts_cancle_rl: {
                dismiss();
                break;
            }

            case R.id.ctts_move_rl: {
                if (listener != null) {
                    listener.transferCtts(familyNumData);
                }
                break;
            }
        }
    }
}
