/*
 * RxJava observer that registers its subscription with a BaseImpl host and passes each item to
 * onISuccess. When the device is offline it shows a toast and stops the request. It can also show
 * a LoadingDialog from subscription until onError or onComplete. The host supplies the Context for
 * both the network check and the dialog.
 */
package com.zh.common.base.mvp;

import android.util.Log;

import com.zh.common.utils.NetworkUtil;
import com.zh.common.utils.ToastUtils;
import com.zh.common.view.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver_mvp<T> implements Observer<T> {

    private BaseImpl impl;
    private LoadingDialog loadingDialog;
    /**
     * Only the two-argument constructor can set this; otherwise no dialog is ever shown.
     */
    private boolean isShowLoadingDialog = false;

    public BaseObserver_mvp(BaseImpl impl) {
        this.impl = impl;
    }

    public BaseObserver_mvp(BaseImpl impl, boolean isShowLoadingDialog) {
        this.impl = impl;
        this.isShowLoadingDialog = isShowLoadingDialog;
        // Builds the dialog at construction, so impl.getContext() must already be non-null at that
        // point.
        if (isShowLoadingDialog) {
            getLoadingDialog();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d("HttpDebug", "BaseObserver : Http is start");
        // Registered before the network check, so the host's onDestroy can clear it in every case.
        impl.addDisposable(d);
        // With no network a toast is shown, the request is disposed and onComplete is called
        // directly; no loading dialog is shown.
        if (!NetworkUtil.isNetworkConnected(impl.getContext())) {
            ToastUtils.showMessage("网络异常");
            d.dispose();
            onComplete();
            return;
        }
        if (isShowLoadingDialog) {
            showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        // Each item goes to onISuccess; the dialog stays open until onComplete or onError.
        onISuccess(t);
    }


    @Override
    public void onError(Throwable e) {
        // Errors are only logged and the dialog closed; nothing reaches onISuccess.
        Log.d("BaseObserver", "onError : " + e.getMessage());
        if (isShowLoadingDialog) {
            dismissLoading();
        }
    }


    @Override
    public void onComplete() {
        Log.d("BaseObserver", "onCompleted : Http is complete");
        if (isShowLoadingDialog) {
            dismissLoading();
        }
    }

    protected abstract void onISuccess(T t);

    /**
     * Lazily created; showLoading repeats the same check, so it works without a prior call.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(impl.getContext());
        }
        return loadingDialog;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(impl.getContext());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The isShowing check makes a dismiss harmless when nothing is showing, for example after
        // the offline path calls onComplete.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
