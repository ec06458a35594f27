/*
 * Registration form that takes the phone number from the logged-in mWtbUserEntity and collects the
 * login password, transaction password, real name, ID card number, SMS code and an optional
 * invitation code. An agreement toggle keeps isConfirmReading, which starts true and must be true
 * to submit. getCode requests an SMS code and runs the same 60-second countdown on its label.
 * register validates the inputs and sends the registration. When that succeeds, it logs in right
 * away with the same phone and password. A progress dialog spans both requests and closes in
 * whichever callback ends the chain.
 */
package com.raltalor.activity.mine;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.other.XfbProtocolActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.XfbUserUtil;

import java.util.HashMap;
import java.util.Map;

import libs.umeng.UmengUtil;

public class XfbRegisterActivity extends BaseActivity {

    private EditText traderPassWordEdit;
    private EditText passWordEdit;
    /**
     * True means the agreement is accepted; it is set true in initViews, flipped by confirmReading
     * and checked first in register.
     */
    private  boolean isConfirmReading;//是否确认阅读
    private ImageView selectImage;//协议选择
    private TextView getCodeText;//获取验证码
    private CountDownTimer mCountDownTimer;
    private  TextView phoneText; //手机号
    private EditText userNameEdit;//真实姓名
    private EditText userNumberEdit;//身份证号
    private EditText identifyingCodeEdit;//验证码
    private EditText invitationCodeEdit;//邀请码

    @Override
    protected int getStatebarColor() {
        // Supplies this screen's status bar colour to BaseActivity.
        return ContextCompat.getColor(self,R.color.xfbregister_background_color);
    }

    @Override
    protected void initViews() {
        isConfirmReading=true;
        // Requires mWtbUserEntity to be non-null, since it is dereferenced directly; the number is
        // shown in a TextView, so the user cannot edit it here.
        String phone = ApplicationData.getInstance().mWtbUserEntity.getMobile();
        phoneText=(TextView)findViewById(R.id.phoneText);
        phoneText.setText(phone);
        traderPassWordEdit=(EditText) findViewById(R.id.traderPassWordEdit);
        passWordEdit=(EditText) findViewById(R.id.passWordEdit);
        selectImage=(ImageView) findViewById(R.id.selectImage);
        getCodeText = (TextView)findViewById(R.id.getCodeText);
        userNameEdit = (EditText) findViewById(R.id.userNameEdit);
        userNumberEdit = (EditText) findViewById(R.id.userNumberEdit);
        identifyingCodeEdit = (EditText) findViewById(R.id.identifyingCodeEdit);
        invitationCodeEdit = (EditText) findViewById(R.id.invitationCodeEdit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(selectImage,getCodeText);
        // These three are registered by resource id while selectImage and getCodeText are
        // registered by view; all five end up in onClick.
        initSelfClickLinstener(R.id.closeClickView,R.id.submitButton,R.id.requestText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.closeClickView:
                finish();
                break;
            case R.id.selectImage:
                confirmReading();
                break;
            case R.id.requestText:
                startActivity(XfbProtocolActivity.class);
                break;
            case R.id.submitButton:
                register();
                break;
            case R.id.getCodeText:
                getCode(v);
                break;
        }
    }

    /**
     * view is the tapped getCodeText, disabled here until the request fails or the countdown ends.
     */
    private  void  getCode(final View view){
        String phone = phoneText.getText().toString();
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("cellphone",phone);
        // Unlike the forget-password screen, the SMS type is fixed at "1" and authid and authtoken
        // are always "0".
        map.put("sendsmstype","1");
        map.put("authid","0");
        map.put("authtoken","0");
        view.setClickable(false);
        NetWorkUtils.Yun_SMS_Send(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Same 60-second countdown with 1000 ms ticks as in the forget-password screen,
                // showing remaining whole seconds.
                mCountDownTimer=new CountDownTimer(60000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText((millisUntilFinished/1000)+"s");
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
                // The server's message is toasted after the base handler runs, and then the label
                // becomes tappable again.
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
 * 确认阅读
 * */
    private void confirmReading(){
        // The image is chosen from the value before the flip, so the image set when the flag is
        // true is the one shown once it becomes false, and the reverse.
        if (isConfirmReading){
            selectImage.setImageResource(R.mipmap.xfb_select_btn);
        }else {
            selectImage.setImageResource(R.mipmap.xfb_select_btn_s);
        }
        isConfirmReading = !isConfirmReading;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xfbregister;
    }

    private void register(){
        // Checks run in order and stop at the first failure with a toast; unlike the reset screen,
        // the passwords only need to be non-empty, and no second password entry is compared.
        if (!isConfirmReading){
            toast("请先阅读用户协议...");
            return;
        }
        final String phone = phoneText.getText().toString();
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }

        final String password =passWordEdit.getText().toString();
        if (TextUtils.isEmpty(password)){
            toast("登录密码不能位空...");
            return;

        }
        String traderPassWord = traderPassWordEdit.getText().toString();
        if (TextUtils.isEmpty(traderPassWord)){
            toast("交易密码不能位空...");
            return;
        }
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)){
            toast("真实姓名不能为空...");
            return;
        }
        String userNumber = userNumberEdit.getText().toString();
        if (TextUtils.isEmpty(userNumber)){
            toast("身份证不能为空...");
            return;
        }
        String verifycode = identifyingCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifycode)){
            toast("请先获取验证码...");
            return;
        }
        String invitationCode = invitationCodeEdit.getText().toString();
        // 未填写邀请码时使用渠道中的邀请码
        if (invitationCode.trim().length()==0){
            // If the channel helper returns null, invitationCode stays as the typed blank text and
            // is sent as such.
            String code = UmengUtil.getYaoQing(this);
            if (code!=null){
                invitationCode = code;
            }
        }
        Map<String,String> map =new HashMap<>();
        map.put("cellphone",phone);
        map.put("password",password);
        map.put("transactionpassword",traderPassWord);
        map.put("mediumtype","1");
        map.put("realname",userName);
        map.put("idcard",userNumber);
        map.put("verifycode",verifycode);
        map.put("refereeusercode",invitationCode);
        // Stays open through the login request; it is dismissed in this listener's failure paths
        // or in one of login's callbacks.
        showProgressDialog("正在注册");
        NetWorkUtils.Yin_ThridApi_MobileReg(map,new OnHttpListener(self) {
           @Override
           public void onSuccess(String Data, int Code) {
                // The dialog is deliberately left open; phone and password are final so this
                // callback can pass them on to login.
                login(phone,password);
           }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                dismissProgressDialog();
                showPrompt(Message,-1);
            }
            @Override
            public void onError(Exception e) {
                super.onError(e);
                dismissProgressDialog();
                showPrompt("注册失败...",-1);
            }
        });
    }

    /**
     * 注册成功后直接登录
     * */

    private void login(String phone,String pwd){
        // Every callback dismisses the dialog and closes the screen. Only success stores the
        // returned entity via XfbUserUtil.login, while login failure or error still toasts
        // registration success, because the account was already created.
        Map<String,String> map =new HashMap<>();
        map.put("cellphone",phone);
        map.put("password",pwd);
        NetWorkUtils.Yin_ThridApi_Login(map, new OnHttpObjectCallBack<XfbUserEntity>(self) {
            @Override
            public void onSuccess(XfbUserEntity T, int Code) {
                XfbUserUtil.login(T);
                dismissProgressDialog();
                finish();
            }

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
        // Stops pending ticks from updating getCodeText after the activity is destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
