/*
 * Shows one product's price, its unit line and its prepaid-change line on a small page. The
 * product entity is put in the argument bundle by getInstance and read back from it in initViews.
 */
package com.raltalor.fragment.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mall.WlscGetallprdsEntity;

public class CommodityInformationFragment extends BaseFragment {

        @Override
        public int getLayoutId() {
                return R.layout.fragment_commodity_information;
        }

        /**
         * Fragments must be created here, because initViews reads the "entity" argument without a
         * null check, and a fragment built without arguments gets a null bundle from getArguments.
         */
        public static CommodityInformationFragment getInstance(WlscGetallprdsEntity entity) {
                CommodityInformationFragment fragment = new CommodityInformationFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("entity", entity);
                fragment.setArguments(bundle);
                return fragment;
        }

        @Override
        protected void initViews(View view) {
               WlscGetallprdsEntity entity = getArguments().getParcelable("entity");
                TextView commodityPriceText = (TextView) findViewById(R.id.commodityPriceText);
                TextView commodityUnitText = (TextView) findViewById(R.id.commodityUnitText);
                TextView profitLossText = (TextView) findViewById(R.id.profitLossText);
                commodityPriceText.setText(entity.getPrice());
                // The unit line is "元/", then the weight, then the spec, with no separators; for
                // example, weight "1" and spec "kg" give "元/1kg".
                commodityUnitText.setText("元/"+entity.getWeight()+entity.getSpec());
                profitLossText.setText("预付变动："+entity.getPlRatio()+"元");
        }

}
