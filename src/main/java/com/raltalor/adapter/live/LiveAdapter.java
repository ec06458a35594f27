/*
 * Binds each live-feed entry to a row: a date and time derived from its timestamp, the poster's
 * name, position and round avatar, then either plain text or a trade card. The entry's types field
 * picks which of the two blocks is visible. Both branches set every toggled view, so a recycled
 * row never keeps the previous entry's layout. Tapping the question area checks login before
 * opening a question dialog for the poster.
 */
package com.raltalor.adapter.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.QuestionDialog;
import com.raltalor.entity.live.LiveEntity;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.UserUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class LiveAdapter extends CommonAdapter<LiveEntity> {
    /**
     * Both formatters are shared across every bind, so no row creates its own; they use the
     * device's default locale and time zone.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat sdfDate = new SimpleDateFormat("MM-dd");

    public LiveAdapter(BaseActivity mActivity, List<LiveEntity> mList) {
        super(mActivity, R.layout.adapter_live_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, final LiveEntity T, int position) {
        TextView dateText = holder.getView(R.id.dateText);
        TextView timeText = holder.getView(R.id.timeText);
        View strateryContentLayou = holder.getView(R.id.strateryContentLayou);
        TextView contentText = holder.getView(R.id.contentText);
        TextView nickNameText = holder.getView(R.id.nickNameText);
        TextView positionText = holder.getView(R.id.positionText);
        ImageView headImage = holder.getView(R.id.headImage);
        View lineView = holder.getView(R.id.lineView);

        // getTsc is treated as seconds. The L suffix makes the product long, so 1,500,000,000 s
        // becomes 1,500,000,000,000 ms without int overflow, and the same instant gives both the
        // MM-dd and the HH:mm text.
        String date = sdfDate.format(T.getTsc()*1000L);
        String time = sdfTime.format(T.getTsc()*1000L);
        dateText.setText(date);
        timeText.setText(time);
        nickNameText.setText(T.getRealname());
        positionText.setText(T.getPosition());
        ImageUtil.getInstance().setImageCricle(headImage,T.getHead(),R.mipmap.default_live_avatar,false);
        // A types value of 1 means a text post: only contentText shows and the divider hides. Any
        // other value is shown as a trade card.
        if(T.getTypes()==1){
            contentText.setText(T.getContent());
            strateryContentLayou.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);

        }else {
            // These views are looked up only for trade cards, since text posts hide their parent
            // layout.
            TextView quotestName = holder.getView(R.id.quotestName);
            TextView tradeTypeView = holder.getView(R.id.tradeTypeView);
            TextView priceText = holder.getView(R.id.priceText);
            TextView targetProfitReduceText = holder.getView(R.id.targetProfitReduceText);
            TextView stopLossReduceText = holder.getView(R.id.stopLossReduceText);

            quotestName.setText(T.getType());
            // A dis value of 1 gets the first label on the buy background; every other value,
            // including 0, gets the second label on the sell background.
            if (T.getDis()==1){
                tradeTypeView.setText("买涨");
                tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
            }else {
                tradeTypeView.setText("买跌");
                tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
            }
            priceText.setText(T.getPrice());
            targetProfitReduceText.setText(T.getYprice());
            stopLossReduceText.setText(T.getSprice());
            strateryContentLayou.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.questionClickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wtbCheckLogin gates the dialog, and when it returns false nothing opens here.
                if (UserUtil.wtbCheckLogin(mActivity)) {
                    new QuestionDialog(mActivity,T.getUserid(),T.getRealname(),T.getPresent(),T.getHead()).show();
                }
            }
        });
    }
}
