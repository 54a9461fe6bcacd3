package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for Fragmentation's SupportFragmentDelegate: navigation as seen from one fragment.
 * start/pop work in the manager and container the fragment itself lives in; loadRootFragment,
 * loadMultipleRootFragment and showHideFragment work on its children.
 */
public class SupportFragmentDelegate {

    private final Fragment mFragment;
    /**
     * The container the fragment was put in by start/loadRootFragment, 0 when added otherwise.
     */
    int mContainerId = 0;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("must be a Fragment");
        }
        this.mFragment = (Fragment) support;
    }

    /**
     * The delegate that navigates for this fragment: a page of a ViewPager hands over to the
     * fragment holding the pager.
     */
    private SupportFragmentDelegate navigator() {
        if (mContainerId == 0 && FragmentTransactions.isPagerPage(mFragment)) {
            final Fragment parent = mFragment.getParentFragment();
            if (parent instanceof ISupportFragment) {
                return ((ISupportFragment) parent).getSupportDelegate().navigator();
            }
        }
        return this;
    }

    private int containerId() {
        return mContainerId != 0 ? mContainerId : mFragment.getId();
    }

    public void start(ISupportFragment toFragment) {
        final SupportFragmentDelegate nav = navigator();
        FragmentTransactions.start(nav.mFragment.getParentFragmentManager(), nav.containerId(), (Fragment) toFragment);
    }

    /**
     * Starts toFragment in place of this fragment: this one is popped first.
     */
    public void startWithPop(ISupportFragment toFragment) {
        final SupportFragmentDelegate nav = navigator();
        final FragmentManager fm = nav.mFragment.getParentFragmentManager();
        final int containerId = nav.containerId();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(nav.mFragment).commitAllowingStateLoss();
        }
        FragmentTransactions.start(fm, containerId, (Fragment) toFragment);
    }

    public void pop() {
        final SupportFragmentDelegate nav = navigator();
        FragmentTransactions.pop(nav.mFragment.getParentFragmentManager(), nav.mFragment.getActivity());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        final SupportFragmentDelegate nav = navigator();
        FragmentTransactions.popTo(nav.mFragment.getParentFragmentManager(), targetFragmentClass,
                includeTargetFragment, nav.mFragment.getActivity());
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentTransactions.loadRoot(mFragment.getChildFragmentManager(), containerId, (Fragment) toFragment, true);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransactions.loadMultipleRoot(mFragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        final Fragment show = (Fragment) showFragment;
        final FragmentManager fm = show.isAdded() ? show.getParentFragmentManager() : mFragment.getChildFragmentManager();
        FragmentTransactions.showHide(fm, show, (Fragment) hideFragment);
    }
}
