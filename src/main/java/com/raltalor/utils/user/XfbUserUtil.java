/*
 * Keeps the signed-in user entity on the shared ApplicationData instance and mirrors it to shared
 * preferences under the key XFB_USER_INFO. login() with no arguments restores it from preferences,
 * the other login overloads set and store it, and outLogin clears it along with two related
 * entities. checkLogin requires UserUtil.wtbCheckLogin to pass first, then decides by whether the
 * entity is set.
 */
package com.raltalor.utils.user;

import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.dialog.LoginDialog;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

public class XfbUserUtil extends BaseUserUtil {

    public static void login() {
        try {
            ApplicationData.getInstance().mXfbUserEntity = SharedPreferencesUtil.getInstance()
                    .getBeanfromSharedPreferences(
                            "XFB_USER_INFO", XfbUserEntity.class);
        } catch (Exception e) {
            // If reading or parsing fails, mXfbUserEntity keeps its previous value and the error
            // is only logged.
            LogUtil.showError(e);
        }
    }

    public static void login(XfbUserEntity entity) {
        login(null, null, entity);
    }

    public static void login(BaseActivity mActivity, LoginActivityJumpParam param, XfbUserEntity entity
    ) {
        ApplicationData.getInstance().mXfbUserEntity = entity;
        // From login(entity), both activity and param reach hasLogin as null.
        hasLogin(mActivity, param);
        setUserInfo(entity);
    }

    public static void outLogin() {
        ApplicationData.getInstance().mXfbUserEntity = null;
        ApplicationData.getInstance().mXfbNotLiquidateOrderEntity = null;
        ApplicationData.getInstance().mXfbUserInfoEntity = null;
        setUserInfo(null);
    }

    private static void setUserInfo(XfbUserEntity userEntity) {
        if (userEntity == null) {
            // The key is overwritten with an empty string rather than removed, and commit writes
            // synchronously.
            SharedPreferencesUtil.getInstance().getSharedPreferences().edit()
                    .putString("XFB_USER_INFO", "").commit();
        } else {
            SharedPreferencesUtil.getInstance().setBeantoSharedPreferences("XFB_USER_INFO", userEntity);
        }
    }

    public static boolean checkLogin(BaseActivity mActivity) {
        return checkLogin(mActivity, null);
    }

    public static boolean checkLogin() {
        return checkLogin(null, null);
    }

    public static boolean checkLogin(BaseActivity mActivity, LoginActivityJumpParam param) {

        if (!UserUtil.wtbCheckLogin(mActivity, null)) {
            return false;
        } else {
            return ApplicationData.getInstance().mXfbUserEntity == null ? notLogin(mActivity, param) : hasLogin(
                    mActivity, param);
        }

    }

    private static boolean notLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
        if (mActivity != null) {
            // The dialog receives outLogin as its callback, which clears all three entities and
            // the stored copy. With no activity, nothing is shown and false is still returned.
            new LoginDialog(mActivity,
                    param, () -> outLogin(), LoginDialog.XFB).show();
        }
        return false;
    }

}
