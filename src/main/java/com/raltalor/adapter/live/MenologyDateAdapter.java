/*
 * Draws a horizontal strip of dates, each showing its weekday name and day number, with one
 * selected entry highlighted in orange. The selected index is the adapter's only state: a tap
 * stores it, reports it through the callback and redraws every row. The owner can read the index
 * or move it with the setter. mList and weeks are read at the same position, so they must have
 * equal length.
 */
package com.raltalor.adapter.live;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.listener.ClickCallBack;

import java.util.List;

public class MenologyDateAdapter extends CommonAdapter<String> {
    /**
     * This is the index into mList of the highlighted date, and it starts at 3, the fourth entry.
     */
    private int currentSelectPostion;
    private String[] weekNames = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    private ClickCallBack mClickCallBack;
    private List<Integer> weeks;
    /**
     * weeks must line up with mList entry by entry and hold values from 1 to 7; the callback may
     * be null.
     */
    public MenologyDateAdapter(BaseActivity mActivity, List<String> mList,List<Integer> weeks,ClickCallBack clickCallBack) {
        super(mActivity, R.layout.adapter_menology_date, mList);
        this.weeks=weeks;
        mClickCallBack=clickCallBack;
        currentSelectPostion=3;
    }

    @Override
    protected void convert(ViewHolder holder, String dateString, final int position) {
        ImageView dateIcon = holder.getView(R.id.dateIcon);
        TextView weekTextView = holder.getView(R.id.weekTextView);
        TextView dateTextView = holder.getView(R.id.dateTextView);
        // dateString must have at least three parts separated by '-', because the third is shown
        // as the day; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] date = dateString.split("-");
        // weeks holds 1-based day-of-week values, Sunday first
        weekTextView.setText(weekNames[weeks.get(position)-1]);
        dateTextView.setText(date[2]);
        if (position==currentSelectPostion){
            dateIcon.setImageResource(R.mipmap.menology_date_cion_on);
            weekTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.mine_orange_color));
            dateTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.mine_orange_color));
        }else {
            dateIcon.setImageResource(R.mipmap.menology_date_cion_off);
            weekTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.black_deep));
            dateTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.black_deep));
        }

        // The connector lines hide at the strip's ends. With a single entry, position 0 matches
        // first, so its right line stays visible.
        if (position==0){
            holder.getView(R.id.leftLineView).setVisibility(View.GONE);
            holder.getView(R.id.rightLineView).setVisibility(View.VISIBLE);
        }else if (position==mList.size()-1){
            holder.getView(R.id.leftLineView).setVisibility(View.VISIBLE);
            holder.getView(R.id.rightLineView).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.leftLineView).setVisibility(View.VISIBLE);
            holder.getView(R.id.rightLineView).setVisibility(View.VISIBLE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the callback, so an owner calling
                // getCurrentSelectPostion inside it sees the new index; event code 100 carries the
                // tapped position.
                currentSelectPostion=position;
                if (mClickCallBack!=null){
                    mClickCallBack.onClickCallBack(new EventBusEntity(100, position));
                }
                notifyDataSetChanged();
            }
        });
    }

    public int getCurrentSelectPostion() {
        return currentSelectPostion;
    }

    public void setCurrentSelectPostion(int currentSelectPostion) {
        // Rows are redrawn only when the index changes, so setting the current value again costs
        // nothing.
        if (this.currentSelectPostion!=currentSelectPostion){
            this.currentSelectPostion = currentSelectPostion;
            notifyDataSetChanged();
        }
    }
}
