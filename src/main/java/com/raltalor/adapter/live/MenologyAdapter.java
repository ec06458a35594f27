/*
 * Binds each economic calendar item to a row showing its title, release time, prior, expected and
 * published values, a round country image and a row of importance icons. The icon row is rebuilt
 * on every bind.
 */
package com.raltalor.adapter.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.live.MenologyBean;
import com.raltalor.utils.image.ImageUtil;

import java.util.List;

public class MenologyAdapter extends CommonAdapter<MenologyBean> {
    public MenologyAdapter(BaseActivity mActivity, List<MenologyBean> mList) {
        super(mActivity, R.layout.adapter_menology_item, mList);
    }

    @Override
    protected void convert(ViewHolder holder, MenologyBean T, int position) {
        ImageView regionImage = holder.getView(R.id.regionImage);
        holder.setText(R.id.contentText, T.getTitle());
        holder.setText(R.id.timeText, T.getFb_datetime());
        holder.setText(R.id.beforeValue, T.getBefore_value());
        holder.setText(R.id.forecastText, T.getYq_value());
        holder.setText(R.id.unscrambleText, T.getFb_value());

        ViewGroup significanceListView = holder.getView(R.id.significanceListView);
        // Clearing first matters because rows are recycled; without it, a reused row would keep
        // the previous item's icons and then add more.
        significanceListView.removeAllViews();

        // The country value is loaded as the image source, with 0 passed as the placeholder
        // resource.
        ImageUtil.getInstance().setImageCricle(regionImage, T.getCountry(), 0, false);
        // one icon per importance level
        for (int i = 0; i < T.getImportance(); i++) {
            // An importance of 3 inflates three icons, while 0 or a negative value leaves the row
            // empty.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.significance_image_item, null);
            significanceListView.addView(view);
        }
    }
}
