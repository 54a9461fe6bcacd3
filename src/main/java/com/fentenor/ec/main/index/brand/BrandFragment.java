/*
 * Shows the brand list in a four-column grid and opens a goods list filtered by the tapped brand.
 * After lazy init it waits 200 ms, fetches the brands once, and builds the adapter only when the
 * response succeeds. Until then mAdapter is null, so the title bar's right button does nothing.
 * Once data is loaded, that button hands the loaded brand list to BrandSearchFragment. Image
 * loading is paused while the grid scrolls.
 */
package com.fentenor.ec.main.index.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.BrandBean;
import com.fentenor.ec.main.index.search.BrandSearchFragment;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.List;

/**
 * 品牌专场
 */
public class BrandFragment extends LatteFragment implements BaseQuickAdapter.OnItemClickListener {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;

    /**
     * Created only inside the success callback, so it stays null if the request fails or the
     * response reports failure.
     */
    private BrandAdapter mAdapter;

    @Override
    public Object setLayout() {
        return R.layout.fragment_brand;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("品牌专场");
        // Top padding equal to the status bar height keeps the title below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The left button finishes the host activity instead of popping this fragment.
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View view) {
                if (mAdapter != null && mAdapter.getData() != null) {
                    BrandSearchFragment f = BrandSearchFragment.newInstance(mAdapter.getData());
                    start(f);
                }
            }
        });
        mRecyclerView = $(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused during drag and fling and resumed once the grid is idle,
                // which limits loading work while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启
                    LatteImageLoader.resume();
                } else {
                    //关闭
                    LatteImageLoader.pause();
                }
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // postDelayed runs initData on the main thread 200 ms later, and the lambda holds this
        // fragment until it runs.
        mRecyclerView.postDelayed(()-> initData(),200);
    }

    private void initData() {
        RestClient.builder().url("/blade-goods/goodsbrand/frontend/all/app").success(s -> {
            // TypeReference keeps the nested generic types, so data.records parses into BrandBean
            // objects instead of generic maps.
            BaseBean<BasePagingBean<List<BrandBean>>> bean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<List<BrandBean>>>>(){});
            if (bean != null && bean.isSuccess()) {
                // Only the records of this single response are shown; no further pages are
                // requested.
                mAdapter = new BrandAdapter(bean.data.records);
                mRecyclerView.setAdapter(mAdapter);
                // The fragment itself handles item clicks through onItemClick.
                mAdapter.setOnItemClickListener(this);
            }
        }).build().get();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BrandBean brandBean = (BrandBean) adapter.getItem(position);
        // getItem returns null for an out-of-range position, and this check then skips the launch.
        if (brandBean != null) {
            Intent intent = new Intent(getCurrentActivity(), SortGoodsSubListActivity.class);
            intent.putExtra("BRAND_ID",brandBean.refBrandId);
            // The L suffix makes this a long extra, so the receiver has to read it as a long.
            intent.putExtra("SECOND_LEVEL_ID",-1L);
            intent.putExtra("TITLE_NAME",brandBean.brandName);
            startActivity(intent);
        }
    }
}
