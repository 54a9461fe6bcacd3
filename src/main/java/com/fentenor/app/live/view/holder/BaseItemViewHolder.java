/*
 * Inflates a row layout against its parent without attaching it, then calls the subclass's
 * initView once, inside the constructor, so child views are looked up before any setter runs.
 */
package com.fentenor.app.live.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

abstract public class BaseItemViewHolder {

    private int layoutId;
    private ViewGroup parent;
    protected View view;

    public BaseItemViewHolder(int layoutId, ViewGroup parent) {
        this.layoutId = layoutId;
        this.parent = parent;
        this.view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // This runs before subclass field initializers, so a subclass field given an initial value
        // would overwrite what initView assigned.
        initView();
    }

    public View getView() {
        return view;
    }

    public void setVisibility(boolean isShow) {
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public abstract void initView();
}
