// Stand-in for XPopup's OnConfirmListener (confirm button of asConfirm).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
