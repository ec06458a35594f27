/*
 * Shows the logged-in user's open positions and lets the user close them. Each onResume checks
 * login and requests the position list. It also starts a polling service and registers a receiver
 * for the quotes broadcast, and onPause undoes these two steps. The list lives in
 * ApplicationData.mWlscNotLiquidateOrderEntity: getPositionData writes it, and refreshPosition
 * reads it to toggle the empty view and fill the adapter. Rows and the closing dialog report back
 * through onClickCallBack with flag codes that open the dialog, fetch the list again or load the
 * product map.
 */
package com.raltalor.fragment.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalor.R;
import com.raltalor.adapter.trader.WarehouseAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.dialog.WlscTraderClosingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.service.WlscNotLiquidateOrderService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.ShopUserUtil;
import com.raltalor.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仓库Fragment
 */
public class WarehouseFragment extends BaseFragment implements ClickCallBack {
    private View noPositionView;
    private View noLoginHintView;
    /**
     * Only its visibility is changed, so a plain View is enough here.
     */
    private View springView;
    private RecyclerView recyclerView;

    private WarehouseAdapter mWarehouseAdapter;
    private WlscTraderClosingDialog mTraderClosingDialog;
    /**
     * Flag values that onClickCallBack switches on, sent by the adapter and by the closing dialog.
     */
    public final static int EVENTBUS_FLAG_TRADER = 1; // 平仓
    public final static int EVENTBUS_FLAG_SUBMIT_TRADER = 3; // 提交平仓订单
    public final static int EVENTBUS_FLAG_SETPRICELIMIT = 5; // 设置止损
    public final static int EVENTBUS_FLAG_GETALLPRDSISNULL = 6; // 获取委托初始商品信息

    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * Started in onResume with the user's token and stopped in onPause.
     */
    private WlscNotLiquidateOrderService mNotLiquidateOrderService; // 获取未平仓实时行情

    @Override
    public int getLayoutId() {
        return R.layout.fragment_warehouse;
    }

    @Override
    protected void initViews(View view) {
        noLoginHintView = findViewById(R.id.noLoginHintView);
        noPositionView = findViewById(R.id.noPositionView);
        springView = findViewById(R.id.springView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.color.gray_background, (int) UIUtil.getDimenByHeight(30)));
        // The adapter gets this fragment as its ClickCallBack, so row actions come back through
        // onClickCallBack.
        mWarehouseAdapter = new WarehouseAdapter(mActivity, this);
        recyclerView.setAdapter(mWarehouseAdapter);
        // The receiver is built here but registered only while the fragment is resumed.
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
        mNotLiquidateOrderService = new WlscNotLiquidateOrderService(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData makes the login check and starts the list request before polling starts and the
        // receiver is registered.
        initData();
        startNotLiquidateOrderService();
        // This registration is paired with unregisterReceiver in onPause.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling, so it does not run while the fragment is in the background.
        mNotLiquidateOrderService.stopThread();
        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registers the login view for clicks, which onClick handles.
        initSelfOnClickLinsener(R.id.loginView);
    }

    @Override
    public void refresh() {
        super.refresh();
        initData();
    }

    private void initData() {
        // The views are assigned in initViews, so a call made before that does nothing.
        if (noLoginHintView != null) {
            if (ShopUserUtil.checkLogin()) {
                // The request is asynchronous, so the check below uses the list from the previous
                // fetch. refreshPosition corrects the empty view when the response arrives.
                getPositionData();
                noLoginHintView.setVisibility(View.GONE);
                springView.setVisibility(View.VISIBLE);
                if (ApplicationData.getInstance().mWlscNotLiquidateOrderEntity != null &&
                        ApplicationData.getInstance().mWlscNotLiquidateOrderEntity.size() != 0) {
                    noPositionView.setVisibility(View.GONE);
                } else {
                    noPositionView.setVisibility(View.VISIBLE);
                }
            } else {
                // When logged out, only the hint is shown. noPositionView keeps its last state.
                noLoginHintView.setVisibility(View.VISIBLE);
                springView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginView:
                ShopUserUtil.checkLogin(mActivity);
                break;
        }
    }

    private void startNotLiquidateOrderService() {
        // The service starts only for a logged-in user and only after initViews has created it.
        if (ShopUserUtil.checkLogin()) {
            if (mNotLiquidateOrderService != null) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
                mNotLiquidateOrderService.startThread(params);
            }
        }
    }

