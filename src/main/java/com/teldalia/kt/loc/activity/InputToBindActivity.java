/*
 * Sends a typed bind code through InputToBindPresenter and reacts to its callbacks: a progress
 * dialog while waiting, toasts, closing the screen, or moving on. Depending on the reply it opens
 * DefaltRelationActivity, with fromType 1 for an IMEI or 2 for a Bluetooth MAC, or opens
 * ChildMessageActivity for a wearer's position. The presenter is created after the views and told
 * about onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IInputToBindView;
import com.teldalia.kt.loc.presenter.InputToBindPresenter;

public class InputToBindActivity extends CustomTitleBarActivity implements View.OnClickListener, IInputToBindView {

    private EditText bindCodeEt ;

    private InputToBindPresenter presenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_to_bind);

        findView();
        presenter = new InputToBindPresenter(this,this) ;
    }

    private void findView() {
        // The title views are looked up here and stored in the superclass fields before they are
        // used.
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(getString(R.string.objectmsg_title_new));
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);

        bindCodeEt = (EditText) findViewById(R.id.bind_code_et);
        findViewById(R.id.ok_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (view.getId() == R.id.ok_bind) {
            // The code is trimmed before it is sent, so surrounding spaces are not part of it.
            presenter.sendBindRequest(bindCodeEt.getText().toString().trim());
        }
    }

    @Override
    public void notifyShowDialog(String str) {
        showProgressDlg(str);
    }

    @Override
    public void notifyShowDialog(int title) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToast(int msg) {

    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the screen goes away.
        presenter.onDestroy();
    }

    @Override
    public void notifyGo2DefaltBindActivity(boolean isAdmin, String imei) {
        Intent intent = new Intent(this, DefaltRelationActivity.class);
        intent.putExtra("admin", isAdmin);
        intent.putExtra("imei", imei);
        // fromType 1 tells the relation screen that the id is an IMEI.
        intent.putExtra("fromType", 1);
        startActivity(intent);
        // Closing after starting the next screen keeps Back from returning to the code entry.
        finish();
    }

    @Override
    public void notifyGo2BBDeviceInfoActivity(boolean isAdmin, String bluemac) {
        Intent intent = new Intent(this, DefaltRelationActivity.class);
        intent.putExtra("admin", isAdmin);
        // The Bluetooth MAC is sent under the "imei" key; fromType 2 marks it as a MAC.
        intent.putExtra("imei", bluemac);
        intent.putExtra("fromType", 2);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyToInfo(int pos) {
        // With no wearers loaded, there is no profile to open, so nothing happens.
        if (LoveSdk.getLoveSdk().getWearers() == null || LoveSdk.getLoveSdk().getWearers().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, ChildMessageActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("ISFROMGETMORE",true);
        startActivity(intent);
    }
}
