/*
 * Starts three TimeoutThreads that share one counting callback, clears the flag on one with
 * setTimeOut(false), interrupts another while it waits, and expects exactly one callback in total
 * once all three have finished.
 */
package com.welmelor.app.smarthome.until;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class TimeoutThreadTest {

	private final AtomicInteger calls = new AtomicInteger();
	private final TimeoutThread.CallBack callBack = new TimeoutThread.CallBack() {
		@Override
		public void timeOutCall() {
			calls.incrementAndGet();
		}
	};

	@Test
	public void firesOnlyWhenNeitherAnsweredNorInterrupted() throws Exception {
		TimeoutThread fires = new TimeoutThread(callBack, 50, true);
		TimeoutThread answered = new TimeoutThread(callBack, 50, true);
		TimeoutThread interrupted = new TimeoutThread(callBack, 50, true);
		fires.start();
		answered.start();
		interrupted.start();
		answered.setTimeOut(false);
		// Spinning until TIMED_WAITING makes sure the interrupt lands during the timed wait and
		// not before the thread reaches it.
		while (interrupted.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(1);
		}
		interrupted.interrupt();
		fires.join();
		answered.join();
		interrupted.join();
		assertEquals(1, calls.get());
	}
}
