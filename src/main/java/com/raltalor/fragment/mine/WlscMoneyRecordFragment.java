/*
 * Shows the wallet's money records as a paged list with pull-to-refresh and pull-up load-more. The
 * first page loads when the view is built. Pulling down calls getCapitalFlow with 1 to replace the
 * list, and pulling up calls it with 2 to append the next page. The page field is the only paging
 * state and both directions share it. Every reply, success or failure, ends the SpringView
 * animation.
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
import com.raltalor.entity.mine.MoneyRecordEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.Map;

//钱包资金记录
public class WlscMoneyRecordFragment extends BaseFragment implements SpringView.OnFreshListener {
    private RecyclerView recyclerView;
    private SpringView springView;

    private MoneyRecordAdapter mMoneyRecordAdapter;

    /**
     * Number of the last page asked for, starting at 1. Only getCapitalFlow changes it.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View rootView) {
        // refresh_recyclerview_layout is shared with the other wallet record lists, and each of
        // them hides its title bar.
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);

        mMoneyRecordAdapter = new MoneyRecordAdapter(mActivity);
        recyclerView.setAdapter(mMoneyRecordAdapter);

        getCapitalFlow(1);
    }


    /**
     * direction 1 resets to the first page, and any other value moves on to the next page. page
     * goes up before the request and back down when a load-more fails, so the next try asks for
     * that page again.
     */
    private void getCapitalFlow(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }

        Map<String, String> map = new HashMap<>();
        // The wallet token is read with no login check, so mWlscUserEntity must already be set
        // when this fragment loads.
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        map.put("type", "all");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));

        NetWorkUtils.post(map, Contants.Wlsc_Ha_Trade_QueryMoneyLogList, new OnHttpObjectCallBack<MoneyRecordEntity>(mActivity) {
            @Override
            public void onSuccess(MoneyRecordEntity T, int Code) {
                if (direction == 1) {
                    // On refresh the returned list replaces the whole adapter content. On
                    // load-more it is appended after the rows already shown.
                    mMoneyRecordAdapter.replaceAll(T.getList());
                } else {
                    mMoneyRecordAdapter.addAll(T.getList());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Example: pages 1 to 3 are shown, load-more raises page to 4 and that request
                // fails. page returns to 3, and the next pull asks for 4 again. A failed refresh
                // leaves page at 1.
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
        getCapitalFlow(1);
    }

    @Override
    public void onLoadmore() {
        getCapitalFlow(2);
    }


    private class MoneyRecordAdapter extends CommonAdapter<MoneyRecordEntity.MoneyRecordItemEntity> {

        public MoneyRecordAdapter(BaseActivity context) {
            super(context, R.layout.adapter_money_record);
        }

        @Override
        protected void convert(ViewHolder holder, MoneyRecordEntity.MoneyRecordItemEntity T, int position) {

            // Type 101 picks its label by buyDirection, with 2 giving one label and any other
            // value the other. Type 201 uses a sell label. Every other type shows only the remark.
            // Labelled rows read label, product description, ×, then count.
            switch (T.getPayType()) {
                case 101:
                    String traderType;
                    if (T.getBuyDirection() == 2) {
                        traderType = "预购";
                    } else {
                        traderType = "预售";
                    }
                    holder.setText(R.id.nameText, traderType + T.getProDesc() + "×" + T.getCount());//类型/产品名称/数量
                    break;
                case 201://卖出
                    holder.setText(R.id.nameText, "卖出" + T.getProDesc() + "×" + T.getCount());//卖出/产品名称/数量
                    break;
                default:
                    holder.setText(R.id.nameText, T.getRemark());
            }

            // Drops the text up to the first '-' and from the last ':' on, so a year-month-day
            // hour:minute:second value shows as month-day hour:minute. A value lacking either
            // character makes substring throw.
            String date = T.getAddTime();
            holder.setText(R.id.timeText, date.substring(date.indexOf("-") + 1, date.lastIndexOf(":")));

            // Money and balance are shown exactly as returned, without formatting.
            holder.setText(R.id.priceText, T.getMoney());

            holder.setText(R.id.balanceText, "余额：" + T.getBalance());
        }
    }
}
