/*
 * Runs the story search screen: it validates a keyword, requests matching albums page by page over
 * HTTP with an access token, and shows either results or an empty state on the view. The access
 * token and an optional keyword come from initFromIntent, which starts a search at once when a
 * keyword is present. Each response is parsed into the shared searchResult field, and a bare
 * message code tells the Handler whether to replace albums or append to them. Footer visibility
 * comes from comparing the loaded count with the server's total_count. Search history is read from
 * the local database at construction and again in initFromIntent.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.SearchStoryBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.story.IStorySearchView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 听故事搜索界面的数据请求处理.
 */

public class StorySearchPresenter {

    private static final String TAG = "StorySearchActivity";
    private Context context;
    private IStorySearchView view;
    private SearchStoryBean searchResult;
    private List<SearchStoryBean.AlbumsBean> albums;

    private String accessToken;
    private String keyword;

    private final int msgFirstPage = 1;
    private final int msgNextPage = 2;
    /**
     * Set only from the server's current_page; it starts at 0 until a page is handled.
     */
    private int currentPage;
    private int totalPage;

    private String firstPage = "1";
    /**
     * Reset to true by each search so that search's answer replaces the list instead of extending
     * it.
     */
    private boolean firstLoad = true;

    private String[] searchHistory = null;


    public StorySearchPresenter(Context context, IStorySearchView view) {
        this.context = context;
        this.view = view;
        // Queried with the argument 1, the same call initFromIntent repeats.
        searchHistory = LoveAroundDataBase.getInstance(context).queryTrackTitlesByPlay(1);
    }

    public void initFromIntent(Intent intent) {
        accessToken = intent.getStringExtra("accessToken");
        searchHistory = LoveAroundDataBase.getInstance(context).queryTrackTitlesByPlay(1);
        // The extra is read under the key "keyWorld" exactly as written.
        String keyWord = intent.getStringExtra("keyWorld");
        if(!TextUtils.isEmpty(keyWord)){
            search(keyWord);
        }
    }

    public String[] getSearchHistory() {
        return  searchHistory;
    }

    public String getAccessToken() {
        return accessToken;
    }


    /**
     * Fills the token only when none is set. For example, null then "abc" gives "abc", and a later
     * "def" is ignored.
     */
    public void setAccessToken(String accessToken) {
        if (this.accessToken == null) {
            this.accessToken = accessToken;
        }
    }

    /**
     * 搜索故事关键字.
     */
    public void search(String keyword) {
        // The keyword is stored after validation, so an empty input keeps the keyword
        // used by loadNextPage.
        if (keyword == null || keyword.isEmpty()) {
            view.notifyToast(context.getString(R.string.notify_null));
            return;
        }
        this.keyword = keyword;
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Routes the coming answer to msgFirstPage, which replaces albums.
        firstLoad = true;
        requestAlbums(this.keyword, firstPage);
    }

    /**
     * 打开专辑列表.
     */
    private void openAlbum(int position) {
        // position indexes albums; the caller has already checked it against the footer row.
        view.notifyGo2StoryAlbumListActivity(accessToken, albums.get(position));
    }

    /**
     *加载下页数据.
     * */
    private void loadNextPage() {
        // The next page number is requested without advancing; currentPage is overwritten by the
        // server's current_page.
        requestAlbums(keyword, String.valueOf(currentPage + 1));
    }

    /**
     * 专辑项的点击响应.
     */
    public void onAlbumClick(int position) {
        // A position equal to albums.size() is the row one past the last album. With 20 albums,
        // position 20 loads the next page and positions 0 to 19 open an album.
        if (position == albums.size()) {
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
            loadNextPage();
        } else {
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
            openAlbum(position);
        }
    }

    /**
     *请求专辑数据.
     * */
    private void requestAlbums(String keyword, String pageIndex) {
        // The list UI is updated and the dialog shown before every request, first page or later.
        view.updateListUI();
        view.notifyShowDialog(context.getString(R.string.is_loading));
        OkHUtils.getSearchStoryAlbumList(context, accessToken, keyword, pageIndex, new GetSearchAlbumCallBack());
    }

    /**
     * Drops queued messages and the view. The callbacks check view for null, and the handler's
     * cases run inside try blocks that swallow any exception.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        firstPage = "1";
        context = null;
        view = null;
    }

    /**
     * 返回专辑的网络请求回调
     */
    public class GetSearchAlbumCallBack extends StringCallback {
        @Override
        public void onResponse(Object o) {
            parseAlbums((String) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request only closes the dialog and leaves firstLoad and currentPage as they
            // were.
            Log.e(TAG, e.getMessage());
            if (view != null) {
                view.notifyDismissDialog();
            }
        }

        public void parseAlbums(String response) {
            Log.e(TAG, response);
            Gson gson = new Gson();
            try {
                // Stored in a field because the messages carry no object; the handler reads
                // whatever searchResult holds when it runs.
                searchResult = gson.fromJson(response, SearchStoryBean.class);
                if (!firstLoad) {
                    handler.sendEmptyMessage(msgNextPage);
                } else {
                    handler.sendEmptyMessage(msgFirstPage);
                    firstLoad = false;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (view != null) {
                    view.notifyDismissDialog();
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgFirstPage:
                    try {
                        // Any exception in this case, such as a null searchResult, ends it
                        // silently with the view partly updated.
                        view.notifyDismissDialog();
                        albums = new ArrayList<>();
                        // albums becomes the server's own list, which later pages append to.
                        albums = searchResult.getAlbums();
                        if (albums == null || albums.size() == 0) {
                            view.updateSearchNullVisible(View.VISIBLE);
                            view.updateSearchListVisible(View.GONE);
                            view.notifyRemoveFooterView();
                        } else {
                            view.updateSearchNullVisible(View.GONE);
                            view.updateSearchListVisible(View.VISIBLE);
                            // With 20 albums loaded of total_count 35, the footer is removed and
                            // added again so exactly one shows. With 35 of 35, it is only removed.
                            if (albums.size() >= searchResult.getTotal_count()) {
                                view.notifyRemoveFooterView();
                            } else {
                                view.notifyRemoveFooterView();
                                view.notifyAddFooterView();
                            }
                            currentPage = searchResult.getCurrent_page();
                            totalPage = searchResult.getTotal_page();
                            view.notifyCreateAdapter(albums);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case msgNextPage:
                    try {
                        view.notifyDismissDialog();
                        currentPage = searchResult.getCurrent_page();
                        totalPage = searchResult.getTotal_page();
                        // Appends to the list set by the first page. A null albums field in the
                        // response throws here, and the catch below swallows it.
                        albums.addAll(searchResult.getAlbums());
                        if (albums.size() >= searchResult.getTotal_count()) {
                            view.notifyRemoveFooterView();
                        } else {
                            view.notifyRemoveFooterView();
                            view.notifyAddFooterView();
                        }
                        // The view gets the whole accumulated list, not just the new page.
                        view.notifyAdapterDataChanged(albums);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
