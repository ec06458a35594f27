/*
 * Receives quote updates as UDP datagrams, parses each as JSON into a QuotesEntity, stores newer
 * ones in ApplicationData and broadcasts a refresh intent with type 100. connectionUDP starts a
 * thread that opens the socket, sends an encrypted device id and waits for a first reply. Only
 * after that reply does the main-looper handler start ReadThread, which keeps receiving. A
 * heartbeat runnable on the main looper checks the time of the last reply every 3 seconds: it
 * resends the device id after more than 3 seconds of silence and reopens the connection after 10.
 */
package com.raltalor.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.utils.Des;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * 实时行情数据请求
 */
public class UDPService3 {

	private static final int port = 58000;
	private DatagramPacket packet;
	private DatagramPacket heartBeatPacket;// 心跳包,内容为设备号
	private DatagramSocket client;
	private static final long HEART_BEAT_RATE = 3 * 1000;// 3s检测一次网络状态，如果没问题就不重连
	/**
	 * Serves both as the socket read timeout and as the silence limit that makes the heartbeat
	 * reconnect.
	 */
	private static final int TIME_OUT = 10 * 1000;// 10s之内没有接收到数据就关闭重连
	private static final int START_REDER_THREAD = 111;
	private ReadThread mReadThread;
	private BaseActivity mActivity;

