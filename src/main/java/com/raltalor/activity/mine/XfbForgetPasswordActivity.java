/*
 * Lets the user reset either the login password or the transaction password using an SMS
 * verification code sent to a phone number. The "type" extra set by actionActivity is read once in
 * initViews, and it decides the title, the SMS type sent by getCode and which reset request
 * checkParam sends. getCode asks for a code and disables its label for a 60-second countdown. The
 * timer is kept in a field so onDestroy can cancel it. A successful reset shows a prompt and
 * closes the screen, while failures leave the form open for another try.
 */
package com.raltalor.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码/忘记交易密码
 */

public class XfbForgetPasswordActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText agPasswordEdit;
    private TextView getCodeText;
    /**
     * Created only after a successful SMS send, so it stays null until then; this is why onDestroy
     * checks it for null.
     */
    private CountDownTimer mCountDownTimer;
    private SubmitButton submitView;

    /**
     * Values of the "type" extra; any value other than FORGET_TRADER_PASSWORD, including a missing
     * extra, is handled as a login-password reset.
     */
    public static final int FORGET_PASSWORD = 1;
    public static final int FORGET_TRADER_PASSWORD = 2;
    private int type;
    @Override
    public int getLayoutId() {
        return R.layout.activity_xfb_forget_password;
    }

    /**
     * Stores type under the "type" key, which is the key initViews reads back.
     */
    public static void actionActivity(BaseActivity mActivity,int type){
        Intent mIntent = new Intent(mActivity,XfbForgetPasswordActivity.class);
        mIntent.putExtra("type",type);
        mActivity.startActivity(mIntent);

    }

    @Override
    protected void initViews() {
        // Defaults to FORGET_PASSWORD when the caller did not supply the extra.
        type = getIntent().getIntExtra("type",FORGET_PASSWORD);
        String title;
        if (type == FORGET_TRADER_PASSWORD){
            title = "找回交易密码";
        }else {
            title = "找回登录密码";
        }
        initTitleIcon(title,1,0);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        agPasswordEdit = (EditText) findViewById(R.id.agPasswordEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        submitView = (SubmitButton) findViewById(R.id.submitView);

        // When UserUtil reports a logged-in user, the phone field is prefilled with that user's
        // mobile number; otherwise it stays empty for the user to type.
        if (UserUtil.wtbCheckLogin()){
            phoneEdit.setText(ApplicationData.getInstance().mWtbUserEntity.getMobile());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(getCodeText,submitView);
        submitView.setRelationView(phoneEdit,codeEdit,passwordEdit,agPasswordEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitView:
                checkParam();
                break;
            case R.id.getCodeText:
                getCode();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the phone text must be
     * exactly 11 characters untrimmed, the code must be non-empty, both passwords must be at least
     * 6 characters, and they must match. For example, "abc123" twice passes, while "abc12" fails
     * the length check.
     */
    private void checkParam(){
        String phone = phoneEdit.getText().toString();
        if (phone.length()!=11){
            toast("请输入手机号...");
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)){
            toast("请输入验证码...");
            return;
        }
        String pwd =passwordEdit.getText().toString();
        String agPwd = agPasswordEdit.getText().toString();
        if (pwd.length()<6||agPwd.length()<6){
            toast("密码必须大于六位...");
            return;
        }
        if (!pwd.equals(agPwd)){
            toast("两次密码不一致...");
            return;
        }
        if (type == FORGET_TRADER_PASSWORD){
            forgetTraderPassword(phone, code, pwd);
        }else{
            forgetPassWord(phone, code, pwd);
        }
    }

/**
 * 忘记交易密码
 * */
    private void forgetTraderPassword(String phone,String code,String pwd){
        // When no user entity is held, "0" is sent for both authid and authtoken.
        XfbUserEntity mXfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String,String> map = new HashMap<>();
        map.put("cellphone",phone);
        map.put("newtransactionpassword",pwd);
        map.put("verifycode",code);
        map.put("authid",mXfbUserEntity==null?"0":String.valueOf(mXfbUserEntity.getAuthId()));
        map.put("authtoken",mXfbUserEntity==null?"0":mXfbUserEntity.getAuthToken());
        NetWorkUtils.Yun_User_Forgettransactionpassword(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Only success closes the screen; onFailure shows the server's message and onError
                // a fixed text, both leaving the form filled in.
                showPrompt("密码找回成功",1);
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                showPrompt(Message,-1);
            }

            @Override
            public void onError(Exception e) {
                showPrompt("密码找回失败",-1);
            }
        });
    }
    /**
     * 忘记登录密码
     * */
    private void forgetPassWord(String phone,String code,String pwd){
        // Sends the same fields as the transaction-password path but uses "newpassword" as the key
        // and sends no auth fields.
        Map<String,String> map = new HashMap<>();
        map.put("cellphone",phone);
        map.put("newpassword",pwd);
        map.put("verifycode",code);
        NetWorkUtils.Yun_User_Forgetpassword(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                showPrompt("密码找回成功",1);
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                showPrompt(Message,-1);
            }

            @Override
            public void onError(Exception e) {
                showPrompt("密码找回失败",-1);
            }
        });
    }

    private void getCode(){
        String phone = phoneEdit.getText().toString();
        // The length check trims the text, but the untrimmed text is what goes into the request
        // map.
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }

        // The SMS type depends only on type: "4" for the transaction-password reset, "5"
        // otherwise.
        String sendsmstype;
        if (type == FORGET_TRADER_PASSWORD){
            sendsmstype = "4";
        }else{
            sendsmstype = "5";
        }
        XfbUserEntity mXfbUserEntity =ApplicationData.getInstance().mXfbUserEntity;
        Map<String,String> map = new HashMap<>();
        map.put("cellphone",phone);
        map.put("sendsmstype",sendsmstype);
        String authid = mXfbUserEntity==null?"0":String.valueOf(mXfbUserEntity.getAuthId()) ;
        String authtoken = mXfbUserEntity==null?"0":mXfbUserEntity.getAuthToken();
        map.put("authid",authid);
        map.put("authtoken",authtoken);


        // Disabled before the request so a second tap cannot send another while this one is
        // pending; it is re-enabled in onFailure or onError, or in the countdown's onFinish after
        // success.
        getCodeText.setClickable(false);
        NetWorkUtils.Yun_SMS_Send(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Runs for 60000 ms with 1000 ms ticks; the label shows whole seconds by integer
                // division, so 59500 ms left reads "59s".
                mCountDownTimer=new CountDownTimer(60000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText((millisUntilFinished/1000)+"s");
                    }

                    @Override
                    public void onFinish() {
                        getCodeText.setClickable(true);
                        getCodeText.setText("发送验证码");
                    }
                }.start();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                getCodeText.setClickable(true);
            }
            @Override
            public void onError(Exception e) {
                super.onError(e);
                getCodeText.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating getCodeText after the activity is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
