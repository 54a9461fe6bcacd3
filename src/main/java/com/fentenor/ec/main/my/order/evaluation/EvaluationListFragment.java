/*
 * Lists the line items of an order passed in as a Serializable argument and opens the evaluation
 * form for the tapped item. onCreate reads the order from the arguments, onBindView sets up the
 * title bar and binds a BaseQuickAdapter over orderDetailVOList, and each row's button calls
 * goEvaluation with that row's position. The form fragment receives the whole order plus the
 * position, so it finds the item itself.
 */
package com.fentenor.ec.main.my.order.evaluation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

/**
 * <p>评价列表</p>
 */

public class EvaluationListFragment extends LatteFragment {

    private TitleBar mTopBar;

    /**
     * Stays null when no arguments or no "MyOrderBean" entry were given; onBindView then sets no
     * adapter.
     */
    private MyOrderBean mMyOrderBean;
    private RecyclerView mRecyclerView;

    @Override
    public Object setLayout() {
        return R.layout.fragment_evaluationlist;
    }

    public static EvaluationListFragment newInstance() {
        return new EvaluationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyOrderBean = (MyOrderBean) bundle.getSerializable("MyOrderBean");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("评价列表");
        // Pads the bar down by the status bar height so its content sits below the status bar.
        mTopBar.setPadding(0,
                LatteCache.getStatusBarHeight(),
                0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Back closes the whole host activity rather than only this fragment.
                getCurrentActivity().finish();
            }
        });

        mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));

        // Without an order there is nothing to list, so the RecyclerView keeps its layout manager
        // but gets no adapter.
        if (mMyOrderBean == null) {
            return;
        }
        // The adapter binds the order's own item list, one row per entry in list order.
        mRecyclerView.setAdapter(new BaseQuickAdapter<MyOrderBean.OrderDetailVOListBean, BaseViewHolder>(R.layout.fragment_evaluationlist_item, mMyOrderBean.orderDetailVOList) {
            @Override
            protected void convert(BaseViewHolder helper, MyOrderBean.OrderDetailVOListBean item) {
                AppCompatImageView iv_icon = helper.getView(R.id.iv_icon);

                // Images load only while the adapter still has a context.
                if (mContext != null) {
                    LatteImageLoader.loadImage(item.skuPic, iv_icon);
                }
                helper.setText(R.id.tv_title, item.goodsName);
                helper.setText(R.id.tv_goods_attr, item.goodsAttr);
                // Uses plain double concatenation, so 12.5 shows as ¥12.5 and 12.0 as ¥12.0.
                helper.setText(R.id.tv_price, "¥" + item.skuPrice);
                RTextView btnEvaluate = helper.getView(R.id.btn_evaluate);
                // The position is read when the button is tapped, not when the row is bound, so it
                // follows rows that have moved.
                btnEvaluate.setOnClickListener(v -> {
                    goEvaluation(item, helper.getAdapterPosition());
                });
                // Only "0" and "1" change the label; any other value keeps the text from the
                // layout or from a recycled row.
                if (item.isEvaluate.equals("0")) {
                    btnEvaluate.setText("评价");
                }
                if (item.isEvaluate.equals("1")) {
                    btnEvaluate.setText("已评价");
                }
            }
        });
    }

    /**
     * Opens the evaluation form in this activity, passing the item's evaluated flag, its row
     * position and the whole order; does nothing if the order is missing.
     */
    private void goEvaluation(MyOrderBean.OrderDetailVOListBean item, int position) {
        if (mMyOrderBean != null) {
            MyEvaluationFragment fragment = MyEvaluationFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("isEvaluate", item.isEvaluate);
            bundle.putInt("Position", position);
            bundle.putSerializable("MyOrderBean", mMyOrderBean);
            fragment.setArguments(bundle);
            getSupportDelegate().start(fragment);
        }
    }
}
