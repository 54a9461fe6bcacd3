package me.yokeyword.fragmentation;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Part of the Fragmentation stand-in: the fragment transactions behind start / pop / popTo /
 * showHide / loadRoot, run on androidx FragmentManagers. A started fragment is added on top of the
 * container (the ones below are hidden, not removed) with a back stack entry named after its class,
 * so pop shows the previous page again with its state intact.
 */
final class FragmentTransactions {

    private FragmentTransactions() {
    }

    static String tagOf(Fragment fragment) {
        return fragment.getClass().getName();
    }

    private static void bindContainer(Fragment fragment, int containerId) {
        if (fragment instanceof ISupportFragment) {
            ((ISupportFragment) fragment).getSupportDelegate().mContainerId = containerId;
        }
    }

    /**
     * Adds {@code to} into the container on top of what it shows, with a back stack entry.
     */
    static void start(FragmentManager fm, int containerId, Fragment to) {
        bindContainer(to, containerId);
        final String tag = tagOf(to);
        final FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != to && f.getId() == containerId && f.isAdded() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.add(containerId, to, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Pops the top entry of the fragment's own manager. The last page of an activity closes the
     * activity instead of leaving it blank.
     */
    static void pop(FragmentManager fm, @Nullable FragmentActivity activity) {
        if (activity != null && fm == activity.getSupportFragmentManager() && fm.getBackStackEntryCount() <= 1) {
            ActivityCompat.finishAfterTransition(activity);
            return;
        }
        fm.popBackStack();
    }

    /**
     * Pops every page above the last one of class {@code target}; with includeTarget also that one.
     */
    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget, @Nullable FragmentActivity activity) {
        final String name = target.getName();
        final int count = fm.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            if (name.equals(entry.getName())) {
                if (includeTarget && i == 0 && activity != null && fm == activity.getSupportFragmentManager()) {
                    // the target is the activity's root page: nothing would be left
                    ActivityCompat.finishAfterTransition(activity);
                    return;
                }
                fm.popBackStack(entry.getId(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // not on the back stack: a root loaded without an entry (loadMultipleRootFragment)
        final Fragment found = fm.findFragmentByTag(name);
        if (found != null && count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (includeTarget) {
                fm.beginTransaction().remove(found).commitAllowingStateLoss();
            }
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, Fragment to, boolean addToBackStack) {
        bindContainer(to, containerId);
        final String tag = tagOf(to);
        final FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        final FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            final Fragment to = (Fragment) tos[i];
            bindContainer(to, containerId);
            ft.add(containerId, to, tagOf(to));
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows {@code show}; hides {@code hide}, or when it is null every other shown page of the
     * same manager.
     */
    static void showHide(FragmentManager fm, Fragment show, @Nullable Fragment hide) {
        if (show == hide) {
            fm.beginTransaction().show(show).commitAllowingStateLoss();
            return;
        }
        final FragmentTransaction ft = fm.beginTransaction().show(show);
        if (hide != null) {
            ft.hide(hide);
        } else {
            for (Fragment f : fm.getFragments()) {
                if (f != show && f.getId() == show.getId() && !f.isHidden()) {
                    ft.hide(f);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The page the user sees on top of this manager (last added that is shown), or null.
     */
    @Nullable
    static Fragment topFragment(FragmentManager fm) {
        final List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * The deepest shown, resumed page under this manager: the one a back press goes to first.
     */
    @Nullable
    static ISupportFragment activeFragment(FragmentManager fm, @Nullable ISupportFragment parent) {
        final List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isResumed() && !f.isHidden() && f.getUserVisibleHint()) {
                return activeFragment(f.getChildFragmentManager(), (ISupportFragment) f);
            }
        }
        return parent;
    }

    /**
     * Offers the back press to the page and then to its parents.
     */
    static boolean dispatchBackPressed(@Nullable ISupportFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.onBackPressedSupport()) {
            return true;
        }
        final Fragment parent = ((Fragment) fragment).getParentFragment();
        return parent instanceof ISupportFragment && dispatchBackPressed((ISupportFragment) parent);
    }

    /**
     * True when the fragment's view sits in a ViewPager / ViewPager2 page rather than in a
     * container of its own.
     */
    static boolean isPagerPage(Fragment fragment) {
        final View view = fragment.getView();
        ViewParent parent = view == null ? null : view.getParent();
        for (int i = 0; i < 3 && parent != null; i++) {
            if (parent instanceof androidx.viewpager.widget.ViewPager
                    || parent instanceof androidx.viewpager2.widget.ViewPager2) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
