package com.teldalia.kt.loc.data;

/** An app of the server's app list; installed is 1 when the current watch has it. */
public class APPData {
	public String name;
	public String packageName;
	public String icon;
	public String url;
	public int installed;
}
