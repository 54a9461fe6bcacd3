package com.fentenor.app;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.DraweeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part for Fresco's views: a drawee loads its picture while its drawable is visible, which
 * ImageView makes follow the view's window. Robolectric's legacy graphics (the tests') never mark a
 * window shown (marked windows draw frames that spin the looper), so for each drawee:
 * <ul>
 * <li>on attaching, it reads its own visibility instead, through Fresco's legacy visibility switch
 * (whose global form Fresco 2.0.0 reads only for tinted views);</li>
 * <li>when a parent attaches the view again without a new window attach (RecyclerView's
 * attachViewToParent, as it lays out again a card it laid out before), ImageView hands the drawable
 * the visibility of the view in its window: the one a shown window gives, the view's shown state,
 * rather than "hidden" for the window that never shows, which released the card's picture for good.</li>
 * </ul>
 * It shadows ImageView, where both events reach a drawee; other ImageViews run as before.
 */
@Implements(ImageView.class)
public class ShadowDraweeView extends ShadowView {
    @RealObject
    private ImageView view;

    @Implementation
    protected void onAttachedToWindow() {
        if (view instanceof DraweeView) ((DraweeView<?>) view).setLegacyVisibilityHandlingEnabled(true);
        reflector(ImageViewReflector.class, view).onAttachedToWindow();
    }

    @Implementation
    protected void onVisibilityAggregated(boolean isVisible) {
        if (view instanceof DraweeView && view.getWindowVisibility() != View.VISIBLE) isVisible = view.isShown();
        reflector(ImageViewReflector.class, view).onVisibilityAggregated(isVisible);
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onVisibilityAggregated(boolean isVisible);
    }
}
