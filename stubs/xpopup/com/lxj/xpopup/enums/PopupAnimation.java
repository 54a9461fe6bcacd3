// Stand-in for XPopup's PopupAnimation enum (only the constants the app names, plus the plain ones).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromBottom,
    TranslateFromTop,
    NoAnimation
}
