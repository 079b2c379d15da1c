/*
 * Drives the story home screen: it shows a loading dialog, fetches an access token over HTTP, then
 * requests the child classification list with that token. Callbacks parse JSON with Gson and post
 * bare message codes to a Handler, which stores the token, starts the second request and dismisses
 * the dialog. Three parallel arrays give each category its icon, name resource and title at the
 * same index. openCategory and openSearch pass the stored token to the next screen, so both hand
 * on null until the token step has run.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AccessTokenBean;
import com.teldalia.kt.loc.data.StoryChildTagBean;
import com.teldalia.kt.loc.data.TagInfoBean;
import com.teldalia.kt.loc.inf.story.IStoryView;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 听故事页面加载数据的处理类.
 */

public class StoryPresenter {

    private static final String TAG = "StoryActivity";
    private Context context;
    private IStoryView view;
    private String accessToken;
    private AccessTokenBean accessTokenBean;
    private TagInfoBean tagInfo;
    /**
     * Filled by parseChildClassify; the msgUpdateAdapter case passes it to the view.
     */
    private List<StoryChildTagBean> childTags;

    /**
     * Posted after a token parses; the handler then starts the classification request.
     */
    private final int msgGetToken = 1;
    /**
     * Posted by every failure and by the classification parse, ending the loading dialog.
     */
    private final int msgDismissDialog = 2;
    private final int msgUpdateAdapter = 3;

    //主题分类图标
    private int[] categoryIcons = new int[]{
            R.drawable.pic_mother,
            R.drawable.pic_ear,
            R.drawable.pic_knowledge,
            R.drawable.pic_child,
            R.drawable.pic_pocket,
            R.drawable.pic_allsong,
            R.drawable.pic_enlighten,
            R.drawable.pic_school,
            R.drawable.pic_babyshow,
            R.drawable.pic_cartoon
    };
    //主题分类名称
    private int[] categoryNames = new int[]{
            R.string.mother,
            R.string.ear,
            R.string.knowledge,
            R.string.child,
            R.string.poket,
            R.string.allsong,
            R.string.enlighten,
            R.string.school,
            R.string.babyshow,
            R.string.cartoon
    };

    //主题分类标题
    private String[] categoryTitles = new String[]{
            "新妈听听看",
            "英文磨耳朵",
            "科普涨知识",
            "亲子学堂",
            "口袋故事集",
            "儿歌大全",
            "国学启蒙",
            "中小学必备",
            "宝贝SHOW",
            "卡通动画片"
    };

    /**
     * No request starts here; loadAccessToken begins the chain.
     */
    public StoryPresenter(Context context, IStoryView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 根据点击的主题栏目跳转到相应界面.
     */
    public void openCategory(int position) {
        // position must be 0 to 9 and indexes both categoryNames and categoryTitles. For example,
        // position 2 passes the R.string.knowledge text and the third title.
        view.notifyGo2StoryAlbumClassifyActivity(context.getString(categoryNames[position]), categoryTitles[position], accessToken);
    }

    /**
     * Starts a chain. The token response posts msgGetToken, which requests the child
     * classification, and that parse dismisses the dialog shown here. A failed request or an
     * unreadable answer at either step dismisses it too.
     */
    public void loadAccessToken() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // getAccessTaken takes the callback first and the context second, unlike the other
        // OkHUtils calls.
        OkHUtils.getAccessTaken(new GetAccessCallBack(), context);
    }

    /**
     * 加载儿童分类信息.
     *
     * @param accessToken 网络请求的凭据
     */
    private void loadChildClassify(String accessToken) {
        // Runs from the handler on msgGetToken, after accessToken has been set.
        OkHUtils.getChildClassify(context, accessToken, new GetChildClassifyCallBack());
    }

    /**
     * 打开听故事搜索.
     */
    public void openSearch() {
        // Passes null if the token step has not finished.
        view.notifyGo2SearchActivity(accessToken);
    }

    /**
     * 返回所有图标集合.
     */
    public int[] getCategoryIcons() {
        return categoryIcons;
    }

    /**
     * 返回所有标题.
     */
    public String[] getCategoryTitles() {
        return categoryTitles;
    }

    public void release() {
        // Clears queued messages and drops context and view. The dismiss and adapter cases check
        // view for null.
        handler.removeCallbacksAndMessages(null);
        context = null;
        view = null;
    }

    public class GetAccessCallBack extends StringCallback {
        @Override
        public void onResponse(Object o) {
            parseAccessToken((String) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            Log.e(TAG, e.getMessage());
            // A failed token request only closes the dialog; nothing retries.
            handler.sendEmptyMessage(msgDismissDialog);
        }

        public void parseAccessToken(String response) {
            Log.i(TAG, response);
            Gson gson = new Gson();
            try {
                // Kept in a field because the message carries no object, and the handler reads the
                // token from here.
                accessTokenBean = gson.fromJson(response, AccessTokenBean.class);
                // The dialog stays open on success; it closes after the classification step.
                handler.sendEmptyMessage(msgGetToken);
            } catch (Exception e) {
                handler.sendEmptyMessage(msgDismissDialog);
            }
        }
    }

    public class GetTagInfoCallBack extends StringCallback {
        @Override
        public void onResponse(Object o) {
            parseTagInfo((String) o);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void parseTagInfo(String response) {
        }

    }

    public class GetChildClassifyCallBack extends StringCallback {
        @Override
        public void onResponse(Object o) {
            parseChildClassify((String) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed classification request closes the dialog with childTags unchanged.
            handler.sendEmptyMessage(msgDismissDialog);
        }

        public void parseChildClassify(String response) {
            Gson gson = new Gson();
            try {
                // The TypeToken subclass captures List<StoryChildTagBean> as a generic type, which
                // a plain class literal can't express.
                childTags = gson.fromJson(response, new TypeToken<List<StoryChildTagBean>>() {
                }.getType());
                // Success and parse failure both end the chain by dismissing the dialog.
                handler.sendEmptyMessage(msgDismissDialog);
            } catch (Exception e) {
                e.getCause();
                handler.sendEmptyMessage(msgDismissDialog);
            }
        }
    }


    /**
     * Created without a Looper argument, so it handles messages on the constructing thread's
     * looper, where the view calls and the next request start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgGetToken:
                    accessToken = accessTokenBean.getAccess_token();
                    loadChildClassify(accessToken);
                    break;
                case msgDismissDialog:
                    if (view != null) view.notifyDismissDialog();
                    break;
                case msgUpdateAdapter:
                    if (view != null) view.notifyAdapterDataChanged(childTags);
                    break;
            }
        }
    };
}
