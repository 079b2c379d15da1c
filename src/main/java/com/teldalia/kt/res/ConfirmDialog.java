package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalia.kt.R;

/**
 * A title/message dialog with OK and cancel buttons (or OK alone). A button press dismisses the
 * dialog, then tells the OnBttonClick passed to the create call. The create calls return the dialog
 * itself; the caller shows it.
 */
public class ConfirmDialog extends Dialog {

    public interface OnBttonClick {
        void clickOK();

        void clickcan();
    }

    private final Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /** Two buttons; a null or empty button text keeps the default (OK / cancel). */
    public ConfirmDialog createDialog(String msg, String title, String ok, String cancel, final OnBttonClick onBttonClick) {
        setContentView(R.layout.dialog_confirm);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);
        ((TextView) findViewById(R.id.dialog_ok_title)).setText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);
        ((TextView) findViewById(R.id.dialog_ok_content)).setText(msg);
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        okBtn.setText(TextUtils.isEmpty(ok) ? context.getString(R.string.btn_ok) : ok);
        cancelBtn.setText(TextUtils.isEmpty(cancel) ? context.getString(R.string.btn_cancel) : cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBttonClick != null) {
                    onBttonClick.clickOK();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBttonClick != null) {
                    onBttonClick.clickcan();
                }
            }
        });
        return this;
    }

    /** Two buttons with the given cancel text. */
    public ConfirmDialog createDialog(String msg, String title, String cancel, OnBttonClick onBttonClick) {
        return createDialog(msg, title, null, cancel, onBttonClick);
    }

    public ConfirmDialog createDialog(String msg, String title, OnBttonClick onBttonClick) {
        return createDialog(msg, title, null, null, onBttonClick);
    }

    /** A request to join (bind) a watch: agree or refuse. Note the title comes first here. */
    public ConfirmDialog createDialogAdd(String title, String msg, OnBttonClick onBttonClick) {
        createDialog(msg, title, context.getString(R.string.to_agree), context.getString(R.string.refuse_bind), onBttonClick);
        setCancelable(false);
        return this;
    }

    /** A single OK button. */
    public ConfirmDialog createOkDialog(String msg, String title, OnBttonClick onBttonClick) {
        createDialog(msg, title, null, null, onBttonClick);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        return this;
    }
}
