/*
 * Groups the callback interfaces used by the live room screens. BaseLiveView holds the UI actions
 * shared by the playback view and the push view, and each of those two extends it with its own
 * events. The smaller interfaces let message handling, the sender, the more-actions menu, creation
 * fragments and the goods, member and share dialogs report back to whatever host implements them.
 */
package com.fentenor.app.live.listener;

import android.os.Bundle;

import com.fentenor.app.live.bean.LiveCreateResultBean;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.bean.rep.RepLiveMember;
import com.fentenor.app.live.bean.rep.RepLiveRoomInfo;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.bean.rep.RepUserAnchor;
import com.fentenor.app.live.custom.CloseLiveCustom;
import com.fentenor.app.live.custom.MsgCustom;
import com.fentenor.app.live.custom.NoticeCustom;
import com.fentenor.app.live.custom.PraiseCustom;

import java.util.ArrayList;

public interface TXYLiveRoomListener {
    /** 观看直播*/
    interface LivePlayerInteractiveView extends BaseLiveView {

        /**
         * Takes the player's raw event code and its extra data Bundle as they arrive.
         */
        void onPlayEvent(int event, Bundle param);

        void showAnchorInfo(RepUserAnchor repUserAnchor);

        void showRoomInfo(RepLiveRoomInfo repRoomInfo);

        void putNoticeBroadcast(NoticeCustom noticeCustom);

        void showLiveMemberDialog(TXYMessage txyMessage);

        void showGoodsDialog(ArrayList<RepLiveGoods> repUserGoodsList);

        void showAdminGoodsDialog();

        void updateFollowState(boolean b);

        void liveEnd();

        void stopLive();

        void showLiveEndDialog(CloseLiveCustom closeLiveCustom);

        /**
         * Redeclares the BaseLiveView method with the same signature, so implementers see no
         * change in the contract.
         */
        @Override
        void showGoodsNumber(int goodsNum);
    }

    /** 推流相关*/
    interface LivePushInteractiveView extends BaseLiveView {

        void onPushEvent(int i, Bundle bundle);

        void finishActivity();

        /**
         * Declared separately here and in the playback view rather than in BaseLiveView, so a
         * plain BaseLiveView reference cannot call it.
         */
        void showLiveMemberDialog(TXYMessage txyMessage);

        void stopLive(String msg);
    }

    interface BaseLiveView extends BaseView {

        /**
         * Receives the member count together with a second value, allowTime.
         */
        void updateLiveMemberCount(int i, int allowTime);

        void showWinCalendar();

        void showShareDialog(RepLiveShare repShare);

        void showMuteView(boolean b);

        void showNoticeView(MsgCustom msgCustom);

        void showGoodsNumber(int size);

        void sendPraise(PraiseCustom praiseCustom);

        void showGoodsDetail(long goodsId, String cover, String goodsName, String priceDisCount);
    }

    /**
     * Text and custom messages both arrive as TXYMessage and are told apart only by which method
     * is called.
     */
    interface LiveMsgListener {
        void onTextMessage(TXYMessage txyMessage);

        void onCustomMessage(TXYMessage txyMessage);
    }

    /**
     * Keeps saving a draft message separate from actually sending it; both pass the raw string.
     */
    interface SenderListener {
        void onSaveMessage(String message);

        void onSendMessage(String message);
    }

    interface LiveMoreListener {
        void sendNotice();

        void switchCamera();

        void stitchPc();

        void switchMirror();

        void showSetAdminDialog();
    }

    interface LiveCreateContentIntroductionFragmentListener {
        void addIntroduction(String introduction);
    }

    interface LiveCreateFragmentListener {
        void returnLiveState(LiveCreateResultBean liveState);
    }

    /**
     * Hands back the whole goods list on refresh and a single item when one is tapped.
     */
    interface LiveGoodsDialogFragmentListener {
        void refreshData(ArrayList<RepLiveGoods> repUserGoodsList);
        void onClickItem(RepLiveGoods item);
    }

    interface SetTopGoodsDialogFragmentListener {
        /**
         * Reports the current goods count as an int.
         */
        void updateGoodsCount(int nowGoodsCount);

        void onClickItem(RepLiveGoods data);
    }

    interface LiveMemberDialogMuteListener {
        /**
         * Passes the member along with its list position.
         */
        void muteMember(RepLiveMember data, int position);

    }

    interface LiveShareDialogFragmentListener {
        void onShareLive();
    }
}
