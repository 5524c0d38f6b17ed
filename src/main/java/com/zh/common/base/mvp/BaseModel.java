/*
 * Builds a Retrofit service of type T from the ClientModule's request service and exposes it to
 * subclasses as iNetService.
 */
package com.zh.common.base.mvp;

import com.zh.common.di.module.ClientModule;

public class BaseModel<T> {
    public T iNetService;

    /**
     * 用于创建Retrofit的service接口
     *
     * @param cModule
     * @param mClass  iNetService的class
     */
    public BaseModel(ClientModule cModule, Class<?> mClass) {
        iNetService = cModule.provideRequestService(cModule).create((Class<T>) mClass);

    }

}
