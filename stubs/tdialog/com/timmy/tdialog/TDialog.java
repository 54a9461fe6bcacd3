// Stand-in for TDialog (com.timmy.tdialog): a DialogFragment built from a layout id, written from the app's callers.
package com.timmy.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

/**
 * A dialog made from a layout: {@link OnBindViewListener} fills it once inflated, clicks on the ids given to
 * {@link Builder#addOnClickListener} go to the {@link OnViewClickListener}. Width/height come from a fixed size or
 * a share of the screen; gravity, dim, animation and outside-cancel are set on the window when it starts.
 */
public class TDialog extends DialogFragment {

    /**
     * Every dialog is added under this one tag, since this Builder offers no way to set another,
     * unlike TDialog, whose Builder takes a tag of its own.
     */
    private static final String TAG = "TDialog";

    private FragmentManager mFragmentManager;
    private int mLayoutRes;
    private int mWidth;
    private int mHeight;
    private int mGravity = Gravity.CENTER;
    private float mDimAmount = 0.2f;
    private boolean mCancelableOutside = true;
    private int mDialogAnimationRes;
    private int[] mIds;
    private OnBindViewListener mOnBindViewListener;
    private OnViewClickListener mOnViewClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public TDialog() {
    }

    public void setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(mLayoutRes, container, false);
        BindViewHolder viewHolder = new BindViewHolder(view);
        if (mIds != null) {
            for (int id : mIds) {
                View child = view.findViewById(id);
                if (child == null) continue;
                child.setOnClickListener(v -> {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(viewHolder, v, TDialog.this);
                    }
                });
            }
        }
        if (mOnBindViewListener != null) {
            mOnBindViewListener.bindView(viewHolder);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        dialog.setCanceledOnTouchOutside(mCancelableOutside);
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = mWidth > 0 ? mWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = mHeight > 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = mGravity;
        params.dimAmount = mDimAmount;
        if (mDialogAnimationRes != 0) {
            params.windowAnimations = mDialogAnimationRes;
        }
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public TDialog show() {
        mFragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static class Builder {

        private final TDialog mDialog = new TDialog();

        public Builder(FragmentManager fragmentManager) {
            mDialog.mFragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            mDialog.mLayoutRes = layoutRes;
            return this;
        }

        public Builder setWidth(int widthPx) {
            mDialog.mWidth = widthPx;
            return this;
        }

        public Builder setHeight(int heightPx) {
            mDialog.mHeight = heightPx;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            mDialog.mWidth = (int) (screenWidth(context) * widthAspect);
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float heightAspect) {
            mDialog.mHeight = (int) (screenHeight(context) * heightAspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            mDialog.mGravity = gravity;
            return this;
        }

        public Builder setDimAmount(float dim) {
            mDialog.mDimAmount = dim;
            return this;
        }

        public Builder setCancelableOutside(boolean cancel) {
            mDialog.mCancelableOutside = cancel;
            return this;
        }

        public Builder setDialogAnimationRes(int animationRes) {
            mDialog.mDialogAnimationRes = animationRes;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            mDialog.mIds = ids;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            mDialog.mOnBindViewListener = listener;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            mDialog.mOnViewClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.mOnDismissListener = listener;
            return this;
        }

        public TDialog create() {
            return mDialog;
        }
    }
}
