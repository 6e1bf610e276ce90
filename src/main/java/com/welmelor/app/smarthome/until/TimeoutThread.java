/*
 * One-shot timer thread: it sleeps timeOut ms, then calls the callback only if isTimeOut is still
 * true. Constructed with false, it fires only if setTimeOut(true) comes before the sleep ends.
 */
package com.welmelor.app.smarthome.until;

/**
 * 超时线程：等待 timeOut 毫秒后，若仍处于超时状态（未被 setTimeOut(false) 取消）则回调；
 * 被中断时不回调。
 */
public class TimeoutThread extends Thread {

	public interface CallBack {
		void timeOutCall();
	}

	private final CallBack callBack;
	private final int timeOut;
	/**
	 * Volatile, so a setTimeOut call from another thread is seen when the sleep ends.
	 */
	private volatile boolean isTimeOut;

	public TimeoutThread(CallBack callBack, int timeOut, boolean isTimeOut) {
		this.callBack = callBack;
		this.timeOut = timeOut;
		this.isTimeOut = isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	/** 取消：不再回调，正在等待时立即结束 */
	public void cancel() {
		isTimeOut = false;
		interrupt();
	}

	@Override
	public void run() {
		try {
			sleep(timeOut);
		} catch (InterruptedException e) {
			return;
		}
		if (isTimeOut) {
			// The callback runs on this timer thread, not the UI thread.
			callBack.timeOutCall();
		}
	}
}
