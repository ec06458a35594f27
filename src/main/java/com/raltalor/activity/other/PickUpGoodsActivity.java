/*
 * Delivery screen for one open order passed as "entity". It shows the default address, the price
 * breakdown and what is still owed, then lets the user request an SMS code and submit the
 * delivery. On start, getData sends three requests: the balance, the address list and the delivery
 * specs. Each success calls checkData, which reveals the content only once all three results are
 * held, while any failure switches the layout to its retry view. Submitting is two chained
 * requests: creating the delivery order, then paying it with the code and the spec matched by
 * weight. Editing the address goes through ModifyAddressActivity, whose result replaces the shown
 * address.
 */
package com.raltalor.activity.other;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.ohter.DeliverySpecificationEentity;
import com.raltalor.entity.ohter.UserAddressEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.utils.user.ShopUserUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提货页面
 */
public class PickUpGoodsActivity extends BaseActivity {

    //工厂价格
    private TextView factoryPriceText;
    //商品数目
    private TextView commodityNumberText;
    //商品总价
    private TextView commodityTotalPricesText;
    //商品加工费用
    private TextView commodityProcessCostText;
    //商品+棠款总额
    private TextView commodityBargainMoneyText;
    //账户余额
    private TextView accountBalanceText;
    //还需付款
    private TextView stillNeedPayText;
    //配资费用
    private TextView counterFeeText;

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    /**
     * Held so onDestroy can cancel a running countdown before it touches the views of a closed
     * screen.
     */
    private CountDownTimer mCountDownTimer;

    //合约信息
    private WlscNotLiquidateOrderEntity mNotLiquidateOrderEntity;

    //所有的地址信息
    private List<UserAddressEntity> mUserAddressEntitys;
    /**
     * The address shown and handed to the edit form: either the first entry with flag 1 from
     * queryAddress or the one returned by ModifyAddressActivity.
     */
    private UserAddressEntity mUserAddressEntity;

    //提货加工费用
    private List<DeliverySpecificationEentity> deliverySpecificationEentitys;
    /**
     * Set only by refreshPickUpGoodsInfo when a spec's weight matches the order; submit and pay
     * rely on it.
     */
    private DeliverySpecificationEentity mDeliverySpecificationEentity;

    /**
     * Prints at most two decimals and drops trailing zeros: 13.0 shows as "13", and 2.5/3 shows as
     * "0.83".
     */
    private DecimalFormat df = new DecimalFormat("0.##");


    /**
     * Swaps contentLayout between its loading, retry and content views while the three startup
     * requests run.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_up_goods;
    }

    /**
     * 启动
     *
     * @param mActivity
     */
    public static void actionActivity(BaseActivity mActivity, @NonNull WlscNotLiquidateOrderEntity entity) {
        Intent intent = new Intent(mActivity, PickUpGoodsActivity.class);
        intent.putExtra("entity", entity);
        mActivity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        mNotLiquidateOrderEntity = getIntent().getParcelableExtra("entity");
        // The title puts the order's product name in front when an order was passed.
        initTitleIcon(mNotLiquidateOrderEntity == null ? "提货" : mNotLiquidateOrderEntity.getProductName() + "提货", 1, 0);
        factoryPriceText = (TextView) findViewById(R.id.factoryPriceText);
        commodityNumberText = (TextView) findViewById(R.id.commodityNumberText);
        commodityTotalPricesText = (TextView) findViewById(R.id.commodityTotalPricesText);
        commodityProcessCostText = (TextView) findViewById(R.id.commodityProcessCostText);
        commodityBargainMoneyText = (TextView) findViewById(R.id.commodityBargainMoneyText);
        accountBalanceText = (TextView) findViewById(R.id.accountBalanceText);
        stillNeedPayText = (TextView) findViewById(R.id.stillNeedPayText);
        counterFeeText = (TextView) findViewById(R.id.counterFeeText);
        nameText = (TextView) findViewById(R.id.nameText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addressText = (TextView) findViewById(R.id.addressText);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);

        View contentLayout = findViewById(R.id.contentLayout);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(contentLayout, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                // A retry re-sends all three requests, even the ones that already succeeded, and
                // shows the loading view again.
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });

