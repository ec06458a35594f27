/*
 * Binds a List to a ListView one row at a time. getView gets a row holder from ViewHolder.get,
 * which inflates layoutId when the ListView offers no recycled view and otherwise takes the holder
 * stored in that view's tag. It then hands the holder and the item to the subclass. ViewHolder
 * caches views it has found by id, so a recycled row does no second lookup. addAll and replaceAll
 * change the shared list and then notify the ListView.
 */
package com.raltalor.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView通用适配器,子类只需实现getview绑定一行数据
 */
public abstract class Adapter<T> extends BaseAdapter {
    protected BaseActivity mactivity;
    protected List<T> mList;
    protected int layoutId;

    public Adapter(BaseActivity activity, List<T> list, int layoutId) {
        this.mactivity = activity;
        // A null list becomes an empty ArrayList, so getCount and addAll need no null checks. A
        // given list is kept as the same object, so changes made to it elsewhere appear after the
        // next notify.
        this.mList = list == null ? new ArrayList<T>() : list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(mactivity, convertView, parent, layoutId, position);
        // The abstract overload runs first, then the parent-aware one, which does nothing unless
        // overridden.
        getview(vh, position, getItem(position));
        getview(parent, vh, position, getItem(position));
        return vh.getConvertView();
    }

    /**
     * 绑定一行数据
     */
    public abstract void getview(ViewHolder vh, int position, T item);

    /**
     * 需要父控件时重写
     */
    public void getview(ViewGroup parent, ViewHolder vh, int position, T item) {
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

    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        private final View mConvertView;

        private ViewHolder(BaseActivity activity, ViewGroup parent, int layoutId) {
            mConvertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            mConvertView.setTag(this);
        }

        /**
         * 复用convertView中的ViewHolder,没有则新建
         */
        public static ViewHolder get(BaseActivity activity, View convertView, ViewGroup parent, int layoutId, int position) {
            if (convertView == null) {
                return new ViewHolder(activity, parent, layoutId);
            }
            // Only views made by the constructor above carry a ViewHolder tag, so every
            // convertView passed here must come from this adapter.
            return (ViewHolder) convertView.getTag();
        }

        public View getConvertView() {
            return mConvertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

        public void setText(String text, int viewId) {
            TextView tv = getView(viewId);
            tv.setText(text);
        }
    }
}
