/*
 * Runs an Android service that starts a UDP socket server on a thread pool and asks a remote
 * server to register this extension, using an IP address stored in the "login" preferences.
 * onCreate stores the context, power and keyguard managers in static fields, so the static
 * acquireLock and releaseLock work only after the service has been created. The binder lets
 * clients restart registration, and onDestroy stops the registration thread and the pool and
 * restores any screen locks still held.
 */
package com.welmelor.app.smarthome.udp;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.welmelor.app.smarthome.udp.until.ExtensionRegisterThread;
import com.welmelor.app.smarthome.udp.until.IServicesBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPService extends Service {

	private static final String TAG = "UDPService";
	/**
	 * The binder's method has the same name as the outer one, so calling through ME reaches the
	 * service's private method and keeps the binder from calling itself.
	 */
	private final UDPService ME = this;

	/**
	 * 上下文
	 */
	public static Context context;
	/**
	 * 消息通知
	 */
	public static Handler handler;
	// 添加线程池，便于维护和管理线程。	
	private ExecutorService mExecutorService = null;
	// 添加UDPSocket的UDP服务端，实际维护和收发信息。	
	private UDPSocket server = null;
	/**
	 * 关闭锁屏
	 */
	private static KeyguardManager.KeyguardLock mKeyguardLock;

	/**
	 * 唤醒锁
	 */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * 锁屏服务引用
     */
    private static KeyguardManager mKeyguardManager;

    /**
     * Power服务
     */
    private static PowerManager pManager;
    
  //extension register thread
  	private ExtensionRegisterThread extensionRegisterThread;
    
    @Override
    public void onCreate() {
		super.onCreate();
		context = this;
		// 声明电源锁
		pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		//创建线程池
		mExecutorService = Executors.newCachedThreadPool();
		// The null check is shared with onStart and onRebind, so whichever runs first submits the
		// server and the others skip it.
		if (server == null) { 
			server = new UDPSocket();
			mExecutorService.execute(server);
		}
		startExtensionRegisterThread();
		System.out.println("<UDPSevice>可视对讲服务启动");
	}
    
    private final Binder binder = new MyBinder();
   
    @Override
    public IBinder onBind(Intent intent) {
    	return binder;
    }

    @Override
    public void onRebind(Intent intent) {
    	if (server == null) { 
			server = new UDPSocket();
			mExecutorService.execute(server);
		}
    }
    
    //local class for binding
    private class MyBinder extends Binder implements IServicesBinder {
		@Override
		public boolean startExtensionRegisterThread() {
			ME.startExtensionRegisterThread();
			// The result is false whether or not a thread was started.
			return false;
		}    	
    }
    
    private void startExtensionRegisterThread() {
  		// 主动向服务器注册一次
  		if (null != extensionRegisterThread && extensionRegisterThread.getState() != Thread.State.TERMINATED) {
  			ME.extensionRegisterThread.interrupt();
  		}

  		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
  		String remoteIp = pref.getString("remoteIp", null);

  		// With no stored remoteIp, no registration thread is started and the old one stays
  		// interrupted.
  		if (remoteIp != null) {
  			this.extensionRegisterThread = new ExtensionRegisterThread(getApplicationContext(), remoteIp);
  			this.extensionRegisterThread.start();
  		}
  	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (server == null) { 
			server = new UDPSocket();
			mExecutorService.execute(server);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (extensionRegisterThread != null) {
			extensionRegisterThread.interrupt();
		}
		if (mExecutorService != null) {
			mExecutorService.shutdownNow();
		}
		if (mWakeLock != null) { 
			mWakeLock.release(); 
			mWakeLock = null; 
		}
		if (mKeyguardLock != null) { 
			mKeyguardLock.reenableKeyguard(); 
			mKeyguardLock = null; 
		} 
	}

	/** 
     * 获取唤醒锁点亮屏幕，并解除锁屏 
     */ 
    @SuppressWarnings("deprecation") 
    public static void acquireLock() {
    	Log.d(TAG, "acquireLock: wakeup");
		// Releasing first means that repeated calls never leave an earlier wake lock or keyguard
		// lock held.
		releaseLock();
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it lit for
		// a short time after release.
		mWakeLock = pManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoPhoneTag"); 
		mWakeLock.acquire(); 
		mKeyguardLock = mKeyguardManager.newKeyguardLock("VideoPhoneTag");
		mKeyguardLock.disableKeyguard(); 
    } 
    
    /** 
     * 释放唤醒锁，并恢复锁屏 
     */ 
    public static void releaseLock() { 
    	// Because of the null checks, this is safe to call when nothing is held.
    	if (mWakeLock != null) {
    		System.out.println("<UDPService>释放唤醒锁");
    		mWakeLock.release(); 
    		mWakeLock = null; 
    	} 
    	if (mKeyguardLock != null) {
    		System.out.println("<UDPSevice>释放锁屏锁");
    		mKeyguardLock.reenableKeyguard();
    		mKeyguardLock = null; 
    	}
    }
}
