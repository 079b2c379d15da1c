package com.teldalia.kt.loc.longsocket;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A timeout in SocketManager.DELAY_QUEUE, keyed by id (a chat id, a query id). It becomes
 * available DELAY_MS after it was made; the bean without a callback (the STOP sentinel) is
 * available at once.
 */
public class DelayTimeBean implements Delayed {
	public static final long DELAY_MS = 30 * 1000;
	private final String id;
	private final IDelayChange change;
	private final long endTime;

	public DelayTimeBean(String id) {
		this(id, null);
	}

	public DelayTimeBean(String id, IDelayChange change) {
		this.id = id;
		this.change = change;
		this.endTime = System.currentTimeMillis() + (change == null ? 0 : DELAY_MS);
	}

	public String getId() {
		return id;
	}

	/** Runs the callback; called by the Delay thread once the time has run out. */
	public void start() {
		if (change != null) {
			change.endDelay();
		}
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(endTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed o) {
		return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
	}
}
