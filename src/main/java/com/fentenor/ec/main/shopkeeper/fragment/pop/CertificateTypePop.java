/*
 * Popup listing three certificate types, with a checked marker on the row whose code equals the
 * one given at construction. Tapping a row posts a RefreshIdCardTypeEvent carrying that row's code
 * through EventBusUtil, then closes the popup. The cancel button only dismisses, so no event is
 * sent.
 */
package com.fentenor.ec.main.shopkeeper.fragment.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.CertificateTypeBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshIdCardTypeEvent;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CertificateTypePop extends BasePopupWindow {
    /**
     * Code of the currently selected type, compared with each row's code while binding. It must
     * not be null, because equals is called on it.
     */
    private String type;

    public CertificateTypePop(Context activity, String typpe) {
        super(activity);
        this.type = typpe;
        // type is assigned before initView, so it is already set when the adapter later binds rows
        // and reads it.
        initView();
    }


    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The codes "0", "1" and "2" follow list order. For example, type "1" puts the checked
        // shape on the second row and the unchecked shape on the other two.
        List<CertificateTypeBean> list = new ArrayList<>();
        list.add(new CertificateTypeBean("身份证", "0"));
        list.add(new CertificateTypeBean("护照", "1"));
        list.add(new CertificateTypeBean("港澳台身份证", "2"));
        CertificateTypeAdapter adapter = new CertificateTypeAdapter(R.layout.pop_item_certificatetype,list);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_certificatetype);
    }


    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);

    }

    class CertificateTypeAdapter extends BaseQuickAdapter<CertificateTypeBean, BaseViewHolder> {

        public CertificateTypeAdapter(int layoutResId, List<CertificateTypeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CertificateTypeBean item) {
            ImageView ivSelect = helper.getView(R.id.iv_select);
            helper.setText(R.id.tv_tpye_name,item.CertificateName);
            // The row's bean is fetched by layout position rather than through item. Both branches
            // set a background, so a recycled holder never keeps a stale check mark.
            if (type.equals(getData().get(helper.getLayoutPosition()).CertificateType))
                ivSelect.setBackgroundResource(R.drawable.shape_yes_checked);
            else
                ivSelect.setBackgroundResource(R.drawable.shape_no_checked);

            FrameLayout llItem = helper.getView(R.id.ll_item);
            // The position is read when the click happens, not when the row is bound, so the event
            // carries the code of the row shown at the time of the tap. The event is posted before
            // dismiss.
            llItem.setOnClickListener(v -> {
                EventBusUtil.post(new RefreshIdCardTypeEvent(getData().get(helper.getLayoutPosition()).CertificateType));
                dismiss();
            });
        }
    }
}
