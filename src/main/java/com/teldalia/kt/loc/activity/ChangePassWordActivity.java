package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teldalia.kt.R;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.inf.IChangePassWordView;
import com.teldalia.kt.loc.presenter.ChangePassWordPresenter;

/**
 * Change password (from the account page). ChangePassWordPresenter checks the three fields and
 * sends the change; on success the account is logged out and login opens.
 */
public class ChangePassWordActivity extends CustomTitleBarActivity implements IChangePassWordView {

    private ChangePassWordPresenter presenter;
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setTitle(R.string.change_password);
        oldEdit = (EditText) findViewById(R.id.et_old_password);
        newEdit = (EditText) findViewById(R.id.et_new_password);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        presenter = new ChangePassWordPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_password) {
            presenter.changePassword(oldEdit.getText().toString(), newEdit.getText().toString(),
                    confirmEdit.getText().toString());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void notifyShowCustomProgressDialog() {
        showProgressDlg(getString(R.string.sending_msg_change_password));
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        showToast(msg);
    }

    @Override
    public void notifyShowToast(String msg) {
        showToast(msg);
    }

    @Override
    public void notifyGo2LoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
