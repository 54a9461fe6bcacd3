/*
 * Bottom dialog that shows a list of ITEM in a RecyclerView. When the list has no data, one of
 * three state views fills the adapter's empty slot: loading, empty, or error with retry. A
 * subclass supplies the layout, the adapter and loadData. onViewCreated binds the views, switches
 * to the loading view and calls loadData; the subclass then reports the outcome through setData or
 * setErrorStateView. Each state switch clears the adapter's data, so the chosen state view is what
 * shows.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.app.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

abstract class BaseListBottomDialogFragment<ITEM> extends BaseBottomDialogFragment {

   private SmartRefreshLayout mSmartRefreshLayout;

   private RecyclerView mRecyclerView;

   private BaseQuickAdapter<ITEM, BaseViewHolder> mAdapter;

   private View mErrorStateView;

   private View mEmptyStateView;

   private View mProgressStateView;


   /**
    * Layout inflated in onCreateView; it must contain views with ids refreshLayout and
    * recyclerView, or onViewCreated throws.
    */
   public abstract @LayoutRes int getRes();


   /**
    * Called once, in onViewCreated; the returned adapter is kept and reused by every later data
    * and state change.
    */
   public abstract BaseQuickAdapter<ITEM, BaseViewHolder> getAdapter();

   /**
    * Called on first display and on retry, each time after the loading view is shown, and again
    * whenever the loading view is tapped.
    */
   public abstract void loadData() ;

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(getRes(), container, false);
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      mSmartRefreshLayout = view.findViewById(R.id.refreshLayout);
      if (mSmartRefreshLayout == null) {
         throw new NullPointerException("SmartRefreshLayout is null");
      }
      mRecyclerView = view.findViewById(R.id.recyclerView);
      if (mRecyclerView == null) {
         throw new NullPointerException("mRecyclerView is null");
      }
      // Pull-to-refresh and load-more are both switched off, so the refresh layout only wraps the
      // list.
      mSmartRefreshLayout.setEnableLoadMore(false);
      mSmartRefreshLayout.setEnableRefresh(false);

      mAdapter = getAdapter();
      mAdapter.setOnItemChildClickListener(getOnItemChildClickListener());
      mAdapter.setOnItemClickListener(getOnItemClickListener());
      // A placeholder is installed first so getEmptyView() returns the adapter's empty container.
      // That container is the parent for inflating the three state views unattached, and the three
      // state setters swap them in later.
      mAdapter.setEmptyView(new View(requireContext()));
      mEmptyStateView = LayoutInflater.from(mAdapter.getEmptyView().getContext()).inflate(R.layout.live_view_empty, (ViewGroup) mAdapter.getEmptyView(), false);
      mProgressStateView = LayoutInflater.from(mAdapter.getEmptyView().getContext()).inflate(R.layout.live_view_loading, (ViewGroup) mAdapter.getEmptyView(), false);
      mErrorStateView = LayoutInflater.from(mAdapter.getEmptyView().getContext()).inflate(R.layout.live_view_retry, (ViewGroup) mAdapter.getEmptyView(), false);
      mErrorStateView.findViewById(R.id.retry_btn).setOnClickListener(view1 -> {
         setLoadingStateView();
         loadData();
      });
      // A tap on the loading view calls loadData again without resetting any state.
      mProgressStateView.setOnClickListener(view1 -> loadData());
      // The decoration is optional; the default null adds none.
      RecyclerView.ItemDecoration decoration = getItemDecoration();
      if (decoration != null) {
         mRecyclerView.addItemDecoration(decoration);
      }
      mRecyclerView.setAdapter(mAdapter);
      setLoadingStateView();
      loadData();
   }

   @SuppressWarnings("unused")
   public void notifyDataSetChanged() {
      mAdapter.notifyDataSetChanged();
   }

   @SuppressWarnings("unused")
   @Nullable
   public List<ITEM> getAllData() {
      return mAdapter.getData();
   }

   @SuppressWarnings("unused")
   public ITEM getItem(int position) {
      return mAdapter.getItem(position);
   }

   @SuppressWarnings("unused")
   public void setData(@Nullable List<ITEM> data) {
      // A null or empty list shows the empty view instead of reaching the adapter; otherwise the
      // list replaces the adapter's data.
      if (data == null || data.size() == 0) {
         setEmptyStateView();
      } else {
         mAdapter.setNewData(data);
      }
   }

   public RecyclerView getRecyclerView() {
      return mRecyclerView;
   }

   public BaseQuickAdapter.OnItemChildClickListener getOnItemChildClickListener() {
      return null;
   }

   public BaseQuickAdapter.OnItemClickListener getOnItemClickListener() {
      return null;
   }

   public RecyclerView.ItemDecoration getItemDecoration() {
      return null;
   }

   public void setErrorStateView(String retryText) {
      // Clearing the data makes the error view in the empty slot the visible content; its text is
      // set only if the layout has tv_retry_text.
      mAdapter.setNewData(null);
      TextView view = mErrorStateView.findViewById(R.id.tv_retry_text);
      if (view != null) {
         view.setText(retryText);
      }
      mAdapter.setEmptyView(mErrorStateView);
   }

   public void setEmptyStateView() {
      mAdapter.setNewData(null);
      mAdapter.setEmptyView(mEmptyStateView);
   }

   public void setLoadingStateView() {
      mAdapter.setNewData(null);
      mAdapter.setEmptyView(mProgressStateView);
   }


}
