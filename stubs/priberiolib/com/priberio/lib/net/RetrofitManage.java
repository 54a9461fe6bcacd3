package com.priberio.lib.net;

import com.priberio.lib.net.url.NetBaseUrl;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Stand-in for the priberio network library's Retrofit holder (com.priberio.lib.net), written from
 * the SDK's callers. createService(baseUrl) gives a service whose posts send the bean as JSON and
 * hand back the raw response. The scheme, host and port of baseUrl are replaced by
 * {@link NetBaseUrl}'s setting; with no setting the posts fail at once with UnknownHostException.
 */
public class RetrofitManage {

    public interface NetService {
        @POST
        Observable<Response<ResponseBody>> postNet(@Url String path, @Body Object body);

        /** The same post as {@link #postNet}: the bean goes as the JSON body. */
        @POST
        Observable<Response<ResponseBody>> postJsonNet(@Url String path, @Body Object body);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public NetService createService(String baseUrl) {
        final String server = NetBaseUrl.getBaseUrl();
        if (server == null) {
            return new NetService() {
                @Override
                public Observable<Response<ResponseBody>> postNet(String path, Object body) {
                    return Observable.error(new UnknownHostException("no SDK server set (NetBaseUrl)"));
                }

                @Override
                public Observable<Response<ResponseBody>> postJsonNet(String path, Object body) {
                    return postNet(path, body);
                }
            };
        }
        HttpUrl given = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        HttpUrl target = HttpUrl.get(server);
        if (given != null) {
            // Keep the caller's path, on the configured server.
            target = given.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(target)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NetService.class);
    }
}
