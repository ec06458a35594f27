/*
 * Sends the app's requests to its HTTP backend through static methods. Most methods wrap one
 * Contants endpoint in a POST HttpSender, pass the caller's parameter map and OnHttpListener to
 * send(), and return at once, so the reply reaches the caller only through the listener. The
 * methods named BySynchronization instead read a BaseJsonBean straight from getRequestContent.
 * When its code is 200, they parse the data with GsonUtil and store it in fields of the
 * ApplicationData singleton, the state this class shares with the rest of the app. QueryTimeData
 * and QueryKData fetch chart data over GET from a URL chosen by the map's tid; the first returns
 * the parsed time line with running averages, and the second stores the K-line entity in
 * ApplicationData. Parse failures in these methods are logged through LogUtil rather than thrown.
 */
package com.raltalor.utils;

import android.text.TextUtils;

import com.bellafen.bean.KlineListEntity;
import com.bellafen.bean.TimeLineListEntity;
import com.google.gson.reflect.TypeToken;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseJsonBean;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.utils.http.HttpSender;
import com.raltalor.utils.http.OnHttpListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state. The only field is the static string cache used by
 * getJiNotLiquidateOrderListBySynchronization, and every other result ends up either in a caller's
 * listener or in the ApplicationData singleton.
 */
public class NetWorkUtils {

