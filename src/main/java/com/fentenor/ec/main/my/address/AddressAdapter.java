/*
 * Fills each address row with the consignee's first character, name, phone and full address, and
 * puts a tinted label before the address when it is the default one. Taps on the edit view and on
 * the row go to an OnItemEditListener, which AddressFragment sets to itself. A long press asks for
 * confirmation and then posts a remove request for the address id. On success the item is dropped
 * from the adapter's list: an emptied list posts a reload event to the fragment, and any other
 * list is just redrawn.
 */
package com.fentenor.ec.main.my.address;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.address.event.ReloadAddressListEvent;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressItemBean, BaseViewHolder> {

    /**
     * Used only for its fragment manager, which the delete confirmation dialog needs.
     */
    private AddressFragment mFragment;
    private OnItemEditListener mOnItemEditListener;


    public void setOnItemEditListener(AddressAdapter.OnItemEditListener onItemEditListener) {
        mOnItemEditListener = onItemEditListener;
    }

    public AddressAdapter(List<AddressItemBean> data, AddressFragment fragment) {
        super(R.layout.item_address_list, data);
        mFragment = fragment;

    }

    @Override
    protected void convert(BaseViewHolder helper, AddressItemBean item) {
        // Guards substring(0, 1), which would throw on an empty consignee. When the name is empty
        // the surname view is cleared.
        if (!StringUtils.isEmpty(item.consignee)) {
            helper.setText(R.id.tv_surname, item.consignee.substring(0, 1));
        } else {
            helper.setText(R.id.tv_surname, "");
        }
        helper.setText(R.id.tv_name, item.consignee);
        helper.setText(R.id.tv_phone, item.phone);
        TextView tvAddr = helper.getView(R.id.tv_address);
        // Only the value 1 marks the default address; any other value shows the plain address.
        if (item.isDefault == 1) {
            //是默认地址
            SpannableStringBuilder ssb = new SpannableStringBuilder("  默认     ");
            BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(0xfff2d1d1);
            // The background covers indices 0 to 6, which is the label plus two spaces on each
            // side, so the tint reads as a padded tag.
            ssb.setSpan(bgColorSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffbe1818);
            // Indices 2 to 4 cover only the two label characters, so just the label text is drawn
            // in the darker color.
            ssb.setSpan(colorSpan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAddr.setText(ssb);
            // Appending to the spanned text, instead of building a new string, keeps the spans on
            // the label.
            tvAddr.append(item.provinceName + item.cityName + item.regionName + item.address);
        } else {
            tvAddr.setText(item.provinceName + item.cityName + item.regionName + item.address);
        }

        TextView tvEdit = helper.getView(R.id.tv_edit);
        tvEdit.setOnClickListener(v -> {
            // AddressFragment.onItemEdit ignores the position and opens the editor with the bean
            // alone.
            if (mOnItemEditListener != null) mOnItemEditListener.onItemEdit(item, getParentPosition(item));

        });

        helper.itemView.setOnClickListener(v -> {
            if (mOnItemEditListener != null) mOnItemEditListener.onItemSelect(item);
        });


        helper.itemView.setOnLongClickListener(v -> {
            DialogUtils.getInstance().showCommonDialog(mFragment.getFragmentManager(), mContext, "提示", "确定要删除该地址吗？", () -> {
                deleteAddress(item);
            });
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        });

    }

    /**
     * The id is sent as the "ids" parameter and a loader is shown on the adapter's context. Only a
     * parsed success response changes the list; errors are only logged.
     */
    private void deleteAddress(AddressItemBean item) {
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/remove")
                .params("ids", item.id)
                .loader(mContext)
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        //刷新列表
                        getData().remove(item);
                        // An empty local list hands off to AddressFragment.reloadAddressListEvent,
                        // which refetches and shows the empty state. Otherwise the list is simply
                        // redrawn without the removed item.
                        if (getData().size() == 0) {
                            EventBusUtil.post(new ReloadAddressListEvent());
                        } else {
                            notifyDataSetChanged();

                        }
                    }
                })
                .error((result, code, msg) -> LogUtils.d(code + "---" + msg))
                .build()
                .post();
    }


    /**
     * Implemented by AddressFragment.
     */
    public interface OnItemEditListener {

        void onItemEdit(AddressItemBean bean, int position);

        void onItemSelect(AddressItemBean bean);
    }
}
