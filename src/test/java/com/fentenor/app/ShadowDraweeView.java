package com.fentenor.app;

import com.facebook.drawee.view.DraweeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part for Fresco's views: a drawee loads its picture once its drawable is made visible,
 * which a phone does when the view's window shows. Robolectric's legacy graphics (the tests') never
 * mark a window shown (marked windows draw frames that spin the looper), so each drawee reads its own
 * visibility instead, through Fresco's legacy visibility switch (whose global form Fresco 2.0.0 reads
 * only for tinted views).
 */
@Implements(value = DraweeView.class, isInAndroidSdk = false)
public class ShadowDraweeView extends ShadowView {
    @RealObject
    private DraweeView<?> view;

    @Implementation
    protected void onAttachedToWindow() {
        view.setLegacyVisibilityHandlingEnabled(true);
        reflector(DraweeViewReflector.class, view).onAttachedToWindow();
    }

    @ForType(DraweeView.class)
    interface DraweeViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
