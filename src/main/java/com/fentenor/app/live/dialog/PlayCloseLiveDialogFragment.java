/*
 * Full-screen dialog shown when a live broadcast ends, filled from the CloseLiveCustom passed in
 * the arguments: the host's avatar and name, the viewer count and the length of the broadcast. The
 * close icon and the back button both finish the hosting activity rather than just dismissing the
 * dialog, so leaving the summary also leaves the room screen.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.custom.CloseLiveCustom;
import com.fentenor.app.live.util.LiveUtil;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.glide.LatteImageLoader;

public class PlayCloseLiveDialogFragment extends BaseDialogFragment {

    private static final String LIVE_END_INFO_KEY = "LIVE_END_INFO_KEY";
    private static final String LIVE_BG_KEY = "LIVE_BG_KEY";

    private AppCompatImageView mIvLiveClose;
    private SimpleDraweeView mIvAvatar;
    private TextView mTvName;
    private TextView mMemberCount;
    private TextView mLiveDuration;
    private View mBackIndex;
    private CloseLiveCustom mEndInfo;

    /**
     * Both values travel in the arguments bundle, so CloseLiveCustom must be Serializable.
     */
    public static PlayCloseLiveDialogFragment newInstance(CloseLiveCustom reqLiveEndInfo, String liveBg) {
        Bundle args = new Bundle();
        args.putSerializable(LIVE_END_INFO_KEY, reqLiveEndInfo);
        args.putString(LIVE_BG_KEY, liveBg);

        PlayCloseLiveDialogFragment fragment = new PlayCloseLiveDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_play_close_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced without a check, so the dialog has to be created through
        // newInstance; setData needs mEndInfo to be set first.
        mEndInfo = (CloseLiveCustom) getArguments().getSerializable(LIVE_END_INFO_KEY);
        mIvLiveClose = view.findViewById(R.id.iv_live_close);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mMemberCount = view.findViewById(R.id.member_count);
        mLiveDuration = view.findViewById(R.id.live_duration);
        mBackIndex = view.findViewById(R.id.back_index);
        // Finishing the activity takes this dialog down with it.
        mIvLiveClose.setOnClickListener(v -> requireActivity().finish());
        mBackIndex.setOnClickListener(v -> requireActivity().finish());
        setData();
    }

    private void setData() {
        LatteImageLoader.loadImage(mEndInfo.anchorImgUrl, mIvAvatar);
        mTvName.setText(mEndInfo.anchorName);
        // The viewer count is formatted by LiveUtil.toNumber with the given unit suffix, and the
        // duration is taken as seconds and turned into text by DatetimeUtil.secondToTime.
        mMemberCount.setText(LiveUtil.toNumber(mEndInfo.viewer, "万"));
        mLiveDuration.setText(DatetimeUtil.secondToTime(mEndInfo.liveDuration));
    }


    /**
     * Both dimensions are MATCH_PARENT, so the summary covers the whole screen.
     */
    @Override
    protected void getDialogSize(int[] size) {
        //自己计算合理的宽高
        size[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        size[1] = ViewGroup.LayoutParams.MATCH_PARENT;
    }

}
