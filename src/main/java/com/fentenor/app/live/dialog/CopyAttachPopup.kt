/*
 * Attached popup with a single copy action for one chat message: tapping the copy text puts the
 * message text on the clipboard as plain text, shows a centered toast and dismisses the popup.
 */
package com.fentenor.app.live.dialog

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.TXYMessage
import com.fentenor.app.live.view.alpha.AlphaTextView
import com.fentenor.core.app.LatteToast
import com.lxj.xpopup.core.AttachPopupView

/**
 * The lint warning is suppressed because the only constructor also takes a message, so this view
 * cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class CopyAttachPopup(context: Context, val message: TXYMessage) : AttachPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.live_message_copy
    override fun getPopupBackground(): Drawable {
        return ContextCompat.getDrawable(context, R.drawable.live_bg_373737)!!
    }

    init {
        findViewById<AlphaTextView>(R.id.copy_text).setOnClickListener {
            val cmb: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is null; only the text is copied.
            val clipData: ClipData = ClipData.newPlainText(null, message.message)
            cmb.setPrimaryClip(clipData)
            LatteToast.showCenterLong("复制成功")
            dismiss()
        }
    }
}
