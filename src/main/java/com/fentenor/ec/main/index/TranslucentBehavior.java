/*
 * Fades a toolbar's red background in as the sibling view with id recyclerView is scrolled. Every
 * nested scroll is accepted, the vertically consumed distance is added up in mOffset, and the
 * range 0 to MORE pixels maps linearly to alpha 0 to 255, with full opacity beyond it.
 */
package com.fentenor.ec.main.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.fentenor.core.app.Latte;
import com.fentenor.ec.R;

/**
 * @Description: toolbar渐变
 */
public class TranslucentBehavior extends CoordinatorLayout.Behavior<Toolbar> {

    private static final int MORE = 100;
    private int mOffset = 0;

    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull Toolbar child, @NonNull View dependency) {
        return dependency.getId() == R.id.recyclerView;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The color is set again on every scroll before its alpha is adjusted.
        child.setBackgroundColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.color_BE1818));
        // Summed across every event, so scrolling back up lowers the offset and fades the bar out
        // again.
        mOffset = mOffset + dyConsumed;
        if (mOffset <= 0) {
            // 此时bar为透明
            child.getBackground().setAlpha(0);
        } else if (mOffset < MORE) {
            // 此时为渐变过程中
            float alpha = (float) (mOffset - 0) / MORE;
            int round = Math.round(alpha * 255);
            child.getBackground().setAlpha(round);
        } else if (mOffset >= MORE) {
            // 此时bar为完全不透明状态
            child.getBackground().setAlpha(255);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts every axis; horizontal scrolls report zero consumed dy and leave the offset
        // unchanged.
        return true;
    }
}
