/*
 * Builds a width-limited image URL by appending an imageView2 query whose width goes through
 * AutoSizeUtils.mm2px, and returns null for null or empty input.
 */
package com.fentenor.app.live.util

import com.fentenor.app.live.TXYInit
import me.jessyan.autosize.utils.AutoSizeUtils

fun String?.appendImageView(width: Int): String? {
    return if (isNullOrEmpty()) {
        null
    } else {
        this + "?imageView2/2/w/${AutoSizeUtils.mm2px(TXYInit.mApp, width)}"
    }
}
