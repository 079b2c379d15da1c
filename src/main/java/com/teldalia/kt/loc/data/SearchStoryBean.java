package com.teldalia.kt.loc.data;

/**
 * Reply of the story server's /search/albums: one page of matching albums, in the same form as the
 * /albums/list page of a category.
 */
public class SearchStoryBean extends StoryAlbumClassifyBean {
}
