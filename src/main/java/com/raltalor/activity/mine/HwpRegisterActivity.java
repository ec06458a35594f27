/*
 * Opens a Ha account for the WTB user's phone number, which is shown but not editable. getCode
 * requests an SMS code and locks its button behind a 60-second countdown. register checks the code
 * and both password fields and posts them. It then records on the WTB user that the Ha account
 * exists and calls login with the same phone and password. The progress dialog opened by register
 * stays up through login, which closes the screen whatever the outcome.
 */
package com.raltalor.activity.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.utils.user.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 华安账号注册
 * For the WTB phone number: SMS code (Ha_User_GetCode type 1), then a password; after
 * Ha_ModelAndView_RegisterView the WTB user is marked hareg=1 and logged in to Ha right away.
 */
public class HwpRegisterActivity extends BaseActivity {

    private TextView phoneText;
    private TextView getCodeText;
    private CountDownTimer mCountDownTimer;
    private EditText identifyingCodeEdit;
    private EditText passWordEdit;
    private EditText agPassWordEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hwpregister;
    }

    @Override
    protected void initViews() {
        initTitleIcon("注册华安", 1, 0);
        phoneText = (TextView) findViewById(R.id.phoneText);
        phoneText.setText(ApplicationData.getInstance().mWtbUserEntity.getMobile());
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        identifyingCodeEdit = (EditText) findViewById(R.id.identifyingCodeEdit);
        passWordEdit = (EditText) findViewById(R.id.passWordEdit);
        agPassWordEdit = (EditText) findViewById(R.id.agPassWordEdit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfClickLinstener(R.id.submitButton);
        initViewsClickLinstener(getCodeText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.submitButton:
                register();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneText.getText().toString());
        //1 注册短信
        map.put("type", "1");
        // Disabled before the request so repeated taps cannot send more codes; each outcome below
        // either starts the countdown or re-enables the button.
        view.setClickable(false);
        NetWorkUtils.Ha_User_GetCode(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Ticks each second for 60 seconds. Integer division shows whole seconds left, so
                // 45300 ms reads 45s.
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText((millisUntilFinished / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        // After a code is sent, the button unlocks only here, so a new code can be
                        // requested no sooner than a minute later.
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
                toast("获取失败");
                view.setClickable(true);
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        final String phone = phoneText.getText().toString();
        String code = identifyingCodeEdit.getText().toString();
        // Checks run in this order and stop at the first failure: code present, password at least
        // 6 characters, repeat matching.
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码...");
            return;
        }
        final String pwd = passWordEdit.getText().toString();
        if (pwd.length() < 6) {
            toast("密码不能小于6位...");
            return;
        }
        if (!pwd.equals(agPassWordEdit.getText().toString())) {
            toast("两次密码不一致...");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", pwd);
        map.put("code", code);
        showProgressDialog("正在注册");
        NetWorkUtils.Ha_ModelAndView_RegisterView(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // 已开通华安账号
                WtbUserEntity user = ApplicationData.getInstance().mWtbUserEntity;
                // Marks the shared WTB user as holding a Ha account and passes it to
                // UserUtil.wtbLogin before the Ha login starts.
                user.setHareg(1);
                UserUtil.wtbLogin(user);
                // phone and pwd are final so this callback can reuse the values just registered.
                login(phone, pwd);
            }

            @Override
            public void onFailure(String Message, int Code) {
                // Shows the server's message as a prompt and keeps the screen open so the user can
                // correct the input.
                showPrompt(Message, -1);
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showPrompt("注册失败", -1);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 注册成功后直接登录；失败时关闭页面，下次进入再登录
     */
    private void login(String phone, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", pwd);
        NetWorkUtils.Ha_ModelAndView_LoginView(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Uses the token-only HaUserUtil.login, so no target screen is opened afterwards,
                // unlike HwpLoginActivity.
                HaUserUtil.login(Data);
                toast("注册成功...");
                dismissProgressDialog();
                finish();
            }

            // Registration has already succeeded, so this path also reports success.
            @Override
            public void onFailure(String Message, int Code) {
                toast("注册成功...");
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onError(Exception e) {
                toast("注册成功...");
                dismissProgressDialog();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the text view after the
        // screen is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
