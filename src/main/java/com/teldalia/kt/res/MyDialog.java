package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.R;

/**
 * A dialog in one of three forms: createDialog(title) asks for a line of text, createDialog(title,
 * msg) asks to confirm a message, createDialog(title, msg, button) shows a message with one button.
 * With a listener set, the buttons only call it (the caller dismisses the dialog, and reads the text
 * with getEditText); without one they dismiss the dialog.
 */
public class MyDialog extends Dialog {

    public interface OnMyDialogListener {
        void doOk();

        void doCancel();
    }

    private final Context context;
    private OnMyDialogListener listener;
    private EditText editText;

    public MyDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /** The text input form: title and an edit line. */
    public MyDialog createDialog(String title) {
        build(title, null, null);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /** The confirm form: title, message, OK and cancel. */
    public MyDialog createDialog(String title, String msg) {
        build(title, msg, null);
        return this;
    }

    /** The notice form: title, message and one button (its text, or OK when empty). */
    public MyDialog createDialog(String title, String msg, String button) {
        build(title, msg, TextUtils.isEmpty(button) ? context.getString(R.string.btn_ok) : button);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        return this;
    }

    private void build(String title, String msg, String okText) {
        setContentView(R.layout.dialog_input);
        Utils.setParams(getWindow().getAttributes(), context, 0.8);
        ((TextView) findViewById(R.id.dialog_ok_title)).setText(title);
        TextView content = (TextView) findViewById(R.id.dialog_ok_content);
        content.setText(msg);
        content.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        editText = (EditText) findViewById(R.id.edit_dialog_content);
        Button ok = (Button) findViewById(R.id.btn_ok);
        if (okText != null) {
            ok.setText(okText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doOk();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setMyDialogListener(OnMyDialogListener listener) {
        this.listener = listener;
    }

    /** Limits the input to length characters. */
    public void setEditTextLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setEditText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    /** The text typed in the input form. */
    public String getEditText() {
        return editText == null ? "" : editText.getText().toString();
    }
}
