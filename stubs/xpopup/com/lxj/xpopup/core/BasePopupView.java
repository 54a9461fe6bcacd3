// Stand-in for XPopup's BasePopupView: only the members the app calls. Written from the app's
// callers. The popup is a full-window FrameLayout (dimmed unless hasShadowBg(false)) shown in a
// real translucent android.app.Dialog; the subclass's layout (getImplLayoutId) is inflated into an
// inner container, in the constructor, so subclasses may look their views up right away.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** Holds the inflated layout of getImplLayoutId(). */
    protected final FrameLayout implContainer;

    private Dialog mDialog;
    private boolean mCreated;
    private boolean mShowing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        implContainer = new MaxSizeContainer(context);
        implContainer.setClickable(true); // touches on the content do not count as "outside"
        addView(implContainer, createContainerParams());
        int layoutId = getImplLayoutId();
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, implContainer, true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside == null || popupInfo.isDismissOnTouchOutside) dismiss();
        });
    }

    /** Where the content sits in the full-window popup; subclasses choose. */
    protected FrameLayout.LayoutParams createContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected Drawable getPopupBackground() {
        return null;
    }

    /** Called once, before the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Subclasses place the content once the popup is laid out (attached popups). */
    protected void doAfterLayout() {
    }

    /** Show animation of the content when no custom animator is set. */
    protected void animateShow(View content) {
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(200).start();
    }

    static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (mShowing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return this;
        if (!mCreated) {
            mCreated = true;
            Drawable bg = getPopupBackground();
            if (bg != null) implContainer.setBackground(bg);
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg == null || popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setCancelable(popupInfo.isDismissOnBackPressed == null || popupInfo.isDismissOnBackPressed);
        mDialog.setOnCancelListener(d -> dismiss());
        mDialog.show();
        mShowing = true;
        post(() -> {
            doAfterLayout();
            if (popupInfo.customAnimator != null) {
                popupInfo.customAnimator.targetView = implContainer;
                popupInfo.customAnimator.animateShow();
            } else {
                animateShow(implContainer);
            }
        });
        onShow();
        if (Boolean.TRUE.equals(popupInfo.autoOpenSoftInput)) openSoftInput();
        return this;
    }

    private void openSoftInput() {
        EditText et = findFirstEditText(implContainer);
        if (et == null) return;
        et.requestFocus();
        post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private static EditText findFirstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText et = findFirstEditText(g.getChildAt(i));
                if (et != null) return et;
            }
        }
        return null;
    }

    /**
     * This closes the dialog at once, so no dismiss animation runs here, not even a custom
     * animator's animateDismiss. XPopup animates the content out first and removes the popup only
     * after that.
     */
    public void dismiss() {
        if (!mShowing) return;
        mShowing = false;
        if (mDialog != null) {
            Dialog d = mDialog;
            mDialog = null;
            d.setOnCancelListener(null);
            if (d.isShowing()) d.dismiss();
        }
        onDismiss();
    }

    public void toggle() {
        if (mShowing) dismiss();
        else show();
    }

    public boolean isShow() {
        return mShowing;
    }

    public boolean isDismiss() {
        return !mShowing;
    }

    /** Caps its size at the popup's getMaxWidth()/getMaxHeight() when those are above 0. */
    private final class MaxSizeContainer extends FrameLayout {
        MaxSizeContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxW = getMaxWidth();
            int maxH = getMaxHeight();
            if (maxW > 0) widthMeasureSpec = cap(widthMeasureSpec, maxW);
            if (maxH > 0) heightMeasureSpec = cap(heightMeasureSpec, maxH);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private int cap(int spec, int max) {
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
