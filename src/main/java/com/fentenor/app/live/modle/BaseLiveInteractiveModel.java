/*
 * Drives the interactive side of a live room: the chat list, the pinned goods strip, the member
 * avatars, and sending and receiving IM text and custom messages through the shared TXYLiveRoom.
 * Call init first, then setMessageListView, before internalInitializeLogin or any send, because
 * the login chain, the welcome notice and error reporting all write to the message adapter. Goods
 * data flows loadGoodsList → refreshData, which recomputes the pinned list, the goods count and
 * posts an UpdateLiveGoodsEvent, while incoming custom messages re-enter that path through
 * updateGoods or updateGoodsList. onDestroyView undoes the listener, EventBus and room
 * registrations made here.
 */
package com.fentenor.app.live.modle;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.adapter.LiveGoodsAdapter;
import com.fentenor.app.live.adapter.LiveMemberListAdapter;
import com.fentenor.app.live.adapter.mesage.LiveMessageAdapter;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.event.TXYLogoutEvent;
import com.fentenor.app.live.bean.event.UpdateLiveGoodsEvent;
import com.fentenor.app.live.bean.item.ItemTopGoods;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.bean.rep.RepLiveMember;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.custom.FollowAnchorCustom;
import com.fentenor.app.live.custom.GoodsUpOrDownCustom;
import com.fentenor.app.live.custom.MessageConvert;
import com.fentenor.app.live.custom.MsgCustom;
import com.fentenor.app.live.custom.MuteCustom;
import com.fentenor.app.live.custom.PraiseCustom;
import com.fentenor.app.live.custom.TopGoodsCustom;
import com.fentenor.app.live.dialog.CopyAttachPopup;
import com.fentenor.app.live.holder.TXYLiveRoom;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.app.live.view.StickBottomScrollListener;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLiveInteractiveModel<T extends TXYLiveRoomListener.BaseLiveView> extends V2TIMGroupListener implements TXYLiveRoomListener.LiveMsgListener {
    /**
     * Shared room instance obtained in init; cleared from memory only through
     * TXYLiveRoom.destroySharedInstance in onDestroyView.
     */
    protected TXYLiveRoom mLiveRoom;
    protected static final int avatarRole = 1;
    protected static final int adminRole = 2;

    /**
     * Set by subclasses; isAdmin treats both avatarRole and adminRole as privileged, and the value
     * is also stamped on self-sent messages in selfMessage.
     */
    protected int role;
    protected T mView;

    private boolean isAnchor;

    private LiveMessageAdapter mMessageAdapter;
    private LiveGoodsAdapter mLiveGoodsAdapter;
    private LiveMemberListAdapter mMemberListAdapter;
    private RecyclerView mMessageList;
    private View newMessageView;

    /**
     * Full goods list from the last refreshData, including items whose status is not 1; null until
     * the first load arrives.
     */
    protected ArrayList<RepLiveGoods> goodsList;

    /**
     * Registers this object as both message and group listener of the shared room before binding
     * the room id, then registers with the EventBus so onUserLogout can receive logout events.
     */
    public void init(boolean isAnchor, T view, String roomId) {
        this.isAnchor = isAnchor;
        mView = view;
        mLiveRoom = TXYLiveRoom.sharedInstance(Latte.getApplicationContext());
        mLiveRoom.setLiveMsgListener(this);
        mLiveRoom.setGroupListener(this);
        mLiveRoom.bindGroupId(roomId);
        EventBusUtil.register(this);
    }

    protected boolean isAdmin() {
        return role == adminRole || role == avatarRole;
    }

    public void internalInitializeLogin() {
        // initTXYSdk is supplied by the subclass; once it emits the user id, the message adapter
        // is bound to that id so own messages can be told apart.
        initTXYSdk()
                .doOnNext(userId -> {
                    bindUserId2MessageAdapter();
                })
                .subscribe(new LiveSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        LogUtils.i(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Login failures are not thrown to the caller; they appear in the chat
                        // list as a type-2 notice, so mMessageAdapter must already exist.
                        String errorText = getErrorText(e);
                        TXYMessage message = new TXYMessage();
                        message.setMessageType(2);
                        message.setMessage(errorText);
                        mMessageAdapter.addMessage(message);
                    }
                });
    }

    /**
     * Wires the chat RecyclerView: the data observer, layout and scroll listeners together keep
     * the list pinned to the bottom and toggle newMessageView when new items land off-screen.
     */
    public void setMessageListView(RecyclerView messageListView, View newMessageView) {
        mMessageList = messageListView;
        this.newMessageView = newMessageView;
        mMessageAdapter = new LiveMessageAdapter();
        messageListView.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(messageListView.getContext())
                .margin(15)
                .create());
        mMessageList.setAdapter(mMessageAdapter);
        mMessageAdapter.registerAdapterDataObserver(adapterDataObserver);
        mMessageList.addOnLayoutChangeListener(messageRecyclerViewLayoutChangeListener);
        mMessageList.addOnScrollListener(messageRecyclerViewScrollListener);

        mMessageAdapter.setOnItemChildClickListener(onItemChildClickListener);
        mMessageAdapter.setOnItemChildLongClickListener(onItemChildLongClickListener);
        mMessageAdapter.setOnItemClickListener(onItemClickListener);
        mMessageAdapter.setOnItemLongClickListener(onItemLongClickListener);

        // Tapping the new-message indicator jumps to the latest message; the scroll listener then
        // hides it once the list can no longer scroll down.
        newMessageView.setOnClickListener(v -> scrollBottom(mMessageList));

        // Posted last so the notice goes into the adapter after the observer and listeners are
        // attached.
        sendWelcomeMessage();
    }

    /**
     * 初始化状态后，绑定用户ID到消息列表
     */
    public void bindUserId2MessageAdapter() {
        mMessageAdapter.initUserId();
    }

    public void setGoodsList(RecyclerView goodsList) {
        goodsList.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(goodsList.getContext())
                .margin(30)
                .create());
        mLiveGoodsAdapter = new LiveGoodsAdapter();
        goodsList.setAdapter(mLiveGoodsAdapter);

        // A tapped pinned item opens either the calendar view or the goods detail, depending on
        // isWinCalendar.
        mLiveGoodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            ItemTopGoods itemTopGoods = mLiveGoodsAdapter.getItem(position);
            if (itemTopGoods == null) {
                return;
            }
            if (itemTopGoods.isWinCalendar()) {
                mView.showWinCalendar();
            } else {
                mView.showGoodsDetail(itemTopGoods.goodsId, itemTopGoods.goodsName, itemTopGoods.skuCode, itemTopGoods.activityType);
            }
        });
    }

    /**
     * Besides showing topGoodsList, rewrites the top flag of every entry in goodsList by matching
     * goodsId; for example goods ids 1, 2, 3 with a pinned list holding only id 2 end with top
     * values 0, 1, 0.
     */
    public void updateGoodsList(List<ItemTopGoods> topGoodsList) {
        if (CollectionUtils.isNotEmpty(goodsList)) {
            for (RepLiveGoods liveGoods : goodsList) {
                boolean finded = false;
                // Linear search per goods entry, so the cost is goods count times pinned count.
                for (ItemTopGoods itemTopGoods : topGoodsList) {
                    if (liveGoods.goodsId == itemTopGoods.goodsId) {
                        finded = true;
                        break;
                    }
                }
                liveGoods.top = finded ? 1 : 0;
            }
        }
        mLiveGoodsAdapter.setNewData(topGoodsList);
    }

    public void setMemberList(RecyclerView memberList) {
        mMemberListAdapter = new LiveMemberListAdapter();
        memberList.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(memberList.getContext())
                .margin(10)
                .create());
        memberList.setAdapter(mMemberListAdapter);
        //添加虚拟数据
        mMemberListAdapter.addData(LatteCache.getHeadPortrait());
        mMemberListAdapter.addData(LatteCache.getHeadPortrait());
        mMemberListAdapter.addData(LatteCache.getHeadPortrait());
        mMemberListAdapter.addData(LatteCache.getHeadPortrait());
        mMemberListAdapter.addData(LatteCache.getHeadPortrait());
    }

    /**
     * Bound to the view lifecycle and switched to the main thread before refreshData, which
     * touches adapters and the view.
     */
    public void loadGoodsList() {
        goodsListObservable()
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .compose(RxUtils.io_main())
                .subscribe(new LiveSubscriber<ArrayList<RepLiveGoods>>() {
                    @Override
                    public void onNext(ArrayList<RepLiveGoods> repLiveGoodsEntities) {
                        refreshData(repLiveGoodsEntities);
                    }
                });
    }

    public abstract Observable<ArrayList<RepLiveGoods>> goodsListObservable();

    /**
     * Order matters: setTopGoodsList also rewrites top flags, so the event posted last carries the
     * same list instance with those flags already updated. refreshGoodsNumber reads the list size
     * without a null check, so liveGoods must be non-null.
     */
    public void refreshData(ArrayList<RepLiveGoods> liveGoods) {
        goodsList = liveGoods;
        setTopGoodsList();
        refreshGoodsNumber();
        EventBusUtil.post(new UpdateLiveGoodsEvent(goodsList));
    }

    /**
     * Admins see every goods entry, viewers only those with status 1; with five goods of which
     * three have status 1, an admin sees 5 and a viewer 3.
     */
    private void refreshGoodsNumber() {
        if (isAdmin()) {
            mView.showGoodsNumber(goodsList.size());
        } else {
            int count = 0;
            for (RepLiveGoods repLiveGoods : goodsList) {
                if (repLiveGoods.status == 1) {
                    count++;
                }
            }
            mView.showGoodsNumber(count);
        }
    }

    /**
     * Only goods that are both flagged top and have status 1 are pinned; a goods with top 1 but
     * status 0 is left out and then reset to top 0 by updateGoodsList.
     */
    private void setTopGoodsList() {
        if (goodsList == null) {
            return;
        }
        ArrayList<ItemTopGoods> topGoodsList = new ArrayList<>();
        for (RepLiveGoods goods : goodsList) {
            if (goods.top == 1 && goods.status == 1) {
                topGoodsList.add(goods.buildItemTopGoods());
            }
        }
        updateGoodsList(topGoodsList);
    }

    public void sendWelcomeMessage() {
        TXYMessage txyMessage = new TXYMessage();
        txyMessage.setMessageType(2);
        txyMessage.setMessage("乐淘汇倡导绿色直播,在观看直播时,请文明互动严禁发布涉政/违法色情低俗等违法内容");
        mMessageAdapter.addMessage(txyMessage);
    }

    /**
     * Sent on the IO scheduler; on success the sent message is echoed locally through selfMessage
     * and the list scrolls down, since the sender's own text is added here rather than through
     * onTextMessage.
     */
    public void sendMessage(String message, String roomId) {
        mLiveRoom.sendRoomTextMsg(message, roomId, isAnchor)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveSubscriber<V2TIMMessage>() {
                    @Override
                    public void onNext(V2TIMMessage v2TIMMessage) {
                        selfMessage(v2TIMMessage);
                        scrollBottom(mMessageList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A TXYErrorApi with code 20012 switches the view into its mute state;
                        // every other failure goes to the default LiveSubscriber handling.
                        if (throwable instanceof TXYErrorApi && ((TXYErrorApi) throwable).code == 20012) {
                            mView.showMuteView(true);
                        } else {
                            super.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Serialises the custom payload to JSON, and on success rebuilds a TXYMessage from the sent
     * message plus the original msgCustom object. callback may be null; errors that are not
     * TXYErrorApi are reported with code -1.
     */
    public void sendCustomMessage(MsgCustom msgCustom,
                                  String roomId,
                                  V2TIMValueCallback<TXYMessage> callback) {
        String customString = msgCustom.toJsonString();
        mLiveRoom.sendRoomCustomMessage(customString, roomId, isAnchor)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveSubscriber<V2TIMMessage>() {
                    @Override
                    public void onNext(V2TIMMessage v2TIMMessage) {
                        TXYMessage txyMessage = MessageConvert.buildCustomMessage(v2TIMMessage, msgCustom);
                        if (callback != null) {
                            callback.onSuccess(txyMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof TXYErrorApi) {
                            if (callback != null) {
                                callback.onError(((TXYErrorApi) e).code, e.getLocalizedMessage());
                            }
                        } else if (callback != null) {
                            callback.onError(-1, e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Builds a MuteCustom from the member's icon, name and IM id; on success the message is passed
     * to onCustomMessage so the sender's own list handles it as a received one would, while
     * failures are only logged.
     */
    public void sendMuteMessage(RepLiveMember repLiveMember, String roomId, int muteUtil) {
        MuteCustom muteCustom = new MuteCustom();
        muteCustom.muteUtil = muteUtil;
        muteCustom.userCover = repLiveMember.userIconUrl;
        muteCustom.userName = repLiveMember.userName;
        muteCustom.userId = repLiveMember.imId;

        sendCustomMessage(muteCustom, roomId, new V2TIMValueCallback<TXYMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送禁言消息失败");
            }

            @Override
            public void onSuccess(TXYMessage txyMessage) {
                onCustomMessage(txyMessage);
            }
        });
    }

    /**
     * Posted so the scroll runs after pending layout; asking for Integer.MAX_VALUE vertically lets
     * RecyclerView stop at the end of its content.
     */
    public void scrollBottom(RecyclerView recyclerView) {
        recyclerView.post(() -> recyclerView.scrollBy(recyclerView.getScrollX(), Integer.MAX_VALUE));
    }

    public void selfMessage(V2TIMMessage message) {
        addMessageData(MessageConvert.buildSelfMessage(message, role));
    }

    /**
     * Messages arriving before setMessageListView, or after the adapter is gone, are dropped
     * rather than queued.
     */
    public void addMessageData(TXYMessage message) {
        if (mMessageAdapter != null) {
            mMessageAdapter.addMessage(message);
        }
    }

    @Override
    public void onTextMessage(TXYMessage message) {
        addMessageData(message);
    }

    /**
     * Dispatches on message type: 202 carries a TopGoodsCustom whose list replaces the pinned
     * goods, 211 shows a notice only when its state is 1, 206 and 208 to 210 show a notice, 207
     * carries a GoodsUpOrDownCustom applied through updateGoods. The praise branch is selected by
     * the custom payload's own type.
     */
    @Override
    public void onCustomMessage(TXYMessage message) {
        if (message.getMessageType() == 202) {
            TopGoodsCustom custom = (TopGoodsCustom) message.getMsgCustom();
            updateGoodsList(custom.topGoods);
        } else if (message.getMessageType() == 211) {
            FollowAnchorCustom followAnchorCustom = (FollowAnchorCustom) message.getMsgCustom();
            if (followAnchorCustom.state == 1) {
                mView.showNoticeView(followAnchorCustom);
            }
        } else if (message.getMessageType() == 210) {
            mView.showNoticeView(message.getMsgCustom());
        } else if (message.getMessageType() == 209) {
            mView.showNoticeView(message.getMsgCustom());
        } else if (message.getMessageType() == 208) {
            mView.showNoticeView(message.getMsgCustom());
        } else if (message.getMessageType() == 206) {
            mView.showNoticeView(message.getMsgCustom());
        } else if (message.getMsgCustom().getType() == 203) {
            mView.sendPraise((PraiseCustom) message.getMsgCustom());
        } else if (message.getMessageType() == 207) {
            GoodsUpOrDownCustom downCustom = (GoodsUpOrDownCustom) message.getMsgCustom();
            updateGoods(downCustom.goods);
        }
        // Runs after whichever branch matched, so a handled message may also appear in the chat
        // when its payload asks for it.
        if (message.getMsgCustom().showMessageView()) {
            addMessageData(message);
        }
    }

    /**
     * Admins, or an empty or missing local list, trigger a full reload from the server instead of
     * a local patch.
     */
    public void updateGoods(RepLiveGoods goods) {
        if (CollectionUtils.isEmpty(goodsList) || isAdmin()) {
            loadGoodsList();
            return;
        }

        boolean isAdd = true;
        // Entries are matched by id: a match with status 1 replaces the entry, any other status
        // removes it, and an unknown id is appended. For example, local ids 10 and 11 with an
        // incoming id 11 of status 0 leave only 10; the loop breaks right after remove so indexes
        // are not reused.
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).id == goods.id) {
                isAdd = false;
                if (goods.status == 1) {
                    goodsList.set(i, goods);
                } else {
                    goodsList.remove(i);
                }
                break;
            }
        }
        if (isAdd) {
            goodsList.add(goods);
        }
        // Passes the same, now modified, list back through refreshData so pinned items, count and
        // the posted event stay consistent.
        refreshData(goodsList);
    }

    /**
     * doFinally stops the loading dialog whether the request succeeds, fails or is disposed by the
     * lifecycle binding.
     */
    public void getShareLiveInfo(long id) {
        HttpManager.getInstance().getService(LiveService.class).getLiveShareInfo(id)
                .compose(RxUtils.handleResult())
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilFragmentEvent(mView.lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<RepLiveShare>() {
                    @Override
                    public void onNext(RepLiveShare repLiveShare) {
                        mView.showShareDialog(repLiveShare);
                    }
                });
    }

    public abstract void onAvatarClick(TXYMessage message);

    public abstract void onAvatarLongClick(TXYMessage message);

    /**
     * Delivered on the main thread because it writes to the adapter; the null check covers a
     * logout event that arrives before the message list is set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(TXYLogoutEvent deviceKickOut) {
        if (mMessageAdapter != null) {
            TXYMessage message = new TXYMessage();
            message.setMessageType(2);
            message.setMessage("你已被挤下线,请重新进入！");
            mMessageAdapter.addMessage(message);
        }
    }

    /**
     * Detaches in reverse of setup, logs out of the IM room, unregisters from the EventBus and
     * destroys the shared room. mView is nulled last, so no method that reads mView may be called
     * after this.
     */
    public void onDestroyView() {
        if (mMessageAdapter != null) {
            mMessageAdapter.onDestroyView();
            mMessageAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (mMessageList != null) {
            mMessageList.removeOnLayoutChangeListener(messageRecyclerViewLayoutChangeListener);
            mMessageList.removeOnScrollListener(messageRecyclerViewScrollListener);
        }
        if (mLiveRoom != null) {
            mLiveRoom.logoutTxy();
        }
        EventBusUtil.unregister(this);
        TXYLiveRoom.destroySharedInstance();
        mView = null;
        LogUtils.i("onDestroyView BaseLiveInteractiveModel");
    }

    protected abstract Observable<String> initTXYSdk();


    /**
     * Taps on messages from anyone other than the current IM login user are forwarded to the
     * subclass; taps on one's own messages are ignored.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            TXYMessage message = mMessageAdapter.getItem(position);
            if (message == null) {
                return;
            }
            if (!TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), message.getUserID())) {
                //消息不是自己发的
                onAvatarClick(message);
            }
        }
    };

    /**
     * Only type-1 messages get the copy popup, anchored centred above the pressed item; returning
     * true consumes the press, while other types fall through with false.
     */
    private BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            TXYMessage message = mMessageAdapter.getItem(position);
            if (message == null) {
                return false;
            }
            if (message.getMessageType() == 1) {
                new XPopup.Builder(view.getContext())
                        .hasShadowBg(false)
                        .atView(view)
                        .isCenterHorizontal(true)
                        .popupPosition(PopupPosition.Top)
                        .customAnimator(new ScaleAlphaAnimator(view, PopupAnimation.ScaleAlphaFromCenter))
                        .asCustom(new CopyAttachPopup(view.getContext(), message))
                        .show();
                return true;
            }
            return false;
        }
    };

    /**
     * Same rule as a whole-item tap, applied to child views of a message item.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            TXYMessage message = mMessageAdapter.getItem(position);
            if (message == null) {
                return;
            }
            if (!TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), message.getUserID())) {
                //消息不是自己发的
                onAvatarClick(message);
            }
        }
    };

    /**
     * Unlike the tap handlers, the own-message check here compares against the cached app user id
     * rather than the IM login user.
     */
    private BaseQuickAdapter.OnItemChildLongClickListener onItemChildLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            TXYMessage message = mMessageAdapter.getItem(position);
            if (message != null && !TextUtils.equals(LatteCache.getUserId(), message.getUserID())) {
                //消息不是自己发的
                onAvatarLongClick(message);
                return true;
            }
            return false;
        }
    };


    /**
     * 消息列表滚动监听，用于设置默认滚动到底部
     */
    private StickBottomScrollListener messageRecyclerViewScrollListener = new StickBottomScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) false means the last item is fully shown, so the new-message
            // indicator is no longer needed.
            if (!recyclerView.canScrollVertically(1)) {
                newMessageView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Any relayout, such as the keyboard resizing the list, re-scrolls to the bottom while the
     * scroll listener's shouldStayAtBottom flag is set.
     */
    private View.OnLayoutChangeListener messageRecyclerViewLayoutChangeListener = (view, i, i1, i2, i3, i4, i5, i6, i7) -> {
        if (messageRecyclerViewScrollListener.shouldStayAtBottom) {
            scrollBottom((RecyclerView) view);
        }
    };

    /**
     * Reacts to adapter changes: when new content lands while the list can still scroll down, the
     * indicator is shown instead of forcing a scroll.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            invalidBubble();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            invalidBubble();
            // After insertion the adapter trims old messages, and decorations are invalidated so
            // item spacing is recomputed for the shifted positions.
            mMessageAdapter.trimMemory();
            mMessageList.invalidateItemDecorations();
        }


        // Only ever shows the indicator; hiding it is left to the scroll listener and a tap on
        // newMessageView.
        private void invalidBubble() {
            if (mMessageList.canScrollVertically(1)) {
                newMessageView.setVisibility(View.VISIBLE);
            }
        }
    };
}
