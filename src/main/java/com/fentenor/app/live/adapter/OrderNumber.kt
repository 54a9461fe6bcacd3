/*
 * Holds a title, its text and that text's color value.
 */
package com.fentenor.app.live.adapter

data class OrderNumber(val title: String, val text: String, val textColor: Int) {
}
