/*
 * Builds the entry sheet for opening a position in one product: a lot count, stop profit and stop
 * loss steppers, a coupon switch and fee texts. The constructor stores the product, coupon count,
 * direction and callback. onCreate sizes the window and calls initView, which wires the steppers,
 * the live fee updates and the submit view. confirm validates the inputs, maps the direction to
 * the server's type code and posts the create-order request, while onCheck keeps the coupon switch
 * off when no coupons are left.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.mall.WlscSecuritiesNumEntity;
import com.raltalor.fragment.mall.TraderFragment;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.ShopUserUtil;
import com.raltalor.widget.snappingstepper.Mode;
import com.raltalor.widget.snappingstepper.OnNumberChangeLister;
import com.raltalor.widget.snappingstepper.SnappingStepperView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TransactionDialog extends Dialog implements Switch.OnCheckListener {

    private SnappingStepperView handSnappingStepperView, stopProfitSnappingStepperView, stopLossSnappingStepperView;

    private TextView ticketResidueText, counterFeeText, tradeFeeText, titleText, priceText;

    private Switch ticketSwitch;

    private DecimalFormat df;

    private BaseActivity mActivity;

    private ClickCallBack mClickCallBack;

    private WlscGetallprdsEntity mGetallprdsEntity;

    private WlscSecuritiesNumEntity mSecuritiesNumEntity;

    /**
     * Direction chosen by the caller; confirm maps 1 to type "2" and 2 to type "1".
     */
    private int tradingDirection;

    public TransactionDialog(BaseActivity context, int _tradingDirection, WlscGetallprdsEntity _getallprdsEntity, WlscSecuritiesNumEntity _SecuritiesNumEntity, ClickCallBack _ClickCallBack) {
        super(context, R.style.share_dialog_style);
        mActivity = context;
        mClickCallBack = _ClickCallBack;
        mGetallprdsEntity = _getallprdsEntity;
        mSecuritiesNumEntity = _SecuritiesNumEntity;
        tradingDirection = _tradingDirection;
        // Formats with at most two decimals and no trailing zeros, so 216.0 prints as 216 and 12.5
        // as 12.5. It is used both for the displayed fees and for the numbers sent in the request.
        df = new DecimalFormat("0.##");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building the view is only logged, so the dialog can still appear
        // with just the parts set before the failure.
        try {
            View view = getLayoutInflater().inflate(R.layout.dialog_transaction, null);
            AutoUtils.auto(view);
            setContentView(view);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            // Sets full width, content height and a vertical offset equal to the screen height in
            // pixels; onWindowAttributesChanged then applies the edited attributes to the window.
            lp.y = height;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(lp);// 设置窗口参数
            initView();
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    private void initView() {
        //下单手数
        handSnappingStepperView = (SnappingStepperView) findViewById(R.id.handSnappingStepperView);
        //止盈额
        stopProfitSnappingStepperView = (SnappingStepperView) findViewById(R.id.stopProfitSnappingStepperView);
        //止损额
        stopLossSnappingStepperView = (SnappingStepperView) findViewById(R.id.stopLossSnappingStepperView);
        //券剩余
        ticketResidueText = (TextView) findViewById(R.id.ticketResidueText);
        //柜台费用
        counterFeeText = (TextView) findViewById(R.id.counterFeeText);
        //交易手续费
        tradeFeeText = (TextView) findViewById(R.id.tradeFeeText);
        //商品标题
        titleText = (TextView) findViewById(R.id.titleText);
        //预付款
        priceText = (TextView) findViewById(R.id.priceText);

        ticketSwitch = (Switch) findViewById(R.id.ticketSwitch);

        ticketSwitch.setOncheckListener(this);

        priceText.setText("预付款：" + mGetallprdsEntity.getPrice() + "元/" + mGetallprdsEntity.getWeight() + mGetallprdsEntity.getSpec());
        //标题
        titleText.setText(mGetallprdsEntity.getName() + "[不能持仓过夜]");
        //柜台费用
        double price = Double.parseDouble(mGetallprdsEntity.getPrice());
        double fee = Double.parseDouble(mGetallprdsEntity.getFee());
        counterFeeText.setText(df.format(price + fee) + "元");
        //交易手续费
        tradeFeeText.setText("(含手续费" + df.format(fee) + "元)");
        //设置最大数量
        handSnappingStepperView.setMode(new Mode(mGetallprdsEntity.getMaxBuyAmout(), 1.0, 1.0, true, "1"));
        //手续费变化监听
        handSnappingStepperView.setOnNumberChangeLister(new OnNumberChangeLister() {
            @Override
            public void onNumberChange(EditText v) {
                try {
                    double handNumber = handSnappingStepperView.getValue();
                    double price = Double.parseDouble(mGetallprdsEntity.getPrice());
                    double fee = Double.parseDouble(mGetallprdsEntity.getFee());
                    counterFeeText.setText(df.format((price + fee) * handNumber) + "元");
                    tradeFeeText.setText("(含手续费" + df.format(fee * handNumber) + "元)");
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
            }
        });
        //止盈
        stopProfitSnappingStepperView.setMode(new Mode(mGetallprdsEntity.getMaxValue(), "无"));
        //止损
        stopLossSnappingStepperView.setMode(new Mode(mGetallprdsEntity.getMaxValue(), "无"));
        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(v);
            }
        });
        // A missing coupon entity is shown as 0 remaining.
        ticketResidueText.setText("（剩余" + (mSecuritiesNumEntity != null ? mSecuritiesNumEntity.getNum() : "0") + "张可用）");
    }

    @Override
    public void onCheck(Switch view, boolean check) {
        try {
            if (mSecuritiesNumEntity == null || mSecuritiesNumEntity.getNum() <= 0) {
                mActivity.toast("暂无可用现金券");
                view.setChecked(false);
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Runs its checks in order, and each failure shows a toast and returns before anything is
     * sent: first login, then a lot count above zero, then a count no larger than the product
     * maximum.
     */
    private void confirm(final View view) {
        try {
            if (!ShopUserUtil.checkLogin()) {
                mActivity.toast("登录超时，请重新登录");
                return;
            }
            double handNumber = handSnappingStepperView.getValue();
            // Written as a negated comparison, so a NaN count is rejected along with zero and
            // negative counts.
            if (!(handNumber > 0)) {
                mActivity.toast("请输入正确的交易手数");
                return;
            }
            if (handNumber > mGetallprdsEntity.getMaxBuyAmout()) {
                mActivity.toast("超过最大可交易手数...");
                return;
            }
            //建仓方向
            String tradeType = "";
            // The server's type codes are the reverse of the dialog's direction values, and any
            // other direction leaves the type empty.
            if (tradingDirection == 1) tradeType = "2";
            else if (tradingDirection == 2) tradeType = "1";

            if (TextUtils.isEmpty(tradeType) && !StringUtil.isNum(tradeType)) {
                mActivity.toast("建仓方向出现一些异常");
                return;
            }

            // Every value is a string. The lot count and both limits go through df, so a stepper
            // value of 3.0 is sent as "3" and 2.5 as "2.5". isjuan is "1" only while the coupon
            // switch is on.
            Map<String, String> map = new HashMap<>();
            map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
            //商品id
            map.put("productid", mGetallprdsEntity.getProductId());
            //建仓类型
            map.put("type", tradeType);
            //手数
            map.put("sl", df.format(handNumber));
            //止损
            map.put("bottomlimit", df.format(stopLossSnappingStepperView.getValue()));
            //止盈
            map.put("toplimit", df.format(stopProfitSnappingStepperView.getValue()));
            //合约
            map.put("contract", mGetallprdsEntity.getContract());
            //商品code
            map.put("productcode", mGetallprdsEntity.getProductcode());
            //是否使用券
            if (ticketSwitch.isCheck()) map.put("isjuan", "1");
            else map.put("isjuan", "0");

            // The submit view stays unclickable and the progress dialog stays up until a callback
            // or the catch block below restores both, so a second tap cannot open a duplicate
            // order.
            view.setClickable(false);
            mActivity.showProgressDialog("正在建仓");

            NetWorkUtils.post(map, Contants.Wlsc_Ha_Trade_CreateOrder, new OnHttpListener(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    // The callback is optional; on success it gets the create-order flag before
                    // the dialog closes.
                    if (mClickCallBack != null)
                        mClickCallBack.onClickCallBack(new EventBusEntity(TraderFragment.CREARTE_ORDER_SUCCESS));
                    view.setClickable(true);
                    mActivity.toast("建仓成功");
                    mActivity.dismissProgressDialog();
                    dismiss();

                }

                @Override
                public void onError(Exception e) {
                    view.setClickable(true);
                    mActivity.toast("建仓失败");
                    mActivity.dismissProgressDialog();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    // A failure shows the server's message as is, while a transport error shows a
                    // fixed text.
                    view.setClickable(true);
                    mActivity.toast(Message);
                    mActivity.dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            // Restores the view and progress state for any exception thrown while building or
            // sending the request.
            mActivity.dismissProgressDialog();
            view.setClickable(true);
            mActivity.toast("建仓失败");
        }
    }
}
