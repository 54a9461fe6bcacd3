/*
 * Shows home template H as a grid of navigation icons, one IndexCategoryBean per cell with its
 * picture and name. Tapping a cell passes it to HomeNavBtnClickUtil.onClickNavBtn, so each cell
 * navigates by its own appIconType with refType 2.
 */
package com.fentenor.ec.main.index;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.HomeConfigBean;
import com.fentenor.ec.main.index.bean.IndexCategoryBean;

import java.util.List;

public class HomeTemplateHAdapter extends BaseQuickAdapter<IndexCategoryBean, BaseViewHolder> {
    private HomeConfigBean mHomeConfigBean;
    private LatteFragment mFragment;

    public HomeTemplateHAdapter(HomeConfigBean homeConfigBean, List<IndexCategoryBean> data, LatteFragment fragment) {
        super(R.layout.home_template_h_item, data);
        mFragment = fragment;
        // The config supplies only the name colour here, so it must be non-null whenever rows are
        // bound.
        mHomeConfigBean = homeConfigBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexCategoryBean item) {
        SimpleDraweeView iv_image = helper.getView(R.id.iv_image);
        TextView tv_name = helper.getView(R.id.tv_name);

        LatteImageLoader.loadImage(item.pic, iv_image, 50);
        tv_name.setText(item.name);
        if (!StringUtils.isEmpty(mHomeConfigBean.textColor)) {
            tv_name.setTextColor(Color.parseColor(mHomeConfigBean.textColor));
        } else {
            // An empty textColor falls back to color_666666, a lighter default than the goods
            // templates use.
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
        }
        // The lambda captures this row's item, and rebinding replaces it, so recycled cells follow
        // their new entry.
        helper.itemView.setOnClickListener(v -> {
            HomeNavBtnClickUtil.onClickNavBtn(mFragment, item);
        });
    }
}
