package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): the contract a
 * fragment offers to the support delegates (lazy init, visibility, back press, navigation).
 */
public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    /**
     * Called once, the first time the fragment becomes visible to the user (again after its view is
     * re-created).
     */
    void onLazyInitView(@Nullable Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressedSupport();
}
