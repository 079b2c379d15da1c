package com.teldalia.kt.loc.data;

/**
 * A mute period of a watch ("mrs"): muteBg/muteEd "HHmm", week "1111100" (Monday first) when the
 * watch repeats by weekday. isEnabled() gives the flag as 1 or 0.
 */
public class QuietTime {
	public int id;
	public boolean enabled;
	public String muteBg;
	public String muteEd;
	public String week;

	public QuietTime(int id, int enabled, String muteBg, String muteEd) {
		this.id = id;
		this.enabled = enabled == 1;
		this.muteBg = muteBg;
		this.muteEd = muteEd;
	}

	public QuietTime(int id, int enabled, String muteBg, String muteEd, String week) {
		this(id, enabled, muteBg, muteEd);
		this.week = week;
	}

	public int isEnabled() {
		return enabled ? 1 : 0;
	}

	public String getMuteBg() {
		return muteBg;
	}

	public String getMuteEd() {
		return muteEd;
	}
}
