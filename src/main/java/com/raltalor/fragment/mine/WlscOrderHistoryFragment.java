/*
 * Shows the wallet's trade history as a paged pull-to-refresh list. It follows the same paging
 * flow as the money-record list but uses its own endpoint, a type of cg and a different row
 * layout. Building the view loads page 1. Pulling down calls getTradingHistory with 1 to replace
 * the rows, and pulling up calls it with 2 to append the next page. Every reply ends the
 * SpringView animation.
 */
package com.raltalor.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.mine.OrderHistoryEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

//钱包交易历史
public class WlscOrderHistoryFragment extends BaseFragment implements SpringView.OnFreshListener {
    private RecyclerView recyclerView;
    private SpringView springView;

    private OrderHistoryAdapter mOrderHistoryAdapter;

    /**
     * Last page requested, reset to 1 on refresh. Example: with page at 2, load-more asks for 3.
     * If that fails, page drops back to 2 and the next pull asks for 3 again.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View rootView) {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);

        mOrderHistoryAdapter = new OrderHistoryAdapter(mActivity);
        recyclerView.setAdapter(mOrderHistoryAdapter);

        getTradingHistory(1);
    }

    /**
     * direction 1 reloads from page 1, and any other value loads the next page. The counter goes
     * up before the request and back down when a load-more fails.
     */
    private void getTradingHistory(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }
        // The token is read with no login check, so mWlscUserEntity must be set before this
        // fragment loads.
        String access_token = ApplicationData.getInstance().mWlscUserEntity.getToken();

        Map<String, String> map = new HashMap<>();
        map.put("type", "cg");
        map.put("access_token", access_token);
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));

        NetWorkUtils.post(map, Contants.Wlsc_Ha_Trade_QueryOrderLogList, new OnHttpObjectCallBack<OrderHistoryEntity>(mActivity) {
            @Override
            public void onSuccess(OrderHistoryEntity T, int Code) {
                // A refresh replaces all rows with the returned list, and a load-more appends it.
                if (direction == 1) {
                    mOrderHistoryAdapter.replaceAll(T.getList());
                } else {
                    mOrderHistoryAdapter.addAll(T.getList());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed refresh leaves page at 1 already, so only a load-more needs undoing.
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }


    @Override
    public void onRefresh() {
        getTradingHistory(1);
    }

    @Override
    public void onLoadmore() {
        getTradingHistory(2);
    }


    private class OrderHistoryAdapter extends CommonAdapter<OrderHistoryEntity.OrderHistoryItemEntity> {

        /**
         * One formatter serves every row. Pattern 0.## keeps at most two decimals and drops
         * trailing zeros, so 12.50 shows as 12.5 and 3.00 as 3.
         */
        private DecimalFormat df = new DecimalFormat("0.##");

        public OrderHistoryAdapter(BaseActivity context) {
            super(context, R.layout.adapter_order_history);
        }

        @Override
        protected void convert(ViewHolder holder, OrderHistoryEntity.OrderHistoryItemEntity T, int position) {
            String traderType;
            // buyDirection 2 picks one label and every other value picks the other. The row reads
            // label, product description, ×, then count.
            if (T.getBuyDirection() == 2) {
                traderType = "预购";
            } else {
                traderType = "预售";
            }
            holder.setText(R.id.nameText, traderType + T.getProDesc() + "×" + T.getCount());//类型/产品名称/数量

            // Uses the sell time, cut to the part between the first '-' and the last ':'. A value
            // lacking either character makes substring throw.
            String date = T.getSellTime();
            holder.setText(R.id.timeText, date.substring(date.indexOf("-") + 1, date.lastIndexOf(":")));
            // The profit-and-loss amount goes through df, so it never shows more than two
            // decimals.
            holder.setText(R.id.priceText, df.format(T.getPlAmount()));

        }
    }

}
