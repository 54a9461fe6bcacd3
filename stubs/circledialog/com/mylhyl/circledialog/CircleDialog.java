/*
 * Only the title, subtitle, text, items, three buttons and the radius and width of DialogParams
 * reach the dialog, and the subtitle is joined under the title on a new line of the same title
 * text instead of getting a subtitle view of its own as in CircleDialog.
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.List;

/**
 * Stand-in for CircleDialog (com.mylhyl.circledialog, not served by a registry): a dialog with a
 * title, subtitle, text or a list of items, and up to three buttons, built by Builder and shown as
 * a DialogFragment. The work is handed on to androidx AlertDialog. A button closes the dialog after
 * its listener has run; a list item closes it when its listener returns true.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private CharSequence mTitle;
        private CharSequence mSubTitle;
        private CharSequence mText;
        private CharSequence[] mItems;
        private OnLvItemClickListener mItemListener;
        private CharSequence mPositiveText, mNegativeText, mNeutralText;
        private View.OnClickListener mPositiveListener, mNegativeListener, mNeutralListener;
        private final DialogParams mDialogParams = new DialogParams();

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        /**
         * @param items an array or a List of item texts
         */
        public Builder setItems(@NonNull Object items, OnLvItemClickListener listener) {
            if (items instanceof CharSequence[]) {
                mItems = (CharSequence[]) items;
            } else if (items instanceof Object[]) {
                Object[] array = (Object[]) items;
                mItems = new CharSequence[array.length];
                for (int i = 0; i < array.length; i++) {
                    mItems[i] = String.valueOf(array[i]);
                }
            } else if (items instanceof List) {
                List<?> list = (List<?>) items;
                mItems = new CharSequence[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    mItems[i] = String.valueOf(list.get(i));
                }
            }
            mItemListener = listener;
            return this;
        }

        public Builder setPositive(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegative(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNeutral(CharSequence text, View.OnClickListener listener) {
            mNeutralText = text;
            mNeutralListener = listener;
            return this;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            if (configDialog != null) {
                configDialog.onConfig(mDialogParams);
            }
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.mBuilder = this;
            fragment.show(manager, "circleDialog");
            return fragment;
        }
    }

    public static class CircleDialogFragment extends DialogFragment {
        Builder mBuilder;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Builder b = mBuilder;
            if (b == null) {
                // re-created after a process restart: the builder is gone
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            CharSequence title = b.mTitle;
            if (!TextUtils.isEmpty(b.mSubTitle)) {
                title = TextUtils.isEmpty(title) ? b.mSubTitle : title + "\n" + b.mSubTitle;
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (b.mItems != null) {
                builder.setItems(b.mItems, null);
            } else if (b.mText != null) {
                builder.setMessage(b.mText);
            }
            if (b.mPositiveText != null) {
                builder.setPositiveButton(b.mPositiveText, null);
            }
            if (b.mNegativeText != null) {
                builder.setNegativeButton(b.mNegativeText, null);
            }
            if (b.mNeutralText != null) {
                builder.setNeutralButton(b.mNeutralText, null);
            }
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(d -> {
                bindButton(dialog, DialogInterface.BUTTON_POSITIVE, b.mPositiveListener);
                bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, b.mNegativeListener);
                bindButton(dialog, DialogInterface.BUTTON_NEUTRAL, b.mNeutralListener);
                if (b.mItems != null && dialog.getListView() != null) {
                    dialog.getListView().setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                        boolean close = b.mItemListener == null
                                || b.mItemListener.onItemClick(parent, view, position, id);
                        if (close && isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    });
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(Color.WHITE);
                    // The window gets a plain white rounded background here; CircleDialog's own
                    // styling of the dialog body is not reproduced.
                    background.setCornerRadius(b.mDialogParams.radius);
                    window.setBackgroundDrawable(background);
                    if (b.mDialogParams.width > 0) {
                        window.setLayout(b.mDialogParams.width, window.getAttributes().height);
                    }
                }
            });
            return dialog;
        }

        private void bindButton(AlertDialog dialog, int which, View.OnClickListener listener) {
            Button button = dialog.getButton(which);
            if (button == null) {
                return;
            }
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
