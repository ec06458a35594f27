/*
 * Adapts the multi-type adapter to lists where every row uses one layout, by registering a single
 * delegate that accepts every item and returns layoutId. Row binding goes through the abstract
 * convert that subclasses implement. Any exception thrown while binding is logged and not
 * rethrown.
 */
package com.raltalor.base.recyclerView;

import android.view.LayoutInflater;

import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.base.ItemViewDelegate;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.utils.LogUtil;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    protected LayoutInflater mInflater;
    protected int mLayoutId;

    public CommonAdapter(final BaseActivity mActivity, int layoutId)
    {
        // Passes a null list, so the data has to reach the base adapter some other way.
        this(mActivity, layoutId, null);
    }

    public CommonAdapter(final BaseActivity mActivity, final int layoutId, List<T> data)
    {
        super(mActivity, data);
        mInflater = LayoutInflater.from(mActivity);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>()
        {

            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                // Returns true for every item and position.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                try
                {
                    // Forwards to the subclass through the outer instance. A throw is caught and
                    // logged, so it never propagates out of row binding.
                    CommonAdapter.this.convert(holder, t, position);
                }
                catch (Exception e)
                {
                    LogUtil.showError(e);
                }
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

}
