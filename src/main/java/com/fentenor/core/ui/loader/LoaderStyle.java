package com.fentenor.core.ui.loader;

/**
 * 加载框样式
 */
public enum LoaderStyle {
    /**
     * 圆形转圈
     */
    Circle,
    /**
     * 横向波动
     */
    Wave
}
