/*
 * Binds one material feed record per row: author name and avatar, trimmed text, a share count, a
 * main goods card parsed from a JSON goods list, and either a video list or a three-column picture
 * grid. The record's flag field also holds whether the extra goods list is expanded. openList
 * flips it when the toggle is clicked, and convert reads it on every rebind to restore that state.
 * A share click passes a fast-click check and reaches share(), which picks the popup type from
 * which media list convert made visible. Tapping a goods row stops all video players and opens the
 * goods detail screen with the id parsed as a long.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.RepeatClickUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.shopkeeper.bean.MaterialPopTpye;
import com.fentenor.ec.main.shopkeeper.bean.NaterialGoodsBean;
import com.fentenor.ec.main.shopkeeper.bean.VideoImagesBean;
import com.fentenor.ec.main.shopkeeper.fragment.pop.ShareMaterialPop;
import com.fentenor.ec.utils.PictureBrowseSaveUtil;
import com.ruffian.library.widget.RLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are RecordsBean items inflated from adapter_materialitem. convert and openList compare each
 * record's flag against the constants below, where 2 marks the goods list as expanded and 1 as
 * collapsed.
 */
public class MaterialItemAdapter extends BaseQuickAdapter<VideoImagesBean.RecordsBean, BaseViewHolder> {
    //视频
    public final static int MATERIAL_VIDEO = 1;
    //图片
    public final static int MATERIA_PICTURE = 2;
    //纯文案
    public final static int MATERIA_TEST = 3;

    /**
     * Supplies the context for layout managers and animations, and the current activity for new
     * screens, the clipboard and popups.
     */
    private LatteFragment mLatteFragment;

    public MaterialItemAdapter(LatteFragment latteFragment, List<VideoImagesBean.RecordsBean> data) {
        super(R.layout.adapter_materialitem, data);
        this.mLatteFragment = latteFragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoImagesBean.RecordsBean item) {
        LinearLayout linearGoods = (LinearLayout) helper.getView(R.id.linear_goods);
        TextView tvOriginalPrice = (TextView) helper.getView(R.id.tv_original_price);
        RelativeLayout relativeMake = helper.getView(R.id.relative_make);
        // Rows are recycled, so the goods card is hidden first and shown again only when the goods
        // JSON yields at least one entry.
        linearGoods.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(item.nickName)) {
            helper.setText(R.id.tv_nickName, item.nickName);
        } else {
            helper.setText(R.id.tv_nickName, "");
        }
        TextView tvContent = helper.getView(R.id.tv_content);
        if (!StringUtils.isEmpty(item.content)) {
            tvContent.setText(item.content.trim());
        } else {
            tvContent.setText("");
        }

