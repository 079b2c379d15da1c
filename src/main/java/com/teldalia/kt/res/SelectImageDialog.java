package com.teldalia.kt.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.teldalia.kt.R;
import com.teldalia.kt.utils.Utils;

import java.io.File;

/**
 * Bottom dialog to pick an avatar: the camera writes Utils.IMAGE_TEMP/IMG.jpg (request 1), the
 * gallery returns the chosen image's Uri (request 2). The activity's onActivityResult goes on from
 * there (PHOTO_REQUEST_TAKEPHOTO = 1, PHOTO_REQUEST_GALLERY = 2).
 */
public class SelectImageDialog extends Dialog implements View.OnClickListener {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    private final Activity activity;

    public SelectImageDialog(Activity activity) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        setContentView(R.layout.dialog_select_image);
        getWindow().setGravity(Gravity.BOTTOM);
        com.teldalia.kt.res.Utils.setParams(getWindow().getAttributes(), activity, 1.0);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        try {
            if (v.getId() == R.id.btn_take_photo) {
                File dir = new File(Utils.IMAGE_TEMP);
                dir.mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "IMG.jpg")));
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else if (v.getId() == R.id.btn_pick_photo) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (RuntimeException e) {
            // no camera or gallery app, or the file Uri is refused: nothing to pick from
        }
    }
}
