/*
 * Adapter for album search results that shows each album's cover and a title cut to fit.
 * StorySearchActivity creates it once and later swaps its list through setAlbums, followed by
 * notifyDataSetChanged.
 */
package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.SearchStoryBean;

import java.util.List;

public class StorySearchAdapter extends BaseAdapter {
    private static final String  TAG = "SearchStoryAdapter";

    private Context context;
    private List<SearchStoryBean.AlbumsBean> albums;

    public StorySearchAdapter(Context context, List<SearchStoryBean.AlbumsBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setAlbums(List<SearchStoryBean.AlbumsBean> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes meaning whenever the album list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder mHolder;
        // A recycled row keeps its AlbumViewHolder in the tag, which skips inflation and the view
        // lookups.
        if (convertView == null) {
            mHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_album_item, null);

            mHolder.title = (TextView) convertView.findViewById(R.id.tv);
            mHolder.cover = (ImageView) convertView.findViewById(R.id.imv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AlbumViewHolder) convertView.getTag();
        }

        String title = albums.get(position).getAlbum_title();
        // A title over 16 chars keeps its first 15 plus "...", so a 20-char title shows as 18
        // chars.
        if (title.length() > 16) {
            title = title.substring(0, 15) + "...";
        }
        mHolder.title.setText(title);

        // The cover loads from the middle-size URL and shows the default track image both while
        // loading and on failure; SOURCE caches the downloaded original.
        Glide.with(context).load(albums.get(position).getCover_url_middle()).crossFade()
                .placeholder(R.drawable.track_default_load)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.track_default_load)
                .into(mHolder.cover);
        return convertView;
    }

    static class AlbumViewHolder {
        TextView title;
        ImageView cover;
    }

}
