/*
 * Shows after-sale evidence photos from a list of image paths, with an extra add tile while fewer
 * than limit are chosen and a delete badge on each photo. It holds no selection logic. Deletions
 * and add requests go out as EventBus events, and the host pushes the new list back through
 * addPhoto. An isEvaluate value of "1" switches to view-only mode, with no add tile and no delete
 * badges.
 */
package com.fentenor.ec.main.my.aftersale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentenor.core.util.ImageToViewUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.event.ClickPhotoEvent;
import com.fentenor.ec.main.shopkeeper.event.DeleteItemEvent;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleApplyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    /**
     * Maximum number of photos; it also caps getItemCount.
     */
    public int limit;
    /**
     * The same list object passed to the constructor, which addPhoto empties and refills.
     */
    public List<String> datas;
    private LayoutInflater mInflater;
    /**
     * A value of "1" means view-only. It must not be null, since equals is called on it during
     * every bind and count.
     */
    public String isEvaluate;

    public AfterSaleApplyDetailAdapter(int limit, String isEvaluate, Context context, ArrayList<String> datas) {
        this.isEvaluate = isEvaluate;
        this.datas = datas;
        this.mContext = context;
        this.limit = limit;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteImage;
        public TextView mTvSize;
        public ImageView imgIconPictures;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_small_image);//图片
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete);//删除
            mTvSize = (TextView) itemView.findViewById(R.id.tv_size);//剩余张数
            imgIconPictures = itemView.findViewById(R.id.img_icon_pictures);//添加图标
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_detail_apply_sllae_after_head, parent, false);
        ItemViewHolder itemHolder = new ItemViewHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Remaining quota, e.g. limit 3 with one photo gives 2. It is set on every row but only
        // left visible on the add tile.
        itemHolder.mTvSize.setText("上传凭证\n(最多" + (limit - datas.size()) + "张)");
        // With no photos the single row is the add tile; in view-only mode that row is left as
        // inflated.
        if (datas == null || datas.size() == 0) {
            //默认图
            if (!isEvaluate.equals("1")) {
                itemHolder.imageView.setImageResource(R.drawable.bg_add_img_evaluation);
                itemHolder.mTvSize.setVisibility(View.VISIBLE);
                itemHolder.imgIconPictures.setVisibility(View.VISIBLE);
                itemHolder.deleteImage.setVisibility(View.GONE);
            }
        } else {
            // Below the limit, the row at position datas.size() is the add tile, which
            // getItemCount only adds outside view-only mode.
            if (datas.size() < limit) {
                if (!isEvaluate.equals("1") || position < datas.size()) {
                    if (position == datas.size()) {
                        itemHolder.imageView.setImageResource(R.drawable.bg_add_img_evaluation);
                        itemHolder.imgIconPictures.setVisibility(View.VISIBLE);
                        itemHolder.mTvSize.setVisibility(View.VISIBLE);
                        itemHolder.deleteImage.setVisibility(View.GONE);
                    } else {
                        //图片
                        Glide.with(mContext).load(datas.get(position)).into(itemHolder.imageView);
                        itemHolder.imgIconPictures.setVisibility(View.GONE);
                        itemHolder.mTvSize.setVisibility(View.GONE);
                        itemHolder.deleteImage.setVisibility(View.VISIBLE);
                    }
                }
            } else if (datas.size() >= limit) {
                //图片
                Glide.with(mContext).load(datas.get(position)).into(itemHolder.imageView);
                itemHolder.imgIconPictures.setVisibility(View.GONE);
                itemHolder.mTvSize.setVisibility(View.GONE);
                itemHolder.deleteImage.setVisibility(View.VISIBLE);
            }
        }
        //点击删除按钮
        itemHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusUtil.post(new DeleteItemEvent(position));
            }
        });
        //点击图片
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击添加
                if (datas != null && datas.size() != 0 && position != datas.size()) {
                    ImageToViewUtil.showMoreImg(mContext, position, datas);
                } else {
                    EventBusUtil.post(new ClickPhotoEvent());
                }

            }
        });

        // Applied after all branches, so view-only mode hides the delete badge whichever branch
        // ran.
        if (isEvaluate.equals("1")) {
            itemHolder.deleteImage.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Empty gives 1 (add tile only), below limit gives size + 1 (size in view-only mode), at or
        // over limit gives limit.
        // E.g. limit 3: 0 -> 1, 2 -> 3, 5 -> 3.
        if (datas == null || datas.size() == 0) {
            return 1;
        } else if (datas.size() < limit) {
            return isEvaluate.equals("1") ? datas.size() : datas.size() + 1;
        } else if (datas.size() >= limit) {
            return limit;
        } else {
            return 0;
        }
    }

    /**
     * Replaces the contents in place and redraws every row, which also moves the add tile and
     * refreshes the quota text.
     */
    public void addPhoto(List<String> arrayList) {
        datas.clear();
        datas.addAll(arrayList);
        notifyDataSetChanged();
    }
}
