/*
 * The buy and sell panel for one code. It shows a swipeable carousel of that code's products,
 * taken from ApplicationData.mWlscGetallprdsEntityMap, plus buy and sell views. The product map is
 * requested only when ApplicationData holds none, and is cached there. The user's coupon counts
 * are fetched on every resume and again after the dialog reports a created order. A buy or sell
 * tap needs login, the coupon list and the product map; it then takes the product at the carousel
 * position and the coupon entry with the same coupon id, and opens a TransactionDialog with this
 * fragment as the callback.
 */
package com.raltalor.fragment.mall;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalor.R;
import com.raltalor.adapter.mall.CommodityInformationAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.dialog.TransactionDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.mall.WlscSecuritiesNumEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.transformer.ScaleInTransAndAlphaformer;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.ShopUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraderFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ClickCallBack {
        /**
         * Direction values passed to TransactionDialog.
         */
        public static final int BUY = 1;
        public static final int SELL = 2;
        private String xau;
        private ViewPager commodityClassificationViewPager;
        private CommodityInformationAdapter mCommodityInformationAdapter;
        /**
         * Null until the first coupon-count response; transaction treats null as not loaded yet.
         */
        private List<WlscSecuritiesNumEntity> mSecuritiesNumEntitys;

        @Override
        public int getLayoutId() {
                return R.layout.fragment_trader;
        }

        public static TraderFragment getInstance(String xau) {
                TraderFragment fragment = new TraderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("xau", xau);
                fragment.setArguments(bundle);
                return fragment;
        }

        @Override
        protected void initViews(View view) {
                xau = getArguments().getString("xau");
                initViewPager();
        }

        private void initViewPager() {
                // When the product map is not loaded, this only starts the request, which sets up
                // the pager when the map arrives.
                if (ApplicationData.getInstance().mWlscGetallprdsEntityMap == null) {
                        getGetallprds();
                } else {
                        commodityClassificationViewPager = (ViewPager) findViewById(R.id.commodityClassificationViewPager);
                        commodityClassificationViewPager.addOnPageChangeListener(this);
                        // An offscreen limit of 3 keeps up to three pages alive on each side, so
                        // the scale and alpha transformer has neighbouring pages to draw.
                        commodityClassificationViewPager.setPageMargin((int) UIUtil.getDimenByWidth(30));
                        AutoUtils.auto(commodityClassificationViewPager);
                        commodityClassificationViewPager.setOffscreenPageLimit(3);
                        commodityClassificationViewPager.setPageTransformer(true, new ScaleInTransAndAlphaformer(0.8f, 0.4f));
                        // This list is null if the map has no entry for this code.
                        List<WlscGetallprdsEntity> list = ApplicationData.getInstance().mWlscGetallprdsEntityMap.get(xau);
                        mCommodityInformationAdapter = new CommodityInformationAdapter(getChildFragmentManager(), list);
                        commodityClassificationViewPager.setAdapter(mCommodityInformationAdapter);
                        // This checks the whole map, not this code's list.
                        if (!ApplicationData.getInstance().mWlscGetallprdsEntityMap.isEmpty()) {
                                        // Opens on the page held by mCurrentPagetPostion, which
                                        // starts at 1, the second product. The pager keeps it
                                        // within its pages without a selection callback, so the
                                        // page it shows is read back.
                                        commodityClassificationViewPager.setCurrentItem(mCurrentPagetPostion);
                                        mCurrentPagetPostion = commodityClassificationViewPager.getCurrentItem();
                        }
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
                        relativeLayout.requestDisallowInterceptTouchEvent(false);
                        // Touches on the surrounding layout are passed to the pager, so a swipe
                        // that starts outside its pages still scrolls it.
                        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                        return commodityClassificationViewPager.onTouchEvent(event);
                                }
                        });
                }
        }

        private void getGetallprds() {
                NetWorkUtils.post(new HashMap<String, String>(), Contants.Wlsc_Ha_Product_GetProducts, new OnHttpObjectCallBack<Map<String, List<WlscGetallprdsEntity>>>(mActivity) {
                        @Override
                        public void onSuccess(Map<String, List<WlscGetallprdsEntity>> T, int Code) {
                                // The result is cached app-wide, so later TraderFragments skip the
                                // request. The second initViewPager call takes the else branch
                                // when the map is not null.
                                ApplicationData.getInstance().mWlscGetallprdsEntityMap = T;
                                initViewPager();
                        }
                });
        }

        @Override
        public void onResume() {
                super.onResume();
                // Coupon counts are fetched again on every resume.
                securities();
        }

        @Override
        protected void initListener() {
                super.initListener();
                initSelfOnClickLinsener(R.id.buyView, R.id.sellView);
        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                        case R.id.buyView:
                                transaction(BUY);
                                break;
                        case R.id.sellView:
                                transaction(SELL);
                                break;
                }
        }

        private void transaction(int direction) {
                // Nothing happens unless checkLogin(mActivity) returns true.
                if (ShopUserUtil.checkLogin(mActivity)) {
                        if (mSecuritiesNumEntitys == null) {
                                toast("暂未获取到数据，请稍后再试...");
                                // With no coupon list yet, the tap only shows a message and starts
                                // a fetch; the user has to tap again.
                                securities();
                        } else {
                                if (ApplicationData.getInstance().mWlscGetallprdsEntityMap != null && !ApplicationData.getInstance().mWlscGetallprdsEntityMap.isEmpty()) {
                                        try {
                                                // mCurrentPagetPostion picks the product. A missing
                                                // list for this code, or an index outside it, throws
                                                // here and falls into the catch, which shows a
                                                // message.
                                                final WlscGetallprdsEntity mGetallprdsEntity = ApplicationData.getInstance().mWlscGetallprdsEntityMap.get(xau).get(mCurrentPagetPostion);
                                                WlscSecuritiesNumEntity entity = null;
                                                for (WlscSecuritiesNumEntity T : mSecuritiesNumEntitys) {
                                                        // The first entry with an equal coupon id is used.
                                                        // If none matches, the dialog gets null for it.
                                                        if (T.getCouponId().equals(mGetallprdsEntity.getCouponId())) {
                                                                entity = T;
                                                                break;
                                                        }
                                                }
                                                new TransactionDialog(mActivity, direction, mGetallprdsEntity, entity, this).show();
                                        } catch (Exception e) {
                                                toast("出现了一点小问题，可以重启应用再试...");
                                        }
                                } else {
                                        toast("暂未获取到数据，请稍后再试...");
                                        getGetallprds();
                                }
                        }
                }
        }

        private void securities() {
                // Unlike transaction, this login check takes no activity.
                if (ShopUserUtil.checkLogin()) {
                        Map<String, String> map = new HashMap<>();
                        // The request is authorised by the stored user's token, sent as
                        // access_token.
                        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
                        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_CouponsCount, new OnHttpObjectCallBack<List<WlscSecuritiesNumEntity>>(mActivity) {
                                @Override
                                public void onSuccess(List<WlscSecuritiesNumEntity> T, int Code) {
                                        // Each successful response replaces the whole list.
                                        mSecuritiesNumEntitys = T;
                                }
                        });
                }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * An index into this code's product list. It starts at 1 and is updated by onPageSelected
         * and by the read-back after setCurrentItem.
         */
        private int mCurrentPagetPostion = 1;

        @Override
        public void onPageSelected(int position) {
                mCurrentPagetPostion = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onClickCallBack(EventBusEntity entity) {
                switch (entity.getFlag()) {
                        // A created order refetches the coupon counts, so the next dialog gets
                        // current ones.
                        case CREARTE_ORDER_SUCCESS:
                                securities();
                                break;
                }
        }

        /**
         * Compared with EventBusEntity.getFlag in onClickCallBack.
         */
        public static final int CREARTE_ORDER_SUCCESS = 15;
}
