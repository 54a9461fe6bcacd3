/*
 * Builds one page of the poster banner: it inflates the poster layout and fills it with the item's
 * image and title, the cached user's avatar and nickname, and a QR code for the item's share URL.
 * createView casts its data to RepShareData, so the banner it serves must hold only that type.
 * initCode then draws the QR bitmap into the page's image view.
 */
package com.fentenor.ec.main.live.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.bertsir.zbar.utils.QRUtils

import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.bean.rep.RepShareData
import com.fentenor.app.live.util.appendImageView
import com.fentenor.app.live.view.banner.HolderCreator
import com.fentenor.core.app.LatteCache
import com.fentenor.core.util.glide.LatteImageLoader
import com.fentenor.ec.R
import com.fentenor.ec.utils.createQRCode

import me.jessyan.autosize.utils.AutoSizeUtils

class ShareBannerHolderCreator :HolderCreator{

    override fun createView(context : Context, index : Int, data : Any): View {
        // The cast throws ClassCastException for any page data that is not RepShareData.
        val item = data as RepShareData
        val inflater=LayoutInflater.from(context)
        // The layout is inflated without a parent, so its root layout attributes are not resolved
        // against any container here.
        val mShareCodeView = inflater.inflate(R.layout.item_vip_share_banner, null)
        val mSdvImg = mShareCodeView.findViewById<SimpleDraweeView>(R.id.banner_image)
        val mImgQRCode =mShareCodeView.findViewById<AppCompatImageView>(R.id.img_qr_code)
        val user_avatar =mShareCodeView.findViewById<SimpleDraweeView>(R.id.user_avatar)//用户头像
        val user_name =mShareCodeView.findViewById<TextView>(R.id.user_name)//用户名字

        val tv_shui =mShareCodeView.findViewById<TextView>(R.id.share_text)//标题

        LatteImageLoader.loadImage(LatteCache.getHeadPortrait().appendImageView(38), user_avatar)
        LatteImageLoader.loadImage(item.imgUrl, mSdvImg)

        user_name.setText(LatteCache.getNickName())
        tv_shui.setText(item.name)

        initCode(mImgQRCode, context, item.shareUrl)
        return mShareCodeView
    }
    /**
     * 分享链接二维码
     */
    private fun initCode(codeImageView :AppCompatImageView,context: Context,mShareUrl : String?) {
        // A null share URL leaves the QR image view as the layout defines it.
        if (mShareUrl!=null) {
            try {
                val barcodeEncoder = QRUtils.getInstance()
                // Width and height are both 120 mm, converted to pixels by AutoSize, so the
                // generated QR code is square.
                val width = AutoSizeUtils.mm2px(context, 120F)
                val height = AutoSizeUtils.mm2px(context, 120F)
                val formatType = 0
                val qrcode: Bitmap = createQRCode(barcodeEncoder,mShareUrl,width, height, formatType)
                codeImageView.setImageBitmap(qrcode)
            } catch (e: Exception) {
                // Encoding failures are only printed; the page is still returned, just without a
                // QR image.
                e.printStackTrace()
            }

        }
    }
}
