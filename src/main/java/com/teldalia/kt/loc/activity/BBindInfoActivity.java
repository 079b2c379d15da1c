/*
 * Shows a form for a wearer's name and phone number and hands the binding to BBindInfoPresenter,
 * which reads the launch intent and reports back through the IBBindInfoView callbacks. On success
 * the form is swapped for a confirmation panel whose OK button closes the screen, and the
 * presenter's receiver is released in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IBBindInfoView;
import com.teldalia.kt.loc.presenter.BBindInfoPresenter;
import com.teldalia.kt.utils.PreferenceUtil;

/**
 * 绑定
 */
public class BBindInfoActivity extends CustomTitleBarActivity implements View.OnClickListener, IBBindInfoView {

    private EditText bind_editname, bind_editphone;
    private TextView bind_save, bind_succ_ok;
    private LinearLayout bind_info_ll, bind_success_ll;
    private BBindInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbind_info);
        findView();
        setListener();
        // The presenter gets this activity both as its context and as its view.
        presenter = new BBindInfoPresenter(this, this);
        presenter.readArguments(getIntent());
    }

    /**
     * Fills the title-bar fields inherited from CustomTitleBarActivity; setListener relies on
     * mLeftImageView being set here, so findView must run before it.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.R.string.objectmsg_edit_title);

        ivTitleBtnRightTText = (TextView) findViewById(R.id.ivTitleBtnRightTText);
        // The right-hand title text is hidden on this screen.
        ivTitleBtnRightTText.setVisibility(View.GONE);
    }

    private void findView() {
        initTitleBar();

        bind_editname = (EditText) findViewById(R.id.bind_editname);
        bind_editphone = (EditText) findViewById(R.id.bind_editphone);
        bind_save = (TextView) findViewById(R.id.bind_save);

        bind_info_ll = (LinearLayout) findViewById(R.id.bind_info_ll);
        bind_success_ll = (LinearLayout) findViewById(R.id.bind_success_ll);
        bind_succ_ok = (TextView) findViewById(R.id.bind_succ_ok);
    }

    private void setListener() {
        mLeftImageView.setOnClickListener(this);
        bind_save.setOnClickListener(this);
        bind_succ_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == R.id.bind_save) {
            // Sends the trimmed name and phone to the presenter, which answers through the notify
            // methods below.
            presenter.bindWearer(bind_editname.getText().toString().trim(), bind_editphone.getText().toString().trim());
        } else if (id == R.id.bind_succ_ok) {
            finish();
        }
    }

    @Override
    public void notifyShowDialog(int resId) {
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(int resId) {
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyBindSuccess() {
        // Records the successful add in preferences before switching from the form to the
        // confirmation panel.
        PreferenceUtil.setAddSuccess(this, true);
        bind_info_ll.setVisibility(View.GONE);
        bind_success_ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver held by the presenter.
        presenter.unregisterReceiver();
    }
}
