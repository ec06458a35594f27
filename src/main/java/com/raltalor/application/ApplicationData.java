/*
 * Holds process-wide app state in one shared object, as public fields that other code reads and
 * writes directly. These cover device and display facts, version info, and per-account user,
 * balance, product, open-order, quote and chart data. The only instance comes from getInstance,
 * which builds it lazily through a nested holder class, so every caller sees the same fields.
 * Nothing is assigned here; fields stay null or zero until other code sets them, as
 * BaseApplication does for the device, version and display fields at startup.
 */
package com.raltalor.application;

import com.bellafen.bean.KlineListEntity;
import com.bellafen.bean.TimeLineListEntity;
import com.raltalor.entity.InitInfoEntity;
import com.raltalor.entity.mall.KlineParam;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.mine.HaUserEntity;
import com.raltalor.entity.mine.JiUserEntity;
import com.raltalor.entity.mine.WlscUserCardInfoEntity;
import com.raltalor.entity.mine.WlscUserEntity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.mine.XfbUserInfoEntity;
import com.raltalor.entity.trader.HaGetallprdsEntity;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.entity.trader.HaUserCardInfoEntity;
import com.raltalor.entity.trader.JiGetallprdsEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.entity.trader.JwpAccountBalanceEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;

import java.util.List;
import java.util.Map;

public class ApplicationData {

    /**
     * Filled from the default display's pixel metrics at startup and zero until then; stays zero
     * if the package lookup that runs before it fails.
     */
    public int displayWidth;
    public int displayHeight;
    /**
     * Recorded at startup before the push setup reads it as the alias; stays null if id generation
     * throws.
     */
    public String deviceId;
    public int versionCode;
    public String versionName;
    public String currentXau;

    public InitInfoEntity mInitInfoEntity;
    //  抢单用户信息
    public XfbUserEntity mXfbUserEntity;
    public String haBalance;
    public WlscUserEntity mWlscUserEntity;
    public String mWlscBalance;
    /**
     * Product lists grouped under string keys; null until assigned, so readers need a null check
     * before iterating.
     */
    public Map<String, List<WlscGetallprdsEntity>> mWlscGetallprdsEntityMap;
    //  未平仓详情
    public List<WlscNotLiquidateOrderEntity> mWlscNotLiquidateOrderEntity;
    public HaUserEntity mHaUserEntity;
    public WlscUserCardInfoEntity mWlscUserCardInfoEntity;
    public JiUserEntity mJiUserEntity;
    public Map<String, List<JiGetallprdsEntity>> mJiGetallprdsEntity;
    public JiNotLiquidateOrderListEntity mJiNotLiquidateOrderListEntity;
    public JwpAccountBalanceEntity mJwpAccountBalanceEntity;
    public WtbUserEntity mWtbUserEntity;
    //  抢单用户信息
    public XfbUserInfoEntity mXfbUserInfoEntity;
    public Map<String, List<HaGetallprdsEntity>> mHaGetallprdsEntity;
    //  抢单大类
    public Map<String, List<XfbGetallprdsEntity>> mXfbGetallprdsEntitys;
    public List<HaNotLiquidateOrderEntity> mHaNotLiquidateOrderEntity;
    public HaUserCardInfoEntity mHaUserCardInfoEntity;
    public Map<String,TimeLineListEntity> mTimeLineListEntity;

    public QuotesEntity mQuotesEntity;

    public Map<String, KlineParam> currentKlineParam;

    public volatile KlineListEntity mKlineListEntity;//单例k线的实体类  多线程  用volatile 修饰

    //  抢单未平仓列表
    public List<XfbNotLiquidateOrderEntity> mXfbNotLiquidateOrderEntity;

    /**
     * Returns the same fixed literal on every call, independent of any user or account field held
     * here.
     */
    public String getToken() {
        return "wwttbb";
    }


    // 单例
    private ApplicationData() {
    }

    /**
     * The JVM initializes this nested class only when getInstance first touches it, and class
     * initialization runs once, so exactly one instance is built, on first use, without explicit
     * locking.
     */
    private static class Holder {
        private static ApplicationData singleton = new ApplicationData();
    }

    public static ApplicationData getInstance() {
        return Holder.singleton;
    }


    /**
     * Plain accessor pair for mQuotesEntity; the field is also public, so code may read or write
     * it without going through these.
     */
    public QuotesEntity getmQuotesEntity() {
        return mQuotesEntity;
    }

    public void setmQuotesEntity(QuotesEntity mQuotesEntity) {
        this.mQuotesEntity = mQuotesEntity;
    }
}
