package com.fentenor.ec.main.index.scan;

/**
 * Lets a fragment hear when its activity's window gains or loses focus (the scan page lays out its
 * preview assist once the window has focus).
 */
public interface OnWindowFocusChangedListener {
    void onWindowFocusChanged(boolean hasFocus);
}
