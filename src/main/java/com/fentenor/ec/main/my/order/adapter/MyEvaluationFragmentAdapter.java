/*
 * Shows a list of image addresses for an evaluation. Tapping an image opens a viewer over all
 * items at that position. Unless isEvaluate is "1", a delete icon asks the owning
 * MyEvaluationFragment to remove that position.
 */
package com.fentenor.ec.main.my.order.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.ImageToViewUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.evaluation.MyEvaluationFragment;

public class MyEvaluationFragmentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private MyEvaluationFragment mMyEvaluationFragment;
    private String isEvaluate;

    /**
     * The int named data goes to the base class as the row layout id, not as items.
     */
    public MyEvaluationFragmentAdapter(String isEvaluate, MyEvaluationFragment myEvaluationFragment, int data) {
        super(data);
        mMyEvaluationFragment = myEvaluationFragment;
        this.isEvaluate = isEvaluate;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        AppCompatImageView view1 = (AppCompatImageView) helper.getView(R.id.iv_icon);
        LatteImageLoader.loadImage(item,view1);

        AppCompatImageView view2 = (AppCompatImageView) helper.getView(R.id.iv_delete);

        // isEvaluate "1" hides deletion; any other non-null value shows the icon and binds it.
        if (isEvaluate.equals("1")){
            view2.setVisibility(View.GONE);
        }else {
            view2.setVisibility(View.VISIBLE);
            view2.setOnClickListener((v) -> {
                // The position is read at click time, so it stays correct after earlier rows are
                // removed.
                deleteImg(helper.getAdapterPosition());
            });
        }

        view1.setOnClickListener((v)->{
            ImageToViewUtil.showMoreImg(mContext,helper.getAdapterPosition(),getData());
        });
    }

    private void deleteImg(int adapterPosition) {
        mMyEvaluationFragment.deleteImg(adapterPosition);
    }
}
