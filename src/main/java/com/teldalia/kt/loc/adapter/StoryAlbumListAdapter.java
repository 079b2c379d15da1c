/*
 * Adapter for an album's track list. Each row shows a cover, a trimmed title, size, duration, a
 * pushed marker read from LoveAroundDataBase, a checkbox and a push button. Checkbox states live
 * in checkedStates, kept index for index with tracks: the constructor adds one false per track,
 * appendTracks extends it when more tracks arrive, and setAllChecked overwrites every entry. Push
 * taps are forwarded by position to the listener set through setOnPushingClickListener.
 */
package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.OkHUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryAlbumListAdapter extends BaseAdapter {

    private Context context;
    private List<StoryAlbumChildListBean.TracksBean> tracks;

    /**
     * Public so callers can read which positions are checked; its size must match tracks.size(),
     * or getView fails on the extra rows.
     */
    public List<Boolean> checkedStates = new ArrayList<>();

    private OnPushingClick pushingClickListener;

    public StoryAlbumListAdapter(Context context, List<StoryAlbumChildListBean.TracksBean> tracks) {
        this.context = context;
        this.tracks = tracks;

        initCheckedStates();
    }

    public interface OnPushingClick {
        public void onPushingClickListener(int position);
    }

    public void setOnPushingClickListener(OnPushingClick onPushingClickListener) {
        this.pushingClickListener = onPushingClickListener;
    }

    private void initCheckedStates() {
        int size = tracks.size();
        for (int i = 0; i < size; i++) {
            checkedStates.add(false);
        }
    }

    private List<Boolean> createUncheckedList(int size) {
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(false);
        }
        return list;
    }

    /**
     * tracks is the whole updated list and newSize the number of tracks added: 20 loaded plus 10
     * more gives a 30-item list with newSize 10, leaving 30 flags. No refresh happens here, so
     * notifyDataSetChanged must follow.
     */
    public void appendTracks(List<StoryAlbumChildListBean.TracksBean> tracks, int newSize) {
        this.checkedStates.addAll(createUncheckedList(newSize));
        this.tracks = tracks;
    }

    public void setAllChecked(boolean value) {
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, value);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_story_data, parent, false);
            mHolder.cover = (ImageView) convertView.findViewById(R.id.img_story_cover);
            mHolder.titleText = (TextView) convertView.findViewById(R.id.txt_story_title);
            mHolder.sizeText = (TextView) convertView.findViewById(R.id.txt_story_size);
            mHolder.timeText = (TextView) convertView.findViewById(R.id.txt_story_time);
            mHolder.pushedText = (TextView) convertView.findViewById(R.id.txt_pushed);
            mHolder.pushingButton = (ImageView) convertView.findViewById(R.id.img_pushing_btn);
            mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_story_checked);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final StoryAlbumChildListBean.TracksBean current = tracks.get(position);

        String title = current.getTrack_title();
        // A title over 40 chars keeps its first 39 plus "...", so a 45-char title shows as 42
        // chars.
        if (title.length() > 40) {
            title = title.substring(0, 39) + "...";
        }

        // Every '&' in the title becomes a space.
        if (title.contains("&")) {
            title = title.replace("&", " ");
        }

        mHolder.titleText.setText(title);


        int downloadSize = current.getDownload_size();
        mHolder.sizeText.setText(String.format(context.getString(R.string.story_download_size), formatSize(downloadSize)));

        mHolder.timeText.setText(String.format(context.getString(R.string.story_duration), OkHUtils.toTime(current.getDuration())));

        Glide.with(context).load(tracks.get(position).getCover_url_middle()).crossFade()
                .placeholder(R.drawable.track_default_load)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.track_default_load)
                .into(mHolder.cover);

        // 是否已推送判断
        String current_id = String.valueOf(current.getId());
        // The database is asked on every bind, so a row shows a push as soon as the list is
        // redrawn.
        if (LoveAroundDataBase.getInstance(context).isTrackPushed(current_id)) {
            mHolder.pushedText.setVisibility(View.VISIBLE);
        } else {
            mHolder.pushedText.setVisibility(View.GONE);
        }

        // Rows are recycled, so the checkbox is restored from checkedStates and a new listener is
        // bound to this position on each bind; a tap writes straight back to that flag.
        mHolder.checkBox.setChecked(checkedStates.get(position));
        mHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedStates.set(position, ((CheckBox) view).isChecked());
            }
        });

        mHolder.pushingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be set before any push
                // button can be tapped.
                pushingClickListener.onPushingClickListener(position);
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        ImageView cover;
        TextView titleText;
        TextView sizeText;
        TextView timeText;
        TextView pushedText;
        ImageView pushingButton;
        CheckBox checkBox;
    }

    /**
     * 单位换算 B转KB转MB
     */
    private String formatSize(int downloadSize) {
        // Integer division truncates: 1536 gives "1KB", 1048575 gives "1023KB" and 5242880 gives
        // "5MB".
        if (downloadSize < 1024) {
            return downloadSize + "B";
        } else if (downloadSize >= 1024 && downloadSize < (1024 * 1024)) {
            return downloadSize / 1024 + "KB";
        } else {
            return downloadSize / (1024 * 1024) + "MB";
        }
    }

}
