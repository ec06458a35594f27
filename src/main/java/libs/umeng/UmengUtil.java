/*
 * Reads the UMENG_CHANNEL manifest meta-data to pick the matching YaoQing entry, and forwards
 * lifecycle calls to MobclickAgent.
 */
package libs.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

    public static final String AppKey = "YOUR_UMENG_APP_KEY";
    /**
     * channels and YaoQing are parallel arrays of 13 entries each, where YaoQing[i] belongs to
     * channels[i], so both must keep the same order and length.
     */
    public static final String[] channels = {"A360", "WanDouJia", "XiaoMi", "OPPO", "VIVO", "MeiZu", "QQ", "BaiDu", "SouGou", "HuaWei", "A360JingJia", "KX4385", "SouGouJingJia"};
    public static final String[] YaoQing = {"66XBNW", "85VKPX", "S7PUSC", "EPOLDO", "MFUVB1", "5XHY6E", "97C365", "QQ48F9", "GB4Y86", "OK8LMI", "F7FW3F", "KX4385", "S5UR6H"};

    /**
     * Returns null when the meta-data is missing or matches no channel; the match uses
     * String.equals, so it is exact and case-sensitive.
     */
    public static String getYaoQing(Context context) {
        String yaoqing = null;
        int size = channels.length;
        String channel = UmengUtil.getManifestMetaData(context, "UMENG_CHANNEL");
        for (int i = 0; i < size; i++) {
            if (channels[i].equals(channel)) {
                yaoqing = UmengUtil.YaoQing[i];
                break;
            }
        }
        return yaoqing;
    }

    /**
     * Any failure, including a missing package or an application without meta-data (where the null
     * Bundle throws inside the try), is swallowed and yields null.
     */
    public static String getManifestMetaData(Context context, String key) {
        String meta = null;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            meta = bundle.getString(key);
        } catch (Exception e) {
        }

        return meta;
    }

    /**
     * Passes the context straight to MobclickAgent; onPause does the same for the paused state.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
