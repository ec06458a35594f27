/*
 * Runs the withdrawal screen. On creation it requests the user's saved bank card and fills the
 * name, card number, bank name and UnitedBankNumber fields from it. It then shows either the form
 * or an error state, depending on whether withdrawal is allowed right now. The user adds an
 * amount, the trade password and an SMS code fetched through the code link, and submit posts all
 * seven values with the auth id and token. Every request reads the shared user entities from the
 * ApplicationData singleton, so they must be non-null while this fragment is open. A failed card
 * lookup switches the page to a retry view that repeats the lookup.
 */
package com.raltalor.fragment.trader;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.XfbForgetPasswordActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.XfbUserCardInfoEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class XfbWithdrawalsFragment extends BaseFragment {

    private SubmitButton submitView;
    private EditText cardusernameEdit;
    private EditText cardnoEdit;
    private EditText amountEdit;
    private EditText bankText;
    private EditText traderPassWordEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private EditText UnitedBankNumberText;
    /**
     * Wraps the nestedScrollView. The card lookup's callbacks and the retry click switch it
     * between loading, content, error and retry states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xfbwinthdrawals;
    }

    @Override
    protected void initViews(View view) {
        submitView = (SubmitButton) findViewById(R.id.submitView);
        cardusernameEdit = (EditText) findViewById(R.id.cardusernameEdit);
        cardnoEdit = (EditText) findViewById(R.id.cardnoEdit);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        bankText = (EditText) findViewById(R.id.bankText);
        UnitedBankNumberText = (EditText) findViewById(R.id.UnitedBankNumberText);
        traderPassWordEdit = (EditText) findViewById(R.id.traderPassWordEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);

        // The retry view's click repeats the card lookup and shows the loading state until one of
        // the lookup's callbacks switches it again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findCardByUserid();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });

        // Starts the lookup as soon as the views are bound; the card fields stay empty until its
        // success callback fills them.
        findCardByUserid();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.forgetTraderPassWordView);
        initViewsClickLinstener(getCodeText, submitView);
        // Hands the submit button the same seven inputs that confirm checks for emptiness.
        submitView.setRelationView(cardusernameEdit, cardnoEdit, amountEdit, bankText, UnitedBankNumberText
                , traderPassWordEdit, codeEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id. For getCodeText the clicked view is passed on, so getCode can
        // disable and later re-enable that same view.
        switch (v.getId()) {
            case R.id.submitView:
                confirm();
                break;

            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.forgetTraderPassWordView:
                XfbForgetPasswordActivity.actionActivity(mActivity, XfbForgetPasswordActivity.FORGET_TRADER_PASSWORD);
                break;
        }
    }

    /**
     * Checks the seven fields in form order and stops at the first empty one with that field's own
     * toast, so no request is sent until all are filled. For example, with everything but the code
     * entered, only the code prompt appears. Only emptiness is checked: the amount and card number
     * go to the server as the raw typed strings.
     */
    private void confirm() {
        String userName = cardusernameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            toast("请输入姓名...");
            return;
        }
        String cardNum = cardnoEdit.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            toast("请输入银行卡号...");
            return;
        }
        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            toast("请输入金额...");
            return;
        }

        String bankName = bankText.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            toast("请输入银行名称...");
            return;
        }
        String UnitedBankNumber = UnitedBankNumberText.getText().toString();
        if (TextUtils.isEmpty(UnitedBankNumber)) {
            toast("请输入联行号...");
            return;
        }
        String traderPassWord = traderPassWordEdit.getText().toString();
        if (TextUtils.isEmpty(traderPassWord)) {
            toast("请输入交易密码...");
            return;
        }

        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码...");
            return;
        }
        // Auth id and token come from the shared Xfb user entity, which must be non-null here.
        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
        map.put("authtoken", xfbUserEntity.getAuthToken());
        map.put("bankname", bankName);

        map.put("bankaccountnumber", cardNum);
        map.put("UnitedBankNumber", UnitedBankNumber);

        map.put("bankaccountusername", userName);
        map.put("withdrawdepositamount", amount);
        map.put("transactionpassword", traderPassWord);
        map.put("verifycode", code);
        // Each of the three callbacks below dismisses this dialog, so it never outlives the
        // request.
        showProgressDialog("正在提现");
        NetWorkUtils.Yun_Withdrawdeposit_Dotransaction(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                showPrompt("提现成功，资金将在3个工作日内到达您的提现银行账户", 1);
                dismissProgressDialog();
                // finish() is reached only on success; after a failure or error the form keeps its
                // input for another try.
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

    /**
     * Requests an SMS code for the phone number held in the shared Wtb user entity, authenticated
     * with the Xfb entity's id and token. The clicked view is made unclickable before the request.
     * It becomes clickable again after a failure or error callback, or when the 60-second
     * countdown started on success ends, so only one request can be pending or counting down at a
     * time.
     */
    private void getCode(final View view) {
        String phone = ApplicationData.getInstance().mWtbUserEntity.getMobile();
        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("cellphone", phone);
        map.put("sendsmstype", "2");
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        view.setClickable(false);
        NetWorkUtils.Yun_SMS_Send(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                // 60000 ms in total with a 1000 ms tick. Each tick shows the whole seconds left,
                // so 42500 ms remaining shows 42s.
                CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // Restores both the view's clickability and the label that onTick kept
                        // overwriting.
                        view.setClickable(true);
                        getCodeText.setText("发送验证码");
                    }
                };
                timer.start();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                toast(Message);
                view.setClickable(true);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                toast("获取失败");
                view.setClickable(true);
            }
        });

    }

    /**
     * Loads the current user's saved card. On success it fills the four card fields, then shows
     * the form only when getIsTransactionTime is true and otherwise an error state with a fixed
     * message. Failure and error both switch to the retry view.
     */
    private void findCardByUserid() {
        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
        map.put("authtoken", xfbUserEntity.getAuthToken());
        NetWorkUtils.Yun_Withdrawdeposit_YunGet(map, new OnHttpObjectCallBack<XfbUserCardInfoEntity>(mActivity) {
            @Override
            public void onSuccess(XfbUserCardInfoEntity T, int Code) {
                cardusernameEdit.setText(T.getBankAccountUserName());
                cardnoEdit.setText(T.getBankAccountNumber());
                bankText.setText(T.getBankName());
                UnitedBankNumberText.setText(T.getUnitedBankNumber());
                mLoadingAndRetryManager.showContent();
                if (T.getIsTransactionTime()) {
                    mLoadingAndRetryManager.showContent();
                } else {
                    mLoadingAndRetryManager.showError("当前无法提现");
                }


            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }
        });

    }
}
