/*
 * Shows the user's open positions, their total floating profit or loss and the usable balance.
 * When logged in, initData requests both the order list and the balance; the order list is stored
 * in ApplicationData, and refreshPosition renders from that shared field, either after the request
 * or when a UDP quote broadcast of type 200 arrives. While resumed, a polling service runs and the
 * receiver is registered; both stop in onPause. Taps from the list and the closing dialogs come
 * back through onClickCallBack, which opens the closing dialog or reloads everything.
 */
package com.raltalor.fragment.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.adapter.trader.TraderPositionAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.dialog.TraderClosingAllDialog;
import com.raltalor.dialog.TraderClosingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.JiAccountBalanceEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.service.NotLiquidateOrderService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.JiUserUtil;
import com.raltalor.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易-持仓界面
 */
public class TradePositionFragment extends BaseFragment implements ClickCallBack {

    /**
     * This is hidden or shown only by refreshPosition, always opposite to noPositionView.
     */
    private View liQuiDateAllClickView;//平仓所有订单
    private View hasLoginHintView;//登陆后的提示信息
    private View noLoginHintView;//未登陆时提示
    /**
     * Empty-state view; refreshPosition reads its current visibility to decide when to switch back
     * to the list.
     */
    private View noPositionView;

    private TextView assetText;//可用资金
    private TextView positionGainAndLossText;//所有持仓的浮动盈亏
    private RecyclerView positionRecyclerView;//商品 加载
    private TraderPositionAdapter mTraderPositionAdapter;
    /**
     * Started in onResume when logged in and stopped in onPause.
     */
    private NotLiquidateOrderService mNotLiquidateOrderService;//接口请求
    /**
     * Created on the first item tap and reused; refreshPosition refreshes it while it is showing.
     */
    private TraderClosingDialog mTraderClosingDialog;//平仓dialog
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trade_postion;
    }

    @Override
    protected void initViews(View view) {
        initRecyclerView();
        assetText = (TextView) findViewById(R.id.assetText);
        positionGainAndLossText = (TextView) findViewById(R.id.positionGainAndLossText);
        noLoginHintView = findViewById(R.id.noLoginHintView);
        hasLoginHintView = findViewById(R.id.hasLoginHintView);
        noPositionView = findViewById(R.id.noPostionView);
        liQuiDateAllClickView = findViewById(R.id.liQuiDateAllClickView);

        // initData runs before the service is created, so it must not depend on the service.
        initData();
        // Receiver listens to quote broadcasts; it is registered only between onResume and
        // onPause.
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();

        mNotLiquidateOrderService = new NotLiquidateOrderService(mActivity);
    }

    private void initRecyclerView() {
        positionRecyclerView = (RecyclerView) findViewById(R.id.postionRecyclerView);
        positionRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        positionRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.color.border_color, (int) UIUtil.getDimenByHeight(1.0F)));
        // The adapter gets this fragment as its ClickCallBack, so item taps arrive in
        // onClickCallBack.
        mTraderPositionAdapter = new TraderPositionAdapter(mActivity, new ArrayList<>(), this);
        positionRecyclerView.setAdapter(mTraderPositionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service starts first, then the receiver is registered; onPause undoes both in the
        // same order.
        startNotLiquidateOrderService();
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mNotLiquidateOrderService.stopThread();
        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.loginView);
        // The login view is found by id and the close-all view by reference; both taps end up in
        // onClick.
        initViewsClickLinstener(liQuiDateAllClickView);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads positions, balance and the login hint views; onClickCallBack calls this after
        // close actions.
        initData();
    }

    /**
     * 启动轮询服务
     */
    private void startNotLiquidateOrderService() {
        // Requires a login and a service created by initViews; the token is the only request
        // parameter.
        if (JiUserUtil.jwpCheckLogin() && mNotLiquidateOrderService != null) {
            Map<String, String> map = new HashMap<>();
            map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
            mNotLiquidateOrderService.startThread(map);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.liQuiDateAllClickView: //平仓所有订单
                // The dialog gets the current number of listed orders.
                new TraderClosingAllDialog(mActivity, this).show(mTraderPositionAdapter.getItemCount());
                break;
            case R.id.loginView: //未登陆状态跳转到登录界面
                JiUserUtil.jwpCheckLogin(mActivity);
                break;
        }

    }

    /**
     * 判断是否登陆进行显示判断
     */
    private void initData() {
        // When logged out, no requests are made; the list and balance text keep their previous
        // contents.
        if (JiUserUtil.jwpCheckLogin()) {//登陆
            getJwpPostionData();//获取持仓商品信息
            getJwpAssetData();//获取账户资金

            if (noLoginHintView != null) {
                noLoginHintView.setVisibility(View.GONE);
            }

            if (hasLoginHintView != null) {
                hasLoginHintView.setVisibility(View.VISIBLE);
            }

        } else {
            if (noLoginHintView != null) {
                noLoginHintView.setVisibility(View.VISIBLE);
            }

            if (hasLoginHintView != null) {
                hasLoginHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取账户资金
     */
    private void getJwpAssetData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());

        NetWorkUtils.JiFindUserAccountBalance(map, new OnHttpObjectCallBack<JiAccountBalanceEntity>(mActivity) {

            @Override
            public void onSuccess(JiAccountBalanceEntity result, int Code) {
                // The balance string is shown as returned; there is no error override, so a failed
                // request leaves the old text.
                assetText.setText(result.getUseableBalance());
            }
        });

    }

    /**
     * 获取持仓商品信息
     */
    private void getJwpPostionData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());

        NetWorkUtils.Ji_Order_GetNotLiquidateOrderList(map, new OnHttpObjectCallBack<JiNotLiquidateOrderListEntity>(mActivity) {
            @Override
            public void onSuccess(JiNotLiquidateOrderListEntity result, int Code) {
                //将请求返回的结果保存到内存中
                ApplicationData.getInstance().mJiNotLiquidateOrderListEntity = result;
                // The result is stored in ApplicationData before rendering because refreshPosition
                // reads it from there, and the broadcast path reads the same field.
                refreshPosition();
            }
        });

    }

    /**
     * 刷新持仓界面
     */
    private void refreshPosition() {
        // Renders only from the shared field; when called from the receiver, any exception here is
        // caught and logged there.
        JiNotLiquidateOrderListEntity orderList = ApplicationData.getInstance().mJiNotLiquidateOrderListEntity;
        //有数据时不显示提示界面
        if (noPositionView.getVisibility() == View.VISIBLE && orderList.getList().size() > 0) {
            // Reached only when the empty view is showing and orders exist; if the empty view is
            // already hidden and orders exist, neither view is toggled.
            liQuiDateAllClickView.setVisibility(View.VISIBLE);
            noPositionView.setVisibility(View.GONE);
        } else if (orderList.getList().size() == 0) {
            // Zero orders always hide the close-all view and show the empty state.
            liQuiDateAllClickView.setVisibility(View.GONE);
            noPositionView.setVisibility(View.VISIBLE);
        }

        //设置适配器的数据
        mTraderPositionAdapter.replaceAll(orderList.getList());
        //浮动盈亏
        positionGainAndLossText.setText(orderList.getTotalProfitLoss());
        // The sign picks the color, for example "-12.50" → green, "3.20" → red and "0" → neutral;
        // a non-numeric value throws.
        double profitloos = Double.parseDouble(orderList.getTotalProfitLoss());
        if (profitloos > 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
        } else if (profitloos < 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
        } else {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
        }

        //如果平仓dialog已经打开，则刷新显示的内容
        if (mTraderClosingDialog != null && mTraderClosingDialog.isShowing()) {
            // Keeps an open closing dialog in step with the newly rendered positions.
            mTraderClosingDialog.refresh();
        }


    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        switch (entity.getFlag()) {
            case TradePositionActivity.EVENTBUS_FLAG_TRADER://item-打开对应的平仓界面
                if (entity.getData() != null) {
                    // The event data is the tapped item position; the dialog is created once with
                    // this fragment as its callback.
                    int postion = (int) entity.getData();
                    if (mTraderClosingDialog == null) {
                        mTraderClosingDialog = new TraderClosingDialog(mActivity, this);
                    }
                    mTraderClosingDialog.show(postion);
                }
                break;
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER: //在成功进行平仓后需要刷新界面
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_All_TRADER: //平仓所有界面
            case TradePositionActivity.EVENTBUS_FLAG_SETPRICELIMIT: //对应的平仓界面
                // After closing one order, closing all orders or setting a price limit, the
                // positions and balance are reloaded from the server.
                refresh();//刷新持仓界面
                break;
            default:break;
        }

    }


    /**
     * 广播接收器
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing type defaults to 0; only 200 re-renders the cached positions, without
                // a network request.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 200: //更新持仓信息
                        refreshPosition();
                        break;
                }
            } catch (Exception e) {
                // Errors during rendering are logged so a bad broadcast does not propagate out of
                // the receiver.
                LogUtil.showError(e);
            }
        }
    }
}
