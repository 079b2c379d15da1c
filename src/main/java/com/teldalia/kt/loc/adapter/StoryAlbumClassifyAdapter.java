package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;

import java.util.List;

/**
 * Grid of a category's albums: cover, title and number of stories for each album.
 */
public class StoryAlbumClassifyAdapter extends BaseAdapter {
    private Context context;
    private List<StoryAlbumClassifyBean.AlbumsBean> albums;

    public StoryAlbumClassifyAdapter(Context context, List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * This only swaps the list. The caller must then call notifyDataSetChanged.
     */
    public void setData(List<StoryAlbumClassifyBean.AlbumsBean> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder mHolder;
        if (convertView == null) {
            mHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_album_gv_item, parent, false);
            mHolder.cover = (ImageView) convertView.findViewById(R.id.img_story_cover);
            mHolder.title = (TextView) convertView.findViewById(R.id.txt_album_name);
            mHolder.count = (TextView) convertView.findViewById(R.id.txt_album_stories);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AlbumViewHolder) convertView.getTag();
        }

        StoryAlbumClassifyBean.AlbumsBean album = albums.get(position);
        mHolder.title.setText(album.getAlbum_title());
        mHolder.count.setText(context.getString(R.string.album_track_count, String.valueOf(album.getInclude_track_count())));

        // The middle-size cover suits a grid tile; the large one stands in when it is missing.
        String cover = album.getCover_url_middle();
        if (TextUtils.isEmpty(cover)) {
            cover = album.getCover_url_large();
        }
        Glide.with(context).load(cover).crossFade()
                .placeholder(R.drawable.album_default_load)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.album_default_load)
                .into(mHolder.cover);
        return convertView;
    }

    static class AlbumViewHolder {
        ImageView cover;
        TextView title;
        TextView count;
    }
}
