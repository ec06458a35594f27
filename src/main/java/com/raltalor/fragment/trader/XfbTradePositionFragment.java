/*
 * Shows the logged-in user's open positions with their summed profit or loss and cash balance, and
 * shows a login prompt instead when logged out. Each refresh fetches the balance and the order
 * list over the network, and a refresh runs on every resume. The order list is cached in
 * ApplicationData, and refreshPosition recomputes the total from that cache against the shared
 * quote map. While the fragment is resumed, a background service thread polls orders and a
 * broadcast receiver for quote updates reruns refreshPosition; onPause stops both. Row and dialog
 * events come back through onClickCallBack, which opens the closing dialog or triggers a refetch.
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
import com.raltalor.adapter.trader.XfbTraderPositionAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.dialog.XfbTraderClosingAllDialog;
import com.raltalor.dialog.XfbTraderClosingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.mine.XfbUserInfoEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.service.XfbNotLiquidateOrderService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.XfbUserUtil;
import com.raltalor.widget.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描    述：持仓单Fragment
 */
public class XfbTradePositionFragment extends BaseFragment implements ClickCallBack {

    private View noLoginHintView, noPositionView, hasLoginHintView, liQuiDateAllClickView;
    private TextView assetText, positionGainAndLossText;
    private RecyclerView positionRecyclerView;
    /**
     * Formats the total with at most two decimals and no trailing zeros, so 3.5 stays "3.5", 2.0
     * becomes "2" and -1.256 becomes "-1.26".
     */
    private DecimalFormat df = new DecimalFormat("0.##");
    private XfbTraderPositionAdapter mXfbTraderPositionAdapter;
    private XfbNotLiquidateOrderService mXfbNotLiquidateOrderService;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Created on the first row event and reused after that; refreshPosition refreshes it while it
     * is showing so its figures follow new quotes.
     */
    private XfbTraderClosingDialog mXfbTraderClosingDialog;

    public int getLayoutId() {
        return R.layout.fragment_trade_postion;
    }