	public UDPService3(BaseActivity activity) {
		mActivity = activity;
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case START_REDER_THREAD:// 初始化成功后再开线程
				startReadThread();
				break;
			default:
				break;
			}

		};
	};
	private Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Example: with a reply at time t, a check at t+1s only reschedules, one at t+4s
				// also sends a heartbeat, and one at t+10s or later reconnects. Before any reply,
				// responseTime is 0, so the first check reconnects. The reconnect branch does not
				// repost itself, because connectionUDP schedules a new check.
				if (System.currentTimeMillis() - responseTime >= TIME_OUT) {
					LogUtil.i("------------行情Thread重连-------------");
					disConnect();
					connectionUDP();
				} else if (System.currentTimeMillis() - responseTime > HEART_BEAT_RATE) {
					LogUtil.i("---------心跳--------");
					sendRequste();// 发送心跳包
					mHandler.postDelayed(this, HEART_BEAT_RATE);
				} else {
					mHandler.postDelayed(this, HEART_BEAT_RATE);
				}
			} catch (Exception e) {
				LogUtil.showError(e);
			}

		}
	};

	public synchronized void connectionUDP() {
		try {
			if (client == null || !client.isConnected()) {
				if (client != null) {
					client.disconnect();
				}
				new InitSocketThread().start();
				// The first check runs 3 seconds after connecting, by which time the init thread
				// should have had its first reply.
				mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);// 准备发送心跳包
			}
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

	public synchronized void disConnect() {
		try {
			// Removing the pending check first keeps the heartbeat from firing on a socket that is
			// being closed.
			mHandler.removeCallbacks(heartBeatRunnable);
			if (client != null) {
				client.close();
				if (mReadThread != null) {
					// The read thread sees the flag only after its current receive returns, which
					// closing the socket forces by throwing.
					mReadThread.isRun = false;
				}
			}

		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

	private synchronized void sendRequste() {
		// Sent from a new thread because this method is called from the main looper, where Android
		// rejects network I/O.
		new Thread(() -> {
			try {
				client.send(heartBeatPacket);
			} catch (Exception e) {
				LogUtil.showError(e);
			}
		}).start();
	}

	/**
	 * The old reader is only flagged to stop; its close() leaves the new socket alone because it
	 * checks which socket it was built with.
	 */
	private synchronized void startReadThread() {
		if (mReadThread != null) {
			mReadThread.isRun = false;
		}
		mReadThread = new ReadThread();
		mReadThread.start();
	}

	private class InitSocketThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {

				InetAddress addr = InetAddress.getByName(Contants.UDP_HOST);
				String deviceId = ApplicationData.getInstance().deviceId;
				Des mDes = Des.getInstance();
				// Encrypts the device id with Des before it becomes the heartbeat payload; the
				// same packet is reused by every later heartbeat.
				byte[] sendBuf = mDes.en(deviceId, "").getBytes();
				heartBeatPacket = new DatagramPacket(sendBuf, sendBuf.length, addr, port);
				client = new DatagramSocket();
				client.setSoTimeout(TIME_OUT);
				client.send(heartBeatPacket);

				byte[] buf = new byte[1024 * 10];
				packet = new DatagramPacket(buf, buf.length);
				// If no datagram arrives within TIME_OUT, receive throws, the catch logs it, and
				// no read thread is started; the heartbeat's reconnect then retries.
				receive();// 阻塞式,会等待收到一个数据才下去
				Message msg = new Message();
				msg.what = START_REDER_THREAD;
				// Handing off to mHandler starts the reader from the main looper, under the same
				// synchronized lock as connectionUDP and disConnect.
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				LogUtil.showError(e);
			}
		}
	}

	/**
	 * 读包的线程
	 */
	private class ReadThread extends Thread {

		/**
		 * Starts false and is set to true only by the overridden start() below, so the loop runs
		 * only for a thread launched through start().
		 */
		private volatile boolean isRun = false;
		/**
		 * Captured when the thread is built, so close() can tell whether client has since been
		 * replaced by a reconnect.
		 */
		private final DatagramSocket socket = client;// 本线程读取的socket

		@Override
		public void run() {
			super.run();
			try {
				while (isRun && client != null) {
					try {
						receive();
					} catch (SocketTimeoutException e2) {
						LogUtil.showError(e2);

					}
				}
			} catch (Exception e) {
				LogUtil.showError(e);
			} finally {
				close();
			}
		}

		@Override
		public synchronized void start() {
			isRun = true;
			super.start();
		}

		private synchronized void close() {
			// After a reconnect, an old reader that ends must not close or null the new socket, or
			// the new connection would stop.
			if (client != socket) {// 重连后client已是新的socket,不能关闭
				return;
			}
			try {
				if (client != null) {
					client.close();
					client.disconnect();
				}
				packet = null;
				client = null;
				isRun = false;
			} catch (Exception e) {
				LogUtil.showError(e);
			}
		}
	}

	private long responseTime = 0;// 记录最后一次应答时间
	private long lastDataTime = 0;

	private void receive() throws Exception {
		client.receive(packet);
		responseTime = System.currentTimeMillis();// 记录最后应答时间
		// The whole 10 KB buffer is decoded, not just the received length, and trim() strips the
		// zero bytes after the payload. Example: a 300-byte datagram yields 10,240 characters, and
		// trimming leaves the 300-character JSON.
		String json = new String(packet.getData(), "utf-8").trim();
		formatJson(json);
		// Zeroing the buffer keeps the tail of a longer earlier datagram from showing up after a
		// shorter one.
		Arrays.fill(packet.getData(), (byte) 0);

	}

	private void formatJson(String json) {
		try {
			QuotesEntity mQuotesEntity = GsonUtil.getInstance().json2Bean(json,
					QuotesEntity.class);
			long nowtime = mQuotesEntity.getNowtime();
			// Drops datagrams whose nowtime is not newer than the last accepted one, so repeated
			// or out-of-order packets send no broadcast.
			if (nowtime > lastDataTime) {
				lastDataTime = nowtime;
				// 填充数据
				ApplicationData.getInstance().setmQuotesEntity(mQuotesEntity);
				// 发送刷新广播
				Intent intent = new Intent(Contants.UDP_QUOTES_BORADCAST);
				intent.putExtra("type", 100);
				mActivity.sendBroadcast(intent);
			}
		} catch (JsonSyntaxException e) {
			// Only JSON syntax errors are caught here; other exceptions reach the caller of
			// receive().
			LogUtil.showError(e);
		}

	}

}
