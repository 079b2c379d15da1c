package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.teldalia.kt.R;

/** Bottom menu of the phone bill (SMS) list: edit (select rows), delete all, or cancel. */
public class PhoneBillOperationDialog implements View.OnClickListener {

    public interface OnOperatListener {
        void edit();

        void deleteAll();
    }

    private final Context context;
    private Dialog dialog;
    private OnOperatListener listener;

    public PhoneBillOperationDialog(Context context) {
        this.context = context;
    }

    public PhoneBillOperationDialog builder() {
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.layout_phone_bill_operation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        com.teldalia.kt.res.Utils.setParams(dialog.getWindow().getAttributes(), context, 1.0);
        dialog.findViewById(R.id.bill_operation_edit).setOnClickListener(this);
        dialog.findViewById(R.id.bill_operation_delete_all).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return this;
    }

    public void setOnOperatListener(OnOperatListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.bill_operation_edit) {
            listener.edit();
        } else if (v.getId() == R.id.bill_operation_delete_all) {
            listener.deleteAll();
        }
    }
}
