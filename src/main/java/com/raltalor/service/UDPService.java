/*
 * Polls quote data over HTTP every 20 seconds on a background thread, stores each response whose
 * timestamp is newer than the last in ApplicationData, and broadcasts a refresh intent with type
 * 100. connectionUDP raises the flag and starts a new poll thread. disConnect lowers it and
 * interrupts the thread, and an older thread also stops once pollThread points to a newer one.
 * mapByProductCode indexes quote items by product code.
 */
package com.raltalor.service;

import android.content.Intent;

import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseJsonBean;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.TJB_QuotesItemEntity;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.http.HttpSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时行情数据请求
 */
public class UDPService {

	public volatile boolean flag = true;
	/**
	 * Each loop compares itself with this field, so only the most recently started thread keeps
	 * polling.
	 */
	private volatile Thread pollThread;// 当前的轮询线程
	BaseActivity mActivity;

	public UDPService(BaseActivity activity) {
		mActivity = activity;
	}

	/**
	 * 每20秒钟请求一次行情数据
	 */
	private void initData() {
		pollThread = new Thread() {
			@Override
			public void run() {
				// Loop rules: an exception, including the interruption from disConnect during the
				// sleep, ends the loop silently.
				super.run();
				try {
					while (flag && pollThread == this) {
						// An empty map is posted on every pass, so each request carries no
						// parameters.
						Map<String, String> map = new HashMap<String, String>();
						getHangQing(map);
						Thread.sleep(20 * 1000);
					}
				} catch (Exception e) {

				}
			}
		};
		pollThread.start();
	}

	public void disConnect() {
		flag = false;
		if (pollThread != null) {
			// Interrupting wakes the thread from its 20-second sleep so it stops at once instead
			// of after the next request.
			pollThread.interrupt();
		}
	}

	public synchronized void connectionUDP() {
		flag = true;
		initData();
	}

	/**
	 * Starts at 0, so the first parsed response is always accepted; one with the same or an older
	 * nowtime is ignored and sends no broadcast.
	 */
	private long lastDataTime = 0;

	/**
	 * 行情数据请求
	 * 
	 * @param map
	 */
	public void getHangQing(Map<String, String> map) {
		try {
			HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Post,
					"http://203.0.113.10:58001/wtb/hangqing_rep", map, null);
			BaseJsonBean data = httpSender.getRequestContent();

			// Only a code of 200 is parsed; other codes and any exception leave the stored quotes
			// unchanged.
			if (data.getCode() == 200) {
				String content = data.getData();
				QuotesEntity mQuotesEntity = GsonUtil.getInstance().json2Bean(
						content, QuotesEntity.class);
				long nowtime = mQuotesEntity.getNowtime();
				if (nowtime > lastDataTime) {
					lastDataTime = nowtime;
					// 填充数据
					ApplicationData.getInstance().setmQuotesEntity(
							mQuotesEntity);
					// 发送刷新广播
					Intent intent = new Intent(Contants.UDP_QUOTES_BORADCAST);
					intent.putExtra("type", 100 );
					mActivity.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

	// 将列表转换为以产品代码为键的Map
	public static Map<String,TJB_QuotesItemEntity> mapByProductCode(List<TJB_QuotesItemEntity> list){
		Map<String,TJB_QuotesItemEntity> mHashMap = new HashMap<String,TJB_QuotesItemEntity>();
		// A null list gives an empty map; when two items share a product code, the later item in
		// the list wins.
		if (null != list){
			for (int i = 0; i < list.size(); i++) {
				TJB_QuotesItemEntity mQuotesItems = list.get(i);
				mHashMap.put(mQuotesItems.getProductCode(), mQuotesItems);
			}
		}

		return mHashMap;
	}

}
