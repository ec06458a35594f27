/*
 * Startup screen that, after a one-second delay, goes to the guide when the stored guide version
 * code is below the app's version code, and to the main screen otherwise. While it waits it fires
 * several independent requests whose results land in the ApplicationData singleton or the local
 * database: startup info, stored-login restore, user data, bank data and two product maps. The
 * startup info can cancel the timed route, either to show an update dialog or when the user taps
 * the launch image, which opens a web page over the main screen. The pending route lives in
 * mHandler and mRunnable, which all these paths share.
 */
package com.raltalor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.dialog.ContentInfoDialog;
import com.raltalor.entity.InitInfoEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.entity.ohter.CapitalEntity;
import com.raltalor.entity.ohter.CityList;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.service.UpdateService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.PermissionUtil;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.db.DBUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能:启动界面
 */

public class LauncherActivity extends BaseActivity {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Example: on first install the stored value defaults to 0, so version code 42 > 0 opens the
     * guide; once the guide has stored 42, the next launch compares 42 > 42 and goes straight to
     * the main screen.
     */
    private Runnable mRunnable = () -> {
        //检查引导页
        int guideVersionCode = SharedPreferencesUtil.getInstance().getSharedPreferences().getInt("guide_version_code", 0);
        if (ApplicationData.getInstance().versionCode > guideVersionCode) {
            startActivity(GuideActivity.class);
        } else {
            startActivity(MainActivity.class);
        }
        finish();
    };