    private void getPositionData() {
        if (ShopUserUtil.checkLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
            NetWorkUtils.post(params, Contants.Wlsc_Ha_User_QueryMyBuyList, new OnHttpObjectCallBack<List<WlscNotLiquidateOrderEntity>>(mActivity) {
                @Override
                public void onSuccess(List<WlscNotLiquidateOrderEntity> T, int Code) {
                    // The list is stored in the shared ApplicationData field before it is
                    // rendered, so other readers of that field see the same data.
                    ApplicationData.getInstance().mWlscNotLiquidateOrderEntity = T;
                    refreshPosition();
                }
            });
        }
    }

    private void refreshPosition() {
        List<WlscNotLiquidateOrderEntity> mNotLiquidateOrderEntitys = ApplicationData.getInstance().mWlscNotLiquidateOrderEntity;
        if (ApplicationData.getInstance().mWlscNotLiquidateOrderEntity != null &&
                ApplicationData.getInstance().mWlscNotLiquidateOrderEntity.size() != 0) {
            noPositionView.setVisibility(View.GONE);
        } else {
            noPositionView.setVisibility(View.VISIBLE);
        }
        // A null list leaves the adapter's old rows in place while the empty view is shown.
        if (mNotLiquidateOrderEntitys != null) {
            mWarehouseAdapter.replaceAll(mNotLiquidateOrderEntitys);
        }
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        switch (entity.getFlag()) {
            case EVENTBUS_FLAG_TRADER: // 点击一键平仓
                if (entity.getData() != null) {
                    // For this flag the data is the row position. It is unboxed to an int, and the
                    // dialog shows that position.
                    int postion = (int) entity.getData();
                    // The dialog is created once and reused. It gets this fragment as its
                    // callback, so its results come back through this method.
                    if (mTraderClosingDialog == null) {
                        mTraderClosingDialog = new WlscTraderClosingDialog(mActivity, this);
                    }
                    mTraderClosingDialog.show(postion);
                }
                break;
            // Submitting a close order and setting a stop loss both fall through to a new request
            // for the position list.
            case EVENTBUS_FLAG_SUBMIT_TRADER: // 提交平仓订单
            case EVENTBUS_FLAG_SETPRICELIMIT: // 设置止损成功
                getPositionData(); // 重新请求平仓列表
                break;
            // Flag 6 means the shared product map was empty, so it is requested again.
            case EVENTBUS_FLAG_GETALLPRDSISNULL: // Map为空时，获取商品信息
                getGetallprds();
                break;
        }
    }

    /**
     * 获取商品基本信息列表
     */
    private void getGetallprds() {
        // Posts with no parameters.
        NetWorkUtils.post(new HashMap<String, String>(), Contants.Wlsc_Ha_Product_GetProducts, new OnHttpObjectCallBack<Map<String, List<WlscGetallprdsEntity>>>(mActivity) {
            @Override
            public void onSuccess(Map<String, List<WlscGetallprdsEntity>> T, int Code) {
                // The response only replaces the shared product map. Nothing on screen is redrawn
                // here.
                ApplicationData.getInstance().mWlscGetallprdsEntityMap = T;
            }
        });
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // A missing type defaults to 0, which matches no case, so the broadcast is
                // ignored.
                final int type = intent.getIntExtra("type", 0); // 由传递的 type 确定处理方式
                switch (type) {
                    // On each price tick, the closing dialog redraws, if one has been created.
                    case 100: // 实时行情价格
                        if (mTraderClosingDialog != null) {
                            mTraderClosingDialog.refresh();
                        }
                        break;
                    // Redraws from the shared list without a new request.
                    case 300: // 刷新持仓列表
                        refreshPosition();
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

}
