/*
 * Edits the stop-profit and stop-loss percentages of one open order by stepping through the
 * product's arrays of allowed values. targetProfit and stopLoss hold indices into those arrays,
 * not percentages. onCreate seeds them from the order's current values, and the plus and minus
 * views move them within the array bounds. Confirm sends the values at those indices, with the
 * auth data and order id, to the update-buy call. On success it notifies the caller with the
 * set-price-limit flag, shows a toast and closes.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

public class XfbTraderSettingDialog extends Dialog implements View.OnClickListener {


    /**
     * Index into the stop-profit array; index 0 is shown as 无.
     */
    private int targetProfit = 0;
    /**
     * Index into the stop-deficit array; index 0 is shown as 无.
     */
    private int stopLoss = 0;
    private TextView targetProfitText;
    private TextView stopLossText;
    private BaseActivity mActivity;
    private ClickCallBack clickCallBack;
    private XfbNotLiquidateOrderEntity entity;
    private XfbGetallprdsEntity mXfbGetallprdsEntity;

    public XfbTraderSettingDialog(BaseActivity mActivity, ClickCallBack clickCallBack,
                                  XfbNotLiquidateOrderEntity entity, XfbGetallprdsEntity mXfbGetallprdsEntity) {
        super(mActivity, R.style.dialog);
        this.mActivity = mActivity;
        this.clickCallBack = clickCallBack;
        this.entity = entity;
        this.mXfbGetallprdsEntity = mXfbGetallprdsEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.trader_setting_dialog_layout, null);
        //在这个地方添加了一句 使整体窗口自适应
        AutoUtils.auto(view);
        setContentView(view);
        view.findViewById(R.id.targetProfitReduceView).setOnClickListener(this);
        view.findViewById(R.id.targetProfitAddView).setOnClickListener(this);
        view.findViewById(R.id.stopLossAddView).setOnClickListener(this);
        view.findViewById(R.id.stopLossReduceView).setOnClickListener(this);
        view.findViewById(R.id.confirmText).setOnClickListener(this);
        stopLossText = (TextView) view.findViewById(R.id.stopLossText);
        targetProfitText = (TextView) view.findViewById(R.id.targetProfitText);
        TextView buySellText = (TextView) view.findViewById(R.id.buySellText);
        TextView titleText = (TextView) findViewById(R.id.titleText);

        TextView stopProfitRangeText = (TextView) findViewById(R.id.stopProfitRangeText);
        TextView stopLossRangeText = (TextView) findViewById(R.id.stopLossRangeText);

        int[] stopDeficitSetArray = mXfbGetallprdsEntity.getStopDeficitSetArray();
        int[] stopProfitSetArray = mXfbGetallprdsEntity.getStopProfitSetArray();
        // The last array element is shown as the maximum, so {0, 10, 20, 50} gives "范围0-50%"; both
        // arrays must be non-empty or this line throws.
        stopProfitRangeText.setText("范围" + 0 + "-" + stopProfitSetArray[stopProfitSetArray.length - 1] + "%");
        stopLossRangeText.setText("范围" + 0 + "-" + stopDeficitSetArray[stopDeficitSetArray.length - 1] + "%");

        // Finds the index of the order's current stop deficit; with duplicate values the last
        // match wins, and with no match the index stays 0.
        for (int i = 0; i < stopDeficitSetArray.length; i++) {
            if (stopDeficitSetArray[i] == entity.getStopDeficit()) {
                stopLoss = i;
            }
        }

        for (int i = 0; i < stopProfitSetArray.length; i++) {
            if (stopProfitSetArray[i] == entity.getStopProfit()) {
                targetProfit = i;
            }
        }

        // The first text comes from the order's own value, not the found index, so a value with no
        // match is still shown while the index points at slot 0.
        if (entity.getStopDeficit() == 0) {
            stopLossText.setText("无");
        } else {
            stopLossText.setText(entity.getStopDeficit() + "%");
        }

        if (entity.getStopProfit() == 0) {
            targetProfitText.setText("无");
        } else {
            targetProfitText.setText(entity.getStopProfit() + "%");
        }
        titleText.setText(entity.getTransactionGoodsName());
        String buySell;
        // Buy type 1 means 买涨 and anything else means 买跌; with 3 lots this gives "【买涨 3手】".
        if (entity.getBuyType() == 1) {
            buySell = "买涨";
        } else {
            buySell = "买跌";
        }
        buySellText.setText("【" + buySell + " " + entity.getBuyNumber() + "手】");
    }

    @Override
    public void onClick(View v) {
        // Each plus or minus tap moves an index by one; the confirm view uses the same listener.
        switch (v.getId()) {
            case R.id.targetProfitReduceView:
                setTargetProfit(targetProfitText, -1);
                break;
            case R.id.targetProfitAddView:
                setTargetProfit(targetProfitText, 1);
                break;
            case R.id.stopLossReduceView:
                setStopLoss(stopLossText, -1);
                break;
            case R.id.stopLossAddView:
                setStopLoss(stopLossText, 1);
                break;
            case R.id.confirmText:
                setPriceLimit(v);
                break;
        }
    }

    /**
     * 设置止盈止损
     */
    private void setPriceLimit(final View view) {
        int[] stopDeficitSetArray = mXfbGetallprdsEntity.getStopDeficitSetArray();
        int[] stopProfitSetArray = mXfbGetallprdsEntity.getStopProfitSetArray();
        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        map.put("orderid", entity.getId());
        // Sends the array values at the current indices; index 0 sends whatever slot 0 holds, even
        // though the screen shows 无.
        map.put("stopprofit", String.valueOf(stopProfitSetArray[targetProfit]));
        map.put("stopdeficit", String.valueOf(stopDeficitSetArray[stopLoss]));
        // Confirm stays unclickable until one of the callbacks below makes it clickable again.
        view.setClickable(false);
        NetWorkUtils.Yun_Transaction_UpdateBuy(map, new OnHttpListener<String>(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                clickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SETPRICELIMIT));
                mActivity.toast("设置成功...");
                dismiss();
                view.setClickable(true);

            }

            @Override
            public void onFailure(String Message, int Code) {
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

    /**
     * 设置目标盈利
     *
     * @param targetProfitText 显示数值的TextView
     */
    private void setTargetProfit(TextView targetProfitText, int num) {
        int[] stopProfitSetArray = mXfbGetallprdsEntity.getStopProfitSetArray();
        // Clamps to 0..length-1: with {0, 10, 20, 50} and index 2, +1 gives 3 ("50%"), another +1
        // stays at 3, and -1 from 0 stays at 0.
        targetProfit = targetProfit + num < 0 ? 0 : targetProfit + num;
        targetProfit = targetProfit > stopProfitSetArray.length - 1 ? stopProfitSetArray.length - 1 : targetProfit;
        // Index 0 always reads 无, whatever value slot 0 holds.
        if (targetProfit == 0) {
            targetProfitText.setText("无");
        } else {
            targetProfitText.setText(stopProfitSetArray[targetProfit] + "%");
        }
    }

    /**
     * 设置止损
     *
     * @param stopLossText 显示值的TextView
     */
    private void setStopLoss(TextView stopLossText, int num) {
        int[] stopDeficitSetArray = mXfbGetallprdsEntity.getStopDeficitSetArray();
        // Same clamping as setTargetProfit, applied to the stop-deficit array.
        stopLoss = stopLoss + num < 0 ? 0 : stopLoss + num;
        stopLoss = stopLoss > stopDeficitSetArray.length - 1 ? stopDeficitSetArray.length - 1 : stopLoss;
        if (stopLoss == 0) {
            stopLossText.setText("无");
        } else {
            stopLossText.setText(stopDeficitSetArray[stopLoss] + "%");
        }
    }
}
