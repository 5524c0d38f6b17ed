/*
 * Sends POST requests to the backend through one shared OkHttp client held by a lazily created
 * singleton, each one queued with a caller callback. The body can be a URL-encoded form built by
 * reflection from an object's fields, Gson JSON, an empty body, or a multipart upload of one
 * image. Every address is the backend base from ApiManager followed by the given relative url.
 */
package com.zh.common.net;

import com.google.gson.Gson;
import com.zh.common.http.ApiManager;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostMehtod extends BaseNetMethod {
    private static final String TAG = "GAGALIANG_APP";
    private static final String METHOND_NAME = "方法名：";
    private static final String SESSION_ID = "sessionId";
    private static final String GET_DATA_EXECTION = "获取数据异常";
    /**
     * Constant empty value sent in the sessionId header when a caller asks for it.
     */
    private static final String sessionId = "";
    private static PostMehtod postMehtod;
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");


    public static PostMehtod getInstance() {
        if (postMehtod == null) {
            postMehtod = new PostMehtod();
        }
        return postMehtod;
    }

    private OkHttpClient client = new OkHttpClient();

    /**
     * Reads only the fields declared on the object's own class, not inherited ones. Null fields
     * and names containing serialVersionUID are skipped, and values become text by string
     * concatenation. Example: fields name "a", age 3 and note null give the form name=a&age=3.
     */
    public RequestBody createFormBody(Object object) throws Exception {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Class<?> clz = object.getClass();
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            // Needed to read private fields; without it field.get throws IllegalAccessException,
            // which propagates through the throws clause.
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldObject = field.get(object);
            if (fieldObject != null && !fieldName.contains("serialVersionUID")) {
                formBuilder.add(fieldName, "" + fieldObject);
            }
        }
        return formBuilder.build();
    }

    /**
     * When withSessionId is true, the sessionId header is added. url is relative to the backend
     * host.
     */
    public void headerFormEnqueue(String url, Boolean withSessionId, Object object,
                                  Callback callback) throws Exception {
        RequestBody body = createFormBody(object);
        Request request = null;
        // withSessionId is a Boolean that is unboxed here, so passing null throws
        // NullPointerException.
        if (withSessionId) {
            request = new Request.Builder().url(ApiManager.backend + url).addHeader(SESSION_ID, sessionId).post(body).build();
        } else {
            request = new Request.Builder().url(ApiManager.backend + url).post(body).build();
        }
        //新建一个Call对象
        client.newCall(request).enqueue(callback);
    }

    /**
     * Serializes object with Gson and posts it as UTF-8 JSON. withSessionId controls the
     * sessionId header, as in the form variant.
     */
    public void headerJsonEnqueue(String url, Boolean withSessionId, Object object,
                                  Callback callback) {
        Gson gson = new Gson();
        String jsonlist = gson.toJson(object);
        RequestBody body = RequestBody.create(JSON, jsonlist);
        Request request = null;

        if (withSessionId) {
            request = new Request.Builder().url(ApiManager.backend + url).addHeader(SESSION_ID, sessionId).post(body).build();
        } else {
            request = new Request.Builder().url(ApiManager.backend + url).post(body).build();
        }
        //新建一个Call对象
        client.newCall(request).enqueue(callback);
    }

    public void postWithoutParameter(String url, Callback callback) {
        // An empty body with no media type is still attached, because OkHttp's post needs a body.
        Request request = new Request.Builder()
                .url(ApiManager.backend + url)
                .post(RequestBody.create(null, ""))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void postImg(String url, String token, File file, String fileName, Callback callback) {
        // The form carries the token as a plain field and the file under the part name file.
        // fileName is the filename the server sees, and the type is always image/jpg whatever the
        // file holds.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        Request request = new Request.Builder()
                .url(ApiManager.backend + url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

}
