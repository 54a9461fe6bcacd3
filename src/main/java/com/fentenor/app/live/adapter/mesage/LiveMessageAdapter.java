/*
 * Feeds live chat messages into the list one at a time. addMessage queues a message, and a handler
 * adds one queued entry every 100 ms through notifyMessage, which first collapses join and like
 * entries at the tail. Custom messages take their row type from the payload; others get type 2
 * when their message type is 2, else type 1. initUserId must run before join messages arrive,
 * because with a null userId any join notice carrying a user id counts as someone else's.
 */
package com.fentenor.app.live.adapter.mesage;

import android.os.Handler;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.custom.JoinRoomCustom;
import com.fentenor.app.live.util.NumberUtil;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.concurrent.LinkedBlockingQueue;

public class LiveMessageAdapter extends MultipleItemRvAdapter<TXYMessage, BaseViewHolder> {

    private LinkedBlockingQueue<TXYMessage> mMessageQueue = new LinkedBlockingQueue<>();
    private static final int MSG_ID = 2000;
    private static final int ITEM_MAX_LIMIT = 2000;
    private static final int WITH_TIME = 100;
    private String userId;

    public LiveMessageAdapter() {
        super(null);
        finishInitialize();
    }

    public void initUserId() {
        this.userId = V2TIMManager.getInstance().getLoginUser();
    }

    @Override
    protected int getViewType(TXYMessage txyMessage) {
        if (txyMessage.getMsgCustom() != null) {
            return txyMessage.getMsgCustom().getAdapterType();
        } else if (txyMessage.getMessageType() == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new MessageTextProvider());
        mProviderDelegate.registerProvider(new MessageNotificationProvider());
        mProviderDelegate.registerProvider(new MessageWelcomeProvider());
        mProviderDelegate.registerProvider(new MessageTipProvider());
    }

    public void trimMemory() {
        if (getData().size() > ITEM_MAX_LIMIT) {
            int startPos = getData().size();
            // Keeps the newest 1500 items; for example, 2100 items give subList(600, 2100).
            setNewData(getData().subList(startPos - ITEM_MAX_LIMIT + 500, startPos));
        }
    }

    public void addMessage(TXYMessage txyMessage) {
        mMessageQueue.offer(txyMessage);
        postMessageHandler();
    }

    private void postMessageHandler() {
        // Only one delayed drain is pending at a time, so a burst of messages is added at one per
        // 100 ms rather than all at once.
        if (!messageHandler.hasMessages(MSG_ID)) {
            messageHandler.sendEmptyMessageDelayed(MSG_ID, WITH_TIME);
        }
    }

    /**
     * The handler is bound to the looper of the thread that constructs the adapter, so
     * construction needs a thread with a looper.
     */
    private Handler messageHandler = new Handler(msg -> {
        TXYMessage txyMessage = mMessageQueue.poll();
        if (txyMessage != null) {
            notifyMessage(txyMessage);
        }
        if (!mMessageQueue.isEmpty()) {
            postMessageHandler();
        }
        return true;
    });

    public void notifyMessage(TXYMessage txyMessage) {
        try {
            TXYMessage lastItem = NumberUtil.getLastElement(getData());
            if (lastItem != null) {
                if (lastItem.getMessageType() == 206) {//入场消息（如果别人加入群聊跟自己无关的直接卸载掉）
                    JoinRoomCustom custom = (JoinRoomCustom) lastItem.getMsgCustom();
                    if (!TextUtils.equals(custom.userId, userId)) {
                        remove(getData().size() - 1);
                    }
                } else if (lastItem.getMessageType() == 203) {//点赞消息
                    // A repeat like from the same user is discarded. Any other message replaces
                    // the previous like, so a like only ever stays as the last item.
                    if (txyMessage.getMessageType() == 203 && TextUtils.equals(txyMessage.getUserID(), lastItem.getUserID())) {
                        return;
                    } else {
                        remove(getData().size() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is also reached after an exception in the checks above, so the message is still
        // appended.
        addData(txyMessage);
    }

    public void onDestroyView() {
        if (messageHandler != null) {
            // Cancels every pending drain; messages still in the queue stay there.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
