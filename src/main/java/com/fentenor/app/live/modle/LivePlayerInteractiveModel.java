/*
 * Drives the viewer side of a live room. It logs the viewer into the chat group, loads room,
 * anchor and goods data over HTTP, and turns user actions (report, follow, like, opening a goods
 * item) into server calls and custom group messages. The LiveRoomInfo passed to build holds the
 * room, user and anchor data that every request and message reads, and several chains write fresh
 * server data back into it. mLiveRoom, mView, role and goodsList are inherited from
 * BaseLiveInteractiveModel. Incoming custom messages update the view, and player events are
 * forwarded to it.
 */
package com.fentenor.app.live.modle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.bean.rep.RepLiveRoomInfo;
import com.fentenor.app.live.bean.rep.RepUserAnchor;
import com.fentenor.app.live.custom.CloseLiveCustom;
import com.fentenor.app.live.custom.FollowAnchorCustom;
import com.fentenor.app.live.custom.JoinGoodsDetailCustom;
import com.fentenor.app.live.custom.JoinRoomCustom;
import com.fentenor.app.live.custom.LiveCountCustom;
import com.fentenor.app.live.custom.MuteCustom;
import com.fentenor.app.live.custom.NoticeCustom;
import com.fentenor.app.live.custom.PraiseCustom;
import com.fentenor.app.live.custom.SetAdminCustom;
import com.fentenor.app.live.custom.WarnCustom;
import com.fentenor.app.live.http.GoodsService;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.http.UserService;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ITXLivePlayListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerInteractiveModel extends BaseLiveInteractiveModel<TXYLiveRoomListener.LivePlayerInteractiveView> implements ITXLivePlayListener {

    /**
     * The what code of the delayed message that flushes the pending like batch; hasMessages checks
     * it so only one flush is queued at a time.
     */
    private static final int MSG_ID = 1000;
    /**
     * Likes tapped since the last batch was sent; reset to zero when a batch is sent and raised by
     * that batch's count again if sending fails.
     */
    private int likeCount = 0;
    /**
     * Becomes true once loadRoomInfo has stored the server role; until then updateMemberRole does
     * nothing, so the inherited role is not pushed to the group before it is known.
     */
    private boolean isLoadRole = false;
    /**
     * Shared room, user and anchor data; all requests and messages here read it, and the loading
     * chains store server results back into it.
     */
    private LiveRoomInfo mLiveInfo;

    /**
     * Creates a viewer model (isAnchor false) for the room's group; the live info is stored only
     * after init returns, so init must not read mLiveInfo.
     */
    public static LivePlayerInteractiveModel build(TXYLiveRoomListener.LivePlayerInteractiveView view, LiveRoomInfo liveInfo) {
        LivePlayerInteractiveModel model = new LivePlayerInteractiveModel();
        model.init(false, view, liveInfo.getGroupId());
        model.setLiveInfo(liveInfo);
        return model;
    }

    @Override
    public void init(boolean isAnchor, TXYLiveRoomListener.LivePlayerInteractiveView view, String groupId) {
        super.init(isAnchor, view, groupId);
        // Registers this model for player events, which onPlayEvent forwards to the view.
        mLiveRoom.setITXLivePlayListener(this);
    }

    @Override
    protected Observable<String> initTXYSdk() {
        // Logs in on an IO thread and continues on the main thread, then announces the join and
        // pushes the role; loadRoomInfo also pushes the role, so it reaches the group whichever of
        // the two chains finishes last.
        return mLiveRoom.userLoginTxy(mLiveInfo.userRegister, mLiveInfo.getGroupId()).subscribeOn(Schedulers.io())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(s -> sendJoinMessage()).doOnNext(s -> updateMemberRole());
    }

    public void reportInfo(String content, Context context) {
        // The loading dialog is closed in doFinally, so it goes away on success, on error, or when
        // the lifecycle binding disposes the request.
        DialogLoader.showLoading(context);
        HttpManager.getInstance().getService(LiveService.class)
            .reportInfo(mLiveInfo.getRoomId(), content)
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .doFinally(DialogLoader::stopLoading)
            .subscribe(new LiveSubscriber<Object>() {
                @Override
                public void onNext(Object s) {
                    LatteToast.showCenterLong("举报成功，等待系统反馈");
                }
            });
    }

    public void updateUserLogin(Context context) {
        DialogLoader.showLoading(context);
        // Reloads the room for play, stores it, refetches the anchor and re-runs the base login
        // off the main thread; io_main afterwards moves the result to the main thread, and
        // failures are only logged.
        OpenLiveObservable.playLive(mLiveInfo.getRoomId()).observeOn(Schedulers.io())
            .doOnNext(info -> mLiveInfo.setLiveRoomInfo(info))
            .doOnNext(info -> loadAnchorInfo())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .doOnNext(info -> internalInitializeLogin()).compose(RxUtils.io_main())
            .doFinally(DialogLoader::stopLoading)
            .subscribe(new LiveSubscriber<LiveRoomInfo>() {
                @Override
                public void onNext(LiveRoomInfo liveRoomInfo) {
                    LogUtils.i("修改用户成功");
                }

                @Override
                public void onError(Throwable t) {
                    LogUtils.i("修改用户失败");
                }
            });
    }

    private void sendJoinMessage() {
        // Announces the viewer's entry with their chat id, avatar and name; on success the sent
        // message is fed to onCustomMessage so the local view handles it like one received from
        // the group.
        JoinRoomCustom custom = new JoinRoomCustom();
        custom.userId = mLiveInfo.getImId();
        custom.userCover = mLiveInfo.getUserAvatar();
        custom.userName = mLiveInfo.getUserName();
        sendCustomMessage(custom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onSuccess(TXYMessage txyMessage) {
                LogUtils.i("发送进入直播群消息成功");
                onCustomMessage(txyMessage);
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("发送加入直播群消息失败：code=" + code + " msg=" + message);
            }
        });
    }

    public void loadAnchorInfo() {
        // The anchor profile is stored in mLiveInfo before the view is updated, and follow reads
        // that stored copy to choose between follow and unfollow.
        HttpManager.getInstance().getService(UserService.class).userGuestAnchor(mLiveInfo.getAnchorId())
            .compose(RxUtils.handleResult()).compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .doOnNext(userAnchor -> {
                mLiveInfo.userAnchor = userAnchor;
            }).doOnNext(anchor -> mView.updateFollowState(anchor.isFollow()))
            .subscribe(new LiveSubscriber<RepUserAnchor>() {
                @Override
                public void onNext(RepUserAnchor s) {
                    mView.showAnchorInfo(s);
                }
            });
    }

    @Override
    public Observable<ArrayList<RepLiveGoods>> goodsListObservable() {
        Observable<BaseResponse<ArrayList<RepLiveGoods>>> observable;
        if (isAdmin()) {
            observable = HttpManager.getInstance().getService(GoodsService.class).getLiveAnchorRoomGoods(mLiveInfo.getRoomId());
        } else {
            observable = HttpManager.getInstance().getService(GoodsService.class).getGuestLiveRoomGoods(mLiveInfo.getRoomId());
        }
        return observable.compose(RxUtils.handleResult());
    }

    public void loadRoomInfo() {
        // The doOnNext steps run in order on the main thread: store the info, take the role and
        // mark it loaded, stop playback if the live has ended, push the role, then update mute
        // state, counts and goods, and only then show the room info.
        HttpManager.getInstance().getService(LiveService.class).getGuestLiveRoomInfo(mLiveInfo.getRoomId())
            .compose(RxUtils.handleResult()).compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .doOnNext(liveRoomInfo -> mLiveInfo.liveRoomInfo = liveRoomInfo)
            .doOnNext(info -> {
                role = info.role;
                isLoadRole = true;
            })
            .doOnNext(info -> checkLiveEnd())
            .doOnNext(info -> updateMemberRole())
            .doOnNext(info -> mView.showMuteView(info.isMute()))
            .doOnNext(info -> mView.updateLiveMemberCount(info.viewerNum, info.points))
            .doOnNext(info -> loadGoodsList())
            .subscribe(new LiveSubscriber<RepLiveRoomInfo>() {
                @Override
                public void onNext(RepLiveRoomInfo s) {
                    mView.showRoomInfo(s);
                }
            });
    }

    private void checkLiveEnd() {
        if (mLiveInfo.isEnd()) {
            mLiveRoom.stopPlay();
            mView.liveEnd();
        }
    }

    private void updateMemberRole() {
        if (isLoadRole) {
            mLiveRoom.updateMemberRole(mLiveInfo.getImId(), mLiveInfo.getGroupId(), role);
        }
    }

    public void showGoodsDialog() {
        // Admins get their own goods dialog with no list passed in; other viewers get the filtered
        // list built below.
        if (isAdmin()) {
            mView.showAdminGoodsDialog();
        } else {
            // Emits the cached goodsList when it has items and otherwise completes empty, which
            // makes switchIfEmpty fetch the list from the server instead.
            Observable.create((ObservableEmitter<ArrayList<RepLiveGoods>> emitter) -> {
                if (goodsList != null && goodsList.size() > 0) {
                    emitter.onNext(goodsList);
                }
                emitter.onComplete();
            }).switchIfEmpty(goodsListObservable())
                .compose(RxUtils.io_main())
                .subscribe(new LiveSubscriber<ArrayList<RepLiveGoods>>() {
                    @Override
                    public void onNext(ArrayList<RepLiveGoods> liveGoods) {
                        // Only goods with status 1 are shown; for example statuses 1, 0 and 1 give
                        // a dialog of two items.
                        ArrayList<RepLiveGoods> list = new ArrayList<>();
                        for (RepLiveGoods goods : liveGoods) {
                            if (goods.status == 1) {
                                list.add(goods);
                            }
                        }
                        mView.showGoodsDialog(list);
                    }
                });
        }
    }

    public void follow() {
        // Picks unfollow when the stored anchor is followed and follow otherwise, and flips the
        // stored followStatus when the response arrives; mLiveInfo.userAnchor must already be
        // loaded by loadAnchorInfo.
        Observable observable = mLiveInfo.userAnchor.isFollow() ?
            HttpManager.getInstance().getService(UserService.class).unFollowAnchor(mLiveInfo.getAnchorId())
                .doOnNext(response -> {
                    mLiveInfo.userAnchor.followStatus = 0;
                }) :
            HttpManager.getInstance().getService(UserService.class).followAnchor(mLiveInfo.getAnchorId())
                .doOnNext(response -> {
                    mLiveInfo.userAnchor.followStatus = 1;
                });
        // The Observable is raw, which is why the mapped value is cast to boolean below; map reads
        // isFollow after the flip, so the state both broadcast and shown is the one after this
        // call.
        observable.compose(RxUtils.handleResult()).compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .map(o -> mLiveInfo.userAnchor.isFollow())
            .doOnNext(b -> sendFollowMessage((boolean) b))
            .doOnNext(b -> mView.updateFollowState((boolean) b))
            .subscribe(new LiveSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean o) {
                    LogUtils.i("关注操作成功：" + o);
                }
            });
    }

    private void sendFollowMessage(boolean isFollow) {
        FollowAnchorCustom custom = new FollowAnchorCustom();
        // 1 announces a follow and 0 an unfollow; on success the message is echoed to
        // onCustomMessage so this client handles its own follow message too.
        custom.state = isFollow ? 1 : 0;
        custom.userId = mLiveInfo.getImId();
        custom.userCover = mLiveInfo.getUserAvatar();
        custom.userName = mLiveInfo.getUserName();
        sendCustomMessage(custom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送关注消息失败：i =" + i + "  s =" + s);
            }
        });
    }

    public void sendLookGoodsMessage(String goodsId, String goodsName) {
        // Announces that the viewer opened a goods item, carrying its id and name; on success it
        // is echoed to onCustomMessage.
        JoinGoodsDetailCustom custom = new JoinGoodsDetailCustom();
        custom.userCover = mLiveInfo.getUserAvatar();
        custom.userId = mLiveInfo.getImId();
        custom.userName = mLiveInfo.getUserName();
        custom.goodsId = String.valueOf(goodsId);
        custom.goodsName = goodsName;
        sendCustomMessage(custom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送查看商品消息失败：i =" + i + "  s =" + s);
            }
        });
    }

    /**
     * Built with no Looper argument, so the callback runs on the looper of the thread that
     * constructs this model; each delivered message flushes the like batch.
     */
    private Handler countHandler = new Handler((msg) -> {
        sendLikeMessage();
        return true;
    });

    public void sendUpdateLikeCount() {
        // Each tap only counts; a tap with no flush queued schedules one a second later, so taps
        // in that window share one message. For example five taps within the second send one
        // message with likeCount 5.
        likeCount++;
        if (!countHandler.hasMessages(MSG_ID)) {
            Message message = countHandler.obtainMessage();
            message.what = MSG_ID;
            countHandler.sendEmptyMessageDelayed(MSG_ID, 1000);
        }
    }

    public void sendLikeMessage() {
        PraiseCustom custom = new PraiseCustom();
        custom.userId = mLiveInfo.getImId();
        custom.userCover = mLiveInfo.getUserAvatar();
        custom.userName = mLiveInfo.getUserName();
        // The batch is copied and the counter reset before sending, so taps arriving while the
        // send is in flight start the next batch instead of joining this one.
        final int sentCount = likeCount;
        custom.likeCount = sentCount;
        likeCount = 0;
        sendCustomMessage(custom, mLiveInfo.getGroupId(), new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onSuccess(TXYMessage txyMessage) {
                // A sent like goes to addMessageData rather than through onCustomMessage like the
                // other sends.
                addMessageData(txyMessage);
            }

            @Override
            public void onError(int i, String s) {
                // After a failure the unsent likes are included in the next batch.
                likeCount += sentCount;
                LogUtils.e("发送点赞消息失败：i =" + i + "  s =" + s);
            }
        });
    }

    @Override
    public void onAvatarClick(TXYMessage txyMessage) {
        // Only admins open the member dialog, and only while the room object exists; clicks from
        // other viewers do nothing.
        if (isAdmin()) {
            if (mLiveRoom == null) {
                return;
            }
            mView.showLiveMemberDialog(txyMessage);
        }
    }

    @Override
    public void onAvatarLongClick(TXYMessage txyMessage) {

    }

    @Override
    public void onDestroyView() {
        // Leaves the chat group on an IO thread; errors from leaving are ignored.
        mLiveRoom.quitRoom(mLiveInfo.getGroupId()).subscribeOn(Schedulers.io())
            .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LiveSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    LogUtils.i("退出聊天室成功");
                }

                @Override
                public void onError(Throwable t) {
                }
            });
        // Removing pending messages drops any like batch not yet flushed, so those likes are never
        // sent; the handler is then nulled before the base teardown runs.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onCustomMessage(TXYMessage txyMessage) {
        // The base handling always runs first; the view-related branches below are skipped once
        // the view has been detached.
        super.onCustomMessage(txyMessage);
        if (mView == null) {
            return;
        }
        // Notices and statistics are matched on the payload's type and the other cases on the
        // message's type; each branch casts the payload to the custom class for its code.
        if (txyMessage.getMsgCustom().getType() == 201) {//通知
            mView.putNoticeBroadcast((NoticeCustom) txyMessage.getMsgCustom());
        } else if (txyMessage.getMsgCustom().getType() == 212) {//统计信息
            LiveCountCustom msgCustom = (LiveCountCustom) txyMessage.getMsgCustom();
            mView.updateLiveMemberCount(msgCustom.memberCount, msgCustom.likeCount);
        } else if (txyMessage.getMessageType() == 204) {//设置讲师
            SetAdminCustom msgCustom = (SetAdminCustom) txyMessage.getMsgCustom();
            // Only an admin change aimed at this user counts: the new role is adopted, pushed to
            // the group, and the goods list is reloaded.
            if (msgCustom.isSelf()) {
                role = msgCustom.getRole();
                updateMemberRole();
                loadGoodsList();
            }
        } else if (txyMessage.getMessageType() == 213) {//关闭直播
            CloseLiveCustom msgCustom = (CloseLiveCustom) txyMessage.getMsgCustom();
            // Playback is stopped before the end dialog is shown with the close payload.
            mLiveRoom.stopPlay();
            mView.showLiveEndDialog(msgCustom);
        } else if (txyMessage.getMessageType() == 205) {//禁言
            MuteCustom msgCustom = (MuteCustom) txyMessage.getMsgCustom();
            // Only mutes for this user's chat id change the view; a muteUtil above zero shows the
            // muted state, zero or less clears it.
            if (TextUtils.equals(msgCustom.userId, mLiveInfo.getImId())) {
                mView.showMuteView(msgCustom.muteUtil > 0);
            }
        } else if (txyMessage.getMessageType() == 214) {
            WarnCustom msgCustom = (WarnCustom) txyMessage.getMsgCustom();
            // Only warnings of type 2 stop the live, in both the view and the player; other
            // warning types are not acted on here.
            if (msgCustom.type == 2) {
                mView.stopLive();
                mLiveRoom.stopPlay();
            }
        }
    }

    @Override
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        // Adds nothing to the base handling.
        super.onMemberEnter(groupID, memberList);
    }

    /**
     * Must be called before any request or message method, as they all read mLiveInfo; build does
     * this right after init.
     */
    public void setLiveInfo(LiveRoomInfo liveInfo) {
        this.mLiveInfo = liveInfo;
    }

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        // Player events that arrive after the view is detached are dropped.
        if (mView == null) {
            return;
        }
        mView.onPlayEvent(i, bundle);
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Network status reports are not used; only an empty log line is written.
        LogUtils.i("");
    }

    public void retryPull() {
        if (mLiveRoom != null) {
            // Restarts pulling from the stored pull URL; nothing happens once the room object is
            // gone.
            mLiveRoom.retryPull(mLiveInfo.livePlayInfo.pullUrl);
        }
    }
}
