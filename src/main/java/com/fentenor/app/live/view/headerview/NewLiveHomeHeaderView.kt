/*
 * Header view for a live home screen that inflates a layout with a paging banner and its
 * indicator, plus a horizontal row of goods adverts, and passes item clicks to the caller's
 * callbacks. Callers assign the callbacks and call setData, which stores both lists and then
 * shows, hides and fills each section. When a banner page is selected, the view tries to auto-play
 * the video on that page and stops banner turning while it plays. onPause and onResume stop and
 * restart turning, and the host must call them.
 */
package com.fentenor.app.live.view.headerview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveTabBanner
import com.fentenor.app.live.util.AutoPlayUtil
import com.fentenor.app.live.util.appendImageView
import com.fentenor.app.live.util.autoPlay
import com.fentenor.app.live.view.AutoPlayRoomCoverView
import com.fentenor.app.live.view.banner.Banner
import com.fentenor.app.live.view.banner.IndicatorView
import com.fentenor.app.live.view.banner.ScaleInTransformer
import com.fentenor.app.live.view.headerview.viewholder.BannerHolderCreator
import com.fentenor.core.util.glide.LatteImageLoader

import me.jessyan.autosize.utils.AutoSizeUtils

class NewLiveHomeHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Banner items from the latest setData call. The click and page-select handlers look items up
     * here by position, so this list must match the pages given to the banner.
     */
    private var list: List<RepLiveTabBanner>? = null
    private var goodsAds: List<RepLiveHomeGoodsAdvert>? = null
    var onBannerClick: ((RepLiveTabBanner) -> Unit)? = null
    var onGoodsAdvertClick: ((RepLiveHomeGoodsAdvert) -> Unit)? = null

    /**
     * Lazy, and first read in init only after the layout is inflated, so the findViewById lookup
     * finds the view.
     */
    private val indicatorView by lazy {
        findViewById<IndicatorView>(R.id.indicator)!!.setIndicatorStyle(4)
            .setIndicatorRatio(1f).setIndicatorRadius(2f).setIndicatorSelectedRatio(3f)
            .setIndicatorSelectedRadius(2f).setIndicatorColor(Color.parseColor("#E8E8E8"))
            .setIndicatorSelectorColor(Color.parseColor("#E32F2F"))
    }

    /**
     * Each cell shows an advert's icon and name. A click is mapped back to its advert through
     * getItem, which returns null for an out-of-range index, so that click is dropped.
     */
    private val goodsAdAdapter by lazy {
        object : BaseQuickAdapter<RepLiveHomeGoodsAdvert, BaseViewHolder>(R.layout.live_item_explain_goods) {
            override fun convert(holder: BaseViewHolder, goodsAd: RepLiveHomeGoodsAdvert) {
                LatteImageLoader.loadImage(
                    goodsAd.goodsIconUrl.appendImageView(80),
                    holder.getView<SimpleDraweeView>(R.id.goods_cover)
                )
                holder.setText(R.id.goods_name, goodsAd.goodsName)
            }
        }.apply {
            setOnItemClickListener { _, _, i ->
                getItem(i)?.let { onGoodsAdvertClick?.invoke(it) }
            }
        }
    }

    init {
        orientation = VERTICAL
        val view =
            LayoutInflater.from(context).inflate(R.layout.live_header_live_home_new, this, true)
        // Auto turning is off at setup; turning only starts from onBannerChange or onResume. Page
        // clicks use getOrNull, so a position outside the list is ignored.
        view.findViewById<Banner>(R.id.banner).setIndicator(indicatorView, false).setAutoPlay(false)
            .setPageTransformer(true, ScaleInTransformer()).setHolderCreator(BannerHolderCreator())
            .setOnPageClickListener { _, position ->
                list?.getOrNull(position)?.let {
                    onBannerClick?.invoke(it)
                }
            }.setOuterPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                // Only page selection matters here; the scroll callbacks do nothing.
                override fun onPageSelected(position: Int) {
                    onBannerChange(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        view.findViewById<RecyclerView>(R.id.goods_list).run {
            adapter = goodsAdAdapter
            // Spacing between goods cells is 10 in the autosize unit, converted to pixels for this
            // screen.
            addItemDecoration(
                RecyclerViewLinearSpaceItemDecoration.Builder(context)
                    .margin(AutoSizeUtils.mm2px(context, 10f)).create()
            )
        }
    }


    fun setData(list: List<RepLiveTabBanner>, goodsAds: List<RepLiveHomeGoodsAdvert>) {
        this.list = null
        this.goodsAds = null
        this.list = list
        this.goodsAds = goodsAds
        // Both fields must be assigned before these calls, since both methods read them rather
        // than taking parameters.
        initBanner()
        initGoodsAdvert()
    }

    private fun initGoodsAdvert() {
        // With an empty or null list the card is hidden and the adapter keeps its previous items.
        findViewById<CardView>(R.id.goods_advert).isVisible = (goodsAds?.size ?: 0) > 0
        if (goodsAds.isNullOrEmpty()) return
        goodsAdAdapter.setNewData(goodsAds)
    }

    private fun initBanner() {
        // For example, one item shows the banner and hides the indicator, while zero items hide
        // both and return before setPages, so the old pages stay in the hidden banner.
        findViewById<IndicatorView>(R.id.indicator).isVisible = (list?.size ?: 0) > 1
        findViewById<Banner>(R.id.banner).isVisible = (list?.size ?: 0) > 0
        if (list.isNullOrEmpty()) return
        list?.let {
            // The second margin argument is 0 for a single page and 149 (converted to pixels) for
            // several pages. The third argument is 10 in both cases.
            if (it.size <= 1) {
                findViewById<Banner>(R.id.banner).setPageMargin(0, 0, AutoSizeUtils.mm2px(context, 10f))
            } else {
                findViewById<Banner>(R.id.banner).setPageMargin(
                    0, AutoSizeUtils.mm2px(context, 149f), AutoSizeUtils.mm2px(context, 10f)
                )
            }
            findViewById<Banner>(R.id.banner).setPages(it)
        }
    }

    // Pauses banner turning while the selected page auto-plays; turning resumes when playback ends.
    private fun onBannerChange(position: Int) {
        // Releases the shared video only when nothing is playing or the current item is a banner
        // item, so a video owned by another kind of item keeps playing.
        AutoPlayUtil.currentLiveBean.let {
            if (it == null || it is RepLiveTabBanner) {
                AutoPlayUtil.releaseVideoView()
            }
        }
        // If there is no current page view, or the page has no cover view, the turning state stays
        // as it was.
        findViewById<Banner>(R.id.banner).currentView?.let {
            it.findViewById<AutoPlayRoomCoverView>(R.id.banner_auto_play)?.let { videoView ->
                list?.get(position)?.let { bean ->
                    val isPlay = bean.autoPlay(videoView) {
                        findViewById<Banner>(R.id.banner).startTurning()
                    }
                    if (isPlay) {
                        findViewById<Banner>(R.id.banner).stopTurning()
                    } else {
                        findViewById<Banner>(R.id.banner).startTurning()
                    }
                }
            }
        }

    }

    /**
     * Stops turning while the host is paused; onResume restarts it whether or not a video was
     * playing.
     */
    fun onPause() {
        findViewById<Banner>(R.id.banner).stopTurning()
    }

    fun onResume() {
        findViewById<Banner>(R.id.banner).startTurning()
    }
}
