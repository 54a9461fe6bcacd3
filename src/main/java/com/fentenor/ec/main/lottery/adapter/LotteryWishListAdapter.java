/*
 * Binds wish-list prizes into rows and keeps two separate checkbox states for each item:
 * isSelected for normal mode and isEditSelected for edit mode. mIsEditStatus decides which of the
 * two a row shows and toggles. The host makes bulk changes through selectAll, editSelectAll and
 * setIsEditStatus. A row click flips one item's flag in place and reports back through
 * OnItemChangeListener, so the host can recompute its bottom select-all state. Quantity edits from
 * ModifyNumView are written straight into the item's swapNum, so the list data itself holds the
 * chosen counts.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryWishListBean;
import com.fentenor.ec.main.lottery.view.ModifyNumView;

import java.util.List;

public class LotteryWishListAdapter extends BaseQuickAdapter<LotteryWishListBean, BaseViewHolder> {

    /**
     * Receives delete clicks and selection changes; when it is null, both are ignored.
     */
    private OnItemChangeListener mListener;
    /**
     * False at start; when true, rows show and toggle isEditSelected instead of isSelected.
     */
    private boolean mIsEditStatus;

    public LotteryWishListAdapter(List<LotteryWishListBean> data, OnItemChangeListener l) {
        super(R.layout.fragment_lottery_wish_list_item, data);

        mListener = l;
    }

    /**
     * Sets isSelected on every item and rebinds all rows; with an empty list nothing is changed or
     * redrawn.
     */
    public void selectAll(boolean isCheck) {
        List<LotteryWishListBean> data = getData();

        if (data.size() > 0) {
            for (LotteryWishListBean datum : data) {
                datum.isSelected = isCheck;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Same as selectAll but for the edit-mode flag, so normal-mode selections are left as they
     * were.
     */
    public void editSelectAll(boolean isCheck) {
        List<LotteryWishListBean> data = getData();

        if (data.size() > 0) {
            for (LotteryWishListBean datum : data) {
                datum.isEditSelected = isCheck;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Switching mode always clears every edit selection, so edit mode starts with nothing checked.
     * The rebind inside editSelectAll also redraws the rows in the new mode, but only when the
     * list is not empty.
     */
    public void setIsEditStatus(boolean isEditStatus) {
        mIsEditStatus = isEditStatus;

        editSelectAll(false);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryWishListBean item) {
        View bgRed = helper.getView(R.id.bg_red);
        AppCompatImageView ivSelected = helper.getView(R.id.iv_selected);
        TextView tvInvalid = helper.getView(R.id.tv_invalid);
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        AppCompatTextView tvTitle = helper.getView(R.id.tv_title);
        AppCompatTextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvResidueNum = helper.getView(R.id.tv_residue_num);
        ModifyNumView modifyNumView = helper.getView(R.id.modify_num_view);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        LinearLayout llValid = helper.getView(R.id.ll_valid);
        LinearLayout llInvalid = helper.getView(R.id.ll_invalid);

        tvTitle.setText(item.prizeName);
        tvPrice.setText(PriceUtils.formatPrice(item.prizePrice));
        tvResidueNum.setText("剩余" + item.prizeProgress + "人次");

        LatteImageLoader.loadImage(item.prizeImgUrl, ivImage);

        modifyNumView.setText(item.swapNum);
        // The stepper is capped at prizeProgress, the same remaining count shown in tvResidueNum.
        modifyNumView.setMaxCount(item.prizeProgress);

        // Only the row at absolute adapter position 0 shows the red background. Every other row
        // hides it explicitly, because recycled views could otherwise keep it.
        if (helper.getAbsoluteAdapterPosition() == 0) {
            bgRed.setVisibility(View.VISIBLE);
        } else {
            bgRed.setVisibility(View.GONE);
        }

        // A prize with progress above zero is treated as valid. At zero or below, the checkbox
        // becomes INVISIBLE, keeping its space, and the invalid layout replaces the valid one.
        if (item.prizeProgress > 0) {
            ivSelected.setVisibility(View.VISIBLE);
            tvInvalid.setVisibility(View.GONE);
            llValid.setVisibility(View.VISIBLE);
            llInvalid.setVisibility(View.GONE);
        } else {
            ivSelected.setVisibility(View.INVISIBLE);
            tvInvalid.setVisibility(View.VISIBLE);
            llValid.setVisibility(View.GONE);
            llInvalid.setVisibility(View.VISIBLE);
        }

        if (mIsEditStatus) {
            ivSelected.setImageResource(item.isEditSelected ? R.mipmap.icon_fuxuankuang_xuanzhong : R.mipmap.icon_fuxuankuang_weixuanzhong);
        } else {
            ivSelected.setImageResource(item.isSelected ? R.mipmap.icon_fuxuankuang_xuanzhong : R.mipmap.icon_fuxuankuang_weixuanzhong);
        }

        // A click flips the flag of the current mode and swaps the icon directly, without
        // notifying the adapter. It then tells the listener which mode the change happened in, so
        // the bottom select-all control can be updated.
        ivSelected.setOnClickListener(v -> {
            if (mIsEditStatus) {
                if (item.isEditSelected) {
                    ivSelected.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);

                    item.isEditSelected = false;
                } else {
                    ivSelected.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);

                    item.isEditSelected = true;
                }
            } else {
                if (item.isSelected) {
                    ivSelected.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);

                    item.isSelected = false;
                } else {
                    ivSelected.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);

                    item.isSelected = true;
                }
            }

            if (mListener != null) {
                mListener.bottomSelectAllStatus(mIsEditStatus);
            }
        });

        ivDelete.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemDelete(item);
            }
        });

        // Writes the stepper value back into the item, so swapNum survives rebinding and can be
        // read later from getData.
        modifyNumView.setOnCountChangeListener(count -> {
            item.swapNum = count;
        });
    }

    /**
     * Callbacks to the hosting screen; bottomSelectAllStatus receives the mode in which the toggle
     * happened.
     */
    public interface OnItemChangeListener {
        void onItemDelete(LotteryWishListBean item);

        void bottomSelectAllStatus(boolean isEditStatus);
    }
}
