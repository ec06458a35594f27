/*
 * Shows the specification card for one product on the trade page. The product and its exchange
 * code travel through the fragment arguments: newInstance stores them and initViews reads them
 * back. initViews casts the product to the entity class that matches the code and fills five text
 * views from it. The product passed in must be of the class for that code, or the cast fails with
 * a ClassCastException.
 */
package com.raltalor.fragment.trader;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.HaGetallprdsEntity;
import com.raltalor.entity.trader.JiGetallprdsEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;

/**
 * 交易页-规格信息Fragment
 */
public class TraderStandarFragment extends BaseFragment {
    /**
     * Exchange codes. newInstance stores one of them, and initViews compares against them to
     * choose the cast and the labels.
     */
    public static final int HA_WEIPAN = 1;
    public static final int JI_WEIPAN = 2;
    public static final int XFB_WEIPAN = 3;
    @Override
    public int getLayoutId() {
        return R.layout.adapter_trader_standard_layout;
    }

    /**
     * Builds the fragment with a Bundle. The keys "entity" and "exchange" must match the ones
     * initViews reads back.
     */
    public static BaseFragment newInstance(Parcelable parcelable, int exchange) {
        BaseFragment baseFragment = new TraderStandarFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", parcelable);
        bundle.putInt("exchange", exchange);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    /**
     * Any exchange value other than the three constants matches no branch, so the views keep the
     * text from the layout.
     */
    @Override
    protected void initViews(View view) {
        // 接收数据
        Parcelable parcelable = getArguments().getParcelable("entity");
        int exchange = getArguments().getInt("exchange");
        TextView nameText = (TextView) findViewById(R.id.nameText);
        TextView commodityCompanyText = (TextView) findViewById(R.id.commodityCompanyText);
        TextView overnightTypeName = (TextView) findViewById(R.id.overnightTypeName);
        TextView commodityPriceText = (TextView) findViewById(R.id.commodityPriceText);
        TextView commodityWaveText = (TextView) findViewById(R.id.commodityWaveText);
        if (exchange == JI_WEIPAN) {
            JiGetallprdsEntity getallprdsEntity = (JiGetallprdsEntity) parcelable;
            nameText.setText(getallprdsEntity.getProductName());
            commodityCompanyText.setText(getallprdsEntity.getSpecifications());
            // An overnight type of 0 means the position cannot be held overnight. Any other value
            // shows the overnight fee per lot instead.
            if (getallprdsEntity.getOvernightType() == 0) {
                overnightTypeName.setText("[不能隔夜]");
            } else {
                overnightTypeName.setText("[隔夜费" + getallprdsEntity.getOvernightFee() + "元/手]");
            }
            commodityPriceText.setText(getallprdsEntity.getUnitPrice());
            commodityWaveText.setText("波动盈亏: " + getallprdsEntity.getFloatProfit() + "元/手，手续费" + getallprdsEntity.getTradeFee() + "元/手");

        } else if (exchange == HA_WEIPAN) {
            HaGetallprdsEntity getallprdsEntity = (HaGetallprdsEntity) parcelable;
            nameText.setText(getallprdsEntity.getName());
            commodityCompanyText.setText(getallprdsEntity.getWeight() + getallprdsEntity.getSpec());
            commodityPriceText.setText(getallprdsEntity.getPrice());
            // The overnight label is fixed here because no overnight field of the HA entity is
            // read.
            overnightTypeName.setText("[不能隔夜]");
            commodityWaveText.setText("波动盈亏: " + getallprdsEntity.getPlRatio() + "元/手，手续费" + getallprdsEntity.getFee() + "元/手");
        } else if (exchange == XFB_WEIPAN) {
            XfbGetallprdsEntity getallprdsEntity = (XfbGetallprdsEntity) parcelable;
            nameText.setText(getallprdsEntity.getName());
            commodityCompanyText.setText(getallprdsEntity.getSpecifications());
            commodityPriceText.setText(getallprdsEntity.getPrice());
            // No overnight check is made for XFB, so the storage commission is always shown as the
            // overnight fee.
            overnightTypeName.setText("[隔夜费" + getallprdsEntity.getStorageCommissionAmount() + "元/手]");
            commodityWaveText.setText("波动盈亏: " + getallprdsEntity.getFuctuateAmount() + "元/手，手续费" + getallprdsEntity.getSellCommissionAmount() + "元/手");
        }
    }

}
