package com.teldalia.kt.loc.longsocket;

/**
 * Names of the remote commands sent to a watch with SocketManager.addCMDSendPkg(name, imei,
 * content); the content is "kt*<name>*<imei>*…*".
 */
public class LongSocketCmd {
	/** Asks the watch to report its position. */
	public static final String CMD_CXWZ = "cxwz";
	/** Makes the watch ring so it can be found. */
	public static final String CMD_CZSB = "czsb";
	/** Switches the watch off. */
	public static final String CMD_QZGJ = "qzgj";
	/** Tells the watch that its admin changed. */
	public static final String CMD_RJJH = "rjjh";
}
