/*
 * Runs a background loop that, every ten seconds while an Xfb user is logged in, runs the
 * transaction list query and then broadcasts Contants.UDP_QUOTES_BORADCAST with type 400 through
 * the owning activity. startThread replaces the query map and creates a thread only if none is
 * marked running. open and close post messages that set the thread's isOpen flag. When the loop
 * exits, a 2000 message posted to myHandler resets isRun so the poller can be restarted. Both
 * Handler instances bind to the Looper of the thread that creates them.
 */
package com.raltalor.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.user.XfbUserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 未平仓记录
 */
public class XfbNotLiquidateOrderService {
	private BaseActivity mActivity;
	private Map<String, String> map;
	/**
	 * Set by startThread and cleared only when the 2000 message is handled; it decides whether a
	 * new thread is started.
	 */
	private boolean isRun = false;
	private MyThread myThread;

	public XfbNotLiquidateOrderService(BaseActivity mActivity) {
		this.mActivity = mActivity;
		this.map = new HashMap<String, String>();
	}

	public void startThread(Map<String, String> map) {
		this.map = map;
		if (!isRun) {
			myThread = new MyThread();
			myThread.start();
		}
		if (myThread != null) {
			// If the thread is already running, this queues a message that sets isOpen to true
			// again.
			myThread.open();
		}
		isRun = true;
	}

	public void stopThread() {
		if (myThread != null) {
			// close only posts a message, so the loop can still finish its current poll and
			// ten-second sleep before it exits.
			myThread.close();
		}
	}

	private class MyThread extends Thread {
		private volatile boolean isOpen = true;
		/**
		 * This Handler is built on the thread that calls new MyThread(), not on MyThread itself;
		 * isOpen is volatile so run() sees the change.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				isOpen = (Boolean) msg.obj;
				return false;
			}
		});

		@Override
		public void run() {
			try {
				while (isOpen) {
					try {
						if (XfbUserUtil.checkLogin()) {
							NetWorkUtils.Yun_Transaction_MyListBySynchronization(map);
							Message msg = new Message();
							msg.what = 1000;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// A failed poll is logged and does not stop the loop.
						LogUtil.showError(e);
					}
					// An interrupt during the sleep is caught by the outer catch and ends the
					// loop.
					Thread.sleep(10000);
				}
			} catch (Exception e) {
				LogUtil.showError(e);
			} finally {
				// Sent in finally so isRun is reset even after an exception.
				Message msg = new Message();
				msg.what = 2000;
				msg.obj = false;
				myHandler.sendMessage(msg);
				close();
			}
		}

		private void close() {
			Message msg = new Message();
			msg.obj = false;
			handler.sendMessage(msg);
		}

		private void open() {
			Message msg = new Message();
			msg.obj = true;
			handler.sendMessage(msg);
		}

	}

	final Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Intent intent = new Intent(Contants.UDP_QUOTES_BORADCAST);
				// Type 400 marks this as the Xfb poll result; the Wlsc poller uses 300.
				intent.putExtra("type", 400);
				mActivity.sendBroadcast(intent);
				break;
			case 2000:
				isRun = false;
				break;
			}
			return false;
		}
	});

}
