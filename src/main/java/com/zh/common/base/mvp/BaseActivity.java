/*
 * Gives every screen a fixed setup order and shared helpers. onCreate runs the steps so that each
 * one finds what it needs from the step before: layout, then view binding, then route injection,
 * then the dialog, and only then the subclass's initView and initData. Subscriptions collected
 * through addDisposable and the view binding live until onDestroy, which releases both before the
 * superclass tears the activity down.
 */
package com.zh.common.base.mvp;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

/**
 * Base for activities: sets the layout, binds views, injects route arguments, and clears the Rx
 * disposables and view bindings in onDestroy.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseImpl {

    /**
     * getClass gives the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    private Unbinder bind;
    /**
     * Created with the activity and disposed once in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentView(setLayoutResID());
        bind = ButterKnife.bind(this);
        // Injection runs before initView and initData, so route arguments are already in their
        // fields there.
        ARouter.getInstance().inject(this);
        // The dialog exists before initView, so subclasses may show it from initView or initData.
        initProgressDialog();
        initView(savedInstanceState);
        initData();
    }

    /**
     * 设置布局
     *
     * @return 布局
     */
    protected abstract int setLayoutResID();

    /**
     * 所有view 加载逻辑 的写到这里
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 数据相关的 写到这里
     */
    protected abstract void initData();

    @Override
    public boolean addDisposable(Disposable disposable) {
        // Always returns true; once onDestroy has disposed the container, RxJava disposes any
        // disposable added afterwards straight away.
        mCompositeDisposable.add(disposable);
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 按路由路径跳转
     *
     * @param path
     */
    public void startActivity(String path) {
        ARouter.getInstance().build(path).navigation(this);
    }

    /**
     * 按路由路径跳转，并携带参数
     *
     * @param path
     * @param bundle
     */
    public void startActivity(String path, Bundle bundle) {
        // The bundle's entries become the target screen's extras, readable there through ARouter
        // injection or getIntent.
        ARouter.getInstance().build(path).with(bundle).navigation(this);
    }

    protected void initProgressDialog() {
        // 点击外部不关闭
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    protected void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            if (TextUtils.isEmpty(msg)) {
                // A null or empty message falls back to the default loading text.
                msg = "加载中...";
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 验证蓝牙是否打开
     */
    public boolean isBlueOpen() {
        // A device with no Bluetooth adapter counts as not open.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * 生成随机的UUID字符串
     */
    public String getUUID() {
        // Returns a new random version 4 UUID string on each call, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the bound view fields; EMPTY is skipped since it has nothing to
        // release.
        if (bind != null && bind != Unbinder.EMPTY) {
            bind.unbind();
        }
        // Disposing cancels every subscription added through addDisposable, so none reaches a
        // destroyed screen.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
