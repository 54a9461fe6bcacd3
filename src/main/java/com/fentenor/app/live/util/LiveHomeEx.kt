/*
 * Builds the parts that render a live home tab and handles its scrolling and advert taps. The
 * tab's isGrid flag picks the layout manager, adapter and item spacing, so all three must come
 * from the same LiveTab to match, giving either a two-column grid or a vertical list. checkCache
 * passes a cached tab layout, parsed from JSON, to its caller. The scroll listener asks
 * AutoPlayUtil to play when scrolling settles and to release video once the list moves vertically,
 * and an advert tap loads room info before opening the player.
 */
package com.fentenor.app.live.util

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.LiveCache
import com.fentenor.app.live.adapter.live_home.LiveHomeGridAdapter
import com.fentenor.app.live.adapter.live_home.LiveTabListAdapter
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.bean.rep.LiveTab
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveHomeTab
import com.fentenor.app.live.listener.ILiveData
import com.fentenor.core.ui.loader.DialogLoader
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import me.jessyan.autosize.utils.AutoSizeUtils

fun LiveTab.getLayoutManager(context: Context): RecyclerView.LayoutManager {
	// The two spans set here are the spanCount that the grid decoration reads back from the layout
	// manager.
	return if (isGrid.toBoolean()) GridLayoutManager(context, 2)
	else LinearLayoutManager(context)
}

fun LiveTab.getAdapter(): BaseQuickAdapter<ItemHomeLiveBean, BaseViewHolder> {
	// setHeaderAndEmpty(true) keeps the header visible next to the empty view, and the grid
	// decoration gives each of them its own spacing.
	return if (isGrid.toBoolean()) LiveHomeGridAdapter().apply { setHeaderAndEmpty(true) }
	else LiveTabListAdapter().apply { setHeaderAndEmpty(true) }
}

/**
 * 检查栏目缓存
 */
fun checkCache(
	call: (tab: RepLiveHomeTab) -> Unit,
) {
	// A null or empty cache string leaves call unused; otherwise the string is parsed with Gson
	// into RepLiveHomeTab before call runs.
	LiveCache.getLiveHomeTab()?.let {
		if (it.isNotEmpty()) {
			val tab = GsonUtils.fromJson(it, RepLiveHomeTab::class.java)
			call(tab)
		}
	}
}

fun LiveTab.getItemDecoration(
	context: Context, getHeadCount: () -> Int,
): RecyclerView.ItemDecoration {
	// This one pixel value serves as the outer margin, the gap between columns and the gap between
	// rows.
	val gridSpace = AutoSizeUtils.mm2px(context, 10F)
	return if (isGrid.toBoolean()) {
		object : RecyclerView.ItemDecoration() {
			override fun getItemOffsets(
				outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
			) {
				val position = parent.getChildAdapterPosition(view)
				//空布局不加间距，头部只加上下间距，不参与列间距计算
				parent.adapter?.also { adapter ->
					if (adapter is BaseQuickAdapter<*, *>) {
						// Only a BaseQuickAdapter has its empty and header types checked: the
						// empty view gets no offsets, and a header gets only top and bottom space.
						when (adapter.getItemViewType(position)) {
							BaseQuickAdapter.EMPTY_VIEW -> {
								return
							}
							BaseQuickAdapter.HEADER_VIEW -> {
								outRect.top = gridSpace
								outRect.bottom = gridSpace
								return
							}
						}
					}
				}
				//获取header数
				val headCount = getHeadCount()
				// The casts expect the GridLayoutManager from getLayoutManager and its item
				// params; any other layout manager throws ClassCastException here.
				val layoutManager = parent.layoutManager as GridLayoutManager
				val spanCount = layoutManager.spanCount//总共有几列
				// Example with spanCount 2 and gridSpace 20: column 0 gets left 20 and right 10,
				// and column 1 gets left 10 and right 20. The outer edges get 20 each, and the two
				// 10s meet as a 20 gap between columns.
				val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
				//当前item是第几列
				val spanIndex = layoutParams.spanIndex
				//让第一列离左边距离一个gridSpace
				outRect.left = gridSpace * (spanCount - spanIndex) / spanCount
				//让每一列离右边距离一个gridSpace（如果是最后一列的话，刚好除完等于一个gridSpace）
				outRect.right = gridSpace * (spanIndex + 1) / spanCount
				//让第一行顶部有一个gridSpace，因为底下的Item都能找到上面一个Item的bottom，但是第一行
				//找不到，所以要加个顶部
				if (headCount == 0 && position < spanCount) {
					// Only first-row items with no headers get this; when a header exists, its own
					// bottom space already separates it from the first row.
					outRect.top = gridSpace
				}
				//其余的都有顶部，只需要加底部
				outRect.bottom = gridSpace
			}
		}
	} else {
		// The list form draws transparent lines of the same width, including before the first and
		// after the last item, so the decoration library spaces the rows here instead of offsets.
		RecyclerViewLinearItemDecoration.Builder(context)
			.thickness(AutoSizeUtils.mm2px(context, 10F))
			.color(Color.TRANSPARENT)
			.firstLineVisible(true)
			.lastLineVisible(true)
			.create()
	}
}

/**
 * Overloads RecyclerView's own addOnScrollListener with a lambda; getBean turns the position
 * AutoPlayUtil asks about into that row's ILiveData.
 */
fun RecyclerView.addOnScrollListener(getBean: (position: Int) -> ILiveData) {
	addOnScrollListener(object : RecyclerView.OnScrollListener() {
		override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
			when (newState) {
				RecyclerView.SCROLL_STATE_IDLE -> {//在划中滚动停止的时候播放视频
					AutoPlayUtil.onScrollPlayVideo(view) { getBean(it) }
				}
			}
		}

		override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
			// Any vertical movement releases playback, while purely horizontal movement is
			// ignored.
			if (dy != 0) {//开始滑动就把视频关掉
				AutoPlayUtil.onScrollReleaseVideo(view)
			}
		}
	})
}

fun RepLiveHomeGoodsAdvert.openNext(
	context: () -> Context, lifecycle: () -> Observable<FragmentEvent>,
) {
	// Same load-then-navigate flow as the list item's startPlay, using the advert's roomId with no
	// password check.
	DialogLoader.showLoading(context())
	OpenLiveObservable.playLive(roomId)
		.compose(RxUtils.bindPauseFragmentEvent(lifecycle()))
		.doFinally { DialogLoader.stopLoading() }
		.subscribe(object : LiveSubscriber<LiveRoomInfo>() {
			override fun onNext(roomInfo: LiveRoomInfo) {
				ARouter.getInstance().build("/live/play")
					.withSerializable("ROOM_INFO_KEY", roomInfo)
					.navigation()
			}
		})
}
