/*
 * Runs the recharge screen, where the user fills in bank-card details, picks an amount from a
 * four-column grid, requests an SMS code and then submits the payment. The sign request returns an
 * order number, and the pay request must send that number back with the typed code. On load, the
 * content stays behind a loading/retry overlay until three things are present: card-binding info,
 * the balance in ApplicationData, and a non-null bank list read from the local database.
 * checkShowContent is called from each of those loads' callbacks, so whichever finishes last shows
 * the content. The bank comes either from the bound card's bank name, looked up in the local
 * table, or from CityChoiceActivity through event flag 3000.
 */
package com.raltalor.fragment.trader;

import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.raltalor.R;
import com.raltalor.activity.other.CityChoiceActivity;
import com.raltalor.adapter.trader.AmountMoneyAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.mine.HaUserEntity;
import com.raltalor.entity.ohter.CityList;
import com.raltalor.entity.trader.HaUserCardInfoEntity;
import com.raltalor.listener.ClickCallBack;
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

/**
 * 充值
 */

public class HwpRechargeFragment extends BaseFragment implements ClickCallBack {
    private TextView balanceText;
    private AmountMoneyAdapter adapter;
    private SubmitButton confirmView;
    private RecyclerView amountMoneyRecyclerView;
    /**
     * Built by initAmountMoneyData and handed to the adapter, so it must exist before
     * initRecyclerView runs.
     */
    private List<String> amountMoneys;
    /**
     * Supplies the bank code and name sent by both requests; while null, both requests stop at the
     * bank check.
     */
    private BankListEntity mBankListEntity;
    private LoadingAndRetryManager mLoadingAndRetryManager;//加载管理器
    /**
     * "0" means nothing is picked yet; both requests parse it as a float and reject any value <=
     * 0.
     */
    private String selectAmountMoney = "0";
    private EditText cardNoEditText, nameEditText, userNoEditText, userPhoneEditText, codeEdit;
    private TextView bankText;
    /**
     * Set only when the SMS-code request succeeds, and cleared when another amount is chosen.
     * confirm() refuses to submit while it is null, so the user must request a code for the
     * amount before paying.
     */
    private String ordernum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hwprecharge_layout;
    }

    @Override
    protected void initViews(View view) {
        balanceText = (TextView) findViewById(R.id.balanceText);
        cardNoEditText = (EditText) findViewById(R.id.cardNoEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        userNoEditText = (EditText) findViewById(R.id.userNoEditText);
        userPhoneEditText = (EditText) findViewById(R.id.userPhoneEditText);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        bankText = (TextView) findViewById(R.id.bankText);
        confirmView = (SubmitButton) findViewById(R.id.confirmView);
        confirmView.setRelationView(cardNoEditText, nameEditText, userNoEditText, userPhoneEditText, codeEdit);
        // The overlay wraps the scroll view; its retry button reloads all data through getData and
        // shows the loading state again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });
        // Fills the fields from any card info already cached in ApplicationData before the network
        // refresh replaces it.
        setDefaultContent();
        findCardByUserid();
        findUserAccountBalance(true);
        mLoadingAndRetryManager.showLoading();
        // Must run before initRecyclerView, which passes amountMoneys to the adapter.
        initAmountMoneyData();
        initRecyclerView();
    }

    /**
     * Retry path; unlike initViews, it also fetches the bank list from the server and stores it
     * locally.
     */
    private void getData() {
        getBankList();
        findCardByUserid();
        findUserAccountBalance(true);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Routes clicks on these three views to onClick below.
        initSelfOnClickLinsener(R.id.confirmView, R.id.bankLayout, R.id.getCodeText);
    }

    private void initRecyclerView() {
        amountMoneyRecyclerView = (RecyclerView) findViewById(R.id.amountMoneyRecyclerView);
        // Four columns, so the seven denominations fill one full row and a second row of three.
        amountMoneyRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        adapter = new AmountMoneyAdapter(mActivity, amountMoneys, this);
        amountMoneyRecyclerView.setAdapter(adapter);
    }

    /**
     * 查询用户绑卡信息
     */
    private void findCardByUserid() {
        // Needs a logged-in user in ApplicationData for the access token.
        HaUserEntity user = ApplicationData.getInstance().mHaUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", user.getToken());
        NetWorkUtils.Ha_Account_QueryCardBind(map, new OnHttpObjectCallBack<HaUserCardInfoEntity>(mActivity) {
            @Override
            public void onSuccess(HaUserCardInfoEntity T, int Code) {
                // Cached globally so that setDefaultContent and checkShowContent can read it.
                ApplicationData.getInstance().mHaUserCardInfoEntity = T;
                setDefaultContent();
                checkShowContent();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Any failed load switches the overlay to the retry view.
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
     * 设置默认信息
     */
    private void setDefaultContent() {
        HaUserCardInfoEntity mHaUserCardInfoEntity = ApplicationData.getInstance().mHaUserCardInfoEntity;
        // While no card info has loaded, the fields keep whatever the user typed.
        if (mHaUserCardInfoEntity != null) {
            // Once a card number is bound, the holder-name field can no longer take focus, so the
            // bound name can't be edited.
            if (!TextUtils.isEmpty(mHaUserCardInfoEntity.getCardNum())) {
                nameEditText.setFocusable(false);
            }
            nameEditText.setText(mHaUserCardInfoEntity.getCardName());
            cardNoEditText.setText(mHaUserCardInfoEntity.getCardNum());
            bankText.setText(mHaUserCardInfoEntity.getBankName());
            // Card info carries only the bank name; the matching stored row supplies the bank code
            // that both requests send.
            mBankListEntity = DBUtil.getInstance().findFist(Selector.from(BankListEntity.class).where("bankname", "=", mHaUserCardInfoEntity.getBankName()));
        }
    }

    /**
     * 检查是否显示布局文件
     */
    private void checkShowContent() {
        List<BankListEntity> mBankListEntitys = DBUtil.getInstance().findAll(BankListEntity.class);
        // If any of the three is missing, the loading view stays up until a later callback calls
        // this again.
        if (mBankListEntitys != null && ApplicationData.getInstance().mHaUserCardInfoEntity != null && ApplicationData.getInstance().haBalance != null) {
            mLoadingAndRetryManager.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeText:
                // Exceptions from building the code request are logged and don't reach the click
                // handler.
                try {
                    getCode((TextView) v);
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
                break;
            case R.id.confirmView:
                confirm();
                break;
            case R.id.bankLayout://银行名称

                // The chosen bank comes back through onEventMainThread with flag 3000.
                CityChoiceActivity.actionActivity(mActivity, CityChoiceActivity.RECHARGE);
                break;
        }
    }

    /**
     * 点击提交执行的操作
     */
    private void confirm() {

        // Same checks, in the same order, as getCode; the first one that fails shows a toast and
        // stops the submit.
        String cardNo = cardNoEditText.getText().toString();
        if (!StringUtil.isNum(cardNo)) {
            toast("请输入正确银行卡号...");
            return;
        }
        // For example, a picked "500" parses to 500.0 and passes, while the initial "0" fails.
        if (Float.parseFloat(selectAmountMoney) <= 0) {
            toast("请选择充值金额...");
            return;
        }
        String name = nameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast("请输入持卡人姓名...");
            return;
        }
        String userNo = userNoEditText.getText().toString();
        if (TextUtils.isEmpty(userNo)) {
            toast("请输入证件号...");
            return;
        }
        String userPhone = userPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            toast("请输入手机号...");
            return;
        }
        if (mBankListEntity == null) {
            toast("请选择银行名称...");
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code) || ordernum == null) {
            toast("请先输入验证码...");
            return;
        }
        // Sends the same card fields as the sign request, plus the bank name, the typed code and
        // the order number from that request.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        map.put("card_bank", mBankListEntity.getBankcode());
        map.put("bankname", mBankListEntity.getBankname());
        map.put("card_no", cardNo);
        map.put("card_name", name);
        map.put("card_idno", userNo);
        map.put("card_phone", userPhone);
        map.put("trade_amount", selectAmountMoney);
        map.put("trade_code", code);
        map.put("ordernum", ordernum);

        showProgressDialog("正在请求...");
        NetWorkUtils.Ha_Account_JdPay(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                dismissProgressDialog();
                showPrompt("充值成功...", 1);
                // Passing false refreshes the displayed balance without touching the loading
                // overlay.
                findUserAccountBalance(false);
            }

            @Override
            public void onFailure(String Message, int Code) {
                dismissProgressDialog();
                showPrompt(Message, -1);
            }

            @Override
            public void onError(Exception e) {
                dismissProgressDialog();
                showPrompt("充值失败...", -1);
            }
        });
    }

    /**
     * TextView获取验证码
     *
     * @param view
     */
    private void getCode(final TextView view) {
        try {
            // The checks match confirm's, except that no code or order number is needed yet.
            String cardNo = cardNoEditText.getText().toString();
            if (!StringUtil.isNum(cardNo)) {
                toast("请输入正确银行卡号...");
                return;
            }
            if (Float.parseFloat(selectAmountMoney) <= 0) {
                toast("请选择充值金额...");
                return;
            }
            String name = nameEditText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                toast("请输入持卡人姓名...");
                return;
            }
            String userNo = userNoEditText.getText().toString();
            if (TextUtils.isEmpty(userNo)) {
                toast("请输入证件号...");
                return;
            }
            String userPhone = userPhoneEditText.getText().toString();
            if (TextUtils.isEmpty(userPhone)) {
                toast("请输入手机号...");
                return;
            }
            if (mBankListEntity == null) {
                toast("请选择银行名称...");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
            map.put("card_bank", mBankListEntity.getBankcode());
            map.put("card_no", cardNo);
            map.put("card_name", name);
            map.put("card_idno", userNo);
            map.put("card_phone", userPhone);
            map.put("trade_amount", selectAmountMoney);
            // The button is disabled so the code can't be requested twice; failure or error
            // re-enables it at once, and success re-enables it after the countdown.
            view.setClickable(false);
            showProgressDialog("正在请求...");
            NetWorkUtils.Ha_Account_JdPaySign(map, new OnHttpListener(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    // The server's data string is the order number that confirm must send back.
                    ordernum = Data;
                    dismissProgressDialog();
                    // Counts down 60000 ms in 1000 ms ticks; integer division shows whole seconds,
                    // e.g. 59999 ms left gives "59s".
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            view.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            view.setClickable(true);
                            view.setText("发送验证码");
                        }
                    }.start();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    super.onFailure(Message, Code);
                    view.setClickable(true);
                    dismissProgressDialog();
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    view.setClickable(true);
                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown in the grid in this order, largest first.
     */
    private static final String[] DENOMINATION = new String[]{"5000", "2000", "1000", "500", "100", "50", "10"};

    /**
     * 金额数据初始化
     */
    public void initAmountMoneyData() {
        // Each call builds a new list from the denominations.
        amountMoneys = new ArrayList<>();
        for (int i = 0; i < DENOMINATION.length; i++) {
            amountMoneys.add(DENOMINATION[i]);
        }
    }

    /**
     * 查询用户余额
     */
    private void findUserAccountBalance(boolean isShowContent) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        NetWorkUtils.Ha_User_QueryBalances(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                ApplicationData.getInstance().haBalance = Data;
                // A plain "0" from the server is shown as "0.00"; any other value is shown as
                // received.
                if (!"0".equals(Data))
                    balanceText.setText(Data);
                else balanceText.setText("0.00");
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
            public void onFailure(String Message, int Code) {
                if (isShowContent) {
                    mLoadingAndRetryManager.showRetry();
                }
            }
        });
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        // The adapter passes the tapped denomination string, which becomes the amount sent in both
        // requests. The order number was signed for the amount chosen then, so another amount
        // needs a new code.
        if (!entity.getData().toString().equals(selectAmountMoney)) ordernum = null;
        selectAmountMoney = entity.getData().toString();
    }

    @Override
    public void onEventMainThread(EventBusEntity ebe) {
        super.onEventMainThread(ebe);
        switch (ebe.getFlag()) {
            // Flag 3000 carries the BankListEntity picked in the bank chooser.
            case 3000:
                mBankListEntity = (BankListEntity) ebe.getData();
                bankText.setText(mBankListEntity.getBankname());
                break;
        }
    }

    /**
     * 获取银行列表信息
     */
    private void getBankList() {
        // The bank-list query sends no parameters.
        Map<String, String> map = new HashMap<>();
        NetWorkUtils.Bank_AppQuery(map, new OnHttpObjectCallBack<List<BankListEntity>>(mActivity) {
            @Override
            public void onSuccess(final List<BankListEntity> T, int Code) {
                // The insert runs on an io thread and the result is delivered on the main thread,
                // where checkShowContent touches views; the emitted CityList is always null and
                // only signals completion.
                Observable.create(new Observable.OnSubscribe<CityList>() {
                    @Override
                    public void call(Subscriber<? super CityList> subscriber) {
                        try {
                            DBUtil.getInstance().insertAll(T);
                        } catch (Exception e) {
                            // An insert failure is only logged; onNext still runs, so the content
                            // check happens anyway.
                            LogUtil.showError(e);
                        }
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CityList>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(CityList cityList) {
                                checkShowContent();
                            }
                        });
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
}
