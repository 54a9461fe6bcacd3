/*
 * Toggles for views that dim themselves when pressed or when disabled.
 */
package com.fentenor.app.live.view.alpha;

public interface AlphaViewInf {
    /**
     * 当触摸时改变透明度
     */
    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    /**
     * 当不可用时改变透明度
     */
    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);
}
