/*
 * Unlike EasyFloat, whose floats can be dragged, this stub sets no touch handler on the window, so
 * touchEvent, drag and dragEnd never fire. FOREGROUND and BACKGROUND both give an overlay that is
 * shown at once and stays up whether or not the app is in front. In EasyFloat those patterns hide
 * the float in the background or in the foreground.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served by a registry): a small window over the
 * app made from a layout, shown through the WindowManager as an application overlay (the caller
 * checks the overlay permission first). One window per tag; a later show with the same tag
 * replaces it. Activities given to filterActivities hide the window of that tag while they are in
 * front.
 */
public final class EasyFloat {

    private static final Map<String, FloatWindow> WINDOWS = new HashMap<>();
    private static final Map<String, Set<Class<?>>> FILTERS = new HashMap<>();
    private static boolean sLifecycleRegistered;

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The float window with this tag is hidden while one of these activities is in front.
     */
    public static void filterActivities(String tag, Class<?>... classes) {
        Set<Class<?>> set = FILTERS.get(tag);
        if (set == null) {
            set = new HashSet<>();
            FILTERS.put(tag, set);
        }
        set.addAll(Arrays.asList(classes));
    }

    /**
     * Removes the float window with this tag.
     */
    public static void dismiss(String tag) {
        FloatWindow window = WINDOWS.remove(tag);
        if (window != null) {
            window.remove();
        }
    }

    private static final class FloatWindow {
        final WindowManager windowManager;
        final View view;
        final OnFloatCallbacks callbacks;
        final String tag;

        FloatWindow(WindowManager windowManager, View view, OnFloatCallbacks callbacks, String tag) {
            this.windowManager = windowManager;
            this.view = view;
            this.callbacks = callbacks;
            this.tag = tag;
        }

        void setShown(boolean shown) {
            boolean visible = view.getVisibility() == View.VISIBLE;
            if (visible == shown) {
                return;
            }
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (callbacks != null) {
                if (shown) {
                    callbacks.show(view);
                } else {
                    callbacks.hide(view);
                }
            }
        }

        void remove() {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException ignored) {
                // already gone
            }
            if (callbacks != null) {
                callbacks.dismiss();
            }
        }
    }

    private static void registerLifecycle(Application application) {
        if (sLifecycleRegistered) {
            return;
        }
        sLifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (FloatWindow window : WINDOWS.values()) {
                    Set<Class<?>> filter = FILTERS.get(window.tag);
                    window.setShown(filter == null || !filter.contains(activity.getClass()));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // Unlike EasyFloat, where a CURRENT_ACTIVITY float goes away with its activity,
            // nothing here removes the window or its WINDOWS entry when the activity is destroyed.
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static final class Builder {
        private final Activity mActivity;
        private int mLayoutId;
        private OnFloatCallbacks mCallbacks;
        private int mGravity = Gravity.TOP | Gravity.START;
        private int mOffsetX;
        private int mOffsetY;
        private ShowPattern mShowPattern = ShowPattern.CURRENT_ACTIVITY;
        private String mTag;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            mShowPattern = showPattern;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public void show() {
            String tag = mTag == null ? mActivity.getComponentName().flattenToString() : mTag;
            if (mLayoutId == 0) {
                if (mCallbacks != null) {
                    mCallbacks.createdResult(false, "No layout set", null);
                }
                return;
            }
            boolean overlay = mShowPattern != ShowPattern.CURRENT_ACTIVITY;
            if (overlay && !PermissionUtils.checkPermission(mActivity)) {
                if (mCallbacks != null) {
                    mCallbacks.createdResult(false, "No permission to display over other apps", null);
                }
                return;
            }
            dismiss(tag);
            Context context = overlay ? mActivity.getApplicationContext() : mActivity;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            View view = LayoutInflater.from(mActivity).inflate(mLayoutId, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    overlay ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = mGravity;
            params.x = mOffsetX;
            params.y = mOffsetY;
            if (!overlay) {
                params.token = mActivity.getWindow().getDecorView().getWindowToken();
            }
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                if (mCallbacks != null) {
                    mCallbacks.createdResult(false, e.getMessage(), null);
                }
                return;
            }
            FloatWindow window = new FloatWindow(windowManager, view, mCallbacks, tag);
            WINDOWS.put(tag, window);
            registerLifecycle(mActivity.getApplication());
            if (mCallbacks != null) {
                mCallbacks.createdResult(true, null, view);
                mCallbacks.show(view);
            }
        }
    }
}
