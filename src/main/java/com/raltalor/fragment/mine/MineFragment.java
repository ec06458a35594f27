/*
 * Shows the personal page: a login button or the signed-in user's avatar, masked phone and
 * nickname, then a vertical exchange menu and a second menu list. Each time the page resumes or is
 * shown again, refresh rebuilds the exchange menu and re-fetches two account balances, and
 * getWtbUserInfo redraws the user header and then reloads the user from the server. Each network
 * callback writes its result into the ApplicationData singleton first and only then asks a view or
 * adapter to redraw.
 */
package com.raltalor.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.mine.SettingActivity;
import com.raltalor.activity.mine.WtbLoginActivity;
import com.raltalor.adapter.mine.ExchangeMenuAdapter;
import com.raltalor.adapter.mine.MineMenuAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.mine.XfbUserInfoEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.ShopUserUtil;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.utils.user.XfbUserUtil;
import com.raltalor.widget.DividerItemDecoration;
import com.raltalor.widget.ListViewInScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment {

    /**
     * Created in initExchangeRecycleView and rebuilt through replacExchangeMenu after each balance
     * request succeeds.
     */
    private ExchangeMenuAdapter mExchangeMenuAdapter;//菜单
    private ListViewInScrollView menuListView;//菜单列表

    private ImageView loginImageView;//登录
    private ImageView headImage;//头像
    private TextView nickNameText;//名称
    /**
     * Holds the avatar, nickname and phone. It is shown with loginImageView hidden while logged
     * in, and the two swap when logged out.
     */
    private View hasLoginLayout;
    private TextView phoneText;//电话

    public MineFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View rootView) {
        initTitleIcon("我的", 0, 0);

        initExchangeRecycleView();

        // The second menu gets its adapter once here, built only from the activity, and this class
        // never replaces it.
        menuListView = (ListViewInScrollView) findViewById(R.id.menuListView);
        menuListView.setAdapter(new MineMenuAdapter(mActivity));

        loginImageView = (ImageView) findViewById(R.id.loginImageView);
        headImage = (ImageView) findViewById(R.id.headImage);
        nickNameText = (TextView) findViewById(R.id.nickNameText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        hasLoginLayout = findViewById(R.id.hasLoginLayout);

    }

    /**
     * 初始化兑换菜单
     */
    private void initExchangeRecycleView() {
        final RecyclerView exchangeRecyclerView = (RecyclerView) findViewById(R.id.exchangeRecyclerView);
        exchangeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The divider is transparent, so it adds spacing rather than a visible line. Its height is
        // 30 units scaled by UIUtil.getDimenByHeight and cast to int.
        exchangeRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.color.transparent, (int) UIUtil.getDimenByHeight(30)));
        mExchangeMenuAdapter = new ExchangeMenuAdapter(mActivity);
        exchangeRecyclerView.setAdapter(mExchangeMenuAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both reloads run on every resume, so returning from the login or settings screen shows
        // current data.
        refresh();
        getWtbUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is hidden and then shown by a transaction gets no onResume, so this
        // repeats the same two reloads.
        if (!hidden) {//从隐藏到显示
            refresh();
            getWtbUserInfo();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The null check lets refresh run before initViews has created the adapter.
        if (mExchangeMenuAdapter != null) {
            mExchangeMenuAdapter.replacExchangeMenu();
        }
        // Each balance request is skipped silently when its own login check fails. The two
        // requests are independent, and either may finish first.
        getXfbAsset();//获取星富宝资产

        getWlscAsset();//获取钱包余额
    }

    /**
     * Switches the header to the logged-in state and fills it from the cached mWtbUserEntity. With
     * no cached user, only the visibility changes.
     */
    private void refreshUserInfo() {
        try {
            hasLoginLayout.setVisibility(View.VISIBLE);
            loginImageView.setVisibility(View.GONE);
            WtbUserEntity user = ApplicationData.getInstance().mWtbUserEntity;
            if (user != null) {
                String phone = user.getMobile();
                ImageUtil.getInstance().setImageCricle(headImage, user.getUserPhoto());
                nickNameText.setText(user.getNickname());
                // An 11-character mobile keeps its first three characters followed by eight
                // asterisks, 11 characters in total. Any other length shows nothing. Any
                // exception, such as one from a null mobile, is logged and skips the remaining
                // updates.
                phoneText.setText(phone.length() == 11 ? phone.substring(0, 3) + "********" : "");
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        initSelfOnClickLinsener(R.id.userInfoLayout);
        // loginImageView is registered by reference, so initViews must already have found it.
        initViewsClickLinstener(loginImageView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.userInfoLayout:
                // Settings open only when the login check passes. Otherwise this branch starts
                // nothing.
                if (UserUtil.wtbCheckLogin()) {
                    startActivity(SettingActivity.class);
                }
                break;
            case R.id.loginImageView:
                startActivity(WtbLoginActivity.class);
                break;
        }
    }

    /**
     * 自有平台用户信息获取
     */
    private void getWtbUserInfo() {
        // When logged out, the header is reset to the default avatar with blank texts, and the
        // login button is shown instead.
        if (!UserUtil.wtbCheckLogin()) {
            headImage.setImageResource(R.mipmap.default_avatar);
            nickNameText.setText("");
            phoneText.setText("");
            hasLoginLayout.setVisibility(View.GONE);
            loginImageView.setVisibility(View.VISIBLE);
        } else {
            // The cached user is drawn at once, then fresh details are requested by mobile. On
            // success the result is saved through UserUtil.wtbLogin and the header is drawn again,
            // so the cached view is replaced once the reply arrives.
            refreshUserInfo();
            Map<String, String> map = new HashMap<>();
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
            NetWorkUtils.Registered_UserInfo(map, new OnHttpObjectCallBack<WtbUserEntity>(mActivity) {
                @Override
                public void onSuccess(WtbUserEntity T, int Code) {
                    UserUtil.wtbLogin(T);
                    refreshUserInfo();
                }
            });
        }
    }

    /**
     * 调取钱包接口，获取余额
     */
    private void getWlscAsset() {
        if (ShopUserUtil.checkLogin()) {
            Map<String, String> map = new HashMap<>();
            // The token is read from mWlscUserEntity only after ShopUserUtil.checkLogin passes.
            // The response body is stored unparsed as mWlscBalance before the menu is rebuilt.
            map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
            NetWorkUtils.post(map, Contants.Wlsc_Ha_User_QueryBalances, new OnHttpListener(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    ApplicationData.getInstance().mWlscBalance = Data;
                    mExchangeMenuAdapter.replacExchangeMenu();
                }
            });
        }
    }

    /**
     * 获取星富宝用户信息
     */
    private void getXfbAsset() {
        if (XfbUserUtil.checkLogin()) {
            XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
            // The numeric auth id is sent as a decimal string together with the token. The parsed
            // XfbUserInfoEntity replaces mXfbUserInfoEntity, and then the menu is rebuilt.
            int authid = xfbUserEntity.getAuthId();
            String authtoken = xfbUserEntity.getAuthToken();

            Map<String, String> map = new HashMap<>();
            map.put("authid", String.valueOf(authid));
            map.put("authtoken", authtoken);
            NetWorkUtils.Yun_User_YunGet(map, new OnHttpObjectCallBack<XfbUserInfoEntity>(mActivity) {
                @Override
                public void onSuccess(XfbUserInfoEntity T, int Code) {
                    ApplicationData.getInstance().mXfbUserInfoEntity = T;
                    mExchangeMenuAdapter.replacExchangeMenu();
                }
            });
        }
    }
}
