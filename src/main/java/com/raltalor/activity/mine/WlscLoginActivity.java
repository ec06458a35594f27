/*
 * Logs the user into the shop with a phone number and an SMS code. The phone field starts with the
 * WTB number but can be edited. getCode and submit both require 11 characters after trimming
 * before posting to the Contants shop endpoints through NetWorkUtils.post. A successful login
 * hands the token and the saved target to ShopUserUtil and closes the screen. Network errors
 * resubmit after one second until the retry count runs out.
 */
package com.raltalor.activity.mine;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.ShopUserUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 物联商城登录
 * Phone + SMS code (Wlsc_Ha_User_GetCode type 2); Wlsc_Ha_ModelAndView_LoginView(mobile, code)
 * answers the shop token, which ShopUserUtil stores before opening the target in "param". The
 * shop has no separate sign-up: the first login opens the account.
 */
public class WlscLoginActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText identifyingCodeEdit;
    private TextView getCodeText;
    private CountDownTimer mCountDownTimer;
    private SubmitButton submitButton;

    /**
     * Network-error retry count. It is never reset and is shared by every submit while the screen
     * lives.
     */
    private int requestLoginFailCount = 0;

    private LoginActivityJumpParam param;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wlsclogin;
    }

    @Override
    protected void initViews() {
        initTitleIcon("登录物联商城", 1, 0);
        // Target to open after login, passed unchanged to ShopUserUtil.login; it is null when the
        // extra is absent.
        param = getIntent().getParcelableExtra("param");
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        // 默认使用微投宝手机号
        phoneEdit.setText(ApplicationData.getInstance().mWtbUserEntity.getMobile());
        identifyingCodeEdit = (EditText) findViewById(R.id.identifyingCodeEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        submitButton = (SubmitButton) findViewById(R.id.submitButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(getCodeText, submitButton);
        submitButton.setRelationView(identifyingCodeEdit, phoneEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.submitButton:
                submit();
                break;
        }
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            toast("请输入正确的手机号...");
            return;
        }
        // The code is sent untrimmed, unlike the phone.
        String code = identifyingCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码...");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        showProgressDialog("正在登录");
        NetWorkUtils.post(map, Contants.Wlsc_Ha_ModelAndView_LoginView, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Data is the shop access token
                ShopUserUtil.login(self, param, Data);
                toast("登录成功...");
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // 网络错误一秒后重试，最多五次
                if (requestLoginFailCount <= 3) {
                    requestLoginFailCount++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The rerun reads both fields again, so a phone or code edited in the
                            // meantime is what gets checked and sent.
                            submit();
                        }
                    }, 1000);
                } else {
                    dismissProgressDialog();
                    toast("登录失败");
                }
            }
        });
    }

    private void getCode(final View view) {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11) {
            toast("请输入正确的手机号...");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        //2 登录短信
        map.put("type", "2");
        // Disabled before the request so taps cannot resend. Success keeps it locked for the
        // countdown; failure and error unlock it at once.
        view.setClickable(false);
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_GetCode, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // The same one-minute lock as registration: the text counts whole seconds down,
                // then reads 获取验证码 and the button works again.
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        view.setClickable(true);
                        getCodeText.setText("获取验证码");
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
                toast("获取失败");
                view.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes to the view after the screen is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
