/*
 * Resets the account password in two network steps. First the user answers an image challenge and
 * enters an 11-digit phone number to request an SMS code, which locks the send button for a
 * 60-second countdown. Then submit checks the code, the phone and that the passwords match, and
 * sends the reset. The challenge image URL is built from init data cached in ApplicationData,
 * which getInit fills when it is missing, and the countdown is kept in a field so onDestroy can
 * cancel it.
 */
package com.raltalor.activity.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.InitInfoEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ForgetPasswordActivity extends BaseActivity {


    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText agPasswordEdit;
    private TextView getCodeText;
    private CountDownTimer mCountDownTimer;
    private SubmitButton submitView;
    private ImageView iamgeCodeView;
    private EditText imageCodeEdite;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews() {
        initTitleIcon("找回密码",1, 0);
        phoneEdit=(EditText)findViewById(R.id.phoneEdit);
        codeEdit=(EditText)findViewById(R.id.codeEdit);
        passwordEdit=(EditText)findViewById(R.id.passwordEdit);
        agPasswordEdit=(EditText)findViewById(R.id.agPasswordEdit);
        getCodeText=(TextView)findViewById(R.id.getCodeText);
        submitView=(SubmitButton)findViewById(R.id.submitView);
        imageCodeEdite=(EditText)findViewById(R.id.imageCodeEdite);
        iamgeCodeView=(ImageView)findViewById(R.id.iamgeCodeView);
        getImageCode();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfClickLinstener(R.id.getImageCodeClickView);
        initViewsClickLinstener(getCodeText,submitView);
        submitView.setRelationView(imageCodeEdite,phoneEdit,codeEdit,passwordEdit,agPasswordEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitView:
                submit();
                break;
            case R.id.getImageCodeClickView:
                getImageCode();
                break;
            case R.id.getCodeText:
                getCode();
                break;
        }
    }

    private void getImageCode(){
        InitInfoEntity mInitInfoEntity=ApplicationData.getInstance().mInitInfoEntity;
        // When no init data is cached yet, only getInit runs: it stores the data but does not load
        // the image, so the picture appears on the next call, such as a tap on the refresh view.
        if (mInitInfoEntity==null){
            getInit();
        }else {
            // The URL is the init image address, then the device id, then "&aaaa=" with a random
            // double, so each call produces a different URL, e.g. ending in &aaaa=0.4172.
            ImageUtil.getInstance().setImage(iamgeCodeView,mInitInfoEntity.getCodeimg()+ApplicationData.getInstance().deviceId
                    +"&aaaa="+new Random().nextDouble());
        }
    }

    private void submit() {
        // Checks run in order: code, phone, password length, password match. The first one that
        // fails shows a toast and returns before any request is sent.
        String code=codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)){
            toast("请输入验证码...");
            return;
        }
        String phone=phoneEdit.getText().toString();
        // The phone must be exactly 11 characters; unlike getCode, there is no trim here, so
        // spaces count toward the length.
        if (phone.length()!=11){
            toast("请输入手机号...");
            return;
        }
        String pwd=passwordEdit.getText().toString();
        String agPwd=agPasswordEdit.getText().toString();
        // Both entries need at least 6 characters: a 5-character password is rejected and a
        // 6-character one passes.
        if (pwd.length()<6||agPwd.length()<6){
            toast("密码必须大于六位...");
            return;
        }
        if (!pwd.equals(agPwd)){
            toast("两次密码不一致...");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("mobile",phone);
        map.put("verifyCode",code);
        map.put("newPassword",pwd);
        NetWorkUtils.Ji_PasswordReset_DoReset(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // On success a prompt is shown and the screen closes. Failures show the server
                // message and errors show fixed text, leaving the form open.
                showPrompt("找回密码成功",1);
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                showPrompt(Message,-1);
            }


            @Override
            public void onError(Exception e) {
                showPrompt("找回密码失败",-1);
            }
        });
    }

    private void getCode(){
        String phone=phoneEdit.getText().toString();
        if (phone.trim().length()!=11){
            toast("请输入正确的手机号...");
            return;
        }
        String imageCode=imageCodeEdite.getText().toString();
        // The challenge answer must be non-empty and numeric per StringUtil.isNum; it is sent as
        // resultcode along with the phone.
        if (TextUtils.isEmpty(imageCode)||!StringUtil.isNum(imageCode)){
            toast("请输入正确计算结果...");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("mobile",phone);
        map.put("resultcode",imageCode);
        // The button is disabled before the request so repeated taps cannot send twice. Each
        // callback path either starts the countdown or enables the button again.
        getCodeText.setClickable(false);
        NetWorkUtils.Ji_PasswordReset_SendVerifyCode(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // Counts down 60 seconds in 1-second steps. Integer division shows e.g. 59000 ms
                // left as "59s", and onFinish enables the button again and restores its label.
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

    private void getInit(){
        HashMap<String,String> map=new HashMap<>();
        NetWorkUtils.getInit(map, new OnHttpObjectCallBack<List<InitInfoEntity>>(self) {

            @Override
            public void onSuccess(List<InitInfoEntity> T, int Code) {
                // Only the first entry of the init list is kept; an empty list leaves the cache as
                // it was.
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
        // Cancelling stops onTick and onFinish from touching the text view after the activity is
        // destroyed. The timer is null if no code was ever sent.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
}