        ProgressBar progressBar = helper.getView(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        TextView tvOpen = helper.getView(R.id.tv_open);
        // The expand toggle is hidden on every bind and made visible further down only when there
        // is more than one goods entry.
        tvOpen.setVisibility(View.GONE);

        SimpleDraweeView imgPortrait = helper.getView(R.id.img_portrait);
        if (!StringUtils.isEmpty(item.headPortrait)) {
            LatteImageLoader.loadImage(item.headPortrait, imgPortrait);
        } else {
            LatteImageLoader.loadImage(R.mipmap.avatar, imgPortrait);
        }

        if (!StringUtils.isEmpty(item.share) && !StringUtils.isEmpty(item.shareBase)) {
            // When both counts are present they are parsed and summed, so shareBase "120" and
            // share "3" show "123人已分享". Both must be decimal integer strings, because parseInt
            // throws otherwise. When only one is present it is shown as it stands, without
            // parsing.
            int num = Integer.parseInt(item.shareBase) + Integer.parseInt(item.share);
            helper.setText(R.id.tv_share, num + "人已分享");
        } else if (StringUtils.isEmpty(item.share) && !StringUtils.isEmpty(item.shareBase)) {
            helper.setText(R.id.tv_share, item.shareBase + "人已分享");
        } else if (!StringUtils.isEmpty(item.share) && StringUtils.isEmpty(item.shareBase)) {
            helper.setText(R.id.tv_share, item.share + "人已分享");
        } else {
            helper.setText(R.id.tv_share, "0人已分享");
        }

        //商品列表
        RecyclerView recyclerviewGoods = helper.getView(R.id.recyclerview_goods);
        if (!StringUtils.isEmpty(item.goodsJson)) {
            recyclerviewGoods.setLayoutManager(new LinearLayoutManager(mLatteFragment.getContext()));
            // The list is parsed again on each bind. The click lambdas below capture this
            // instance.
            List<NaterialGoodsBean> datas = new Gson().fromJson(item.goodsJson, new TypeToken<List<NaterialGoodsBean>>() {
            }.getType());
            if (datas == null) {
                tvOpen.setVisibility(View.GONE);
            } else if (datas.size() > 1) {
                tvOpen.setVisibility(View.VISIBLE);
            } else {
                tvOpen.setVisibility(View.GONE);
            }

            //设置主商品
            if (datas != null && datas.size() > 0) {
                linearGoods.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content_instructions, datas.get(0).goodsName);
                helper.setText(R.id.tv_money, "¥ " + datas.get(0).price);
                // An unequal showPrice is displayed with strike-through as the original price next
                // to the current price.
                if (datas.get(0).showPrice == datas.get(0).price) {
                    tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOriginalPrice.setText("¥" + datas.get(0).showPrice);
                }
                // A profit of exactly 0.0 hides the earnings block.
                if (datas.get(0).profit == 0.0) {
                    relativeMake.setVisibility(View.GONE);
                } else {
                    relativeMake.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_profit, "¥" + datas.get(0).profit);
                }


                SimpleDraweeView imgGoods = helper.getView(R.id.img_goods);
                if (!StringUtils.isEmpty(datas.get(0).pic1)) {
                    LatteImageLoader.loadImage(datas.get(0).pic1, imgGoods,90);
                } else {
                    LatteImageLoader.loadImage(R.mipmap.avatar, imgGoods);
                }
                // The extra goods list starts hidden and is shown below only when the record's
                // flag says it is expanded.
                recyclerviewGoods.setVisibility(View.GONE);

                // Tapping anywhere on the row opens the first goods entry, not the one under the
                // finger.
                helper.getView(R.id.linear_item).setOnClickListener(view -> {
                    startH5(datas.get(0).goodsId);
                });

                // A flag of 2 restores the expanded state after recycling. openList(false, …)
                // rebuilds the rows without changing the flag.
                if (item.flag == MaterialItemAdapter.MATERIA_PICTURE) {
                    tvOpen.setText("收起");
                    openList(false, item, recyclerviewGoods, tvOpen, datas);
                    recyclerviewGoods.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setText("展开");
                    recyclerviewGoods.setVisibility(View.GONE);
                }
                // Each click calls openList(true, …), which toggles the list and flips the flag
                // between 1 and 2.
                tvOpen.setOnClickListener(view -> {
                    openList(true, item, recyclerviewGoods, tvOpen, datas);
                });
            }
        } else {
            // Without goods JSON the list is hidden, and the toggle is already hidden from above.
            recyclerviewGoods.setVisibility(View.GONE);
        }


        RecyclerView recyclerviewVideo = helper.getView(R.id.recyclerview_video);
        RecyclerView recyclerviewPicture = helper.getView(R.id.recyclerview);
        // Both media lists are reset before the cases below. share() later reads these
        // visibilities to choose its popup type.
        recyclerviewVideo.setVisibility(View.GONE);
        recyclerviewPicture.setVisibility(View.GONE);
        if (StringUtils.isEmpty(item.video) && StringUtils.isEmpty(item.picture)) {
            recyclerviewVideo.setVisibility(View.GONE);
            recyclerviewPicture.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(item.video) && !StringUtils.isEmpty(item.picture)) {
                showPicture(item, recyclerviewVideo, recyclerviewPicture);
            } else if (!StringUtils.isEmpty(item.video) && StringUtils.isEmpty(item.picture)) {
                recyclerviewVideo.setVisibility(View.VISIBLE);
                recyclerviewPicture.setVisibility(View.GONE);
                // The video field is a comma-separated list of URLs, and each becomes one row in
                // VideoPlayerAdapter.
                List<String> stringList = Arrays.asList(item.video.split(","));
                VideoPlayerAdapter adapter = new VideoPlayerAdapter(stringList);
                recyclerviewVideo.setLayoutManager(new LinearLayoutManager(mLatteFragment.getContext()));
                recyclerviewVideo.setAdapter(adapter);
            } else if (!StringUtils.isEmpty(item.video) && !StringUtils.isEmpty(item.picture)) {
                recyclerviewVideo.setVisibility(View.GONE);
                recyclerviewPicture.setVisibility(View.VISIBLE);
                showPicture(item, recyclerviewVideo, recyclerviewPicture);
            }
        }

        RLinearLayout rLinearLayout = helper.getView(R.id.rlinear_share);
        // The listener captures both media lists so that share() sees the visibility they have at
        // click time.
        rLinearLayout.setOnClickListener(view -> {
            onClickShare(item, recyclerviewVideo, recyclerviewPicture);
        });
    }

    /**
     * Opens the detail screen only if goodsId parses as a long. A parse failure is caught and
     * printed, and nothing opens. An empty id shows a warning toast instead.
     */
    private void startH5(String goodsId) {
        if (!StringUtils.isEmpty(goodsId)) {
            try {
                long id = Long.parseLong(goodsId);
                // Stops every video player before leaving, so playback does not continue behind
                // the detail screen.
                Jzvd.releaseAllVideos();
                Intent i = new Intent(mLatteFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
                i.putExtra("GOODS_ID", id);
                mLatteFragment.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LatteToast.showWarn(mContext, "获取商品id失败");
        }
    }

    //显示图片
    private void showPicture(VideoImagesBean.RecordsBean item, RecyclerView recyclerviewVideo, RecyclerView recyclerViewPicture) {
        recyclerviewVideo.setVisibility(View.GONE);
        recyclerViewPicture.setVisibility(View.VISIBLE);
        recyclerViewPicture.setLayoutManager(new GridLayoutManager(mLatteFragment.getContext(), 3));
        List<String> dataPicture = Arrays.asList(item.picture.split(","));
        BaseQuickAdapter<String, BaseViewHolder> adapterPicture = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_adapter_material, dataPicture) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                SimpleDraweeView imgMaterial = helper.getView(R.id.img_material);
                LatteImageLoader.loadImage(item, imgMaterial,102);
                imgMaterial.setOnClickListener(view -> {
                    new PictureBrowseSaveUtil().showBrowseImg(mLatteFragment, helper.getAdapterPosition(), getData());
                });
            }
        };
        recyclerViewPicture.setAdapter(adapterPicture);
    }

    //展开列表
    private void openList(boolean boo, VideoImagesBean.RecordsBean item, RecyclerView recyclerviewGoods, TextView tvOpen, List<NaterialGoodsBean> datas) {
        // A new empty adapter replaces any previous one, so a collapse only has to clear this new
        // list.
        NaterialGoodsListAdapter naterialGoodsListAdapter = new NaterialGoodsListAdapter(new ArrayList<>());
        recyclerviewGoods.setAdapter(naterialGoodsListAdapter);
        LayoutAnimationController animation = new LayoutAnimationController(
                AnimationUtils.loadAnimation(mLatteFragment.getContext(), R.anim.recycler_animation));
        recyclerviewGoods.setLayoutAnimation(animation);
        if (boo) {
            if (item.flag == 1) {
                addGoodsItem(recyclerviewGoods, tvOpen, datas, naterialGoodsListAdapter);
                item.flag = MaterialItemAdapter.MATERIA_PICTURE;
            } else {
                separateGoods(recyclerviewGoods, tvOpen, naterialGoodsListAdapter);
                item.flag = MaterialItemAdapter.MATERIAL_VIDEO;
            }
        } else {
            if (item.flag == 2) {
                addGoodsItem(recyclerviewGoods, tvOpen, datas, naterialGoodsListAdapter);
            } else {
                separateGoods(recyclerviewGoods, tvOpen, naterialGoodsListAdapter);
            }
        }

        // Row clicks in the expanded list open the goods entry for that row.
        naterialGoodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startH5(naterialGoodsListAdapter.getItem(position).goodsId);
            }
        });
    }

    //分离商品
    private void separateGoods(RecyclerView recyclerviewGoods, TextView tvOpen, NaterialGoodsListAdapter naterialGoodsListAdapter) {
        recyclerviewGoods.setVisibility(View.GONE);
        tvOpen.setText("展开");
        //清除后面item的数据
        naterialGoodsListAdapter.getData().clear();
    }

    //添加所有商品
    private void addGoodsItem(RecyclerView recyclerviewGoods, TextView tvOpen, List<NaterialGoodsBean> datas, NaterialGoodsListAdapter naterialGoodsListAdapter) {
        recyclerviewGoods.setVisibility(View.VISIBLE);
        tvOpen.setText("收起");
        for (int i = 1; i < datas.size(); i++) {
            List<NaterialGoodsBean> list = new ArrayList<>();
            list.add(datas.get(i));
            naterialGoodsListAdapter.addData(list);
            naterialGoodsListAdapter.notifyItemChanged(i);
        }
    }

    //分享
    private void onClickShare(VideoImagesBean.RecordsBean item, RecyclerView recyclerviewVideo, RecyclerView recyclerViewPicture) {
        if (RepeatClickUtils.isFastClick()) {
            share(item, recyclerviewVideo, recyclerViewPicture);
        }
    }

    /**
     * Needs a non-empty record id. A visible video list alone gives popup type 1 with the first
     * video URL. A visible picture grid gives type 2 with the whole comma-separated picture
     * string. Neither list visible gives type 3 with text only. Each branch also copies the
     * content to the clipboard.
     */
    private void share(VideoImagesBean.RecordsBean item, RecyclerView recyclerviewVideo, RecyclerView recyclerViewPicture) {
        MaterialPopTpye tpye = new MaterialPopTpye();
        if (!StringUtils.isEmpty(item.id)) {
            if (recyclerviewVideo.getVisibility() == View.VISIBLE && recyclerViewPicture.getVisibility() == View.GONE) {
                if (item == null) return;
                if (!StringUtils.isEmpty(item.video)) {
                    String[] list = item.video.split(",");
                    // A video string made only of commas splits to an empty array, so no popup is
                    // shown in that case, but the text is still copied.
                    if (list.length > 0) {
                        tpye.video = list[0];
                        tpye.content = item.content;
                        tpye.type = 1;
                        tpye.nickName = item.nickName;
                        tpye.id = item.id;
                        ShareMaterialPop pop = new ShareMaterialPop(tpye, mLatteFragment.getCurrentActivity(), mLatteFragment);
                        pop.showPopupWindow();
                    }
                }
                copy(item.content);
            } else if (recyclerviewVideo.getVisibility() == View.GONE && recyclerViewPicture.getVisibility() == View.VISIBLE) {
                // An empty picture string returns before anything is copied.
                if (item == null || StringUtils.isEmpty(item.picture)) return;
                if (!StringUtils.isEmpty(item.picture)) {
                    tpye.type = 2;
                    tpye.picture = item.picture;
                    tpye.content = item.content;
                    tpye.id = item.id;
                    ShareMaterialPop pop = new ShareMaterialPop(tpye, mLatteFragment.getCurrentActivity(), mLatteFragment);
                    pop.showPopupWindow();
                }
                copy(item.content);
            } else if (recyclerviewVideo.getVisibility() == View.GONE && recyclerViewPicture.getVisibility() == View.GONE) {
                copy(item.content);
                tpye.content = item.content;
                tpye.type = 3;
                ShareMaterialPop pop = new ShareMaterialPop(tpye, mLatteFragment.getCurrentActivity(), mLatteFragment);
                pop.showPopupWindow();
            }
        }
    }

    private void initNetWorkImage(String imgUrl) {
        Glide.with(Latte.getApplicationContext()).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                //位图保存本地
                ImageSaveToGalleryUtil.saveBitmap(Latte.getApplicationContext(), resource);
            }
        });
    }

    /**
     * Puts the content on the clipboard as plain text with no label, then shows a toast telling
     * the user to paste it when sharing.
     */
    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mLatteFragment.getCurrentActivity().getSystemService(mLatteFragment.getCurrentActivity().CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(mClipData);
        LatteToast.showSuccessful(mLatteFragment.getCurrentActivity(), "文案已复制\n分享时请粘贴");
    }

}
