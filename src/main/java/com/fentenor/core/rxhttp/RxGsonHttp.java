/*
 * Builds requests for the second backend, parsed with the ResponseEx envelope. The static
 * factories fix the HTTP method and body type. One method points relative URLs at the live base
 * domain. The two as-helpers build a runtime parameterized type, List<T> or PageListEx<T>, so
 * ResponseParserEx can deserialize generic data despite type erasure.
 */
package com.fentenor.core.rxhttp;

import com.fentenor.core.rxhttp.entity.PageListEx;
import com.fentenor.core.rxhttp.parser.ResponseParserEx;

import java.util.List;

import io.reactivex.Observable;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;

/**
 * 另一套接口（直播侧的jxg服务）的请求入口：
 * 可切换到直播接口域名，并用ResponseEx信封（ResponseParserEx）解析
 */
public class RxGsonHttp extends BaseRxHttp<RxGsonHttp> {

    protected RxGsonHttp(String method, String url, BodyType bodyType) {
        super(method, url, bodyType);
    }

    public static RxGsonHttp get(String url) {
        return new RxGsonHttp("GET", url, BodyType.NONE);
    }

    public static RxGsonHttp postForm(String url) {
        return new RxGsonHttp("POST", url, BodyType.FORM);
    }

    public static RxGsonHttp postJson(String url) {
        return new RxGsonHttp("POST", url, BodyType.JSON);
    }

    /**
     * 相对地址使用BaseLiveUrl（LatteCache.getApiLiveUrl()）
     */
    public RxGsonHttp setDomainToBaseLiveUrlIfAbsent() {
        return setLiveDomainIfAbsent();
    }

    public <T> Observable<List<T>> asResponseExList(Class<T> type) {
        // For example, Bean.class yields the type List<Bean>. Passing List.class alone would lose
        // the element type, and items could not be parsed as Bean.
        return asParser(new ResponseParserEx<>(ParameterizedTypeImpl.get(List.class, type)));
    }

    public <T> Observable<PageListEx<T>> asResponseExPageListEx(Class<T> type) {
        return asParser(new ResponseParserEx<>(ParameterizedTypeImpl.get(PageListEx.class, type)));
    }
}
