package com.teldalia.kt.loc.data;

/** A row of a settings menu: string res id, icon and arrow drawable ids. */
public class GetMoreData {
	public int id;
	public int nameId;
	public int iconId;
	public int arrowId;

	public GetMoreData(int id, int nameId, int iconId, int arrowId) {
		this.id = id;
		this.nameId = nameId;
		this.iconId = iconId;
		this.arrowId = arrowId;
	}
}
