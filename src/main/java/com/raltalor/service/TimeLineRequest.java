/*
 * Fetches time-line data every 30 seconds on a worker thread, stores each result in
 * ApplicationData's map keyed by getXau(), and broadcasts a refresh intent whose type is
 * "timeLine" plus the current tid parameter. startThread replaces the parameters inside one
 * long-lived map, creates a worker only when isRun is false and always posts an open message, and
 * stopThread posts a close message. The worker hands each result to myHandler, so storing and
 * broadcasting run on the looper of the thread that built this object, which also applies the flag
 * changes. getMap and isRun expose that shared map and state.
 */
package com.raltalor.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bellafen.bean.TimeLineListEntity;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取TimeLine数据线程
 */
public class TimeLineRequest {

    private boolean isRun = false;
    private MyThread myThread;
    
    private BaseActivity mActivity;
    private Map<String,String> map;
    
    public TimeLineRequest(BaseActivity activity) {
        mActivity = activity;
        map = new HashMap<String, String>();
    }
    
    public void startThread(Map<String,String> map){
        // Clearing first makes the new parameters replace the old ones, while the map object
        // itself stays the one the handler later reads tid from.
        this.map.clear();
        this.map.putAll(map);
        if(!isRun){
            myThread = new MyThread();
            myThread.start();
        }
        if (myThread != null) {
            myThread.open();
        }
        isRun = true;
    }
    
    public void stopThread(){
        if (myThread != null) {
            myThread.close();
        }
    }
    private class MyThread extends Thread {

        /**
         * Written only by the handler callback below, so stopThread ends the loop on its next
         * check, up to 30 seconds later.
         */
        private volatile boolean isOpen = true;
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
                while(isOpen){
                    try {
                        TimeLineListEntity mTimeLineListEntity = NetWorkUtils.QueryTimeData(map);
                        // A null result sends nothing, so the store and broadcast are skipped for
                        // that pass.
                        if(mTimeLineListEntity != null){
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = mTimeLineListEntity;
                            myHandler.sendMessage(msg);
                        }
                        // The sleep is inside the inner try, so an exception it throws, such as an
                        // interruption, is logged and the loop continues; only isOpen becomes
                        // false ends it.
                        Thread.sleep(1000*30);
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }finally{
                // Runs when the loop ends, clearing isRun through myHandler so the next
                // startThread creates a fresh worker.
                Message msg = new Message();
                msg.what = 2000;
                msg.obj = false;
                myHandler.sendMessage(msg);
                close();
            }
        }
        
        private void close(){
            Message msg = new Message();
            msg.obj = false;
            handler.sendMessage(msg);
        }

        private void open(){
            Message msg = new Message();
            msg.obj = true;
            handler.sendMessage(msg);
        }
    }
    
    final Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case 1000:
                    // Results that arrive after isRun is cleared are dropped without being stored.
                    if(isRun){
                        TimeLineListEntity mTimeLineListEntity = (TimeLineListEntity) msg.obj;
                        // A later result with the same getXau() value replaces the earlier entry.
                        ApplicationData.getInstance().mTimeLineListEntity.put(mTimeLineListEntity.getXau(),mTimeLineListEntity);
                        // 发送刷新广播
                        Intent intent = new Intent(Contants.KLINE_BORADCAST);
                        // Example: with tid "5" in the map, the type extra is "timeLine5"; if tid
                        // is absent it becomes "timeLinenull".
                        intent.putExtra("type","timeLine"+map.get("tid"));
                        mActivity.sendBroadcast(intent);
                        }
                    break;
                case 2000:
                    isRun = false;
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // Catches failures in the cast, the store or the broadcast, so one bad message
                // does not stop later ones from being handled.
                LogUtil.showError(e);
            }
            return false;
        }
    });

    public Map<String, String> getMap() {
        return map;
    }

    public boolean isRun() {
        return isRun;
    }
}
