/*
 * Loads one story album's tracks page by page over HTTP and sends chosen tracks to the current
 * wearer's device over the socket channel. initFromIntent must run before loadAlbumList, because
 * it sets the access token, album id and wearer that the requests and sends use. Each response is
 * parsed on the callback and handed to a Handler. The Handler keeps only tracks with a play URL,
 * replaces or appends to the shared tracks list, and drives the footer and adapter on the view. A
 * broadcast receiver registered in the constructor reports the device's send result, and release
 * unregisters it and drops the context and view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStoryAlbumListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事专辑列表显示后的数据请求处理.
 */

public class StoryAlbumListPresenter {

    private static final String TAG = "AlbumListActivity";
    private Context context;
    private IStoryAlbumListView view;
    private StoryAlbumChildListBean albumChildList;
    private List<StoryAlbumChildListBean.TracksBean> tracks;
    private Wearer wearer;


    private String albumTitle;
    private String accessToken;
    private String albumId;

    /**
     * Message code for the first successful parse; the handler replaces tracks with the filtered
     * page.
     */
    private final int msgFirstPage = 1;
    /**
     * Message code for every later parse; the handler appends the filtered page to tracks.
     */
    private final int msgNextPage = 2;
    /**
     * One-based page last requested or confirmed. loadNextPage advances it before the request, and
     * failures step it back.
     */
    private int currentPage = 1;
    private int totalPage;

    private String startPage = "1";
    /**
     * Stays true until the first page parses. It decides which message code a response gets, and
     * whether a failure closes the dialog or rolls back currentPage.
     */
    private boolean firstLoad = true;


    public StoryAlbumListPresenter(Context context, IStoryAlbumListView view) {
        this.context = context;
        this.view = view;
        // Registered at construction, so release must run to unregister it.
        registerStoryReceiver();
    }

    public void initFromIntent(Intent intent) {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        albumTitle = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("accessToken");
        albumId = intent.getStringExtra("albumId");
        String coverUrl = intent.getStringExtra("coverUrlLarge");
        // Both counts default to 0 when the intent lacks them.
        int sizeSum = intent.getIntExtra("trackCount", 0);
        int hotNum = intent.getIntExtra("playCount", 0);
        view.updateTitle(albumTitle, coverUrl, sizeSum, formatPlayCount(hotNum));
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Counts above 100000 show as 10w+. 100000 itself prints as 100000, and 250 prints as 250.
     */
    private String formatPlayCount(int playCount) {
        if (playCount > 100000)
            return "10w+";
        return String.valueOf(playCount);
    }

    /**
     * 加载故事专辑列表.
     */
    public void loadAlbumList() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Only the first page passes through this network check.
        loadFirstPage();
    }


    /**
     * 注册发送故事集的广播.
     */
    private void registerStoryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.sendstoryset");
        // Passing SendBroadcasts.RECEIVER_PERMISSION means only broadcasters holding that
        // permission reach this receiver.
        context.registerReceiver(sendStoryReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
    }

