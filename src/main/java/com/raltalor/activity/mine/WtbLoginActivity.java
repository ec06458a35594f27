/*
 * Phone-number login with an SMS code. getCode checks that the number has 11 characters and
 * requests a code; once the code is sent, it turns the button label into a 60-second countdown.
 * submit checks the number and code and logs in, passing the returned user and the intent's jump
 * parameter to UserUtil.wtbLogin before closing. Both network calls retry themselves on errors,
 * counted by two fields that onDestroy resets while also cancelling the timer.
 */
package com.raltalor.activity.mine;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

public class WtbLoginActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText identifyingCodeEdit;
    private TextView getCodeText;
    private CountDownTimer mCountDownTimer;
    private SubmitButton submitButton;

    /**
     * Retry counters for network errors; they keep counting across attempts and are reset only in
     * onDestroy.
     */
    private int requestCodeFailCount = 0;
    private int requestLoginFailCount = 0;

    /**
     * Read from the intent extra "param" and passed on to UserUtil.wtbLogin after login; it is
     * null if the caller sent no such extra.
     */
    private LoginActivityJumpParam param;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wtbregister;
    }

    @Override
    protected void initViews() {
        param = getIntent().getParcelableExtra("param");

        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        identifyingCodeEdit = (EditText) findViewById(R.id.identifyingCodeEdit);
        submitButton = (SubmitButton) findViewById(R.id.submitButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfClickLinstener(R.id.closeClickView);
        initViewsClickLinstener(getCodeText, submitButton);
        // The submit button is tied to the code and phone fields.
        submitButton.setRelationView(identifyingCodeEdit, phoneEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.closeClickView:
                finish();
                break;
            case R.id.submitButton:
                submit();
                break;
        }
    }

    private void submit() {
        final String phone = phoneEdit.getText().toString();
        // The length test uses trimmed text while the request gets the phone as typed; for
        // example, 11 digits plus a trailing space pass the test.
        if (phone.trim().length() != 11) {
            toast("请输入正确的手机号...");
        } else {
            String identifyingCodeStr = identifyingCodeEdit.getText().toString();
            if (TextUtils.isEmpty(identifyingCodeStr)) {
                toast("请输入验证码...");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("verifycode", identifyingCodeStr);
                // Each retry calls submit again, so the fields are reread and the dialog is shown
                // again before the next request.
                showProgressDialog("正在登录");
                NetWorkUtils.Registered_Login(map, new
                        OnHttpObjectCallBack<WtbUserEntity>(self) {

                            @Override
                            public void onSuccess(final WtbUserEntity T, int Code) {
                                UserUtil.wtbLogin(self, param, T);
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
                                // The check runs before the increment, so counts 0 through 3 each
                                // schedule a retry: four retries after the first error, and the
                                // fifth error closes the dialog.
                                if (requestLoginFailCount <= 3) {
                                    requestLoginFailCount++;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submit();
                                        }
                                    }, 1000);
                                } else {
                                    dismissProgressDialog();
                                }
                            }
                        });
            }
        }
    }


    private void getCode(final View view) {
        // Acts only while the label shows the initial text, so taps during the countdown are
        // ignored.
        if (getCodeText.getText().equals("获取验证码")) {
            String phone = phoneEdit.getText().toString();
            if (phone.trim().length() != 11) {
                toast("请输入正确的手机号...");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                // Disabled while the request is pending, so repeated taps do not send more
                // requests.
                view.setClickable(false);
                NetWorkUtils.Registered_VerifyCode(map, new OnHttpListener(self) {
                    @Override
                    public void onSuccess(String Data, int Code) {
                        mCountDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds left, by integer division; for example, 59400 ms
                                // shows 59s.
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
                        toast(Message);
                        view.setClickable(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (requestCodeFailCount <= 3) {
                            requestCodeFailCount++;
                            // Retries after 100 ms with the label view, the same view that was
                            // clicked, under the same limit of four retries as login.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCode(getCodeText);
                                }
                            }, 100);
                        } else {
                            toast("获取失败");
                        }
                        // Re-enabled right away, even while a retry is scheduled.
                        view.setClickable(true);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestCodeFailCount = 0;
        requestLoginFailCount = 0;
        // Cancels the countdown so that no tick or finish callback touches the views after the
        // screen is destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
