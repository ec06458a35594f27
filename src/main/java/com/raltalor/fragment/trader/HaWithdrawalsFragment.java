/*
 * Collects bank-card details, an amount and an SMS code, and posts a withdrawal request. On start
 * a loading view covers the form while two loads run. The bound card is fetched into
 * ApplicationData and copied into the fields, and the province and city lists are downloaded into
 * the local database when none are stored yet. checkShowContent reveals the form once both the
 * card info and the stored provinces exist, so whichever load finishes last shows it; a failure
 * shows a retry view that runs both loads again. Province, city and bank picks arrive through
 * onEventMainThread, and withdrawals checks the fields before sending.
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
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.mine.HaUserEntity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.ohter.CapitalEntity;
import com.raltalor.entity.ohter.CityEntity;
import com.raltalor.entity.ohter.CityList;
import com.raltalor.entity.trader.HaUserCardInfoEntity;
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

/*
 * 平台 提现
 */
public class HaWithdrawalsFragment extends BaseFragment{
    private EditText cardusernameEdit,cardnoEdit,amountEdit,codeEdit,branchnameEdit;
    private TextView getCodeText,provinceText,cityText,bankText;
    private SubmitButton submitView;

    /**
     * Province matched from the bound card or picked by the user; it is passed to the city picker
     * when set.
     */
    private CapitalEntity mCapitalEntity;
    /**
     * City matched from the bound card or picked by the user; it is reset to null whenever the
     * province changes.
     */
    private CityEntity mCityEntity;
    /**
     * Switches the scrolling form between the loading, retry and content views.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_hwpwinthdrawals;
    }

    @Override
    protected void initViews(View view) {
        cardusernameEdit= (EditText) findViewById(R.id.cardusernameEdit);
        cardnoEdit= (EditText) findViewById(R.id.cardnoEdit);
        amountEdit= (EditText) findViewById(R.id.amountEdit);
        bankText= (TextView) findViewById(R.id.bankText);
        submitView= (SubmitButton) findViewById(R.id.submitView);

        cardusernameEdit= (EditText) findViewById(R.id.cardusernameEdit);
        amountEdit= (EditText) findViewById(R.id.amountEdit);
        codeEdit= (EditText) findViewById(R.id.codeEdit);
        getCodeText= (TextView) findViewById(R.id.getCodeText);


        provinceText= (TextView) findViewById(R.id.provinceText);
        cityText= (TextView) findViewById(R.id.cityText);
        bankText= (TextView) findViewById(R.id.bankText);
        branchnameEdit= (EditText) findViewById(R.id.branchnameEdit);

        initViewsClickLinstener(getCodeText,submitView);
        initSelfOnClickLinsener(R.id.provinceLayout,R.id.cityLayout,R.id.bankLayout);
        submitView.setRelationView(cardusernameEdit,cardnoEdit,amountEdit,codeEdit,branchnameEdit);



        mLoadingAndRetryManager= LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs both loads again and puts the loading view back over the
                        // form.
                        initData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
        // Fills the form at once from card info already held in ApplicationData, if an earlier
        // load stored it, before the new request returns.
        setDefaultContent();
        initData();
    }
    private void initData(){
        findCardByUserid();
        getCity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitView:
                withdrawals();
                break;
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.bankLayout:
                CityChoiceActivity.actionActivity(mActivity,CityChoiceActivity.RECHARGE);
                break;
            case R.id.provinceLayout:
                Intent provinceIntent=new Intent(mActivity,CityChoiceActivity.class);
                provinceIntent.putExtra("type",CityChoiceActivity.PROVINCE);
                startActivityForResult(provinceIntent,1000);
                break;
            case R.id.cityLayout:
                Intent cityIntent=new Intent(mActivity,CityChoiceActivity.class);
                cityIntent.putExtra("type",CityChoiceActivity.CITY);
                // The current province goes to the city picker only when one is known; otherwise
                // no entity extra is sent.
                if(mCapitalEntity!=null) cityIntent.putExtra("entity",mCapitalEntity);
                startActivityForResult(cityIntent,2000);
                break;
        }
    }


    private void findCardByUserid() {
        HaUserEntity user= ApplicationData.getInstance().mHaUserEntity;
        Map<String,String> map=new HashMap<>();
        map.put("access_token",user.getToken());
        NetWorkUtils.Ha_Account_QueryCardBind(map, new OnHttpObjectCallBack<HaUserCardInfoEntity>(mActivity) {
            @Override
            public void onSuccess(HaUserCardInfoEntity T,int Code) {
                // The card info is stored globally first because setDefaultContent reads it back
                // from ApplicationData.
                ApplicationData.getInstance().mHaUserCardInfoEntity=T;
                setDefaultContent();
                checkShowContent();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Both failure paths show the retry view, whose click handler calls initData
                // again.
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }
    private void checkShowContent(){
        List<CapitalEntity> capitalEntities= DBUtil.getInstance().findAll(CapitalEntity.class);
        // Content appears only when card info is set and the province table returns a list. This
        // is called from both the card callback and the city-insert callback, so the later of the
        // two reveals the form. If provinces were already stored, getCity sends nothing and the
        // card callback alone reveals it.
        if(ApplicationData.getInstance().mHaUserCardInfoEntity!=null&&capitalEntities!=null) mLoadingAndRetryManager.showContent();
    }

    //持卡人信息
    private void setDefaultContent() {
        HaUserCardInfoEntity mHaUserCardInfoEntity=ApplicationData.getInstance().mHaUserCardInfoEntity;
        if (mHaUserCardInfoEntity!=null){
            // A non-empty bound card number makes the card field non-focusable so it cannot be
            // typed over; an empty number leaves the field editable.
            if(!TextUtils.isEmpty(mHaUserCardInfoEntity.getCardNum())) cardnoEdit.setFocusable(false);
            cardnoEdit.setText(mHaUserCardInfoEntity.getCardNum());
            cardusernameEdit.setText(mHaUserCardInfoEntity.getCardName());
            bankText.setText(mHaUserCardInfoEntity.getBankName());
            provinceText.setText(mHaUserCardInfoEntity.getProvince());
            cityText.setText(mHaUserCardInfoEntity.getCity());
            branchnameEdit.setText(mHaUserCardInfoEntity.getSubBranch());

            // Looks up the stored rows whose names equal the card's city and province, so a bound
            // province is ready to pass to the city picker.
            mCityEntity= DBUtil.getInstance().findFist(Selector.from(CityEntity.class).where("name","=",mHaUserCardInfoEntity.getCity()));
            mCapitalEntity= DBUtil.getInstance().findFist(Selector.from(CapitalEntity.class).where("name","=",mHaUserCardInfoEntity.getProvince()));
        }
    }

    // 提现
    private void withdrawals() {

        String amount=amountEdit.getText().toString();
        String cardusername=cardusernameEdit.getText().toString();
        String cardno=cardnoEdit.getText().toString();
        String code=codeEdit.getText().toString();

        String province=provinceText.getText().toString();
        String city=cityText.getText().toString();
        String bank=bankText.getText().toString();
        String branchname=branchnameEdit.getText().toString();

        // All eight fields must be non-empty. Text made only of spaces counts as filled, because
        // TextUtils.isEmpty checks only for null or zero length.
        if(TextUtils.isEmpty(branchname)
                ||TextUtils.isEmpty(bank)
                ||TextUtils.isEmpty(amount)
                ||TextUtils.isEmpty(cardusername)
                ||TextUtils.isEmpty(cardno)
                ||TextUtils.isEmpty(code)
                ||TextUtils.isEmpty(province)
                ||TextUtils.isEmpty(city)
                ){
            toast("请填写完整信息...");
            return;
        }
        // Amounts that are not a number, or of 2 or less, are rejected, so the smallest accepted
        // amount is above 2, for example 2.01.
        if(!StringUtil.isNum(amount)||Float.parseFloat(amount)<=2){
            toast("提现金额必须大于2元...");
            return;
        }
        // mHaUserEntity must already be set, because its token is sent with the withdrawal.
        HaUserEntity entity= ApplicationData.getInstance().mHaUserEntity;
        Map<String,String> map=new HashMap<>();
        map.put("access_token",entity.getToken());
        map.put("txmoney",amount);
        map.put("province",province);
        map.put("city",city);
        map.put("bank",bank);
        map.put("subbank",branchname);
        map.put("cardno",cardno);
        map.put("account",cardusername);
        map.put("code",code);
        map.put("channel","37");

        // Each of the three callbacks dismisses this progress dialog.
        showProgressDialog("正在提现");
        NetWorkUtils.Ha_Account_Withdraw(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data,int Code) {
                showPrompt("提现成功，资金将在3个工作日内到达您的提现银行账户",1);
                dismissProgressDialog();
                // After a successful withdrawal the prompt is shown and the fragment closes.
                HaWithdrawalsFragment.this.finish();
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
    //获取验证码
    private void getCode(final View view) {
        // The code goes to the mobile number of mWtbUserEntity, not to the Ha user whose token is
        // used elsewhere.
        WtbUserEntity entity= ApplicationData.getInstance().mWtbUserEntity;
        Map<String,String> map=new HashMap<>();
        map.put("mobile",entity.getMobile());
        map.put("type","4");
        // Disabling the button before sending blocks repeated requests. It stays disabled through
        // the countdown on success and is enabled again at once on failure or error.
        view.setClickable(false);
        NetWorkUtils.Ha_User_GetCode(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data,int Code) {
                //开始倒计时
                new CountDownTimer(60*1000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText(millisUntilFinished/1000+"s");
                    }
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the button becomes clickable again and its
                        // label is restored.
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
        switch (ebe.getFlag()){
            case 1000:
                // A new province clears the chosen city, so a city from the old province cannot be
                // sent; withdrawals rejects the empty city until a new one is picked.
                mCapitalEntity= (CapitalEntity) ebe.getData();
                provinceText.setText(mCapitalEntity.getName());
                mCityEntity=null;
                cityText.setText("");
                break;
            case 2000:
                // Flag 2000 carries the picked city entity.
                mCityEntity= (CityEntity) ebe.getData();
                cityText.setText(mCityEntity.getName());
                break;
            case 3000:
                // From the bank entity only the bank name is kept, and it fills the bank field.
                BankListEntity mBankListEntity= (BankListEntity) ebe.getData();
                bankText.setText(mBankListEntity.getBankname());
                break;
        }
    }
    private void getCity() {
        List<CapitalEntity> capitalEntities= DBUtil.getInstance().findAll(CapitalEntity.class);
        // The lists are downloaded only when the province query returns null; tables already
        // stored are reused.
        if(capitalEntities==null){
            Map<String,String> map=new HashMap<>();
            NetWorkUtils.Init_GetCity(map, new OnHttpObjectCallBack<CityList>(mActivity) {
                @Override
                public void onSuccess(final CityList T,int Code) {

                    // Both inserts run on an io thread, and the result is delivered on the main
                    // thread, where the views are changed.
                    Observable.create(new Observable.OnSubscribe<CityList>() {
                        @Override
                        public void call(Subscriber<? super CityList> subscriber) {
                            try {
                                DBUtil.getInstance().insertAll(T.getCapital());
                                DBUtil.getInstance().insertAll(T.getCity());
                                // onNext is called only when both inserts succeed; on an exception
                                // onError shows the retry view instead.
                                subscriber.onNext(T);
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CityList>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingAndRetryManager.showRetry();
                        }

                        @Override
                        public void onNext(CityList cityList) {
                            // Provinces are now stored, so the form appears if the card info has
                            // already arrived.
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