    /**
     * 确定发送所选的音频文件集合
     */
    public void sendSelectedTracks(List<Boolean> selectList) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (selectList == null) return;
        JSONArray sendArray = new JSONArray();
        // Index i of selectList is used as a position in tracks, so the list must follow tracks'
        // order and be no longer than it. For example, [false, true, true] sends tracks 1 and 2.
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).equals(true)) {
                Log.i(TAG, "select position :" + i);
                submitTrack(sendArray, i);
            }
        }
        Log.i(TAG, sendArray.toString());
        // An empty array, as when nothing is selected, makes sendToDevice show the send error
        // instead of sending.
        sendToDevice(sendArray);
    }

    /**
     * 发送当前选择的音频文件.
     */
    public void sendTrack(StoryAlbumChildListBean.TracksBean trackBean) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (trackBean == null) return;
        JSONArray sendArray = new JSONArray();

        String trackTitle = trackBean.getTrack_title();
        String trackUrl = trackBean.getPlay_url_64();
        String trackSize = String.valueOf(trackBean.getDownload_size());

        // Builds the same three-key object as submitTrack: "n" gets the title, "u" the 64 play URL
        // and "s" the download size as a string.
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("n", trackTitle);
            sendObj.put("u", trackUrl);
            sendObj.put("s", trackSize);
            sendArray.put(sendObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendToDevice(sendArray);
    }

    /**
     * position indexes the filtered tracks list, not the server's raw page. The track is saved to
     * the local database with the arguments 0 and 1 and a listener that ignores both outcomes,
     * then shown in the audition view.
     */
    public void playAudition(int position) {
        LoveAroundDataBase.getInstance(context).saveTrack(tracks.get(position), 0, 1, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... objs) {

            }

            @Override
            public void err(int... errs) {

            }
        });
        view.showAuditionView(tracks.get(position));
    }


    /**
     * 加载下页专辑.
     */
    public void loadNextPage() {
        // Advanced before the request so the callback can undo it with currentPage-- on failure.
        // No dialog is shown and no network check runs here.
        currentPage++;
        OkHUtils.getChildStoryList(context, accessToken, albumId, String.valueOf(currentPage), new GetAlbumListCallBack());
    }

    /**
     * 发送故事集请求.
     */
    private void sendToDevice(JSONArray sendArray) {
        // An empty selection gives a send_error toast and no socket packet.
        if (sendArray.length() == 0) {
            view.notifyToast(context.getString(R.string.send_error));
            return;
        }
        // Without a current wearer the call returns silently, with no toast or dialog.
        if (wearer == null) {
            return;
        }

        // Queued under the wearer's imei. The sending dialog shown next is closed when the
        // sendstoryset broadcast arrives.
        SocketManager.addSendStorySetPkg(wearer.imei, sendArray);
        view.notifyShowDialog(context.getString(R.string.is_sending));
    }

    /**
     * 提取数据单元.
     */
    private void submitTrack(JSONArray trackArray, int position) {
        // position must be a valid index into tracks, which is null until the first page has been
        // handled.
        String trackTitle = tracks.get(position).getTrack_title();
        String trackUrl = tracks.get(position).getPlay_url_64();
        String trackSize = String.valueOf(tracks.get(position).getDownload_size());

        JSONObject trackObj = new JSONObject();
        try {
            trackObj.put("n", trackTitle);
            trackObj.put("u", trackUrl);
            trackObj.put("s", trackSize);
            trackArray.put(trackObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        // Requests page "1"; because firstLoad is true, the answer goes to msgFirstPage.
        OkHUtils.getChildStoryList(context, accessToken, albumId, startPage, new GetAlbumListCallBack());
    }

    /**
     * 返回专辑的音乐集合.
     */
    public List<StoryAlbumChildListBean.TracksBean> getTracks() {
        // Returns the live list the handler mutates; it is null before the first page is handled.
        return tracks;
    }

    /**
     * After this the presenter can't be reused, since context and view are null and the receiver
     * is gone.
     */
    public void release() {
        // Drops queued page messages so none reach the nulled view.
        handler.removeCallbacksAndMessages(null);
        // Reset so a later load would be treated as a first page again.
        firstLoad = true;
        context.unregisterReceiver(sendStoryReceiver);
        context = null;
        view = null;
    }

    /**
     * 获取专辑列表的网络请求回调
     */
    public class GetAlbumListCallBack extends StringCallback {
        @Override
        public void onResponse(Object o) {
            // The body is assumed to arrive as a String.
            parseResponse((String) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            Log.e(TAG, e.getMessage());
            onLoadFailed();
        }

        /**
         * A first-page failure only closes the loading dialog. A later failure turns the page
         * back, for example from 3 to 2, so the next loadNextPage asks for 3 again.
         */
        private void onLoadFailed() {
            if (firstLoad) {
                if (view != null) view.notifyDismissDialog();
            } else {
                currentPage--;
            }
        }

        /**
         * The first successful parse goes to msgFirstPage and every later one to msgNextPage. Each
         * result travels in its own message and is set in albumChildList when the handler takes it.
         */
        public void parseResponse(String response) {
            Gson gson = new Gson();
            try {
                // A malformed body throws into the catch below and is handled like a network
                // failure.
                StoryAlbumChildListBean bean = gson.fromJson(response, StoryAlbumChildListBean.class);
                if (!firstLoad) {
                    handler.obtainMessage(msgNextPage, bean).sendToTarget();
                } else {
                    handler.obtainMessage(msgFirstPage, bean).sendToTarget();
                    // Flipped only after a successful parse, so a failed first page keeps the next
                    // response on the first-page path.
                    firstLoad = false;
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e));
                onLoadFailed();
            }
        }
    }

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * built the presenter, where the view calls happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message overwrites albumChildList with its own bean, which may be null.
            albumChildList = (StoryAlbumChildListBean) msg.obj;
            switch (msg.what) {
                case msgFirstPage:
                    if (view != null) view.notifyDismissDialog();
                    if (albumChildList != null) {
                        // Filtering example: a page of 20 tracks with 2 empty play URLs leaves 18
                        // in tracks.
                        List<StoryAlbumChildListBean.TracksBean> validTracks = new ArrayList<>();
                        for (StoryAlbumChildListBean.TracksBean tracksBean : albumChildList.getTracks()) {
                            if (!TextUtils.isEmpty(tracksBean.getPlay_url_64())) {//剔除无音频链接的故事
                                validTracks.add(tracksBean);
                            }
                        }
                        tracks = validTracks;
                        // Compares the server's current page with its total page count, so tracks
                        // dropped for a missing URL do not keep the footer.
                        if (albumChildList.getCurrent_page() >= albumChildList.getTotal_page()) {
                            if (view != null) view.notifyRemoveFooterView();
                        }
                        // The server's page numbers replace the local count, so later loadNextPage
                        // calls continue from them.
                        currentPage = albumChildList.getCurrent_page();
                        totalPage = albumChildList.getTotal_page();
                        if (view != null) view.notifyCreateAdapter(tracks);
                    }
                    break;
                case msgNextPage:
                    // A null bean, which Gson returns for an empty body, rolls the page back like
                    // a failed request.
                    if (albumChildList == null) {
                        currentPage--;
                        break;
                    }
                    currentPage = albumChildList.getCurrent_page();
                    totalPage = albumChildList.getTotal_page();
                    List<StoryAlbumChildListBean.TracksBean> validLoadTracks = new ArrayList<>();
                    for (StoryAlbumChildListBean.TracksBean loadTrack : albumChildList.getTracks()) {
                        if (!TextUtils.isEmpty(loadTrack.getPlay_url_64())) {//剔除无音频链接的故事
                            validLoadTracks.add(loadTrack);
                        }
                    }
                    // Appends to the list built on the first page, which must already exist.
                    tracks.addAll(validLoadTracks);
                    // The raw page size before filtering goes to the adapter. In the example above
                    // it is 20, while 18 tracks were appended.
                    int oriSize = albumChildList.getTracks().size();
                    if (albumChildList.getCurrent_page() >= albumChildList.getTotal_page()) {
                        if (view != null) view.notifyRemoveFooterView();
                    }
                    if (view != null) view.notifyAdapterDataChanged(tracks, oriSize);
                    break;
            }
        }
    };

    BroadcastReceiver sendStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the sendstoryset action is acted on, and the send dialog closes first.
            if (intent.getAction().equals("com.teldalia.kt.babyband.sendstoryset")) {
                if (view != null) view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");

                // Status "0" means success. An empty msg falls back to sending_success, and the
                // selections are cleared through updateAdapterSelectList(false).
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.sending_success);
                    }
                    if (view != null) {
                        view.updateAdapterSelectList(false);
                        view.notifyToast(msg);
                    }
                } else {
                    // Statuses accepted by Utils.isNotOnLine show not_online with the wearer's
                    // name filled in, or an empty name when there is no wearer. Other statuses
                    // show the broadcast's msg as it is.
                    if (Utils.isNotOnLine(status)) {
                        String notOnlineMsg = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
                        if (view != null) view.notifyToast(notOnlineMsg);
                    } else {
                        if (view != null) view.notifyToast(msg);
                    }
                }
            }
        }
    };
}
