/*
 * Shows the result screen of a bind request. initTitleBar reads the int extra "type" and sets up
 * the title bar. findView then picks the title, label, button text and image from it. A type of 1
 * selects bind_success_bg; any other value, including the default -1, selects un_bind. The back
 * arrow and the bottom button both finish the activity.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.activity.CustomTitleBarActivity;

public class RefuseBindActivity extends CustomTitleBarActivity {
    private TextView bind_succ_ok = null;
    private ImageView bind_imv = null;
    private TextView bind_edit_info = null;
    private TextView bind_text = null;

    /**
     * Stays -1 when extras are null or lack "type", which takes the un_bind branch.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_bind);

        findView();
    }

    private void initTitleBar() {
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("type")) {
            type = extra.getInt("type");
        }

        centerView = (TextView) findViewById(R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        // This id comes from the loc module's R, while the unqualified R here is
        // com.teldalia.kt.R.
        ivTitleBtnRightTText = (TextView) findViewById(com.teldalia.kt.loc.R.id.ivTitleBtnRightTText);
        ivTitleBtnRightTText.setVisibility(View.GONE);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        // Runs first because it sets type, which the branch at the end of this method reads.
        initTitleBar();
        bind_succ_ok = (TextView) findViewById(com.teldalia.kt.loc.R.id.bind_succ_ok);
        bind_imv = (ImageView) findViewById(R.id.bind_imv);
        bind_edit_info = (TextView) findViewById(R.id.bind_edit_info);
        bind_text = (TextView) findViewById(R.id.bind_text);

        bind_succ_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bind_edit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Only the exact value 1 gives the success texts and image. Values such as 0, 2 or -1 all
        // give the other set.
        if (type == 1) {
            centerView.setText("绑定完成");
            bind_text.setText("绑定成功");
            bind_succ_ok.setText("完成");
            bind_imv.setImageResource(com.teldalia.kt.loc.R.drawable.bind_success_bg);
        } else {
            centerView.setText("申请未通过");
            bind_text.setText("申请未通过");
            bind_succ_ok.setText("回首页");
            bind_imv.setImageResource(com.teldalia.kt.loc.R.drawable.un_bind);
        }
    }
}
