/*
 * Retrofit interface describing the HTTP calls the net layer can make. Each method takes its
 * target as a per-call @Url, so a base URL matters only for relative strings. Replies arrive as
 * Call<String> holding the body text, except download, which returns the raw ResponseBody. A call
 * runs only when the caller executes or enqueues the returned Call. Most methods come in two
 * overloads, one adding per-request headers from a @HeaderMap.
 */
package com.fentenor.core.net;

import java.util.List;
import java.util.WeakHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Params maps become query pairs for GET and DELETE and form fields for the FormUrlEncoded POST
 * and PUT. The raw and multipart methods take a prepared body or part list instead.
 */
public interface RestService {
    //通过url获取数据
    @GET
    Call<String> get(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    /**
     * In this overload, each header map entry is sent as a request header alongside the query
     * params.
     */
    @GET
    Call<String> get(@HeaderMap WeakHashMap<String, Object> headers, @Url String url, @QueryMap WeakHashMap<String, Object> params);

    //通过url提交数据
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * Form post with headers; the params map is encoded into the request body rather than the URL,
     * unlike get.
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@HeaderMap WeakHashMap<String, Object> headers,@Url String url, @FieldMap WeakHashMap<String, Object> params);

    //通过url修改数据
    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    //通过url删除数据
    @DELETE
    Call<String> delete(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    //通过url上传文件
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part List<MultipartBody.Part> partList);

    //通过url下载文件，流式读取
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    //以原始请求体提交数据
    @POST
    Call<String> postRaw(@Url String url, @Body RequestBody body);

    //headers
    @POST
    Call<String> postRaw(@HeaderMap WeakHashMap<String, Object> headers,@Url String url, @Body RequestBody body);

    //以原始请求体修改数据
    @PUT
    Call<String> putRaw(@Url String url, @Body RequestBody body);

    //headers
    @FormUrlEncoded
    @PUT
    Call<String> put(@HeaderMap WeakHashMap<String, Object> headers, @Url String url, @FieldMap WeakHashMap<String, Object> params);

    //headers
    @PUT
    Call<String> putRaw(@HeaderMap WeakHashMap<String, Object> headers, @Url String url, @Body RequestBody body);

    //headers
    @DELETE
    Call<String> delete(@HeaderMap WeakHashMap<String, Object> headers, @Url String url, @QueryMap WeakHashMap<String, Object> params);

    //headers
    @Multipart
    @POST
    Call<String> upload(@HeaderMap WeakHashMap<String, Object> headers, @Url String url, @Part List<MultipartBody.Part> partList);
}
