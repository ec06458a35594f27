/*
 * Shows the user's coupons of coupontype 1 in a pull-to-refresh list. The first load asks for page
 * 1 and drives the loading, retry and content views, and it shows an error message instead of an
 * empty list. After that, pulling down reloads page 1 and replaces the rows, while pulling up asks
 * for the next page and appends it. The page counter moves forward before a load-more request and
 * steps back if that request fails, so the next pull asks for the same page. SecuritiesAdapter
 * picks a background from each coupon's recharge amount and shows its end date.
 */
package com.raltalor.fragment.trader;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mine.WlscSecuritiesListEntity;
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

public class WlscSecuritiesFragment extends BaseFragment implements SpringView.OnFreshListener {

    private SpringView springView;
    private ListView listView;
    private SecuritiesAdapter adapter;
    /**
     * This holds the last page number requested by refreshSecurities. It starts at 1 to match the
     * page that getSecurities loads.
     */
    private int page = 1;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hasecurities_layout;
    }

    @Override
    protected void initViews(View view) {
        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        // Pull gestures call back into onRefresh and onLoadmore.
        springView.setListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SecuritiesAdapter(mActivity, new ArrayList<WlscSecuritiesListEntity>());
        listView.setAdapter(adapter);
        // Clicking the retry view repeats the first load and shows loading meanwhile.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.springView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSecurities();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
        getSecurities();
    }

    /**
     * Direction 1 means refresh and resets the page to 1, and any other value loads the next page.
     * For example, after two load-mores the page is 3. A failing third load-more raises it to 4
     * and then rolls it back to 3.
     */
    private void refreshSecurities(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> map = new HashMap<>();
        String access_token = ApplicationData.getInstance().mWlscUserEntity.getToken();
        map.put("access_token", access_token);
        map.put("coupontype", 1 + "");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryCustomerCoupon, new OnHttpObjectCallBack<List<WlscSecuritiesListEntity>>(mActivity) {

            @Override
            public void onSuccess(List<WlscSecuritiesListEntity> data, int code) {
                if (direction == 1) {
                    // A refresh replaces every row, and a load-more adds the rows of the new page
                    // after the existing ones.
                    adapter.replaceAll(data);
                } else {
                    adapter.addAll(data);
                }
                // The header or footer animation ends whether the request succeeds or fails.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed load-more undoes the increment, and a refresh needs nothing undone
                // because it set the page to 1.
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * This first load reads mWlscUserEntity's token directly, and it alone switches between the
     * loading, retry and content views.
     */
    private void getSecurities() {
        Map<String, String> map = new HashMap<>();
        String access_token = ApplicationData.getInstance().mWlscUserEntity.getToken();
        map.put("access_token", access_token);
        map.put("coupontype", 1 + "");
        map.put("page", String.valueOf(1));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryCustomerCoupon, new OnHttpObjectCallBack<List<WlscSecuritiesListEntity>>(mActivity) {

            @Override
            public void onSuccess(List<WlscSecuritiesListEntity> data, int code) {
                // An empty first page shows the error view with a message instead of an empty
                // list.
                if (data.size() > 0) {
                    adapter.replaceAll(data);
                    mLoadingAndRetryManager.showContent();
                } else {
                    mLoadingAndRetryManager.showError("您当前暂无现金券，可以积极参与我们的赠送活动，免费赢取现金券！");
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onFailure(String msg, int code) {
                super.onFailure(msg, code);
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
     * Each row comes from adapter_hasecurities_item_layout and is filled in getview.
     */
    private static class SecuritiesAdapter extends Adapter<WlscSecuritiesListEntity> {

        public SecuritiesAdapter(BaseActivity context, List<WlscSecuritiesListEntity> mList) {
            super(context, mList, R.layout.adapter_hasecurities_item_layout);
        }

        @Override
        public void getview(ViewHolder vh, int position, WlscSecuritiesListEntity entity) {
            ImageView faceValueImage = (ImageView) vh.getView(R.id.faceValueImage);
            TextView endDate = (TextView) vh.getView(R.id.endDate);
            // Recharge amounts 8, 80 and 200 each get their own background. Any other amount sets
            // no image here.
            switch (entity.getRechargeMoney()) {
                case 8:
                    faceValueImage.setImageResource(R.mipmap.wlsc_securities_background_1);
                    break;
                case 80:
                    faceValueImage.setImageResource(R.mipmap.wlsc_securities_background_2);
                    break;
                case 200:
                    faceValueImage.setImageResource(R.mipmap.wlsc_securities_background_3);

                    break;
            }
            // The end time is cut at its first space, which keeps the part before a time of day.
            // The value must contain a space, because indexOf returns -1 otherwise and substring
            // throws.
            endDate.setText("到期时间: " + entity.getEndTime().substring(0, entity.getEndTime().indexOf(" ")));
            // The separator line is shown only above the first row.
            if (position == 0) {
                vh.getView(R.id.lineView).setVisibility(View.VISIBLE);
            } else {
                vh.getView(R.id.lineView).setVisibility(View.GONE);
            }
        }
    }
}
