/*
 * Shows a dialog for changing the target profit and stop loss of one open position, held as whole
 * percents and stepped by four plus and minus views in steps of 10. onCreate turns the entity's
 * fractions into those percents and fills the texts. onClick routes each button to
 * setTargetProfit, setStopLoss or, for the confirm view, setPriceLimit. setPriceLimit sends the
 * two current values with the order id and reports success through the ClickCallBack.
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
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

public class TraderSettingDialog extends Dialog implements View.OnClickListener {

    private BaseActivity mActivity;

    private JiNotLiquidateOrderListEntity.TraderPosition entity;

    private ClickCallBack clickCallBack;

    private TextView stopLossText, targetProfitText;

    /**
     * Both caps are whole percents: target profit is kept within 0 to 200 and stop loss within 0
     * to 90, and the two current values start from the entity in onCreate.
     */
    private int maxStopProfit, maxStopLoss, targetProfit, stopLoss;

    public TraderSettingDialog(BaseActivity activity, ClickCallBack _clickCallBack, JiNotLiquidateOrderListEntity.TraderPosition _entity) {
        super(activity, R.style.dialog);
        mActivity = activity;
        clickCallBack = _clickCallBack;
        entity = _entity;
        maxStopProfit = 200;
        maxStopLoss = 90;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.trader_setting_dialog_layout, null);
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
        // Looked up on the dialog rather than on view, which reaches the same tree because
        // setContentView has already run.
        TextView titleText = (TextView) findViewById(R.id.titleText);

        // The entity holds fractions. Multiplying by 100 and rounding gives whole percents, so
        // 0.35 becomes 35 and 0.53, whose float times 100 falls just below 53, stays 53.
        targetProfit = Math.round(entity.getTargetProfit() * 100);
        stopLoss = Math.round(entity.getStopLoss() * 100);

        // A value of zero means no limit and is shown as 无; setStopLoss and setTargetProfit apply
        // the same rule after each step.
        if (stopLoss == 0) {
            stopLossText.setText("无");
        } else {
            stopLossText.setText(stopLoss + "%");
        }
        if (targetProfit == 0) {
            targetProfitText.setText("无");
        } else {
            targetProfitText.setText(targetProfit + "%");
        }

        titleText.setText(entity.getProductName() + entity.getPamount() + entity.getPunit());
        String buySell = null;
        // Trade type 1 is shown as 买涨, and every other value is shown as 买跌, not only 2.
        if (entity.getTradeType() == 1) {
            buySell = "买涨";
        } else {
            buySell = "买跌";
        }
        buySellText.setText("【" + buySell + " " + entity.getAmount() + "手】");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.targetProfitReduceView:
                setTargetProfit(targetProfitText, -10);
                break;
            case R.id.targetProfitAddView:
                setTargetProfit(targetProfitText, 10);
                break;
            case R.id.stopLossReduceView:
                setStopLoss(stopLossText, -10);
                break;
            case R.id.stopLossAddView:
                setStopLoss(stopLossText, 10);
                break;
            case R.id.confirmText:
                setPriceLimit(v);
                break;
        }
    }

    /**
     * Sends the limits as whole-percent strings, such as "35" rather than the 0.35 read from the
     * entity, with the order id and the user's access token. The confirm view stays unclickable
     * until one of the three callbacks runs, so a second tap cannot send a duplicate request while
     * one is pending. On success the callback gets the set-price-limit flag, then the dialog
     * closes.
     */
    private void setPriceLimit(final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", entity.getId());
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
        map.put("targetProfit", String.valueOf(targetProfit));
        map.put("stopLoss", String.valueOf(stopLoss));
        view.setClickable(false);
        NetWorkUtils.Ji_OrderLimit_SetPriceLimit(map, new OnHttpListener(mActivity) {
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
     * Adds the step, then clamps to 0..maxStopProfit in two passes. For example, 195 + 10 gives
     * 205, which is capped to 200, and 5 - 10 gives -5, which is floored to 0 and shown as 无.
     * Values need not be multiples of 10, since a start of 35 steps to 45 or 25.
     */
    private void setTargetProfit(TextView targetProfitText, int orientation) {
        targetProfit = (targetProfit + orientation < 0 ? 0 : targetProfit + orientation);
        targetProfit = (targetProfit > maxStopProfit ? maxStopProfit : targetProfit);
        if (targetProfit == 0) {
            targetProfitText.setText("无");
        } else {
            targetProfitText.setText(targetProfit + "%");
        }
    }

    /**
     * Clamps the same way as setTargetProfit but with the lower cap maxStopLoss: 85 + 10 becomes
     * 90, and 8 - 10 becomes 0, shown as 无.
     */
    private void setStopLoss(TextView stopLossText, int orientation) {
        stopLoss = (stopLoss + orientation < 0 ? 0 : stopLoss + orientation);
        stopLoss = (stopLoss > maxStopLoss ? maxStopLoss : stopLoss);
        if (stopLoss == 0) {
            stopLossText.setText("无");
        } else {
            stopLossText.setText(stopLoss + "%");
        }
    }
}
