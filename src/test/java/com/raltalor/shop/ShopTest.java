package com.raltalor.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltalor.AppTest;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseJsonBean;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.HttpSender;
import com.raltalor.utils.user.UserUtil;

import org.junit.Before;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The shop tests' base: WTB logged in, market hours, and the shop calls made as the app makes them. */
abstract class ShopTest extends AppTest {
    static final String MOBILE = "13800000000";

    @Before
    public void wtbUserInTradingHours() {
        // Today at 10:00 local, inside trading hours, set before the login below.
        backend.setNow(LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Logs in the WTB user from the backend's seeded record.
        UserUtil.wtbLogin(new Gson().fromJson(backend.user(MOBILE), WtbUserEntity.class));
    }

    /** Logs in to the shop server as WlscLoginActivity does; answers the token. */
    String shopToken() {
        // Requests the code the backend then hands back by smsCode(); the login call answers the
        // token as its data.
        call(Contants.Wlsc_Ha_User_GetCode, "mobile", MOBILE, "type", "2");
        return call(Contants.Wlsc_Ha_ModelAndView_LoginView, "mobile", MOBILE, "code", backend.smsCode(MOBILE));
    }

    static String token() {
        // Throws NullPointerException when no shop session is in memory.
        return ApplicationData.getInstance().mWlscUserEntity.getToken();
    }

    /** A blocking call through the app's HttpSender; asserts success and answers d. */
    static String call(String url, String... kv) {
        Map<String, String> map = new HashMap<>();
        // Pairs of name and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2)
            map.put(kv[i], kv[i + 1]);
        // Runs the request on the calling thread, so the answer is ready on the next line.
        BaseJsonBean bean = new HttpSender(HttpSender.HttpMode.Post, url, map, null).getRequestContent();
        // The data is the failure message, so a refused call shows the server's reply.
        assertEquals(bean.getData(), 200, bean.getCode());
        return bean.getData();
    }

    /** Buys lots of a product as TransactionDialog does (no coupon). */
    static void buy(String productId, String contract, int lots) {
        // No stop limits, no product code and isjuan "0", so no coupon is used.
        call(Contants.Wlsc_Ha_Trade_CreateOrder, "access_token", token(), "productid", productId, "type", "2",
                "sl", String.valueOf(lots), "bottomlimit", "0", "toplimit", "0", "contract", contract, "productcode", "", "isjuan", "0");
    }

    /** The open positions, read by the order poller's own call. */
    static List<WlscNotLiquidateOrderEntity> positions() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token());
        // Fills ApplicationData's position list as the poller does; that list is what is returned.
        NetWorkUtils.getWlsc_Ha_User_QueryMyBuyListBySynchronization(map);
        return ApplicationData.getInstance().mWlscNotLiquidateOrderEntity;
    }

    static double balance() {
        return Double.parseDouble(call(Contants.Wlsc_Ha_User_QueryBalances, "access_token", token()));
    }

    /** The texts of the shown TextViews under a view, joined by "|". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // INVISIBLE and GONE views are skipped with all their children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView)
                sb.append(((TextView) view).getText()).append('|');
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
