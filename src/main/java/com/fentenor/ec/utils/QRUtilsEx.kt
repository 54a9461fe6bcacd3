/*
 * Rejects any format other than 0 before encoding, then turns a null bitmap from QRUtils into an
 * exception, so callers never receive null.
 */
package com.fentenor.ec.utils

import android.graphics.Bitmap
import cn.bertsir.zbar.utils.QRUtils

/**
 * 生成分享用的二维码图片
 * @param format 码的类型，0 = 二维码（目前只有这一种）
 * @throws IllegalArgumentException 内容无法生成二维码或类型不支持时
 */
fun createQRCode(utils: QRUtils, content: String, width: Int, height: Int, format: Int): Bitmap {
    require(format == 0) { "unsupported code format $format" }
    return utils.createQRCode(content, width, height)
        ?: throw IllegalArgumentException("can't encode \"$content\" as a QR code")
}
