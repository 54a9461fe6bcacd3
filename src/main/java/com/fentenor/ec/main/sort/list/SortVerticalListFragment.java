/*
 * Shows the first-level goods categories as a vertical list and drives the parent's content area
 * from that list. Binding the view attaches a LinearLayoutManager, and lazy init fetches the
 * categories after a 200 ms delay. The JSON is converted into list items and shown through a
 * SortRecyclerAdapter tied to the parent fragment. The first item is then marked selected, and a
 * SortContentFragment for its id is loaded into the parent's sort_content_container. If the
 * fragment becomes visible again after the first request while the list is still empty, the
 * request is sent again.
 */
package com.fentenor.ec.main.sort.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.content.SortContentFragment;
import com.rxjava.rxlife.RxLife;

import java.util.List;

public class SortVerticalListFragment extends LatteFragment {
    RecyclerView mRecyclerView = null;
    private List<MultipleItemEntity> mList;
    /**
     * Stays true until initData has sent its first request, so onSupportVisible does not send a
     * second load alongside the delayed lazy one.
     */
    private boolean mIsFirstLoad = true;

    public static SortVerticalListFragment newInstance() {
        SortVerticalListFragment fragmentTwo = new SortVerticalListFragment();
        return fragmentTwo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_vertical_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mRecyclerView = (RecyclerView) $(R.id.rv_vertical_menu_list);
        initRecyclerView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Posting through the RecyclerView runs initData on the main thread 200 ms later, after
        // the view has been bound.
        mRecyclerView.postDelayed(this::initData, 200);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mIsFirstLoad) return;
        // The error callback below does nothing, so a failed request leaves mList null and showing
        // the fragment again retries the load.
        if (mList == null || mList.size() == 0) {
            initData();
        }
    }

    private void initRecyclerView() {
        final LinearLayoutManager LayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(LayoutManager);
    }

    @SuppressLint("CheckResult")
    private void initData() {
        RxHttp.get("/blade-goods/goodscategory/frontend/one-level")
                .asString()
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    final List<MultipleItemEntity> data =
                            new VerticalListDataConverter().setJsonData(s).convert();
                    mList = data;
                    final LatteFragment parentFragments = getParentFragments();
                    final SortRecyclerAdapter adapter = new SortRecyclerAdapter(data, parentFragments);
                    mRecyclerView.setAdapter(adapter);
                    showdefault(adapter);
                }, new OnError() {
                    @Override
                    public void onError(ErrorInfo error) throws Exception {
                    }
                });
        // This is set when the request is sent, not when it finishes, so becoming visible while a
        // response is still pending can send another request.
        mIsFirstLoad = false;
    }

    private void showdefault(SortRecyclerAdapter adapter) {
        try {
            // On an empty category list this step fails, and the catch below only prints the
            // trace, so no content page is loaded.
            final MultipleItemEntity multipleItemEntity = adapter.getItem(0);
            // The converter sets TAG to false on every item, so this leaves only the first row,
            // the -1314 entry, marked as selected.
            multipleItemEntity.setField(MultipleFields.TAG,true);
            adapter.notifyDataSetChanged();
            if (multipleItemEntity != null) {
                // For the prepended entry this is -1314, so the content page first opens with that
                // id.
                final long subId = multipleItemEntity.getField(MultipleFields.ID);
                final LatteFragment fragment = getParentFragments();
                fragment.getSupportDelegate().loadRootFragment(R.id.sort_content_container,
                        SortContentFragment.newInstance(subId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
