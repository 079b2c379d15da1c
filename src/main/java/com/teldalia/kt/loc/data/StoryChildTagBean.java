package com.teldalia.kt.loc.data;

/** An entry of the story server's /tags/list array; the screens only count the entries. */
public class StoryChildTagBean {
	public String tag_name;
}
