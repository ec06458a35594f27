/*
 * Sets up each screen in a fixed order and gives subclasses shared helpers. onCreate records the
 * activity with ActivityUtil, sets the subclass layout, colors the status bar and looks up the
 * title bar views by id. It then registers with EventBus and calls initViews and initListener.
 * onDestroy unregisters, closes the progress dialog and removes the activity from ActivityUtil.
 * BaseFragment forwards its toasts, prompts and dialog calls to its host through these methods.
 */
package com.raltalor.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.raltalor.R;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.utils.ActivityUtil;

import de.greenrobot.event.EventBus;

/**
 * 所有页面的基类:加载布局、标题栏、状态栏颜色、EventBus注册、页面栈管理、提示与进度框
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public BaseActivity self;
    public TextView title_text, title_left_text, title_right_text;
    public View title_left_layout, title_right_layout;
    private View titleLayout;
    private ImageView title_left_image, title_right_image;
    /**
     * Created on the first showProgressDialog call and reused afterwards, so a screen holds a
     * single dialog instance.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        ActivityUtil.getInstance().add(this);
        // The layout must be set before the findViewById calls below. A layout lacking a title id
        // leaves that field null, and the title methods then throw.
        setContentView(getLayoutId());
        // A subclass returning 0 from getStatebarColor keeps the window's status bar as it is.
        int color = getStatebarColor();
        if (color != 0) {
            setStatusBarColor(color);
        }
        titleLayout = findViewById(R.id.titleLayout);
        title_left_layout = findViewById(R.id.title_left_layout);
        title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_left_text = (TextView) findViewById(R.id.title_left_text);
        title_text = (TextView) findViewById(R.id.title_text);
        title_right_layout = findViewById(R.id.title_right_layout);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_image = (ImageView) findViewById(R.id.title_right_image);
        // Registering here and unregistering in onDestroy keeps the activity subscribed for its
        // whole life, including while it is stopped.
        EventBus.getDefault().register(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closing the dialog before super.onDestroy keeps it from outliving its window.
        dismissProgressDialog();
        ActivityUtil.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化监听
     */
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * EventBus消息(主线程)
     */
    public void onEventMainThread(EventBusEntity ebe) {
    }

    /**
     * 刷新页面数据,如登录后
     */
    public void refresh() {
    }

    /**
     * 状态栏颜色,0表示不设置
     */
    protected int getStatebarColor() {
        // The default is the trader_red_color resource. A screen that should keep the system color
        // overrides this to return 0.
        return ContextCompat.getColor(this, R.color.trader_red_color);
    }

    /**
     * 给这些id的控件设置点击监听(this)
     */
    public void initSelfClickLinstener(int... viewIds) {
        for (int id : viewIds) {
            // Each id must exist in the content layout, or findViewById returns null and this
            // throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 给这些控件设置点击监听(this)
     */
    public void initViewsClickLinstener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 标题栏
     *
     * @param title 标题
     * @param left  左侧图标:1默认返回(点击关闭页面),0无,其他为图片id
     * @param right 右侧图标:0无,其他为图片id
     */
    public void initTitleIcon(String title, int left, int right) {
        title_text.setText(title);
        // A left value of 1 means the back arrow; any other value is used as a resource id, and 0
        // hides the image. Example: initTitleIcon("Title", 1, 0) shows the arrow, makes the left
        // area finish the page and hides the right image.
        setTitleImage(title_left_image, left == 1 ? R.mipmap.nav_gray_bt_back : left);
        if (left == 1) {
            title_left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitleImage(title_right_image, right);
    }

    /**
     * Package-private and static so that BaseFragment applies the same rule: 0 hides the image,
     * and any other id is shown.
     */
    static void setTitleImage(ImageView image, int resId) {
        if (resId == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏左右文字
     */
    public void initTitleText(String leftText, String rightText) {
        title_left_text.setText(leftText);
        title_right_text.setText(rightText);
    }

    /**
     * 标题栏背景色
     *
     * @param colorRes 颜色资源id
     */
    public void initTitleBackgroud(int colorRes) {
        titleLayout.setBackgroundResource(colorRes);
    }

    /**
     * 状态栏透明,布局延伸到状态栏下(启动页)
     */
    public void statusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar, and
            // the transparent color makes it show through. Below API 21 nothing changes.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置页面的状态栏颜色
     */
    public void initStatusViewColor(BaseActivity activity, int color) {
        activity.setStatusBarColor(color);
    }

    /**
     * 改变状态栏颜色
     */
    public void chageStateViewColor(int color) {
        setStatusBarColor(color);
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // window.setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set and FLAG_TRANSLUCENT_STATUS cleared. Below API 21 the whole call is skipped.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 操作结果提示
     *
     * @param msg  提示信息
     * @param kind 1成功,-1失败
     */
    public void showPrompt(String msg, int kind) {
        // Every kind shows the same short toast.
        toast(msg);
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, msg);
            mProgressDialog.setCancelable(false);
        } else {
            mProgressDialog.setTitle(msg);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden, so onDestroy can always
        // call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
