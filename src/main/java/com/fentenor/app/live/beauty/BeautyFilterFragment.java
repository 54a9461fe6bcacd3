/*
 * Filter tab of the beauty panel: it lists filters through LiveFilterAdapter and applies the
 * chosen one to the shared TXYLiveRoom. A seek bar on the tab sets the filter strength. onBindView
 * finds views and creates the adapter, and onLazyInitView attaches it and restores the selection
 * and strength from BeautyCache. Choosing a filter sends the bitmap and strength to the room,
 * saves both, and hides the bar when the choice has no image.
 */
package com.fentenor.app.live.beauty;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.LiveFilterAdapter;
import com.fentenor.app.live.bean.LiveFilter;
import com.fentenor.app.live.holder.TXYLiveRoom;
import com.fentenor.core.fragments.LatteFragment;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class BeautyFilterFragment extends LatteFragment {
    private TXYLiveRoom mLiveRoom;
    private IndicatorSeekBar mDermabrasionBar;

    private RecyclerView mFilterList;
    private LiveFilterAdapter mLiveFilterAdapter;

    public static BeautyFilterFragment newInstance() {
        Bundle bundle = new Bundle();
        BeautyFilterFragment fragment = new BeautyFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.live_fragment_beauty_filter;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mDermabrasionBar = findViewById(R.id.dermabrasion_bar);
        mFilterList = findViewById(R.id.filterList);
        mLiveRoom = TXYLiveRoom.sharedInstance(requireContext().getApplicationContext());
        mLiveFilterAdapter = new LiveFilterAdapter();
        // Progress is ten times the stored ratio, so ratio 0.6 shows as 6. The listener and
        // setFilter divide by 10 to convert back.
        mDermabrasionBar.setProgress(BeautyCache.getSpecialRatio() * 10);
        mLiveFilterAdapter.setOnItemClickListener((adapter, view, position) -> setFilter(position));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mFilterList.setAdapter(mLiveFilterAdapter);
        mFilterList.scrollToPosition(BeautyCache.getFilterIndex());
        int selectIndex = BeautyCache.getFilterIndex();
        mLiveFilterAdapter.setSelectIndex(selectIndex);
        // Index 0 is the entry with no image and -1 is the cleared value, so the bar appears only
        // when a real filter is selected.
        mDermabrasionBar.setVisibility(selectIndex <= 0 ? View.GONE : View.VISIBLE);
        mDermabrasionBar.setProgress(BeautyCache.getSpecialRatio() * 10);
        mDermabrasionBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // This path sends the ratio only to the live room and does not write it to
                // BeautyCache. The saved strength changes only in setFilter.
                float ratio = seekBar.getProgress() / 10F;
                mLiveRoom.setSpecialRatio(ratio);
            }
        });
    }

    /**
     * 设置滤镜
     */
    private void setFilter(int position) {
        LiveFilter item = mLiveFilterAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Uses the bar's current position, for example progress 7 gives strength 0.7, so the new
        // filter keeps the strength already shown.
        float strength = mDermabrasionBar.getProgress() / 10F;
        Bitmap bitmap = BeautyCache.getFilterBitmap(item.getRes());
        mLiveRoom.setFilter(bitmap);
        mLiveRoom.setSpecialRatio(strength);
        mLiveFilterAdapter.setSelectIndex(position);
        BeautyCache.setFilterIndex(position);
        BeautyCache.setSpecialRatio(strength);
        // The entry with res -1 yields a null bitmap, which hides the strength bar.
        mDermabrasionBar.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }
}
