/*
 * Runs one-time startup when Android creates the application. It records device, version and
 * screen data into the ApplicationData singleton, configures cookies and certificates on the
 * shared OkHttpUtils client, starts the image and push helpers, and sets default layouts for
 * loading, retry and error views. The device id is recorded first because the push step uses it as
 * the alias. Each group of steps has its own catch, so a failure is logged and later groups still
 * run.
 */
package com.raltalor.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.raltalor.R;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.PushUtil;
import com.raltalor.utils.Utils;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.PersistentCookieStore;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class BaseApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static BaseApplication application;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code run by the following steps can already reach the application
        // through getInstance.
        application = this;
        try {
            initDeviceId();
            try {
                // Cookies from any server are accepted and kept in a PersistentCookieStore built
                // on this context, shared by the OkHttpUtils client.
                CookieManager cm = new CookieManager(new PersistentCookieStore(this),
                        CookiePolicy.ACCEPT_ALL);
                OkHttpUtils.getInstance().getOkHttpClient().setCookieHandler(cm);
                // Opens the asset named by Contants.CERTIFICATE for the client; if this or the
                // cookie setup throws, the error is logged and image and push setup still run.
                OkHttpUtils.getInstance().setCertificates(getAssets().open(Contants.CERTIFICATE));
            } catch (Exception e) {
                LogUtil.showError(e);
            }
            ImageUtil.initImageUtils();
            try {
                PushUtil.getInstance().initContext(this);
                // Any exception in these push calls is logged without stopping the layout defaults
                // below.
                PushUtil.getInstance().init(false);
                PushUtil.getInstance().setAlias(ApplicationData.getInstance().deviceId);
            } catch (Exception e) {
                LogUtil.showError(e);
            }

            // Static defaults read by LoadingAndRetryManager, set during application creation so
            // they are in place before any activity builds a loading view.
            LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.loading_layout;
            LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.retry_layout;
            LoadingAndRetryManager.BASE_ERROR_LAYOUT_ID = R.layout.error_layout;

        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    private void initDeviceId() {
        try {
            // Inner catch so a failing id lookup leaves deviceId null while version and display
            // data are still recorded.
            try {
                ApplicationData.getInstance().deviceId = Utils.getUniquePsuedoID();
            } catch (Exception e) {
                LogUtil.showError(e);
            }
            // A NameNotFoundException here skips everything after it, leaving versionCode,
            // versionName and both display sizes at zero or null.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ApplicationData.getInstance().versionCode = pi.versionCode;
            LogUtil.i(pi.versionCode + "  versionCode");
            ApplicationData.getInstance().versionName = pi.versionName;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            // getMetrics fills the passed object in place; widthPixels and heightPixels are then
            // copied into the singleton.
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            ApplicationData.getInstance().displayWidth = mDisplayMetrics.widthPixels;
            ApplicationData.getInstance().displayHeight = mDisplayMetrics.heightPixels;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static BaseApplication getInstance() {
        return application;
    }
}
