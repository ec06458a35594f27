/*
 * Shows the wallet's delivery orders as a paged pull-to-refresh list. Unlike the other two record
 * lists, the server returns a bare list rather than a wrapper, and paging is sent as stno and
 * etno. Building the view loads the first page. Pulling down calls getData with 1 to replace the
 * rows, and pulling up calls it with 2 to append. Every reply, success or failure, ends the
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
import com.raltalor.entity.trader.TakeDeliveryRecordEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//钱包提货记录
public class WlscTakeDeliveryRecordFragment extends BaseFragment implements SpringView.OnFreshListener {
    private RecyclerView recyclerView;
    private SpringView springView;

    private TakeDeliveryRecordAdapter mTakeDeliveryRecordAdapter;

    /**
     * Example: after pages 1 and 2 are shown, load-more sends stno 3. If that fails, page returns
     * to 2.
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

        mTakeDeliveryRecordAdapter = new TakeDeliveryRecordAdapter(mActivity);
        recyclerView.setAdapter(mTakeDeliveryRecordAdapter);

        getData(1);
    }


    /**
     * direction 1 restarts at page 1, and any other value moves to the next page. The counter goes
     * up before the request and back down when a load-more fails.
     */
    private void getData(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }

        Map<String, String> map = new HashMap<>();
        // The token is read with no login check, so mWlscUserEntity must already be set.
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        // stno carries the page number and etno the fixed size from Contants.PAGE_SIZE. type is
        // sent empty.
        map.put("stno", String.valueOf(page));
        map.put("etno", String.valueOf(Contants.PAGE_SIZE));
        map.put("type", "");

        NetWorkUtils.post(map, Contants.Wlsc_Ha_Delivery_GetDeliveryOrders, new OnHttpObjectCallBack<List<TakeDeliveryRecordEntity>>(mActivity) {
            @Override
            public void onSuccess(List<TakeDeliveryRecordEntity> T, int Code) {
                // Refresh replaces the rows with the returned list, and load-more appends it.
                if (direction == 1) {
                    mTakeDeliveryRecordAdapter.replaceAll(T);
                } else {
                    mTakeDeliveryRecordAdapter.addAll(T);
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                // A failed refresh keeps page at 1, so only a load-more is stepped back.
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }


    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoadmore() {
        getData(2);
    }


    private class TakeDeliveryRecordAdapter extends CommonAdapter<TakeDeliveryRecordEntity> {

        public TakeDeliveryRecordAdapter(BaseActivity context) {
            // Reuses the trade-history row layout and fills only its name, price and time fields.
            super(context, R.layout.adapter_order_history);
        }

        @Override
        protected void convert(ViewHolder holder, TakeDeliveryRecordEntity T, int position) {
            // Every row uses the same fixed prefix, followed by the name, ×, and the weight in
            // place of a count.
            holder.setText(R.id.nameText, "预购" + T.getName() + "×" + T.getWeight());//预购/产品名称/重量
            holder.setText(R.id.priceText, T.getDeliveryMoney());

            // The creation time is cut from after the first '-' to before the last ':', as in the
            // other lists. A value lacking either character makes substring throw.
            String date = T.getCreatedTime();
            holder.setText(R.id.timeText, date.substring(date.indexOf("-") + 1, date.lastIndexOf(":")));
        }
    }
}
