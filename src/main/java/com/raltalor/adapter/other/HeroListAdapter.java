/*
 * Shows a ranking list in which each row gets the profit amount, the day and month of that profit,
 * the nickname, a round avatar and a rank badge chosen by position. tsc is multiplied by 1000L so
 * the product is computed as a long in milliseconds before formatting, e.g. 86400 becomes
 * 86400000.
 */
package com.raltalor.adapter.other;

import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.ohter.HeroListEntity;
import com.raltalor.utils.image.ImageUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HeroListAdapter extends CommonAdapter<HeroListEntity> {
    /**
     * Day then month, e.g. 05/03, followed by the profit label in convert.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
    /**
     * At most two decimals with trailing zeros dropped: 12.50 shows as 12.5, 7.0 as 7 and 3.456 as
     * 3.46.
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    /**
     * Badges for ranks one to ten sit at indexes 0 to 9, and convert indexes this array by
     * position, so the list must stay within ten rows.
     */
    private final static int[] images = new int[]{
            R.mipmap.world_heroes_top1, R.mipmap.world_heroes_top2, R.mipmap.world_heroes_top3, R.mipmap.world_heroes_top4, R.mipmap.world_heroes_top5,
            R.mipmap.world_heroes_top6, R.mipmap.world_heroes_top7, R.mipmap.world_heroes_top8, R.mipmap.world_heroes_top9, R.mipmap
            .world_heroes_top10};

    public HeroListAdapter(BaseActivity mActivity) {
        super(mActivity, R.layout.adapter_world_heroes);
    }

    @Override
    protected void convert(ViewHolder holder, HeroListEntity item, int position) {
        ImageView headImage = holder.getView(R.id.headImage);
        ImageView rankImage = holder.getView(R.id.rankImage);
        holder.setText(R.id.priceText, df.format(item.getProfit()));
        // tsc is in seconds
        holder.setText(R.id.dateText, sdf.format(item.getTsc() * 1000L) + "盈利");
        holder.setText(R.id.nameText, item.getNickname());
        ImageUtil.getInstance().setImageCricle(headImage, item.getUserPhoto());
        rankImage.setImageResource(images[position]);
    }


}
