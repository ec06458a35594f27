/*
 * Owns the main account that every sub-account helper checks first; its entity lives in
 * ApplicationData.mWtbUserEntity and is saved in shared preferences under userInfo.
 * loginBySharedPreferences restores it and then each sub-account session at startup. wtbOutLogin
 * clears it and logs out every sub-account before erasing the saved copy. wtbCheckLogin reports
 * whether the entity is present and opens the login screen when given an Activity.
 */
package com.raltalor.utils.user;

import android.content.Intent;

import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

public class UserUtil extends BaseUserUtil {

    /**
     * 用户登录
     *
     * @param user
     */
    public static void wtbLogin(WtbUserEntity user) {
        wtbLogin(null, null, user);
    }

    /**
     * 微投保登录成功
     *
     * @param user
     */
    public static void wtbLogin(BaseActivity mActivity, LoginActivityJumpParam param, WtbUserEntity user) {
        // The field is assigned before the null test, so a null user clears the in-memory session
        // while the saved copy is left as is.
        ApplicationData.getInstance().mWtbUserEntity = user;
        // 如果用户登录成功
        if (user != null) {
            hasLogin(mActivity, param);
            setWtbUserInfo(user);
        }
    }

    /**
     * 保存用户信息
     */
    private static void setWtbUserInfo(WtbUserEntity user) {
        // The null branch is reached only from wtbOutLogin, since wtbLogin skips this call for a
        // null user.
        if (user != null) {
            SharedPreferencesUtil.getInstance().setBeantoSharedPreferences("userInfo", user);
        } else {
            // 清空微投保账号
            SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putString("userInfo", "").commit();
        }
    }

    /**
     * 微投保退出登录
     */
    public static void wtbOutLogin() {
        // The main entity is cleared first, then each sub-account's own logout runs, and the saved
        // main copy is erased last.
        ApplicationData.getInstance().mWtbUserEntity = null;
        // 退出寄保
        JiUserUtil.jwpOutLogin();
        // 退出华安保险
        HaUserUtil.outLogin();
        // 退出寻风保
        XfbUserUtil.outLogin();
        //退出物联商城
        ShopUserUtil.outLogin();
        setWtbUserInfo(null);
    }


    /**
     * 验证登录，默认当前页面没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean wtbCheckLogin() {
        return wtbCheckLogin(null, null);
    }

    /**
     * 验证登录，默认当前页面没有跳转界面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean wtbCheckLogin(BaseActivity mActivity) {
        return wtbCheckLogin(mActivity, null);
    }

    /**
     * 验证登录，默认有跳转页面
     *
     * @return true 登录 false 没登录或者登录过期
     */
    public static boolean wtbCheckLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        if (ApplicationData.getInstance().mWtbUserEntity == null) { // 微投保账号未登录
            return wtbNotLogin(mActivity, param);
        } else { // 微投保账号已登录
            // Sub-account checks call this with a null param, so on success they start nothing
            // here and get true.
            return hasLogin(mActivity, param);
        }
    }


    /**
     * 没有登录跳转到登录页面
     *
     * @param mActivity
     * @param param
     */
    private static boolean wtbNotLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WtbLoginActivity.class);
            intent.putExtra("param", param);
            mActivity.startActivity(intent);
        }
        return false;
    }


    /**
     * 登录账号
     */
    public static void loginBySharedPreferences() {
        // Each sub-account login has its own catch, so one bad record only skips that account; a
        // failure reading the main record skips all sub-account loads.
        try {
            // 微投保账号
            ApplicationData.getInstance().mWtbUserEntity = SharedPreferencesUtil.getInstance().getBeanfromSharedPreferences("userInfo",
                    WtbUserEntity.class);
            // 华安账号
            HaUserUtil.login();
            // 寄保账号
            JiUserUtil.login();
            // 寻风保账号
            XfbUserUtil.login();
            // 物联商城账号
            ShopUserUtil.login();
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }
}