    @Override
    protected void initViews(View view) {
        positionRecyclerView = (RecyclerView) findViewById(R.id.postionRecyclerView);
        positionRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        positionRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.color.border_color, (int) UIUtil.getDimenByHeight(1)));
        // The fragment passes itself as the ClickCallBack, so row events reach onClickCallBack.
        mXfbTraderPositionAdapter = new XfbTraderPositionAdapter(mActivity, this);
        positionRecyclerView.setAdapter(mXfbTraderPositionAdapter);

        noLoginHintView = findViewById(R.id.noLoginHintView);
        noPositionView = findViewById(R.id.noPostionView);
        positionGainAndLossText = (TextView) findViewById(R.id.positionGainAndLossText);
        hasLoginHintView = findViewById(R.id.hasLoginHintView);
        assetText = (TextView) findViewById(R.id.assetText);
        liQuiDateAllClickView = findViewById(R.id.liQuiDateAllClickView);

        mXfbNotLiquidateOrderService = new XfbNotLiquidateOrderService(mActivity);

        // Built once here and registered in onResume, so the receiver only listens while the
        // fragment is resumed.
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the login-dependent views and figures match the current login
        // state.
        refresh();

        startNotLiquidateOrderService();

        // Must stay paired with the unregisterReceiver call in onPause, because Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the polling thread started in onResume; the next resume starts it again only if
        // the user is logged in.
        mXfbNotLiquidateOrderService.stopThread();

        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void refresh() {
        super.refresh();
        initData();
    }

    private void startNotLiquidateOrderService() {
        // Does nothing when the user is logged out, so polling never starts without credentials.
        if (XfbUserUtil.checkLogin() && mXfbNotLiquidateOrderService != null) {

            // 获取用户ID和密钥
            XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
            /* 构建参数 */
            Map<String, String> map = new HashMap<String, String>();
            map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
            map.put("authtoken", String.valueOf(xfbUserEntity.getAuthToken()));

            mXfbNotLiquidateOrderService.startThread(map);
        }
    }


    private void getXfbAsset() {

        if (XfbUserUtil.checkLogin()) {
            // 获取用户ID和密钥
            XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
            int authid = xfbUserEntity.getAuthId();
            String authtoken = xfbUserEntity.getAuthToken();
            Map<String, String> map = new HashMap<String, String>();
            map.put("authid", String.valueOf(authid));
            map.put("authtoken", authtoken);

            NetWorkUtils.Yun_User_YunGet(map, new OnHttpObjectCallBack<XfbUserInfoEntity>(mActivity) {

                @Override
                public void onSuccess(XfbUserInfoEntity userInfo, int Code) {

                    // Caches the fetched user info globally before showing the cash balance.
                    ApplicationData.getInstance().mXfbUserInfoEntity = userInfo;

                    assetText.setText(userInfo.getCashBalance());
                }

            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.loginView);
        initViewsClickLinstener(liQuiDateAllClickView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginView:
                XfbUserUtil.checkLogin(mActivity);
                break;
            case R.id.liQuiDateAllClickView:
                // Passes the adapter's current row count to the close-all dialog.
                new XfbTraderClosingAllDialog(mActivity, this).show(mXfbTraderPositionAdapter.getItemCount());
                break;
            default:
                break;
        }
    }

    /**
     * 获取持仓数据
     */
    private void getPositionData() {

        // 获取用户ID和密钥
        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;

        // Runs only from initData after the login check, so the user entity is expected to be set
        // here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
        map.put("authtoken", String.valueOf(xfbUserEntity.getAuthToken()));

        NetWorkUtils.Yun_Transaction_MyList(map, new OnHttpObjectCallBack<List<XfbNotLiquidateOrderEntity>>(mActivity) {

            @Override
            public void onSuccess(List<XfbNotLiquidateOrderEntity> orders, int Code) {

                // Stores the list globally first, because refreshPosition and the broadcast-driven
                // refreshes read orders from ApplicationData, not from this callback.
                ApplicationData.getInstance().mXfbNotLiquidateOrderEntity = orders;

                refreshPosition();
            }

        });
    }

    private void initData() {

        // The null check skips the work if this is called before initViews has bound the views.
        if (noLoginHintView != null) {
            if (XfbUserUtil.checkLogin()) {
                getXfbAsset();
                getPositionData();
                noLoginHintView.setVisibility(View.GONE);
                hasLoginHintView.setVisibility(View.VISIBLE);
            } else {
                noLoginHintView.setVisibility(View.VISIBLE);
                hasLoginHintView.setVisibility(View.GONE);
            }
        }
    }


    private void refreshPosition() {

        List<XfbNotLiquidateOrderEntity> orders = ApplicationData.getInstance().mXfbNotLiquidateOrderEntity;

        // The empty-state view is hidden while there are positions and shown again, with the
        // close-all control hidden, once the last position is closed.
        if (noPositionView.getVisibility() == View.VISIBLE && (orders != null && orders.size() > 0)) {
            liQuiDateAllClickView.setVisibility(View.VISIBLE);
            noPositionView.setVisibility(View.GONE);
        } else if (orders == null || orders.size() == 0) {
            liQuiDateAllClickView.setVisibility(View.GONE);
            noPositionView.setVisibility(View.VISIBLE);
        }

        // Adds up each order's profit or loss, priced with the latest quote for its goods code
        // from the shared quote map. For example, orders at +12.5 and -4 give 8.5, which is shown
        // in red.
        double plAmountCount = 0d;

        // If a lookup or calculation throws, the error is logged and the total summed up to that
        // point is still shown and colored.
        try {
            for (XfbNotLiquidateOrderEntity entity : orders) {

                QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(entity.getTransactionGoodsCode());

                double pfAmount = entity.getProfitOrLoss(quotesItemEntity);
                plAmountCount += pfAmount;
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

        // The adapter always gets the full list, which replaces the earlier rows.
        mXfbTraderPositionAdapter.replaceAll(orders);
        positionGainAndLossText.setText(df.format(plAmountCount));

        // Red marks a gain, green marks a loss, and the neutral color marks exactly zero.
        if (plAmountCount > 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
        } else if (plAmountCount < 0) {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
        } else {
            positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
        }

        // Keeps an open single-position closing dialog in step with the recomputed figures.
        if (mXfbTraderClosingDialog != null && mXfbTraderClosingDialog.isShowing()) {
            mXfbTraderClosingDialog.refresh();
        }

    }

    /**
     * Receives the quote broadcasts while the fragment is resumed. Only type 400 is handled, and
     * an intent with no type defaults to 0 and is ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 400:
                        // Recomputes the total from the cached orders without a network call.
                        refreshPosition();
                        break;
                    default:

                        break;

                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

    /**
     * A row event carries the row position as its data and opens the shared closing dialog for
     * that row. Submit, close-all and price-limit events refetch everything through refresh, and a
     * missing-goods event reloads the goods map.
     */
    public void onClickCallBack(EventBusEntity entity) {
        switch (entity.getFlag()) {
            case TradePositionActivity.EVENTBUS_FLAG_TRADER:
                if (entity.getData() != null) {
                    int postion = (int) entity.getData();

                    if (mXfbTraderClosingDialog == null) {
                        mXfbTraderClosingDialog = new XfbTraderClosingDialog(mActivity, this);
                    }

                    mXfbTraderClosingDialog.show(postion);
                }
                break;
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER:
            case TradePositionActivity.EVENTBUS_FLAG_SUBMIT_All_TRADER:
            case TradePositionActivity.EVENTBUS_FLAG_SETPRICELIMIT:
                refresh();
                break;
            case TradePositionActivity.EVENTBUS_FLAG_GETALLPRDSISNULL:
                //重新获取交易品种
                getXfbGetallprds();
                break;
        }

    }

    /**
     * Requests the tradable goods with no parameters and replaces the shared goods map on success;
     * nothing on screen is redrawn here.
     */
    private void getXfbGetallprds() {

        NetWorkUtils.Yun_Transaction_Goods(new HashMap<String, String>(), new OnHttpObjectCallBack<Map<String, List<XfbGetallprdsEntity>>>(mActivity) {

            @Override
            public void onSuccess(Map<String, List<XfbGetallprdsEntity>> goods, int Code) {
                ApplicationData.getInstance().mXfbGetallprdsEntitys = goods;
            }
        });

    }
}
