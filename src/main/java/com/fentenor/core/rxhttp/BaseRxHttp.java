/*
 * Builds RxHttp-style requests: subclasses fix the HTTP method, URL and body type, callers add
 * params, headers and files, and an as... method turns the request into an Observable. Nothing is
 * sent until subscription. Then buildRequest resolves the URL against the current domain and
 * builds a query string, form, multipart or JSON body, and the call runs on the io scheduler with
 * its response handed to a parser. Each subscription makes a new call, and disposing cancels it.
 */
package com.fentenor.core.rxhttp;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.rxhttp.entity.PageList;
import com.fentenor.core.rxhttp.parser.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.parse.AbstractParser;

/**
 * RxHttp与RxGsonHttp共用的请求构建：参数、请求头、文件，as...方法发出请求并交给解析器
 * 相对地址拼接域名（默认LatteCache.getApiUrl()），在订阅时读取，运行时切换环境即时生效
 *
 * @param <R> 链式调用返回的类型
 */
@SuppressWarnings("unchecked")
public abstract class BaseRxHttp<R extends BaseRxHttp<R>> {

    /**
     * 请求体类型
     */
    protected enum BodyType {
        /**
         * NONE puts params in the query string; FORM sends a form, or multipart when files were
         * added; JSON sends the params as one object and JSON_ARRAY sends the collected list.
         */
        NONE, FORM, JSON, JSON_ARRAY
    }

    private final String mMethod;
    private final String mUrl;
    private final BodyType mBodyType;
    /**
     * Adding the same key again replaces the value but keeps its first position.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    /**
     * Used only by the JSON_ARRAY body type; other types ignore it.
     */
    private final List<Object> mJsonArray = new ArrayList<>();
    private final Headers.Builder mHeaders = new Headers.Builder();
    /**
     * Keyed by part name, so a second file under the same key replaces the first.
     */
    private final Map<String, File> mFiles = new LinkedHashMap<>();
    private Consumer<Progress> mProgressConsumer;
    private boolean mLiveDomain;

    protected BaseRxHttp(String method, String url, BodyType bodyType) {
        mMethod = method;
        mUrl = url;
        mBodyType = bodyType;
    }

    private R self() {
        return (R) this;
    }

