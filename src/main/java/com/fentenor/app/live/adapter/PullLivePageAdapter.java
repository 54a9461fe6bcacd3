/*
 * Pages a live room for a ViewPager. Its single page is the interactive fragment, built through an
 * ARouter path and given the room info.
 */
package com.fentenor.app.live.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.ui.pull.EmptyFragment;
import com.fentenor.app.live.ui.pull.LivePlayerInteractiveFragment;

public class PullLivePageAdapter extends FragmentPagerAdapter {

    private LiveRoomInfo mLiveInfo;

    public PullLivePageAdapter(FragmentManager fm, LiveRoomInfo liveInfo) {
        // With this behavior only the current page's fragment is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mLiveInfo = liveInfo;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // 直播间互动页面
        if (position == 0) {
            // The route must resolve to a LivePlayerInteractiveFragment or the cast throws. The
            // room info travels as a serializable extra under ROOM_INFO_KEY.
            return (LivePlayerInteractiveFragment) ARouter.getInstance().build("/live/fragment/play_interactive")
                    .withSerializable("ROOM_INFO_KEY", mLiveInfo)
                    .navigation();
        }
        return EmptyFragment.Companion.newInstance(); // 占位Fragment
    }

    @Override
    public int getCount() {
        return 1;
    }
}