    /**
     * Like every listener-based method below, builds a POST sender for one fixed endpoint with the
     * caller's map as request parameters and returns right after send(). Nothing is returned here,
     * and this class keeps nothing from the reply.
     */
    public static void Yun_Article_GetProtocol(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Article_GetProtocol,map,listener);
        httpSender.send();
    }

    /**
     * A separate endpoint from Yun_User_Forgetpassword below. The two methods have the same shape
     * and differ only in the Contants URL, so the map's contents decide what each request carries.
     */
    public static void Yun_User_Forgettransactionpassword(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_User_Forgettransactionpassword,map,listener);
        httpSender.send();
    }

    public static void Yun_User_Forgetpassword(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_User_Forgetpassword,map,listener);
        httpSender.send();
    }

    /**
     * Calls that move money, such as this one and Yun_Deposit_Dotransaction below, use the same
     * send() path. This class adds no retry or de-duplication of its own, so two calls build two
     * separate senders.
     */
    public static void Yun_Withdrawdeposit_Dotransaction(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Withdrawdeposit_Dotransaction,map,listener);
        httpSender.send();
    }

    public static void Yun_Withdrawdeposit_YunGet(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Withdrawdeposit_YunGet,map,listener);
        httpSender.send();
    }

    public static void Yun_Account_Details(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Account_Details,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_History(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_History,map,listener);
        httpSender.send();
    }

    public static void Yun_Deposit_Dotransaction(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Deposit_Dotransaction,map,listener);
        httpSender.send();
    }

    public static void Yun_TimePay_YunList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_TimePay_YunList,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_SellAll(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_SellAll,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_Sell(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_Sell,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_UpdateBuy(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_UpdateBuy,map,listener);
        httpSender.send();
    }

    /**
     * Passes a null listener and takes the reply as the return value of getRequestContent, so the
     * stored order list is updated, or left alone, before this method returns. A null bean or any
     * code other than 200 leaves ApplicationData unchanged.
     */
    public static void Yun_Transaction_MyListBySynchronization(Map<String, String> map) {
        HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Post, Contants.Yun_Transaction_MyList, map,null);
        BaseJsonBean bean = httpSender.getRequestContent();
        // Only the code check and parsing sit inside this try. Anything thrown by the HttpSender
        // constructor or by getRequestContent above is not caught in this method.
        try {
            if (bean!=null&&bean.getCode() == 200) {
                // Data that is null, of zero length, or the literal "[]" is skipped, so a reply
                // with no orders keeps the list stored before. For example, with 3 orders stored,
                // a "[]" reply still leaves those 3 orders in place.
                if(!TextUtils.isEmpty(bean.getData())&&!"[]".equals(bean.getData())){
                    // The anonymous TypeToken subclass keeps the full
                    // List<XfbNotLiquidateOrderEntity> type at runtime, so Gson builds entity
                    // objects rather than generic maps.
                    ApplicationData.getInstance().mXfbNotLiquidateOrderEntity = GsonUtil.getInstance().json2List(bean.getData(), new TypeToken<List<XfbNotLiquidateOrderEntity>>(){}.getType());
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Uses the same endpoint as Yun_Transaction_MyListBySynchronization, but the reply goes to the
     * listener and ApplicationData is not touched.
     */
    public static void Yun_Transaction_MyList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_MyList,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_Buy(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_Buy,map,listener);
        httpSender.send();
    }

    public static void Yun_Transaction_MyCashCoupons(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_MyCashCoupons,map,listener);
        httpSender.send();
    }

    public static void Yun_User_YunGet(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_User_YunGet,map,listener);
        httpSender.send();
    }

    public static void Yun_SMS_Send(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_SMS_Send,map,listener);
        httpSender.send();
    }

    /**
     * Accepts a wildcard map and casts it to Map<String, String> without a check. Because generics
     * are erased, the cast itself never fails at runtime, and values that are not Strings reach
     * HttpSender unchanged.
     */
    public static void Yun_Transaction_Goods(Map<String, ?> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yun_Transaction_Goods,(Map<String, String>) map,listener);
        httpSender.send();
    }

    public static void Yin_ThridApi_Login(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yin_ThridApi_Login,map,listener);
        httpSender.send();
    }

    public static void Yin_ThridApi_MobileReg(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Yin_ThridApi_MobileReg,map,listener);
        httpSender.send();
    }

    public static void Ha_Account_JdPay(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Account_JdPay,map,listener);
        httpSender.send();
    }

    public static void Ha_Account_JdPaySign(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Account_JdPaySign,map,listener);
        httpSender.send();
    }

    public static void Bank_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Bank_AppQuery,map,listener);
        httpSender.send();
    }


    /**
     * Querying and setting price prompts use two different endpoints. This class stores nothing
     * from either reply, so the prompt state seen by the app comes only from what the listener
     * receives.
     */
    public static void PricePrompt_Query(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.PricePrompt_Query,map,listener);
        httpSender.send();
    }

    public static void PricePrompt_Set(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.PricePrompt_Set,map,listener);
        httpSender.send();
    }

    public static void HeroList_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.HeroList_AppQuery,map,listener);
        httpSender.send();
    }

    public static void Ji_PasswordReset_SendVerifyCode(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_PasswordReset_SendVerifyCode,map,listener);
        httpSender.send();
    }

    public static void Ji_PasswordReset_DoReset(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_PasswordReset_DoReset,map,listener);
        httpSender.send();
    }

    public static void ClassRoom_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.ClassRoom_AppQuery,map,listener);
        httpSender.send();
    }

    public static void KfQuestion_AppQueryByID(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.KfQuestion_AppQueryByID,map,listener);
        httpSender.send();
    }

    public static void KfType_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.KfType_AppQuery,map,listener);
        httpSender.send();
    }

    public static void Ha_Trade_QueryMoneyLogList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Trade_QueryMoneyLogList,map,listener);
        httpSender.send();
    }

    public static void Ha_Trade_QueryOrderLogList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Trade_QueryOrderLogList,map,listener);
        httpSender.send();
    }

    public static void Ha_Trade_CloseOrder(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Trade_CloseOrder,map,listener);
        httpSender.send();
    }

    public static void Ha_Trade_UpdateOrder(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Trade_UpdateOrder,map,listener);
        httpSender.send();
    }

    public static void Ha_User_CouponsCount(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_User_CouponsCount,map,listener);
        httpSender.send();
    }

    public static void Init_GetCity(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Init_GetCity,map,listener);
        httpSender.send();
    }

    public static void Ha_Account_Withdraw(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Account_Withdraw,map,listener);
        httpSender.send();
    }

    public static void Ha_User_GetCode(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_User_GetCode,map,listener);
        httpSender.send();
    }

    public static void Ha_Account_QueryCardBind(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Account_QueryCardBind,map,listener);
        httpSender.send();
    }

    public static void Ha_User_QueryCustomerCoupon(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_User_QueryCustomerCoupon,map,listener);
        httpSender.send();
    }

    public static void Ha_Trade_CreateOrder(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Trade_CreateOrder,map,listener);
        httpSender.send();
    }

    /**
     * Listener-based twin of getHa_User_QueryMyBuyListBySynchronization; both post to
     * Ha_User_QueryMyBuyList.
     */
    public static void Ha_User_QueryMyBuyList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_User_QueryMyBuyList,map,listener);
        httpSender.send();
    }

    /**
     * Synchronous fetch that replaces mWlscNotLiquidateOrderEntity whenever the code is 200, even
     * when the data is an empty list. The Yun variant above skips empty replies instead.
     */
    public static void getWlsc_Ha_User_QueryMyBuyListBySynchronization(Map<String, String> map) {
        HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Post, Contants.Wlsc_Ha_User_QueryMyBuyList, map,null);
        BaseJsonBean bean = httpSender.getRequestContent();
        try {
            // If getRequestContent yields null, the getCode call throws inside the try, the catch
            // logs the exception, and the stored list keeps its earlier value.
            if (bean.getCode() == 200) {
                ApplicationData.getInstance().mWlscNotLiquidateOrderEntity = GsonUtil.getInstance().json2List(bean.getData(), new TypeToken<List<WlscNotLiquidateOrderEntity>>(){}.getType());
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Same flow as the Wlsc variant, but against Ha_User_QueryMyBuyList and writing
     * mHaNotLiquidateOrderEntity. On code 200 the field is replaced whatever the list length, and
     * a null bean is handled by the catch in the same way.
     */
    public static void getHa_User_QueryMyBuyListBySynchronization(Map<String, String> map) {
        HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Post, Contants.Ha_User_QueryMyBuyList, map,null);
        BaseJsonBean bean = httpSender.getRequestContent();
        try {
            if (bean.getCode() == 200) {
                ApplicationData.getInstance().mHaNotLiquidateOrderEntity = GsonUtil.getInstance().json2List(bean.getData(), new TypeToken<List<HaNotLiquidateOrderEntity>>(){}.getType());
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    public static void Ha_Account_Recharge(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_Account_Recharge,map,listener);
        httpSender.send();
    }

    public static void Ha_User_QueryBalances(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_User_QueryBalances,map,listener);
        httpSender.send();
    }

    public static void Ha_ModelAndView_LoginView(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_ModelAndView_LoginView,map,listener);
        httpSender.send();
    }

    public static void Ha_ModelAndView_RegisterView(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ha_ModelAndView_RegisterView,map,listener);
        httpSender.send();
    }

    public static void UserInfo_UpdateUser(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.UserInfo_UpdateUser,map,listener);
        httpSender.send();
    }

    public static void Upload_upload(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Upload_upload,map,listener);
        httpSender.send();
    }

    public static void Interaction_Insert(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Interaction_Insert,map,listener);
        httpSender.send();
    }

    public static void Interaction_QueryByMobile(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Interaction_QueryByMobile,map,listener);
        httpSender.send();
    }

    public static void Interaction_QueryByState(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Interaction_QueryByState,map,listener);
        httpSender.send();
    }

    public static void Registered_UserInfo(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Registered_UserInfo,map,listener);
        httpSender.send();
    }

    public static void Ji_Trade_FindAcctMoneyLog(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Trade_FindAcctMoneyLog,map,listener);
        httpSender.send();
    }

    public static void Ji_Trade_HistoryOrder(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Trade_HistoryOrder,map,listener);
        httpSender.send();
    }

    public static void Ji_OrderLimit_SetPriceLimit(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_OrderLimit_SetPriceLimit,map,listener);
        httpSender.send();
    }

    public static void Ji_Securities_SelectDetailUser(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Securities_SelectDetailUser,map,listener);
        httpSender.send();
    }

    public static void Ji_Withdraw_H5(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Withdraw_H5,map,listener);
        httpSender.send();
    }

    public static void Ji_Recharge_H5(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Recharge_H5,map,listener);
        httpSender.send();
    }

    /**
     * Holds the raw data string of the last reply accepted for parsing, and is compared with each
     * new reply so that unchanged JSON is not deserialised again. It starts as null, so the first
     * 200 reply with non-null data is always parsed. Being static, it is shared by every caller.
     */
    private static String lastNotLiquidateOrderList;
    /**
     * Synchronous counterpart of Ji_Order_GetNotLiquidateOrderList. It writes
     * mJiNotLiquidateOrderListEntity only when the code is 200 and the data string differs from
     * the cached one.
     */
    public static void getJiNotLiquidateOrderListBySynchronization(Map<String, String> map) {
        HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Post, Contants.Ji_Order_GetNotLiquidateOrderList, map,null);
        BaseJsonBean bean = httpSender.getRequestContent();
        try {
            if (bean.getCode() == 200) {
                // only re-parse when the response differs from the previous one
                if(!bean.getData().equals(lastNotLiquidateOrderList)){
                    // The cache is set before parsing. If json2Bean throws for this string, the
                    // same string arriving later counts as unchanged and is not parsed again. For
                    // example, reply A fails to parse, the next reply A is skipped, and a
                    // following reply B is parsed.
                    lastNotLiquidateOrderList=bean.getData();
                    // Parsed into one JiNotLiquidateOrderListEntity object through its class
                    // rather than through a TypeToken list, unlike the other synchronous methods.
                    ApplicationData.getInstance().mJiNotLiquidateOrderListEntity = GsonUtil.getInstance().json2Bean(bean.getData(), JiNotLiquidateOrderListEntity.class);
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    public static void Ji_Order_LiQuiDateAll(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_LiQuiDateAll,map,listener);
        httpSender.send();
    }

    public static void Ji_Order_LiQuiDate(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_LiQuiDate,map,listener);
        httpSender.send();
    }

    /**
     * Listener counterpart of getJiNotLiquidateOrderListBySynchronization. It neither reads nor
     * updates the static cache, so replies received here do not affect the cache comparison.
     */
    public static void Ji_Order_GetNotLiquidateOrderList(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_GetNotLiquidateOrderList,map,listener);
        httpSender.send();
    }

    public static void Ji_Order_Create(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_Create,map,listener);
        httpSender.send();
    }

    public static void Ji_Order_FindDetailBeforBuy(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_FindDetailBeforBuy,map,listener);
        httpSender.send();
    }

    public static void Ji_Order_GetNotLiquidateOrder(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Order_GetNotLiquidateOrder,map,listener);
        httpSender.send();
    }

    public static void JiFindUserAccountBalance(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.JiFindUserAccountBalance,map,listener);
        httpSender.send();
    }

    public static void Ji_Oauth_Token(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Oauth_Token,map,listener);
        httpSender.send();
    }

    public static void Ji_Registered_Registered(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Registered_Registered,map,listener);
        httpSender.send();
    }

    public static void Ji_Registered_CheckUserMobileExisting(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Ji_Registered_CheckUserMobileExisting,map,listener);
        httpSender.send();
    }

    public static void Registered_Login(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Registered_Login,map,listener);
        httpSender.send();
    }

    public static void Registered_VerifyCode(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Registered_VerifyCode,map,listener);
        httpSender.send();
    }

    public static void calendar_QueryByDate(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Calendar_QueryByDate,map,listener);
        httpSender.send();
    }

    public static void analyst_Query(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Analyst_Query,map,listener);
        httpSender.send();
    }

    public static void sysInfo_QueryByID(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.SysInfo_QueryByID,map,listener);
        httpSender.send();
    }

    public static void sysInfo_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.SysInfo_AppQuery,map,listener);
        httpSender.send();
    }

    public static void online_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Online_AppQuery,map,listener);
        httpSender.send();
    }

    public static void getInit(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.GetInit,map,listener);
        httpSender.send();
    }

    /**
     * Uses the same unchecked wildcard-to-String cast as Yun_Transaction_Goods, with the same
     * effect on values that are not Strings.
     */
    public static void banner_AppQuery(Map<String, ?> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.Banner_AppQuery,(Map<String, String>) map,listener);
        httpSender.send();
    }

    public static void headLine_AppQuery(Map<String, String> map, OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,Contants.HeadLine_AppQuery,map,listener);
        httpSender.send();
    }

    /**
     * Returns the parsed time-line entity, or null. Null comes back when no body arrives, when
     * parsing or averaging throws, or when fewer than two points arrive, so callers have to handle
     * null.
     */
    public static TimeLineListEntity QueryTimeData(Map<String, String> map) {
        Map<String,TimeLineListEntity> lastTimeLineListEntitys=new HashMap<>();
        try {
            String url="";
            // tid picks the GET URL, with "YunAG", "YunCU" and "YunBU" each mapped to their own
            // TimeData constant. Calling equals on the literal means a missing tid compares false
            // instead of throwing.
            String tid=map.get("tid");
            if("YunAG".equals(tid)){
                url=Contants.TJB_TimeData_Ag15kg;
            }else if("YunCU".equals(tid)){
                url=Contants.TJB_TimeData_CU1T;
            }else if("YunBU".equals(tid)){
                url=Contants.TJB_TimeData_BU1t;
            }

            // Creates the shared time-line map in ApplicationData on first use, so later readers
            // of that field find a map instead of null.
            if(ApplicationData.getInstance().mTimeLineListEntity==null){
                ApplicationData.getInstance().mTimeLineListEntity=new HashMap<>();
            }

            // Unlike the POST wrappers, sends the caller's whole map, tid included, as GET
            // parameters with no listener. It takes back the raw JSON string rather than a
            // BaseJsonBean, so no response code is checked.
            HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Get, url, map, null,false);
            String json = httpSender.getTJB_TOWTB_Time_RequestContent();
            if (json!=null) {
                TimeLineListEntity entity= GsonUtil.getInstance().json2Bean(json, TimeLineListEntity.class);
                // Averages are filled in before the size check. A price that fails to parse
                // therefore ends in the catch and a null return, even for a long list.
                caculateAVG(entity);
                // Fewer than two points returns null. For example, a one-item list gets its AVG
                // set to its own price and is then dropped.
                if(entity.getList().size()<2){
                    return null;
                }
                // Fixed starting values applied to each freshly parsed entity, whatever the JSON
                // contained.
                entity.setIsFirstDraw(true);
                entity.setInsetPosition(0);
                lastTimeLineListEntitys.put(entity.getXau(),entity.copy());

                return entity;
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
        return null;
    }

    // Sets each item's AVG to the mean price of all items up to and including it
    private static void caculateAVG(TimeLineListEntity entity){
        // Works on the entity's own item objects in place, so the averages are visible to whoever
        // holds the entity afterwards.
        List<TimeLineListEntity.TimeLineItem> list=entity.getList();
        int size=list.size();
        // Recomputes the prefix sum from index 0 for each i and divides by i+1, so the cost grows
        // with the square of the list length. For example, prices 10, 20, 30 give AVG 10, 15 and
        // 20. A price string that does not parse as a float throws NumberFormatException out to
        // QueryTimeData.
        for(int i=0;i<size;i++){
            float total=0;
            for(int j=0;j<i+1;j++){
                total=total+Float.parseFloat(list.get(j).getPrice());
            }
            float avg=total/(i+1.0f);
            list.get(i).setAVG(avg);
        }
    }

    /**
     * Stores the result in ApplicationData.mKlineListEntity instead of returning it, so readers
     * pick up the K-line data from that field.
     */
    public static void QueryKData(Map<String, String> map) {
        try {
            Map<String,String> tempMap=new HashMap<>();
            // time maps to the server's period code: "60" becomes "1h", "24" becomes "1d", and any
            // other value gets "m" appended, so "15" becomes "15m". A missing time yields "nullm"
            // through string concatenation.
            String time=map.get("time");
            if("60".equals(time)){
                tempMap.put("type","1h");
            }else if("24".equals(time)){
                tempMap.put("type","1d");
            }else{
                tempMap.put("type",time+"m");
            }

            // The same tid-to-URL choice as QueryTimeData, but pointing at the KData constants.
            String url="";
            String tid=map.get("tid");
            if("YunAG".equals(tid)){
                url=Contants.TJB_KData_Ag15kg;
            }else if("YunCU".equals(tid)){
                url=Contants.TJB_KData_CU1T;
            }else if("YunBU".equals(tid)){
                url=Contants.TJB_KData_BU1t;
            }

            // Only tempMap is sent, so tid and any other entries of the caller's map are used
            // locally and never reach the server.
            HttpSender httpSender = new HttpSender(HttpSender.HttpMode.Get, url, tempMap, null,false);
            String json = httpSender.getTJB_TOWTB_Request_K_Content();
            if (json!=null) {
                KlineListEntity mKlineListEntity=GsonUtil.getInstance().json2Bean(json, KlineListEntity.class);
                // The request's time and tid are stored on the entity before it is shared, so
                // readers can tell which period and product the K-line data belongs to. The entity
                // is replaced only when a non-null body arrives, so a failed request leaves the
                // previous data in place.
                mKlineListEntity.setTime(time);
                mKlineListEntity.setXau(tid);
                ApplicationData.getInstance().mKlineListEntity=mKlineListEntity;
            }
        } catch (Exception e) {
            // Any exception, from the period mapping through parsing and the setters, is logged
            // here, and ApplicationData keeps its earlier K-line entity.
            LogUtil.showError(e);
        }
    }

    /**
     * General-purpose POST for endpoints without a named wrapper. The caller supplies the full
     * URL, and the request then goes through the same HttpSender path as the named methods.
     */
    public static void post(Map<String, String> map,String url,OnHttpListener listener){
        HttpSender httpSender=new HttpSender(HttpSender.HttpMode.Post,url,map,listener);
        httpSender.send();
    }

}
