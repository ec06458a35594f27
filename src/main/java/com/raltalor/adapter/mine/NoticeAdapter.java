/*
 * Binds notice entities to list rows and opens a detail screen on tap. Each row shows the title,
 * the profile text and ts, while the click intent carries title, full content and ts as
 * string-keyed extras, so the detail screen gets the content that the list itself does not show.
 */
package com.raltalor.adapter.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.NoticeDetailActivity;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.mine.NoticeEntity;

import java.util.List;

/**
 * 公告消息适配器
 */

public class NoticeAdapter extends CommonAdapter<NoticeEntity> {

    public NoticeAdapter(BaseActivity mActivity, List<NoticeEntity> mList) {
        super(mActivity, R.layout.notice_item_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, NoticeEntity item, int position) {
        TextView contentText = holder.getView(R.id.contentText);
        TextView titleText = holder.getView(R.id.titleText);
        TextView timeText = holder.getView(R.id.timeText);
        titleText.setText(item.getTitle());
        contentText.setText(item.getProfile());
        timeText.setText(item.getTs());
        // A new listener is set on each bind and reads from the item captured for this row, so a
        // reused row view opens the notice it currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NoticeDetailActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("content", item.getContent());
                intent.putExtra("ts", item.getTs());
                mActivity.startActivity(intent);
            }
        });
    }
}
