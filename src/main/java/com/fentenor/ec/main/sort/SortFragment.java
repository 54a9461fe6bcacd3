/*
 * Shows the goods-category screen: a title bar above a container that loads the vertical category
 * list. The open mode, read from the arguments in onCreate, changes two things. TAB hides the back
 * button, and only JUMP lets ChangeSortTitleEvent replace the title. Event-bus registration lasts
 * from onCreate to onDestroy, and image memory is cleared whenever the screen leaves view.
 */
package com.fentenor.ec.main.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.main.sort.event.ChangeSortTitleEvent;
import com.fentenor.ec.main.sort.list.SortVerticalListFragment;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SortFragment extends LatteFragment {
    /**
     * Argument key holding a SortOpenMode name, written by newInstance and read in onCreate.
     */
    public static final String OPEN_MODE = "OPEN_MODE";
    private TitleBar mTopBar;
    private String mOpenMode;

    public static SortFragment newInstance(String openMode) {
        Bundle args = new Bundle();
        args.putString(OPEN_MODE, openMode);
        SortFragment fragment = new SortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_sort;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so title events also arrive while the
        // view is not yet bound.
        EventBusUtil.register(this);
        Bundle args = getArguments();
        if (args != null) {
            mOpenMode = args.getString(OPEN_MODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("商品分类");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        // As a tab there is no screen to go back to, so the back arrow is hidden; INVISIBLE keeps
        // the title centred.
        if (SortOpenMode.TAB.name().equals(mOpenMode)) {
            mTopBar.getLeftView().setVisibility(View.INVISIBLE);
        }
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                startActivity(new Intent(getCurrentActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The category list is loaded only on first visibility, not in onBindView.
        getSupportDelegate().loadRootFragment(R.id.vertical_list_container, SortVerticalListFragment.newInstance());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Frees Glide's memory cache each time this screen is hidden.
        LatteImageLoader.clearGlideMemory(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSortTitleEvent(ChangeSortTitleEvent event) {
        // A null or TAB mode ignores the event and keeps the fixed title.
        if (SortOpenMode.JUMP.name().equals(mOpenMode)) {
            mTopBar.setTitle(event.title);
        }
    }
}
