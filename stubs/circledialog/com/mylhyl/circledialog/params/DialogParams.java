package com.mylhyl.circledialog.params;

/**
 * Stand-in for CircleDialog's dialog settings (com.mylhyl.circledialog), changed through
 * CircleDialog.Builder.configDialog: corner radius and width in px (0 = the default width).
 */
public class DialogParams {
    public int radius = 30;
    public int width = 0;
}
