/*
 * Shows live video from a device on a SurfaceView. When the surface is created it sends a UDP
 * request: a direct video request for a local device, or a terminal query for a remote one. The
 * UDP service delivers replies through the static onReceiveUDP, and an accepted answer starts a
 * ReceiveThread that opens a TCP stream. That stream is cut into length-prefixed frames by
 * parseFrameData and queued to a DecodeThread, which decodes each frame into a bitmap and either
 * draws it scaled or saves it as a JPEG. A TimeOutHandle thread finishes the activity if no stream
 * data arrives within RESPONSE_TIME; the receive and decode threads coordinate through the lock
 * array.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.njtc.easynIpCamera.VideoDecoder;
import com.welmelor.app.R;
import com.welmelor.app.activity.BaseActivity;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UDPService;
import com.welmelor.app.smarthome.udp.UDPSocket;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.enums.TermState;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.udp.until.DataConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LocalShowVideo extends BaseActivity implements
		SurfaceHolder.Callback {
	/**
	 * 本地局域网获取图像
	 */
	public static final int VIDEO_TYPE_LOCAL = 120;
	/**
	 * 远程通过udp获取图像
	 */
	public static final int VIDEO_TYPE_REMOTE = 121;

	/**
	 * 日志标签
	 */
	private final String TAG = "LocalShowVideo";
	/**
	 * 控件
	 */
	private SurfaceView mPreview;
	private SurfaceHolder sfh;
	private Button btnback, btnTakePicture;
	/**
	 * 传递过来的设备数据
	 */
	private EquipmentInfo equ;
	/**
	 * socket IP地址
	 */
	private String mHost;
	/**
	 * 设备获取图像的端口
	 */
	private int udpPort;
	/**
	 * 图像tcp链接的端口
	 */
	private int tcpPort;
	/**
	 * 视频默认的宽度
	 */
	private int initWidth = 640;
	/**
	 * 默认的高度
	 */
	private int initHeight = 480;
	/**
	 * 图像显示缩放的宽度
	 */
	private int scaleWidth = 640;
	/**
	 * 高度
	 */
	private int scaleHeight = 480;

	/**
	 * 获取视频类型
	 */
	private int videoType = VIDEO_TYPE_LOCAL;

	private UDPProtocol udpProtocol = new UDPProtocol();

	private TimeOutHandle timeOutHandle;
	private final int RESPONSE_TIME = 8000;

	private Timer timer;

	private Thread decThread;

	/**
	 * 数据处理对象
	 */
	private DecodeThread decodeThread;

	/**
	 * 加载圈
	 */
	private Dialog mPd;

	/**
	 * 接收线程与解码线程之间的同步锁
	 */
	private byte[] lock = new byte[0];

	/**
	 * Static so the static onReceiveUDP entry point can reach the live instance; it is set in
	 * initView and cleared in onDestroy, after which incoming packets are dropped.
	 */
	private static LocalShowVideo ME;

	@Override
	protected int getLayoutId() {
		return R.layout.show_video_u9;
	}

	@Override
	protected void initView() {
		ME = this;
		startService(new Intent(this, UDPService.class));
		Display display = getWindowManager().getDefaultDisplay();
		// The preview target is four fifths of the display width by the full height, later used as
		// a scale against 640x480; e.g. a 1280x720 display gives 1024x720, so frames are scaled
		// 1.6 by 1.5.
		scaleWidth = display.getWidth() * 4 / 5;
		scaleHeight = display.getHeight();

		if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// 基本控件
		mPreview = (SurfaceView) findViewById(R.id.surface);
		btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
		btnback = (Button) findViewById(R.id.btnback);
		btnTakePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePhoto();
			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sfh = mPreview.getHolder();
		sfh.addCallback(this);
		// The intent must carry the equipment extra, since the next lines dereference it without a
		// null check.
		equ = (EquipmentInfo) getIntent().getSerializableExtra("equipInfo");
		videoType = getIntent().getIntExtra("videoType", VIDEO_TYPE_LOCAL);
		mHost = equ.getIp();
		udpPort = equ.getPort();
		tcpPort = equ.getVideoPort();
	}

	@Override
	protected void initData() {
	}

	/**
	 * Finishing on stop means leaving the screen always tears the stream down through onDestroy.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	/**
	 * Frame reassembly state, carried across calls to parseFrameData, which is only called from
	 * the receive thread.
	 */
	byte[] frameData;
	byte[] tempData = null;
	byte[] headerPart = null;
	int frameLength = 0, totalLength = 0;

	/**
	 * <p>
	 * socket接收到的数据块，进行数据判断
	 * </p>
	 * 
	 * @param data
	 */
	public void parseFrameData(byte[] data) {
		// A chunk under two bytes was kept as headerPart on the previous call because the length
		// prefix could not be read yet; it is prepended here.
		if (headerPart != null && data != null) {
			byte[] joined = new byte[headerPart.length + data.length];
			System.arraycopy(headerPart, 0, joined, 0, headerPart.length);
			System.arraycopy(data, 0, joined, headerPart.length, data.length);
			data = joined;
			headerPart = null;
		}
		while (data != null) {
			int dataLength = data.length;
			// Equal counters, both zero after a completed frame, mean no frame is in progress, so
			// this chunk starts with a new two-byte length.
			if (frameLength == totalLength) {
				if (dataLength < 2) {
					headerPart = data;
					return;
				}
				// The prefix gives the size of the whole frame including its own two bytes,
				// because frameData is filled from data[0].
				frameLength = DataConvert.getShort(data[1], data[0]) & 0xFFFF;
				// A zero length resets the state and discards the rest of this chunk.
				if (frameLength == 0) {
					totalLength = 0;
					tempData = null;
					return;
				}
				frameData = new byte[frameLength];
			}
			// The chunk runs past the current frame; e.g. totalLength 0, frameLength 6, a 10-byte
			// chunk copies 6 bytes and keeps 4 in tempData as the start of the next frame.
			if (totalLength + dataLength > frameLength) {
				int frameStart = (frameLength - totalLength);
				System.arraycopy(data, 0, frameData, totalLength, frameStart);
				tempData = new byte[dataLength - frameStart];
				System.arraycopy(data, frameStart, tempData, 0, dataLength
						- frameStart);
				totalLength += frameStart;
			} else {
				System.arraycopy(data, 0, frameData, totalLength, dataLength);
				totalLength += dataLength;
				tempData = null;
			}

			// A complete frame goes to the decoder, and any leftover bytes are looped over as a
			// new chunk; an incomplete frame waits for the next read.
			if (frameLength == totalLength) {
				decodeThread.pushData(frameData);
				totalLength = 0;
				frameLength = 0;
				data = tempData;
			} else {
				data = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The constructor shows the loading dialog, so the thread is created here on the UI
			// thread; the countdown starts before the request is sent.
			timeOutHandle = new TimeOutHandle();
			timeOutHandle.start();
			if (videoType == VIDEO_TYPE_LOCAL) {
				UDPSocket.sendUdpData(mHost, udpPort,
						udpProtocol.requestVideo(equ.getPwd()));
			} else {
				UDPSocket.sendUdpData(equ.getIp(), equ.getPort(),
						udpProtocol.queryTerminal(equ.getHouseId()));
				Log.d(TAG, "Get U9 ip info, DevId=" + equ.getHouseId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (timeOutHandle != null) {
				timeOutHandle.interrupt();
			}
			// Code 900 shows the monitoring-failed toast; the activity finishes immediately.
			mHandler.sendEmptyMessage(900);
			LocalShowVideo.this.finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Runs on the UI thread; codes 259 to 261 are device answer values posted as-is by onReceive,
	 * while the others are internal status codes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 900:
				showToast(R.string.jian_kong_shi_bai);
				break;

			case 800:
				showToast(R.string.dui_fang_yi_gua_duan);
				break;

			case 700:
				showToast(R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia);
				break;

			case 600:
				showToast(R.string.she_bei_yi_tuo_ji);
				break;

			case 261:
				showToast(R.string.ju_jue_lian_jie);
				break;

			case 260:
				showToast(R.string.shi_pin_yan_zheng_cuo_wu);
				break;

			case 259:
				showToast(R.string.zhong_kong_ji_zheng_mang);
				break;
			}
		};
	};

	public static void onReceiveUDP(byte[] receiveData) {
		if (ME != null) {
			ME.onReceive(receiveData);
		}
	}

	/**
	 * 收到信息后的回调
	 * 
	 * @param receiveData
	 */
	public void onReceive(byte[] receiveData) {
		// Twelve bytes are needed to read the packet type int at offset 8.
		if (receiveData == null || receiveData.length < 12) {
			return;
		}
		int type = ByteConvert.getInt(receiveData, 8);
		if (type == PackType.TP_TRANCMDBYSRV.getValue()
				|| type == PackType.TP_CALL.getValue()) {
			int answer;
			// Call replies carry the answer at offset 12, service-forwarded commands at offset 32.
			if (type == PackType.TP_CALL.getValue()) {
				if (receiveData.length < 16) {
					return;
				}
				answer = ByteConvert.getInt(receiveData, 12);

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			} else {
				if (receiveData.length < 36) {
					return;
				}
				answer = ByteConvert.getInt(receiveData, 32);
			}

			// Every answer is posted, but only 259 to 261 have toasts; any answer above 258 ends
			// the session, otherwise the decode type at offset 88 (needs 92 bytes) starts the TCP
			// receiver.
			mHandler.sendEmptyMessage(answer);
			if (answer > 258) {
				LocalShowVideo.this.finish();
			} else {
				if (receiveData.length < 92) {
					return;
				}
				int videoDecodeType = ByteConvert.getInt(receiveData, 88);
				// Only the first accepted answer starts a ReceiveThread; repeated answers are
				// ignored.
				if (decThread == null) {
					decThread = new ReceiveThread(videoDecodeType);
					decThread.start();
				}
			}
		} else if (type == PackType.TP_GETUSERIP.getValue()) {
			try {
				int devState = ByteConvert.getInt(receiveData, 32);

				if (devState == TermState.TERM_ONLINE.getValue()) {
					byte[] ipByte = new byte[4];
					System.arraycopy(receiveData, 24, ipByte, 0, ipByte.length);
					InetAddress netAddress = InetAddress.getByAddress(ipByte);
					String host = netAddress.getHostAddress();
					int port = ByteConvert.getInt(receiveData, 28);
					// The video request goes to the current address, then mHost and udpPort switch
					// to the terminal, so the later TCP connect uses the terminal address with the
					// unchanged tcpPort.
					if (!"0".equals(mHost) && udpPort != 0) {
						UDPSocket.sendUdpData(mHost, udpPort, udpProtocol
								.requestRemoteVideo(equ.getPwd(), host, port));
						mHost = host;
						udpPort = port;
					} else {
						mHandler.sendEmptyMessage(900);
						finish();
					}
				} else {
					// An offline device only shows a toast; the running timeout is what closes the
					// activity.
					mHandler.sendEmptyMessage(600);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(900);
				finish();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the non-cancelable loading dialog once and reuses it; the spinner animation is
	 * started on each pre-draw pass.
	 */
	public void showPrompt() {
		if (mPd == null) {
			mPd = new Dialog(this, R.style.AlertDialogCustom);
			View view = getLayoutInflater()
					.inflate(R.layout.progress_dialog, null);
			ImageView imv_progress = (ImageView) view
					.findViewById(R.id.imv_progress);
			final AnimationDrawable animationDrawable = (AnimationDrawable) imv_progress
					.getBackground();
			imv_progress.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							animationDrawable.start();
							return true;
						}
					});
			mPd.setContentView(view);
			mPd.setCanceledOnTouchOutside(false);
			mPd.setCancelable(false);
			mPd.show();
		} else if (!mPd.isShowing()) {
			mPd.show();
		}
	}

	public void hidePrompt() {
		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}
	}

	/**
	 * Finishes with a failure toast after RESPONSE_TIME milliseconds unless interrupted first, by
	 * arriving data, a send failure or onDestroy, in which case the sleep throws and nothing
	 * happens.
	 */
	private class TimeOutHandle extends Thread {
		public TimeOutHandle() {
			showPrompt();
		}

		@Override
		public void run() {
			try {
				Thread.sleep(RESPONSE_TIME);
				if (!isInterrupted()) {
					mHandler.sendEmptyMessage(900);
					LocalShowVideo.this.finish();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Writes a fixed four-byte string to the TCP stream each time it runs; a failed write reports
	 * failure, stops the timer and finishes.
	 */
	private class MyTask extends TimerTask {
		private OutputStream output = null;

		MyTask(OutputStream output) {
			this.output = output;
		}

		@Override
		public void run() {
			try {
				output.write("abcd".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(900);
				timer.cancel();
				finish();
			}
		}
	}

	/**
	 * tcp接收线程，接收视频数据并交给分帧处理
	 */
	public class ReceiveThread extends Thread {

		int videoDecodeType = 1;

		/**
		 * @param videoDecodeType
		 *            解码类型
		 */
		public ReceiveThread(int videoDecodeType) {
			this.videoDecodeType = videoDecodeType;
		}

		@Override
		public void run() {
			Socket clientSocket = null;
			OutputStream output = null;
			InputStream input = null;
			int len;
			// Each read is copied into an exact-length array because parseFrameData may keep
			// references to it as headerPart or tempData, while this buffer is reused.
			byte bt[] = new byte[150000];
			try {
				clientSocket = new Socket(InetAddress.getByName(mHost),
						tcpPort);
				// With an eight-second read timeout a silent stream throws, which lands in the
				// catch below and reports code 800.
				clientSocket.setSoTimeout(8000);
				output = clientSocket.getOutputStream();
				input = clientSocket.getInputStream();

				timer = new Timer();
				// Keep-alive starts immediately and repeats every 1000 ms on the timer's own
				// thread.
				timer.schedule(new MyTask(output), 0, 1000);
				try {
					while (!isInterrupted()) {
						len = input.read(bt);
						if (len == -1) {
							break;
						}
						// The first successful read starts the decoder, hides the dialog and stops
						// the timeout.
						if (decodeThread == null) {
							decodeThread = new DecodeThread(videoDecodeType);
							decodeThread.start();
							hidePrompt();
							if (timeOutHandle != null) {
								timeOutHandle.interrupt();
							}
						}
						try {
							byte[] recData = new byte[len];
							System.arraycopy(bt, 0, recData, 0, len);
							parseFrameData(recData);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(800);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(800);

			} finally {
				// Cleanup stops the keep-alive and decoder, sends an end-video request via UDP to
				// the equipment's stored address naming the current host and port, closes the
				// streams and socket, and finishes the activity.
				if (timer != null) {
					timer.cancel();
				}
				if (decodeThread != null) {
					decodeThread.interrupt();
				}
				try {
					try {
						UDPSocket.sendUdpData(
								equ.getIp(),
								equ.getPort(),
								udpProtocol.requestOverVideo(equ.getPwd(),
										mHost, udpPort));
						if (output != null) {
							output.flush();
							output.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (clientSocket != null) {
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					LocalShowVideo.this.finish();
					System.gc();
				}
			}
		}
	}

	/**
	 * 解码线程处理
	 */
	private class DecodeThread extends Thread {

		private boolean takePhoto;

		int videoDecodeType = 1;

		/**
		 * Decode type 1 is kept; any other value becomes 5.
		 */
		public DecodeThread(int videoDecodeType) {
			if (videoDecodeType == 1) {
				this.videoDecodeType = 1;
			} else {
				this.videoDecodeType = 5;
			}
		}

		public void takePhoto() {
			this.takePhoto = true;
		}

		private Vector<byte[]> recDatas;

		/**
		 * The Vector is itself synchronized; notifying under lock wakes the decode thread waiting
		 * below.
		 */
		public void pushData(byte[] data) {
			if (recDatas == null) {
				recDatas = new Vector<byte[]>();
			}
			recDatas.add(data);
			synchronized (lock) {
				lock.notify();
			}
		}

		@Override
		public void run() {
			// RGB_565 uses two bytes per pixel, so 640x480 needs 614400 bytes, matching what
			// copyPixelsFromBuffer reads into videoBitmap.
			byte[] mPixel = new byte[initWidth * initHeight * 2];
			VideoDecoder decoder = new VideoDecoder();
			// If the decoder fails to initialise, with init returning -1, the thread ends without
			// drawing anything.
			if (decoder.init(videoDecodeType, initWidth, initHeight, initWidth,
					initHeight) != -1) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth / 640f, scaleHeight / 480f);
				Bitmap videoBitmap = Bitmap.createBitmap(initWidth, initHeight,
						Bitmap.Config.RGB_565);
				ByteBuffer buffer = null;
				try {
					while (true) {
						if (isInterrupted()) {
							break;
						}
						synchronized (lock) {
							// Waiting in a loop guards against spurious wakeups; an interrupt
							// during wait throws InterruptedException and ends decoding.
							while (recDatas == null || recDatas.isEmpty()) {
								lock.wait();
							}
						}
						byte[] bt = recDatas.remove(0);
						if (bt.length != -1) {
							if (decoder.decode(bt, bt.length, mPixel) != -1) {
								buffer = ByteBuffer.wrap(mPixel);
								videoBitmap.copyPixelsFromBuffer(buffer);
								buffer.clear();
								// The frame chosen for a photo is saved instead of drawn, under a
								// millisecond-timestamp name in /sdcard/uhome/, creating the
								// folder if needed; code 700 reports success.
								if (takePhoto) {
									takePhoto = false;
									String photoName = new Date().getTime()
											+ ".jpg";
									File file = new File("/sdcard/uhome/",
											photoName);
									File parent = file.getParentFile();
									if (!parent.exists()) {
										parent.mkdirs();
									}
									FileOutputStream out = null;
									try {
										out = new FileOutputStream(file);
										videoBitmap.compress(
												Bitmap.CompressFormat.JPEG,
												100, out);
										out.flush();
										out.close();
										mHandler.sendEmptyMessage(700);
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (out != null) {
											try {
												out.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									// A null canvas means the surface is no longer available;
									// returning still runs the finally block, which releases the
									// decoder.
									Canvas canvas = sfh.lockCanvas();
									if (canvas == null) {
										return;
									}
									canvas.drawBitmap(videoBitmap, matrix, null);
									sfh.unlockCanvasAndPost(canvas);
								}
							}
						}
					}
				} catch (InterruptedException ifex) {
					Log.w(TAG, "视频解码停止");
				} catch (Exception e) {
				} finally {
					// Releasing in finally frees the decoder and bitmap however the loop ends.
					if (decoder != null) {
						decoder.release();
					}
					if (videoBitmap != null && !videoBitmap.isRecycled()) {
						videoBitmap.recycle();
					}
					if (buffer != null) {
						buffer.clear();
					}
				}
			}
		}
	}

	/**
	 * Needs mounted external storage; before the first stream data arrives decodeThread is null
	 * and the request is ignored.
	 */
	private void savePhoto() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			showToast(R.string.qing_cha_ru_sdcard);
		} else {
			if (decodeThread != null) {
				decodeThread.takePhoto();
			}
		}
	}

	/**
	 * The receive thread checks its interrupt flag only between reads, so it stops after the
	 * current read returns or times out, then runs its own cleanup.
	 */
	@Override
	protected void onDestroy() {
		hidePrompt();
		if (timeOutHandle != null) {
			timeOutHandle.interrupt();
		}
		if (decThread != null) {
			decThread.interrupt();
		}
		ME = null;
		super.onDestroy();
	}
}
