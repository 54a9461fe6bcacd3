/*
 * Shared RxJava 2 transformers for server calls: one unwraps a BaseResponse into its data or fails
 * the stream with an ApiException, three end a stream at a lifecycle event through RxLifecycle,
 * and one moves the work onto the IO scheduler with delivery on the Android main thread.
 */
package com.fentenor.app.live.util;

import com.fentenor.app.live.bean.ApiException;
import com.fentenor.app.live.bean.rep.BaseResponse;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /**
     * 判断服务器接口是否返回成功
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        // A successful response emits its data once; any other response becomes an error carrying
        // the server message and code. RxJava 2 rejects null in Observable.just, so success
        // requires non-null data.
        return upstream -> upstream.flatMap((Function<BaseResponse<T>, Observable<T>>) tBaseResponse -> {
            if (tBaseResponse.isSuccess()) {
                return Observable.just(tBaseResponse.getData());
            } else {
                return Observable.error(new ApiException(tBaseResponse.getMessage(), tBaseResponse.getCode()));
            }
        });
    }

    /**
     * Fragment 绑定生命周期
     */
    public static <T> LifecycleTransformer<T> bindUntilFragmentEvent(final Observable<FragmentEvent> lifecycle) {
        // The stream completes when the fragment emits DESTROY_VIEW, so results never reach a
        // torn-down view.
        return RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY_VIEW);
    }

    public static <T> LifecycleTransformer<T> bindPauseFragmentEvent(final Observable<FragmentEvent> lifecycle) {
        // Ends the stream at PAUSE instead, so the work does not continue once the fragment leaves
        // the foreground.
        return RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.PAUSE);
    }

    /**
     * Activity 绑定生命周期
     */
    public static <T> LifecycleTransformer<T> bindUntilActivityEvent(final Observable<ActivityEvent> lifecycle) {
        return RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY);
    }

    /**
     * 在IO线程切换到主线程
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // subscribeOn places the upstream work, such as the network call, on the IO pool, while
        // observeOn delivers results to subscribers on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
