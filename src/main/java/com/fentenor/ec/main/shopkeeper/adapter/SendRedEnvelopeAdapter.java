/*
 * Fills each row of a money-record list from a RecordListBean: the date, a label picked from the
 * numeric type, and a signed, colored amount. Only types 8, 9 and 11 show an arrow icon. Tapping
 * one of those rows opens EnvelopeRecordFragment through the host LatteFragment. Rows are
 * recycled, so every bind sets each view again from the current item.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.RecordListBean;
import com.fentenor.ec.main.shopkeeper.fragment.EnvelopeRecordFragment;

import java.math.BigDecimal;
import java.util.List;

public class SendRedEnvelopeAdapter extends BaseQuickAdapter<RecordListBean, BaseViewHolder> {
    /**
     * Host fragment whose start() pushes the detail screen. It must be set whenever a row of type
     * 8, 9 or 11 can be tapped.
     */
    private LatteFragment mLatteFragment;

    public SendRedEnvelopeAdapter(LatteFragment mLatteFragment, int layoutResId, List<RecordListBean> data) {
        super(layoutResId, data);
        this.mLatteFragment = mLatteFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean item) {
        helper.setText(R.id.tv_date, item.createTime);
        TextView tv_type_name = helper.getView(R.id.tv_type_name);

        ImageView img_jiantou = helper.getView(R.id.img_jiantou);
        // Reset to GONE on every bind because view holders are reused. Without it, a row that once
        // showed a red-envelope record would keep its arrow for any later type.
        img_jiantou.setVisibility(View.GONE);

        // Each type from 1 to 28 maps to a fixed label. Any other value, including 0, shows "未知".
        switch (item.type) {
            case 1:
                tv_type_name.setText("消费");
                break;
            case 2:
                tv_type_name.setText("服务商返利");
                break;
            case 3:
                tv_type_name.setText("店主返利");
                break;
            case 4:
                tv_type_name.setText("退款");
                break;
            case 5:
                tv_type_name.setText("提现");
                break;
            case 6:
                tv_type_name.setText("平台奖励");
                break;
            case 7:
                tv_type_name.setText("订单支付");
                break;
            // Types 8, 9 and 11 are the only cases that show the arrow. They are also the only
            // types the click handler below acts on.
            case 8:
                img_jiantou.setVisibility(View.VISIBLE);
                tv_type_name.setText("发红包");
                break;
            case 9:
                img_jiantou.setVisibility(View.VISIBLE);
                tv_type_name.setText("红包退回");
                break;


            case 10:
                tv_type_name.setText("订单退回");
                break;
            case 11:
                img_jiantou.setVisibility(View.VISIBLE);
                tv_type_name.setText("红包领取");
                break;
            case 12:
                tv_type_name.setText("购买店铺");
                break;
            case 13:
                tv_type_name.setText("新增服务商冻结返利");
                break;
            case 14:
                tv_type_name.setText("新增店主冻结返利");
                break;
            case 15:
                tv_type_name.setText("下单奖励积分");
                break;
            case 16:
                tv_type_name.setText("下单奖励积分(冻结中)");
                break;
            case 17:
                tv_type_name.setText("解冻奖励积分");
                break;
            case 18:
                tv_type_name.setText("扣除邀请人积分奖励");
                break;
            case 19:
                tv_type_name.setText("消费者积分奖励");
                break;


            case 20:
                tv_type_name.setText("买家秀奖励积分");
                break;
            case 21:
                tv_type_name.setText("服务商返利扣除");
                break;
            case 22:
                tv_type_name.setText("店主返利扣除");
                break;
            case 23:
                tv_type_name.setText("新增冻结团队返利");
                break;
            case 24:
                tv_type_name.setText("解冻团队返利");
                break;
            case 25:
                tv_type_name.setText("扣除团队返利");
                break;
            case 26:
                tv_type_name.setText("扣除消费者奖励积分");
                break;
            case 27:
                tv_type_name.setText("解冻消费者奖励积分");
                break;
            case 28:
                tv_type_name.setText("红包雨中奖");
                break;
            default:
                tv_type_name.setText("未知");
                break;
        }

        TextView tv_bi = helper.getView(R.id.tv_bi);

        // billType is compared as its decimal string, so 1 matches "1". The amount keeps its
        // fraction without trailing zeros: 12.9 with billType 1 shows "-12.9".
        final String newStr = String.valueOf(item.billType);
        switch (newStr) {
            case "1":
                tv_bi.setText("-" + formatAmount(String.valueOf(item.amount)));
                tv_bi.setTextColor(Color.parseColor("#BE1818"));
                break;
            case "2":
                tv_bi.setText("+" + formatAmount(String.valueOf(item.amount)));
                tv_bi.setTextColor(Color.parseColor("#18BE2A"));
                break;
            default:
                // Any other billType shows the amount with no sign.
                tv_bi.setText(formatAmount(String.valueOf(item.amount)));
                tv_bi.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // The listener is replaced on every bind, so it always refers to the item now shown. Rows
        // of other types still get a listener, but it does nothing.
        helper.getView(R.id.relative_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no default branch, so a tap on a row of any other type is ignored.
                switch (item.type) {
                    case 8:  //发红包
                        startEnvelopeRecordFragment(item);
                        break;
                    case 9:
                        startEnvelopeRecordFragment(item);  //红包退回
                        break;
                    case 11:
                        startEnvelopeRecordFragment(item);  //红包领取
                        break;
                }
            }
        });
    }

    /**
     * Turns the double's decimal text into a BigDecimal, drops trailing zeros and prints it
     * without an exponent. For example "100.0" becomes 1E+2 after stripping and prints as "100",
     * and "12.50" prints as "12.5". Text that is not a number, such as "NaN" or "Infinity", makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    private static String formatAmount(String value) {
        return new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    /**
     * A null record does nothing. Otherwise a new detail fragment receives the whole record as its
     * arguments and is pushed on the host fragment's stack.
     */
    private void startEnvelopeRecordFragment(RecordListBean envelopeRedisBean) {
        if (envelopeRedisBean != null) {
            EnvelopeRecordFragment fragment = EnvelopeRecordFragment.newInstance();
            Bundle bundle = new Bundle();
            // RecordListBean implements Serializable, so the record can go into the Bundle.
            // Whoever reads the arguments gets it back with this same key.
            bundle.putSerializable("RecordListBean", envelopeRedisBean);
            fragment.setArguments(bundle);
            mLatteFragment.start(fragment);
        }
    }
}
