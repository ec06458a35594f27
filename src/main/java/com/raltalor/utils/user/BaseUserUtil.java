/*
 * Opens the post-login destination from a jump parameter for the account helper subclasses,
 * preferring its prepared Intent.
 */
package com.raltalor.utils.user;

import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.utils.LogUtil;

public class BaseUserUtil {
    /**
     * 开始跳转页面
     *
     * @param mActivity
     */
    protected static boolean hasLogin(BaseActivity mActivity, LoginActivityJumpParam param) {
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
        // Always true, even when nothing was started or the start threw, so callers can return it
        // as the logged-in result.
        return true;
    }

}
