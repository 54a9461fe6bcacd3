/*
 * Full-screen summary shown when a live broadcast ends. newInstance stores a RepLiveEndInfo in the
 * arguments; onViewCreated reads it back, binds the views and fills them through setData. The
 * anchor's avatar and name are loaded, and six stats built from the end info are shown in one
 * RecyclerView. A fixed list of five share entries is shown in another. Both close controls finish
 * the hosting activity rather than only dismissing the dialog.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.item.ItemLiveEnd;
import com.fentenor.app.live.bean.item.ItemShareEnd;
import com.fentenor.app.live.bean.rep.RepLiveEndInfo;
import com.fentenor.app.live.util.LiveUtil;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CloseLiveDialogFragment extends BaseDialogFragment {

    /**
     * Argument key under which newInstance stores the end info and onViewCreated reads it back.
     */
    private static final String LIVE_END_INFO_KEY = "LIVE_END_INFO_KEY";

    private AppCompatImageView mIvLiveClose;
    private SimpleDraweeView mIvAvatar;
    private TextView mTvName;
    private RecyclerView mLiveNumberInfo;
    private RecyclerView mLiveShareList;
    private View mBackIndex;

    private RepLiveEndInfo mEndInfo;

    /**
     * The only path here that sets the arguments; onViewCreated needs them, so the fragment must
     * be created through this method.
     */
    public static CloseLiveDialogFragment newInstance(RepLiveEndInfo repLiveEndInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIVE_END_INFO_KEY, repLiveEndInfo);
        CloseLiveDialogFragment fragment = new CloseLiveDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_close_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, just before setData needs it, so mEndInfo is set before any view is filled.
        mEndInfo = (RepLiveEndInfo) getArguments().getSerializable(LIVE_END_INFO_KEY);

        mIvLiveClose = view.findViewById(R.id.iv_live_close);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mLiveNumberInfo = view.findViewById(R.id.live_number_info);
        mLiveShareList = view.findViewById(R.id.live_share_list);
        mBackIndex = view.findViewById(R.id.back_index);


        // Adds a spacing of 30 between stat items; the share list gets its own spacing of 20 in
        // setLiveShareList.
        mLiveNumberInfo.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(mLiveNumberInfo.getContext()).margin(30).create());

        // Both the close icon and the back control end the whole activity, not only this dialog.
        mIvLiveClose.setOnClickListener(v -> requireActivity().finish());

        mBackIndex.setOnClickListener(v -> requireActivity().finish());

        setData();
    }


    /**
     * Called once per view creation. Each list setter creates a new adapter, and setLiveShareList
     * also adds a decoration, so calling this again would stack another decoration.
     */
    private void setData() {
        LatteImageLoader.loadImage(mEndInfo.anchorImgUrl, mIvAvatar);
        mTvName.setText(mEndInfo.anchorName);
        setLiveNumberList();
        setLiveShareList();
    }

    private void setLiveNumberList() {
        List<ItemLiveEnd> list = new ArrayList<>();
        // Counts (viewers, comments, sales volume, points) go through LiveUtil.toNumber with the
        // same unit suffix. The duration goes through DatetimeUtil.secondToTime and the sales
        // amount through PriceUtils.formatF2YPrice. The order of these adds is the display order.
        list.add(new ItemLiveEnd("观看人数", LiveUtil.toNumber(mEndInfo.viewer, "万")));
        list.add(new ItemLiveEnd("开播时长", DatetimeUtil.secondToTime(mEndInfo.liveDuration)));
        list.add(new ItemLiveEnd("评论人数", LiveUtil.toNumber(mEndInfo.comments, "万")));
        list.add(new ItemLiveEnd("商品总销量", LiveUtil.toNumber(mEndInfo.salesVolume, "万")));
        list.add(new ItemLiveEnd("商品销售额", PriceUtils.formatF2YPrice(mEndInfo.salesAmount)));
        list.add(new ItemLiveEnd("点赞次数", LiveUtil.toNumber(mEndInfo.points, "万")));

        // Each stat row puts the formatted value in item_number and its label in item_text.
        BaseQuickAdapter<ItemLiveEnd, BaseViewHolder> adapter = new BaseQuickAdapter<ItemLiveEnd, BaseViewHolder>(R.layout.live_item_close_number_info, list) {
            @Override
            protected void convert(BaseViewHolder helper, ItemLiveEnd item) {
                helper.setText(R.id.item_number, item.getNumber());
                helper.setText(R.id.item_text, item.getText());
            }
        };

        mLiveNumberInfo.setAdapter(adapter);
    }

    private void setLiveShareList() {
        List<ItemShareEnd> shareList = new ArrayList<>();
        // Five fixed entries, each pairing an icon resource with a label, shown in this order.
        shareList.add(new ItemShareEnd(R.mipmap.live_share_wx_pyq, "朋友圈"));
        shareList.add(new ItemShareEnd(R.mipmap.live_share_wx, "微信"));
        shareList.add(new ItemShareEnd(R.mipmap.live_share_weibo, "微博"));
        shareList.add(new ItemShareEnd(R.mipmap.live_share_qq_space, "QQ空间"));
        shareList.add(new ItemShareEnd(R.mipmap.live_share_download, "保存图片"));
        mLiveShareList.addItemDecoration(new RecyclerViewLinearSpaceItemDecoration.Builder(mLiveShareList.getContext()).margin(20).create());
        mLiveShareList.setAdapter(new BaseQuickAdapter<ItemShareEnd, BaseViewHolder>(R.layout.live_item_close_share, shareList) {
            @Override
            protected void convert(BaseViewHolder helper, ItemShareEnd item) {
                helper.setText(R.id.item_text, item.getText());
                helper.setImageResource(R.id.item_icon, item.getResource());
            }
        });

    }

    @Override
    protected void getDialogSize(int[] sizes) {
        // Both are MATCH_PARENT, so the dialog covers the whole window.
        sizes[0] = LinearLayout.LayoutParams.MATCH_PARENT;
        sizes[1] = LinearLayout.LayoutParams.MATCH_PARENT;
    }
}
