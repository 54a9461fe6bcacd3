/*
 * Previews electronic invoices as an auto-playing image banner and shows the email address the
 * invoice was sent to. The InvoiceOrderDetailsBean arrives through newInstance arguments and is
 * read in onCreate. For each uploaded invoice URL, onBindView posts an "info" request, reads
 * page_num from the JSON reply and appends one image URL per page to mList. After each reply the
 * banner is refreshed with a copy of mList. Tapping a page opens PictureBrowseSaveUtil with the
 * tapped position and the same mList, so browse indices follow banner order.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.FigureIndicatorView;
import com.fentenor.ec.main.my.order.adapter.BannerHolderAdapter;
import com.fentenor.ec.main.my.order.adapter.InvoiceBannerHolder;
import com.fentenor.ec.main.my.order.bean.InvoiceOrderDetailsBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.PictureBrowseSaveUtil;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class InvoicePreviewFragment extends LatteFragment {

    private TitleBar mTopBar;
    private InvoiceOrderDetailsBean mDetailsBean;

    /**
     * The four fragments are joined onto each einvoiceUrl; for a URL X, the info request is X +
     * "?odconv/jpg/info" and page 2's image is X + "?odconv/jpg/page/2" followed by urlEnd.
     */
    private String info = "/info";
    private String page = "/page/";
    private String urlHeads = "?odconv/jpg";
    private String urlEnd = "/density/150/quality/80/resize/800";

    private BannerViewPager<String, InvoiceBannerHolder> mBannerViewPager;
    /**
     * Collects page URLs from all invoice responses in arrival order; shared by the refresh calls
     * and the page-click listener.
     */
    private List<String> mList;

    @Override
    public Object setLayout() {
        return R.layout.fragment_invoice_preview;
    }

    public static InvoicePreviewFragment newInstance(InvoiceOrderDetailsBean invoiceOrderDetailsBean) {
        Bundle args = new Bundle();
        args.putSerializable("InvoiceOrderDetailsBean", invoiceOrderDetailsBean);
        InvoicePreviewFragment fragment = new InvoicePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
             mDetailsBean = (InvoiceOrderDetailsBean) arguments.getSerializable("InvoiceOrderDetailsBean");
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {

        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("发票预览");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        // The email line is only filled when a bean was passed; otherwise the view keeps its
        // layout text.
        if (mDetailsBean != null) {
            TextView viewById = $(R.id.tv_mail);
            viewById.setText("电子发票已发送至：" + mDetailsBean.email);
        }

        mBannerViewPager = $(R.id.banner_viewPager);
        mBannerViewPager.setAutoPlay(true)
                .setScrollDuration(800)
                .setInterval(5000)
                .setRevealWidth(0)
                .setPageMargin(ConvertUtils.dp2px(10))
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(2)
                .setIndicatorMargin(ConvertUtils.dp2px(26), 0, 0, ConvertUtils.dp2px(22))
                .setIndicatorView(new FigureIndicatorView(getContext()))
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setAdapter(new BannerHolderAdapter())
                .setOnPageClickListener(position -> new PictureBrowseSaveUtil().showBrowseImg(this, position, mList))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        if (mBannerViewPager.getData().size() == 0) {
                        }
                    }
                }).create();

        mList = new ArrayList<>();

        if (mDetailsBean != null) {
            if (mDetailsBean.invoiceUploadUrls != null) {
                if (mDetailsBean.invoiceUploadUrls.size() > 0) {
                    for (int i = 0; i < mDetailsBean.invoiceUploadUrls.size(); i++) {
                        // The lambda needs an effectively final copy of the loop index to pick the
                        // invoice URL its response belongs to.
                        int finalI = i;
                        // One request is posted per uploaded invoice, all without waiting for each
                        // other; no error or failure handler is set, so a failed request adds no
                        // pages.
                        RestClient.builder()
                                .url(mDetailsBean.invoiceUploadUrls.get(i).einvoiceUrl + urlHeads + info)
                                .success(response -> {
                                    LogUtils.dTag("pdf", response);
                                    // Gson fills Picture.page_num from the reply; a missing or
                                    // zero page_num runs the loop zero times, but the banner is
                                    // still refreshed.
                                    Picture picture = new Gson().fromJson(response, Picture.class);
                                    if (picture != null) {
                                        // 每页转成一张图片地址，页码从 1 开始
                                        for (int t = 0; t < picture.page_num; t++) {
                                            // For page_num 3 this appends pages 1, 2 and 3 of that
                                            // invoice, each with the same conversion suffix.
                                            mList.add(mDetailsBean.invoiceUploadUrls.get(finalI).einvoiceUrl + urlHeads + page +  (t + 1) + urlEnd);
                                        }
                                        // refreshData runs after every response. It shows whatever
                                        // mList holds at that moment, in the order the responses arrived.
                                        mBannerViewPager.refreshData(new ArrayList<>(mList));
                                    }
                                })
                                .build()
                                .post();
                    }
                }
            }
        }
    }

    /**
     * page_num is the only value read from the info response.
     */
    class Picture {
        public int page_num;
    }

}
