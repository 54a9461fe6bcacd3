/*
 * Shows extra push actions in a bottom sheet that is full width and as tall as its content. The
 * item rows come from an adapter built with the copy-URL flag. A click is routed by the item's
 * icon resource id to a callback on the optional listener, to a confirmation prompt, or to a photo
 * or video picker. Some actions close the sheet and others leave it open.
 */
package com.fentenor.app.live.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.LivePushMoreAdapter;
import com.fentenor.app.live.bean.LivePushMoreItem;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.util.glide.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.mylhyl.circledialog.CircleDialog;

public class LiveMoreDialogFragment extends BaseBottomDialogFragment {
    private static final String COPY_URL_KEY = "COPY_URL_KEY";

    /**
     * The flag is passed to the adapter's constructor, and it is false when absent.
     */
    public static LiveMoreDialogFragment newInstance(boolean isCopyUrl) {
        Bundle args = new Bundle();
        args.putBoolean(COPY_URL_KEY, isCopyUrl);
        LiveMoreDialogFragment fragment = new LiveMoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mMoreList;
    private LivePushMoreAdapter mLivePushMoreAdapter;
    private AppCompatImageView mIvLiveClose;
    private boolean isCopyUrl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_live_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCopyUrl = getArguments().getBoolean(COPY_URL_KEY, false);
        mIvLiveClose = view.findViewById(R.id.iv_live_close);
        mMoreList = view.findViewById(R.id.more_list);
        RecyclerViewLinearSpaceItemDecoration build = new RecyclerViewLinearSpaceItemDecoration
                .Builder(requireContext())
                .margin(15)
                .create();
        mMoreList.addItemDecoration(build);
        mLivePushMoreAdapter = new LivePushMoreAdapter(isCopyUrl);
        mMoreList.setAdapter(mLivePushMoreAdapter);
        mIvLiveClose.setOnClickListener(v -> dismissAllowingStateLoss());
        // Items are identified only by icon id. An item whose icon matches no branch does nothing.
        mLivePushMoreAdapter.setOnItemClickListener((adapter, view1, position) -> {
            LivePushMoreItem item = mLivePushMoreAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // The live_mirror icon calls switchCamera and leaves the sheet open.
            if (item.getItemIcon() == R.mipmap.live_mirror) {
                if (mLiveMoreListener != null) {
                    mLiveMoreListener.switchCamera();
                }
            } else if (item.getItemIcon() == R.mipmap.live_flip) {
                if (mLiveMoreListener != null) {
                    mLiveMoreListener.switchMirror();
                }
                LatteToast.showCenterLong("设置成功");
            } else if (item.getItemIcon() == R.mipmap.live_announcement) {
                if (mLiveMoreListener != null) {
                    mLiveMoreListener.sendNotice();
                }
                dismissAllowingStateLoss();
            } else if (item.getItemIcon() == R.mipmap.live_admin) {
                if (mLiveMoreListener != null) {
                    mLiveMoreListener.showSetAdminDialog();
                }
                dismissAllowingStateLoss();
            } else if (item.getItemIcon() == R.mipmap.live_push_url) {
                new CircleDialog.Builder()
                        .setTitle("提示")
                        .setText("开启之后会结束当前app推流，确定是否开启第三方推流直播？")
                        .setNegative(getString(R.string.cancel), null)
                        .setPositive(getString(R.string.confirm), v -> {
                            if (mLiveMoreListener != null) {
                                mLiveMoreListener.stitchPc();
                            }
                            dismissAllowingStateLoss();
                        })
                        .show(getChildFragmentManager());
            } else if (item.getItemIcon() == R.mipmap.live_icon_chabo) {
                // Shows the privacy toast before the picker chooser opens.
                LatteToast.showCenterLong("请注意个人隐私的保护哦");
                startSelectLocalRes();
            }
        });
    }

    /**
     * Item 0 opens a multi-select image gallery of 1 to 20 images with preview and no crop. Any
     * other item opens a single video picker with a minimum length of 5 seconds. Both pickers
     * start from the hosting activity with request code 188, and the sheet then closes.
     */
    private void startSelectLocalRes() {
        String[] items = {"照片", "视频"};
        new CircleDialog.Builder()
                .setTitle("请选择")
                .setSubTitle("用来分享给观众看的")
                .setItems(items, (adapterView, view, i, l) -> {
                    if (i == 0) {
                        PictureSelector.create(requireActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(20)
                                .isWeChatStyle(true)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .isEnableCrop(false)
                                .isOpenClickSound(false)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .forResult(188);
                    } else {
                        PictureSelector.create(requireActivity())
                                .openGallery(PictureMimeType.ofVideo())
                                .selectionMode(PictureConfig.SINGLE)
                                .isWeChatStyle(true)
                                .videoMinSecond(5)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .forResult(188);
                    }
                    dismissAllowingStateLoss();
                    return true;
                })
                .setNegative("取消", v -> {
                })
                .show(getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Optional. Every callback checks it for null first.
     */
    private TXYLiveRoomListener.LiveMoreListener mLiveMoreListener;

    public void setLiveMoreListener(TXYLiveRoomListener.LiveMoreListener liveMoreListener) {
        mLiveMoreListener = liveMoreListener;
    }


    @Override
    void getDialogSize(int[] ints) {
        ints[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        ints[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
