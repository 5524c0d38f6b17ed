/*
 * Abstract base fragment that inflates its layout once and keeps that view for reuse across later
 * onCreateView calls. On first creation it injects ARouter fields, binds ButterKnife, and runs
 * initView and then initData. Disposables that callers register through addDisposable go into one
 * CompositeDisposable, which is cleared in onDestroy. It also provides ARouter navigation helpers,
 * ending a SmartRefreshLayout refresh, a Bluetooth check and enable prompt, and a progress dialog,
 * and it asks AutoSize to scale the screen from its width.
 */
package com.zh.common.base.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.zh.common.R;
import com.zh.common.view.dialog.CustomDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseFragment extends RxFragment implements BaseImpl, CustomAdapt {

    public final String TAG = getClass().getSimpleName();

    /**
     * Released in onDestroy rather than onDestroyView, so bound fields stay valid while the cached
     * rootView is reused.
     */
    private Unbinder bind;
    private Activity mainActivity;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Cached for the fragment's whole life; a non-null value makes onCreateView skip inflation,
     * binding and the init calls.
     */
    private View rootView;

    /**
     * A new instance is assigned on every onCreateView, replacing the previous one.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        // Only Activity contexts are accepted; any other context throws before super.onAttach
        // runs.
        if (context instanceof Activity) {
            mainActivity = getActivity();
        } else {
            throw new ClassCastException("Activity can't cast to MainActivity");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so @Autowired fields are filled before initView or initData
        // can read them.
        ARouter.getInstance().inject(this);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(setLayoutResID(), container, false);


            bind = ButterKnife.bind(this, rootView);
            // When the fragment is not added, initView and initData are skipped and are not run
            // later, because rootView is already set on the next call.
            if (isAdded()){
                initView(savedInstanceState);
                initData();
            }
        } else {
            // 复用已创建的布局，先从旧的父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view that still has a parent cannot be added to another, so the old parent must
            // release it first.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Until this runs, addDisposable ignores what it is given.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        // Runs after attach, because the dialog takes the host Activity from getContext.
        initProgressDialog();

        return rootView;
    }


    /**
     * Returns the activity stored in onAttach; it is null before the first attach.
     */
    public Activity getMainActivity() {
        return mainActivity;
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

    /**
     * Returns true whether or not the disposable was stored.
     */
    @Override
    public boolean addDisposable(Disposable disposable) {
        if (mCompositeDisposable != null)
            mCompositeDisposable.add(disposable);
        return true;
    }

    /**
     * Returns the host Activity, so the dialogs built here and in BaseObserver_mvp get an Activity
     * context; the value is null while detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        if (bind != Unbinder.EMPTY)
            bind.unbind();
        // clear disposes every registered subscription and leaves the container usable.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        super.onDestroy();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the cached view from its container so the next onCreateView can attach it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }


    /**
     * @return the size of designed device in dp.
     */
    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth is true, AutoSize scales the layout so that the screen width
        // equals 375 dp.
        return 375f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 按路由路径跳转
     *
     * @param path
     */
    public Fragment startActivity(String path) {
        // The result of navigation() is cast to Fragment, so the path must resolve to a Fragment;
        // a null result passes the cast unchanged.
        return ((Fragment) ARouter.getInstance()
                .build(path)
                .navigation());
    }

    /**
     * 按路由路径跳转，并携带参数
     *
     * @param path
     * @param bundle
     */
    public Fragment startActivity(String path, Bundle bundle) {
        return ((Fragment) ARouter
                .getInstance()
                .build(path)
                .with(bundle)
                .navigation());
    }

    public void completeRefreshLayout(SmartRefreshLayout smartRefreshLayout, boolean isRefresh) {
        if (smartRefreshLayout == null) return;
        // true ends a pull-down refresh and false ends a load-more; a null layout is ignored.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 弹出蓝牙未打开的提示
     */
    public void showOpenBluetooth() {
        CustomDialog customDialog = new CustomDialog.Builder(getContext())
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.common_bluetooth_no_open_tip))
                .setPositiveButton(getString(R.string.tips_ok), (dialog, which) -> {
                    // Asks the system to turn Bluetooth on; the answer comes back to
                    // onActivityResult with request code 16.
                    Intent btlIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(btlIntent, 16);
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.tips_no), (dialog, which) -> {
                    dialog.dismiss();
                }).create();
        customDialog.show();
    }

    /**
     * 验证蓝牙是否打开
     * @return
     */
    public boolean isOpen() {
        // A null default adapter means the device has no Bluetooth, so the method returns true
        // only when an adapter exists and is enabled.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                return true;
            }
            return false;
        }
    }

    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    protected void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            // A null or empty msg falls back to the default loading text.
            if (TextUtils.isEmpty(msg)) {
                msg = "加载中...";
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        // Safe to call before onCreateView has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