    @Override
    protected int getStatebarColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        statusBarTranslucent();
        // The route is posted before the requests start, so it runs after one second whether or
        // not they have answered; later callbacks remove it from the handler to keep this screen
        // up.
        mHandler.postDelayed(mRunnable, 1000);
        init();
    }

    /**
     * 初始化网络数据
     */
    private void init() {
        //APP通用启动接口
        getInit();
        //登陆
        UserUtil.loginBySharedPreferences();
        //登陆wtb
        getWtbUserInfo();
        getBankList();
        //获取众筹的EntityMap
        getXfbGetallprds();
        //获取物流商城的EntityMap
        getWlscGetallprds();
    }

    /**
     * 登陆WTB
     */
    private void getWtbUserInfo() {
        // Runs only when wtbCheckLogin reports a stored login, because the mobile number is read
        // from the stored user entity; the returned entity is passed to wtbLogin.
        if (UserUtil.wtbCheckLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
            NetWorkUtils.Registered_UserInfo(map, new OnHttpObjectCallBack<WtbUserEntity>(self) {
                @Override
                public void onSuccess(WtbUserEntity T, int Code) {
                    UserUtil.wtbLogin(T);
                }
            });
        }
    }

    /**
     * 众筹商品EntityMap
     */
    private void getXfbGetallprds() {
        NetWorkUtils.Yun_Transaction_Goods(new HashMap<>(), new OnHttpObjectCallBack<Map<String, List<XfbGetallprdsEntity>>>(self) {
            @Override
            public void onSuccess(Map<String, List<XfbGetallprdsEntity>> T, int Code) {
                // The whole map is replaced on each success, and nothing here runs otherwise, so
                // the previous value stays when no success arrives.
                ApplicationData.getInstance().mXfbGetallprdsEntitys = T;
            }
        });
    }

    /**
     * 物流商城商品EntityMap
     */
    private void getWlscGetallprds() {
        NetWorkUtils.post(new HashMap<>(), Contants.Wlsc_Ha_Product_GetProducts, new OnHttpObjectCallBack<Map<String, List<WlscGetallprdsEntity>>>(self) {
            @Override
            public void onSuccess(Map<String, List<WlscGetallprdsEntity>> T, int Code) {
                ApplicationData.getInstance().mWlscGetallprdsEntityMap = T;
            }
        });
    }

    /**
     * APP通用启动接口
     */
    private void getInit() {
        NetWorkUtils.getInit(new HashMap<>(), new OnHttpObjectCallBack<List<InitInfoEntity>>(self) {
            @Override
            public void onSuccess(List<InitInfoEntity> T, int Code) {
                // Only the first entry is used; an empty list skips the version check, the launch
                // image and the city refresh.
                if (T.size() > 0) {
                    InitInfoEntity mInitInfoEntity = T.get(0);
                    ApplicationData.getInstance().mInitInfoEntity = mInitInfoEntity;
                    checkVersion(mInitInfoEntity);
                    setImage(mInitInfoEntity);
                    List<CapitalEntity> capitalEntities = DBUtil.getInstance().findAll(CapitalEntity.class);
                    // The city list is fetched when the server sets iscity to 1 or when the local
                    // capital table query returns null.
                    if (mInitInfoEntity.getIscity() == 1 || capitalEntities == null) {
                        getCity();
                    }

                }
            }
        });
    }

    /**
     * 设置背景的图片
     */
    private void setImage(InitInfoEntity mInitInfoEntity) {
        ImageView launcherImageView = (ImageView) findViewById(R.id.launcherImageView);
        if (launcherImageView != null) {
            ImageUtil.getInstance().setImage(launcherImageView, mInitInfoEntity.getStartimg(), R.mipmap.empty_icon, false);
            // A tap works only when isimposed is 0. It cancels the timed route and starts the main
            // screen and the web page together, the web page on top, so going back from it lands
            // on the main screen.
            if (mInitInfoEntity.getIsimposed() == 0) {
                launcherImageView.setOnClickListener(v -> {
                    mHandler.removeCallbacks(mRunnable);
                    Intent mainIntent = new Intent(self, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent webIntent = new Intent(self, WebActivity.class);
                    webIntent.putExtra("url", mInitInfoEntity.getStarturl());
                    webIntent.putExtra("title", "");
                    webIntent.putExtra("isReplaceTitle", true);
                    Intent[] intents = {mainIntent, webIntent};
                    startActivities(intents);
                    finish();
                });
            }
        }
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        NetWorkUtils.Bank_AppQuery(new HashMap<>(), new OnHttpObjectCallBack<List<BankListEntity>>(self) {

            @Override
            public void onSuccess(List<BankListEntity> T, int Code) {
                // The database insert runs on an io thread through subscribeOn; failures are only
                // logged, and the subscriber's callbacks are empty, so the outcome never reaches
                // the screen.
                Observable.create((Observable.OnSubscribe<CityList>) subscriber -> {
                    try {
                        DBUtil.getInstance().insertAll(T);
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CityList>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(CityList cityList) {
                            }
                        });
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void getCity() {
        NetWorkUtils.Init_GetCity(new HashMap<>(), new OnHttpObjectCallBack<CityList>(self) {

            @Override
            public void onSuccess(CityList T, int Code) {
                Observable.create((Observable.OnSubscribe<CityList>) subscriber -> {
                    try {
                        // Capitals are written before cities in the same background task, so an
                        // exception in the first insert skips the second.
                        DBUtil.getInstance().insertAll(T.getCapital());
                        DBUtil.getInstance().insertAll(T.getCity());
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CityList>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(CityList cityList) {
                            }
                        });

            }
        });
    }

    /**
     * 检测版本,是否更新
     */
    private void checkVersion(final InitInfoEntity mInitInfoEntity) {
        //判断版本号和忽略更新的版本号(如果点击了忽略更新则版本不再提示),
        int serviceVersionCode = SharedPreferencesUtil.getInstance().getSharedPreferences().getInt("ServiceVersionCode", ApplicationData.getInstance().versionCode);//服务器最新版本号
        // Example: installed 42, server ver 43, nothing stored so the stored value defaults to 42.
        // Then 43 > 42 and 42 != 43, so the dialog appears. When isimposed is 0, 43 is stored at
        // once, and the next launch sees 43 == 43 and stays silent until a newer version arrives.
        if (mInitInfoEntity.getVer() > ApplicationData.getInstance().versionCode && serviceVersionCode != mInitInfoEntity.getVer()) {
            //判断版本号和忽略更新的版本号(如果点击了忽略更新则版本不再提示),
            mHandler.removeCallbacks(mRunnable);
            // With the route cancelled, the launcher stays on screen until a dialog button posts
            // it again. When isimposed is not 0 only the update button is set up, and it posts
            // nothing, so the app stays on this screen after the update starts.
            final ContentInfoDialog dialog = new ContentInfoDialog(self, "版本更新提示", mInitInfoEntity.getContent());
            dialog.setRightBtnStr("更新");
            dialog.setOnRightClickListener(v -> {
                try {
                    // Without file permission the tap asks for it and the dialog comes back, so
                    // the next tap after the grant starts the update.
                    if (!PermissionUtil.getInstance().checkReadFile(self)) {
                        mHandler.post(dialog::show);
                    } else {
                        // The update service gets the whole startup entity as the extra
                        // "InitInfoEntity".
                        Intent intent = new Intent(self, UpdateService.class);
                        intent.putExtra("InitInfoEntity", mInitInfoEntity);
                        startService(intent);
                        if (mInitInfoEntity.getIsimposed() == 0)
                            mHandler.post(mRunnable);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception while checking the permission or starting the service ends in
                    // a toast and a log entry; an exception thrown before the dismiss leaves the
                    // dialog open.
                    toast("下载失败，请在应用市场更新版本...");
                    LogUtil.showError(e);
                }
            });

            if (mInitInfoEntity.getIsimposed() == 0) {
                // Written when the dialog is built, before any button is pressed, so this version
                // is offered only once, whichever button is chosen.
                SharedPreferencesUtil.getInstance().getSharedPreferences().edit().putInt("ServiceVersionCode", mInitInfoEntity.getVer()).commit();
                dialog.setLeftBtnStr("忽略");
                dialog.setOnLeftClickListener(v -> {
                    mHandler.post(mRunnable);
                    dialog.dismiss();
                });
            }
            dialog.show();
        }
    }
}
