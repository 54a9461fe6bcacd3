/*
 * Live room list page whose JavaScript bridge lets the web list share a room or enter one.
 * getShare fetches share info for a room id on an IO thread and shows a share dialog on the main
 * thread. toLiveRoom parses the room state from JSON and, for states 1 or 2, opens the room
 * through OpenLiveObservable and routes to /live/play with the room info. Both requests are tied
 * to the fragment lifecycle through RxUtils.bindPauseFragmentEvent.
 */
package com.fentenor.ec.main.live;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.dialog.LiveShareDialog;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.ec.main.live.bean.StartLiveInfo;
import com.fentenor.ec.web.BaseWebFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LivePlayListWebFragment extends BaseLiveWebFragment {

    public static LivePlayListWebFragment newInstance() {
        Bundle args = new Bundle();
        LivePlayListWebFragment fragment = new LivePlayListWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return H5Url.LIVE_LIST;
    }


    @Override
    public BaseWebFragment.AndroidInterface initAndroidInterface() {
        return new ListInterface();
    }

    class ListInterface extends BaseWebFragment.AndroidInterface {
        @JavascriptInterface
        public void getShare(int roomId) {
            // handleResult unwraps the response before the threading operators, and the result
            // reaches onNext on the main thread, where showNow must run.
            HttpManager.getInstance().getService(LiveService.class).getLiveShareInfo(roomId)
                    .compose(RxUtils.handleResult())
                    .subscribeOn(Schedulers.io())
                    .compose(RxUtils.bindPauseFragmentEvent(lifecycle()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(DialogLoader::stopLoading)
                    .subscribe(new LiveSubscriber<RepLiveShare>() {
                        @Override
                        public void onNext(RepLiveShare share) {
                            // The dialog is added to the child fragment manager, so it belongs to
                            // this fragment.
                            LiveShareDialog.newInstance(share).showNow(getChildFragmentManager());
                        }
                    });
        }

        @JavascriptInterface
        @Override
        // json holds roomId and roomLiveState
        public void toLiveRoom(String json) {
            try {
                // Malformed JSON throws here and reaches the catch below; a null json gives a null
                // info, whose field access also lands there.
                StartLiveInfo info = new Gson().fromJson(json,StartLiveInfo.class);
                // Only states 1 and 2 open the room; any other value, e.g. 0, just shows a
                // centered toast with the code.
                if(info.roomLiveState==1||info.roomLiveState==2){
                    // The loading dialog shown here is cleared by doFinally on success, error or
                    // disposal.
                    DialogLoader.showLoading(requireContext());
                    OpenLiveObservable.playLive(info.roomId)
                            .compose(RxUtils.bindPauseFragmentEvent(lifecycle()))
                            .doFinally(DialogLoader::stopLoading)
                            .subscribe(new LiveSubscriber<LiveRoomInfo>() {
                                @Override
                                public void onNext(LiveRoomInfo roomInfo) {
                                    // The room info from playLive is passed to the player route as
                                    // a serializable extra under ROOM_INFO_KEY.
                                    ARouter.getInstance().build("/live/play")
                                            .withSerializable("ROOM_INFO_KEY", roomInfo)
                                            .navigation();
                                }
                            });
                }else{
                    LatteToast.showCenterLong("状态码:"+info.roomLiveState);
                }
            }catch (Exception e){
                e.printStackTrace();
                LatteToast.showCenterLong("数据解析失败");
            }
        }
    }

}
