/*
 * Lists classroom entries as image rows. Tapping a row opens WebActivity on that entry's url, and
 * only the last row shows its bottom line.
 */
package com.raltalor.adapter.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.mine.ClassRoomEntity;
import com.raltalor.utils.image.ImageUtil;

import java.util.List;

public class ClassRoomAdapter extends CommonAdapter<ClassRoomEntity> {
    public ClassRoomAdapter(BaseActivity mActivity, List<ClassRoomEntity> mList) {
        super(mActivity, R.layout.adapter_classromm_item_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, final ClassRoomEntity classRoomEntity, int position) {
        ImageView imageView = holder.getView(R.id.imageView);
        ImageUtil.getInstance().setImage(imageView, classRoomEntity.getImg());

        // The listener is reset on every bind, so a recycled row opens the url of the entry it now
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                // The extra key "url" has to match the key WebActivity reads.
                intent.putExtra("url", classRoomEntity.getUrl());
                mActivity.startActivity(intent);
            }
        });

        // Both branches set visibility, because a recycled last row moved to another position
        // would otherwise keep its line. In a list of five, only position 4 shows it.
        if (mList.size()-1==position){
            holder.getView(R.id.lineView).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.lineView).setVisibility(View.GONE);
        }
    }
}
