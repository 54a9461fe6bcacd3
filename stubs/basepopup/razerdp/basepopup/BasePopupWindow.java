// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): only the members the app calls.
// Written from the app's callers; it shows the content view in a real android.widget.PopupWindow
// laid over the whole Activity window, with a dimmed background, gravity, back-key and outside-touch
// handling and the show/dismiss animations the subclasses supply.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupWindow {

    private static final int DEFAULT_DURATION = 300;
    private static final int DIM_COLOR = 0x99000000;

    private final Context mContext;
    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final View mContentView;
    private final InnerPopupWindow mPopupWindow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mGravity = Gravity.CENTER;
    private boolean mBackPressEnable = true;
    private boolean mOutSideDismiss = true;
    private boolean mDismissing;
    private boolean mDestroyed;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private Dialog mHostDialog;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    /** A popup shown over a Dialog's window (the dialog must be showing when the popup is shown). */
    public BasePopupWindow(Dialog dialog) {
        this(dialog.getContext(), null);
        mHostDialog = dialog;
    }

    /** contentView != null: used by QuickPopup, whose layout is known before construction. */
    BasePopupWindow(Context context, View contentView) {
        mContext = context;
        mActivity = findActivity(context);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(DIM_COLOR);
        mContainer.setOnClickListener(v -> {
            if (mOutSideDismiss) dismiss();
        });
        View content = contentView != null ? contentView : onCreateContentView();
        mContentView = content;
        if (content != null) {
            // clicks on the content must not reach the dimmed container (which dismisses)
            content.setClickable(true);
            FrameLayout.LayoutParams lp = toFrameParams(content.getLayoutParams());
            if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = mGravity;
            mContainer.addView(content, lp);
        }
        mPopupWindow = new InnerPopupWindow(mContainer);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this::afterDismiss);
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) destroy();
            });
        }
        if (content != null) onViewCreated(content);
    }

    private static FrameLayout.LayoutParams toFrameParams(ViewGroup.LayoutParams p) {
        if (p == null) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (p instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) p;
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new FrameLayout.LayoutParams(p);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    // ---- to be supplied by subclasses ----

    private int mMaxHeight;
    private boolean mMaxHeightWatched;

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called once, right after the content view is built (still inside the constructor). */
    public void onViewCreated(View contentView) {
    }

    /** Called when the popup has been put on screen. */
    public void onShowing() {
    }

    /** Called after the popup has left the screen. */
    public void onDismiss() {
    }

    /** Called when the host Activity is destroyed. */
    public void onDestroy() {
    }

    /**
     * The back key: return true when handled. By default it dismisses the popup when back press is
     * enabled.
     */
    public boolean onBackPressed() {
        if (mBackPressEnable) {
            dismiss();
            return true;
        }
        return false;
    }

    // ---- helpers for subclasses ----

    public View createPopupById(int layoutId) {
        if (layoutId == 0) return null;
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (mContentView == null || id == 0) return null;
        return (T) mContentView.findViewById(id);
    }

    /** The Activity the popup belongs to (null when it was built on a non-Activity context). */
    public Activity getContext() {
        return mActivity;
    }

    public View getContentView() {
        return mContentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    protected Animation getDefaultScaleAnimation() {
        return getDefaultScaleAnimation(true);
    }

    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation a = in
                ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(DEFAULT_DURATION);
        return a;
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation a = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        a.setDuration(DEFAULT_DURATION);
        return a;
    }

    /** Vertical slide; from/to are fractions of the content's own height (1 = one height below). */
    protected Animation getTranslateVerticalAnimation(float from, float to, int duration) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(duration);
        return a;
    }

    // ---- settings ----

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        if (mContentView != null && mContentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
            lp.gravity = gravity;
            mContentView.setLayoutParams(lp);
        }
        return this;
    }

    /** Caps the content's height at maxHeight pixels (0 or less: no cap). */
    public BasePopupWindow setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mContentView != null && !mMaxHeightWatched) {
            mMaxHeightWatched = true;
            mContentView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (mMaxHeight > 0 && v.getHeight() > mMaxHeight) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = mMaxHeight;
                    v.setLayoutParams(lp);
                }
            });
        }
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        mBackPressEnable = enable;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        mOutSideDismiss = dismiss;
        return this;
    }

    public BasePopupWindow setClipChildren(boolean clip) {
        mContainer.setClipChildren(clip);
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
        return this;
    }

    public BasePopupWindow setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    // ---- show / dismiss ----

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        if (mDestroyed || mActivity == null || mActivity.isFinishing() || mPopupWindow.isShowing()) return;
        View decor = mHostDialog != null && mHostDialog.getWindow() != null
                ? mHostDialog.getWindow().getDecorView() : mActivity.getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            // not attached yet: View.post runs once the decor view is attached to its window
            decor.post(this::showPopupWindow);
            return;
        }
        mDismissing = false;
        mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null && mContentView != null) mContentView.startAnimation(show);
        onShowing();
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing() || mDismissing) return;
        Animation out = onCreateDismissAnimation();
        if (out == null || mContentView == null) {
            dismissWithOutAnimate();
            return;
        }
        mDismissing = true;
        mContentView.startAnimation(out);
        mHandler.postDelayed(this::dismissWithOutAnimate, Math.max(0, out.getDuration()));
    }

    public void dismissWithOutAnimate() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow.isShowing()) mPopupWindow.realDismiss();
        mDismissing = false;
    }

    private void afterDismiss() {
        mDismissing = false;
        if (mContentView != null) mContentView.clearAnimation();
        onDismiss();
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }

    private void destroy() {
        if (mDestroyed) return;
        dismissWithOutAnimate();
        mDestroyed = true;
        onDestroy();
    }

    /**
     * A full-window PopupWindow. Outside touches land on the dimmed container (handled above); the
     * only dismiss the platform starts by itself is the back key, which goes to onBackPressed().
     */
    private final class InnerPopupWindow extends PopupWindow {
        private boolean mReal;

        InnerPopupWindow(View content) {
            super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        void realDismiss() {
            mReal = true;
            try {
                super.dismiss();
            } finally {
                mReal = false;
            }
        }

        @Override
        public void dismiss() {
            if (mReal) {
                super.dismiss();
            } else {
                onBackPressed();
            }
        }
    }
}