        getData();
        // The loading view covers the content until checkData sees all three results.
        mLoadingAndRetryManager.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The three requests are independent and may finish in any order, which is why each success
     * goes through checkData.
     */
    private void getData() {
        getAsste();
        queryAddress();
        getDeliverySpecification();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The code button, the address edit view and the submit view all lead to onClick.
        initViewsClickLinstener(getCodeText);
        initSelfClickLinstener(R.id.editInfoView, R.id.submitView);
    }

    /**
     * 刷新地址信息
     */
    public void refreshInfo() {
        // mUserAddressEntity is null if no address has flag 1; the fields then stay empty.
        if (mUserAddressEntity == null)
            return;
        nameText.setText(mUserAddressEntity.getReceivingName());
        phoneText.setText("（" + mUserAddressEntity.getReceivingMobile() + "）");
        addressText.setText(mUserAddressEntity.getReceivingAddress());
    }

    /**
     * 刷新提货信息
     */
    private void refreshPickUpGoodsInfo() {
        // A spec is used only when its weight equals the order's weight exactly. If none matches,
        // the screen keeps its old values and mDeliverySpecificationEentity stays null, so submit
        // refuses.
        if (deliverySpecificationEentitys != null) {
            DeliverySpecificationEentity matched = null;
            for (DeliverySpecificationEentity entity : deliverySpecificationEentitys) {
                if (entity.getWeight() == mNotLiquidateOrderEntity.getWeight()) {//为相同的重量的时候
                    matched = entity;
                    break;
                }
            }
            //没有相同重量的规格时不刷新
            if (matched == null) {
                return;
            }
            this.mDeliverySpecificationEentity = matched;
            // The order's price, count and buy money and the global balance are strings parsed as
            // doubles. Worked example with buy price 10, count 3, fee 0.5, buy money 4 and balance
            // 20: goods total 30, processing cost 0.5*10*3 = 15, bargain 4*3 = 12, still owed
            // 30+15-12-20 = 13. With a balance of 40 the sum is -7, which is clamped to 0.
            double buyPrice = Double.parseDouble(mNotLiquidateOrderEntity.getBuyPrice());
            double num = Double.parseDouble(mNotLiquidateOrderEntity.getCount());
            //工厂价格
            factoryPriceText.setText(mNotLiquidateOrderEntity.getBuyPrice());
            //数量
            commodityNumberText.setText(mNotLiquidateOrderEntity.getCount());
            //商品总价
            double totalPrices = buyPrice * num;
            commodityTotalPricesText.setText(df.format(totalPrices));
            //加工费用
            double commodityProcessCost = (mDeliverySpecificationEentity.getFee() * buyPrice) * num;
            commodityProcessCostText.setText(df.format(commodityProcessCost));
            //商品+棠款总额
            double bargain = Double.parseDouble(mNotLiquidateOrderEntity.getBuyMoney()) * num;
            commodityBargainMoneyText.setText(df.format(bargain));
            //账户余额
            double balance = Double.parseDouble(ApplicationData.getInstance().mWlscBalance);
            //还需要付款
            double stillNeedPays = totalPrices + commodityProcessCost - bargain - balance;
            if (stillNeedPays < 0) {
                stillNeedPays = 0;
            }
            stillNeedPayText.setText(df.format(stillNeedPays));
            //配资费用
            double counterFee = stillNeedPays;
            counterFeeText.setText(df.format(counterFee));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitView:
                submit(v);
                break;
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.editInfoView:
                // The form edits the address shown, and adds one when none is shown.
                ModifyAddressActivity.actionActivity(self, mUserAddressEntity, mUserAddressEntity == null);
                break;
        }
    }

