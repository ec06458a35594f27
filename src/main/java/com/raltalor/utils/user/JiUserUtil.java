/*
 * Manages a second sub-account gated by the main account from UserUtil, held in
 * ApplicationData.mJiUserEntity and mirrored in shared preferences under JI_USER_INFO. jwpLogin
 * takes a ready entity from the caller, navigates, stamps it with the current time and persists
 * it. jwpOutLogin clears it along with the related order list and balance. jwpCheckLogin requires
 * the main account, a registration flag and an unexpired session, and shows a login dialog instead
 * of opening a login screen when the session is missing or stale.
 */
package com.raltalor.utils.user;

import com.raltalor.activity.mine.JwpRegisterActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.dialog.LoginDialog;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.JiUserEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

public class JiUserUtil extends BaseUserUtil {
    public static void login() {
        try {
            // 寄保用户信息
            ApplicationData.getInstance().mJiUserEntity =
                    SharedPreferencesUtil.getInstance().getBeanfromSharedPreferences("JI_USER_INFO", JiUserEntity.class);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 寄保价登录成功
     *
     * @param mActivity
     */
    public static void jwpLogin(BaseActivity mActivity, LoginActivityJumpParam param, JiUserEntity user) {
        // A null user skips navigation and stamping but still reaches the assignments below,
        // clearing the in-memory session and the saved copy without touching the order or balance
        // fields.
        if (user != null) {
            hasLogin(mActivity, param);
            // The stamp is set on the caller's object after navigation has been started;
            // jwpCheckTimeOut reads it to decide expiry.
            user.setAccess_token_time(System.currentTimeMillis());
        }
        ApplicationData.getInstance().mJiUserEntity = user;
        setUserInfo(user);
    }

    /**
     * 退出登录
     */
    public static void jwpOutLogin() {
        ApplicationData.getInstance().mJiUserEntity = null;
        ApplicationData.getInstance().mJiNotLiquidateOrderListEntity = null;
        ApplicationData.getInstance().mJwpAccountBalanceEntity = null;
        setUserInfo(null);
    }

    /**
     * 保存用户信息
     */
    private static void setUserInfo(JiUserEntity userEntity) {
        if (userEntity == null) {
            SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putString("JI_USER_INFO", "").commit();
        } else {
            SharedPreferencesUtil.getInstance().setBeantoSharedPreferences("JI_USER_INFO", userEntity);
        }
    }

    /**
     * 弹出登录对话框
     *
     * @param mActivity
     * @param param
     */
    private static boolean jwpNotLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        if (mActivity != null) {
            // The dialog receives the jump parameter and jwpOutLogin as its callback; LoginDialog
            // decides whether and when the callback runs.
            LoginDialog loginDialog = new LoginDialog(mActivity, param, () -> jwpOutLogin(), LoginDialog.JI);
            loginDialog.show();
        }
        return false;
    }

    /**
     * 开始跳转页面
     *
     * @param mActivity
     */
    private static boolean jwpHasLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        // Follows the same steps as BaseUserUtil.hasLogin: without both a parameter and an
        // Activity it starts nothing, and it still returns true.
        if (param != null && mActivity != null) {
            try {
                if (param.getIntent() == null) {
                    mActivity.startActivity(param.getTrager());
                } else {
                    mActivity.startActivity(param.getIntent());
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
        return true;
    }

    /**
     * 验证是否登录，默认当前Activity没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean jwpCheckLogin() {
        return jwpCheckLogin(null, null);
    }

    /**
     * 验证是否登录，默认当前页面没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean jwpCheckLogin(BaseActivity mActivity) {
        return jwpCheckLogin(mActivity, null);
    }

    /**
     * 验证登录，默认有跳转页面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean jwpCheckLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        // 先判断微投保是否登录
        if (UserUtil.wtbCheckLogin(mActivity, null)) {
            // 判断用户是否寄保价注册
            if (ApplicationData.getInstance().mWtbUserEntity.getJireg() == 0 && mActivity != null) {  // 还未注册
                // Unlike the other registration path, this one forwards the jump parameter; with
                // no Activity, an unregistered user falls through to the session checks.
                JwpRegisterActivity.actionActivity(mActivity, param);
                return false;
            } else if (ApplicationData.getInstance().mJiUserEntity == null) { // 寄保价账号未登录
                return jwpNotLogin(mActivity, param);
            } else { // 寄保价账号已登录
                return jwpCheckTimeOut(mActivity, param);
            }
        } else {
            return false;
        }

    }

    /**
     * 验证登录账号是否过期
     *
     * @return true 没过期 false 已经过期
     */
    private static boolean jwpCheckTimeOut(BaseActivity mActivity, LoginActivityJumpParam param) {
        JiUserEntity user = ApplicationData.getInstance().mJiUserEntity;
        long access_token_time = user.getAccess_token_time();
        // 最后登录时间与当前相差59分钟 说明过期了
        if ((System.currentTimeMillis() - access_token_time) > 3540000) {
            // 3540000 ms is 59 minutes, half the other sub-account's window, so a token stamped at
            // 0 ms expires at any check after 3,540,000 ms.
            return jwpNotLogin(mActivity, param);
        }
        return jwpHasLogin(mActivity, param);
    }
}
