/*
 * Shows one live room member, found by room id and IM id, in a centred dialog with their avatar,
 * name and a mute toggle. The member's info is loaded when the view is created. Tapping the toggle
 * calls the mute or unmute endpoint, updates the local member, reports the new state to the
 * optional listener and closes the dialog. Each request shows the shared loading dialog and stops
 * it in doFinally.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.rep.RepLiveMember;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.UserService;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.glide.LatteImageLoader;

public class LiveMemberDialogFragment extends BaseDialogFragment {

    private static final String ROOM_ID_KEY = "ROOM_ID_KEY";
    private static final String IM_ID = "IM_ID";


    private SimpleDraweeView mUserAvatar;
    private TextView mUserName;
    private long roomId;
    /**
     * Sent together with roomId to the info request and to both mute requests. It is null if the
     * arguments hold no IM id.
     */
    private String imId;
    private TextView mTvMute;

    public static LiveMemberDialogFragment newInstance(long roomId, String imId) {
        Bundle args = new Bundle();
        args.putLong(ROOM_ID_KEY, roomId);
        args.putString(IM_ID, imId);
        LiveMemberDialogFragment fragment = new LiveMemberDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomId = getArguments().getLong(ROOM_ID_KEY, 0);
        imId = getArguments().getString(IM_ID);
        mUserAvatar = view.findViewById(R.id.user_avatar);
        mUserName = view.findViewById(R.id.user_name);
        mTvMute = view.findViewById(R.id.tv_mute);
        // Taps are ignored until member info has loaded. The new mute state is the opposite of the
        // current one.
        mTvMute.setOnClickListener(v -> {
            if (mRepLiveMember != null) {
                mute(!mRepLiveMember.isMute());
            }
        });
        loadData();
    }

    /**
     * Null until loadData succeeds. Both setUserData and the mute success handler read it without
     * a null check.
     */
    private RepLiveMember mRepLiveMember;

    /**
     * stopLoading in doFinally runs after success, error or disposal, so the loading dialog does
     * not stay on screen.
     */
    private void loadData() {
        DialogLoader.showLoading(requireContext());
        HttpManager.getInstance().getService(UserService.class)
                .getLiveMemberInfo(roomId, imId)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<RepLiveMember>() {
                    @Override
                    public void onNext(RepLiveMember repLiveMember) {
                        mRepLiveMember = repLiveMember;
                        setUserData();
                    }
                });
    }

    /**
     * Picks muteMember or unMuteMember from the flag. Both results go through handleResult and
     * then share the same threading and lifecycle steps.
     */
    private void mute(final boolean isMute) {
        DialogLoader.showLoading(requireContext());
        (isMute
                ? HttpManager.getInstance().getService(UserService.class)
                        .muteMember(roomId, imId).compose(RxUtils.handleResult())
                : HttpManager.getInstance().getService(UserService.class)
                        .unMuteMember(roomId, imId).compose(RxUtils.handleResult()))
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        LatteToast.showCenterLong(isMute ? "禁言成功" : "解除禁言成功");
                        // Sets 1 for muted and 0 for unmuted, so the listener receives the updated
                        // state.
                        mRepLiveMember.forbidStatus = isMute ? 1 : 0;//禁言 或解除禁言 状态更新
                        if (mLiveMemberDialogMuteListener != null) {
                            // The duration passed is 5,184,000 (60 × 60 × 24 × 60) when muting and
                            // 0 when unmuting.
                            mLiveMemberDialogMuteListener.muteMember(mRepLiveMember, isMute ? 60 * 60 * 24 * 60 : 0);
                        }
                        dismissAllowingStateLoss();

                    }
                });

    }

    private TXYLiveRoomListener.LiveMemberDialogMuteListener mLiveMemberDialogMuteListener;

    public void setListener(TXYLiveRoomListener.LiveMemberDialogMuteListener listener) {
        mLiveMemberDialogMuteListener = listener;
    }

    /**
     * Must run only after mRepLiveMember is set. The button text names the action a tap will
     * perform, such as "解除禁言" for a member who is already muted.
     */
    private void setUserData() {
        LatteImageLoader.loadImage(mRepLiveMember.userIconUrl, mUserAvatar);
        mUserName.setText(mRepLiveMember.userName);
        mTvMute.setText(mRepLiveMember.isMute() ? "解除禁言" : "禁言");
    }

    @Override
    protected void getDialogSize(int[] ints) {
        // The width is truncated to an int. For example, 1080 px × 0.72 = 777.6 gives 777 px. The
        // height wraps the content.
        ints[0] = (int) (ScreenUtils.getScreenWidth() * 0.72f);
        ints[1] = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
