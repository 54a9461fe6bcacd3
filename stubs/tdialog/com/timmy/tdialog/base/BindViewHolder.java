// Stand-in for TDialog's (com.timmy.tdialog) BindViewHolder: looks up (and caches) the views of the dialog's layout.
package com.timmy.tdialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A plain class here, while TDialog's BindViewHolder extends RecyclerView.ViewHolder so its list
 * dialogs can use it.
 */
public class BindViewHolder {

    private final View mBindView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public BindViewHolder(View view) {
        mBindView = view;
    }

    public View getBindView() {
        return mBindView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mBindView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BindViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
