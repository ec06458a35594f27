/*
 * Shows the details of one open order, taken by index from ApplicationData's order list, and asks
 * the server to close it. show(int) fills the views from that order and remembers it. refresh
 * updates the price and profit/loss while the same order is still at that index. The submit button
 * sends a close request for the remembered order. On success it notifies the caller through
 * ClickCallBack and dismisses the dialog.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.HaUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 管理页面平仓弹窗 */

public class HaTraderClosingDialog extends Dialog
{
    private BaseActivity                 mActivity;
    /**
     * Told about a successful close, so the caller can reload its positions. May be null.
     */
    private ClickCallBack                mClickCallBack;
    private TextView                     priceText, titleText, tradeTypeText, amountText, profitOrLossText;
    /**
     * Index into ApplicationData's open order list; it is only set by show(int), and refresh reads
     * it.
     */
    private int                          position;
    /** The order show(int) filled in; submit closes this one even if the list has changed since. */
    private HaNotLiquidateOrderEntity    mTraderPosition;

    public HaTraderClosingDialog(BaseActivity activity, ClickCallBack clickCallBack)
    {
        super(activity, R.style.dialog);
        mActivity = activity;
        mClickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view tree is built only on the first show, so the fields below stay null until then.
        View view = getLayoutInflater().inflate(R.layout.trader_closing_dialog_layout, null);
        AutoUtils.auto(view);
        setContentView(view);
        priceText = (TextView) view.findViewById(R.id.priceText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        tradeTypeText = (TextView) view.findViewById(R.id.tradeTypeText);
        amountText = (TextView) findViewById(R.id.amountText);
        profitOrLossText = (TextView) findViewById(R.id.profitOrLossText);
        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Reads the field into a local first, so the request and its parameters use
                    // one consistent order even if show(int) runs again meanwhile.
                    HaNotLiquidateOrderEntity traderPosition = mTraderPosition;
                    // Does nothing when the user is not logged in or no order has been shown yet.
                    if (HaUserUtil.checkLogin() && traderPosition != null)
                    {
                        String access_token = ApplicationData.getInstance().mHaUserEntity.getToken();
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", access_token);
                        map.put("orderid", traderPosition.getOrderId());
                        map.put("contract", traderPosition.getContract());
                        map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
                        // Sends the order id and contract together with the token and the mobile
                        // number of the second user entity.
                        NetWorkUtils.Ha_Trade_CloseOrder(map, new OnHttpListener(mActivity)
                        {
                            @Override
                            public void onSuccess(String Data, int Code)
                            {
                                mActivity.showPrompt("平仓成功", 1);
                                if (mClickCallBack != null)
                                    mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER));
                                // Dismisses only on success. On failure or error the dialog stays
                                // open with a prompt, so the user can retry.
                                HaTraderClosingDialog.this.dismiss();
                            }

                            @Override
                            public void onFailure(String Message, int Code)
                            {
                                mActivity.showPrompt(Message, -1);
                            }

                            @Override
                            public void onError(Exception e)
                            {
                                mActivity.showPrompt("平仓失败", -1);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    LogUtil.showError(e);
                }
            }
        });
        // Runs during the first super.show(), before show(int) has set position and
        // mTraderPosition. At that point mTraderPosition is null, so this call changes nothing the
        // first time.
        refresh();
    }

    public void show(int position)
    {
        // Shows the dialog first, so the first call runs onCreate and the text views exist before
        // they are filled.
        super.show();
        this.position = position;
        try
        {
            // An index past the end of the list throws here. The throw is caught below, and
            // mTraderPosition then keeps the order from the previous show.
            HaNotLiquidateOrderEntity traderPosition = ApplicationData.getInstance().mHaNotLiquidateOrderEntity.get(position);
            mTraderPosition = traderPosition;
            if (traderPosition != null)
            {
                // Quotes are looked up by the order's contract. If no quote exists yet, the price
                // text keeps its previous value.
                QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getContract());
                if (quotesEntity != null)
                {
                    priceText.setText(quotesEntity.getPrice());
                }
                if (titleText != null)
                    titleText.setText(traderPosition.getProductName() + traderPosition.getWeight() + traderPosition.getSpec());
                if (tradeTypeText != null)
                {
                    // A buy direction of 2 is shown as buy-up in red. Every other value is shown
                    // as buy-down in green.
                    if (traderPosition.getBuyDirection() == 2)
                    {
                        tradeTypeText.setText("【买涨】");
                        tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                    }
                    else
                    {
                        tradeTypeText.setText("【买跌】");
                        tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
                    }
                }
                if (amountText != null)
                    amountText.setText(traderPosition.getCount() + "手");
                if (profitOrLossText != null)
                    profitOrLossText.setText(traderPosition.getPlAmount() + "元");
            }
        }
        catch (Exception e)
        {
            LogUtil.showError(e);
        }
    }

    /**
     * Re-reads price and profit/loss for the current index; meant to be called when quotes update,
     * and does nothing while hidden, if the index is past the list end or if it now holds another
     * order than the one shown.
     */
    public void refresh()
    {
        try
        {
            List<HaNotLiquidateOrderEntity> mHaNotLiquidateOrderEntity = ApplicationData.getInstance().mHaNotLiquidateOrderEntity;
            // The size check prevents an index error when the list shrinks. For example, with
            // position 2 and only two orders, nothing is updated.
            if (mHaNotLiquidateOrderEntity != null && mHaNotLiquidateOrderEntity.size() > position)
            {
                HaNotLiquidateOrderEntity traderPosition = mHaNotLiquidateOrderEntity.get(position);
                // Compares order ids, so an order that moved to another index after a list update
                // is not overwritten by its neighbour's data.
                if (isShowing() && traderPosition != null && mTraderPosition != null && traderPosition.getOrderId().equals(mTraderPosition.getOrderId()))
                {
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getContract());
                    if (quotesEntity != null && priceText != null)
                    {
                        priceText.setText(quotesEntity.getPrice());// 当前行情价
                    }
                    if (profitOrLossText != null)
                        profitOrLossText.setText(traderPosition.getPlAmount() + "元");// 盈亏
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.showError(e);
        }
    }
}
