/*
 * Loads one category of story albums page by page and decides when the grid's show-more control
 * appears. readIntent takes the title, tag and token; loadFirstPage requests page 1 and
 * loadNextPage requests the page after currentPage. Each response is parsed in
 * GetAlbumClassifyCallBack and handed to handler, where the first creates the adapter and later
 * ones are appended to the same albums list. onScrolled and onScrollStateChanged share the
 * scrolling, nearBottom and lastScrollY flags: reaching the last item during a touch scroll sets
 * nearBottom, and the next idle state shows or hides the control.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.inf.story.IStoryAlbumClassifyView;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class StoryAlbumClassifyPresenter {
    private static final String TAG = "AlbumClassifyActivity";
    private Context context;
    private IStoryAlbumClassifyView view;
    private final int MSG_FIRST_PAGE = 1;
    private final int MSG_NEXT_PAGE = 2;
    /**
     * Used only by loadFirstPage; later page numbers come from currentPage.
     */
    private String pageNo = "1";
    private String tag;
    private String albumTitle;
    private String accessToken;
    /**
     * Decides whether the next parsed response is treated as the first page, which creates the
     * adapter, or as a page to append.
     */
    private boolean firstLoad = true;
    private int totalPage;
    private int currentPage = 1;
    private StoryAlbumClassifyBean classifyBean;
    private List<StoryAlbumClassifyBean.AlbumsBean> albums;
    /**
     * First visible item position from the last scroll event, not a pixel offset; comparing
     * against it tells upward from downward scrolling.
     */
    private int lastScrollY = 0;
    private boolean scrolling = false;
    private boolean nearBottom = false;

    public StoryAlbumClassifyPresenter(Context context, IStoryAlbumClassifyView view) {
        this.context = context;
        this.view = view;

    }

    public void readIntent(Intent intent) {
        albumTitle = intent.getStringExtra("title");
        tag = intent.getStringExtra("tag");
        accessToken = intent.getStringExtra("accessToken");
        view.updateTitle(albumTitle);
    }

    public void loadFirstPage() {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        OkHUtils.getChildStoryClassify(context, tag, accessToken, pageNo, new GetAlbumClassifyCallBack());
    }

    public void onScrollStateChanged(int scrollState, int count) {
        // Only a touch scroll arms the bottom checks in onScrolled; scrolling is cleared only when
        // an idle state follows nearBottom.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
        }

        // When scrolling stops at the bottom, the control is hidden only if every album is loaded
        // and count is 0; if albums remain, it is shown. For example, with 40 of 55 albums loaded
        // it is shown.
        if (nearBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
            if (albums.size() >= classifyBean.getTotal_count()) {
                if (count == 0) {
                    view.updateShowMoreGvVisible(View.GONE);
                }
            } else {
                view.updateShowMoreGvVisible(View.VISIBLE);
            }
            nearBottom = false;
        }
    }

    public void onScrolled(int first, int visibleCount, int allCount, int count) {
        if (scrolling) {
            // The last item is visible when first + visibleCount equals allCount, for example 12 +
            // 8 = 20; an empty list never sets nearBottom.
            if ((first + visibleCount) == allCount) {
                if (allCount > 0) {
                    nearBottom = true;
                }
            }
            if (first > lastScrollY) {
                Log.d("dc", "上滑");
            }
            // Moving back up, away from the bottom, clears nearBottom and hides the control when
            // count is 0.
            if (first < lastScrollY) {
                if ((first + visibleCount) != allCount) {
                    if (allCount > 0) {
                        nearBottom = false;
                        if (count == 0) {
                            view.updateShowMoreGvVisible(View.GONE);
                        }
                    }
                }
                Log.d("dc", "下滑");
            }
            if (first != lastScrollY) {
                lastScrollY = first;
            }
        }
    }

    public void openAlbum(int position) {
        // position indexes the combined albums list across all loaded pages, so it must be below
        // albums.size().
        StoryAlbumClassifyBean.AlbumsBean album = albums.get(position);
        view.notifyGo2StoryAlbumListActivity(accessToken,album);
    }

    public void openSearch() {
        view.notifyGo2SearchActivity(accessToken);
    }

    /**
     * 加载下一页专辑列表
     */
    public void loadNextPage() {
        // The next page number is only requested here. When the page arrives, MSG_NEXT_PAGE replaces
        // currentPage with the page number from the server.
        OkHUtils.getChildStoryClassify(context, tag, accessToken, String.valueOf(currentPage + 1), new GetAlbumClassifyCallBack());
    }

    public void destroy() {
        // Drops page results queued but not yet handled, and resets firstLoad so the next response
        // is treated as a first page again.
        handler.removeCallbacksAndMessages(null);
        firstLoad = true;
        context = null;
        view = null;
    }

    public class GetAlbumClassifyCallBack extends StringCallback {

        @Override
        public void onResponse(Object response) {
            parseResponse((String) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            Log.i(TAG, e.getMessage());
            if (view != null) {
                view.notifyDismissDialog();
            }
        }

        /**
         * firstLoad is cleared as soon as the first page is queued, so every later response is
         * appended. A parse failure only closes the loading dialog.
         */
        public void parseResponse(String response) {
            Log.i(TAG, response);
            try {
                Gson gson = new Gson();
                StoryAlbumClassifyBean bean = gson.fromJson(response, StoryAlbumClassifyBean.class);
                if (firstLoad) {
                    handler.obtainMessage(MSG_FIRST_PAGE, bean).sendToTarget();
                    firstLoad = false;
                } else {
                    handler.obtainMessage(MSG_NEXT_PAGE, bean).sendToTarget();
                }
            } catch (Exception e) {
                Throwable cause = e.getCause();
                if (view != null) {
                    view.notifyDismissDialog();
                }
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // classifyBean always holds the latest page, so the total_count read in
            // onScrollStateChanged comes from the most recent response.
            classifyBean = (StoryAlbumClassifyBean) msg.obj;
            switch (msg.what) {
                case MSG_FIRST_PAGE: {
                    if (view != null) {
                        view.notifyDismissDialog();
                        // albums is the bean's own list, so later pages are appended to the same
                        // list the adapter was given.
                        albums = classifyBean.getAlbums();
                        currentPage = classifyBean.getCurrent_page();
                        totalPage = classifyBean.getTotal_page();
                        view.notifyCreateAdapter(albums);
                    }
                }
                break;
                case MSG_NEXT_PAGE: {
                    // Runs even when the view is gone, and needs albums to exist already from a
                    // first page.
                    currentPage = classifyBean.getCurrent_page();
                    totalPage = classifyBean.getTotal_page();
                    albums.addAll(classifyBean.getAlbums());
                    if (view != null) {
                        view.notifyAdapterDataChanged(albums);
                    }
                }
                break;
            }
        }
    };
}
