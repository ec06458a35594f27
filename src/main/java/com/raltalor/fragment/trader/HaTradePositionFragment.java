/*
 * Shows the logged-in Ha user's open positions with their total profit and loss and the account
 * balance, or a login prompt when no user is logged in. While the fragment is resumed, a
 * HaNotLiquidateOrderService thread runs and a receiver listens for Contants.UDP_QUOTES_BORADCAST
 * broadcasts; onPause stops both, so these calls must stay paired. Fetched positions are stored in
 * ApplicationData.mHaNotLiquidateOrderEntity, and refreshPosition redraws from that list whether
 * it is called after a fetch or on a broadcast. The adapter and the closing dialog are both given
 * this fragment, and their callbacks arrive in onClickCallBack. It opens a reused closing dialog
 * or reloads after a trade event.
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
import com.raltalor.adapter.trader.HaTraderPositionAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.dialog.HaTraderClosingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.service.HaNotLiquidateOrderService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.widget.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HaTradePositionFragment extends BaseFragment implements ClickCallBack {

    private RecyclerView positionRecyclerView;
    private TextView assetText, positionGainAndLossText;
    private HaTraderPositionAdapter mHaTraderPostionAdapter;
    private View noLoginHintView, hasLoginHintView, noPostionView;
    /**
     * Formats the total with at most two decimals and no trailing zeros: 2.0 shows as 2, and
     * -1.257 as -1.26.
     */
    private DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Created on the first trade callback and reused afterwards; refreshPosition refreshes it only
     * while it is showing.
     */
    private HaTraderClosingDialog mTraderClosingDialog;
    private HaNotLiquidateOrderService mNotLiquidateOrderService;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trade_postion;
    }

    @Override
    protected void initViews(View view) {
        positionRecyclerView = (RecyclerView) findViewById(R.id.postionRecyclerView);
        positionRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        positionRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL,
                R.color.border_color, (int) UIUtil.getDimenByHeight(1.0F)));
        mHaTraderPostionAdapter = new HaTraderPositionAdapter(mActivity, new ArrayList<HaNotLiquidateOrderEntity>(), this);
        positionRecyclerView.setAdapter(mHaTraderPostionAdapter);
        assetText = (TextView) findViewById(R.id.assetText);
        positionGainAndLossText = (TextView) findViewById(R.id.positionGainAndLossText);
        noLoginHintView = findViewById(R.id.noLoginHintView);
        hasLoginHintView = findViewById(R.id.hasLoginHintView);
        noPostionView = findViewById(R.id.noPostionView);
        // The filter and receiver are created once here, then registered in each onResume and
        // unregistered in each onPause.
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
        mNotLiquidateOrderService = new HaNotLiquidateOrderService(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        startNotLiquidateOrderService();
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called even when startNotLiquidateOrderService skipped starting the thread because no
        // user was logged in.
        mNotLiquidateOrderService.stopThread();
        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.loginView);
    }

    /**
     * Also reached from onClickCallBack after a submit, submit-all or price-limit event, so those
     * reload balance and positions.
     */
    @Override
    public void refresh() {
        super.refresh();
        initData();
    }

    /**
     * Starts the thread only for a logged-in user, passing the current token as access_token.
     */
    private void startNotLiquidateOrderService() {
        if (HaUserUtil.checkLogin()) {
            if (mNotLiquidateOrderService != null) {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
                mNotLiquidateOrderService.startThread(map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginView:
                // The login view uses the activity form of checkLogin; its result is ignored here.
                HaUserUtil.checkLogin(mActivity);
                break;
        }
    }

    private void initData() {
        // Does nothing while noLoginHintView is still null, that is before initViews has found the
        // views.
        if (noLoginHintView != null) {
            if (HaUserUtil.checkLogin()) {
                // Positions and balance are two separate requests, and each one updates its own
                // view when it returns.
                getPositionData();
                getAssetData();
                noLoginHintView.setVisibility(View.GONE);
                hasLoginHintView.setVisibility(View.VISIBLE);
            } else {
                noLoginHintView.setVisibility(View.VISIBLE);
                hasLoginHintView.setVisibility(View.GONE);
            }
        }
    }

    private void getAssetData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        NetWorkUtils.Ha_User_QueryBalances(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                assetText.setText(Data);
            }
        });
    }

    private void getPositionData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        NetWorkUtils.Ha_User_QueryMyBuyList(map, new OnHttpObjectCallBack<List<HaNotLiquidateOrderEntity>>(mActivity) {
            @Override
            public void onSuccess(List<HaNotLiquidateOrderEntity> T, int Code) {
                // The list is kept in the shared ApplicationData so that refreshPosition, also run
                // from broadcasts, always reads the latest fetch.
                ApplicationData.getInstance().mHaNotLiquidateOrderEntity = T;
                refreshPosition();
            }
        });
    }

    private void refreshPosition() {
        List<HaNotLiquidateOrderEntity> T = ApplicationData.getInstance().mHaNotLiquidateOrderEntity;
        // This hides the no-position view while there are positions and shows it again once the
        // list is empty.
        if (noPostionView.getVisibility() == View.VISIBLE && T.size() > 0) {
            noPostionView.setVisibility(View.GONE);
        } else if (T.size() == 0) {
            noPostionView.setVisibility(View.VISIBLE);
        }
        // Example: positions with plAmount 5.5 and -2 add up to 3.5, shown as 3.5 in
        // trader_red_color; a total of exactly 0 uses black_ligh.
        float plAmountCount = 0;
        for (HaNotLiquidateOrderEntity entity : T) {
            plAmountCount += entity.getPlAmount();
        }
        mHaTraderPostionAdapter.replaceAll(T);
        positionGainAndLossText.setText(df.format(plAmountCount));
        if (plAmountCount > 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
        } else if (plAmountCount < 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
        } else {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
        }
        if (mTraderClosingDialog != null && mTraderClosingDialog.isShowing()) {
            mTraderClosingDialog.refresh();
        }
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        switch (entity.getFlag()) {
            case TradePositionActivity.EVENTBUS_FLAG_TRADER:
                if (entity.getData() != null) {
                    // Data carries the row position, which the dialog's show receives.
                    int postion = (int) entity.getData();
                    if (mTraderClosingDialog == null) {
                        mTraderClosingDialog = new HaTraderClosingDialog(mActivity, this);
                    }
                    mTraderClosingDialog.show(postion);
                }
                break;
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER:
                refresh();
                break;
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_All_TRADER:
                refresh();
                break;
            case TradePositionActivity.EVENTBUS_FLAG_SETPRICELIMIT:
                refresh();
                break;
        }
    }

    /**
     * Redraws positions from the stored list when a broadcast has type 300. Other types, and a
     * missing type read as the default 0, do nothing. Any exception is logged rather than thrown.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 300:
                        refreshPosition();
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }
}
