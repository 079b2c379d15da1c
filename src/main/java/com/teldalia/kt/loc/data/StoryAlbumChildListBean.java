package com.teldalia.kt.loc.data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the story server's /albums/browse: one page of tracks of an album. A track travels in
 * intents and is also rebuilt from the lovearound_story table, so it is Serializable with setters.
 */
public class StoryAlbumChildListBean {
	private int total_count;
	private int current_page;
	private int total_page;
	private List<TracksBean> tracks;

	public int getTotal_count() {
		return total_count;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public List<TracksBean> getTracks() {
		return tracks;
	}

	public static class TracksBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String track_title;
		private String play_url_64;
		private String play_url_32;
		private String download_url;
		private int download_size;
		private int duration;
		private String cover_url_large;
		private String cover_url_middle;
		private SubordinatedAlbumBean subordinated_album;

		/** A track comes back through intents as a copy: the player finds it in its list by id. */
		@Override
		public boolean equals(Object o) {
			return o instanceof TracksBean && ((TracksBean) o).id == id;
		}

		@Override
		public int hashCode() {
			return id;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTrack_title() {
			return track_title;
		}

		public void setTrack_title(String track_title) {
			this.track_title = track_title;
		}

		public String getPlay_url_64() {
			return play_url_64;
		}

		public String getPlay_url_32() {
			return play_url_32;
		}

		public void setPlay_url_32(String play_url_32) {
			this.play_url_32 = play_url_32;
		}

		public String getDownload_url() {
			return download_url;
		}

		public int getDownload_size() {
			return download_size;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getCover_url_large() {
			return cover_url_large;
		}

		public void setCover_url_large(String cover_url_large) {
			this.cover_url_large = cover_url_large;
		}

		public String getCover_url_middle() {
			return cover_url_middle;
		}

		public SubordinatedAlbumBean getSubordinated_album() {
			return subordinated_album;
		}

		public void setSubordinated_album(SubordinatedAlbumBean subordinated_album) {
			this.subordinated_album = subordinated_album;
		}

		public static class SubordinatedAlbumBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private int id;
			private String album_title;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getAlbum_title() {
				return album_title;
			}

			public void setAlbum_title(String album_title) {
				this.album_title = album_title;
			}
		}
	}
}
