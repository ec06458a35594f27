/*
 * Hosts the app's bottom-tab screen, where three image buttons switch among main, live and mine
 * fragments and a fourth shop tab opens only through the "fragmentPosition" intent extra.
 * setFragment hides every created fragment, then shows or adds the chosen one, and starts or stops
 * background work to suit the tab: UDP quotes, open-order polling for three account types, a
 * time-line request and a K-line request. onResume and onPause restart and stop that work for the
 * current tab. Event-bus messages restart the time line or K-line with new parameters.
 * currentPosition is the shared state all of these branch on.
 */
package com.raltalor.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.KlineParam;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.fragment.MainFragment;
import com.raltalor.fragment.live.LiveFragment;
import com.raltalor.fragment.mall.MallFragment;
import com.raltalor.fragment.mine.MineFragment;
import com.raltalor.service.HaNotLiquidateOrderService;
import com.raltalor.service.KlineRequest;
import com.raltalor.service.NotLiquidateOrderService;
import com.raltalor.service.TimeLineRequest;
import com.raltalor.service.UDPService;
import com.raltalor.service.XfbNotLiquidateOrderService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.utils.user.JiUserUtil;
import com.raltalor.utils.user.XfbUserUtil;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Event-bus flag handled in onEventMainThread; its payload becomes currentTimeXau and restarts
     * the home time line.
     */
    public static final int TIME_CHANGE = 74561;
    private ImageView mainImage, liveImage, mineImage;
    /**
     * Tab indices used by setFragment, refresh and the lifecycle methods, and accepted as values
     * of the "fragmentPosition" extra.
     */
    public static final int MAIN = 0;
    public static final int LIVE = 1;
    public static final int MINE = 2;
    public static final int SHOP = 3;
    private MainFragment mMainFragment;
    private LiveFragment mLiveFragment;
    private MineFragment mMineFragment;
    private MallFragment mMallFragment;
    /**
     * Starts at -1 so the first setFragment call always differs from it and runs, and neither UDP
     * branch in setFragment fires on that call.
     */
    private int currentPosition = -1;
    /**
     * Time of the last back press that showed the toast; 0 makes the first press always toast.
     */
    private long exitTime = 0;
    private UDPService udpService;
    private NotLiquidateOrderService mNotLiquidateOrderService;
    private XfbNotLiquidateOrderService mXfbNotLiquidateOrderService;
    private HaNotLiquidateOrderService mHaNotLiquidateOrderService;
    private TimeLineRequest mTimeLineRequest;

    /**
     * Created only by startKlineService and set back to null whenever it is stopped, so null means
     * no K-line thread is kept.
     */
    private KlineRequest mKlineRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Tab to open, defaulting to MAIN. Any value other than 0..3 selects no fragment and
        // leaves all tabs hidden.
        int fragmentPosition = getIntent().getIntExtra("fragmentPosition", MAIN);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        liveImage = (ImageView) findViewById(R.id.liveImage);
        mineImage = (ImageView) findViewById(R.id.mineImage);
        initViewsClickLinstener(mainImage, liveImage, mineImage);
        setFragment(fragmentPosition);

        // These objects are created after setFragment(). So the first setFragment skips the
        // null-checked UDP and order calls, and onResume starts polling instead. A repeat call
        // from onNewIntent keeps them, so the services it starts are the ones onPause stops.
        if (udpService == null) {
            udpService = new UDPService(self);
            mTimeLineRequest = new TimeLineRequest(self);
            mNotLiquidateOrderService = new NotLiquidateOrderService(self);
            mHaNotLiquidateOrderService = new HaNotLiquidateOrderService(self);
            mXfbNotLiquidateOrderService = new XfbNotLiquidateOrderService(self);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initViews reads the new "fragmentPosition" extra instead
        // of the one that first launched the activity.
        setIntent(intent);
        // Rebinds the views and calls setFragment again; if the extra names the tab already shown,
        // setFragment changes nothing.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Quotes run on MAIN and SHOP; on MAIN, orders and the time line run too. Every other tab
        // only tries the K-line path, which itself needs SHOP.
        if (currentPosition == MAIN || currentPosition == SHOP)
            udpService.connectionUDP();
        if (currentPosition == MAIN) {
            startNotLiquidateOrderService();
            getTimeData();
        } else {
            startKlineService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all background work whatever the tab, so onResume must start again only what the
        // current tab needs.
        udpService.disConnect();
        mNotLiquidateOrderService.stopThread();
        // Only takes effect when K-line parameters exist; with a null or empty map it leaves both
        // requests alone.
        stopKlineService();
        // The home time line runs without K-line parameters too; onResume starts it again.
        if (mTimeLineRequest != null) mTimeLineRequest.stopThread();
        mXfbNotLiquidateOrderService.stopThread();
        mHaNotLiquidateOrderService.stopThread();
    }

    @Override
    public void refresh() {
        // Forwards to the current tab's fragment if it has been created; SHOP falls to default, so
        // the mall fragment is not refreshed.
        super.refresh();
        switch (currentPosition) {
            case MAIN:
                if (mMainFragment != null) {
                    mMainFragment.refresh();
                }
                break;
            case LIVE:
                if (mLiveFragment != null) {
                    mLiveFragment.refresh();
                }
                break;
            case MINE:
                if (mMineFragment != null) {
                    mMineFragment.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set only by TIME_CHANGE events; while it is null, getTimeData does nothing.
     */
    private String currentTimeXau;

    /**
     * Stops any running time line and starts a fresh one keyed only by "tid", so at most one
     * time-line thread runs from this path.
     */
    private void getTimeData() {
        if (currentTimeXau != null) {
            if (mTimeLineRequest != null) {
                mTimeLineRequest.stopThread();
            }
            mTimeLineRequest = null;
            mTimeLineRequest = new TimeLineRequest(self);
            Map<String, String> map = new HashMap<>();
            map.put("tid", currentTimeXau);
            mTimeLineRequest.startThread(map);
        }
    }

    /**
     * Stops and drops both chart requests together, but only when some K-line parameters are
     * present.
     */
    private void stopKlineService() {
        Map<String, KlineParam> paramMap = ApplicationData.getInstance().currentKlineParam;
        if (paramMap != null && !paramMap.isEmpty()) {
            if (mTimeLineRequest != null) {
                mTimeLineRequest.stopThread();
            }
            if (mKlineRequest != null) {
                mKlineRequest.stopThread();
            }
            mTimeLineRequest = null;
            mKlineRequest = null;
        }
    }

    /**
     * Example: with currentXau mapped to a parameter whose time is "5", any time-line request is
     * dropped and a K-line request is kept or made for that xau with time "5".
     */
    private void startKlineService() {
        try {
            // Runs only on SHOP, which no click selects, only the fragmentPosition extra 3. The
            // parameters for the current xau decide the mode: time "1" uses the time line, and any
            // other value uses the K-line.
            if (currentPosition == SHOP && ApplicationData.getInstance().currentKlineParam != null) {
                String xau = ApplicationData.getInstance().currentXau;
                KlineParam param = ApplicationData.getInstance().currentKlineParam.get(xau);
                if (param != null) {
                    String time = param.getTime();
                    if ("1".equals(time)) {
                        if (mKlineRequest != null) {
                            mKlineRequest.stopThread();
                            mKlineRequest = null;
                        }
                        // Keeps the running request only if it is still running for the same tid
                        // and time; a stopped one, or one for another xau or time, is replaced by
                        // a new request.
                        if (mTimeLineRequest != null && (!mTimeLineRequest.isRun() || !param.getXau().equals(mTimeLineRequest.getMap().get("tid")) || !time.equals(mTimeLineRequest.getMap().get("time")))) {
                            mTimeLineRequest.stopThread();
                            mTimeLineRequest = null;
                        }
                        if (mTimeLineRequest == null) {
                            mTimeLineRequest = new TimeLineRequest(self);
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("tid", param.getXau());
                        map.put("time", time);
                        // startThread is called even when the old request was kept, each time with
                        // a freshly built map.
                        mTimeLineRequest.startThread(map);
                    } else {
                        if (mTimeLineRequest != null) {
                            mTimeLineRequest.stopThread();
                            mTimeLineRequest = null;
                        }
                        if (mKlineRequest != null && (!mKlineRequest.isRun() || !param.getXau().equals(mKlineRequest.getMap().get("tid")) || !time.equals(mKlineRequest.getMap().get("time")))) {
                            mKlineRequest.stopThread();
                            mKlineRequest = null;
                        }
                        if (mKlineRequest == null) {
                            mKlineRequest = new KlineRequest(self);
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("tid", param.getXau());
                        map.put("time", time);
                        mKlineRequest.startThread(map);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Starts one polling thread for each logged-in account type, each with its own credentials; a
     * service that is still null is skipped.
     */
    private void startNotLiquidateOrderService() {
        if (JiUserUtil.jwpCheckLogin()) {
            if (mNotLiquidateOrderService != null) {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
                mNotLiquidateOrderService.startThread(map);
            }
        }
        if (HaUserUtil.checkLogin()) {
            if (mHaNotLiquidateOrderService != null) {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
                mHaNotLiquidateOrderService.startThread(map);
            }
        }
        if (XfbUserUtil.checkLogin()) {
            if (mXfbNotLiquidateOrderService != null) {
                XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
                Map<String, String> map = new HashMap<>();
                map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
                map.put("authtoken", String.valueOf(xfbUserEntity.getAuthToken()));
                mXfbNotLiquidateOrderService.startThread(map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three tab images are handled here, so SHOP can never be chosen by a click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mainImage:
                setFragment(MAIN);
                break;
            case R.id.liveImage:
                setFragment(LIVE);
                break;
            case R.id.mineImage:
                setFragment(MINE);
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when the requested tab is already current. Example: LIVE to MAIN reconnects
     * UDP, MAIN to MINE disconnects it, MAIN to SHOP leaves it running.
     */
    private void setFragment(int position) {
        if (currentPosition != position) {
            clearSelection();
            // UDP quotes are only needed on the main and shop tabs
            if (currentPosition == LIVE || currentPosition == MINE) {
                if (udpService != null) {
                    if (position == MAIN || position == SHOP) {
                        udpService.connectionUDP();
                    }
                }
            } else if (currentPosition == MAIN || currentPosition == SHOP) {
                if (position == LIVE || position == MINE) {
                    if (udpService != null) {
                        udpService.disConnect();
                    }
                }
            }
            currentPosition = position;
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            hideFragments(mFragmentTransaction);
            switch (currentPosition) {
                case MAIN:
                    // Order polling and the time line start only on MAIN. LIVE and MINE stop just
                    // the first order service and the time line, so the other two order threads
                    // run on until onPause.
                    startNotLiquidateOrderService();
                    getTimeData();
                    mainImage.setImageResource(R.mipmap.main_icon_selected);
                    if (mMainFragment == null) {
                        mMainFragment = new MainFragment();
                        mFragmentTransaction.add(R.id.mainFragmentLayout, mMainFragment);
                    } else {
                        mFragmentTransaction.show(mMainFragment);
                    }
                    break;
                case LIVE:
                    if (mNotLiquidateOrderService != null) {
                        mNotLiquidateOrderService.stopThread();
                    }
                    if (mTimeLineRequest != null) {
                        mTimeLineRequest.stopThread();
                    }
                    if (mLiveFragment == null) {
                        mLiveFragment = new LiveFragment();
                        mFragmentTransaction.add(R.id.mainFragmentLayout, mLiveFragment);
                    } else {
                        mFragmentTransaction.show(mLiveFragment);
                    }
                    liveImage.setImageResource(R.mipmap.live_icon_selected);
                    break;
                case MINE:
                    if (mNotLiquidateOrderService != null) {
                        mNotLiquidateOrderService.stopThread();
                    }
                    if (mTimeLineRequest != null) {
                        mTimeLineRequest.stopThread();
                    }
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        mFragmentTransaction.add(R.id.mainFragmentLayout, mMineFragment);
                    } else {
                        mFragmentTransaction.show(mMineFragment);
                    }
                    mineImage.setImageResource(R.mipmap.mine_icon_selected);
                    break;
                // SHOP has no icon, so after clearSelection all three tab images stay unselected.
                case SHOP:
                    if (mMallFragment == null) {
                        mMallFragment = new MallFragment();
                        mFragmentTransaction.add(R.id.mainFragmentLayout, mMallFragment);
                    } else {
                        mFragmentTransaction.show(mMallFragment);
                    }
                    break;
                default:
                    break;
            }
            // Unlike commit, this does not throw after the activity's state has been saved, for
            // example during onNewIntent; the cost is that this change can be lost if that state
            // is later restored.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void clearSelection() {
        mainImage.setImageResource(R.mipmap.main_icon_unselected);
        liveImage.setImageResource(R.mipmap.live_icon_unselected);
        mineImage.setImageResource(R.mipmap.mine_icon_unselected);
    }


    /**
     * Hides every fragment created so far, so after the switch only the one shown is visible.
     * Fragments are added once and then kept, only hidden or shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mMainFragment != null) {
            transaction.hide(mMainFragment);
        }
        if (mLiveFragment != null) {
            transaction.hide(mLiveFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
        if (mMallFragment != null) {
            transaction.hide(mMallFragment);
        }
    }

    /**
     * Event-bus flag that restarts the K-line path; it shares the value 0 with MAIN, but the two
     * are used in separate switches.
     */
    public static final int ON_FRAGMENT_REPLACE = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for back, so the default finish does not run and exit decides
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Example: a press at t=0 shows the toast; a second press at t=1500 ms finishes and ends
        // the process; one at t=2500 ms only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            toast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onEventMainThread(EventBusEntity ebe) {
        super.onEventMainThread(ebe);
        switch (ebe.getFlag()) {
            case TIME_CHANGE:
                // The payload's string form becomes the tid; getTimeData then replaces any running
                // time line with one for it.
                currentTimeXau = ebe.getData().toString();
                getTimeData();
                break;
            case ON_FRAGMENT_REPLACE:
                startKlineService();
                break;
            default:
                break;
        }
    }
}
