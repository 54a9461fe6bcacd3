/*
 * Bolds parts of a string using offsets counted from its end, in the same pair form as
 * CountDownTextView.timeIndexes.
 */
package com.fentenor.app.live.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * 文字样式小工具。
 */
object CustomerViewUtils {

    /**
     * indexes 为起止对（从文字末尾数起，起 > 止），标出的各段在 bold 时加粗，其余文字不变。
     */
    @JvmStatic
    fun getMixedText(text: String, indexes: IntArray, bold: Boolean): CharSequence {
        val result = SpannableString(text)
        if (!bold) return result
        var i = 0
        while (i + 1 < indexes.size) {
            // For "12:05:09" (length 8), the pair 8, 6 gives start 0 and end 2, which bolds "12".
            val start = text.length - indexes[i]
            val end = text.length - indexes[i + 1]
            // Pairs outside the text or running backwards are skipped, and a lone last entry is
            // never read.
            if (start in 0..end && end <= text.length) {
                result.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            i += 2
        }
        return result
    }
}
