/*
 * Binds each image URL of a review into an 80 dp thumbnail. A tap opens a picture browser over all
 * of the review's images, starting at the tapped one.
 */
package com.fentenor.ec.main.index.evaluation;

import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.utils.PictureBrowseSaveUtil;

import java.util.List;

public class EvaluationItemImgGoodsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private LatteFragment mLatteFragment;

    public EvaluationItemImgGoodsAdapter(LatteFragment latteFragment, int layoutResId, List<String> data) {
        super(layoutResId, data);
        mLatteFragment = latteFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView ImgGoods = helper.getView(R.id.img_goods);
        // Without a context, the cell is left unbound.
        if (mContext == null) {
            return;
        }
        LatteImageLoader.loadImage(item, ConvertUtils.dp2px(80), ConvertUtils.dp2px(80), ImgGoods);

        ImgGoods.setOnClickListener(v -> {
            // The adapter position indexes into getData(), so the browser opens at the tapped
            // image.
            PictureBrowseSaveUtil mPictureBrowseSaveUtil = new PictureBrowseSaveUtil();
            mPictureBrowseSaveUtil.showBrowseImg(mLatteFragment, helper.getAdapterPosition(), getData());
        });
    }
}
