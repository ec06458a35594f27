/*
 * Stores values as JSON through GsonUtil in one private preferences file and reads them back by
 * class. It also provides the saved exchange order for quotes, and derives a default order from
 * the cached quotes when none has been saved.
 */
package com.raltalor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.BaseApplication;
import com.raltalor.application.Contants;
import com.raltalor.entity.ohter.QuotesEditEntity;
import com.raltalor.entity.trader.QuotesItemEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SharedPreferences封装,Bean以json保存
 */
public class SharedPreferencesUtil {
    public static final String PREFS_NAME = "raltalor_prefs";
    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null)
            instance = new SharedPreferencesUtil(BaseApplication.getInstance());
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    /**
     * 保存Bean(转为json);字符串直接保存
     */
    public void setBeantoSharedPreferences(String key, Object bean) {
        // A String is stored as it is rather than as quoted JSON.
        String value = bean instanceof String ? (String) bean : GsonUtil.getInstance().toJson(bean);
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 读取Bean,没有保存过时返回null
     */
    public <E> E getBeanfromSharedPreferences(String key, Class<E> cls) {
        String json = sp.getString(key, "");
        // A missing key and a saved empty string both read back as null.
        if (TextUtils.isEmpty(json))
            return null;
        return GsonUtil.getInstance().json2Bean(json, cls);
    }

    /**
     * 行情排序:交易所 -> 条目,按保存的顺序;没有保存过时按缓存行情的顺序,每个交易所取第一个品种
     */
    public Map<String, QuotesEditEntity> getQuotesEditLocation() {
        String json = sp.getString(Contants.QUOTES_EDIT_KEY, "");
        if (TextUtils.isEmpty(json)) {
            Map<String, QuotesEditEntity> map = new LinkedHashMap<>();
            // Keeps the first item of each exchange, in cached order, and passes the count so far
            // as the third argument. Items A and B on exchange 1 and C on exchange 2 give {"1": A
            // with 0, "2": C with 1}. This default is not saved.
            for (QuotesItemEntity item : ApplicationData.getInstance().getmQuotesEntity().getQuote().values())
                if (!map.containsKey(String.valueOf(item.getExchange())))
                    map.put(String.valueOf(item.getExchange()), new QuotesEditEntity(item.getName(), item.getExchange(), map.size()));
            return map;
        }
        return GsonUtil.getInstance().json2List(json, new TypeToken<LinkedHashMap<String, QuotesEditEntity>>() {
        }.getType());
    }
}
