/*
 * Retrofit GET endpoints whose full address is passed on each call through @Url. Two return the
 * raw body as a String; the others return geocoding and route beans.
 */
package com.zh.common.http;

import com.zh.common.http.model.GoogleRoutesBean;
import com.zh.common.http.model.MapBoxSearchBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 这里面的所有的网络请求，Url都是动态传入
 */
public interface INetService {
    @GET
    Observable<String> nearBySearch(@Url String url);

    @GET
    Observable<String> search(@Url String url);

    @GET
    Observable<MapBoxSearchBean> geocode(@Url String url);

    @GET()
    Observable<GoogleRoutesBean> directions(@Url String url);
}
