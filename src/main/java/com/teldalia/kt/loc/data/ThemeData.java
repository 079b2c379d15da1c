package com.teldalia.kt.loc.data;

/** A watch-face theme to set on a watch. */
public class ThemeData {
	public String id;
	public String name;
	public String url;
}
