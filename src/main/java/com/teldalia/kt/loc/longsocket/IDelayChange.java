package com.teldalia.kt.loc.longsocket;

/**
 * Called by the Delay thread when a DelayTimeBean's time has run out without being removed.
 */
public interface IDelayChange {
	void endDelay();
}
