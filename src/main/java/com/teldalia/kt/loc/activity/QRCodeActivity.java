package com.teldalia.kt.loc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.QRCodeUtil;

/**
 * Shows the watch's bind QR code (extra "imei"), so family can add it with ScanCodeAddActivity.
 * The text is in the form ScanCodeAddPresenter accepts: its vendor address with the device
 * parameter "d=", which is sent as a type 2 bind query.
 */
public class QRCodeActivity extends CustomTitleBarActivity {

    static final String QR_CODE_FORMAT = "http://www.abardeen.com/lr";

    public static String qrText(String imei) {
        return QR_CODE_FORMAT + "?d=" + imei;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle(getString(R.string.qrcode_title));
        mLeftImageView.setVisibility(View.VISIBLE);
        String imei = getIntent().getStringExtra("imei");
        if (imei == null || imei.length() == 0) {
            finish();
            return;
        }
        Bitmap bitmap = QRCodeUtil.createQRImage(qrText(imei), 480);
        ((ImageView) findViewById(R.id.qrcode_iv)).setImageBitmap(bitmap);
        ((TextView) findViewById(R.id.qrcode_imei_tv)).setText("IMEI: " + imei);
    }
}
