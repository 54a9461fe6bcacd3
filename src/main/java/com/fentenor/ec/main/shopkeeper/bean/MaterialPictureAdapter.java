/*
 * Shows each image URL as a 102dp square picture. Tapping a picture opens PictureBrowseSaveUtil's
 * browser with the tapped row's position and the adapter's full URL list, so browsing can start at
 * that picture and move through the rest.
 */
package com.fentenor.ec.main.shopkeeper.bean;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.utils.PictureBrowseSaveUtil;

import java.util.List;

public class MaterialPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Fragment mFragment;

    public MaterialPictureAdapter(Fragment fragment, List<String> data) {
        super(R.layout.item_adapter_material, data);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView sdvPicture = helper.getView(R.id.img_material);
        // The image is decoded at 102dp by 102dp in pixels for this screen, not at its full size.
        LatteImageLoader.loadImage(item, ConvertUtils.dp2px(102), ConvertUtils.dp2px(102), sdvPicture);
        sdvPicture.setOnClickListener(v -> {
            PictureBrowseSaveUtil pictureBrowseSaveUtil = new PictureBrowseSaveUtil();
            // The position is read at tap time, not at bind time, so it reflects any changes to
            // the list made since the row was bound.
            pictureBrowseSaveUtil.showBrowseImg(mFragment, helper.getAdapterPosition(), getData());
        });
    }
}
