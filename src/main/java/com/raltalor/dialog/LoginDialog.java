/*
 * Shows a password-only login dialog for one of two account types, chosen by the type given to the
 * constructor. The phone number is taken from the user already held in ApplicationData. onCreate
 * styles the dialog by type and wires its buttons. The confirm button routes to login or loginXfb,
 * which check the password length and send the request. On success they hand the result and the
 * optional jump param to the matching user util, then close the dialog and refresh the owning
 * activity. Back presses and outside touches do not close it.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.ForgetPasswordActivity;
import com.raltalor.activity.mine.XfbForgetPasswordActivity;
import com.raltalor.activity.mine.XfbRegisterActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.JiUserEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.JiUserUtil;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.utils.user.XfbUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录弹出框
 */
public class LoginDialog extends Dialog {

    /**
     * onCreate, the confirm button and the forget-password link each switch on these two values;
     * any other type matches no branch in any of the three.
     */
    public static final int JI = 1;// 吉交所
    public static final int XFB = 2;// 幸福宝

    private BaseActivity mActivity;
    private OnCanceleListener mOnCanceleListener;
    /**
     * Optional target handed to the user utils after a successful login; null when the short
     * constructor is used.
     */
    private LoginActivityJumpParam param;

    private EditText passWordEdit;
    private int type;

    public LoginDialog(BaseActivity acrivity, int type) {
        this(acrivity, null, null, type);
    }

    public LoginDialog(BaseActivity acrivity, LoginActivityJumpParam param, OnCanceleListener listener, int type) {
        super(acrivity, R.style.dialog);
        this.mActivity = acrivity;
        this.param = param;
        this.mOnCanceleListener = listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
        AutoUtils.auto(view);
        setContentView(view);

        passWordEdit = findViewById(R.id.passWordEdit);


        ImageView logoView = findViewById(R.id.logoView);
        TextView titleText = findViewById(R.id.titleText);
        View registerView = findViewById(R.id.registerView);
        switch (type) {
            case JI:
                logoView.setImageResource(R.mipmap.jjs_dialog_logo);
                titleText.setText("登录吉交所");
                registerView.setVisibility(View.GONE);
                break;
            case XFB:
                logoView.setImageResource(R.mipmap.xfb_dialog_logo);
                titleText.setText("登录幸福宝");
                registerView.setVisibility(View.VISIBLE);
                break;
        }

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to UserUtil.wtbCheckLogin with a param aimed at XfbRegisterActivity,
                // then closes this dialog without notifying the cancel listener.
                UserUtil.wtbCheckLogin(mActivity, new LoginActivityJumpParam(XfbRegisterActivity.class));
                dismiss();
            }
        });

        findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener runs first, then the activity refreshes, then the dialog
                // closes; this is the only path that notifies the listener.
                if (null != mOnCanceleListener) {
                    mOnCanceleListener.onCancele();
                }
                mActivity.refresh();
                dismiss();
            }
        });


        final TextView confirmView = findViewById(R.id.confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (type) {
                    case JI:
                        login(confirmView);
                        break;
                    case XFB:
                        loginXfb(confirmView);
                        break;
                }

            }
        });

        findViewById(R.id.forgetPasswordView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JI opens ForgetPasswordActivity and XFB opens XfbForgetPasswordActivity in its
                // FORGET_PASSWORD mode; this dialog is not dismissed.
                switch (type) {
                    case JI:
                        mActivity.startActivity(ForgetPasswordActivity.class);
                        break;
                    case XFB:
                        XfbForgetPasswordActivity.actionActivity(mActivity, XfbForgetPasswordActivity.FORGET_PASSWORD);
                        break;
                }

            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes a back key whose repeat count is 0, which covers the
                // down and up of a normal press, so back does not close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        setCanceledOnTouchOutside(false);

        passWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the 6-character minimum that login and loginXfb enforce: 5 characters
                // give black_deep, 6 give trader_red_color. The button stays clickable either way.
                if (passWordEdit.getText().toString().length() >= 6) {
                    confirmView.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                } else {
                    confirmView.setTextColor(ContextCompat.getColor(mActivity, R.color.black_deep));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the XFB login with keys cellphone and password; a password under 6 characters only
     * shows a toast and sends nothing.
     */
    private void loginXfb(final View view) {
        String pwd = passWordEdit.getText().toString();
        if (pwd.length() < 6) {
            mActivity.toast("密码不正确...");
        } else {
            // Disabled while the request is out so repeat taps do not send it again; each callback
            // below enables it again.
            view.setClickable(false);
            // Requires ApplicationData to hold the current mWtbUserEntity; if it is null this line
            // throws.
            String phone = ApplicationData.getInstance().mWtbUserEntity.getMobile();
            Map<String, String> map = new HashMap<String, String>();
            map.put("cellphone", phone);
            map.put("password", pwd);
            mActivity.showProgressDialog("正在登录");
            NetWorkUtils.Yin_ThridApi_Login(map, new OnHttpObjectCallBack<XfbUserEntity>(mActivity) {
                @Override
                public void onSuccess(XfbUserEntity T, int Code) {
                    view.setClickable(true);
                    // The response and the jump param go to XfbUserUtil.login before the progress
                    // dialog and this dialog close and the activity refreshes.
                    XfbUserUtil.login(mActivity, param, T);
                    mActivity.dismissProgressDialog();
                    dismiss();
                    mActivity.refresh();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    // super keeps the base callback's own failure handling; the dialog stays open
                    // with the button enabled for a retry.
                    super.onFailure(Message, Code);
                    mActivity.dismissProgressDialog();
                    view.setClickable(true);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    mActivity.dismissProgressDialog();
                    view.setClickable(true);
                }
            });

        }
    }

    /**
     * Same flow as loginXfb for JI, but with keys mobile and tradePassword, the Ji_Oauth_Token
     * request and JiUserUtil.jwpLogin; here the activity refreshes before the dialog is dismissed.
     */
    private void login(final View view) {
        String pwd = passWordEdit.getText().toString();
        if (pwd.length() < 6) {
            mActivity.toast("密码不正确...");
        } else {
            view.setClickable(false);
            String phone = ApplicationData.getInstance().mWtbUserEntity.getMobile();
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("tradePassword", pwd);
            mActivity.showProgressDialog("正在登录");
            NetWorkUtils.Ji_Oauth_Token(map, new OnHttpObjectCallBack<JiUserEntity>(mActivity) {
                @Override
                public void onSuccess(JiUserEntity T, int Code) {
                    view.setClickable(true);
                    JiUserUtil.jwpLogin(mActivity, param, T);
                    mActivity.dismissProgressDialog();
                    mActivity.refresh();
                    dismiss();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    super.onFailure(Message, Code);
                    mActivity.dismissProgressDialog();
                    view.setClickable(true);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    mActivity.dismissProgressDialog();
                    view.setClickable(true);
                }
            });

        }
    }

    /**
     * 取消监听
     */
    public interface OnCanceleListener {
        void onCancele();
    }

    /**
     * Replaces any listener from the constructor; the close handler reads the field when tapped,
     * so setting it after show() still takes effect.
     */
    public void setOnCanceleListener(OnCanceleListener listener) {
        this.mOnCanceleListener = listener;
    }

}
