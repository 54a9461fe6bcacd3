// Stand-in for XMarqueeView's (com.stx.xmarqueeview) adapter: makes and binds one view per item, written from the app's callers.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class XMarqueeViewAdapter<T> {

    protected List<T> mDatas;
    private XMarqueeView mMarqueeView;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Replaces the items; the marquee it is set on lays out its views again. */
    public void setData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        if (mMarqueeView != null) {
            mMarqueeView.onDataChanged();
        }
    }

    void attach(XMarqueeView marqueeView) {
        mMarqueeView = marqueeView;
    }
}
