package com.teldalia.kt;

import com.teldalia.kt.loc.data.ChatBean;

/**
 * Callbacks to an app that embeds this one as an SDK (Utils.IS_SDK builds). The embedding app
 * sets a listener; without one the calls do nothing.
 */
public class LoveAroundSDK {

	public interface Listener {
		/** Watches and their last positions: {"wearers":[{"imei","lat","lon","addr"}]}. */
		void onWearerScan(String json);

		/** A voice or media message arrived from a watch. */
		void onVoiceReceive(ChatBean chatBean);
	}

	private static final LoveAroundSDK sdk = new LoveAroundSDK();
	private volatile Listener listener;

	public static LoveAroundSDK getSdk() {
		return sdk;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void notifyWearerScan(String json) {
		Listener l = listener;
		if (l != null) {
			l.onWearerScan(json);
		}
	}

	public void sendVoiceReceive(ChatBean chatBean) {
		Listener l = listener;
		if (l != null) {
			l.onVoiceReceive(chatBean);
		}
	}
}
