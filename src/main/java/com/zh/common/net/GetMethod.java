/*
 * Issues GET requests through one shared OkHttp client held by a lazily created singleton. Each
 * request either blocks and returns the body text or is queued with a caller callback. The public
 * variants only build the address by appending path segments, then call one of two core methods.
 * The blocking core uses the address as passed, while the queued core prefixes the backend base
 * from ApiManager. Both cores decide on the sessionId header from a boolean, but they read it in
 * opposite ways.
 */
package com.zh.common.net;

import java.io.IOException;
import java.util.List;

import com.zh.common.http.ApiManager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetMethod extends BaseNetMethod {
    private static final String TAG = "GAGALIANG_APP";
    private static final String METHOND_NAME = "方法名：";
    private static final String SESSION_ID = "sessionId";
    private static final String GET_DATA_EXECTION = "获取数据异常";
    private static GetMethod getMethod;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Creates the instance on the first call and returns that same instance afterwards, so all
     * callers share its client and sessionId.
     */
    public static GetMethod getInstance() {
        if (getMethod == null) {
            getMethod = new GetMethod();
        }
        return getMethod;
    }

    public String headerPathListExecute(List<String> pageList, String url,
                                        String methodName) throws IOException {
        // Each page becomes one more slash-separated segment: url a with pages x and y gives
        // a/x/y, and an empty list leaves url unchanged.
        for (String page : pageList) {
            url = url + "/" + page;
        }
        return getGetExecuteResponseData(url, methodName, true);
    }


    /**
     * page goes before rootUrl: page p, rootUrl r and url u give u/p/r.
     */
    public String header2PathExecute(String page, String rootUrl, String url, String methodName) throws Exception {
        String urlPath = page + "/" + rootUrl;
        url = url + "/" + urlPath;
        return getGetExecuteResponseData(url, methodName, true);
    }

    public String headerPathExecute(String page, String url, String methodName) throws Exception {
        url = url + "/" + page;
        return getGetExecuteResponseData(url, methodName, true);
    }


    public String headerExecute(String url, String methodName) throws IOException {
        return getGetExecuteResponseData(url, methodName, true);
    }

    public String pathExecute(String page, String url, String methodName) throws IOException {
        url = url + "/" + page;
        return getGetExecuteResponseData(url, methodName, false);
    }


    public String apiExecute(String url, String methodName) throws IOException {
        return getGetExecuteResponseData(url, methodName, false);
    }

    /**
     * Value sent in the sessionId header; it starts empty.
     */
    String sessionId = "";

    public String getGetExecuteResponseData(String url, String methodName, boolean isHead) throws IOException {
        Response response = null;
        Request request = null;
        // Here isHead true sends no sessionId header, and false adds it.
        if (isHead) {
            request = new Request.Builder().url(url).get().build();
        } else {
            request = new Request.Builder().url(url).get().addHeader(SESSION_ID, sessionId).build();
        }
        response = client.newCall(request).execute();
        // The body is read before the status check, so its text is consumed either way. A non-2xx
        // status throws an IOException that carries the tag, the method name and the response.
        String result = response.body().string();
        if (response.isSuccessful()) {
            return result;
        } else {
            throw new IOException(TAG + METHOND_NAME + methodName + response);
        }
    }

    public void headerPathListEnqueue(List<String> pageList, String url, Callback callback) {
        for (String page : pageList) {
            url = url + "/" + page;
        }
        getGetEnqueueResponseData(url, true, callback);
    }

    public void header2PathEnqueue(String page, String page1, String url, Callback callback) {
        String urlPath = page + "/" + page1;
        url = url + "/" + urlPath;
        getGetEnqueueResponseData(url, true, callback);
    }

    public void headerPathEnqueue(String page, String url, Callback callback) {
        url = url + "/" + page;
        getGetEnqueueResponseData(url, true, callback);
    }


    public void headerEnqueue(String url, Callback callback) {
        getGetEnqueueResponseData(url, true, callback);
    }

    public void pathEnqueue(String page, String url, Callback callback) {
        url = url + "/" + page;
        getGetEnqueueResponseData(url, false, callback);
    }

    public void getGetEnqueueResponseData(String url, boolean isHead, Callback callback) {
        Request request = null;
        // Unlike the blocking core, isHead true adds the sessionId header here, and url is
        // relative to the backend base.
        if (isHead) {
            request = new Request.Builder().url(ApiManager.backend + url).get().addHeader(SESSION_ID, sessionId).build();
        } else {
            request = new Request.Builder().url(ApiManager.backend + url).get().build();
        }
        client.newCall(request).enqueue(callback);
    }
}
