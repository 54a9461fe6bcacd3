/*
 * Binds each `FortuneItemBean` to a list row showing its title, its publish date as formatted by
 * `DatetimeUtil.getYTD`, and its icon. The icon is loaded through `LatteImageLoader` from
 * `iconUrl` after `appendImageView(120)` adjusts it. Tapping a row opens `CommonWebActivity` on
 * the article's detail page.
 */
package com.fentenor.ec.main.index.fortune

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.constant.H5Url
import com.fentenor.core.util.DatetimeUtil
import com.fentenor.core.util.glide.LatteImageLoader
import com.fentenor.ec.R
import com.fentenor.ec.web.CommonWebActivity

class FortuneItemAdapter :
    BaseQuickAdapter<FortuneItemBean, BaseViewHolder>(R.layout.fortune_item_fragment_item) {
    override fun convert(helper: BaseViewHolder, item: FortuneItemBean) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvTime, DatetimeUtil.getYTD(item.publishTime))
        LatteImageLoader.loadImage(
            item.iconUrl.appendImageView(120),
            helper.getView<SimpleDraweeView>(R.id.ivImage)
        )

        // The listener is set on every bind, so a recycled row opens the item it currently shows.
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, CommonWebActivity::class.java)
            val bundle = Bundle()
            // The article id fills the `FORTUNE_DETAIL` template. The resulting URL travels under
            // key "URL" in the intent extras, and the same bundle is also passed as start options.
            val url = String.format(H5Url.FORTUNE_DETAIL, item.id)
            bundle.putString("URL", url)
            intent.putExtras(bundle)
            mContext.startActivity(intent, bundle)
        }
    }
}
