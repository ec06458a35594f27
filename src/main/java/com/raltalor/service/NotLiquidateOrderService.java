/*
 * Queries the pending order list once a second on a worker thread while the user check passes, and
 * after each completed query broadcasts a refresh intent with type 200. startThread stores the
 * caller's map, creates a worker only when isRun is false and always posts an open message, and
 * stopThread posts a close message. isOpen and isRun change only when the looper of the thread
 * that built this object handles those messages, so stopping is deferred until the worker next
 * checks its flag.
 */
package com.raltalor.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.user.JiUserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取挂单数据线程
 */
public class NotLiquidateOrderService {

    /**
     * True from startThread until the exit message (what 2000) is handled, which keeps a quick
     * restart from starting a second worker.
     */
    private boolean isRun = false;
    private MyThread myThread;
    
    private BaseActivity mActivity;
    private Map<String,String> map;
    
    public NotLiquidateOrderService(BaseActivity activity) {
        mActivity = activity;
        map = new HashMap<String, String>();
    }
    
    public void startThread(Map<String,String> map){
        // Keeps the caller's map by reference, so changes the caller makes later are used by the
        // next query.
        this.map = map;
        if(!isRun){
            myThread = new MyThread();
            myThread.start();
        }
        // Example: a stopThread then startThread before the worker wakes posts close, then open;
        // isOpen ends true and the same worker continues.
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
         * Starts true so the first pass runs at once; afterwards only the handler callback below
         * writes it.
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
                        // When this check fails, the pass sends nothing but still sleeps before
                        // checking again.
                        if(JiUserUtil.jwpCheckLogin()){
                            NetWorkUtils.getJiNotLiquidateOrderListBySynchronization(map);
                            Message msg = new Message();
                            msg.what = 1000;
                            myHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                    // Outside the inner try, so an interruption ends the loop through the outer
                    // catch.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }finally{
                // Runs however the loop ends, so isRun is cleared and the next startThread creates
                // a new worker.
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
            switch (msg.what) {
            case 1000:
                // 发送刷新广播
                Intent intent = new Intent(Contants.UDP_QUOTES_BORADCAST);
                intent.putExtra("type", 200);
                mActivity.sendBroadcast(intent);
                break;
            case 2000:
                isRun = false;
                break;
            default:
                break;
            }
            return false;
        }
    });
}
