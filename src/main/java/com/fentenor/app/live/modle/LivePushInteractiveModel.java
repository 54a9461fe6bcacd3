/*
 * Runs the anchor side of a live room: it forwards stream push events to the view, logs the anchor
 * into the IM SDK, reacts to custom group messages, and closes, suspends or stops the stream.
 * Member and like totals live here. setLiveInfo seeds them, incoming messages add to them, the
 * view shows each change at once, and countHandler broadcasts them to the group no more than once
 * per pending second. Each custom message sent here is passed back through onCustomMessage on
 * success, so the anchor's own screen reacts to it as a received one would. build runs init before
 * setLiveInfo, and the senders, initTXYSdk and goodsListObservable all read mLiveInfo.
 */
package com.fentenor.app.live.modle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.event.RLoadCreateListEvent;
import com.fentenor.app.live.bean.rep.RepLiveEndInfo;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.custom.CloseLiveCustom;
import com.fentenor.app.live.custom.LiveCountCustom;
import com.fentenor.app.live.custom.LiveMemberCountCustom;
import com.fentenor.app.live.custom.NoticeCustom;
import com.fentenor.app.live.custom.PraiseCustom;
import com.fentenor.app.live.custom.ShareLiveCustom;
import com.fentenor.app.live.custom.WarnCustom;
import com.fentenor.app.live.dialog.CloseLiveDialogFragment;
import com.fentenor.app.live.http.GoodsService;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ITXLivePushListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LivePushInteractiveModel extends BaseLiveInteractiveModel<TXYLiveRoomListener.LivePushInteractiveView> {

    /**
     * The what value of the delayed count broadcast; sendUpdateLiveCount checks hasMessages for
     * the same value, 1000, so only one broadcast is pending at a time.
     */
    private static final int MSG_ID = 1000;
    /**
     * Running totals, overwritten by setLiveInfo and then only increased by sendUpdateLiveCount.
     */
    private int liveLikeCount;
    private int liveMemberCount;
    /**
     * Any message delivered to this handler broadcasts the current totals; returning true marks it
     * handled. It is set to null in onDestroyView.
     */
    private Handler countHandler = new Handler(message -> {
        sendUpdateLiveMemberCount();
        return true;
    });


    /**
     * Only push events are passed to the view; network status callbacks are ignored.
     */
    private ITXLivePushListener eventListener = new ITXLivePushListener() {
        public void onPushEvent(int event, Bundle param) {
            mView.onPushEvent(event, param);
        }

        public void onNetStatus(Bundle status) {
        }
    };
    private LivePushRoomInfo mLiveInfo;
    /**
     * Set to true by closeLive and hookLive, and not read in this class.
     */
    public boolean isStopPush;

    public static LivePushInteractiveModel build(TXYLiveRoomListener.LivePushInteractiveView view, LivePushRoomInfo liveInfo) {
        LivePushInteractiveModel targetModel = new LivePushInteractiveModel();
        targetModel.init(true, view, liveInfo.getGroupId());
        targetModel.role = 1;
        targetModel.setLiveInfo(liveInfo);
        return targetModel;
    }

    public void switchCamera() {
        mLiveRoom.switchCamera();
    }

    public void switchMirror() {
        mLiveRoom.switchMirror();
    }

    @Override
    public void init(boolean isAnchor, TXYLiveRoomListener.LivePushInteractiveView view, String roomId) {
        super.init(isAnchor, view, roomId);
        // Registers eventListener so the room's push events reach the view through onPushEvent.
        mLiveRoom.setITXLivePushListener(eventListener);
    }


    @Override
    protected Observable<String> initTXYSdk() {
        // Login runs on the io scheduler and is cut off with the view's lifecycle, and results
        // arrive on the main thread; each successful login emission then updates the anchor's
        // member role in the group.
        return mLiveRoom
                .userLoginTxy(mLiveInfo.userRegister,mLiveInfo.getGroupId())
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> mLiveRoom.updateMemberRole(mLiveInfo.getImId(),mLiveInfo.getGroupId(),1));

    }


    @Override
    public void onAvatarClick(TXYMessage txyMessage) {
        if (mLiveRoom == null) {
            return;
        }
        // Any avatar tap in the message list opens the member dialog for that message; long press
        // does nothing for the anchor.
        mView.showLiveMemberDialog(txyMessage);
    }

    @Override
    public void onAvatarLongClick(TXYMessage txyMessage) {

    }

    @Override
    public Observable<ArrayList<RepLiveGoods>> goodsListObservable() {
        // Loads the goods attached to this room, with the server result unwrapped by handleResult.
        return HttpManager.getInstance()
                .getService(GoodsService.class)
                .getLiveAnchorRoomGoods(mLiveInfo.getRoomId())
                .compose(RxUtils.handleResult());
    }

    /**
     * Copies the end-of-live stats returned by the server into a close message for the group; a
     * failure is only logged.
     */
    private void sendCloseLiveMessage(RepLiveEndInfo s) {
        CloseLiveCustom liveCustom = new CloseLiveCustom();
        liveCustom.anchorImgUrl = s.anchorImgUrl;
        liveCustom.anchorName = s.anchorName;
        liveCustom.viewer = s.viewer;
        liveCustom.liveDuration = s.liveDuration;
        sendCustomMessage(liveCustom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送关闭直播间消息失败 s:" + s + " i:" + i);
            }

            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }
        });
    }

    /**
     * 关闭直播
     */
    public void closeLive() {
        // The server is told first, and the local teardown runs only after it replies, on the main
        // thread. Because of the lifecycle binding, a reply that arrives after the view is gone
        // runs none of the steps below.
        HttpManager.getInstance()
                .getService(LiveService.class)
                .closeLive(mLiveInfo.getRoomId())
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .subscribe(new LiveSubscriber<RepLiveEndInfo>() {

                    @Override
                    public void onNext(RepLiveEndInfo s) {
                        // The flag is set before the stream stops, then the group is told, the
                        // created-list screen is asked to reload, and the summary dialog is shown.
                        isStopPush = true;
                        mLiveRoom.stopPush();
                        sendCloseLiveMessage(s);
                        EventBusUtil.post(new RLoadCreateListEvent());
                        // showNow commits the dialog synchronously instead of queueing the
                        // transaction.
                        CloseLiveDialogFragment.newInstance(s).showNow(mView.getChildFragmentManager());
                    }
                });
    }

    /**
     * 挂起
     */
    public void hookLive() {
        // Leaves without calling the server close or stopping the push here, so the room stays
        // open on the server.
        isStopPush = true;
        mView.finishActivity();
    }

    @Override
    public void onCustomMessage(TXYMessage txyMessage) {
        // The base handling runs first; the count and warning handling below is skipped once mView
        // is null.
        super.onCustomMessage(txyMessage);
        if (mView == null) {
            return;
        }

        // Type 206 adds one member and 215 adds addVisitors members. Type 203 adds the praise
        // message's likeCount: with totals of 10 members and 5 likes, a 203 carrying 3 gives 10
        // and 8. Type 214 is a warning.
        if (txyMessage.getMessageType() == 206) {//通知其他人更新人数
            sendUpdateLiveCount(1, 0);
        } else if (txyMessage.getMessageType() == 203) {
            sendUpdateLiveCount(0, ((PraiseCustom) txyMessage.getMsgCustom()).getLikeCount());
        } else if (txyMessage.getMessageType() == 214) {
            pushWarn((WarnCustom) txyMessage.getMsgCustom());
        }else if (txyMessage.getMessageType() == 215) {
            sendUpdateLiveCount( ((LiveMemberCountCustom) txyMessage.getMsgCustom()).addVisitors,0);
        }
    }

    /**
     * @param warnCustom 警告消息
     */
    private void pushWarn(WarnCustom warnCustom) {
        // Type 1 only shows a dismissible dialog with the remark, type 2 stops the stream and
        // passes the remark to the view, and other types are ignored.
        if (warnCustom.type == 1) {
            new CircleDialog.Builder()
                    .setTitle("警告提示")//可选
                    .setText(warnCustom.remark)
                    .setNeutral("知道了", v -> {
                    })
                    .show(mView.getChildFragmentManager());
        } else if (warnCustom.type == 2) {
            stopPush();
            mView.stopLive(warnCustom.remark);
        }
    }


    public void stopPush() {
        if (mLiveRoom != null) {
            // The local camera preview is stopped before the push; nothing happens if the room was
            // never created.
            mLiveRoom.stopLocalPreview();
            mLiveRoom.stopPush();
        }
    }

    /**
     * Synchronized so concurrent deltas are not lost. The view updates on every call, but a group
     * broadcast is queued 1000 ms later only if none is pending, so three calls within that second
     * send one message with the totals as they stand when it fires.
     */
    public synchronized void sendUpdateLiveCount(int liveMemberCount, int liveLikeCount) {
        this.liveMemberCount += liveMemberCount;
        this.liveLikeCount += liveLikeCount;
        mView.updateLiveMemberCount(this.liveMemberCount, this.liveLikeCount);
        if (!countHandler.hasMessages(1000)) {
            Message msg = countHandler.obtainMessage();
            msg.what = MSG_ID;
            countHandler.sendEmptyMessageDelayed(MSG_ID, 1000);
        }
    }

    private void sendUpdateLiveMemberCount() {
        LiveCountCustom liveCustom = new LiveCountCustom();
        // Reads the totals at send time rather than when the broadcast was scheduled.
        liveCustom.memberCount = liveMemberCount;
        liveCustom.likeCount = liveLikeCount;
        sendCustomMessage(liveCustom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送修改直播间人数消息失败 code:" + i + " msg：" + s);
            }

            @Override
            public void onSuccess(TXYMessage mTXYMessage) {
                onCustomMessage(mTXYMessage);
            }
        });
    }

    public void setLiveInfo(LivePushRoomInfo mLiveInfo) {
        this.mLiveInfo = mLiveInfo;
        // Replaces any earlier totals with the viewer count and points from the open-live reply.
        this.liveMemberCount = mLiveInfo.repOpenLive.viewerNum;
        this.liveLikeCount = mLiveInfo.repOpenLive.points;
        mView.updateLiveMemberCount(this.liveMemberCount, this.liveLikeCount);
    }


    /**
     * 发送公告：the notice goes to the room's group and shows here as it does for viewers.
     */
    public void updateNotice(String notice) {
        sendCustomMessage(new NoticeCustom(notice), mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送公告失败 code:" + i + " msg：" + s);
            }

            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }
        });
    }

    /**
     * After the anchor shares the room, tells the room (a ShareLiveCustom message).
     */
    public void shareLiveBc(RepLiveShare share) {
        // The message names the anchor from mLiveInfo.
        ShareLiveCustom custom = new ShareLiveCustom();
        custom.userId = mLiveInfo.getImId();
        custom.userName = mLiveInfo.getUserName();
        custom.userCover = mLiveInfo.getUserAvatar();
        sendCustomMessage(custom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送分享消息失败 code:" + i + " msg：" + s);
            }

            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }
        });
    }

    public void retryPush() {
        // Does nothing until live info is set; the result of the restarted push is only logged.
        if (mLiveInfo != null) {
            mLiveRoom.startPushStream(mLiveInfo.getPushUrl(), 7).compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle())).subscribe(new LiveSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    LogUtils.i("推流成功");
                }
            });
        }
    }


    @Override
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        super.onMemberEnter(groupID, memberList);
    }

    @Override
    public void onDestroyView() {
        // Pending count broadcasts are removed before the handler is dropped, so none fires after
        // the view is destroyed.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        super.onDestroyView();
    }
}
