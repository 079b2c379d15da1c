package com.teldalia.kt.loc.longsocket;

/**
 * Names of the remote commands sent to a watch with SocketManager.addCMDSendPkg(name, imei,
 * content); the content is "kt*<name>*<imei>*…*".
 */
public class LongSocketCmd {
	/** Asks the watch to report its position. */
	public static final String CMD_CXWZ = "cxwz";
}
