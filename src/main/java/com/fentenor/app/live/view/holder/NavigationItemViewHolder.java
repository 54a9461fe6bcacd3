/*
 * Row with a title, a description and a trailing image shown only for navigable rows. isNavigation
 * switches the row's clickability and that image together. setOnClickListener turns navigation on
 * before it attaches the listener.
 */
package com.fentenor.app.live.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fentenor.app.live.R;

public class NavigationItemViewHolder extends BaseItemViewHolder{

    private TextView mTxtTitle;
    private TextView mTxtDescription;
    private AppCompatImageView mImgNavigation;

    public NavigationItemViewHolder(ViewGroup parent) {
        super(R.layout.live_item_navigation, parent);
    }

    @Override
    public void initView() {
        mTxtTitle = view.findViewById(R.id.txt_title);
        mTxtDescription = view.findViewById(R.id.txt_description);
        mImgNavigation = view.findViewById(R.id.img_navigation);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Turns navigation on first so the image shows with the listener; a later
        // isNavigation(false) removes this listener.
        isNavigation(true);
        view.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setDescription(String text) {
        mTxtDescription.setText(text);
    }

    /**
     * The hint shows while the description text is empty.
     */
    public void setDescriptionHint(String text) {
        mTxtDescription.setHint(text);
    }

    /**
     * Passing false removes any click listener and hides the image. Passing true keeps the
     * listener that is already set.
     */
    public void isNavigation(boolean isNavigation) {
        view.setClickable(isNavigation);
        if (!isNavigation) {
            view.setOnClickListener(null);
        }
        mImgNavigation.setVisibility(isNavigation ? View.VISIBLE : View.GONE);
    }
}
