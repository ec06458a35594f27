/*
 * Manages another sub-account gated by the main account from UserUtil, held in
 * ApplicationData.mWlscUserEntity and mirrored in shared preferences under WLSC_USER_INFO. Login
 * builds an entity from a token with the current time, stores it, navigates and persists it.
 * Logout clears it along with the balance, order and card fields. Unlike the other sub-accounts,
 * checkLogin has no registration step and no expiry test, so any present entity counts as logged
 * in.
 */
package com.raltalor.utils.user;

import android.content.Intent;

import com.raltalor.activity.mine.WlscLoginActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.WlscUserEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

public class ShopUserUtil extends BaseUserUtil {

    public static void login() {
        try {
            // 物联商城用户信息
            ApplicationData.getInstance().mWlscUserEntity =
                    SharedPreferencesUtil.getInstance().getBeanfromSharedPreferences("WLSC_USER_INFO", WlscUserEntity.class);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }


    /**
     * 物联商城账号登录
     */
    public static void login(String Token) {
        login(null, null, Token);
    }

    /**
     * 登录成功
     *
     * @param mActivity
     * @param param
     */
    public static void login(BaseActivity mActivity, LoginActivityJumpParam param, String Token) {

        WlscUserEntity userEntity = new WlscUserEntity();
        userEntity.setToken(Token);
        userEntity.setAccess_token_time(System.currentTimeMillis());
        ApplicationData.getInstance().mWlscUserEntity = userEntity;
        // 如果登录成功之后，需要跳转界面执行下面
        hasLogin(mActivity, param);
        // Runs after hasLogin, which catches and logs start errors, so the session is saved even
        // when navigation fails.
        setUserInfo(userEntity);
    }

    /**
     * 退出登录
     */
    public static void outLogin() {
        ApplicationData.getInstance().mWlscUserEntity = null;
        // The balance is reset to an empty string here, while the other fields are set to null.
        ApplicationData.getInstance().mWlscBalance = "";
        // 待清算订单
        ApplicationData.getInstance().mWlscNotLiquidateOrderEntity = null;
        // 用户卡信息
        ApplicationData.getInstance().mWlscUserCardInfoEntity = null;
        // 清空用户信息
        setUserInfo(null);
    }

    /**
     * 保存用户信息
     */
    private static void setUserInfo(WlscUserEntity userEntity) {
        if (userEntity == null) {
            // Logging out overwrites the saved value with an empty string rather than removing the
            // key.
            SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putString("WLSC_USER_INFO", "").commit();
        } else {
            SharedPreferencesUtil.getInstance().setBeantoSharedPreferences("WLSC_USER_INFO", userEntity);
        }
    }


    /**
     * 验证是否登录，默认当前Activity没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean checkLogin() {
        return checkLogin(null, null);
    }

    /**
     * 验证是否登录，默认Activity没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean checkLogin(BaseActivity mActivity) {
        return checkLogin(mActivity, null);
    }

    /**
     * 验证是否登录，
     *
     * @param mActivity
     * @param param
     * @return
     */
    public static boolean checkLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        // 先判断微投保是否登录
        if (!UserUtil.wtbCheckLogin(mActivity, null)) { // 先登录微投保,才能进行物联商城登录
            // Without the main account this returns false; given an Activity, wtbCheckLogin has
            // already opened its login screen.
            return false;
        }
        // 判断用户是否登录物联商城
        if (ApplicationData.getInstance().mWlscUserEntity == null) { // 物联商城账号未登录
            return notLogin(mActivity, param);
        } else { // 物联商城账号已登录
            // With a present session the jump parameter is followed and true is returned; a null
            // param only returns true.
            return hasLogin(mActivity, param);
        }
    }

    /**
     * 如果没登录跳转到登录页面，
     *
     * @param mActivity
     * @param param
     * @return
     */
    private static boolean notLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WlscLoginActivity.class);
            // Passes the jump parameter to the login screen as the "param" extra.
            intent.putExtra("param", param);
            mActivity.startActivity(intent);
        }
        return false;
    }


}
