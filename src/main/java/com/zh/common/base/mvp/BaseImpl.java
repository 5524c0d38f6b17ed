package com.zh.common.base.mvp;

import android.content.Context;

import io.reactivex.disposables.Disposable;

/**
 * What a screen offers to its observers: a place to keep subscriptions and a context.
 */
public interface BaseImpl {

    /**
     * 保存订阅，页面销毁时统一取消
     */
    boolean addDisposable(Disposable disposable);

    Context getContext();
}
