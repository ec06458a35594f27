/*
 * Confirms closing one open position, picked by its index in the shared list of not-liquidated
 * orders. show(int) copies that order into mTraderPosition and fills in its name, buy direction,
 * lot count, quote price and profit or loss. refresh() can be called again and again to update the
 * price and profit lines from the latest quotes while the same order is on screen. Submit sends
 * the auth id, token and the held order's id to the sell call. On success it prompts, notifies the
 * caller and dismisses. The order list and quotes are read from ApplicationData, which the rest of
 * the app shares.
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
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.XfbUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XfbTraderClosingDialog extends Dialog {

    private BaseActivity mActivity;
    private TextView titleText;
    private TextView tradeTypeText;
    private TextView amountText;
    private TextView profitOrLossText;
    private TextView priceText;
    private DecimalFormat df;
    /**
     * Index into the shared order list; refresh() reads this slot again.
     */
    private int position;
    /** The order show(int) filled in; submit closes this one even if the list has changed since. */
    private XfbNotLiquidateOrderEntity mTraderPosition;
    private ClickCallBack mClickCallBack;

    public XfbTraderClosingDialog(BaseActivity activity, ClickCallBack clickCallBack) {
        super(activity, R.style.dialog);
        this.mActivity = activity;
        this.mClickCallBack = clickCallBack;
        df = new DecimalFormat("0.##");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.trader_closing_dialog_layout, null);
        //在这个地方添加了一句 使整体窗口自适应
        AutoUtils.auto(view);
        setContentView(view);

        priceText = (TextView) view.findViewById(R.id.priceText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        tradeTypeText = (TextView) view.findViewById(R.id.tradeTypeText);
        amountText = (TextView) findViewById(R.id.amountText);
        profitOrLossText = (TextView) findViewById(R.id.profitOrLossText);

        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the field once, so the request uses the order held at the moment of
                    // the tap.
                    XfbNotLiquidateOrderEntity traderPosition = mTraderPosition;
                    // Without a login or a held order, the tap does nothing.
                    if (XfbUserUtil.checkLogin() && traderPosition != null) {
                        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
                        Map<String, String> map = new HashMap<>();
                        map.put("authid", String.valueOf(userEntity.getAuthId()));
                        map.put("authtoken", userEntity.getAuthToken());
                        map.put("buytransactionid", traderPosition.getId());

                        NetWorkUtils.Yun_Transaction_Sell(map, new OnHttpListener<String>(mActivity) {
                            @Override
                            public void onSuccess(String Data, int Code) {
                                mActivity.showPrompt("平仓成功", 1);
                                if (mClickCallBack != null) {
                                    mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER));
                                }
                                dismiss();
                            }

                            @Override
                            public void onFailure(String Message, int Code) {
                                // A failure shows the server message and leaves the dialog open.
                                mActivity.showPrompt(Message, -1);
                            }

                            @Override
                            public void onError(Exception e) {
                                mActivity.showPrompt("平仓失败", -1);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any failure building the request, such as a missing user, is swallowed here.
                    LogUtil.showError(e);
                }
            }
        });
        // On the first show this runs inside super.show(), before show(int) sets mTraderPosition,
        // so refresh's null check lets it update nothing.
        refresh();
    }

    public void show(int position) {
        // Calling super.show() first lets onCreate build the views on the first show, so the text
        // views below are already set.
        super.show();
        this.position = position;
        try {
            List<XfbNotLiquidateOrderEntity> mXfbNotLiquidateOrderEntity = ApplicationData.getInstance().mXfbNotLiquidateOrderEntity;
            if (mXfbNotLiquidateOrderEntity != null) {
                // An index past the end of the list throws here and is caught below, so the
                // earlier mTraderPosition stays in place.
                XfbNotLiquidateOrderEntity traderPosition = mXfbNotLiquidateOrderEntity.get(position);
                mTraderPosition = traderPosition;
                if (traderPosition != null) {
                    // Looks up the quote by goods code; a missing quote leaves the price text
                    // unchanged and is still passed as null to getProfitOrLoss below.
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getTransactionGoodsCode());
                    if (quotesEntity != null) {
                        priceText.setText(quotesEntity.getPrice());
                    }
                    if (titleText != null) {
                        titleText.setText(traderPosition.getTransactionGoodsName());
                    }
                    if (tradeTypeText != null) {
                        // Buy type 1 shows 买涨 in red; any other value shows 买跌 in green.
                        if (traderPosition.getBuyType() == 1) {
                            tradeTypeText.setText("【买涨】");
                            tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                        } else {
                            tradeTypeText.setText("【买跌】");
                            tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
                        }
                    }

                    if (amountText != null) {
                        // A buy number of 2 gives "2手".
                        amountText.setText(traderPosition.getBuyNumber() + "手");
                    }

                    if (profitOrLossText != null) {
                        // With the "0.##" format, 15.5 shows as "15.5元" and 8.0 as "8元".
                        profitOrLossText.setText(df.format(traderPosition.getProfitOrLoss(quotesEntity)) + "元");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a missing quotes entity, is logged, and the dialog stays
            // shown with whatever was already filled in.
            LogUtil.showError(e);
        }
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        try {
            List<XfbNotLiquidateOrderEntity> mXfbNotLiquidateOrderEntity = ApplicationData.getInstance().mXfbNotLiquidateOrderEntity;
            // The size check guards the get below; a null list throws and is logged in the catch.
            if (mXfbNotLiquidateOrderEntity.size() > position) {
                XfbNotLiquidateOrderEntity traderPosition = mXfbNotLiquidateOrderEntity.get(position);
                // Skips updates while hidden so a periodic refresh does nothing until the dialog
                // is shown, and while the index holds another order than the one shown.
                if (isShowing() && traderPosition != null && mTraderPosition != null && traderPosition.getId().equals(mTraderPosition.getId())) {
                    // Only price and profit change here; name, direction and lot count stay as
                    // show(int) wrote them.
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getTransactionGoodsCode());
                    if (quotesEntity != null) {
                        if (priceText != null) {
                            priceText.setText(quotesEntity.getPrice());
                        }

                        if (profitOrLossText != null) {
                            profitOrLossText.setText(df.format(traderPosition.getProfitOrLoss(quotesEntity)) + "元");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }
}
