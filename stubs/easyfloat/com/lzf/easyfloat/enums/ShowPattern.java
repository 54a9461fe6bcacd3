package com.lzf.easyfloat.enums;

/**
 * Stand-in for EasyFloat's show patterns (com.lzf.easyfloat): where a float window is shown.
 */
public enum ShowPattern {
    /** only inside the current activity */
    CURRENT_ACTIVITY,
    /** while the app is in the foreground */
    FOREGROUND,
    /** only while the app is in the background */
    BACKGROUND,
    /** always */
    ALL_TIME
}
