/*
 * Lets the user step the take-profit and stop-loss percentages of one open order and send them to
 * the server. The current limits come from the order entity and are held as whole percentages. The
 * plus and minus views change them in steps, limited to 0 and a per-contract maximum. Confirm
 * sends both values back as fractions and, on success, notifies the caller and dismisses.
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
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/** 管理页面设置弹窗 */
public class HaTraderSettingDialog extends Dialog implements View.OnClickListener
{
    private BaseActivity               mActivity;
    private ClickCallBack              clickCallBack;
    private TextView                   stopLossText, targetProfitText;
    /**
     * Whole percentages. Zero means no limit and is displayed as 无.
     */
    private int                        targetProfit, stopLoss;
    private HaNotLiquidateOrderEntity  entity;
    private int                        maxStopProfit, maxStopLoss;             // 最大止盈、止损

    public HaTraderSettingDialog(BaseActivity mActivity, ClickCallBack clickCallBack, HaNotLiquidateOrderEntity entity)
    {
        super(mActivity, R.style.dialog);
        this.mActivity = mActivity;
        this.clickCallBack = clickCallBack;
        this.entity = entity;
        // HGNI orders are capped at 48 percent and all others at 50, matching the HGNI step sizes
        // in setTargetProfit and setStopLoss.
        if ("HGNI".equals(entity.getContract()))
        {
            maxStopProfit = 48;
            maxStopLoss = 48;
        }
        else
        {
            maxStopProfit = 50;
            maxStopLoss = 50;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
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
        TextView titleText = (TextView) findViewById(R.id.titleText);
        TextView stopProfitRangeText = (TextView) findViewById(R.id.stopProfitRangeText);
        TextView stopLossRangeText = (TextView) findViewById(R.id.stopLossRangeText);

        // The range labels show the caps chosen in the constructor.
        stopProfitRangeText.setText("范围0-" + maxStopProfit + "%");
        stopLossRangeText.setText("范围0-" + maxStopLoss + "%");

        // The fractional limit is scaled to a percentage and truncated toward zero by the int
        // cast, for example 0.2 becomes 20.
        targetProfit = (int) (entity.getTopLimit() * 100);
        stopLoss = (int) (entity.getBottomLimit() * 100);

        if (stopLoss == 0)
        {
            stopLossText.setText("无");
        }
        else
        {
            stopLossText.setText(stopLoss + "%");
        }

        if (targetProfit == 0)
        {
            targetProfitText.setText("无");
        }
        else
        {
            targetProfitText.setText(targetProfit + "%");
        }

        titleText.setText(entity.getProductName() + entity.getWeight() + entity.getSpec());

        String buySell;
        if (entity.getBuyDirection() == 2)
        {
            buySell = "买涨";
        }
        else
        {
            buySell = "买跌";
        }
        // Combines direction and lot count, for example 【买涨 3手】.
        buySellText.setText("【" + buySell + " " + entity.getCount() + "手】");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.targetProfitReduceView:
                // Each tap asks for a step of 10. For HGNI the step is rescaled inside the setter.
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

            default:
                break;
        }
    }

    /**
     * Sends both limits as fractions, so 20 percent goes out as "0.2" and zero as "0.0".
     */
    private void setPriceLimit(final View view)
    {
        Map<String, String> map = new HashMap<>();
        map.put("orderid", entity.getOrderId());
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        map.put("contract", entity.getContract());
        map.put("toplimit", targetProfit / 100.0f + "");
        map.put("bottomlimit", stopLoss / 100.0f + "");
        // Disables confirm while the request is pending, and every callback enables it again,
        // which prevents duplicate submissions.
        view.setClickable(false);
        NetWorkUtils.Ha_Trade_UpdateOrder(map, new OnHttpListener(mActivity)
        {
            @Override
            public void onSuccess(String Data, int Code)
            {
                // clickCallBack is called without a null check, so this dialog needs a non-null
                // callback.
                clickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SETPRICELIMIT));
                mActivity.toast("设置成功...");
                HaTraderSettingDialog.this.dismiss();
                view.setClickable(true);
            }

            @Override
            public void onFailure(String Message, int Code)
            {
                // The base listener handles the failure. This override only enables the confirm
                // button again.
                super.onFailure(Message, Code);
                view.setClickable(true);
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                view.setClickable(true);
            }
        });
    }

    /**
     * For HGNI, a step from 0 up or from 16 down is scaled by 1.6 to ±16, and every other step by
     * 0.8 to ±8. The values therefore run 0, 16, 24, 32, 40, 48; for example 16 minus 16 gives 0.
     * Other contracts move by 10, from 0 up to 50.
     */
    private void setTargetProfit(TextView view, int orientation)
    {
        if ("HGNI".equals(entity.getContract()) && ((targetProfit == 0 && orientation > 0) || (targetProfit == 16 && orientation <= 0)))
        {
            orientation = (int) (orientation * 1.6);
        }
        else if ("HGNI".equals(entity.getContract()))
        {
            orientation = (int) (orientation * 0.8);
        }

        // Clamps to 0 first and then to the contract maximum. For example, 48 plus 8 becomes 48
        // for HGNI.
        targetProfit = targetProfit + orientation < 0 ? 0 : (targetProfit + orientation);
        targetProfit = targetProfit > maxStopProfit ? maxStopProfit : targetProfit;
        if (targetProfit == 0)
        {
            view.setText("无");
        }
        else
        {
            view.setText(targetProfit + "%");
        }

    }

    private void setStopLoss(TextView view, int orientation)
    {
        // Uses the same HGNI step rule as setTargetProfit: 0 steps up to 16, 16 steps down to 0,
        // and other steps are ±8.
        if ("HGNI".equals(entity.getContract()) && ((stopLoss == 0 && orientation > 0) || (stopLoss == 16 && orientation <= 0)))
        {
            orientation = (int) (orientation * 1.6);
        }
        else if ("HGNI".equals(entity.getContract()))
        {
            orientation = (int) (orientation * 0.8);
        }

        // Stays within 0 and maxStopLoss. For example, 5 minus 10 on a non-HGNI order gives 0,
        // which is displayed as 无.
        stopLoss = stopLoss + orientation < 0 ? 0 : (stopLoss + orientation);
        stopLoss = stopLoss > maxStopLoss ? maxStopLoss : stopLoss;
        if (stopLoss == 0)
        {
            view.setText("无");
        }
        else
        {
            view.setText(stopLoss + "%");
        }

    }
}
