/*
 * Manages one sub-account that depends on the main account checked by UserUtil. Its session entity
 * lives in ApplicationData.mHaUserEntity and is mirrored in shared preferences under HA_USER_INFO.
 * A login builds a fresh entity stamped with the current time, stores it in memory, navigates, and
 * then persists it. Logout clears the entity plus the related order and balance fields. checkLogin
 * first requires the main account, then a registration flag, then a present and unexpired session,
 * and opens the registration or login screen when given an Activity.
 */
package com.raltalor.utils.user;

import android.content.Intent;

import com.raltalor.activity.mine.HwpLoginActivity;
import com.raltalor.activity.mine.HwpRegisterActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.HaUserEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

public class HaUserUtil extends BaseUserUtil {


    /**
     * Restores the session saved by setUserInfo at startup; a read failure is logged and leaves
     * the field unchanged.
     */
    public static void login() {
        try {
            // 华安用户信息
            ApplicationData.getInstance().mHaUserEntity =
                    SharedPreferencesUtil.getInstance().getBeanfromSharedPreferences("HA_USER_INFO", HaUserEntity.class);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }


    /**
     * 华安账号登录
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

        HaUserEntity haUserEntity = new HaUserEntity();
        haUserEntity.setToken(Token);
        // checkTimeOut measures against this timestamp, so every login restarts the expiry window.
        haUserEntity.setAccess_token_time(System.currentTimeMillis());
        ApplicationData.getInstance().mHaUserEntity = haUserEntity;
        // 如果登录成功之后，需要跳转界面执行下面
        hasLogin(mActivity, param);
        setUserInfo(haUserEntity);
    }

    /**
     * 退出登录
     */
    public static void outLogin() {
        ApplicationData.getInstance().mHaUserEntity = null;
        // 待清算订单
        ApplicationData.getInstance().mHaNotLiquidateOrderEntity = null;
        // 余额
        ApplicationData.getInstance().haBalance = null;
        // 清空用户信息
        setUserInfo(null);
    }

    /**
     * 保存用户信息
     */
    private static void setUserInfo(HaUserEntity userEntity) {
        // A null entity overwrites the saved value with an empty string instead of removing the
        // key.
        if (userEntity == null) {
            SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putString("HA_USER_INFO", "").commit();
        } else {
            SharedPreferencesUtil.getInstance().setBeantoSharedPreferences("HA_USER_INFO", userEntity);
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
        if (UserUtil.wtbCheckLogin(mActivity, null)) { // 先登录微投保,才能进行华安注册,登录
            // 判断用户是否华安保险注册
            if (ApplicationData.getInstance().mWtbUserEntity.getHareg() == 0 && mActivity != null) { // 还未华安注册
                // mWtbUserEntity is non-null here because wtbCheckLogin returns true only when it
                // is set. The jump parameter is not forwarded to this screen. When no Activity is
                // passed, an unregistered user skips this branch and falls through to the session
                // checks.
                mActivity.startActivity(HwpRegisterActivity.class); // 跳转到华安注册页面
                return false;
            } else if (ApplicationData.getInstance().mHaUserEntity == null) { // 华安账号未登录
                return notLogin(mActivity, param);
            } else { // 华安账号已登录
                return checkTimeOut(mActivity, param);
            }
        } else {
            return false;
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
            Intent intent = new Intent(mActivity, HwpLoginActivity.class);
            intent.putExtra("param", param);
            mActivity.startActivity(intent);
        }
        return false;
    }

    /**
     * 验证登录账号是否过期
     *
     * @return true 没过期 false 过期
     */
    private static boolean checkTimeOut(BaseActivity mActivity, LoginActivityJumpParam param) {
        HaUserEntity user = ApplicationData.getInstance().mHaUserEntity;
        // user is non-null because checkLogin only reaches here after its null check.
        long access_token_time = user.getAccess_token_time();
        // 最后登录时间与当前相差118分钟 说明过期了
        if ((System.currentTimeMillis() - access_token_time) > 7080000) {
            // 7080000 ms is 118 minutes, so a token stamped at 1,000,000 ms and checked at
            // 8,080,001 ms counts as expired and reopens login.
            return notLogin(mActivity, param);
        }
        return hasLogin(mActivity, param);
    }
}
