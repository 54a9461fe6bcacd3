/*
 * Centered dialog base built on the platform android.app.DialogFragment rather than the AndroidX
 * one. It has the same frameless style, centered window and subclass-chosen size as the AndroidX
 * bases. It adds requireView and a showNow that copes with older API levels. The size is written
 * into the window attributes in onActivityCreated, before the dialog is shown.
 */
package com.fentenor.app.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentenor.app.live.R;
import com.trello.rxlifecycle3.components.RxDialogFragment;

public abstract class BasePlatformDialogFragment extends RxDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.live_Dialog);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width and height default to WRAP_CONTENT; getDialogSize may overwrite either entry.
        int[] sizes = new int[]{ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};
        if (getDialog() == null) {
            return;
        }
        getDialogSize(sizes);
        getDialog().getWindow().getAttributes().width = sizes[0];
        getDialog().getWindow().getAttributes().height = sizes[1];
    }

    /**
     * The view made in onCreateView, for subclasses that reach their views after it was made;
     * the platform DialogFragment has no such getter.
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet or any more");
        }
        return view;
    }

    protected abstract void getDialogSize(int[] sizes);

    public void showNow(@NonNull FragmentManager manager) {
        // A dialog that is already added is not added again.
        if (!isAdded()) {
            // isStateSaved() is only available from API 26
            if (Build.VERSION.SDK_INT >= 26) {
                if (manager.isStateSaved()) {
                    manager.beginTransaction().add(this, getTag()).commitNowAllowingStateLoss();
                } else {
                    // show() commits asynchronously, so unlike the AndroidX bases, the dialog is
                    // not yet added when this method returns.
                    show(manager, getTag());
                }
            } else {
                // Below API 26 the saved-state check is skipped and a plain show() is always used.
                show(manager, getTag());
            }
        }
    }
}
