/*
 * Runs a bottom tab bar that switches between child fragments kept alive in one container. A
 * subclass supplies the ordered tab-to-fragment map, the starting index and the highlight color.
 * onCreate copies the map into index-aligned TAB_BEANS and ITEM_FRAGMENTS lists, and onBindView
 * inflates one bar item per tab and loads every fragment. Taps and changeToTab then switch by
 * index, using mCurrentFragment to know which fragment to hide.
 */
package com.fentenor.ec.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.fragments.bottom.BottomItemBuilder;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.fragments.bottom.BottomTabBean;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public abstract class BaseBottomFragment extends LatteFragment implements View.OnClickListener {

    private final ArrayList<BottomTabBean> TAB_BEANS = new ArrayList<>();
    private final ArrayList<BottomItemFragment> ITEM_FRAGMENTS = new ArrayList<>();
    /**
     * The insertion order of this LinkedHashMap fixes each tab's index; position i of TAB_BEANS
     * and ITEM_FRAGMENTS holds the i-th entry.
     */
    private final LinkedHashMap<BottomTabBean, BottomItemFragment> ITEMS = new LinkedHashMap<>();
    /**
     * Index of the visible tab. It is set to mIndexFragment in onCreate.
     */
    private int mCurrentFragment = 0;
    private int mIndexFragment = 0;
    private int mClickedColor = Color.RED;
    private LinearLayoutCompat mBottomBar = null;


    @Override
    public Object setLayout() {
        return R.layout.fragment_bottom;
    }

    public ArrayList<BottomItemFragment> getItemFragments() {
        return ITEM_FRAGMENTS;
    }

    public ArrayList<BottomTabBean> getItemTabs() {
        return TAB_BEANS;
    }

    public abstract LinkedHashMap<BottomTabBean, BottomItemFragment> setItems(BottomItemBuilder builder);

    public abstract int setIndexFragment();

    public abstract int setClickColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting index must be a valid position in the setItems map, since it picks the
        // highlighted item and the first fragment shown.
        mIndexFragment = setIndexFragment();
        mCurrentFragment = mIndexFragment;
        // A zero return keeps the red default.
        if (setClickColor() != 0) {
            mClickedColor = setClickColor();
        }

        final LinkedHashMap<BottomTabBean, BottomItemFragment> items = setItems(BottomItemBuilder.builder());
        ITEMS.putAll(items);
        for (Map.Entry<BottomTabBean, BottomItemFragment> item : ITEMS.entrySet()) {
            final BottomTabBean key = item.getKey();
            final BottomItemFragment value = item.getValue();
            TAB_BEANS.add(key);
            ITEM_FRAGMENTS.add(value);
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBottomBar = $(R.id.bottom_bar);

        ImageView ivTeMai = $(R.id.ivTeMai);
        showGif(ivTeMai, R.mipmap.tab_temai);
        // The animated image is the tap target for tab 2; the loop below leaves the bar item at
        // index 2 without a click listener.
        ivTeMai.setOnClickListener(v -> {
            changeToTab(2);
        });

        final int size = ITEMS.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.bottom_item_icon_text_layout, mBottomBar);
            // Each inflate appends one item, so getChildAt(i) is the item just added, provided the
            // bar starts empty; onClick reads the tag i back.
            final LinearLayout item = (LinearLayout) mBottomBar.getChildAt(i);
            item.setTag(i);
            if (i != 2) {
                item.setOnClickListener(this);
            }
            final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);

            final BottomTabBean bean = TAB_BEANS.get(i);
            itemIcon.setImageResource(bean.getIcon());
            itemTitle.setText(bean.getTitle());

            if (i == mIndexFragment) {
                itemIcon.setImageResource(bean.getICON_CLICKED());
                itemTitle.setTextColor(mClickedColor);
            }
        }

        // Every fragment is loaded once here with only mIndexFragment shown; later switches use
        // showHideFragment rather than recreating fragments.
        getSupportDelegate().loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mIndexFragment,
                ITEM_FRAGMENTS.toArray(new ISupportFragment[size]));
    }

    private void showGif(ImageView ivTeMai, int resource) {
        Glide.with(getCurrentActivity())
                .asGif()
                .load(resource)
                .into(ivTeMai);
    }

    private void resetColor() {
        // Resets every item, not only the previous one, to its plain icon and the color_333333
        // title color before changeColor highlights one item.
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final LinearLayout item = (LinearLayout) mBottomBar.getChildAt(i);
            final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
            itemIcon.setImageResource(TAB_BEANS.get(i).getIcon());
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            itemTitle.setTextColor(ColorUtils.getColor(R.color.color_333333));
        }
    }

    public void changeColor(int tagIndex) {
        resetColor();
        final LinearLayout item = (LinearLayout) mBottomBar.getChildAt(tagIndex);
        final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
        itemIcon.setImageResource(TAB_BEANS.get(tagIndex).getICON_CLICKED());

        final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
        itemTitle.setTextColor(mClickedColor);
    }

    @Override
    public void onClick(View v) {
        // Example: with tab 0 visible, tapping tag 3 repaints the bar, shows ITEM_FRAGMENTS[3],
        // hides ITEM_FRAGMENTS[0] and stores 3. Tapping the visible tab changes nothing on screen
        // but is still reported by umEvent.
        final int tag = (int) v.getTag();
        if (tag != mCurrentFragment) {
            changeColor(tag);
            getSupportDelegate().showHideFragment(ITEM_FRAGMENTS.get(tag), ITEM_FRAGMENTS.get(mCurrentFragment));
            mCurrentFragment = tag;
        }
        umEvent(tag);
    }

    public void setCurrentFragment(int fragmentIndex) {
        // Only the index changes, not the colors or the visible fragment, so the next switch hides
        // whatever fragment this index names.
        this.mCurrentFragment = fragmentIndex;
    }

    /**
     * 跳转到指定位置的tab
     *
     * @param tabIndex 位置
     */
    protected void changeToTab(int tabIndex) {
        // Same switch as onClick but with no analytics event, so moves made from code or from the
        // tab 2 image are not reported.
        if (mCurrentFragment != tabIndex) {
            changeColor(tabIndex);
            getSupportDelegate().showHideFragment(ITEM_FRAGMENTS.get(tabIndex), ITEM_FRAGMENTS.get(mCurrentFragment));
            mCurrentFragment = tabIndex;
        }
    }

    protected void hiddenBottomTabBar(boolean hidden) {
        if (hidden) {
            mBottomBar.setVisibility(View.GONE);
        } else {
            mBottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void umEvent(int position) {
        String event;
        // Indexes 0 to 4 map to fixed event names and any other index falls back to tab_home; for
        // example, 3 sends tab_cart and 7 sends tab_home.
        switch (position) {
            case 0:
                event = "tab_home";
                break;
            case 1:
                event = "tab_shopkeeper";
                break;
            case 2:
                event = "tab_win_calendar";
                break;
            case 3:
                event = "tab_cart";
                break;
            case 4:
                event = "tab_my";
                break;
            default:
                event = "tab_home";
        }
        UMengUtils.onEvent(getContext(), event);
    }

}
