package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.presenter.HandAddChildPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;

/**
 * Child profile screen. The photo request codes 1–3 and the relation selection codes 114–116 do
 * not overlap, so a result handler can tell every request apart by its code alone.
 */
public class HandAddChildActivity extends CustomTitleBarActivity {

    /**
     * 返回码：拍照上传
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    /**
     * 返回码：选择文件上传
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 返回码：裁剪文件上传
     */
    public static final int PHOTO_REQUEST_CUT = 3;
    /**
     * 单选选择与我关系
     */
    private static final int SELECT_RELATION_VERSIONS4 = 114;
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;

    private MyDialog mEditHintDialog;                    //修改生日性别弹出框

    private RoundBGRelativeLayout mPhotoObject;            //小孩头像
    private ImageView mPhotoRelation;                    //与我的关系
    private TextView mRelationNameEt;                    //与我的关系
    private TextView mBtnRelation;

    private TextView mTextSex;                            //显示性别
    private TextView mTextBirthday;                        //显示生日
    private RelativeLayout mRelationRl1;                    //与我的关系
    private RelativeLayout mRelationRl2;                    //与我的关系
    private RelativeLayout mRlCode;

    private HandAddChildPresenter handAddChildPresenter;

    private EditText mEditCode;
    private EditText mEditName;
    private EditText mEditIMEI;
    private EditText mEditMobileNum;
    private EditText mEditWatchNum;                        //手表ID
    private EditText mEditHeight;                        //身高
    private EditText mEditWeight;                        //体重
    private TextView mBtnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; none of the fields below are assigned in this class.
        setContentView(R.layout.activity_childmessage);
    }
}
