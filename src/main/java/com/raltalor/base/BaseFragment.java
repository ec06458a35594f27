/*
 * Gives each Fragment the same setup as BaseActivity, adapted to the fragment lifecycle. onAttach
 * keeps the host as a BaseActivity, and onCreate registers with EventBus. onCreateView inflates
 * the layout, looks up the title views inside it and then calls initViews and initListener;
 * onDestroy unregisters. Toasts, prompts, the progress dialog and finish all go through the host,
 * so they work only while the fragment is attached.
 */
package com.raltalor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.entity.EventBusEntity;

import de.greenrobot.event.EventBus;

/**
 * 所有Fragment的基类:加载布局、标题栏、EventBus注册,提示与跳转交给宿主BaseActivity
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected BaseActivity mActivity;
    protected View title_right_layout;
    private View rootView;
    private TextView title_text, title_left_text, title_right_text;
    private View title_left_layout;
    private ImageView title_left_image, title_right_image;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity extends BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription runs from onCreate to onDestroy, which is longer than the view's life.
        // Events may therefore arrive after onDestroyView, while rootView still points at the old
        // layout.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the lookups below, since findViewById searches only
        // inside it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        title_left_layout = findViewById(R.id.title_left_layout);
        title_left_image = findViewById(R.id.title_left_image);
        title_left_text = findViewById(R.id.title_left_text);
        title_text = findViewById(R.id.title_text);
        title_right_layout = findViewById(R.id.title_right_layout);
        title_right_text = findViewById(R.id.title_right_text);
        title_right_image = findViewById(R.id.title_right_image);
        // initViews gets the same root view that is returned to the framework.
        initViews(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews(View view);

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
     * 刷新数据
     */
    public void refresh() {
    }

    /**
     * 在本Fragment的布局中查找控件
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // Throws NullPointerException if called before onCreateView sets rootView. An id absent
        // from the layout gives null.
        return (V) rootView.findViewById(id);
    }

    /**
     * 给这些id的控件设置点击监听(this)
     */
    public void initSelfOnClickLinsener(int... viewIds) {
        for (int id : viewIds) {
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
     * 标题栏,参数同BaseActivity.initTitleIcon
     */
    public void initTitleIcon(String title, int left, int right) {
        title_text.setText(title);
        // Same rule as BaseActivity.initTitleIcon, except that the back arrow finishes the host
        // activity, not just this fragment.
        BaseActivity.setTitleImage(title_left_image, left == 1 ? R.mipmap.nav_gray_bt_back : left);
        if (left == 1) {
            title_left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        BaseActivity.setTitleImage(title_right_image, right);
    }

    /**
     * 标题栏左右文字
     */
    public void initTitleText(String leftText, String rightText) {
        title_left_text.setText(leftText);
        title_right_text.setText(rightText);
    }

    public void toast(String msg) {
        mActivity.toast(msg);
    }

    public void showPrompt(String msg, int kind) {
        mActivity.showPrompt(msg, kind);
    }

    public void showProgressDialog(String msg) {
        mActivity.showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        mActivity.dismissProgressDialog();
    }

    /**
     * 关闭宿主页面
     */
    public void finish() {
        // Finishes the whole host activity, including any other fragments it holds.
        mActivity.finish();
    }

    public void startActivity(Class<?> cls) {
        // The Intent is built with the host as context and started through the fragment's own
        // startActivity.
        startActivity(new Intent(mActivity, cls));
    }
}
