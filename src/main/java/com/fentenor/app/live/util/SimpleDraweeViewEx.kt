/*
 * Gives a Fresco drawee view uniformly rounded corners by replacing its hierarchy's rounding
 * parameters with a new set, so any earlier rounding settings are dropped.
 */
package com.fentenor.app.live.util

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

fun SimpleDraweeView.setCornersRadius(radius: Float) {
    val roundingParams = RoundingParams()
    roundingParams.setCornersRadius(radius)
    hierarchy.roundingParams = roundingParams
}
