/*
 * Binds one goods review: avatar, text with a two-line collapse toggle, masked nickname, time and
 * SKU, star rating, a three-column grid of comma-separated images, and an optional supplier reply.
 * Whether the text overflows two lines is measured once after layout and cached in the bean's
 * hasEllipsis. isShowAll on the bean holds the toggle state, so a recycled row redraws the same
 * way without measuring again.
 */
package com.fentenor.ec.main.index.evaluation;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.view.RatingView;
import com.fentenor.ec.R;
import com.ruffian.library.widget.RLinearLayout;

import java.util.Arrays;
import java.util.List;

public class EvaluationItemGoodsAdapter extends BaseQuickAdapter<EvaluationItemGoodsFragmentBean, BaseViewHolder> {


    private LatteFragment mLatteFragment;

    public EvaluationItemGoodsAdapter(LatteFragment latteFragment, int layoutResId, List<EvaluationItemGoodsFragmentBean> data) {
        super(layoutResId, data);
        this.mLatteFragment = latteFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationItemGoodsFragmentBean item) {
        SimpleDraweeView ImgGoods = helper.getView(R.id.img_goods);
        LatteImageLoader.loadImage(item.headportrait, ImgGoods);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_zk = helper.getView(R.id.tv_zk);

        if (StringUtils.isEmpty(item.content)) {
            tv_content.setText("此用户没有填写评价。");
        } else {
            tv_content.setText(item.content);
        }

        // A null hasEllipsis means the text was never measured: it is capped at two lines and the
        // check is posted so it runs after the TextView has a Layout.
        if (item.hasEllipsis == null) {
            tv_content.setMaxLines(2);
            tv_content.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = tv_content.getLayout();
                    if (layout != null) {
                        int lines = tv_content.getLineCount();
                        // An ellipsis count above zero on the last shown line means the text was
                        // cut.
                        int ellipsisCount = layout.getEllipsisCount(lines - 1);
                        if (item.hasEllipsis == null) {
                            item.hasEllipsis = tv_content.getLineCount() > 2 || ellipsisCount != 0;
                        }
                        tv_zk.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
                        // A cut text starts with isShowAll true, which setTextViewLines treats as
                        // the collapsed state with the 展开 label.
                        item.isShowAll = ellipsisCount > 0;
                        setTextViewLines(tv_content, tv_zk, item.hasEllipsis && !item.isShowAll ? false : true);
                    }
                }
            });
        } else {
            tv_zk.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
            // The text stays collapsed when nothing overflows or when isShowAll is true. For
            // example, a cut review first shows two lines; one tap flips isShowAll to false, and
            // the rebind here expands it.
            setTextViewLines(tv_content, tv_zk, !item.hasEllipsis || (item.hasEllipsis && item.isShowAll) ? true : false);
        }

        helper.getView(R.id.tv_zk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and rebinding this position sends the row through the cached
                // branch above.
                item.isShowAll = (Boolean) (!item.isShowAll);
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

        helper.setText(R.id.tv_time_tpye, item.createTime + " " + item.refSkuName);
        if (!StringUtils.isEmpty(item.nickName)) {
            String name = item.nickName;
            String firstName = name.substring(0, 1);
            // Keeps the first character and, for names longer than two characters, the last one:
            // ABCD becomes A***D, while AB becomes A***.
            if (name.length() <= 2) {
                helper.setText(R.id.tv_refMemberName, firstName + "***");
            } else {
                String middleName = name.substring(name.length() - 1, name.length());
                helper.setText(R.id.tv_refMemberName, firstName + "***" + middleName);
            }
        } else {
            helper.setText(R.id.tv_refMemberName, "***");
        }

        RatingView ratingView = helper.getView(R.id.evaluation_one);
        ratingView.setStar(item.goodsScore);


        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // Without a context, the image grid and the reply views are left as the recycled view had
        // them.
        if (mContext == null) {
            return;
        }

        if (!StringUtils.isEmpty(item.img)) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Each comma-separated URL becomes one cell in a new image adapter.
            List<String> list = Arrays.asList(item.img.split(","));
            recyclerView.setAdapter(new EvaluationItemImgGoodsAdapter(mLatteFragment, R.layout.adapter_evaluationitemimggoods, list));
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        RLinearLayout linearReply = helper.getView(R.id.linear_reply);
        if (StringUtils.isEmpty(item.supplierReciveContent)) {
            linearReply.setVisibility(View.GONE);
        } else {
            linearReply.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_reply, item.supplierReciveContent);
        }
    }


    /**
     * isShow false expands the text, with a max height of one screen replacing the two-line cap;
     * isShow true restores two lines and the 展开 label.
     */
    private void setTextViewLines(TextView tv_content, TextView tv_zk, boolean isShow) {
        if (!isShow) {
            if (mContext != null) {
                tv_content.setMaxHeight(mContext.getResources().getDisplayMetrics().heightPixels);
                tv_zk.setText("收起");
            }
        } else {
            tv_content.setMaxLines(2);
            tv_zk.setText("展开");
        }
    }
}
