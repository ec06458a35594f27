/*
 * Lets the user set take-profit and stop-loss limits on one open order through two stepper views,
 * both given the product's max value. Confirm posts the stepper values together with the order id,
 * token and the product's contract and code to the trade-update endpoint. On success it notifies
 * the caller through ClickCallBack with the set-price-limit flag, shows a toast and closes. The
 * confirm view stays unclickable while the request is pending.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.fragment.trader.WarehouseFragment;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.widget.snappingstepper.Mode;
import com.raltalor.widget.snappingstepper.SnappingStepperView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WlscTraderSettingDialog extends Dialog {

    private BaseActivity mActivity;
    private ClickCallBack clickCallBack;
    /**
     * The order being edited; it supplies the order id, contract and title text.
     */
    private WlscNotLiquidateOrderEntity entity;
    /**
     * Product data; its max value bounds both steppers, and its contract and product code go into
     * the request.
     */
    private WlscGetallprdsEntity mGetallprdsEntity;
    private SnappingStepperView targetProfitSnappingStepperView;
    private SnappingStepperView stopLossSnappingStepperView;
    private DecimalFormat df;

    public WlscTraderSettingDialog(BaseActivity mActivity, ClickCallBack clickCallBack,
                                   WlscNotLiquidateOrderEntity entity, WlscGetallprdsEntity mGetallprdsEntity) {
        super(mActivity, R.style.dialog);
        this.mActivity = mActivity;
        this.clickCallBack = clickCallBack;
        this.entity = entity;
        this.mGetallprdsEntity = mGetallprdsEntity;
        // Formats stepper values with at most two decimals and no trailing zeros, so 12.50 becomes
        // "12.5" and 3.0 becomes "3".
        df = new DecimalFormat("0.##");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_wlsc_trader_settinglayout, null);
        //在这个地方添加了一句 使整体窗口自适应
        AutoUtils.auto(view);
        setContentView(view);
        targetProfitSnappingStepperView = (SnappingStepperView) findViewById(R.id.targetProfitSnappingStepperView);
        targetProfitSnappingStepperView.setMode(new Mode(mGetallprdsEntity.getMaxValue(), "无"));

        stopLossSnappingStepperView = (SnappingStepperView) findViewById(R.id.stopLossSnappingStepperView);
        stopLossSnappingStepperView.setMode(new Mode(mGetallprdsEntity.getMaxValue(), "无"));

        findViewById(R.id.confirmText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceLimit(v);
            }
        });
        findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.titleText);
        // The title joins product name, weight and spec with no separators.
        titleText.setText(entity.getProductName() + entity.getWeight() + entity.getSpec());
    }

    /**
     * 设置止盈止损
     */
    private void setPriceLimit(final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("orderid", entity.getOrderId());
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        map.put("contract", entity.getContract());
        map.put("toplimit", df.format(targetProfitSnappingStepperView.getValue()));
        map.put("bottomlimit", df.format(stopLossSnappingStepperView.getValue()));
        // This reuses the "contract" key, so the product's contract replaces the order's contract
        // put three lines above.
        map.put("contract", mGetallprdsEntity.getContract());
        map.put("productcode", mGetallprdsEntity.getProductcode());

        // Blocks repeat taps while the request is pending; each of the three callbacks below makes
        // the view clickable again.
        view.setClickable(false);
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Trade_UpdateOrder, new OnHttpListener<String>(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                // The caller is notified before the toast and dismiss; clickCallBack is used here
                // without a null check, so a callback must be given.
                clickCallBack.onClickCallBack(new EventBusEntity(WarehouseFragment.EVENTBUS_FLAG_SETPRICELIMIT));
                mActivity.toast("设置成功...");
                dismiss();
                view.setClickable(true);

            }

            @Override
            public void onFailure(String Message, int Code) {
                // Keeps the listener's own failure handling and only adds the re-enable; onError
                // below does the same.
                super.onFailure(Message, Code);
                view.setClickable(true);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                view.setClickable(true);
            }
        });
    }
}
