/*
 * Shows the logged-in user's vouchers as a paged list with pull-to-refresh and load-more. The
 * first load and any retry go through getSecurities, which always asks for page 1 and switches the
 * LoadingAndRetryManager between loading, content, retry and empty-message states. Later pulls go
 * through refreshSecurities, which keeps the shared page counter in step with the adapter: a
 * refresh replaces the rows and a load-more appends them. SecuritiesAdapter picks a background
 * image from each voucher's face value and shows its end date.
 */
package com.raltalor.fragment.trader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.SecuritiesListEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuritiesFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Fixed explanatory text, added once in initViews as the list footer so it stays below every
     * loaded row.
     */
    private static final String info = "    10元赢家券可以交易银制品0.15kg、电解铜10kg、混合油脂1桶三种规格商品1手；\n" +
            "    200元赢家券可以交易银制品3kg、电解铜200kg、混合油脂20桶三种规格商品1手；\n" +
            "    2000元赢家券可以交易银制品15kg、电解铜1000kg、混合油脂100桶三种规格商品1手；\n" +
            "    每种规格商品同一时间仅能使用一张赢家券，即仅能选择买涨／买跌某一方向使用赢家券交易！";

    private SecuritiesAdapter adapter;
    private ListView listView;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Set to 1 by a refresh, incremented by load-more and decremented again when that load-more
     * fails; getSecurities neither reads nor writes it.
     */
    private int page = 1;// 分页请求参数的页码
    private SpringView springView;// 具备刷新加载功能的 View

    @Override
    public int getLayoutId() {
        return R.layout.activity_securities_layout;
    }

    @Override
    protected void initViews(View view) {
        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity,
                0, true));
        springView.setFooter(new RefreshFooter(mActivity,
                0, true));
        // With this as listener, pulling the header calls onRefresh and pulling the footer calls
        // onLoadmore.
        springView.setListener(this);

        listView = (ListView) findViewById(R.id.listView);

        // Inflated without a parent and added before setAdapter, which older ListView versions
        // require for footer views.
        TextView footView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.foot_securites_layout,null);
        footView.setText(info);
        listView.addFooterView(footView);

        // Starts empty; rows arrive only through replaceAll or addAll in the request callbacks.
        adapter = new SecuritiesAdapter(mActivity, new ArrayList<SecuritiesListEntity>());
        listView.setAdapter(adapter);

        // The manager overlays the SpringView, so the loading, retry and error states replace the
        // whole list area.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.springView), new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry tap restarts the first-page load and puts the loading state back
                        // until the callback picks content, retry or the empty message.
                        getSecurities();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });

        // Loading is shown before the request so the first visible state is never an empty list.
        mLoadingAndRetryManager.showLoading();
        getSecurities();
    }

    /**
     * Direction 1 means refresh and any other value means load-more; for example, after two
     * successful load-mores page is 3, a refresh resets it to 1, and the next load-more requests
     * page 2.
     */
    private void refreshSecurities(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            // The page is advanced before the request and rolled back on failure. A failed
            // load-more therefore asks for that page again on the next attempt.
            page++;
        }

        Map<String, String> map = new HashMap<String, String>();
        String access_token = ApplicationData.getInstance().mJiUserEntity.getAccess_token();
        map.put("access_token", access_token);
        // The request uses voucher type 1 and pages of 10 rows; the page number is sent as a
        // string.
        map.put("type", "1");
        map.put("pageno", "" + page);
        map.put("pagesize", "10");
        NetWorkUtils.Ji_Securities_SelectDetailUser(map, new OnHttpObjectCallBack<List<SecuritiesListEntity>>(mActivity) {
            @Override
            public void onSuccess(List<SecuritiesListEntity> result, int Code) {
                // A refresh replaces every row. A load-more appends, so an empty result appends
                // nothing and page stays advanced.
                if (direction == 1) {
                    adapter.replaceAll(result);
                } else {
                    adapter.addAll(result);
                }
                // Called in each outcome so the header or footer animation always ends.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Rolls back the advance, for example page 2 → load-more sends 3 → failure returns
                // page to 2.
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

    /**
     * Initial and retry load; unlike refreshSecurities it drives the loading/retry overlay instead
     * of the SpringView animation.
     */
    private void getSecurities() {
        Map<String, String> map = new HashMap<String, String>();
        String access_token = ApplicationData.getInstance().mJiUserEntity.getAccess_token();
        map.put("access_token", access_token);
        map.put("type", "1");
        map.put("pageno", "1");
        map.put("pagesize", "10");
        NetWorkUtils.Ji_Securities_SelectDetailUser(map, new OnHttpObjectCallBack<List<SecuritiesListEntity>>(mActivity) {
            @Override
            public void onSuccess(List<SecuritiesListEntity> result, int Code) {

                // An empty first page shows the fixed error message instead of the list and leaves
                // the adapter as it was.
                if (result.size() > 0) {
                    adapter.replaceAll(result);
                    mLoadingAndRetryManager.showContent();
                } else {
                    mLoadingAndRetryManager.showError("您当前暂无赢家券，可以积极参与我们的赠送活动，免费赢取赢家券！");
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // The retry view shown here carries the click handler set in initViews.
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });

    }

    @Override
    public void onRefresh() {
        refreshSecurities(1);
    }

    @Override
    public void onLoadmore() {
        refreshSecurities(2);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; binds each entity to one row
     * layout.
     */
    private static class SecuritiesAdapter extends Adapter<SecuritiesListEntity> {

        public SecuritiesAdapter(BaseActivity context, List<SecuritiesListEntity> mList) {
            super(context, mList, R.layout.adapter_securities_item_layout);
        }

        @Override
        public void getview(ViewHolder vh, int position, SecuritiesListEntity entity) {
            ImageView faceValueImage = (ImageView) vh.getView(R.id.faceValueImage);
            TextView endDate = (TextView) vh.getView(R.id.endDate);

            // Only sums 10, 200 and 2000 set an image; the switch has no default branch.
            switch (entity.getSum()) {
                case 10:
                    faceValueImage.setImageResource(R.mipmap.securities_background_10);
                    break;
                case 200:
                    faceValueImage.setImageResource(R.mipmap.securities_background_200);
                    break;
                case 2000:
                    faceValueImage.setImageResource(R.mipmap.securities_background_2000);
                    break;
            }
            endDate.setText("到期时间: " + entity.getEndDate());

            // Both branches set visibility because rows are recycled; only the first row shows the
            // line.
            if (position == 0) {
                vh.getView(R.id.lineView).setVisibility(View.VISIBLE);
            } else {
                vh.getView(R.id.lineView).setVisibility(View.GONE);
            }

        }
    }
}
