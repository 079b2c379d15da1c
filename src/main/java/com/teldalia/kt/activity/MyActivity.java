package com.teldalia.kt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.activity.ChangePassWordActivity;
import com.teldalia.kt.loc.activity.FeedbackActivity;
import com.teldalia.kt.loc.activity.MyNoticeActivity;
import com.teldalia.kt.loc.activity.OfflineMapActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.utils.Utils;

/**
 * The account page, opened by the home title bar's "my" icon: the account name, the watch's
 * notices, change password, offline map, feedback, and log out.
 */
public class MyActivity extends CustomTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        setTitle(R.string.my_myinfo);
        ((TextView) findViewById(R.id.tv_my_account)).setText(
                Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod));
        int[] rows = {R.id.my_notice_tv, R.id.my_pw_tv, R.id.my_offmap_tv, R.id.my_feedback_tv, R.id.my_exit};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_notice_tv) {
            open(MyNoticeActivity.class);
        } else if (id == R.id.my_pw_tv) {
            open(ChangePassWordActivity.class);
        } else if (id == R.id.my_offmap_tv) {
            open(OfflineMapActivity.class);
        } else if (id == R.id.my_feedback_tv) {
            open(FeedbackActivity.class);
        } else if (id == R.id.my_exit) {
            logout();
        } else {
            super.onClick(v);
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /** The same logout as after a password change; the account name is kept for the next login. */
    private void logout() {
        Utils.setSharedPreferencesAll(this, new String[]{"", ""}, new String[]{"password", "socket_pass"},
                SocketManager.loginMethod);
        LoveSdk.getLoveSdk().clearUserData();
        SocketManager.isConnected.set(false);
        ServiceUtils.stopLoveRoundService(this);
        SocketUtils.stopSocketService(this);
        Intent home = new Intent(this, MainActivity.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
