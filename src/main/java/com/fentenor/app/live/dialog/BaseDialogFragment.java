/*
 * Centered counterpart of the bottom dialog base. It uses a frameless dialog style, centers the
 * window on screen and applies a size chosen by the subclass through getDialogSize after the
 * activity is created. Its showNow adds the dialog only once and allows state loss when the
 * manager has already saved state.
 */
package com.fentenor.app.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fentenor.app.live.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

public abstract class BaseDialogFragment extends RxAppCompatDialogFragment {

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
        // Index 0 is the width and index 1 the height; a subclass that leaves an entry untouched
        // keeps WRAP_CONTENT.
        int[] sizes = new int[]{ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};
        if (getDialog() == null) {
            return;
        }
        getDialogSize(sizes);
        // These values are set before onStart shows the dialog, so the window is laid out with
        // them.
        getDialog().getWindow().getAttributes().width = sizes[0];
        getDialog().getWindow().getAttributes().height = sizes[1];
    }

    protected abstract void getDialogSize(int[] sizes);

    public void showNow(@NonNull FragmentManager manager) {
        if (!isAdded()) {
            // once the state is saved a normal commit would throw, so allow state loss
            if (manager.isStateSaved()) {
                manager.beginTransaction().add(this, getTag()).commitNowAllowingStateLoss();
            } else {
                showNow(manager, getTag());
            }
        }
    }
}
