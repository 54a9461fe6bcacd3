/*
 * Holds two icon ints and a title for one tab; only the title can change after construction.
 */
package com.fentenor.core.fragments.bottom;

/**
 * 一个bean用于构成tab
 */
public final class BottomTabBean {
    /**
     * 正常的icon
     */
    private int ICON;
    /**
     * 点击时候的icon
     */
    private int ICON_CLICKED;
    /**
     * 标题
     */
    private CharSequence TITLE;

    /**
     * Arguments are stored as given, with no null or range check on the title or the icons.
     */
    public BottomTabBean(int icon, int icon_clicked, CharSequence title) {
        this.ICON = icon;
        this.ICON_CLICKED = icon_clicked;
        this.TITLE = title;
    }

    public int getIcon() {
        return ICON;
    }

    /**
     * Returns the icon passed as icon_clicked, kept apart from the one getIcon returns.
     */
    public int getICON_CLICKED() {
        return ICON_CLICKED;
    }

    public CharSequence getTitle() {
        return TITLE;
    }

    public void setTitle(CharSequence title) {
        this.TITLE = title;
    }
}
