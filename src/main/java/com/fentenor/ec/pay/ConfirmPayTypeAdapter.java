/*
 * Binds payment-method rows for a multi-type list. Each ConfirmPayTypeBean supplies an icon, a
 * title, a description and a selected flag, and the row's radio icon reflects that flag. Only the
 * CONTENT view type is registered and bound here.
 */
package com.fentenor.ec.pay;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean;

import java.util.List;

public class ConfirmPayTypeAdapter extends BaseMultiItemQuickAdapter<ConfirmPayTypeBean, BaseViewHolder> {

    public ConfirmPayTypeAdapter(List<ConfirmPayTypeBean> data) {
        super(data);
        // Only CONTENT is given a layout. TITLE and DIVIDER from ConfirmPayTypeItemType have no
        // layout or bind branch in this adapter.
        addItemType(ConfirmPayTypeItemType.CONTENT, R.layout.item_confirm_pay_type_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfirmPayTypeBean item) {
        switch (helper.getItemViewType()) {
            case ConfirmPayTypeItemType.CONTENT:
                helper.setImageResource(R.id.iv_icon, item.getImgId());
                helper.setText(R.id.tv_name,item.getTitle());
                helper.setText(R.id.tv_desc,item.getDesc());
                // The flag icon is visible only on the row whose title exactly equals this one
                // literal; every other row hides it.
                helper.setVisible(R.id.iv_flag,"支付宝支付".equals((item.getTitle())));

                AppCompatImageView view = helper.getView(R.id.iv_select);

                // Shows the selected or the unselected icon from the bean's flag, so both states
                // must be set again on every bind of a recycled row.
                if(item.isSelected()){
                    view.setImageResource(R.mipmap.icon_zhuanchufangshi_xuanzhong);
                }else {
                    view.setImageResource(R.mipmap.icon_zhuanchufangshi);
                }
                break;
        }
    }
}
