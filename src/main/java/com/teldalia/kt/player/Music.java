package com.teldalia.kt.player;

import java.io.Serializable;

/**
 * One playable item: the stream address and what the screens show about it. PlayOnlineMusic
 * builds it from a story track and AudioPlayer plays its path.
 */
public class Music implements Serializable {
    private long id;
    private String title;
    private String path;
    private String coverPath;
    /** Length in milliseconds, 0 when unknown. */
    private long duration;

    public Music(long id, String title, String path, String coverPath, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.coverPath = coverPath;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getDuration() {
        return duration;
    }
}
