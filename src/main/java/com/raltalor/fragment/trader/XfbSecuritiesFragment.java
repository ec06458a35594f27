/*
 * Lists the user's cash coupons with pull-to-refresh and load-more. getSecurities performs the
 * first load and drives the loading, retry and empty states, while refreshSecurities serves the
 * refresh and load-more gestures. refreshSecurities tracks the last requested page in page,
 * resetting it on refresh and advancing it on load-more. SecuritiesAdapter shows each coupon's
 * expiry date and denomination.
 */
package com.raltalor.fragment.trader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.XfbSecurities;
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

/**
 * 我的现金券
 */
public class XfbSecuritiesFragment extends BaseFragment implements SpringView.OnFreshListener {
    private SpringView springView;
    /**
     * Shown as a fixed footer under the coupon list.
     */
    private static final String info = "现金券可以交易幸福宝各项规格产品哦";
    /**
     * Last page requested; it starts at 1 to match the first page that getSecurities loads.
     */
    private int page = 1;
    private ListView listView;
    private SecuritiesAdapter adapter;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hasecurities_layout;
    }

    @Override
    protected void initViews(View view) {
        springView = (SpringView) findViewById(R.id.springView);
        // Header and footer drive onRefresh and onLoadmore through the listener set below.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);
        listView = (ListView) findViewById(R.id.listView);
        TextView footView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.foot_securites_layout, null);
        footView.setText(info);
        // The footer is attached before setAdapter, which older Android releases require for list
        // footers.
        listView.addFooterView(footView);
        adapter = new SecuritiesAdapter(mActivity, new ArrayList<XfbSecurities.Rows>());
        listView.setAdapter(adapter);

        // Loading, retry and empty states cover the SpringView; retry reruns only the first-page
        // load.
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


    private void refreshSecurities(final int direction) {
        // Direction 1 is a refresh and restarts at page 1; any other value asks for the next page,
        // so after a refresh a load-more requests page 2.
        if (direction == 1) {
            page = 1;
        } else {
            // The page counter advances before the request and is rolled back on failure, so a
            // failed load-more asks for that page again on the next try.
            page++;
        }

        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        map.put("page", String.valueOf(page));

        NetWorkUtils.Yun_Transaction_MyCashCoupons(map, new OnHttpObjectCallBack<XfbSecurities>(mActivity) {
            @Override
            public void onSuccess(XfbSecurities T, int Code) {
                // A refresh replaces the rows and a load-more appends them; an empty page appends
                // nothing and leaves page advanced.
                if (direction == 1) {
                    adapter.replaceAll(T.getRows());
                } else {
                    adapter.addAll(T.getRows());
                }
                // Each outcome ends the header or footer animation, otherwise the spinner would
                // stay visible.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Undoes the earlier increment, so a load-more that went from page 2 to 3 and
                // failed goes back to 2.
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
     * Always loads page 1 and does not touch page, which keeps the counter consistent only because
     * page also starts at 1.
     */
    private void getSecurities() {
        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        map.put("page", "1");
        map.put("page", "1");

        NetWorkUtils.Yun_Transaction_MyCashCoupons(map, new OnHttpObjectCallBack<XfbSecurities>(mActivity) {
            @Override
            public void onSuccess(XfbSecurities T, int Code) {
                // An empty first page shows the no-coupons message in place of the list, not an
                // empty list.
                if (T.getRows().size() > 0) {
                    adapter.replaceAll(T.getRows());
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
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads from the first page.
        refreshSecurities(1);
    }

    @Override
    public void onLoadmore() {
        // Any direction other than 1 counts as load-more.
        refreshSecurities(2);
    }


    private static class SecuritiesAdapter extends Adapter<XfbSecurities.Rows> {

        public SecuritiesAdapter(BaseActivity context, List<XfbSecurities.Rows> mList) {
            super(context, mList, R.layout.adapter_xfbsecurities_item_layout);
        }

        @Override
        public void getview(ViewHolder vh, int position, XfbSecurities.Rows T) {
            TextView endDate = (TextView) vh.getView(R.id.endDate);
            // keep only the date part of the expiry time
            String expiryTime = T.getExpiryTime();
            int dateEnd = expiryTime.indexOf("T");
            // If the expiry text contains no "T", it is shown unchanged.
            endDate.setText("到期时间: " + (dateEnd >= 0 ? expiryTime.substring(0, dateEnd) : expiryTime));
            TextView faceValueText = (TextView) vh.getView(R.id.faceValueText);
            faceValueText.setText(T.getDenomination());

            // Only the first row shows the divider line; both branches set its visibility because
            // rows are reused for other positions.
            if (position == 0) {
                vh.getView(R.id.lineView).setVisibility(View.VISIBLE);
            } else {
                vh.getView(R.id.lineView).setVisibility(View.GONE);
            }
        }
    }
}
