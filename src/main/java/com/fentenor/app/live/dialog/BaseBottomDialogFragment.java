/*
 * Base for dialogs that sit at the bottom of the screen. onCreate picks a frameless bottom-dialog
 * style, and onCreateDialog pins the window to the bottom. onActivityCreated asks the subclass for
 * a width and height through getDialogSize and writes them into the window attributes. showNow
 * adds the dialog only if it is not already added. Activity results received here are passed on to
 * every child fragment.
 */
package com.fentenor.app.live.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentenor.app.live.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

import java.util.List;

public abstract class BaseBottomDialogFragment extends RxAppCompatDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.live_BottomDialog);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both entries default to WRAP_CONTENT, so a subclass may overwrite just one; index 0 is
        // the width and index 1 the height.
        int[] sizes = new int[]{ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};
        // With no dialog there is no window to size, so the subclass is never asked.
        if (getDialog() == null) {
            return;
        }
        getDialogSize(sizes);
        getDialog().getWindow().getAttributes().width = sizes[0];
        getDialog().getWindow().getAttributes().height = sizes[1];
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void getDialogSize(int[] sizes);

    public void showNow(@NonNull FragmentManager manager) {
        // A dialog that is already added is left as it is, so calling this twice still shows one
        // dialog.
        if (!isAdded()) {
            // once the state is saved a normal commit would throw, so allow state loss
            if (manager.isStateSaved()) {
                manager.beginTransaction().add(this, getTag()).commitNowAllowingStateLoss();
            } else {
                showNow(manager, getTag());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Each child fragment receives the same result, so a fragment nested inside this dialog
        // still sees results for requests it started.
        for (Fragment childFragment : fragments) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
