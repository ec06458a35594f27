/*
 * Chooses a row layout and binder for each item by asking each registered ItemViewDelegate in
 * turn. The index of the first delegate that accepts the item becomes the RecyclerView view type.
 * onCreateViewHolder maps that index back to the delegate's layout, and onBindViewHolder maps the
 * holder's type back to the delegate that fills it.
 */
package com.raltalor.base.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.base.ItemViewDelegate;
import com.raltalor.base.recyclerView.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目类型的RecyclerView适配器:每种类型由一个ItemViewDelegate提供布局并绑定数据
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected BaseActivity mActivity;
    protected List<T> mList;
    /**
     * The list index is the view type, so all delegates should be added before the adapter is
     * attached and never reordered.
     */
    private List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(BaseActivity mActivity, List<T> list) {
        this.mActivity = mActivity;
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mList.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be accepted by some delegate, or layout fails here. Example: with
        // delegates [A, B] and an item only B accepts, the type is 1.
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mActivity, parent, mDelegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDelegates.get(holder.getItemViewType()).convert(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getDatas() {
        return mList;
    }

    /**
     * 追加数据
     */
    public void addAll(List<T> list) {
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据
     */
    public void replaceAll(List<T> list) {
        mList.clear();
        addAll(list);
    }
}