    private void getCode(final View view) {
        String tel = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            toast("请输入手机号...");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        //4 获取提货短信
        map.put("type", "4");

        // The button is disabled before the request so repeated taps send no second SMS. It is
        // enabled again on failure or error, or when the countdown ends.
        view.setClickable(false);

        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_GetCode, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Counts down 60 s in 1 s steps, showing the whole seconds left, such as "59s",
                // then restores the label.
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        view.setClickable(true);
                        getCodeText.setText("发送验证码");
                    }
                }.start();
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
     * 获取账户余额
     */
    private void getAsste() {
        // Without a login the request is skipped, and checkData then relies on whatever balance
        // ApplicationData already holds.
        if (!ShopUserUtil.checkLogin())
            return;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryBalances, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Stored globally, where checkData and refreshPickUpGoodsInfo read it.
                ApplicationData.getInstance().mWlscBalance = Data;
                //账户余额
                accountBalanceText.setText(Data);
                checkData();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    /**
     * 获取所有的地址
     */
    private void queryAddress() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Address_QueryAddress, new OnHttpObjectCallBack<List<UserAddressEntity>>(self) {
            @Override
            public void onSuccess(List<UserAddressEntity> T, int Code) {
                // Storing the list, even an empty one, is what tells checkData that the address
                // request is done.
                mUserAddressEntitys = T;
                //获取默认地址
                for (UserAddressEntity entity : T) {
                    if (entity.getFlag() == 1) {
                        mUserAddressEntity = entity;
                        break;
                    }
                }
                refreshInfo();
                checkData();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    /**
     * 获取提货规格
     */
    private void getDeliverySpecification() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        // Specs are requested for the order's contract, and refreshPickUpGoodsInfo later picks the
        // one whose weight matches.
        map.put("contract", mNotLiquidateOrderEntity.getContract());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Delivery_GetDeliverySpecification, new OnHttpObjectCallBack<List<DeliverySpecificationEentity>>(self) {
            @Override
            public void onSuccess(List<DeliverySpecificationEentity> T, int Code) {
                deliverySpecificationEentitys = T;
                checkData();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    private void checkData() {
        // Each of the three success callbacks calls this, and the screen is filled only when the
        // last of them has arrived, whatever order they finish in. An empty spec list still
        // passes, leaving the price fields unfilled while the content is shown.
        if (!TextUtils.isEmpty(ApplicationData.getInstance().mWlscBalance) && mUserAddressEntitys != null && deliverySpecificationEentitys != null) {
            refreshPickUpGoodsInfo();
            mLoadingAndRetryManager.showContent();
        }
    }

    /**
     * 提货
     */
    private void submit(final View v) {
        final String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("请先输入验证码...");
            return;
        }
        // Checked before any request so that no order is created without a spec to pay with.
        if (mDeliverySpecificationEentity == null) {
            toast("没有与该重量相符的提货规格");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        map.put("orderid", mNotLiquidateOrderEntity.getOrderId());
        map.put("contract", mNotLiquidateOrderEntity.getContract());

        // The dialog and the disabled button last across both steps. They are cleared by pay's
        // callbacks, or by this request's failure.
        showProgressDialog("正在提交");
        v.setClickable(false);
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Delivery_CreateDeliveryOrder, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // The order is paid with the typed code only after it is created, so a failed
                // create never reaches payment.
                pay(v, code);
            }

            @Override
            public void onError(Exception e) {
                dismissProgressDialog();
                v.setClickable(true);
                toast("提货失败");
            }

            @Override
            public void onFailure(String Message, int Code) {
                dismissProgressDialog();
                v.setClickable(true);
                toast(Message);
            }
        });
    }

    /**
     * 提货付款
     *
     * @param v
     * @param code
     */
    private void pay(final View v, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        map.put("orderid", mNotLiquidateOrderEntity.getOrderId());
        // The order's whole count is delivered at once.
        map.put("num", mNotLiquidateOrderEntity.getCount());
        map.put("code", code);
        // This is the spec matched by weight in refreshPickUpGoodsInfo; submit checked that one
        // matched.
        map.put("deliveryid", mDeliverySpecificationEentity.getId());


        NetWorkUtils.post(map, Contants.Wlsc_Ha_Delivery_PayDeliveryOrder, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                dismissProgressDialog();
                toast("成功提货");
                v.setClickable(true);
                finish();
            }

            @Override
            public void onError(Exception e) {
                dismissProgressDialog();
                v.setClickable(true);
                toast("提货失败");
            }

            @Override
            public void onFailure(String Message, int Code) {
                dismissProgressDialog();
                v.setClickable(true);
                toast(Message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000, set by ModifyAddressActivity after a save, replaces the shown
        // address; cancelling returns no such code. The address list from queryAddress keeps its
        // old entries.
        switch (resultCode) {
            case 2000:
                mUserAddressEntity = data.getParcelableExtra("entity");
                refreshInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so its ticks don't write to this screen after it
        // is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }


}
