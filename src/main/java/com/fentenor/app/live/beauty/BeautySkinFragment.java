/*
 * Skin tab of the beauty panel, with three seek bars for beauty, whitening and ruddy levels and
 * three selectable style rows. onBindView restores the bar positions from BeautyCache.
 * onLazyInitView then restores the style, which also applies all settings. Every style click and
 * every finished drag goes through initBeauty, which saves the three levels and sends the style
 * plus levels to the shared TXYLiveRoom in one call.
 */
package com.fentenor.app.live.beauty;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentenor.app.live.R;
import com.fentenor.app.live.holder.TXYLiveRoom;
import com.fentenor.core.fragments.LatteFragment;
import com.ruffian.library.widget.RImageView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class BeautySkinFragment extends LatteFragment implements OnSeekChangeListener, View.OnClickListener {
    private static final String STYLE_KEY = "STYLE_KEY";
    private TXYLiveRoom mLiveRoom;

    private IndicatorSeekBar mDermabrasionBar;
    private IndicatorSeekBar mArbutinBar;
    private IndicatorSeekBar mRuddyBar;

    private LinearLayout mGuangHua;
    private LinearLayout mZiRan;
    private LinearLayout mMengLong;
    private RImageView mIconGuanghua;
    private RImageView mIconZiran;
    private RImageView mIconMenglong;

    /**
     * Current style, 0 to 2 for the three rows, passed as the first argument to setBeautyFilter.
     */
    private int beautyStatus = 0;

    public static BeautySkinFragment newInstance() {
        Bundle bundle = new Bundle();
        BeautySkinFragment fragment = new BeautySkinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.live_fragment_beauty_skin;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mLiveRoom = TXYLiveRoom.sharedInstance(requireContext().getApplicationContext());
        mDermabrasionBar = findViewById(R.id.dermabrasion_bar);
        mArbutinBar = findViewById(R.id.arbutin_bar);
        mRuddyBar = findViewById(R.id.ruddy_bar);
        mGuangHua = findViewById(R.id.guang_hua);
        mZiRan = findViewById(R.id.zi_ran);
        mMengLong = findViewById(R.id.meng_long);
        mIconGuanghua = findViewById(R.id.icon_guanghua);
        mIconZiran = findViewById(R.id.icon_ziran);
        mIconMenglong = findViewById(R.id.icon_menglong);
        mGuangHua.setOnClickListener(this);
        mZiRan.setOnClickListener(this);
        mMengLong.setOnClickListener(this);
        mDermabrasionBar.setOnSeekChangeListener(this);
        mArbutinBar.setOnSeekChangeListener(this);
        mRuddyBar.setOnSeekChangeListener(this);

        // Bars are set here, before onLazyInitView restores the style, so that the first
        // initBeauty reads these saved levels and not the bars' initial positions.
        mDermabrasionBar.setProgress(BeautyCache.getBeautyLevel());
        mArbutinBar.setProgress(BeautyCache.getWhiteningLevel());
        mRuddyBar.setProgress(BeautyCache.getRuddyLevel());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Restoring the style also runs initBeauty, so the saved style and levels reach the room
        // when the tab first initializes.
        updateViewState(BeautyCache.getBeautyStyle());
    }

    /**
     * 初始化美颜
     */
    public void initBeauty() {
        // Reads all three bars' integer progress and saves and applies them together, even when
        // only one bar moved.
        int strength_1 = mDermabrasionBar.getProgress();
        int strength_2 = mArbutinBar.getProgress();
        int strength_3 = mRuddyBar.getProgress();
        BeautyCache.setBeautyLevel(strength_1);
        BeautyCache.setWhiteningLevel(strength_2);
        BeautyCache.setRuddyLevel(strength_3);
        mLiveRoom.setBeautyFilter(beautyStatus, strength_1, strength_2, strength_3);
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Applies settings only when a drag ends, not in onSeeking, so the room gets one update
        // per gesture.
        initBeauty();
    }

    /**
     * Stores the status in the field and the cache, activates the matching row and gives its icon
     * a border width of 5, leaving the others at 0. Example: status 1 activates zi_ran only. A
     * value outside 0 to 2, such as -1 from a cleared cache, leaves every row inactive but is
     * still passed to the room.
     */
    private void updateViewState(int status) {
        beautyStatus = status;
        BeautyCache.setBeautyStyle(status);
        mGuangHua.setActivated(beautyStatus == 0);
        mZiRan.setActivated(beautyStatus == 1);
        mMengLong.setActivated(beautyStatus == 2);
        mIconGuanghua.setBorderWidth(beautyStatus == 0 ? 5 : 0);
        mIconZiran.setBorderWidth(beautyStatus == 1 ? 5 : 0);
        mIconMenglong.setBorderWidth(beautyStatus == 2 ? 5 : 0);
        initBeauty();
    }

    @Override
    public void onClick(View view) {
        // Each style row maps to a fixed status: guang_hua is 0, zi_ran is 1 and meng_long is 2.
        // Any other view id is ignored.
        int id = view.getId();
        if (id == R.id.guang_hua) {
            updateViewState(0);
        } else if (id == R.id.zi_ran) {
            updateViewState(1);
        } else if (id == R.id.meng_long) {
            updateViewState(2);
        }
    }
}
