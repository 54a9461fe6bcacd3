/*
 * Builds one banner page for a live tab item: it picks a layout from the item's view type,
 * inflates it and fills whichever cover, title, viewer count and praise views that layout
 * contains. The cover view is passed to viewCall together with the page index, and the praise
 * animation starts as each page is created.
 */
package com.fentenor.app.live.view.headerview.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.BannerType
import com.fentenor.app.live.bean.rep.RepLiveTabBanner
import com.fentenor.app.live.bean.rep.getViewType
import com.fentenor.app.live.view.AutoPlayRoomCoverView
import com.fentenor.app.live.view.banner.HolderCreator
import com.fentenor.app.live.view.praiseview.PraiseLayout

class BannerHolderCreator : HolderCreator {

    /**
     * Only read inside createView, so it must be set before pages are created to receive their
     * covers.
     */
    var viewCall: ((AutoPlayRoomCoverView,position:Int) -> Unit)?=null
    override fun createView(context: Context, index: Int, data: Any): View {
        // Throws ClassCastException if the banner data is any other type.
        val data = data as RepLiveTabBanner
        // Any view type not listed here falls back to the generic banner layout.
        val layoutId = when(data.getViewType()){
            BannerType.BANNRE_LIVE_HERALD -> R.layout.live_home_banner_herald
            BannerType.BANNER_LIVE_PLAYING-> R.layout.live_home_banner_playing
            BannerType.BANNER_LIVE_BACK-> R.layout.live_home_banner_back
            else->R.layout.live_home_banner
        }
        val view = LayoutInflater.from(context).run {
            // Inflated with no parent, so the root's layout_ attributes are not resolved against a
            // container here.
            inflate(layoutId,null)
        }
        // Each lookup returns null when the chosen layout lacks that id, and the ?.run calls below
        // skip those views.
        val banner_auto_play = view.findViewById<AutoPlayRoomCoverView>(R.id.banner_auto_play)
        val room_name = view.findViewById<TextView>(R.id.room_name)
        val member_count = view.findViewById<TextView>(R.id.member_count)
        val praise_view = view.findViewById<PraiseLayout>(R.id.praise_view)

        banner_auto_play?.run {
            loadRoomCover(data.imageUrl)
            viewCall?.invoke(this,index)
        }
        room_name?.run {
            text = data.locationSources
        }
        member_count?.run {
            text = "${data.info?.visits}观看"
        }
        praise_view?.startHeart()
        return view
    }
}
