package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldalia.kt.R;
import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * Account login. Stores what SocketManager.reconnect() logs in with (key_nameex, socket_pass as
 * typed, source "1" for an account login), restarts SocketService, and waits for the connect
 * broadcast that ConnectRes sends: status "0" opens the home screen, a refusal shows its error.
 */
public class LoginActivity extends CustomTitleBarActivity {

    private static final String HOME = "com.teldalia.kt.activity.MainActivity";

    private EditText nameEdit;
    private EditText passwordEdit;
    private boolean waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_ok);
        nameEdit = (EditText) findViewById(R.id.et_login_name);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        // The account stays after a refused login or a kick-off, so only the password is asked again.
        nameEdit.setText(Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod));
        findViewById(R.id.btn_login).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(SendBroadcasts.ACTION_CONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else {
            super.onClick(v);
        }
    }

    private void login() {
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.login_name_hint));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_pass_hint));
            return;
        }
        if (!SocketUtils.hasNetwork(this)) {
            showToast(getString(R.string.err_network));
            return;
        }
        Utils.setSharedPreferencesAll(this, new String[]{name, password, password, "1"},
                new String[]{"key_nameex", "password", "socket_pass", "source"}, SocketManager.loginMethod);
        waiting = true;
        showProgressDlg(getString(R.string.logining));
        // The service reads the account when it is created, so a running one (e.g. after a refused
        // login) is replaced by a new one.
        SocketUtils.stopSocketService(this);
        SocketUtils.startSocketService(this);
    }

    private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                dismissProgressDlg();
                waiting = false;
                Intent home = new Intent();
                home.setClassName(LoginActivity.this, HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(home);
                finish();
            } else if (waiting) {
                dismissProgressDlg();
                waiting = false;
                String msg = intent.getStringExtra("msg");
                if ("E105".equals(status)) {
                    showToast(getString(R.string.login_user_not_found));
                } else if ("E108".equals(status) || TextUtils.isEmpty(msg)) {
                    showToast(getString(R.string.login_pwd_err));
                } else {
                    showToast(msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectReceiver);
        super.onDestroy();
    }
}
