/*
 * Shows the member's bound Alipay accounts in a list and, when opened from the withdraw flow, lets
 * a tap pick one. The mode flag is read from the arguments in onCreate. onBindView registers on
 * the event bus and wires up the title bar, list, item clicks and add button. onLazyInitView
 * starts the first load 200 ms later. initData posts the member id, toggles the empty-state views
 * and replaces the adapter data, and an AlipayManageRefreshEvent runs it again.
 */
package com.fentenor.ec.main.my.wallet.alipay

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.functions.Consumer
import me.jessyan.autosize.utils.AutoSizeUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlipayManageFragment:LatteFragment() {
    companion object {
        /**
         * Argument key under which newInstance stores the withdraw-mode flag that onCreate reads
         * back.
         */
        private const val FROM_TYPE = "FROM_TYPE"

        @JvmStatic
        fun newInstance(isFromWithdraw: Boolean): AlipayManageFragment {
            val args = Bundle()
            args.putBoolean(FROM_TYPE, isFromWithdraw)
            val fragment = AlipayManageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays false unless onCreate finds the flag, so a fragment created without arguments acts as
     * the plain management screen.
     */
    private var mIsFromWithdraw = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsFromWithdraw = arguments?.getBoolean(FROM_TYPE) ?: false
    }

    override fun setLayout(): Int? {
        return R.layout.alipay_fragment_manage
    }

    /**
     * Built lazily on first use, and the same instance is shared by the list, the click handlers
     * and initData.
     */
    private val mAlipayManageAdapter : AlipayManageAdapter by lazy {
        AlipayManageAdapter(this)
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // Paired with the unregister in onDestroy; it lets onAlipayManageRefreshEvent receive
        // refresh posts while this fragment lives.
        EventBusUtil.register(this)

        val topBar : TitleBar = requireView().findViewById(R.id.topBar)
        // Top padding equal to the status bar height keeps the bar's content below it.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                this@AlipayManageFragment.pop()
            }
        })

        val recyclerView:RecyclerView? = requireView().findViewById(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // Adds 16 mm-based dividers in the background colour, including one above the first
            // row.
            addItemDecoration(
                RecyclerViewLinearItemDecoration.Builder(context)
                    .thickness(AutoSizeUtils.mm2px(context, 16f))
                    .color(ColorUtils.getColor(R.color.commonBackground))
                    .firstLineVisible(true)
                    .create()
            )
            adapter = mAlipayManageAdapter
        }

        mAlipayManageAdapter.setOnItemClickListener { adapter, view, position ->
            if (mIsFromWithdraw) {
                EventBusUtil.post(
                    AlipayWithdrawSelectAccountEvent(
                        mAlipayManageAdapter.getItem(position) as AlipayManageBean
                    )
                )
                this@AlipayManageFragment.pop()
            }
        }


        val tvAdd:RTextView = requireView().findViewById(R.id.tvAdd)
        tvAdd.setOnClickListener {
            // Adding is allowed while fewer than 5 accounts are loaded; at 5 the warning toast
            // shows instead. The count comes from the last list initData loaded.
            if (mAlipayManageAdapter.data.size < 5) {
                start(AlipayAddFragment.newInstance(false))
            } else {
                LatteToast.showWarn(context, "最多绑定5个支付宝账号")
            }

        }

    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Schedules the first load 200 ms later on the list view's message queue instead of
        // running it at once.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({ initData() }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    private fun initData() {
        RxGsonHttp.postForm("/blade-member/api/memberbankcard/distributoralipayNumber")
            .add("memberId", LatteCache.getUserId())
            .asResponseList(AlipayManageBean::class.java)
            .lifeOnMain(this)
            .subscribe(Consumer { list ->
                if (CollectionUtils.isEmpty(list)) {
                    // A null or empty list shows both the hint and the no-data layout; otherwise
                    // both are hidden.
                    requireView().findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvHint).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                }
                // Replaces all rows, so an empty response also clears accounts shown before.
                mAlipayManageAdapter.setNewData(list)
            }, object : OnError {
                // On failure only the error is shown; the list and empty-state views keep their
                // previous state.
                override fun onError(errorInfo: ErrorInfo) {
                    errorInfo.show(context)
                }
            })
    }

    /**
     * Runs on the main thread for each posted refresh event and reloads the list with the same
     * request as the first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlipayManageRefreshEvent(event: AlipayManageRefreshEvent) {
        initData()
    }
}
