/*
 * Holds a result code, its text content and an optional operator.
 */
package com.fentenor.ec.sign.bean

data class VerifyResult(
    val code: Int,
    val content: String,
    val operator: String?
)
