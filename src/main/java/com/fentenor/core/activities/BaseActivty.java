/*
 * Gives each activity a single FrameLayout container with a fixed id and loads the subclass's root
 * LatteFragment into it on a fresh start. Also adds shortcuts for starting other activities with
 * optional extras.
 */
package com.fentenor.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fentenor.core.R;
import com.fentenor.core.fragments.LatteFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：界面是一个容器，setRootFragment() 给出的页面作为根页面放入其中
 */
public abstract class BaseActivty extends SupportActivity {

    /**
     * @return 根页面
     */
    public abstract LatteFragment setRootFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainer(savedInstanceState);
    }

    private void initContainer(@Nullable Bundle savedInstanceState) {
        final FrameLayout container = new FrameLayout(this);
        // The same id is passed to loadRootFragment below, which places the root page in this
        // container.
        container.setId(R.id.delegate_container);
        setContentView(container);
        //重建时页面由 FragmentManager 恢复
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container, setRootFragment());
        }
    }

    public void openActivity(Class<?> clz) {
        openActivity(clz, null);
    }

    /**
     * A null bundle starts the activity with no extras; otherwise the bundle's entries are copied
     * into the intent as extras.
     */
    public void openActivity(Class<?> clz, Bundle bundle) {
        final Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
