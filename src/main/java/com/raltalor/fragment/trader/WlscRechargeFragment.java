/*
 * Lets the signed-in user pick a fixed recharge amount and enter a bank card number, then opens an
 * in-app web page that carries the encrypted request. Setup fires three requests at once: the bank
 * list, which is stored in the local database; the bound card, which is cached in ApplicationData
 * and copied into the form; and the balance, which is cached and displayed. Any of them can finish
 * first, so each success calls checkShowContent, and that method leaves the loading view only when
 * the stored bank list, cached card and cached balance are all non-null. Any failure shows the
 * retry view, whose click reruns all three requests. Taps on the amount grid arrive through
 * onClickCallBack and set the amount that confirm sends.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.other.CityChoiceActivity;
import com.raltalor.adapter.trader.AmountMoneyAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.mine.WlscUserCardInfoEntity;
import com.raltalor.entity.mine.WlscUserEntity;
import com.raltalor.entity.ohter.CityList;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.Des;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.db.DBUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.widget.SubmitButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WlscRechargeFragment extends BaseFragment implements ClickCallBack {

    private RecyclerView amountMoneyRecyclerView;
    private AmountMoneyAdapter adapter;
    private List<String> amountMoneys;
    private EditText nameEditText,cardNoEditText;
    private TextView balanceText;
    private SubmitButton confirmView;
    private BankListEntity mBankListEntity;

    /**
     * selectAmountMoney starts as "0" so that confirm rejects a submit made before any amount is
     * tapped.
     */
    private String selectAmountMoney = "0", ordernum;
    /**
     * These are the grid amounts, largest first, and the string that is tapped is sent unchanged
     * as the money value.
     */
    private static final String[] DENOMINATION = {"5000", "3000", "1000", "500", "300", "100", "50", "20"};
    /**
     * It switches the nestedScrollView area between the loading, retry and content states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hwprecharge_layout;
    }

    @Override
    protected void initViews(View view) {
        balanceText = (TextView) findViewById(R.id.balanceText);
        cardNoEditText = (EditText) findViewById(R.id.cardNoEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        confirmView = (SubmitButton) findViewById(R.id.confirmView);
        // A retry click reruns all three requests and shows the loading view again until they
        // report back.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });
        // The form is filled from any card info cached on an earlier visit before the fresh query
        // returns, and findCardByUserid refills it later.
        setDefaultContent();
        getData();
        mLoadingAndRetryManager.showLoading();
        // The amount list must exist before initRecyclerView, because the adapter is built with
        // the amountMoneys reference.
        initAmountMoneyData();
        initRecyclerView();
    }

    /**
     * The three requests start without waiting for each other, and their callbacks may arrive in
     * any order.
     */
    private void getData() {
        getBankList();
        findCardByUserid();
        // Passing true lets the balance result take part in the loading and retry switching.
        findUserAccountBalance(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.confirmView,R.id.bankLayout,R.id.getCodeText);
    }

    private void initRecyclerView() {
        amountMoneyRecyclerView = (RecyclerView) findViewById(R.id.amountMoneyRecyclerView);
        // With four columns, the eight denominations fill two rows.
        amountMoneyRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        adapter = new AmountMoneyAdapter(mActivity, amountMoneys, this);
        amountMoneyRecyclerView.setAdapter(adapter);
    }

    /**
     * The token is read straight from ApplicationData.mWlscUserEntity, so that entity must already
     * be set. On success the card info is cached app-wide, the form is refilled and the content
     * check runs.
     */
    private void findCardByUserid() {
        WlscUserEntity user = ApplicationData.getInstance().mWlscUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", user.getToken());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Account_QueryCardBind, new OnHttpObjectCallBack<WlscUserCardInfoEntity>(mActivity) {
            @Override
            public void onSuccess(WlscUserCardInfoEntity data, int code) {
                ApplicationData.getInstance().mWlscUserCardInfoEntity = data;
                setDefaultContent();
                checkShowContent();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    private void setDefaultContent() {
        WlscUserCardInfoEntity mWlscUserCardInfoEntity = ApplicationData.getInstance().mWlscUserCardInfoEntity;
        if (mWlscUserCardInfoEntity != null) {
            // When a card number is bound, the name field stops taking focus, so the holder name
            // can't be edited. An empty number leaves the field editable.
            if (!TextUtils.isEmpty(mWlscUserCardInfoEntity.getCardNum())) {
                nameEditText.setFocusable(false);
            }
            nameEditText.setText(mWlscUserCardInfoEntity.getCardName());
            cardNoEditText.setText(mWlscUserCardInfoEntity.getCardNum());
            // It finds the stored bank row whose bankname equals the card's bank name, which
            // depends on rows that getBankList inserted into the database.
            mBankListEntity = DBUtil.getInstance().findFist(Selector.from(BankListEntity.class).where("bankname", "=", mWlscUserCardInfoEntity.getBankName()));
        }
    }

    private void checkShowContent() {
        List<BankListEntity> mBankListEntitys = DBUtil.getInstance().findAll(BankListEntity.class);
        // The check reads the database rather than a field, so bank rows stored on an earlier run
        // also satisfy it.
        if (mBankListEntitys != null && ApplicationData.getInstance().mWlscUserCardInfoEntity != null && ApplicationData.getInstance().mWlscBalance != null)
            mLoadingAndRetryManager.showContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeText:
                // Any exception from getCode is logged and not rethrown, so the click can't crash
                // the screen.
                try {
                    getCode((TextView) v);
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
                break;
            case R.id.confirmView:
                confirm();
                break;
            case R.id.bankLayout:
                CityChoiceActivity.actionActivity(mActivity, CityChoiceActivity.RECHARGE);
                break;
        }
    }

    /**
     * The card number must pass StringUtil.isNum, and the amount must parse above zero. For
     * example, the initial "0" gives 0.0, which is not above zero, so a toast appears, while "500"
     * passes. The fields are then serialized to JSON, encrypted with Des and passed as the p query
     * parameter of the recharge page.
     */
    private void confirm() {
        String cardNo = cardNoEditText.getText().toString();
        if (!StringUtil.isNum(cardNo)) {
            toast("请输入正确银行卡号...");
        } else if (Float.parseFloat(selectAmountMoney) <= 0) {
            toast("请选择充值金额...");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
            map.put("cardno", cardNo);
            map.put("channel", "40");
            map.put("money", selectAmountMoney);
            map.put("os", "android");
            map.put("token", ApplicationData.getInstance().getToken());
            // Concatenating with an empty string turns the numeric version code into the string
            // the map needs.
            map.put("ver", ApplicationData.getInstance().versionCode + "");
            map.put("devid", ApplicationData.getInstance().deviceId);
            String p = GsonUtil.getInstance().toJson(map).trim();
            // If encryption or launching the page throws, a toast is shown and no page opens.
            try {
                WebActivity.actionActivity(getActivity(), Contants.Ha_Account_Recharge2 + "?p=" + Des.getInstance().en(p, ""), "手机支付", false);
            } catch (Exception exp) {
                toast("充值失败...");
            }
        }
    }

    private void getCode(TextView view) {
    }

    public void initAmountMoneyData() {
        // A fresh list is built each call, copying DENOMINATION in order.
        amountMoneys = new ArrayList<>();
        for (int i = 0; i < DENOMINATION.length; i++) {
            amountMoneys.add(DENOMINATION[i]);
        }
    }

    /**
     * When isShowContent is false, the call only refreshes the balance text and leaves the loading
     * and retry views alone.
     */
    private void findUserAccountBalance(final boolean isShowContent) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryBalances, new OnHttpListener(mActivity) {

            @Override
            public void onSuccess(String data, int code) {
                // The raw string is cached before formatting so that checkShowContent sees a
                // non-null balance.
                ApplicationData.getInstance().mWlscBalance = data;
                // Only the exact string "0" is replaced with "0.00". Any other value, such as
                // "12.5", is shown as returned.
                if (!"0".equals(data)) {
                    balanceText.setText(data);
                } else {
                    balanceText.setText("0.00");
                }
                if (isShowContent) {
                    checkShowContent();
                }
            }

            @Override
            public void onError(Exception e) {
                if (isShowContent) {
                    mLoadingAndRetryManager.showRetry();
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (isShowContent)
                    mLoadingAndRetryManager.showRetry();
            }
        });
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        // The string form of the tapped item's data replaces the amount that confirm sends, and
        // the last tap wins.
        selectAmountMoney = entity.getData().toString();
    }

    @Override
    public void onEventMainThread(EventBusEntity ebe) {
        super.onEventMainThread(ebe);
        switch (ebe.getFlag()) {
            case 3000:
                // Flag 3000 carries a BankListEntity that replaces the one found in
                // setDefaultContent.
                mBankListEntity = (BankListEntity) ebe.getData();
                break;
        }
    }

    private void getBankList() {
        // The request is posted with no parameters. On success the list is written to the database
        // on an io thread, and the result is handled on the main thread.
        NetWorkUtils.post(new HashMap<String, String>(), Contants.Wlsc_Bank_AppQuery, new OnHttpObjectCallBack<List<BankListEntity>>(mActivity) {
            @Override
            public void onSuccess(final List<BankListEntity> data, int code) {
                Observable.create(new Observable.OnSubscribe<CityList>() {
                    @Override
                    public void call(Subscriber<? super CityList> subscriber) {
                        // Insert errors are caught and logged here, so completion is still
                        // signalled and the content check still runs.
                        try {
                            DBUtil.getInstance().insertAll(data);
                        } catch (Exception e) {
                            LogUtil.showError(e);
                        }
                        // It completes without emitting any item, so checkShowContent runs from
                        // onCompleted on the main thread.
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CityList>() {
                    @Override
                    public void onNext(CityList cityList) {
                        checkShowContent();
                    }

                    @Override
                    public void onCompleted() {
                        checkShowContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingAndRetryManager.showRetry();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }
}
