package me.yokeyword.fragmentation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for Fragmentation's SupportActivityDelegate: navigation on the activity's own
 * FragmentManager (root page, start on top of the current page, pop) and back press dispatch.
 */
public class SupportActivityDelegate {

    private final FragmentActivity mActivity;
    private final SupportActivity mSupport;
    private int mContainerId = 0;

    public SupportActivityDelegate(SupportActivity support) {
        this.mSupport = support;
        this.mActivity = support;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    /**
     * Puts the first page into the container (it gets a back stack entry, so a pop of a later page
     * returns to it, and a back press on it closes the activity).
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        FragmentTransactions.loadRoot(fm(), containerId, (Fragment) toFragment, true);
    }

    /**
     * Starts a page on top of the activity's current one.
     */
    public void start(ISupportFragment toFragment) {
        final Fragment top = FragmentTransactions.topFragment(fm());
        int containerId = mContainerId;
        if (top instanceof ISupportFragment && ((ISupportFragment) top).getSupportDelegate().mContainerId != 0) {
            containerId = ((ISupportFragment) top).getSupportDelegate().mContainerId;
        } else if (containerId == 0 && top != null) {
            containerId = top.getId();
        }
        if (containerId == 0) {
            throw new IllegalStateException("no container: call loadRootFragment() first");
        }
        FragmentTransactions.start(fm(), containerId, (Fragment) toFragment);
    }

    public void pop() {
        FragmentTransactions.pop(fm(), mActivity);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentTransactions.popTo(fm(), targetFragmentClass, includeTargetFragment, mActivity);
    }

    @Nullable
    public ISupportFragment getTopFragment() {
        return (ISupportFragment) FragmentTransactions.topFragment(fm());
    }

    /**
     * The back press goes to the visible page first (its deepest visible child, then up its
     * parents); if none takes it, to the activity's onBackPressedSupport.
     */
    public void onBackPressed() {
        final ISupportFragment active = FragmentTransactions.activeFragment(fm(), null);
        if (FragmentTransactions.dispatchBackPressed(active)) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    /**
     * Default back handling of the activity: back to the previous page, or close on the first.
     */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            fm().popBackStack();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(mActivity);
        }
    }
}
