/*
 * ImeiData is a mutable holder for a single public imei string.
 */
package com.teldalia.kt.loc.data;

public class ImeiData {
	public String imei;
}
