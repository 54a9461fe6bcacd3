/*
 * Renders every countdown tick as the fixed label followed by the remaining-time string, styled
 * using the view's time indexes.
 */
package com.fentenor.app.live.ui.livecreate

import com.fentenor.app.live.util.CustomerViewUtils
import com.fentenor.app.live.view.CountDownTextView

class CountDownLabelTickListener(private val label: String) : CountDownTextView.OnCountDownTickListener {
    override fun onTick(l: Long, s: String, view: CountDownTextView) {
        view.setText(CustomerViewUtils.getMixedText(label + s, view.timeIndexes, true))
    }
}
