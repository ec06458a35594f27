/*
 * Asks the user to confirm closing one open position and sends the close request. show(int) has to
 * be used instead of the plain show(). It takes an index into the shared order list in
 * ApplicationData, keeps that order in mTraderPosition and fills the price, title, lot and profit
 * texts. refresh repaints the price and profit while the same order still sits at that index. The
 * submit view posts the close with the kept order's id and contract, then notifies the callback
 * and dismisses the dialog.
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
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.fragment.trader.WarehouseFragment;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.ShopUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Confirmation dialog for closing one position. The position is looked up by its index in the
 * shared list held in ApplicationData when the dialog is shown, and that order is the one closed.
 */
public class WlscTraderClosingDialog extends Dialog {

    private BaseActivity mActivity;

    private ClickCallBack mClickCallBack;

    private TextView priceText, titleText, amountText, profitOrLossText;

    /**
     * Index into ApplicationData's order list; show sets it and refresh reads it again.
     */
    private int position;

    /**
     * The order captured by show: submit closes this one, and refresh compares order ids against
     * it. Until show(int) stores an order here it stays null, and submit then sends nothing.
     */
    private WlscNotLiquidateOrderEntity mTraderPosition;

    public WlscTraderClosingDialog(BaseActivity activity, ClickCallBack _ClickCallBack) {
        super(activity, R.style.dialog);
        mActivity = activity;
        mClickCallBack = _ClickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_wlsc_trader_closing_layout, null);
        AutoUtils.auto(view);
        setContentView(view);
        priceText = (TextView) view.findViewById(R.id.priceText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        amountText = (TextView) findViewById(R.id.amountText);
        profitOrLossText = (TextView) findViewById(R.id.profitOrLossText);
        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The order filled in by show is closed, even if the list changed since.
                    WlscNotLiquidateOrderEntity traderPosition = mTraderPosition;
                    // Nothing is sent when the login check fails or no order was captured, and no
                    // message is shown in either case.
                    if (ShopUserUtil.checkLogin() && traderPosition != null) {
                        String access_token = ApplicationData.getInstance().mWlscUserEntity.getToken();
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", access_token);
                        //定单号
                        map.put("orderid", traderPosition.getOrderId());
                        //合约
                        map.put("contract", traderPosition.getContract());
                        // Only success is handled here: it notifies the callback with the submit
                        // flag and closes the dialog. Other outcomes are left to OnHttpListener,
                        // and the dialog stays open.
                        NetWorkUtils.post(map, Contants.Wlsc_Ha_Trade_CloseOrder, new OnHttpListener(mActivity) {
                            @Override
                            public void onSuccess(String Data, int Code) {
                                if (mClickCallBack != null)
                                    mClickCallBack.onClickCallBack(new EventBusEntity(WarehouseFragment.EVENTBUS_FLAG_SUBMIT_TRADER));
                                dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
            }
        });
        findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches outside do not dismiss the dialog; the cancel view and a successful close do.
        setCanceledOnTouchOutside(false);
    }

    public void show(int _position) {
        // super.show() comes first because the first show runs onCreate, which finds the text
        // views filled below; filling them earlier would meet null fields.
        super.show();
        position = _position;
        try {
            // An index outside the list, or a missing list, throws here and is only logged, which
            // leaves the texts as they were.
            WlscNotLiquidateOrderEntity traderPosition = ApplicationData.getInstance().mWlscNotLiquidateOrderEntity.get(position);
            mTraderPosition = traderPosition;
            if (traderPosition != null) {
                // The quote is looked up by the order's contract; with no quote for it, the price
                // text keeps its previous value.
                QuotesItemEntity quotesEntity = ApplicationData.getInstance().mQuotesEntity.getQuote().get(traderPosition.getContract());
                if (quotesEntity != null) priceText.setText(quotesEntity.getPrice());
                if (titleText != null)
                    titleText.setText(traderPosition.getProductName() + traderPosition.getWeight() + traderPosition.getSpec());
                if (amountText != null)
                    amountText.setText(traderPosition.getCount() + "手");
                if (profitOrLossText != null)
                    profitOrLossText.setText(traderPosition.getPlAmount() + "元");
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Updates only the price and profit/loss, and only while the dialog is showing. The index is
     * bounds-checked, so a list that has shrunk is skipped without an error, and an index that now
     * holds another order than the one shown is skipped too.
     */
    public void refresh() {
        try {
            List<WlscNotLiquidateOrderEntity> mWlscNotLiquidateOrderEntity = ApplicationData.getInstance().mWlscNotLiquidateOrderEntity;
            if (mWlscNotLiquidateOrderEntity != null && mWlscNotLiquidateOrderEntity.size() > position) {
                WlscNotLiquidateOrderEntity traderPosition = mWlscNotLiquidateOrderEntity.get(position);
                // Because the check compares order ids rather than the entries themselves, a list
                // rebuilt with new objects for the same order still refreshes.
                if (isShowing() && traderPosition != null && mTraderPosition != null && traderPosition.getOrderId().equals(mTraderPosition.getOrderId())) {
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().mQuotesEntity.getQuote().get(traderPosition.getContract());
                    if (quotesEntity != null && priceText != null) priceText.setText(quotesEntity.getPrice());
                    if (profitOrLossText != null)
                        profitOrLossText.setText(traderPosition.getPlAmount() + "元");
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }
}