    public R add(String key, Object value) {
        // In array mode each pair becomes its own one-field object, e.g. add("id",1).add("id",2)
        // sends [{"id":1},{"id":2}].
        if (mBodyType == BodyType.JSON_ARRAY) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(key, value);
            mJsonArray.add(item);
        } else {
            mParams.put(key, value);
        }
        return self();
    }

    /**
     * isAdd为false时不添加
     */
    public R add(String key, Object value, boolean isAdd) {
        return isAdd ? add(key, value) : self();
    }

    /**
     * Json数组请求：添加一个元素
     */
    public R add(Object item) {
        mJsonArray.add(item);
        return self();
    }

    /**
     * Json数组请求：添加全部元素
     */
    public R addAll(List<?> list) {
        if (list != null) mJsonArray.addAll(list);
        return self();
    }

    public R addAll(Map<String, ?> map) {
        if (map != null) mParams.putAll(map);
        return self();
    }

    /**
     * Json对象字符串，逐个字段添加
     */
    public R addAll(String jsonObject) {
        // Malformed JSON makes Gson throw here; valid JSON that is not an object, such as an
        // array, adds nothing.
        JsonElement element = JsonParser.parseString(jsonObject);
        if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object value = entry.getValue();
                // Non-JSON bodies get primitives as strings and JSON null as null, which is
                // dropped later, while nested objects and arrays stay as JsonElement; JSON bodies
                // keep every value as JsonElement for the converter.
                if (mBodyType != BodyType.JSON) {
                    if (entry.getValue().isJsonNull()) {
                        value = null;
                    } else if (entry.getValue().isJsonPrimitive()) {
                        value = entry.getValue().getAsString();
                    }
                }
                mParams.put(entry.getKey(), value);
            }
        }
        return self();
    }

    public R addHeader(String key, String value) {
        mHeaders.add(key, value);
        return self();
    }

    public R addFile(String key, File file) {
        mFiles.put(key, file);
        return self();
    }

    /**
     * 上传进度回调（主线程，0-100）
     */
    public <P extends Progress> R upload(Consumer<P> progressConsumer) {
        // Used only when a request body exists, so it has no effect with the NONE body type.
        mProgressConsumer = (Consumer<Progress>) progressConsumer;
        return self();
    }

    /**
     * 相对地址使用直播接口域名LatteCache.getApiLiveUrl()，完整地址不变
     */
    protected R setLiveDomainIfAbsent() {
        // Only relative URLs are affected; getUrl returns full URLs as given.
        mLiveDomain = true;
        return self();
    }

    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(new ResponseParser<>(type));
    }

    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return asParser(new ResponseParser<>(ParameterizedTypeImpl.get(List.class, type)));
    }

    public <T> Observable<PageList<T>> asResponsePageList(Class<T> type) {
        return asParser(new ResponseParser<>(ParameterizedTypeImpl.get(PageList.class, type)));
    }

    public Observable<String> asString() {
        return asParser(new AbstractParser<String>(String.class) {
            @Override
            public String onParse(Response response) throws IOException {
                return convert(response, String.class);
            }
        });
    }

    /**
     * 订阅时在io线程发出请求，取消订阅时取消请求
     */
    public <T> Observable<T> asParser(AbstractParser<T> parser) {
        return Observable.<T>create(emitter -> {
            // Built inside the emitter, so the URL and domain are read at subscription time on the
            // io thread.
            Call call = RxHttpManager.getOkHttpClient().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            // The response is closed after parsing, so a parser must read everything it needs
            // inside onParse.
            try (Response response = call.execute()) {
                T t = parser.onParse(response);
                if (t == null) {
                    // RxJava does not allow null items, so a null parse result becomes an error
                    // naming the URL.
                    throw new NullPointerException("Parser returned null for " + response.request().url());
                }
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Throwable e) {
                // After disposal the cancelled call throws, and tryOnError drops that error
                // instead of passing it to the global RxJava error handler.
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 完整地址
     */
    public String getUrl() {
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            return mUrl;
        }
        String domain = mLiveDomain ? LatteCache.getApiLiveUrl() : LatteCache.getApiUrl();
        // E.g. a domain ending "api/" with url "list" or "/list" both give "...api/list".
        if (domain.endsWith("/")) domain = domain.substring(0, domain.length() - 1);
        return mUrl.startsWith("/") ? domain + mUrl : domain + "/" + mUrl;
    }

    public Request buildRequest() throws IOException {
        Request.Builder builder = new Request.Builder().headers(mHeaders.build());
        if (mBodyType == BodyType.NONE) {
            HttpUrl httpUrl = HttpUrl.get(getUrl());
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // OkHttp allows a null body only for methods that take none, such as GET, so NONE
            // suits those; added files are not sent on this path.
            return builder.url(urlBuilder.build()).method(mMethod, null).build();
        }
        RequestBody body = buildBody();
        if (mProgressConsumer != null) {
            // Wrapped after the body is built, so progress counts the exact bytes written,
            // multipart boundaries included.
            body = new ProgressRequestBody(body, mProgressConsumer);
        }
        return builder.url(getUrl()).method(mMethod, body).build();
    }

    private RequestBody buildBody() throws IOException {
        switch (mBodyType) {
            case JSON:
                // JSON and JSON_ARRAY go through RxHttp's configured converter, and added files
                // are not sent with either.
                return RxHttpPlugins.getConverter().convert(mParams);
            case JSON_ARRAY:
                return RxHttpPlugins.getConverter().convert(mJsonArray);
            default:
                // Both the form and the multipart branch skip null values and send the others
                // through String.valueOf.
                if (mFiles.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    return form.build();
                }
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                    if (entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                    File file = entry.getValue();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
                return multipart.build();
        }
    }

    /**
     * 写出请求体时统计字节数，进度变化时在主线程回调
     */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody mDelegate;
        private final Consumer<Progress> mConsumer;

        ProgressRequestBody(RequestBody delegate, Consumer<Progress> consumer) {
            mDelegate = delegate;
            mConsumer = consumer;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each writeTo call makes its own counting sink, so a repeated write reports progress
            // from zero again.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;
                // Starting at -1 makes the first write always report.
                private int mLastProgress = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    Progress progress = new Progress(mWritten, total);
                    // Only a change in the progress value posts to the main thread, so callbacks
                    // stay at one per value however small the writes.
                    if (progress.getProgress() != mLastProgress) {
                        mLastProgress = progress.getProgress();
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            try {
                                mConsumer.accept(progress);
                            } catch (Exception ignored) {
                            }
                        });
                    }
                }
            });
            mDelegate.writeTo(counting);
            // The counting sink buffers bytes, so without this flush the tail of the body could
            // stay unwritten to the real sink.
            counting.flush();
        }
    }
}
