/*
 * Builds a two-level help list in which each category row shows its name and icon and holds a
 * nested vertical list of its questions. Each outer bind gives the nested RecyclerView a fresh
 * layout manager and item adapter, while its divider is added only once per view. Tapping a
 * question opens CommonProblemDetailActivity with that question's id.
 */
package com.raltalor.adapter.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.CommonProblemDetailActivity;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.mine.CustomerEntity;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.widget.DividerItemDecoration;

import java.util.List;

public class CustomerAdapter extends CommonAdapter<CustomerEntity> {
    public CustomerAdapter(BaseActivity mActivity, List<CustomerEntity> mList) {
        super(mActivity, R.layout.adapter_customer_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, final CustomerEntity T, int position) {
        ImageView typeImage = holder.getView(R.id.typeImage);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        holder.setText(R.id.titleTypeText, T.getName());
        ImageUtil.getInstance().setImage(typeImage, T.getImg(), 0, false);

        // Setting a new LinearLayoutManager on each bind replaces the old one, so unlike
        // decorations it does not pile up.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // addItemDecoration adds to existing decorations, so the divider is added only on a row's
        // first bind, which the tag marks.
        if (recyclerView.getTag() == null) {
            // The divider uses border_color and a thickness from UIUtil.getDimenByHeight(2), cast
            // to int.
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.color.border_color, (int) UIUtil.getDimenByHeight(2));
            mDividerItemDecoration.setDrawLastLine(false);
            recyclerView.addItemDecoration(mDividerItemDecoration);
            recyclerView.setTag(mDividerItemDecoration);
        }
        // A new item adapter is made on each bind, so the nested list shows this category's items
        // even on a recycled row.
        recyclerView.setAdapter(new CustomerItemAdapter(mActivity, T.getItem()));
    }

    static class CustomerItemAdapter extends CommonAdapter<CustomerEntity.CustomerItem> {
        public CustomerItemAdapter(BaseActivity context, List<CustomerEntity.CustomerItem> mList) {
            super(context, R.layout.adapter_customer_item_layout, mList);
        }

        @Override
        protected void convert(ViewHolder holder, final CustomerEntity.CustomerItem T, int position) {
            // The item layout's root view is used as the TextView itself, so that root must be a
            // TextView or this cast throws ClassCastException.
            TextView textView = (TextView) holder.getConvertView();
            textView.setText(T.getTitle());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CommonProblemDetailActivity.class);
                    // The question id is passed under the "id" extra key.
                    intent.putExtra("id", T.getId());
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
