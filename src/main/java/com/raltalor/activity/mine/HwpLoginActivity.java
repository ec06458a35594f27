/*
 * Logs the user into the Ha account with a password for the phone number shown; that number comes
 * from the WTB user and cannot be edited here. submit checks that a password was typed and posts
 * it with the progress dialog up. On success it passes the token and the saved target to
 * HaUserUtil, then closes. Network errors resubmit after one second, keeping the same dialog,
 * until the retry count runs out.
 */
package com.raltalor.activity.mine;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 华安账号登录
 * The account is the logged-in WTB phone number; Ha_ModelAndView_LoginView(mobile, password)
 * answers the Ha token, which HaUserUtil stores before opening the target in "param".
 */
public class HwpLoginActivity extends BaseActivity {
    private TextView phoneText;
    private EditText passWordEdit;
    private SubmitButton submitButton;

    /**
     * Counts network-error retries. It is never reset, so retries used by an earlier tap count
     * against later taps while the screen lives.
     */
    private int requestLoginFailCount = 0;

    private LoginActivityJumpParam param;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hwplogin;
    }

    @Override
    protected void initViews() {
        initTitleIcon("登录华安", 1, 0);
        // Target to open after login, handed unchanged to HaUserUtil.login; it is null when the
        // extra is absent.
        param = getIntent().getParcelableExtra("param");
        phoneText = (TextView) findViewById(R.id.phoneText);
        phoneText.setText(ApplicationData.getInstance().mWtbUserEntity.getMobile());
        passWordEdit = (EditText) findViewById(R.id.passWordEdit);
        submitButton = (SubmitButton) findViewById(R.id.submitButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(submitButton);
        submitButton.setRelationView(passWordEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitButton:
                submit();
                break;
        }
    }

    private void submit() {
        String phone = phoneText.getText().toString();
        String pwd = passWordEdit.getText().toString();
        // Only checks that the password is not empty; the phone is sent as shown.
        if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码...");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", pwd);
        showProgressDialog("正在登录");
        NetWorkUtils.Ha_ModelAndView_LoginView(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Data is the Ha access token
                HaUserUtil.login(self, param, Data);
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
                    // submit runs again one second later and re-reads both fields, so any edits
                    // made in the meantime are what gets sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
}
