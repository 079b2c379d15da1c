/*
 * Collects a suggestion and a phone number, checks them, and queues a feedback packet through
 * SocketManager. The result comes back as a broadcast; only status "0" shows the success toast and
 * closes the screen. The receiver is registered in onCreate and unregistered in onDestroy, and
 * page views are reported to analytics as "FB" between onResume and onPause.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.StringsUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private EditText inputSuggestionEt;
    private EditText userTelephoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
        setListener();
        initReceiver();
    }


    private void findView() {
        // rightViewText is the title bar's right-hand text, turned into the submit button.
        setTitle(R.string.feedback);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(R.string.btn_submit);
        inputSuggestionEt = (EditText) findViewById(R.id.input_suggestion_Et);
        userTelephoneEt = (EditText) findViewById(R.id.user_telephone_Et);
    }

    private void setListener() {
        mLeftImageView.setOnClickListener(this);
        rightViewText.setOnClickListener(this);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.feedback");
        // Passing SendBroadcasts.RECEIVER_PERMISSION means only senders holding that permission
        // reach this receiver; it must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            submitFeedback();
        }
    }

    /**
     * 获取反馈信息发包到服务器
     */
    private void submitFeedback() {
        String telephone_num = userTelephoneEt.getText().toString().trim();
        String suggestion = inputSuggestionEt.getText().toString().trim();
        // Checks run in order: empty suggestion, suggestion under 5 characters after trimming,
        // empty phone, then phone format. For example, "good" has 4 characters and gets the
        // suggestion_5_enough toast.
        if (null == suggestion || suggestion.length() < 1) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.suggestion_empty), Toast.LENGTH_LONG).show();
        } else if (null != suggestion && suggestion.length() < 5) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.suggestion_5_enough), Toast.LENGTH_LONG).show();
        } else {
            if (null == telephone_num || telephone_num.length() < 1) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.telephone_empty), Toast.LENGTH_LONG).show();
            } else {
                if (null == telephone_num || StringsUtils.isMobileNO(telephone_num)) {
                    // Only queues the packet; success is reported later by the broadcast receiver,
                    // not here.
                    SocketManager.addFeedbackPkg(telephone_num, suggestion);
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.telephone_is_not_correct), Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldalia.kt.babyband.feedback")) {                 //意见反馈
                // Any status other than "0", or a missing status, is ignored and the screen stays
                // open.
                if ("0".equals(intent.getStringExtra("status"))) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FB");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FB");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
