/*
 * Shows the Ha user's coupons, requested with coupontype 1, in a ListView with pull-to-refresh and
 * a fixed footer text. The first load goes through getSecurities, which drives a
 * LoadingAndRetryManager placed over the SpringView. That manager moves from loading to the
 * content, to an error view with a message when the list is empty, or to a retry view whose click
 * loads again. Later pulls go through refreshSecurities, which pages with the page field and only
 * ends the SpringView animation, leaving the manager's view as it is. SecuritiesAdapter binds each
 * coupon to an image chosen by its amount and to an end-date line.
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
import com.raltalor.application.Contants;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.HaSecuritiesListEntity;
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

public class HaSecuritiesFragment extends BaseFragment implements SpringView.OnFreshListener {
    private SpringView springView;
    private ListView listView;
    /**
     * Fixed text set once on the list footer, so it shows below the last coupon row.
     */
    private static final String info = "    8元现金券可以交易银币0.1kg、镍4kg两种规格商品1手；\n    80元现金券可以交易银币1kg、镍40kg两种规格商品1手；\n    200元现金券可以交易银币4kg、镍160kg两种规格商品1手；\n\n";
    private SecuritiesAdapter adapter;
    /**
     * Wraps the SpringView and switches it between loading, content, error and retry views for the
     * first load and its retries.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Used only by refreshSecurities; getSecurities always asks for page 1 and leaves this field
     * unchanged.
     */
    private int page = 1;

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
        springView.setListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // Inflated with no parent and cast to TextView, so the footer layout's root must be a
        // TextView; it is added before setAdapter, which older ListView versions require for
        // footer views.
        TextView footView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.foot_securites_layout, null);
        footView.setText(info);
        listView.addFooterView(footView);
        adapter = new SecuritiesAdapter(mActivity, new ArrayList<HaSecuritiesListEntity>());
        listView.setAdapter(adapter);
        // A click on the retry view starts the first load again and brings the loading view back.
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
        // The loading view is shown before the request starts, so it covers the list until one of
        // the callbacks replaces it.
        mLoadingAndRetryManager.showLoading();
        getSecurities();
    }

    /**
     * direction 1 resets to page 1 and replaces the rows; any other value requests the next page
     * and appends it. Example: after a refresh and two load-mores, page is 3, and a failing fourth
     * load-more moves page to 4 and back to 3.
     */
    private void refreshSecurities(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            // Incremented before the request and rolled back when it fails.
            page++;
        }
        Map<String, String> map = new HashMap<>();
        String access_token = ApplicationData.getInstance().mHaUserEntity.getToken();
        map.put("access_token", access_token);
        map.put("coupontype", "1");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.Ha_User_QueryCustomerCoupon(map, new OnHttpObjectCallBack<List<HaSecuritiesListEntity>>(mActivity) {
            @Override
            public void onSuccess(List<HaSecuritiesListEntity> T, int Code) {
                if (direction == 1) {
                    adapter.replaceAll(T);
                } else {
                    adapter.addAll(T);
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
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
     * Initial load, used by initViews and by the retry view. A non-empty page 1 fills the adapter
     * and shows the content; an empty one shows the error view with its fixed message; an error or
     * failure shows the retry view.
     */
    private void getSecurities() {
        Map<String, String> map = new HashMap<>();
        String access_token = ApplicationData.getInstance().mHaUserEntity.getToken();
        map.put("access_token", access_token);
        map.put("coupontype", "1");
        map.put("page", String.valueOf(1));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.Ha_User_QueryCustomerCoupon(map, new OnHttpObjectCallBack<List<HaSecuritiesListEntity>>(mActivity) {
            @Override
            public void onSuccess(List<HaSecuritiesListEntity> T, int Code) {
                if (T.size() > 0) {
                    adapter.replaceAll(T);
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
        refreshSecurities(1);
    }

    @Override
    public void onLoadmore() {
        refreshSecurities(2);
    }

    /**
     * Binds HaSecuritiesListEntity rows to adapter_hasecurities_item_layout through the base
     * Adapter's ViewHolder.
     */
    private static class SecuritiesAdapter extends Adapter<HaSecuritiesListEntity> {

        public SecuritiesAdapter(BaseActivity context, List<HaSecuritiesListEntity> mList) {
            super(context, mList, R.layout.adapter_hasecurities_item_layout);
        }

        @Override
        public void getview(ViewHolder vh, int position, HaSecuritiesListEntity T) {
            ImageView faceValueImage = (ImageView) vh.getView(R.id.faceValueImage);
            TextView endDate = (TextView) vh.getView(R.id.endDate);

            // Only recharge amounts 8, 80 and 200 set an image; any other amount leaves
            // faceValueImage as it was.
            switch (T.getRechargeMoney()) {
                case 8:
                    faceValueImage.setImageResource(R.mipmap.hawp_securities_background_8);
                    break;
                case 80:
                    faceValueImage.setImageResource(R.mipmap.hawp_securities_background_80);
                    break;
                case 200:
                    faceValueImage.setImageResource(R.mipmap.hawp_securities_background_200);
                    break;
            }
            // Keeps only the text of the end time before its first space.
            endDate.setText("到期时间: " + T.getEndTime().substring(0, T.getEndTime().indexOf(" ")));
            // The separator line is visible only on the first row and hidden on all others.
            if (position == 0) {
                vh.getView(R.id.lineView).setVisibility(View.VISIBLE);
            } else {
                vh.getView(R.id.lineView).setVisibility(View.GONE);
            }
        }
    }
}
