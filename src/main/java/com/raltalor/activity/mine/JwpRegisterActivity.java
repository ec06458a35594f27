/*
 * Registers a trade password for the phone of the user held in ApplicationData, then signs in with
 * it. The phone is shown in a TextView rather than typed. The user answers an image challenge to
 * request a code, which starts a 60-second countdown, then enters that code and the trade password
 * twice. register sends these; on success, login requests a token with the same phone and password
 * and hands it to JiUserUtil with the launch param. A progress dialog covers both register and
 * login and is dismissed at the end of either.
 */
package com.raltalor.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.InitInfoEntity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.JiUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.JiUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class  JwpRegisterActivity extends BaseActivity {

    private TextView phoneText;
    private EditText imageCodeEdite;
    private TextView getCodeText;
    private CountDownTimer mCountDownTimer;
    private EditText identifyingCodeEdit;
    private EditText passWordEdit;
    private EditText agPassWordEdit;
    /**
     * State of the agreement checkbox. It starts true, so registration is allowed until the user
     * unticks it.
     */
    private boolean isConfirmReading;
    private ImageView iamgeCodeView;
    private ImageView selectImage;
    private Random mRandom;
    /**
     * Launch param from the intent, passed on to JiUserUtil.jwpLogin after a successful token
     * request.
     */
    private LoginActivityJumpParam param;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jwpregister;
    }

    /**
     * Callers start this screen here so the param travels under the "param" extra that initViews
     * reads back.
     */
    public static void actionActivity(BaseActivity mActivity, LoginActivityJumpParam param){
        Intent intent=new Intent(mActivity,JwpRegisterActivity.class);
        intent.putExtra("param",param);
        mActivity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        param=getIntent().getParcelableExtra("param");
        isConfirmReading=true;
        phoneText=(TextView)findViewById(R.id.phoneText);
        // Requires mWtbUserEntity to be set before launch; its mobile number is the only phone
        // this screen uses.
        String phone= ApplicationData.getInstance().mWtbUserEntity.getMobile();
        phoneText.setText(phone);
        iamgeCodeView=(ImageView)findViewById(R.id.iamgeCodeView);
        imageCodeEdite=(EditText)findViewById(R.id.imageCodeEdite);
        getCodeText=(TextView)findViewById(R.id.getCodeText);
        identifyingCodeEdit=(EditText)findViewById(R.id.identifyingCodeEdit);
        passWordEdit=(EditText)findViewById(R.id.passWordEdit);
        agPassWordEdit=(EditText)findViewById(R.id.agPassWordEdit);
        selectImage=(ImageView)findViewById(R.id.selectImage);
        mRandom=new Random();
        getImageCode();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfClickLinstener(R.id.closeClickView,R.id.getImageCodeClickView,R.id.submitButton,R.id.requestText);
        initViewsClickLinstener(getCodeText,selectImage);
    }

    @Override
    protected int getStatebarColor() {
        return ContextCompat.getColor(self,R.color.jjsregister_background_color);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.getImageCodeClickView:
                getImageCode();
                break;
            case R.id.getCodeText:
                getCode(v);
                break;
            case R.id.closeClickView:
                finish();
                break;
            case R.id.selectImage:
                confirmReading();
                break;
            case R.id.requestText:
                WebActivity.actionActivity(self,"http://admin.example/web/WtbWeb/Agreement");
                break;
            case R.id.submitButton:
                register();
                break;
        }
    }

    /**
     * 选择协议
     */
    private void confirmReading(){
        // The icon is set before the flag flips, so it shows the new state: select_btn when
        // turning off, select_btn_s when turning on.
        if (isConfirmReading){
            selectImage.setImageResource(R.mipmap.select_btn);
        }else {
            selectImage.setImageResource(R.mipmap.select_btn_s);
        }
        isConfirmReading=!isConfirmReading;
    }

    /**
     * 获取图片验证码
     */
    private void getImageCode(){
        InitInfoEntity mInitInfoEntity=ApplicationData.getInstance().mInitInfoEntity;
        // Without cached init data only getInit runs and stores it; the image loads on the next
        // call.
        if (mInitInfoEntity==null){
            getInit();
        }else {
            // Two random doubles are joined as text, e.g. 0.12 and 0.98 give "&aaaa=0.120.98", so
            // each request URL differs.
            ImageUtil.getInstance().setImage(iamgeCodeView,mInitInfoEntity.getCodeimg()+ApplicationData.getInstance().deviceId
                    +"&aaaa="+mRandom.nextDouble()+mRandom.nextDouble());
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(final View view){
        String phone=phoneText.getText().toString();
        // The phone comes from ApplicationData, yet it is still checked to be 11 characters after
        // trimming.
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }
        String imageCode=imageCodeEdite.getText().toString();
        if (TextUtils.isEmpty(imageCode)|| !StringUtil.isNum(imageCode)){
            toast("请输入正确计算结果...");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("mobile",phone);
        map.put("resultcode",imageCode);
        // The tapped view is passed in and disabled here. It is enabled again by the countdown's
        // onFinish, or right away on failure or error.
        view.setClickable(false);
        // Success of this call starts the 60-second countdown, and each tick shows the whole
        // seconds left.
        NetWorkUtils.Ji_Registered_CheckUserMobileExisting(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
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
                // After the base callback's handling, the server message is also shown as a toast.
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
     * 注册
     */
    private void register(){
        // Order of checks: agreement, phone, code, password length of at least 6, then match. The
        // first failure toasts and returns before the dialog is shown.
        if (!isConfirmReading){
            toast("请先阅读用户协议...");
            return;
        }
        final String phone=phoneText.getText().toString();
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }
        String code=identifyingCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)){
            toast("请输入验证码...");
            return;
        }
        final String pwd=passWordEdit.getText().toString();
        String agPwd=agPassWordEdit.getText().toString();
        if (pwd.length()<6){
            toast("交易密码不能小于6位...");
            return;
        }
        if(!pwd.equals(agPwd)){
            toast("两次密码不一致...");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("mobile",phone);
        map.put("tradePassword",pwd);
        map.put("verifyCode",code);
        // The dialog opened here stays up through login; only register's failure and error paths
        // dismiss it directly.
        showProgressDialog("正在注册");
        NetWorkUtils.Ji_Registered_Registered(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // phone and pwd are final so this callback can reuse them to sign in without
                // asking the user again.
                login(phone,pwd);
            }

            @Override
            public void onFailure(String Message, int Code) {
                showPrompt(Message,-1);
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showPrompt("注册失败",-1);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 登录
     * @param phone 手机号
     * @param pwd 密码
     */
    private void login(String phone, String pwd) {
        Map<String,String> map=new HashMap<>();
        map.put("mobile",phone);
        map.put("tradePassword",pwd);
        NetWorkUtils.Ji_Oauth_Token(map, new OnHttpObjectCallBack<JiUserEntity>(self) {
            @Override
            public void onSuccess(JiUserEntity T, int Code) {
                // The token response and the launch param go to JiUserUtil, then the screen
                // closes.
                JiUserUtil.jwpLogin(self,param,T);
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                // Failure and error also close the screen, but without calling jwpLogin.
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onError(Exception e) {
                dismissProgressDialog();
                finish();
            }
        });
    }

    private void getInit(){
        HashMap<String,String> map=new HashMap<>();
        NetWorkUtils.getInit(map, new OnHttpObjectCallBack<List<InitInfoEntity>>(self) {

            @Override
            public void onSuccess(List<InitInfoEntity> T, int Code) {
                // Only the first init entry is cached; an empty list changes nothing.
                if (T.size()>0){
                    InitInfoEntity entity=T.get(0);
                    ApplicationData.getInstance().mInitInfoEntity=entity;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot update the views after destruction. The timer is null
        // if no code was requested.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
