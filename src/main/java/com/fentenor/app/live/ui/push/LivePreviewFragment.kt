/*
 * Shows the local camera preview before a stream is pushed, with back, camera-switch and
 * beauty-dialog buttons. onBindView wires the buttons and fetches the shared TXYLiveRoom into
 * mLiveRoom. onLazyInitView then starts the preview in preview_tx_cloud_view and sets up beauty,
 * and onDestroyView destroys the view and stops the preview. mLiveRoom is lateinit, so onBindView
 * must run before onLazyInitView, onDestroyView or any click, or reading it throws.
 */
package com.fentenor.app.live.ui.push

import android.os.Bundle
import android.view.View

import com.fentenor.app.live.R
import com.fentenor.app.live.dialog.BeautyDialog
import com.fentenor.app.live.holder.TXYLiveRoom
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import kotlinx.android.synthetic.main.live_fragment_preview.*

/**
 * 推流预览
 */
class LivePreviewFragment : LatteFragment() {

    private lateinit var mLiveRoom: TXYLiveRoom

    companion object {
        fun newInstance(): LivePreviewFragment {
            val args = Bundle()
            val fragment = LivePreviewFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun setLayout(): Int? {
        return R.layout.live_fragment_preview
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        top_bar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })
        // The application context, not the activity, is handed to the shared room instance.
        mLiveRoom =
            TXYLiveRoom.sharedInstance(requireContext().applicationContext)

        live_fanzhuang.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLiveRoom.switchCamera()
            }
        })

        live_beauty.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BeautyDialog.newInstance().showNow(childFragmentManager)
            }
        })


    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mLiveRoom.startLocalPreview(true, preview_tx_cloud_view)
        mLiveRoom.initBeauty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        preview_tx_cloud_view.onDestroy()
        mLiveRoom.stopLocalPreview()
    }

}
