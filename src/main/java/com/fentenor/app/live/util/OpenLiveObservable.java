/*
 * Builds the RxJava chains that prepare a live session. LiveLogin checks the account's live
 * permission and then registers the user for pushing; playLive registers and then fetches guest
 * play info; proceedLiveLogin resumes a room. Business refusals are thrown as TXYErrorApi inside
 * doOnNext or map, so they reach the subscriber's onError, where LiveSubscriber.getErrorText can
 * turn them into text. Each network call passes through RxUtils.handleResult(), and LiveLogin and
 * playLive also compose RxUtils.io_main().
 */
package com.fentenor.app.live.util;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.app.live.bean.rep.RepLiveAuth;
import com.fentenor.app.live.bean.rep.RepOpenLive;
import com.fentenor.app.live.bean.rep.RepUserRegister;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.http.SignInApi;
import com.fentenor.core.app.LatteCache;

import io.reactivex.Observable;

public class OpenLiveObservable {


    public static Observable<LivePushRoomInfo> LiveLogin() {
        return checkLiveInfo()
                .flatMap( liveAuth -> liveRegister() )
                .map( userRegister -> {
                    LivePushRoomInfo livePushRoomInfo = new LivePushRoomInfo();
                    livePushRoomInfo.userRegister = userRegister;
                    return livePushRoomInfo;
                } )
                .compose(RxUtils.io_main());
    }

    /**
     * Unlike LiveLogin and playLive, this chain does not compose RxUtils.io_main(). A banned room
     * ends the stream with code -1, which matches none of the codes getErrorText lists, so it
     * takes the branch that uses the exception's localized message.
     */
    public static Observable<RepOpenLive> proceedLiveLogin(long liveRoomId) {
        return HttpManager.getInstance().getService(LiveService.class)
                .proceedLive(liveRoomId)
                .compose(RxUtils.handleResult())
                .doOnNext(repOpenLive -> {
                    if (repOpenLive.isBan()) {
                        throw new TXYErrorApi("已被禁播", -1);
                    }
                });
    }

    public static Observable<LiveRoomInfo> playLive(long liveRoomId) {
        // Here liveRegister() runs when playLive is called, so the login state is read at that
        // moment rather than at subscription.
        return liveRegister()
                .flatMap( repUserRegister -> getPlayLiveInfo(liveRoomId, repUserRegister) )
                .compose(RxUtils.io_main());
    }

    private static Observable<LiveRoomInfo> getPlayLiveInfo(long liveRoomId,
                                                            final RepUserRegister userRegister) {
        return HttpManager.getInstance().getService(LiveService.class)
                .getLiveGuestPlayInfo(liveRoomId)
                .compose(RxUtils.handleResult())
                .doOnNext(repPlayLiveInfo -> {
                    // The ban check comes first, so a banned room reports the ban even when its
                    // replay is also not ready. Both checks use code -1.
                    if (repPlayLiveInfo.isBan()) {
                        throw new TXYErrorApi("该直播间已被禁播", -1);
                    }
                    if (repPlayLiveInfo.isVideoNotCreate()) {
                        throw new TXYErrorApi("回放暂时未生成，请稍后尝试", -1);
                    }
                })
                .map( repPlayLiveInfo -> {
                    LiveRoomInfo liveRoomInfo = new LiveRoomInfo();
                    liveRoomInfo.userRegister = userRegister;
                    liveRoomInfo.livePlayInfo = repPlayLiveInfo;
                    return liveRoomInfo;
                } );
    }


    /**
     * 注册用户
     */
    public static Observable<RepUserRegister> liveRegister() {
        // Logged-in users go to the user registration endpoint and everyone else to the guest one.
        // The choice is fixed when this method is called.
        if (LatteCache.isLogin()) {
            return liveUserRegister();
        } else {
            return liveGuestRegister();
        }
    }

    private static Observable<RepUserRegister> liveUserRegister() {
        return HttpManager.getInstance().getService(SignInApi.class)
                .userRegister()
                .compose(RxUtils.handleResult());
    }

    private static Observable<RepUserRegister> liveGuestRegister() {
        return HttpManager.getInstance().getService(SignInApi.class)
                .userGuest()
                .compose(RxUtils.handleResult());
    }


    private static Observable<RepLiveAuth> checkLiveInfo() {
        return HttpManager.getInstance().getService(SignInApi.class)
                .checkLiveInfo()
                .compose(RxUtils.handleResult())
                .map(repLiveAuth -> {
                    // Only a packageExpireCode of 10007 lets the chain continue. Any other value
                    // becomes a TXYErrorApi carrying that value as its code, which getErrorText
                    // maps if it is one of the codes it lists.
                    int code = repLiveAuth.packageExpireCode;
                    LogUtils.i("直播权限 packageExpireCode：" + code);
                    if (code != 10007) {
                        throw new TXYErrorApi("没有权限", code);
                    }
                    return repLiveAuth;
                });
    }

}
