package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

/**
 * Stand-in for CircleDialog's dialog settings callback.
 */
public interface ConfigDialog {
    void onConfig(DialogParams params);
}
