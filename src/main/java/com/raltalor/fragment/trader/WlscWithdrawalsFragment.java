/*
 * Runs a withdrawal form. On open it shows a loading view. It fetches the user's bound card and
 * makes sure the province and city tables exist in the local database, downloading and inserting
 * them when they are absent. Card info is kept in ApplicationData and copied into the form fields.
 * The form appears only when both the card info and the province table are present; any failed
 * load shows the retry view. Province, city and bank choices arrive through onEventMainThread.
 * Submitting checks the fields and posts the withdrawal, and the code button requests a
 * verification code and starts a 60-second countdown.
 */
package com.raltalor.fragment.trader;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.raltalor.R;
import com.raltalor.activity.other.CityChoiceActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.mine.WlscUserCardInfoEntity;
import com.raltalor.entity.mine.WlscUserEntity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.ohter.CapitalEntity;
import com.raltalor.entity.ohter.CityEntity;
import com.raltalor.entity.ohter.CityList;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.db.DBUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @function :提现界面
 */
public class WlscWithdrawalsFragment extends BaseFragment {

    private EditText cardusernameEdit, cardnoEdit, amountEdit, codeEdit;
    private TextView provinceText, cityText, bankText, getCodeText,txtBlance;
    private SubmitButton submitView;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Province entity currently chosen. It is set from the card's province name in
     * setDefaultContent or from a province event, and handed to the city picker when not null.
     */
    private CapitalEntity mCapitalEntity;
    /**
     * City entity currently chosen; it is cleared whenever a new province is picked.
     */
    private CityEntity mCityEntity;
    private EditText branchnameEdit;//支行名称

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hwpwinthdrawals;
    }

    @Override
    protected void initViews(View view) {
        cardusernameEdit = (EditText) findViewById(R.id.cardusernameEdit);
        cardnoEdit = (EditText) findViewById(R.id.cardnoEdit);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        bankText = (TextView) findViewById(R.id.bankText);
        submitView = (SubmitButton) findViewById(R.id.submitView);
        cardusernameEdit = (EditText) findViewById(R.id.cardusernameEdit);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        provinceText = (TextView) findViewById(R.id.provinceText);
        cityText = (TextView) findViewById(R.id.cityText);
        bankText = (TextView) findViewById(R.id.bankText);
        txtBlance=(TextView) findViewById(R.id.txt_blance);
        branchnameEdit = (EditText) findViewById(R.id.branchnameEdit);

        initViewsClickLinstener(getCodeText, submitView);
        initSelfOnClickLinsener(R.id.provinceLayout, R.id.cityLayout, R.id.bankLayout);
        submitView.setRelationView(cardusernameEdit, cardnoEdit, amountEdit, codeEdit,branchnameEdit);
        // Tapping the retry view restarts both the card and city loads and puts the loading view
        // back up.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(final View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });
        // The loading view stays up until checkShowContent sees both card info and province data.
        mLoadingAndRetryManager.showLoading();
        // Filling the form before any request lets card info left in ApplicationData by an earlier
        // load show at once; findCardByUserid fills it again when fresh data arrives.
        setDefaultContent();
        initData();
        //查询余额
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        // The balance string from the server is cached in ApplicationData and shown as is; this
        // request never touches the loading or retry view.
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryBalances, new OnHttpListener((BaseActivity) getActivity()) {
            @Override
            public void onSuccess(String Data, int Code) {
                ApplicationData.getInstance().mWlscBalance=Data;
                txtBlance.setText(ApplicationData.getInstance().mWlscBalance);
            }
        });
    }

    /**
     * Starts two independent loads. Each ends in checkShowContent on success or showRetry on
     * failure, so whichever finishes last with both pieces present reveals the form.
     */
    private void initData() {
        findCardByUserid();
        getCity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitView:
                withdrawals();
                break;
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.bankLayout:
                CityChoiceActivity.actionActivity(mActivity, CityChoiceActivity.RECHARGE);
                break;
            case R.id.provinceLayout:
                Intent intent = new Intent(mActivity, CityChoiceActivity.class);
                intent.putExtra("type", CityChoiceActivity.PROVINCE);
                startActivityForResult(intent, 1000);
                break;
            case R.id.cityLayout:
                Intent cityIntent = new Intent(mActivity, CityChoiceActivity.class);
                cityIntent.putExtra("type", CityChoiceActivity.CITY);
                // The picker gets the province entity only when one is known; otherwise the intent
                // carries just the type.
                if (mCapitalEntity != null) {
                    cityIntent.putExtra("entity", mCapitalEntity);
                }
                startActivityForResult(cityIntent, 2000);
                break;
        }
    }

    /**
     * Posts the login token to fetch the bound card, then stores the result in ApplicationData. A
     * network error or a server failure both switch the screen to the retry view.
     */
    private void findCardByUserid() {
        WlscUserEntity user = ApplicationData.getInstance().mWlscUserEntity;

        Map<String, String> map = new HashMap<>();
        map.put("access_token", user.getToken());
        NetWorkUtils.post(map, Contants.Wlsc_Ha_Account_QueryCardBind, new OnHttpObjectCallBack<WlscUserCardInfoEntity>(mActivity) {
            @Override
            public void onSuccess(WlscUserCardInfoEntity T, int Code) {
                // Stored globally so that setDefaultContent and checkShowContent, which read
                // ApplicationData, see the new card.
                ApplicationData.getInstance().mWlscUserCardInfoEntity=T;
                setDefaultContent();
                checkShowContent();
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
     * Shows the form only when the card info is set and the database returns a non-null province
     * list. It is reached from both load paths, so the first path to finish does nothing if the
     * other is still pending.
     */
    private void checkShowContent() {
        List<CapitalEntity> capitalEntities = DBUtil.getInstance().findAll(CapitalEntity.class);
        if (ApplicationData.getInstance().mWlscUserCardInfoEntity != null && capitalEntities != null) {
            mLoadingAndRetryManager.showContent();
        }
    }

    /**
     * Copies the cached card info into the form fields. It then looks up the city and province
     * entities by name in the local database so later city picking has a province to pass. It does
     * nothing when no card info is cached.
     */
    private void setDefaultContent() {
        WlscUserCardInfoEntity mWlscUserCardInfoEntity = ApplicationData.getInstance().mWlscUserCardInfoEntity;
        if (mWlscUserCardInfoEntity != null) {
            // A card number that is already bound cannot be edited, because the field loses focus;
            // an empty card number leaves the field editable.
            if (!TextUtils.isEmpty(mWlscUserCardInfoEntity.getCardNum())) {
                cardnoEdit.setFocusable(false);
            }
            cardnoEdit.setText(mWlscUserCardInfoEntity.getCardNum());
            cardusernameEdit.setText(mWlscUserCardInfoEntity.getCardName());
            bankText.setText(mWlscUserCardInfoEntity.getBankName());
            provinceText.setText(mWlscUserCardInfoEntity.getProvince());
            cityText.setText(mWlscUserCardInfoEntity.getCity());
            branchnameEdit.setText(mWlscUserCardInfoEntity.getSubBranch());

            // The lookups match on name only, so they give null when the tables have not been
            // filled yet or the name is not found.
            mCityEntity = DBUtil.getInstance().findFist(Selector.from(CityEntity.class).where("name", "=", mWlscUserCardInfoEntity.getCity()));
            mCapitalEntity = DBUtil.getInstance().findFist(Selector.from(CapitalEntity.class).where("name", "=", mWlscUserCardInfoEntity.getProvince()));
        }
    }

    /**
     * 提现
     */
    private void withdrawals() {
        // Reads all eight form values as text. It stops with a toast if any is empty or the amount
        // check fails; otherwise it posts the withdrawal with the login token.
        String amount = amountEdit.getText().toString();
        String cardusername = cardusernameEdit.getText().toString();
        String cardno = cardnoEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String province = provinceText.getText().toString();
        String city = cityText.getText().toString();
        String bank = bankText.getText().toString();
        String branchname = branchnameEdit.getText().toString();

        // The order of these checks does not matter: any single empty field, including the
        // province and city labels, gives the same toast.
        if (TextUtils.isEmpty(branchname) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(cardusername) || TextUtils.isEmpty(cardno) || TextUtils.isEmpty(code) || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            toast("请填写完整信息...");
        } else {
            // The amount must be a number strictly greater than 2. For example, ".", "2" and "1.5"
            // are rejected and "2.01" is accepted.
            if (!StringUtil.isNum(amount) || Float.parseFloat(amount) <= 2) {
                toast("提现金额必须大于2元...");
                return;
            }
            WlscUserEntity entity = ApplicationData.getInstance().mWlscUserEntity;
            Map<String, String> map = new HashMap<>();
            map.put("access_token", entity.getToken());
            map.put("txmoney", amount);
            map.put("province", province);
            map.put("city", city);
            map.put("bank", bank);
            map.put("subbank",branchname);
            map.put("cardno", cardno);
            map.put("account", cardusername);
            map.put("code",code);
            map.put("channel","37");
            // The progress dialog is dismissed in each of the three callbacks, so it never stays
            // up after the request ends.
            showProgressDialog("正在提现");
            NetWorkUtils.post(map, Contants.Wlsc_Ha_Account_Withdraw, new OnHttpListener(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    showPrompt("提现成功，资金将在3个工作日内到达您的提现银行账户", 1);
                    dismissProgressDialog();
                    // Only a successful withdrawal closes the screen; a failure or error leaves
                    // the form filled so the user can retry.
                    finish();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    showPrompt(Message, -1);
                    dismissProgressDialog();
                }

                @Override
                public void onError(Exception e) {
                    showPrompt("提现失败", -1);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 提现验证码
     *
     * @param view
     */
    private void getCode(final View view) {
        // The code request uses the mobile number from mWtbUserEntity, not the token used by the
        // other requests.
        WtbUserEntity entity = ApplicationData.getInstance().mWtbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("mobile", entity.getMobile());
        map.put("type", "4");
        // The button is disabled before posting so repeated taps cannot send several requests. A
        // failure or error turns it back on at once; success keeps it off until the countdown
        // ends.
        view.setClickable(false);
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_GetCode, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Counts down 60 seconds in 1-second ticks, then enables the button again and
                // restores its label.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds by integer division, for example 45300 ms left shows
                        // "45s".
                        getCodeText.setText((millisUntilFinished / 1000) + "s");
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

    @Override
    public void onEventMainThread(EventBusEntity ebe) {
        super.onEventMainThread(ebe);
        switch (ebe.getFlag()) {
            case 1000:
                mCapitalEntity = (CapitalEntity) ebe.getData();
                provinceText.setText(mCapitalEntity.getName());
                // Changing province drops the chosen city and blanks its text, so the city must be
                // picked again for the new province.
                mCityEntity = null;
                cityText.setText("");
                break;
            case 2000:
                mCityEntity = (CityEntity) ebe.getData();
                cityText.setText(mCityEntity.getName());
                break;
            //银行列表
            case 3000:
                BankListEntity mBankListEntity = (BankListEntity) ebe.getData();
                bankText.setText(mBankListEntity.getBankname());
                break;
        }
    }

    //获取城市列表
    private void getCity() {
        // A non-null province list in the database skips the download. Otherwise the full province
        // and city list is fetched once and saved before the form can show.
        List<CapitalEntity> capitalEntities = DBUtil.getInstance().findAll(CapitalEntity.class);
        if (capitalEntities != null) {
            checkShowContent();
        } else {
            NetWorkUtils.Init_GetCity(new HashMap<String, String>(), new OnHttpObjectCallBack<CityList>(mActivity) {
                @Override
                public void onSuccess(final CityList T, int Code) {
                    // The database inserts run on an io thread; the result is observed on the main
                    // thread because checkShowContent and showRetry change views.
                    Observable.create(new Observable.OnSubscribe<CityList>() {
                        @Override
                        public void call(Subscriber<? super CityList> subscriber) {
                            try {
                                DBUtil.getInstance().insertAll(T.getCapital());
                                DBUtil.getInstance().insertAll(T.getCity());
                                // onNext is reached only if both inserts succeed. If an insert
                                // throws, onError shows the retry view instead.
                                subscriber.onNext(T);
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }

                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<CityList>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    mLoadingAndRetryManager.showRetry();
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
}
